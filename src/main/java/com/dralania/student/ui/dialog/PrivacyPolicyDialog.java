/*
 * Shows a non-cancelable privacy consent dialog in two steps. In the first step, the text links
 * three agreement pages that open in an outside app; its exit button swaps in a second row of
 * buttons and a plain explanatory message. The agree buttons of both steps call the confirm
 * listener, and the left button of the second step calls the cancel listener. The dialog never
 * dismisses itself, so those listeners decide what happens next, and each is null-checked before
 * use.
 */
package com.dralania.student.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dralania.student.R;
import com.hk.sdk.common.constant.UrlConstant;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private OnConfirmClickListener mConfirmClickListener;

    private OnCancelClickListener mOnCancelClickListener;

    public void setConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    //点击取消按钮回调接口
    public interface OnCancelClickListener {
        void onClick();
    }

    //点击确认按钮回调接口
    public interface OnConfirmClickListener {
        void onClick();
    }

    /**
     * Set in onCreate and reused in onClick, which replaces its spanned text.
     */
    private TextView mTipsText;

    private void openWebOutside(String schema) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(schema);
            intent.setData(uri);
            // A Dialog's context need not be an Activity, and NEW_TASK lets startActivity open the
            // page from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_privacy_policy_exit:
                // Switching step hides the first button row and shows the second, whose buttons
                // are handled by the cases below.
                findViewById(R.id.secondStepButton).setVisibility(View.VISIBLE);
                findViewById(R.id.firstStepButton).setVisibility(View.GONE);
                // A plain String replaces the spanned text, so the three agreement links can no
                // longer be tapped on this step.
                mTipsText.setText("乐学将采用互联网业内的标准技术措施和数据安全措施保护您的个人信息安全。\n" +
                        "为支持正常浏览内容，我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，" +
                        "并申请存储权限，用于下载及存储相关文件。上述权限以及摄像头、麦克风、相册等敏感权限均不会默认开启以收集您的信息。\n" +
                        "您的信任对我们非常重要，如果您坚持退出应用，我们很遗憾无法为您提供服务。");
                //退出
                break;
            // Agree on the first step and the right button on the second step share one path.
            case R.id.dialog_privacy_policy_agree:
            case R.id.dialog_privacy_tip_btn_right:
                //同意，并进入应用
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick();
                }
                break;
            case R.id.dialog_privacy_tip_btn_left:
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        // Back presses and outside touches cannot close the dialog, so it closes only through
        // listener code.
        setCancelable(false);
        findViewById(R.id.dialog_privacy_policy_exit).setOnClickListener(this);
        findViewById(R.id.dialog_privacy_policy_agree).setOnClickListener(this);
        findViewById(R.id.dialog_privacy_tip_btn_left).setOnClickListener(this);
        findViewById(R.id.dialog_privacy_tip_btn_right).setOnClickListener(this);
        mTipsText = (TextView) findViewById(R.id.dialog_privacy_policy_tips);
        //用户协议
        final ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //加载用户协议
                openWebOutside(UrlConstant.getServiceContract());
            }

            // super applies the TextView's link color; only the underline is then turned off.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        //隐私协议
        final ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //加载隐私政策
                openWebOutside(UrlConstant.getPrivacyPolicy());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        final ClickableSpan childPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openWebOutside(UrlConstant.getChildPrivacy());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString userAgreement = new SpannableString("《用户服务协议》");
        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        SpannableString childPrivacy = new SpannableString("《儿童隐私保护声明》");
        // The end indices equal the bracketed titles' lengths (8, 6 and 10 characters), so each
        // whole title, brackets included, is clickable. Changing a title's wording needs its end
        // index changed too, or setSpan throws once the end passes the length.
        userAgreement.setSpan(userAgreementSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(privacyPolicySpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        childPrivacy.setSpan(childPrivacySpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("感谢您下载并使用乐学！我们非常重视您的个人信息和隐私保护。\n\n")
                .append("为了更好的保障您的权益，请您认真阅读")
                .append(userAgreement)
                .append("、").append(privacyPolicy)
                .append("和").append(childPrivacy)
                .append("的全部内容，如您同意并接受全部条款，请点击下方“同意”按钮并开始使用我们的产品和服务。");
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        mTipsText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored block from showing behind a link while it is
        // pressed.
        mTipsText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        mTipsText.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.resource_library_333333));
        mTipsText.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }
}
