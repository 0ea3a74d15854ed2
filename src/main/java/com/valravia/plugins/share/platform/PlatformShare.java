package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares through one ShareSDK platform; the result goes to the listener. With text or a link the
 * share is a web page, with only an image it is the image.
 */
abstract class PlatformShare {
    protected final Context context;
    protected final PlatformActionListener listener;

    PlatformShare(Context context, PlatformActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract String platformName();

    protected void send(Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(context, platformName());
        if (platform == null) return;
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    protected static Platform.ShareParams params(String title, String content, String url, String imgUrl, String imgPath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(content);
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imgUrl)) sp.setImageUrl(imgUrl);
        if (!TextUtils.isEmpty(imgPath)) sp.setImagePath(imgPath);
        boolean imageOnly = TextUtils.isEmpty(url) && TextUtils.isEmpty(content) && TextUtils.isEmpty(title);
        sp.setShareType(imageOnly ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
        return sp;
    }

    public void share(String title, String content, String url, String imgUrl, String imgPath) {
        send(params(title, content, url, imgUrl, imgPath));
    }
}
