// Stand-in for the live-class UI SDK's room screen (com.baijiahulian.live.ui), a video engine that
// no registry serves. It shows nothing and has no room: the live class cannot be joined here.
package com.baijiahulian.live.ui.activity;


import com.baijiahulian.livecore.context.LiveRoom;

public class LiveRoomActivity extends android.support.v4.app.FragmentActivity {

    /** No room was joined. */
    public LiveRoom getLiveRoom() {
        return null;
    }

    /** Closes the room screen. */
    public void superFinish() {
        super.finish();
    }
}
