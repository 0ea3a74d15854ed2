// Stand-in for the playback SDK (com.ixtavan.player.playback), a video engine that no registry serves.
package com.ixtavan.player.playback.bean;

import com.google.gson.annotations.SerializedName;

public class Data {
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public PBRoomData roomData;
}
