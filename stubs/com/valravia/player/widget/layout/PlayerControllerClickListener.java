// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.widget.layout;

import com.valravia.player.widget.model.VodPlayHistory;

/** Taps on the player's controls; each does nothing unless overridden. */
public abstract class PlayerControllerClickListener {
    public void onBack() {
    }

    public void onClickPlay() {
    }

    public void onCollect(boolean collect) {
    }

    public void onShare() {
    }

    public void onIndex(int index) {
    }

    public void onPlayHistroy(int position) {
    }

    public void onPlayHistoryPos(VodPlayHistory playHistory) {
    }

    public void onStatisticsEvent(String eventId) {
    }

    public void onHublleClickEvent() {
    }

    public void onHubleEvent() {
    }
}
