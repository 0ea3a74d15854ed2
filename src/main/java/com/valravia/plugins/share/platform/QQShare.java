package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;

/** Share to QQ. */
public class QQShare extends PlatformShare {

    public QQShare(Context context, PlatformActionListener listener) {
        super(context, listener);
    }

    @Override
    protected String platformName() {
        return QQ.NAME;
    }
}
