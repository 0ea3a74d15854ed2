package com.baijiahulian.common.push.xiaomi;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.receiver.BJPushReceiver;

/**
 * Receiver of the Xiaomi push channel. No Xiaomi push service runs here; it takes the same
 * broadcasts as BJPushReceiver, and only those of platform 2 (Xiaomi).
 */
public abstract class BJXiaomiBaseMessageReceiver extends BJPushReceiver {

    @Override
    protected boolean receives(BJPlatformType platform) {
        return platform == BJPlatformType.Xiaomi;
    }
}
