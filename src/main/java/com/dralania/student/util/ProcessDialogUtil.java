package com.dralania.student.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.R;

/**
 * The loading dialog. Made with a context, it is used like a dialog (show, dismiss, cancel,
 * isShowing); made without one, showProcessDialog takes the context. It is built on the first
 * show and reused; the user cannot cancel it.
 */
public class ProcessDialogUtil {

    private Context context;
    private Dialog progressDialog;
    private AnimationDrawable animationDrawable;

    public ProcessDialogUtil() {
    }

    public ProcessDialogUtil(Context context) {
        this.context = context;
    }

    public void showProcessDialog(Context context) {
        dismissProcessDialog();
        if (progressDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_1, null);
            RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.dialog_loading);
            ImageView image = (ImageView) view.findViewById(R.id.dialog_loading_img_loading);
            Drawable background = image.getBackground();
            if (background instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) background;
            }
            progressDialog = new Dialog(context, R.style.MyTheme_LoadingDialog);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        progressDialog.show();
    }

    public void dismissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            progressDialog.dismiss();
        }
    }

    public void show() {
        showProcessDialog(context);
    }

    public void dismiss() {
        dismissProcessDialog();
    }

    public void cancel() {
        dismissProcessDialog();
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
