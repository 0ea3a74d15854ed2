// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
package com.baijiahulian.common.networkv2;

import java.util.HashMap;

/**
 * Receives the statistic events of the network layer (for example a failed request).
 */
public interface NetworkHubbleListener {

    void onEvent(String eventName, String countKey, HashMap<String, String> propertyValues);
}
