/*
 * An image-captcha step in front of requesting an SMS or voice code. The caller builds the dialog,
 * passes the request fields and a success listener through initData, then shows it; onCreate loads
 * a captcha image whose URL carries the stored auth token. The right button sends the typed
 * captcha with the stored fields through AuthApi.sendSmsCode behind a progress dialog. Failure
 * reloads the captcha and clears the input; success notifies the listener, records on three login
 * screens whether the phone is registered, and closes the dialog. The keyboard is forced open on
 * show and hidden on dismiss.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.activity.VirifyCodeLoginActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewBoundAccountActivity;
import com.dralania.student.login.ShortMessLoginFragment;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GraphCodeDialog extends Dialog implements View.OnClickListener {
    private TextView txtRight, txtLeft, txtChage;
    private EditText editCode;
    private ImageView imgGraphCode;
    private DisplayImageOptions options;
    private ImageLoader imgLoader;
    private InputMethodManager imm;
    /**
     * These request fields are set only by initData and passed unchanged to sendSmsCode; voice
     * also picks the success toast.
     */
    private String auth = null, phone = null, type = null, voice = null;
    private Context context = null;
    private ProcessDialogUtil dialog;

    public GraphCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public GraphCodeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_graph_code);
        initView();
        imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        registerListener();

    }

    private void initView() {
        txtChage = (TextView) findViewById(R.id.dialog_graph_code_txt_change);
        txtLeft = (TextView) findViewById(R.id.dialog_graph_code_txt_left);
        txtRight = (TextView) findViewById(R.id.dialog_graph_code_txt_right);
        imgGraphCode = (ImageView) findViewById(R.id.dialog_graph_code_img_code);
        editCode = (EditText) findViewById(R.id.dialog_graph_code_edit);
        imgLoader = ImageLoader.getInstance();
        // Default options. The same URL is reloaded on every refresh, and the refresh paths first
        // clear the loader's disk cache.
        options = new DisplayImageOptions.Builder().build();
        imgLoader.displayImage(Constants.CAPTCHA()
                        + "&auth_token="
                        + UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                imgGraphCode, options);

    }

    /**
     * Call this before the right button is used. It sets the fields sent to the server and the
     * listener that onSuccess calls, and it replaces the context given to the constructor.
     */
    public void initData(Context context, String auth, String phone,
                         String type, String voice, onGraphListener listener) {
        this.auth = auth;
        this.phone = phone;
        this.type = type;
        this.voice = voice;
        this.context = context;
        this.listener = listener;


    }

    private void registerListener() {
        txtRight.setOnClickListener(this);
        txtLeft.setOnClickListener(this);
        txtChage.setOnClickListener(this);
        imgGraphCode.setOnClickListener(this);

    }

    /**
     * Overridden so every close path, including the success callback, hides the keyboard that
     * onCreate forced open.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        imm.hideSoftInputFromWindow(editCode.getWindowToken(), 0);

    }

    /**
     * Does nothing when context is null, for example when initData was called with a null context.
     */
    @Override
    public void show() {
        if (this.context == null) {
            return;
        } else {
            super.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the image or the change text falls into this shared case and reloads the
            // captcha.
            case R.id.dialog_graph_code_img_code:
            case R.id.dialog_graph_code_txt_change:
                imgLoader.clearDiskCache();
                imgLoader.displayImage(Constants.CAPTCHA()
                                + "&auth_token="
                                + UserHolderUtil.getUserHolder(getContext())
                                .getAutoAuth(), imgGraphCode, options
                );

                break;
            case R.id.dialog_graph_code_txt_left:
                dismiss();
                break;
            case R.id.dialog_graph_code_txt_right:
                // An empty field is rejected with a toast asking for the correct captcha, and no
                // request is sent. The text is not trimmed, so a field holding only spaces still
                // passes.
                if (editCode.getText().toString().length() == 0) {
                    CustemToast.makeBottomToast(getContext(), "请输入正确图形验证码", Toast.LENGTH_SHORT);

                    return;
                }

                // The progress dialog is created on the first send and reused for later sends.
                if (dialog == null) {
                    dialog = new ProcessDialogUtil(context);
                }
                dialog.show();

                AuthApi.sendSmsCode(this.context, auth, phone, type, voice,
                        editCode.getText().toString(), new ApiListener() {
                            @Override
                            public void onFailed(int errorCode, String msg) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                imgLoader.clearDiskCache();
                                imgLoader.displayImage(Constants.CAPTCHA()
                                        + "&auth_token="
                                        + UserHolderUtil.getUserHolder(getContext())
                                        .getAutoAuth(), imgGraphCode, options
                                );
                                // Emptied alongside the image reload so the user types the code
                                // shown in the freshly loaded image.
                                editCode.setText("");
                                CustemToast.makeBottomToast(getContext(), msg, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess(Object data, String msg) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                listener.onSendSuccess();
                                ResultModel model = (ResultModel) data;
                                // A null voice or "0" shows the server's message. Any other value,
                                // for example "1", shows a notice that a call is being placed.
                                if (voice != null && !voice.equals("0")) {
                                    CustemToast.makeBottomToast(getContext(), "电话拨打中,请注意接听哦!",
                                            Toast.LENGTH_SHORT
                                    );
                                } else {
                                    CustemToast.makeBottomToast(getContext(), model.message,
                                            Toast.LENGTH_SHORT
                                    );
                                }
                                imgLoader.clearDiskCache();
                                // The result's registerd flag is copied into static fields of
                                // three login classes, so they can still read it after this dialog
                                // closes.
                                ResultDataModel resultDataModel = model.result;
                                // 短信登录需要知道该手机号是否已注册
                                NewBoundAccountActivity.isRegisted = resultDataModel.registerd;
                                ShortMessLoginFragment.isMember = resultDataModel.registerd;
                                VirifyCodeLoginActivity.isMember = resultDataModel.registerd;

                                // After success the captcha is reloaded and the dialog closed;
                                // dismiss() also hides the keyboard.
                                imgLoader.displayImage(Constants.CAPTCHA()
                                        + "&auth_token="
                                        + UserHolderUtil.getUserHolder(getContext())
                                        .getAutoAuth(), imgGraphCode, options
                                );
                                dismiss();
                            }
                        });
                break;

            default:
                break;
        }

    }

    /**
     * Called on each successful send, before the toast and before the dialog closes.
     */
    public interface onGraphListener {
        public void onSendSuccess();
    }

    private onGraphListener listener;


}
