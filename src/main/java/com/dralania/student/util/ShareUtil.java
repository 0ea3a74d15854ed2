/*
 * Sends a ShareInfoModel to one social, mail or SMS channel through the share plugin's platform
 * wrappers, and builds intents that open an in-app share screen. share picks the wrapper by
 * channel code. Every wrapper gets a listener from getListener that toasts the outcome and, on
 * success only, reports the shared url with a channel label to the share handler. The two
 * getShareIntent overloads set the same fragment name and course fields but carry the share
 * content differently: one parcels a model parsed from JSON, the other passes separate strings.
 */
package com.dralania.student.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.share.application.ShareAppContext;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.platform.EmailShare;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.ShortMessageShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.platform.WeiboShare;
import com.valravia.plugins.share.view.ShareToast;
import com.dralania.student.R;
import com.dralania.student.fragment.AnotherShareFragment;
import com.dralania.student.model.KeChengKaShareModel;
import com.dralania.student.model.ShareInfoModel;

import java.util.HashMap;

/**
 * Share Util
 */
public class ShareUtil {

    public static final int SHARE_TYPE_COURSE = 0;
    public static final int SHARE_TYPE_COMMENT = 1;

    private static final int SHARE_STATE_ERROR = 0;
    private static final int SHARE_STATE_SUCCESS = 1;
    private static final int SHARE_STATE_CACLE = 2;
    private static final int SHARE_COPY_SUCCESS = 71;

    private String url;
    private String share_channel;

    /**
     * 复制分享
     */
    public static final int SHARE_CHANNEL_COPY = 7;
    /**
     * 微信朋友圈
     */
    public static final int SHARE_CHANNEL_PYQ = 1;
    /**
     * 微信
     */
    public static final int SHARE_CHANNEL_WX = 2;
    /**
     * 新浪微博
     */
    public static final int SHARE_CHANNEL_SINA = 3;
    /**
     * QZone
     */
    public static final int SHARE_CHANNEL_QZONE = 5;
    /**
     * QQ
     */
    public static final int SHARE_CHANNEL_QQ = 4;
    /**
     * EMail
     */
    public static final int SHARE_CHANNEL_EMAIL = 6;
    /**
     * Short Message
     */
    public static final int SHARE_CHANNEL_SMS = 8;

    /**
     * The type argument is compared with the SHARE_CHANNEL_* codes; a value with no case, such as
     * 0 or 7, does nothing after the SDK init.
     */
    public static void share(Context context, ShareInfoModel shareInfo, int type) {
        // Runs on every call, before any wrapper below is constructed.
        ShareConstants.initShareSdk(context);

        String imageUrl;
        // TextUtils.isEmpty treats null and an empty string alike, so an empty img also falls back
        // to img_url, which is used even if it is empty too.
        if (!TextUtils.isEmpty(shareInfo.img)) {
            imageUrl = shareInfo.img;
        } else {
            imageUrl = shareInfo.img_url;
        }

        switch (type) {
            case SHARE_CHANNEL_WX:
                WechatShare wechatShare = new WechatShare(context,
                        getListener(context, shareInfo.url, "weixiSessin"));
                wechatShare.share(shareInfo.title, shareInfo.content, shareInfo.url, imageUrl,
                        null);
                break;
            case SHARE_CHANNEL_PYQ:
                WechatMomentsShare wechatMomentsShare = new WechatMomentsShare(context,
                        getListener(context, shareInfo.url, "weixiTimeline"));
                wechatMomentsShare.share(shareInfo.title, shareInfo.content, shareInfo.url, imageUrl,
                        null);
                break;
            case SHARE_CHANNEL_SINA:
                WeiboShare weiboShare = new WeiboShare(context,
                        getListener(context, shareInfo.url, "weibo"));
                // Only the native path shares shareInfo.url; without the Weibo app a fixed site
                // address is sent instead, and neither path passes the title. The listener still
                // reports shareInfo.url either way.
                if (CommonUtils.isWeiboInstalled(context)) {
                    weiboShare.share(shareInfo.content, shareInfo.url, null, imageUrl);
                } else {
                    weiboShare.webShare(shareInfo.content, "http://www.tutoring.example", null, imageUrl);
                }
                break;
            case SHARE_CHANNEL_QQ:
                QQShare qqShare = new QQShare(context,
                        getListener(context, shareInfo.url, "QQ"));
                qqShare.share(shareInfo.title, shareInfo.content, shareInfo.url, imageUrl,
                        null);
                break;
            case SHARE_CHANNEL_QZONE:
                QzoneShare qzoneShare = new QzoneShare(context,
                        getListener(context, shareInfo.url, "Qzone"));
                qzoneShare.share(shareInfo.title, shareInfo.content, shareInfo.url, imageUrl,
                        null);
                break;
            case SHARE_CHANNEL_EMAIL:
                EmailShare emailShare = new EmailShare(context,
                        getListener(context, shareInfo.url, "Mail"));
                // Email and SMS take title, content and image only; shareInfo.url reaches just the
                // listener, for reporting.
                emailShare.share(shareInfo.title, shareInfo.content,
                        imageUrl);
                break;
            case SHARE_CHANNEL_SMS:
                ShortMessageShare shortMessageShare = new ShortMessageShare(context,
                        getListener(context, shareInfo.url, "SMS"));
                shortMessageShare.share(shareInfo.title, shareInfo.content,
                        imageUrl);
                break;
        }
    }

    /**
     * Parses result with fastjson and needs both the model and its share_course to be non-null,
     * because course_number and course_type are read from them directly.
     */
    public static Intent getShareIntent(Context context, String result) {
        KeChengKaShareModel shareModel = JSON.parseObject(result, KeChengKaShareModel.class);
        Intent intent = new Intent("com.valravia.plugins.share.noanim");
        // Restricts the implicit action to this app's own components, so only a receiver declared
        // in this package can be started.
        intent.setPackage(context.getPackageName());

        Bundle args = new Bundle();
        // The FRAGMENT key names AnotherShareFragment by class name; both overloads use the same
        // keys for it and for the course fields, so a receiver can read those whichever overload
        // built the intent.
        args.putString("FRAGMENT", AnotherShareFragment.class.getName());
        args.putParcelable("ShareModel", shareModel);
        args.putString("course_number", shareModel.share_course.course_number);
        args.putInt("course_type", shareModel.share_course.course_type);

        intent.putExtras(args);
        return intent;
    }

    /**
     * Unlike the JSON overload, no ShareModel extra is set; the content goes under the title,
     * content, url and imgUrl keys, so the receiving side must read whichever set the caller's
     * overload filled.
     */
    public static Intent getShareIntent(Context context, String title, String content, String url, String imgUrl, String courseNumber, int courseType) {

        Intent intent = new Intent("com.valravia.plugins.share.noanim");
        intent.setPackage(context.getPackageName());

        Bundle args = new Bundle();
        args.putString("FRAGMENT", AnotherShareFragment.class.getName());
        args.putString("title", title);
        args.putString("content", content);
        args.putString("url", url);
        args.putString("imgUrl", imgUrl);
        args.putString("course_number", courseNumber);
        args.putInt("course_type", courseType);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Each call returns a new listener capturing context, url and channel label. All three
     * callbacks show a toast from string resources, but only onComplete calls the share handler,
     * so failed or cancelled shares are never reported.
     */
    public static PlatformActionListener getListener(final Context context, final String url,
                                                     final String shareChannel) {

        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);

                ShareAppContext.getInstance().getShareHandler().shareApiUpdata(url, shareChannel);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ShareToast
                        .makeDefaultToast(context, context.getResources().getString(R.string.share_cancle), Toast.LENGTH_SHORT);
            }
        };
    }
}
