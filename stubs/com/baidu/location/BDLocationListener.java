// Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener), which no registry
// serves.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
