/*
 * Forwards consult clicks to a URL target, adding a flag that is false on the first send and true
 * afterwards.
 */
package com.dralania.student.listener.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.dralania.student.BJActionUtil;

/**
 *咨询点击事件
 */


public class LiveRoomConsultListenerImpl  implements LiveSDKWithUI.LPConsultListener {
    //第一次咨询时为false，之后的咨询都为true
    private boolean isIgnoreCourseUrl = false;

    @Override
    public void toChat(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The flag is appended only to URLs that already contain a query string; other URLs
            // are sent unchanged, but they still set the flag to true for later calls.
            if (url.indexOf("?") > -1) {
                url = url + "&is_ignore_course_url=" + String.valueOf(isIgnoreCourseUrl);
            }
            BJActionUtil.sendToTarget(context, url);
            isIgnoreCourseUrl = true;
        }
    }
}
