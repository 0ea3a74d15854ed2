// Stand-in for the playback engine of the live class SDK (com.baijiahulian.avsdk.mediaplayer), a native player
// that no registry serves. It plays nothing: a source is refused, so nothing starts.
package com.baijiahulian.avsdk.mediaplayer;

import android.view.SurfaceView;

public class MediaPlayer {

    private MediaPlayerListener listener;
    private boolean paused;

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void _newPlayer() {
    }

    public void _setDisplay(SurfaceView view) {
    }

    /** False: no source can be opened without the engine. */
    public boolean setDataSource(String url, int type) {
        return false;
    }

    /** False: nothing is open, so nothing starts. */
    public boolean play() {
        return false;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekTo(int millis) {
    }

    public void reload(int millis) {
    }

    public void speedUp(float speed) {
    }

    public void close() {
    }

    public void onDestroy() {
        listener = null;
    }
}
