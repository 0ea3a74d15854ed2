// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.entity;

import java.io.Serializable;

public class VideoUrlBean implements Serializable {
    public PlayUrl play_url;
    public long size;
}
