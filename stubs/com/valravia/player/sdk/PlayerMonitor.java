// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk;

import com.valravia.player.sdk.entity.PlayItemBuilder;

/** Player state callbacks; each does nothing unless overridden. */
public abstract class PlayerMonitor {
    public void onPreparing() {
    }

    public void onPrepared() {
    }

    public void onPlay() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onComplete() {
    }

    public void onStartLoading() {
    }

    public void onLoadSuccess() {
    }

    public void onLoadFail(LoadFailure fail, int filterCode, String failMessage) {
    }

    public void onError(PlayerError error) {
    }

    public void onBuffering(int percent, boolean isBuffering, int speedKBytes) {
    }

    public void onBufferingSize(int percent) {
    }

    public void onProgressUpdated(int currentTime, int totalTime) {
    }

    public void onPlayItemChanged(PlayItemBuilder builder, int position) {
    }

    public void onPlayOver(PlayItemBuilder builder) {
    }

    public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
    }

    public void onShowPauseAdvert() {
    }

    public void onPausedAdvertShown() {
    }

    public void onDismissPauseAdvert() {
    }

    public void onDecodeChanged(boolean softStatus, int number, int plumping) {
    }

    public void onDefinitionChanged() {
    }

    public void onSkipHeader() {
    }

    public void onSkipTail() {
    }

    public void onVideoClick() {
    }
}
