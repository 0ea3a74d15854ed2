/*
 * Bottom share sheet for a web page: a horizontal row of five share targets, plus font-size,
 * report and cancel entries. The constructor inflates the layout, fills the list adapter, then
 * wires the clicks. Callers set the share info and an optional report listener, then call
 * showPopView. That call must come before any tap, because both click paths dismiss the stored
 * popup. Tapping a target shares the current info to that item's type code, and tapping the font
 * entry opens FontSizeSetPresenter's popup. For one build configuration the sheet is also padded
 * by the navigation bar height.
 */
package com.talrolor.presenter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.ScreenUtils;
import com.talrolor.utils.ShareUtile;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class WebViewShatPresenter implements View.OnClickListener{
    private Activity mActivity;

    View webviewShare;
    View view_empty, ll_font_set;
    HorizontalListView horizontalListView;
    View cancel;
    PopupWindow popupWindow;
    /**
     * Uses a layout resource id as the tag key, because View.setTag(int, Object) accepts only
     * application resource ids as keys.
     */
    private  final int ITEM_DATA_KEY =  R.layout.xxtt_touxiao_webview_share_item;
    private List<SharBean> data = new ArrayList<>();
    private ShareUtile.ShareInfoBean infoBean;

    private View ll_report;
    View ll_bottom_content;
    private View.OnClickListener onReportClick;

    public WebViewShatPresenter(Activity activity){
        mActivity = activity;
        init();
    }
    private void init(){
        initView();
        initData();
        initListener();
    }
    private void initView(){
        webviewShare = View.inflate(mActivity,R.layout.xxtt_toutiao_webview_share,null);
        view_empty = webviewShare.findViewById(R.id.view_empty);
        horizontalListView = (HorizontalListView)webviewShare.findViewById(R.id.myHorizontalListView);
        ll_font_set = webviewShare.findViewById(R.id.ll_font_set);
        cancel = webviewShare.findViewById(R.id.cancel);
        ll_report = webviewShare.findViewById(R.id.ll_report);
        ll_bottom_content = webviewShare.findViewById(R.id.ll_bottom_content);


        // Only for the KaoYanTT configuration, and only when the system reports a positive bar
        // height and navigationBarExist2 finds a bar: the bar height is added to the sheet's
        // existing bottom padding.
        if(Constants.MJ== ConstantEnums.MaJiaConfiguration.KaoYanTT){
            int navigationBarHeight = getNavigationBarHeight();
            if(navigationBarHeight>0){
                if(navigationBarExist2(mActivity)){
                    webviewShare.setPadding(webviewShare.getPaddingLeft(),webviewShare.getPaddingTop(),webviewShare.getPaddingRight(),webviewShare.getPaddingBottom()+navigationBarHeight);
                }
            }
        }
    }

    /**
     * Treats any gap between the real screen size and the app's display size as a navigation bar.
     * For example, real 1080x2340 against display 1080x2214 leaves 126 px, so it returns true.
     * Below API 17 the real metrics stay 0, the gaps are negative, and the result is false.
     */
    public static boolean navigationBarExist2(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Sets ll_bottom_content to GONE, so the row disappears and takes no layout space.
     */
    public void hintFontSet(){
        ll_bottom_content.setVisibility(View.GONE);
    }

    /**
     * Read only when a target is tapped, so this may be called any time before then; if it is
     * never set, null reaches ShareUtile.
     */
    public void setShareInfo(ShareUtile.ShareInfoBean shareInfo){
        infoBean = shareInfo;
    }
    private void initData(){
        // The third argument is the type code later passed to ShareUtile.share; the add order is
        // the display order.
        data.add(new SharBean("微信朋友圈",R.drawable.ic_friends3,3));
        data.add(new SharBean("微信好友",R.drawable.ic_wechat3,4));
        data.add(new SharBean("手机QQ",R.drawable.xxtt_ic_qq,1));
        data.add(new SharBean("QQ空间",R.drawable.ic_zone,2));
        data.add(new SharBean("新浪微博",R.drawable.ic_sina,5));

        horizontalListView.setAdapter(new HoListAdapter(data));

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The SharBean comes from the view tag set in getView, not from the position,
                // because the adapter's getItem returns null; a view without a tag does nothing.
                Object tag = view.getTag(ITEM_DATA_KEY);
                if(tag!=null){
                    SharBean sharBean = (SharBean) tag;
                    ShareUtile shareUtile = new ShareUtile();
                    shareUtile.setShareInfo(infoBean);
                    shareUtile.share(sharBean.getSharType());
                    // The sheet is dismissed only after the share call returns.
                    popupWindow.dismiss();
                }
            }
        });
    }
    private void initListener(){
        view_empty.setOnClickListener(this);
        ll_font_set.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ll_report.setOnClickListener(this);
    }

    /**
     * Each getView call inflates a fresh item view and attaches its SharBean as a tag under
     * ITEM_DATA_KEY; getItemId reports the item's drawable id.
     */
    public class HoListAdapter extends BaseAdapter{
        List<SharBean> data;
        HoListAdapter(List<SharBean> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return data.get(i).getResId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View item  = View.inflate(mActivity,R.layout.xxtt_touxiao_webview_share_item,null);
            ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_icon);
            TextView tv_desc = (TextView) item.findViewById(R.id.tv_desc);
            SharBean sharBean = data.get(i);
            iv_icon.setImageResource(sharBean.resId);
            tv_desc.setText(sharBean.getDescribe());
            // Only the last item gets 20dp of left and right padding. setPadding also sets its top
            // and bottom padding to 0.
            if(i==data.size()-1){
                int px = DipToPx.dip2px(20);
                item.setPadding(px,0,px,0);
            }
            item.setTag(ITEM_DATA_KEY,data.get(i));
            return item ;
        }
    }

    private class SharBean{
        public String describe;
        public int resId;
        public int type;
        public SharBean(String describe,int resId,int sharType){
            this.describe = describe;
            this.resId = resId;
            this.type = sharType;
        }

        public int getResId() {
            return resId;
        }

        public String getDescribe() {
            return describe;
        }
        public int getSharType(){
            return type;
        }
    }

    /**
     * getIdentifier returns 0 when the system has no "navigation_bar_height" dimen, and
     * getDimensionPixelSize then throws Resources.NotFoundException.
     */
    private int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    public void showPopView() {

        PopupWindow mPopWnd =
                new PopupWindow(webviewShare, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWnd.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        mPopWnd.setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches and back
        // presses; the field keeps only the newest window.
        mPopWnd.setBackgroundDrawable(new BitmapDrawable());
        View rootView = ScreenUtils.getRootView(mActivity);
        mPopWnd.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.popupWindow = mPopWnd;
    }

    @Override
    public void onClick(View view) {
        // The font entry opens the second popup before this one is dismissed below. The report
        // entry forwards the click to the listener if one is set. Every path, including taps on
        // unlisted views, ends in dismiss.
        switch (view.getId()){
            case R.id.ll_font_set:
                FontSizeSetPresenter fontSizeSetPresenter = new FontSizeSetPresenter(mActivity);
                fontSizeSetPresenter.showPopView();
                break;
            case R.id.view_empty:
                break;
            case R.id.cancel:
                break;
            case R.id.ll_report:
                if(onReportClick!=null){
                    onReportClick.onClick(view);
                }
                break;
        }
        popupWindow.dismiss();
    }

/**
 * Passing null leaves the report entry with only its dismiss behaviour.
 */
public void setOnReportClick(View.OnClickListener onClickListener){
    onReportClick = onClickListener;
}

}
