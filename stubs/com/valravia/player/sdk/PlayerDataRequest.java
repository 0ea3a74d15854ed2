// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk;

import com.valravia.player.sdk.entity.AdInfo;
import com.valravia.player.sdk.entity.VideoInfo;

/** Where the player gets a video's addresses and its pause advert from. */
public abstract class PlayerDataRequest {
    public abstract VideoInfo fetchPlayDetail(String version);

    public AdInfo fetchPauseAdvert(String version) {
        return null;
    }
}
