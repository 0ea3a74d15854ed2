// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.datasource;

public interface BizzListener {
    void onStart(DataSource.LoadingStateListener.BizzType type);

    void onFailed(DataSource.LoadingStateListener.BizzType type, int errorCode, String msg);

    void onPlayflowStart(PlayItem item, int count);
}
