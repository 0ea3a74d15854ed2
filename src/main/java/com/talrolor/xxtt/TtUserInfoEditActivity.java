/*
 * Edits the user's nickname: the current nick and a key arrive in the launching intent, typing is
 * capped at 20 as measured by StringUtils.getChineseLength, and the right title action sends key
 * and text through TouTiaoApi.editUser. On success the name is also written to
 * ToutiaoApplication.user, and the screen closes whether the call succeeds or fails. An "entry"
 * extra of "entry_setting_phone_number" turns the same layout into an 11-character phone-number
 * step whose "next" button opens the login activity. bindView assigns the view fields the other
 * hooks use, so it has to run before them. The screen listens on the application bus between
 * initView and onDestroy and closes on one event code.
 */
package com.talrolor.xxtt;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.ToastUtils;
import com.talrolor.xxtt.base.BaseActivity;

/***
 * 用户信息修改界面
 *
 */

public class TtUserInfoEditActivity extends BaseActivity
        implements View.OnClickListener {
    EditText my_info;
    View item1_ar;
    View ll_agree_xieyi;
    Button login;
    /**
     * Identifier sent with the edit; a blank key blocks saving just like a blank nickname.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, String path) {
        setContentView(R.layout.toutiao_activity_uiedit, true, true, false);
    }

    private String form;

    /**
     * 初始化没绑定的View
     */
    @Override
    protected void initView() {
        bindView();
        // Needed for onSettingPawSuccess to receive events; undone in onDestroy.
        ToutiaoApplication.bus.register(this);
        ((TextView)findView(R.id.xxttproc)).setText(
                StringFormatUtils.getsAgeFormatToxxtt(R.string.xxtt_proc)
        );
        my_info.requestFocus();
        // Opens the keyboard on entry, since my_info already has focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        title2.setTextColor(Color.parseColor("#a1ccff"));
        // The save label's colour shows whether there is text: the darker blue when non-empty, the
        // pale blue when empty.
        my_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    title2.setTextColor(Color.parseColor("#4a90e2"));
                } else {
                    title2.setTextColor(Color.parseColor("#a1ccff"));
                }
            }
        });
        login.setVisibility(View.INVISIBLE);
        // Overrides the pale colour set above so the screen starts in the active colour; the
        // watcher takes over on the first edit.
        title2.setTextColor(Color.parseColor("#4a90e2"));
    }

    /**
     * 初始化title,名称
     */
    @Override
    protected void initialize() {
        setTitle2Text("保存");
        setTitleText("昵称");
        key = getIntent().getStringExtra("key");
        // Prefills the field; MyLengthFilter is only installed later in initClickListener, so this
        // text is not cut.
        my_info.setText(getIntent().getStringExtra("nick"));
    }

    /**
     * 点击事件监听器
     */
    @Override
    protected void initClickListener() {
        // Replaces any earlier filters; initFrom may replace this one again with an 11-character
        // limit, since it runs afterwards.
        my_info.setFilters(new InputFilter[] { new MyLengthFilter(20) });

        login.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        final String entry = bundle.getString("entry");
        if (!TextUtils.isEmpty(entry)) {
            initFrom(entry);
        }
    }

    @Override
    protected void initHttpListener() {

    }

    /**
     * 清空控件文字
     */
    public void clearInfo() {
        my_info.getText().clear();
    }

    @Override
    protected void onClickRightLayout() {
        SoftInputUtils.hideSoftInput(mContext, right_layout);
        final String infoText = my_info.getText().toString();
        // Blank text or blank key stops here with a toast and nothing is sent.
        if(StringUtils.isBlank(infoText) || StringUtils.isBlank(key)){
            Toast.makeText(mContext,"昵称不能为空",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.getChineseLength(infoText)>20){
            ToastUtils.showToast("昵称不能超过20个字符");
        }else{
            TouTiaoApi.editUser(key, infoText,new ApiListener() {
                @Override
                public void onSuccess(Object t, String position) {
                    CustomeToast.showIMAGEToast(mContext, "修改成功");
                    // Updates the in-memory user only after the server accepts, using the text
                    // captured before the call.
                    ToutiaoApplication.user.setName(infoText);
                    finish();
                }

                @Override
                public void onFailed(int errorNo, String strMsg) {
                    // Failure closes the screen without a message, leaving the local name
                    // unchanged.
                    finish();

                }
            });

        }
    }

    /**
     * Limits the combined measured length of the kept text and the new input to mMax, trimming the
     * input and showing a toast when it would go over.
     */
    public class MyLengthFilter implements InputFilter {

        private final int mMax;

        public MyLengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Returning null tells the EditText to accept the input unchanged.
            CharSequence c = null;
            // SpannableString sources skip the check and are always accepted as they are.
            if (!(source instanceof SpannableString)) {
                int sourceText = StringUtils.getChineseLength(source.toString());
                // The text kept on both sides of the replaced range is counted, so text after an
                // insertion point also reduces the budget.
                int destText = StringUtils
                        .getChineseLength(dest.subSequence(0, dstart).toString()
                                + dest.subSequence(dend, dest.length()).toString());
                if (sourceText + destText > mMax) {
                    ToastUtils.showToast("昵称不能超过20个字符");
                    // The input is cut down to the room left, as measured by
                    // StringUtils.getChineseLength. For example, with mMax 20, 18 counted in the
                    // kept text and 4 typed, only a length of 2 is kept.
                    c = StringUtils.getChineseLength(source.toString(), mMax - destText);
                }
            }
            return c;
        }

        public int getMax() {
            return mMax;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard tied to my_info after closing so it does not stay open over the
        // previous screen.
        SoftInputUtils.hideSoftInput(mContext, my_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Passes the trimmed phone number with the "entry_setting_password" entry to the
                // login activity.
                ActivityJumper.intoLoginActivity(
                        this,
                        "entry_setting_password",
                        my_info.getText().toString().trim()
                );
                break;

            case R.id.agree_ig:
                break;

            // Opens the user agreement page in ToutiaoWebview with a title and
            // Constants.AGREEMMENT as URL.
            case R.id.xxttproc:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", Constants.AGREEMMENT);
                startIntent(ToutiaoWebview.class, bundle);
                break;

            default:
                break;
        }
    }

    private void bindView() {
        my_info = (EditText) findView(R.id.my_info);
        item1_ar = findView(R.id.item1_ar);
        ll_agree_xieyi = findView(R.id.ll_agree_xieyi);
        login = (Button) findView(R.id.login);
        xxttproc = (TextView) findView(R.id.xxttproc);
        setOnclick();
    }

    private TextView xxttproc;

    private void setOnclick() {
        // The item1_ar view acts as a clear button that empties the field.
        item1_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearInfo();
            }
        });
        xxttproc.setOnClickListener(this);
    }

    /**
     * 设置手机号
     */
    private void initFrom(String from) {
        this.form = from;
        // Only this entry value changes the screen; any other value keeps the nickname mode.
        if ("entry_setting_phone_number".equals(from)) {
            setTitleText("设置密码");
            login.setVisibility(View.VISIBLE);
            login.setText("下一步");
            // The save action is hidden, so onClickRightLayout is not used in phone mode; login is
            // the way forward.
            hideRightLayout();
            my_info.setHint("请输入手机号");
            ll_agree_xieyi.setVisibility(View.VISIBLE);
            my_info.setInputType(InputType.TYPE_CLASS_PHONE);
            // Drops MyLengthFilter and keeps only a plain 11-character limit.
            my_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    11) });
            // Starts disabled; the watcher below enables it only at exactly 11 characters, e.g. 10
            // digits keeps it disabled.
            login.setEnabled(false);
            my_info.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    login.setEnabled(s.length() == 11);
                }
            });
        }
    }

    /***
     * 设置密码成功后关闭界面
     *
     * @param busEvent
     */
    @Subscribe
    public void onSettingPawSuccess(BusEvent busEvent) {
        switch (busEvent.getWhat()) {
            // Only this event code closes the screen; every other code is ignored.
            case 268435717:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so the bus no longer calls into this finished activity.
        ToutiaoApplication.bus.unregister(this);
        super.onDestroy();
    }
}
