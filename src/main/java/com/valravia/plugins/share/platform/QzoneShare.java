package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;

/** Share to QQ zone. */
public class QzoneShare extends PlatformShare {

    public QzoneShare(Context context, PlatformActionListener listener) {
        super(context, listener);
    }

    @Override
    protected String platformName() {
        return QZone.NAME;
    }
}
