/*
 * Bridges JavaScript running in a WebView to native screens and events. Each @JavascriptInterface
 * method takes arguments from the page, parses what it needs, and then does one of three things:
 * opens a screen through ActivityJumper, starts a search on a ToutiaoSearchActivity, or posts a
 * BusEvent on ToutiaoApplication.bus. Bridge calls arrive off the UI thread, so the bus posts and
 * the profile jump are wrapped in runOnUiThread. jumpStudyMarkArticle, clickUserSubscribe and
 * clickUserIcon share one click timestamp, so an accepted call in any of them blocks all three for
 * a second.
 */
package com.talrolor.xxtt;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.talrolor.model.BusEvent;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.MyLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TtADWebAppInterface {

    /**
     * Wall-clock time of the last accepted debounced call, shared by the three debounced methods;
     * starting at 0 lets the first call through.
     */
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds: after a call accepted at 5000 ms, a call at 5600 ms is
     * ignored and one at 6000 ms passes.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Must be an Activity for the runOnUiThread casts, and a ToutiaoSearchActivity for the
     * showMore methods, or those casts throw ClassCastException.
     */
    private Context context;
    private static final String TAG = "TtADWebAppInterface";

    public TtADWebAppInterface(Context context) {
        this.context = context;
    }

    /**
     * s is a comma-separated image list and position is taken as one-based: "a,b,c" with position
     * 2 opens the browser on index 1, which is "b". An empty s still yields one empty entry.
     */
    @JavascriptInterface
    public void showImageBrowser(String s, int position) {
        MyLog.i(TAG,"from js data:" + s + "--position" + position);
        String[] imgs = s.split(",");
        for (String img : imgs) {
            MyLog.i(TAG,"img:" + img);
        }
        ActivityJumper.intoImageBrowserActivity(context, imgs, position-1);
    }

    /**
     * Both arguments arrive as decimal strings, and non-numeric input throws
     * NumberFormatException. Types 1 and 3 open the article detail, 5 opens the other detail
     * screen, and any other type does nothing.
     */
    @JavascriptInterface
    public void showArticleDetails(String itemId, String itemType) {
        MyLog.i(TAG,"from js itemId:" + itemId + "----itemType:" + itemType);
        int itemtypeInt = Integer.parseInt(itemType);
        long itemidLong = Long.parseLong(itemId);
        switch (itemtypeInt) {
            case 1:
                ActivityJumper.intoArticleDetail(context, itemidLong, itemtypeInt);
                break;
            case 3:
                ActivityJumper.intoArticleDetail(context, itemidLong, itemtypeInt);
                break;
            case 5:
                ActivityJumper.intoSexBeautyActivityl(context, itemidLong, itemtypeInt, false);
                break;
        }
    }
    /**
     * Debounced. Type 1 opens the article detail with the extra flag set to true; every other type
     * falls through to showArticleDetails, which parses the same strings again.
     */
    @JavascriptInterface
    public void jumpStudyMarkArticle(String itemId, String itemType){
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            int itemtypeInt = Integer.parseInt(itemType);
            long itemidLong = Long.parseLong(itemId);

            if (itemtypeInt == 1) {
                ActivityJumper.intoArticleDetail(context, itemidLong, itemtypeInt, true);
            } else {
                showArticleDetails(itemId, itemType);
            }
        }

    }
    /**
     * The three showMore methods differ only in the search type they set: 1, 2 or 3. The type
     * argument from the page is only logged. The first-search flag and the type are set before
     * beginSearch runs keyWord.
     */
    @JavascriptInterface
    public void showMoreArticl(int type, String keyWord){

        ToutiaoSearchActivity activity = (ToutiaoSearchActivity)context;
        MyLog.i(TAG,"from js type:" + type);
        MyLog.i(TAG,"showMoreArticl:"+type);
        activity.setFirstSearch(false);
        activity.setSearchType(1);
        activity.beginSearch(keyWord);
    }

    /**
     * Same as showMoreArticl, with search type 2.
     */
    @JavascriptInterface
    public void showMoreVideo(int type, String keyWord){

        ToutiaoSearchActivity activity = (ToutiaoSearchActivity)context;
        MyLog.i(TAG,"from js type:" + type);
        MyLog.i(TAG,"showMoreArticl:"+type);
        activity.setFirstSearch(false);
        activity.setSearchType(2);
        activity.beginSearch(keyWord);
    }

    /**
     * Same as showMoreArticl, with search type 3.
     */
    @JavascriptInterface
    public void showMoreTopic(int type, String keyWord){

        ToutiaoSearchActivity activity = (ToutiaoSearchActivity)context;
        MyLog.i(TAG,"from js type:" + type);
        MyLog.i(TAG,"showMoreArticl:"+type);
        activity.setFirstSearch(false);
        activity.setSearchType(3);
        activity.beginSearch(keyWord);
    }

    /**
     * Only logs each comma-separated entry and changes no state.
     */
    @JavascriptInterface
    public void getImgHeight(String s) {
        String[] imgs = s.split(",");
        for (String img : imgs) {
            MyLog.i(TAG,"img:" + img);
        }
    }

    /**
     * The status value is only logged; every call returns to the main activity.
     */
    @JavascriptInterface
    public void showActivityStatus(String status) {
        MyLog.i(TAG,"from js type:" + status);
        ActivityJumper.intoMainActivity(context);
    }

    /**
     * Debounced. lastClickTime is set before sourceId is parsed, so a non-numeric sourceId throws
     * yet still uses up the one-second window. The bean is posted as event 275 on the UI thread.
     */
    @JavascriptInterface
    public void clickUserSubscribe(String sourceId, String name, String icon, String intro) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            int sourceid = Integer.valueOf(sourceId);
            MyLog.i(TAG, "sourceId:  " + sourceId + "name:  " + name + "icon:  " + icon + "intro:  " + intro);
            XxhSubscribeList.XxhIntosBean xxhIntosBean = new XxhSubscribeList.XxhIntosBean(sourceid, name, intro, icon);
            final BusEvent busEvent = new BusEvent(275);
            busEvent.setData(xxhIntosBean);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToutiaoApplication.bus.post(busEvent);
                }
            });
        }
    }

    /**
     * Debounced like clickUserSubscribe. Here the bean is built inside the Runnable, which is why
     * the arguments are final, and the profile screen opens on the UI thread.
     */
    @JavascriptInterface
    public void clickUserIcon(final String sourceId, final String name, final String icon, final String intro) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            final int sourceid = Integer.valueOf(sourceId);
            MyLog.i(TAG, "sourceId:  " + sourceId);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityJumper.intoStudyMarkDetail(context, new XxhSubscribeList.XxhIntosBean(sourceid, name, intro, icon));
                }
            });
        }
    }

    /**
     * Only logs the reported height.
     */
    @JavascriptInterface
    public void getTitleHeight(String height) {
        MyLog.e(TAG, "height:" + height);
    }

    /**
     * Not debounced: every call packs the four strings under fixed keys and posts event 277 on the
     * UI thread. Null arguments are stored as null map values.
     */
    @JavascriptInterface
    public void scrollTop(String num,String direction,String userIcon,String userName){
        MyLog.e(TAG,"num:"+num+"direction:"+direction);
        Map<String,String> map = new HashMap<>();
        map.put("num",num);
        map.put("direction",direction);
        map.put("userIcon",userIcon);
        map.put("userName",userName);
        final BusEvent busEvent = new BusEvent(277);
        busEvent.setData(map);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToutiaoApplication.bus.post(busEvent);
            }
        });

    }
}
