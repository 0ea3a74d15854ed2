/*
 * Shows a bottom popup where the user picks the reading font size, and persists the choice. The
 * constructor inflates the layout, wires the listeners, then loads the saved size into the
 * FontSizeView. showPopView builds the PopupWindow and must run before any click, because onClick
 * dismisses that stored window. A selection saves the size under "font_size_key" and posts
 * BusEvent 51 on the application bus, but does not close the popup.
 */
package com.talrolor.presenter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrolor.model.BusEvent;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.ScreenUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.view.FontSizeView;

public class FontSizeSetPresenter implements View.OnClickListener,FontSizeView.OnFontSizeSelect{
    private Activity mActivity;
    View webviewShare;
    View view_empty;
    FontSizeView font_size_view;
    View cancel;
    PopupWindow popupWindow;

    public FontSizeSetPresenter(Activity activity){
        mActivity = activity;
        init();
    }

    /**
     * Order matters: initView looks up the views that initListener and initData then dereference.
     */
    private void init(){
        initView();
        initListener();
        initData();
    }

    private void initView(){
        webviewShare = View.inflate(mActivity,R.layout.xxtt_toutiao_font_set_pop,null);

        view_empty = webviewShare.findViewById(R.id.view_empty);
        font_size_view = (FontSizeView)webviewShare.findViewById(R.id.font_size_view);
        cancel = webviewShare.findViewById(R.id.cancel);
    }

    private void initListener(){
        view_empty.setOnClickListener(this);
        font_size_view.setOnClickListener(this);
        cancel.setOnClickListener(this);
        font_size_view.setFontSizeSelectListener(this);
    }

    private void initData(){
        int fontSizeType = AppCacheHolder.getAppCacheHolder().getValueIntForKey("font_size_key");
        // A stored 0 counts as no saved size and becomes value 2 before it is turned into a
        // FontSize.
        if(fontSizeType==0){
            fontSizeType = 2;
        }
        font_size_view.setFontSizeData(FontSizeView.FontSize.getObjeceFromeValue(fontSizeType));
    }

    @Override
    public void onClick(View view) {
        // No case does anything of its own: every click on the empty area, the cancel button or
        // the font view falls through to the dismiss below.
        switch (view.getId()){
            case R.id.view_empty:
                break;
            case R.id.cancel:
                break;
        }
        popupWindow.dismiss();
    }


    public void showPopView() {

        // Each call makes a new PopupWindow around the same inflated view; the field keeps only
        // the latest one.
        PopupWindow mPopWnd =
                new PopupWindow(webviewShare, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWnd.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        mPopWnd.setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches and back
        // presses.
        mPopWnd.setBackgroundDrawable(new BitmapDrawable());
        View rootView = ScreenUtils.getRootView(mActivity);
        mPopWnd.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.popupWindow = mPopWnd;
    }

    @Override
    public void onFontSizeSelect(FontSizeView.FontSize fontSize) {
        // Only the numeric value of the FontSize is stored, the same value initData reads back and
        // converts.
        AppCacheHolder.getAppCacheHolder().saveKeyValue("font_size_key" , fontSize.getValue());
        BusEvent event = new BusEvent(51);
        ToutiaoApplication.bus.post(event);
    }
}
