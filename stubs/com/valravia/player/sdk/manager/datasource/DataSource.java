// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.datasource;

public class DataSource {

    public interface LoadingStateListener {
        enum BizzType {
            VIDEO_URL, LOCAL
        }
    }
}
