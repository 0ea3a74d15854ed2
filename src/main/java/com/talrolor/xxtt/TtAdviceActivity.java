/*
 * Feedback screen: the user types feedback and a contact, and the title bar's right button sends
 * both through TouTiaoApi.userFeedback. The send label's colour tracks whether the feedback box
 * has text. Validation runs before any request, and the screen closes only after a successful
 * reply that carries a status.
 */
package com.talrolor.xxtt;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baijiahulian.common.utils.InputMethodUtils;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.ToastUtils;
import com.talrolor.xxtt.base.BaseActivity;

/**
 * 意见反馈
 */
public class TtAdviceActivity extends BaseActivity {

    private EditText contact_edit;
    private EditText content_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState, String uuid) {
        setContentView(R.layout.toutiao_activity_advice, true, true, false);
    }


    @Override
    protected void initView() {
        setTitleText("意见反馈");
        title2.setText("发送");
        // The light shade marks an empty feedback box; afterTextChanged below switches to the
        // darker shade as soon as any text exists and back again when it is cleared.
        title2.setTextColor(Color.parseColor("#a1ccff"));
        content_edit = (EditText) findViewById(R.id.content_edit);
        content_edit.setHint(StringFormatUtils.getsAgeFormatToxxtt(R.string.advice_text));
        contact_edit = (EditText) findViewById(R.id.contact_edit);
        content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0)
                    title2.setTextColor(Color.parseColor("#4a90e2"));
                else
                    title2.setTextColor(Color.parseColor("#a1ccff"));
            }
        });
        // Raises the soft keyboard on entry, asking for it on the contact field and also through a
        // forced toggle.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(contact_edit, 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initClickListener() {
    }

    @Override
    protected void initHttpListener() {
    }

    /**
     * The feedback must pass StringUtils.isBlank, while the contact only has to be non-empty under
     * TextUtils.isEmpty, so a contact made of spaces is accepted. If either check fails, no
     * request is sent.
     */
    @Override
    protected void onClickRightLayout() {
        final String content = content_edit.getText().toString();
        final String contact = contact_edit.getText().toString();
        if (StringUtils.isBlank(content))
            CustomeToast.showToastNoRepeat(this, "请填写意见");
        else if (TextUtils.isEmpty(contact)) {
            ToastUtils.showToast("请输入完整信息");
        } else {
            TouTiaoApi.userFeedback(content, contact, new ApiListener<ResultModel>() {
                @Override
                public void onSuccess(ResultModel resultModel, String tag) {
                    // A reply without a status keeps the screen open and shows nothing.
                    if (resultModel.getStatus() != null) {
                        CustomeToast.showIMAGEToastNoRepeat(mContext, "提交成功");
                        finish();
                    }
                }

                @Override
                public void onFailed(int result, String msg) {
                    // A result of -1 is shown as a generic network error; any other code shows the
                    // server's msg.
                    if (result != -1)
                        CustomeToast.showToastNoRepeat(mContext, msg);
                    else
                        CustomeToast.showToastNoRepeat(mContext, "网络连接异常");
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        InputMethodUtils.hideSoftInput(this);
    }

}
