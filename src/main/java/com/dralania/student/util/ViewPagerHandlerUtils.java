/*
 * Handler that auto-advances every registered ViewPager. Each MSG_UPDATE increments one shared
 * currentItem, applies it to each pager still alive, and reposts itself after MSG_DELAY; MSG_PAGE
 * only overwrites the counter. Pagers are held through weak references, so registering does not
 * keep them alive.
 */
package com.dralania.student.util;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerHandlerUtils  extends Handler {

    public static final int MSG_UPDATE = 0x0001;
    public static final int MSG_KEEP = 0x0002;
    public static final int MSG_BREAK = 0x0003;
    public static final int MSG_PAGE = 0x0004;
    public static final long MSG_DELAY = 3000;//每3秒换一个图片

    private ViewPager mViewPager;
    /**
     * Starts at 2, so the first tick moves every pager to item 3.
     */
    private int currentItem = 2;//当期页面项

    List<WeakReference<ViewPager>> list = new ArrayList<WeakReference<ViewPager>>();

    public void setmViewPager(ViewPager mViewPager){
        this.mViewPager = mViewPager;
        Log.e("s_tag","setmViewPager->" + ((mViewPager == null) ? "null" : mViewPager));
        list.add(new WeakReference<ViewPager>(mViewPager));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.e("s_tag","handleMessage--> -----------");

        //handler自带方法实现定时器
        //如果是循环发送则先取消
        if (hasMessages(MSG_UPDATE)) {
            // Every message clears the pending tick first, so at most one MSG_UPDATE stays queued;
            // a MSG_PAGE or any other what therefore stops advancing until MSG_UPDATE is sent
            // again.
            removeMessages(MSG_UPDATE);
        }
        switch (msg.what) {
            case MSG_UPDATE:
                currentItem++;
                Log.e("s_tag","handleMessage-->MSG_UPDATE / " + currentItem);
                for(WeakReference<ViewPager> w : list){
                    mViewPager = w.get();
                    if(mViewPager != null){
                        mViewPager.setCurrentItem(currentItem);
                        Log.e("s_tag","handleMessage-->MSG_UPDATE" + mViewPager.getCurrentItem() + " / " +mViewPager);
                    }
                }
                sendEmptyMessageDelayed(MSG_UPDATE, MSG_DELAY);
                break;
            case MSG_PAGE:
                currentItem = msg.arg1;
                Log.e("s_tag","handleMessage-->MSG_PAGE / " + currentItem);
                break;
        }


    }

}
