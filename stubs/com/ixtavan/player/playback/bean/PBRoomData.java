// Stand-in for the playback SDK (com.ixtavan.player.playback), a video engine that no registry serves.
package com.ixtavan.player.playback.bean;

import java.io.Serializable;

public class PBRoomData implements Serializable {
    public long videoId;
    public String packageSignal;
    public String token;
}
