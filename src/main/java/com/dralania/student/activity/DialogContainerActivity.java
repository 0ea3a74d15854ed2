/*
 * Shows one popup chosen from the intent extras, then handles what the user does with it. A
 * non-empty "NOTJSON" extra hands the raw "COMMON" string to a screenshot dialog. Otherwise that
 * string is parsed with Gson into a CommonModel, and a coupon or credit dialog is shown, or the
 * activity closes. In the screenshot flow, onActivityResult with request 1 and RESULT_OK asks for
 * confirmation; sending calls customAccess and opens a chat with the service user, forwarding the
 * same string. The model and screenShotDialog fields are shared between onCreate, the click
 * handlers and onDestroy.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.dialog.CongratsDialog;
import com.dralania.student.dialog.CouponDialog;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.ScreenShotDialog;
import com.dralania.student.model.CommonModel;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;
import com.google.gson.Gson;

public class DialogContainerActivity extends BaseActivity {

    /**
     * Assigned only in the screenshot branch and null on the JSON path, which is why every use is
     * null-checked.
     */
    private ScreenShotDialog screenShotDialog;
    /**
     * Kept after onCreate so the send handler can forward it as the "kefu_screen_shot" extra.
     */
    private String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getIntent().getStringExtra("COMMON");
        String notjson = getIntent().getStringExtra("NOTJSON");
        MyLog.e("DialogContainer", model);
        // A missing or empty extra closes the activity; the return keeps the null value away from
        // MyLog's neighbours and Gson.
        if (model == null || model.equals("") ) {
            finish();
            return;
        }

        // Only whether this extra is non-empty matters; its value is never read.
        if (!TextUtils.isEmpty(notjson)) {
            screenShotDialog = new ScreenShotDialog(this, model);
            screenShotDialog.show();
            // Dismissing the screenshot dialog through this callback closes the host activity.
            screenShotDialog.dialogManage(new ScreenShotDialog.DialogManager() {
                @Override
                public void cancleDialog() {
                    finish();
                }
            });
        } else {
            Gson gson = new Gson();
            // The popup fields are tested in order: coupon, then credit, then generic. The first
            // non-null one wins.
            CommonModel commonModel = gson.fromJson(model, CommonModel.class);

            if (commonModel.popup_coupon != null) {
                CouponDialog couponDialog = new CouponDialog(DialogContainerActivity.this, commonModel.popup_coupon.title, commonModel.popup_coupon.content, commonModel.popup_coupon.pop_url);
                couponDialog.show();
            } else if (commonModel.popup_integral != null) {
                // For an integral of 5 the text is "+5学分", four characters long. The bold span
                // covers indices 0 to 2 ("+5") and the last two characters are drawn at half size,
                // so this relies on the suffix being exactly two characters.
                SpannableString span_txt = new SpannableString("+" + commonModel.popup_integral.integral + "学分");
                span_txt.setSpan(new StyleSpan(Typeface.BOLD), 0, span_txt.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span_txt.setSpan(new RelativeSizeSpan(0.5f), span_txt.length() - 2, span_txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                CongratsDialog congratsDialog = new CongratsDialog(DialogContainerActivity.this, span_txt, commonModel.popup_integral.info, commonModel.popup_integral.tips);
                congratsDialog.show();
            } else if(commonModel.popup != null) {
                finish();
            } else {
                finish();
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is acted on; any other code or result does nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    final DialogUtils dialog = new DialogUtils(DialogContainerActivity.this, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initCustemView("反馈问题", "确定发送截图给跟谁学小秘书？", null, null, "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (screenShotDialog != null) {
                                        screenShotDialog.cancel();
                                    }
                                }
                            }, "发送", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runs before the chat is opened, and its outcome does not
                                    // affect whether the chat starts.
                                    customAccess();

                                    Intent phoneIntent = new Intent(DialogContainerActivity.this,NewChatActivity.class);
                                    User kefu = BJIMManager.getInstance().getCustomWaiter();
                                    // With no service user available no chat opens, but both
                                    // dialogs are still dismissed below.
                                    if (kefu != null) {
                                        phoneIntent.putExtra("USER_ID", kefu.getUser_id());
                                        phoneIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.KEFU.value());
                                        phoneIntent.putExtra("kefu_screen_shot", model);
                                        startActivity(phoneIntent);
                                    }
                                    dialog.dismiss();
                                    if (screenShotDialog != null) {
                                        screenShotDialog.cancel();
                                    }
                                }
                            });
                }
        }
    }

    /**
     * 客服自定义接待接口
     */
    private void customAccess() {
        // The token and the auto-auth value come from the stored user holder. Both listener
        // callbacks are empty, so success and failure go unobserved.
        String token = UserHolderUtil.getUserHolder(DialogContainerActivity.this).getImToken();
        String callback = UserHolderUtil.getUserHolder(DialogContainerActivity.this).getAutoAuth();
        IMApi.customAccess(DialogContainerActivity.this, token, callback, null, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String callback) {

            }

            @Override
            public void onFailed(int result_code, String messages) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the screenshot dialog's handler; this is skipped on the JSON path, where the
        // dialog was never created.
        if (screenShotDialog != null) {
            screenShotDialog.cancleHandler();
        }
    }
}
