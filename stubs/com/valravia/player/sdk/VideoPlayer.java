// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
// VideoPlayer keeps the play list and position it is given but plays nothing: play requests end in the
// monitor's onError with ERROR_NO_PLAYER.
package com.valravia.player.sdk;

import android.app.Activity;

import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.manager.PlayDataParams;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayer {
    public static final int ERROR_NO_PLAYER = -1;

    private static PlayDataParams sParams;

    private final List<PlayItemBuilder> items = new ArrayList<>();
    private int current;
    private int historyPosition = -1;
    private PlayerMonitor monitor;
    private PlayerDataRequest dataRequest;
    private PlayerLocalData localData;

    public static void init(Activity activity, PlayDataParams params, boolean debug) {
        sParams = params;
    }

    public void setMonitor(PlayerMonitor monitor) {
        this.monitor = monitor;
    }

    public void setDataSource(List<PlayItemBuilder> list, int position) {
        items.clear();
        if (list != null) items.addAll(list);
        current = position;
    }

    public List<PlayItemBuilder> getVideoList() {
        return items;
    }

    public PlayItemBuilder getCurrentItem() {
        return current >= 0 && current < items.size() ? items.get(current) : null;
    }

    public void setHistoryPosition(int position) {
        historyPosition = position;
    }

    public void setPlayerDataRequest(PlayerDataRequest request) {
        dataRequest = request;
    }

    public void setPlayerLocalData(PlayerLocalData data) {
        localData = data;
    }

    public void setPlayerScreenPercent(int width, int height) {
    }

    public void playIndex(int index) {
        current = index;
        play();
    }

    public void play() {
        if (monitor != null) monitor.onError(new PlayerError(ERROR_NO_PLAYER, "视频播放服务不可用"));
    }

    public void playOrPause() {
        play();
    }

    public void pause() {
    }

    public void stop() {
        if (monitor != null) monitor.onStop();
    }

    public void stop(boolean keepState) {
        stop();
    }

    public boolean isPause() {
        return true;
    }

    public boolean isPlaybackState() {
        return false;
    }

    public boolean isAdvertInPlayback() {
        return false;
    }

    public int getCurrentPosition() {
        return Math.max(historyPosition, 0);
    }

    public int getDuration() {
        return 0;
    }

    public int getDurationByCurrentItem() {
        return 0;
    }
}
