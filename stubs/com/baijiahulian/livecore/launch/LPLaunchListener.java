// Stand-in for the live-class core SDK (com.baijiahulian.livecore), a video engine that no registry serves.
package com.baijiahulian.livecore.launch;

import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;

public interface LPLaunchListener {
    void onLaunchSteps(int steps, int percent);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
