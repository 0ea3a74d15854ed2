// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    public int code;
    public String message;
    public String videoid;
    public int totalseconds;
    public int proxy;
    public VideoUrlResults media;
    public AdInfo ads;
}
