/*
 * Shows and hides a loading indicator in two ways. The first adds an inflated overlay as the last
 * child of the activity's content frame, marked with a shared view id; show, hide and isLoading
 * all find it by checking only that last child. The second shows a non-cancelable Dialog cached
 * per activity in a static map. Before each lookup, the map drops entries whose activity is
 * finishing or destroyed. A static flag records whether the modal form was last shown or hidden.
 */
package com.talrolor.utils.ebean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talrolor.utils.AppUtils;
import com.talrolor.xxtt.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * 加载界面的显示与隐藏
 *
 */
public class Loading {
    /**
     * The one id that marks every overlay view. It is generated once per process on API 17 and
     * above, and is fixed at 1 below that.
     */
    private static int viewId;

    /**
     * A single global flag, not per activity. It is set by showModalLoading and cleared by
     * hideModalLoading.
     */
    private static Boolean isModalLoading = false;

    /**
     * The dialog from the latest showModalLoading call. hideModalLoading dismisses this one
     * whatever activity is passed.
     */
    private static Dialog dialog;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewId = View.generateViewId();
        } else {
            viewId = 1;
        }
    }

    /**
     * 在Activity或Fragment中中使用，显示Loading动画
     */
    public static void showLoading(Activity mActivity) {
        // A new overlay is inflated on every call, even when one is already showing.
        View rootView = createLoadingView(mActivity);
        rootView.setId(viewId);
        ViewGroup activityView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // ViewGroup.getChildAt returns null for index -1, so an empty content frame gets no
        // overlay.
        View view = activityView.getChildAt(activityView.getChildCount() - 1);
        if (view != null) {
            if (view.getId() != viewId) {
                ViewGroup rootView_ = (ViewGroup) rootView.getParent();
                if (rootView_ != null) {
                    rootView_.removeView(rootView);
                }
                // The overlay is appended last so it draws on top, and so hideLoading and
                // isLoading find it as the last child.
                activityView.addView(rootView);
            }
        }
    }

    /**
     * 在Activity或Fragment中中使用，隐藏Loading动画
     */
    public static void hideLoading(Activity mActivity) {
        ViewGroup activityView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        View view = activityView.getChildAt(activityView.getChildCount() - 1);
        if (view != null) {
            // The overlay is removed only while it is still the last child. If a view was added
            // after it, it stays.
            if (view.getId() == viewId) {
                activityView.removeView(view);
            }
        }
    }

    /**
     * 在Activity或Fragment中中使用，判断是否有Loading动画
     */
    public static boolean isLoading(Activity mActivity){
        ViewGroup activityView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        View view = activityView.getChildAt(activityView.getChildCount() - 1);
        if (view != null) {
            if (view.getId() == viewId) {
                return true;
            }
        }
        return false;
    }

    private static View createLoadingView(Activity mActivity) {
        View rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.popupwindow_loading, null);
        ProgressBar pb_loading = (ProgressBar) rootView
                .findViewById(R.id.pb_loading);
        ViewGroup.LayoutParams params = pb_loading.getLayoutParams();
        // The integer multiply runs before the divide. A 1080 px wide screen gives 1080*123/540 =
        // 246 px, and a 720 px one gives 88560/540 = 164 px. The height then copies the width to
        // make a square.
        params.width = AppUtils.getPhoneWidth(mActivity) * 123 / 540;
        params.height = params.width;
        pb_loading.setLayoutParams(params);
        return rootView;
    }

    public static void showModalLoading(Activity mActivity) {
        // A null activity is ignored and the flag is left unchanged.
        if(mActivity != null) {
            dialog = getDialog(mActivity);
            dialog.show();
            isModalLoading = true;
        }
    }

    public static void hideModalLoading(Activity mActivity) {
        if (dialog != null && mActivity != null) {
            dialog.dismiss();
            isModalLoading = false;
        }
    }

    /**
     * Keyed by activity, so each activity reuses one dialog. An entry is removed only during a
     * later getDialog call, once its activity is finishing or destroyed.
     */
    public static Map<Context, Dialog> dialogs = new HashMap<Context, Dialog>();
    private static Dialog getDialog(Activity activity) {
        Iterator<Map.Entry<Context, Dialog>> it = dialogs.entrySet().iterator();
        while (it.hasNext()) {
            Context key = it.next().getKey();
            // The requesting activity is skipped so its own dialog survives. Removing through the
            // iterator avoids ConcurrentModificationException while looping.
            if (key != activity && key instanceof Activity && isGone((Activity) key)) {
                it.remove();
            }
        }
        Dialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyle);
            dialog.setContentView(createLoadingView(activity));
            dialog.setCanceledOnTouchOutside(false);
            dialogs.put(activity, dialog);
        }

        return dialog;
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone.
     */
    private static boolean isGone(Activity activity) {
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed());
    }

    public static boolean isModalLoading() {
        return isModalLoading;
    }
}
