package com.baijiahulian.common.networkv2;

import java.util.HashMap;

/**
 * Receives the statistic events of the network layer (for example a failed request).
 */
public interface NetworkHubbleListener {

    void onEvent(String eventName, String countKey, HashMap<String, String> propertyValues);
}
