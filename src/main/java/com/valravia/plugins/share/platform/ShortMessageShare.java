package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.text.ShortMessage;

/** Share by SMS. */
public class ShortMessageShare extends PlatformShare {

    public ShortMessageShare(Context context, PlatformActionListener listener) {
        super(context, listener);
    }

    @Override
    protected String platformName() {
        return ShortMessage.NAME;
    }

    public void share(String title, String content, String imgUrl) {
        send(params(title, content, null, imgUrl, null));
    }
}
