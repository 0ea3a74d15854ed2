package com.talrolor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;

/**
 * Dialogs of the news module.
 */
public class uTils {

    public interface OnConfirmClickListener {
        void confirmClickListener();
    }

    /**
     * Texts of a confirm dialog; unset cancel/sure read "取消"/"确定".
     */
    public static class DialogMessageBean {
        private String title;
        private String content;
        private String cancel = "取消";
        private String sure = "确定";

        public DialogMessageBean() {
        }

        public DialogMessageBean(String title, String content, String cancel, String sure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.sure = sure;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCancel(String cancel) {
            this.cancel = cancel;
        }

        public void setSure(String sure) {
            this.sure = sure;
        }
    }

    /**
     * Same as the three-argument form with no after-login listener.
     */
    public static void shouDelDialog(Context context, int type) {
        shouDelDialog(context, type, null);
    }

    /**
     * The "please sign in" prompt for an action that needs a user: hands on to the host app's
     * sign-in prompt (XXTTJieGsxUtil.loginPromptAction), which calls afterLoginListener once
     * signed in. type is not used. context must be an Activity.
     */
    public static void shouDelDialog(Context context, int type, XXTTJieGsxUtil.AfterLoginListener afterLoginListener) {
        XXTTJieGsxUtil.loginPromptAction((Activity) context, afterLoginListener);
    }

    /**
     * A confirm dialog; the sure button calls listener, cancel just closes it.
     */
    public static AlertDialog shouCommenDialog(Context context, DialogMessageBean bean, final OnConfirmClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(bean.title)) builder.setTitle(bean.title);
        if (!TextUtils.isEmpty(bean.content)) builder.setMessage(bean.content);
        builder.setNegativeButton(bean.cancel, null);
        builder.setPositiveButton(bean.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.confirmClickListener();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
