/*
 * Shows and hides one non-cancelable loading dialog per instance. On the first show, the dialog is
 * inflated from a layout with an animated image and a fixed tip text, then kept in a field and
 * reused on later shows. Dismissing and the showing check both handle a dialog that does not exist
 * yet.
 */
package com.baijiahulian.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.news.R;

public class ProcessDialogUtil {
    private Dialog progressDialog;

    public void showProcessDialog(Context context) {
        // Hides any dialog that is already showing before it is shown again.
        dismissProcessDialog();

        // The dialog is built only once, with the Context of the first call. Later calls with
        // another Context still reuse it.
        if (progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.news_dialog_loading, null);
            RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.dialog_loading);
            // 加载动画
            ImageView spaceshipImage = (ImageView) view.findViewById(R.id.dialog_loading_img_loading);
            TextView tipTextView = (TextView) view.findViewById(R.id.dialog_loading_txt_remind);
            // 动画
            AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage.getBackground();
            // The animation starts once at creation and is not restarted on later shows.
            animationDrawable.start();
            // 提示文字
            tipTextView.setText("努力加载中...");

            progressDialog = new Dialog(context, R.style.MyTheme_NewsDialog);
            progressDialog.setCancelable(false);
            // Only the RelativeLayout found inside the inflated view becomes the content,
            // stretched to fill the dialog.
            progressDialog.setContentView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        progressDialog.show();
    }

    public void dismissProcessDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public boolean isShowingProgressDialog() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }
}
