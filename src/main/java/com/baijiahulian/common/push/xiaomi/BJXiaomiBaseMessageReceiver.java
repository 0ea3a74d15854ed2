package com.baijiahulian.common.push.xiaomi;

import com.baijiahulian.common.push.receiver.BJPushReceiver;

/**
 * Receiver of the Xiaomi push channel. No Xiaomi push service runs here; it takes the same
 * broadcasts as BJPushReceiver (platform extra 2 for Xiaomi).
 */
public abstract class BJXiaomiBaseMessageReceiver extends BJPushReceiver {
}
