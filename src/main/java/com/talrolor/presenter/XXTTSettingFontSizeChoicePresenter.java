/*
 * Builds and runs a bottom popup that lets the user pick one of three font sizes. The Activity
 * constructor inflates the layout, shows the popup at once and dims the window, while the other
 * constructor wraps a popup and content view the caller already made. Both paths then look up the
 * child views, make a tap on the content container dismiss the popup, and install a default
 * three-row adapter. Tapping a row passes its label and one-based index to the ISettingFontSize
 * listener and then dismisses the popup. Only the Activity path installs the dismiss listener that
 * undoes the dimming.
 */
package com.talrolor.presenter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolor.utils.ScreenUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.common.CommonAdapter;
import com.talrolor.xxtt.common.CommonHolder;

import java.util.ArrayList;

public class XXTTSettingFontSizeChoicePresenter implements View.OnClickListener {
    /**
     * Either constructor sets popupWindow and view before initView runs, because initView finds
     * every child view inside view.
     */
    PopupWindow popupWindow;
    View ll_content;
    TextView tv_title;
    ListView lv_content;
    TextView tv_cancle;
    View view;
    Activity activity;

    /**
     * The view must be the inflated font-size layout, since its ids are looked up here; this path
     * does not dim the window or restore it on dismiss.
     */
    public XXTTSettingFontSizeChoicePresenter(PopupWindow popupWindow, View view) {
        this.popupWindow = popupWindow;
        this.view = view;
        initView();
        initListener();
        initDefultData();
    }

    public XXTTSettingFontSizeChoicePresenter(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * The order matters: initPop supplies the view that initView searches, and initView must fill
     * the fields that initListener and initDefultData then use.
     */
    private void init() {
        initPop();
        initView();
        initListener();
        initDefultData();
    }

    private void initPop() {
        View view = View.inflate(activity, R.layout.xxtt_setting_fontsize_choices, null);
        // The popup spans the full width, wraps its height, and takes focus through the last
        // constructor argument.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is shown right here, so creating the presenter with an Activity puts it on
        // screen at once, pinned to the bottom centre of the root view.
        popupWindow.showAtLocation(ScreenUtils.getRootView(activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The whole activity window drops to 0.45 alpha while the popup is open, and the dismiss
        // listener below sets it back to 1.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.45f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        this.popupWindow = popupWindow;
        this.view = view;
    }

    private void initView() {
        ll_content = view.findViewById(R.id.ll_content);
        tv_title = (TextView) view.findViewById(R.id.tv_name);
        lv_content = (ListView) view.findViewById(R.id.lv_content);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

    }

    private void initListener() {
        // Only the content container gets this listener, so a tap on it closes the popup; no
        // listener is set on tv_cancle here.
        ll_content.setOnClickListener(this);

    }


    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setCancle(String cancle) {
        tv_cancle.setText(cancle);
    }

    public void setCancleTextColor(int color) {
        tv_cancle.setTextColor(color);
    }

    public PopupWindow getPop() {
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }

    public void setISettingFontSizeListener(ISettingFontSize listener) {
        this.listener = listener;
    }

    /**
     * A new row view is inflated on every call, and convertView is not reused.
     */
    public View getDefaultView() {
        return View.inflate(view.getContext(), R.layout.xxtt_setting_fontsize_choices_item, null);
    }



    public <T> void setAdapter(CommonAdapter<T> adapter) {
        lv_content.setAdapter(adapter);
    }

    /**
     * This listener must be set through setISettingFontSizeListener before any row is tapped,
     * because the row click handler calls it directly.
     */
    private ISettingFontSize listener;
    public interface ISettingFontSize {
        void fontSize(String text, int poss);
    }

    private void initDefultData() {
        // The list order sets each row's position: small is 0, medium is 1 and large is 2.
        final ArrayList<String> lists = new ArrayList<>();
        lists.add("小");
        lists.add("中");
        lists.add("大");

        setAdapter(new CommonAdapter<String>(lists) {
            @Override
            public View getCommentView(int position, View convertView, ViewGroup parent) {
                return getDefaultView();
            }

            @Override
            public void setDate(CommonHolder commonHolder, final String s, final int position, View convertView, ViewGroup parent) {
                commonHolder.setText(R.id.tv_text, s);
                // The reported index is position+1, so tapping the third label (position 2) passes
                // 3 along with the label text, and the popup is then dismissed.
                commonHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //info 点击事件
                        listener.fontSize(s, position+1);
                        popupWindow.dismiss();
                    }
                });

            }
        });
    }
}
