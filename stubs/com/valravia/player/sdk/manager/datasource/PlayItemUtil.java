// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.datasource;

import com.valravia.player.sdk.entity.PlayItemBuilder;

public class PlayItemUtil {
    public static PlayItem valueOf(PlayItemBuilder builder) {
        return builder.localPath != null ? new URIPlayItem(builder.localPath, builder.index) : new PlayItem(builder);
    }
}
