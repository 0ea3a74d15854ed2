// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.strategy;

import com.valravia.player.sdk.manager.MediaResource;

public class Result {
    public MediaResource mMediaResource = new MediaResource();
    public long size;
    public String message;

    public Result() {
    }

    public Result(String message) {
        this.message = message;
    }
}
