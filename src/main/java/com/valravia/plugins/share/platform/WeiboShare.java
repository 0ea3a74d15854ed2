package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** Share to Weibo: the text carries the link, as Weibo takes no title. */
public class WeiboShare extends PlatformShare {

    public WeiboShare(Context context, PlatformActionListener listener) {
        super(context, listener);
    }

    @Override
    protected String platformName() {
        return SinaWeibo.NAME;
    }

    /** Through the Weibo client. */
    public void share(String content, String url, String imgPath, String imgUrl) {
        send(params(null, text(content, url), url, imgUrl, imgPath));
    }

    /** Through Weibo's web page, when the client is not installed. */
    public void webShare(String content, String url, String imgPath, String imgUrl) {
        share(content, url, imgPath, imgUrl);
    }

    private static String text(String content, String url) {
        if (content == null) return url;
        return url == null ? content : content + " " + url;
    }
}
