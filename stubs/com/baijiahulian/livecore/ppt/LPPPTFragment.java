// Stand-in for the live-class core SDK (com.baijiahulian.livecore), a video engine that no registry serves.
// The slides of a class: nothing is drawn without the engine.
package com.baijiahulian.livecore.ppt;

import android.support.v4.app.Fragment;

import com.baijiahulian.livecore.context.LiveRoom;

public class LPPPTFragment extends Fragment {
    private LiveRoom liveRoom;

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }
}
