package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Share to WeChat moments. */
public class WechatMomentsShare extends PlatformShare {

    public WechatMomentsShare(Context context, PlatformActionListener listener) {
        super(context, listener);
    }

    @Override
    protected String platformName() {
        return WechatMoments.NAME;
    }
}
