/*
 * Static helpers that build Android PopupWindows around a given view and show them anchored to a
 * view, at a gravity, or at the bottom of the screen. Two static slots hold the windows. popupView
 * receives the bottom-anchored windows built through getPopWindow, which first empties both slots
 * via dismissPop. popWindow_contract receives the top, top-right and drop-down windows, and those
 * methods replace only that slot, so a popupView window can stay up underneath. clearPopupWindow
 * and cancelPopup tear both slots down.
 */
package com.talrolor.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talrolor.xxtt.R;

public class PopupWindowUtils {

    /**
     * Window from showPopupAsDropView, showPopupView or showPopupViewNoBackground; each of those
     * calls overwrites it, and dismissPop and clearPopupWindow reset it to null.
     */
    private static PopupWindow popWindow_contract;

    /**
     * Public, so callers can read or reassign it directly; it holds the window that getPopWindow
     * creates.
     */
    public static PopupWindow popupView;

    /**
     * Dismisses whichever window is showing and always nulls both slots, even ones not showing;
     * returns true when at least one was showing, e.g. popupView showing and popWindow_contract
     * null gives true.
     */
    public static boolean clearPopupWindow() {
        boolean status = false;

        if (popupView != null) {
            if (popupView.isShowing()) {
                try {
                    popupView.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the catch, so a dismiss that threw still counts as having been
                // showing.
                status = true;
            }
            // Cleared even when not showing, so a stale window is never reused.
            popupView = null;
        }

        boolean statusContract = false;

        if (popWindow_contract != null) {
            if (popWindow_contract.isShowing()) {
                try {
                    popWindow_contract.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statusContract = true;
            }
            popWindow_contract = null;
        }

        // Both slots were handled above before this combine, so the second one is cleared even
        // when the first already returned true.
        return status || statusContract;
    }

    /**
     * 获取相应的弹窗
     *
     * @param view
     * @return
     */
    private static PopupWindow getPopWindow(View view) {
        // Empties both slots first, so the window built next becomes the only one tracked.
        dismissPop();
        // Full-screen window; the final true makes it focusable, which setFocusable repeats.
        popupView = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        popupView.setFocusable(true);
        return popupView;
    }

    /**
     * 消散
     */
    private static void dismissPop() {
        // Unlike clearPopupWindow, dismisses without checking isShowing; the finally nulls the
        // slot even if dismiss throws.
        if (popWindow_contract != null) {
            try {
                popWindow_contract.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                popWindow_contract = null;
            }
        }

        if (popupView != null) {
            try {
                popupView.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                popupView = null;
            }
        }
    }

    public static PopupWindow showPopupAsDropView(View view, Context context, View asDrop) {
        // Only the previous contract window is dismissed; popupView is left alone.
        if (popWindow_contract != null) popWindow_contract.dismiss();
        popWindow_contract = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popWindow_contract.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);

        // Together with setOutsideTouchable(true), a touch outside the content can dismiss the
        // window.
        popWindow_contract.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popWindow_contract.setOutsideTouchable(true);
        // A view can have only one parent, and PopupWindow adds it to its own container, so it is
        // detached here first; otherwise adding it would throw IllegalStateException.
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        popWindow_contract.showAsDropDown(asDrop);
        return popWindow_contract;
    }

    public static PopupWindow showPopupView(View view, Context context, View locationView) {
        if (popWindow_contract != null) popWindow_contract.dismiss();
        popWindow_contract = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popWindow_contract.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        popWindow_contract.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popWindow_contract.setOutsideTouchable(true);
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        // Placed at the top of the window that holds locationView, with no offset.
        popWindow_contract.showAtLocation(locationView, Gravity.TOP, 0, 0);
        return popWindow_contract;
    }

    public static PopupWindow showPopupViewNoBackground(View view, Context context, View locationView) {
        if (popWindow_contract != null) popWindow_contract.dismiss();
        popWindow_contract = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popWindow_contract.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        popWindow_contract.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow_contract.setFocusable(true);
        popWindow_contract.setOutsideTouchable(true);
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        popWindow_contract.showAtLocation(locationView, Gravity.RIGHT | Gravity.TOP, 0, 0);
        return popWindow_contract;
    }

    /**
     * 显示相应布局
     *
     * @param layoutResID
     * @param context
     * @return
     */
    public static View showPopupWithLayout(int layoutResID, Context context) {
        // Inflated with no parent, so the root's own layout_* attributes are not applied.
        View rootView = LayoutInflater.from(context).inflate(layoutResID, null);

        popupView = getPopWindow(rootView);
        popupView.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        popupView.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Outside touches do not dismiss this window; it closes only through the dismiss helpers
        // or a later popup call.
        popupView.setOutsideTouchable(false);

        // Lets the window resize when the soft keyboard opens, so bottom-anchored inputs stay
        // visible.
        popupView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // On a window that is already showing, the setters above would take effect only after
        // update() or the next show, so they are applied before showing.
        popupView.showAtLocation(ScreenUtils.getRootView(context), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Returns the inflated root so the caller can find child views; the window itself is in
        // popupView.
        return rootView;
    }

    /**
     * 显示相应布局
     *
     * @param view
     * @param context
     * @return
     */
    public static PopupWindow showPopupWithView(View view, Context context) {
        // Same as showPopupWithLayout, but with the caller's view and without the outside-touch
        // and soft-input settings.
        popupView = getPopWindow(view);
        popupView.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        popupView.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        popupView.showAtLocation(ScreenUtils.getRootView(context), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.setFocusable(true);
        return popupView;
    }

    /**
     * 显示相应布局
     *
     * @param view
     * @param context
     * @return
     */
    public static PopupWindow showPopupViewNoBackGround(View view, Context context) {
        popupView = getPopWindow(view);
        popupView.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        popupView.setBackgroundDrawable(null);
        // An exception while showing is printed, and the window is still returned and stored,
        // possibly not showing.
        try {
            popupView.showAtLocation(ScreenUtils.getRootView(context), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupView;
    }

    /**
     * 取消弹窗
     *
     * @param context
     */
    public static void cancelPopup(Context context) {
        // The context is not read; this clears both slots through dismissPop.
        dismissPop();
    }

}
