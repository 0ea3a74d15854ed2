// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.datasource;

import com.valravia.player.sdk.base.api.PlayerClient;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.manager.PlayDataParams;
import com.valravia.player.sdk.manager.PlayInfo;

/**
 * A video to play or download. Without the player service its addresses cannot be had:
 * requestVideoUrl reports a failure to the listener and answers false.
 */
public class PlayItem {
    protected final PlayItemBuilder builder;
    private final PlayInfo playInfo = new PlayInfo();

    public PlayItem(PlayItemBuilder builder) {
        this.builder = builder;
    }

    public boolean requestVideoUrl(BizzListener listener, String host, PlayerClient client, PlayDataParams params) {
        if (listener != null) {
            listener.onStart(DataSource.LoadingStateListener.BizzType.VIDEO_URL);
            listener.onFailed(DataSource.LoadingStateListener.BizzType.VIDEO_URL, -1, "播放服务不可用");
        }
        return false;
    }

    public PlayInfo createPlayInfo() {
        return playInfo;
    }
}
