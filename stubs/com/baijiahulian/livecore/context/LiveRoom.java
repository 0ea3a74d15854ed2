// Stand-in for the live-class core SDK's room (com.baijiahulian.livecore), a video engine that no
// registry serves: no room is joined, so nothing is sent.
package com.baijiahulian.livecore.context;

public interface LiveRoom {

    void sendGift(float money, int type);

    void quitRoom();
}
