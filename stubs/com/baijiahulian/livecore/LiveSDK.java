// Stand-in for the live-class core SDK's entry point (com.baijiahulian.livecore.LiveSDK), a video
// engine that no registry serves: it only keeps the deploy environment.
package com.baijiahulian.livecore;

import com.baijiahulian.livecore.context.LPConstants;

public class LiveSDK {
    public static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static void init(LPConstants.LPDeployType type) {
        deployType = type;
    }
}
