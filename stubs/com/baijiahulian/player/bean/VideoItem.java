// Stand-in for the BJ video player SDK's video bean (com.baijiahulian.player), which no registry serves.
package com.baijiahulian.player.bean;

import java.io.Serializable;

public class VideoItem implements Serializable {
    public long videoId;
    public PlayInfo playInfo;

    /** The addresses of a video in each definition; null where there is none. */
    public static class PlayInfo implements Serializable {
        public DefinitionItem low;
        public DefinitionItem high;
        public DefinitionItem superHD;
    }

    public static class DefinitionItem implements Serializable {
        public String url;
    }
}
