/*
 * A LinearLayout base class that custom views extend to build a screen section. Both constructors
 * call the empty onCreate hook, so a subclass builds its content there, usually through
 * setContentView, which inflates a layout and adds it at full size. onPause, onResume and onResult
 * are empty hooks for the owning screen to forward its lifecycle and results into. A progress
 * dialog is created lazily, shown only over a live Activity, and cancelled in onDestory. Small
 * helpers start activities, show toasts and render the view into a bitmap.
 */
package com.dralania.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.view.CustemToast;

/**
 * 说明：自定义view基类
 */
public class BaseView extends LinearLayout {
    /** OnEditVisibilityListener */
    public interface OnEditVisibilityListener {

        /**
         * 设置编辑按钮的显示
         * 
         * @param show
         */
        public void setVisibility(boolean show);

        /**
         * 设置编辑动作
         */
        public void setEditAction();

        /**
         * 完成删除动作
         */
        public void deleteFinishAction();

    }

    /**
     * Created on the first showProgressDialog call and reused after that; null until then, which
     * the dismiss and destroy paths check for.
     */
    private ProcessDialogUtil progressDialog;

    public BaseView(Context context) {
        super(context);
        // onCreate runs once super has returned and this class's fields, including params, are
        // set. Field initializers of a subclass have not run yet, so an overriding onCreate sees
        // them at their defaults.
        onCreate();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public void showProgressDialog() {
        // The dialog is built even when it will not be shown below, so later calls reuse the same
        // instance.
        if (progressDialog == null) {
            progressDialog = new ProcessDialogUtil(getContext());
        }

        // The dialog shows only when the context is an Activity that is not finishing; any other
        // context creates the dialog but shows nothing.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Mirrors the show guard: a dialog that was never shown, because the context was not an
        // Activity, is not dismissed either.
        if (progressDialog != null && (getContext() instanceof Activity)) {
            progressDialog.dismiss();
        }
    }

    /**
     * 创建view
     */
    public void onCreate() {

    }

    /**
     * One params object fills the parent in both directions and is shared by every child added
     * through setContentView and setClickContentView.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    public void setContentView(int resource) {
        // Inflating with a null root drops the layout params from the XML root element, so the
        // shared fill-parent params set next decide the size.
        View v = LayoutInflater.from(getContext()).inflate(resource, null);
        v.setLayoutParams(params);
        addView(v);
    }

    /**
     * 根据点击事件设置view
     * 
     * @param resource
     * @param root
     */
    public void setClickContentView(int resource, ViewGroup root) {
        // root only supplies the layout params type; the inflated view itself is added here.
        View v = LayoutInflater.from(getContext()).inflate(resource, root, false);
        v.setLayoutParams(params);
        addView(v);
    }

    /**
     * 暂停所有资源
     */
    public void onPause() {

    }

    /**
     * 恢复所有资源
     */
    public void onResume() {

    }

    /**
     * 关闭正在显示的进度对话框
     */
    public void onDestory() {
        // cancel is used only while the dialog is showing, so calling this twice is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * 从view中启动一个activity
     * 
     * @param intent
     * @param requestCode
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    /**
     * 显示结果
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    public Bitmap viewToBitmap() {
        // UNSPECIFIED in both directions lets the view take its natural size, whatever its parent
        // would allow.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The view is laid out at the origin with that measured size, so the drawing cache covers
        // exactly the measured area.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        buildDrawingCache();
        return getDrawingCache();
    }

    public void showMiddleToast(String message) {
        // Both toast helpers use the short duration; this one centres the toast and showToast
        // places it at the bottom.
        CustemToast.makeMiddleToast(getContext(), message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message) {
        CustemToast.makeBottomToast(getContext(), message, Toast.LENGTH_SHORT);
    }
}
