// Stand-in for the live class audio/video SDK (com.ixtavan.baijiashilian.liveplayer), a native engine that no
// registry serves. There is no live service here: streams opened or published are reported failed.
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class LivePlayer {

    public interface LivePlayerListener {
        void onStreamVideoSizeChanged(int streamId, int width, int height);

        void onAVConnectSuccess(int streamId);

        void onAVConnectFailed(int streamId);

        void onAVPlaySuccess(int streamId);

        void onAVPlayFailed(int streamId);

        void onAVPlayLag(int streamId, int blockCounter);

        void onAVPlaySwitch(int streamId);

        void onAVSpeechLevelReport(int speechLevel);

        void onOpenAudioRecordSuccess();

        void onOpenAudioRecordFailed(boolean noPermission);

        void onOpenCameraSuccess();

        void onOpenCameraFailed(boolean noPermission);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LivePlayerListener listener;
    private int nextStreamId = 1;
    private boolean videoAttached;

    public LivePlayer(Context context) {
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoView(SurfaceView view) {
    }

    public void setLocalUserId(int userId) {
    }

    /** Returns the new stream's id (above 0); the connection then fails on the main thread. */
    public int playAV(String url, boolean audioOnly, int identifier, String localAddress, int localPort) {
        final int id = nextStreamId++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAVConnectFailed(id);
                }
            }
        });
        return id;
    }

    public void playAVClose(int streamId) {
    }

    public void publishAV(String url, int userId, String streamName) {
    }

    public void publishAVClose() {
    }

    /** No microphone engine: reported failed (not a permission problem). */
    public void attachAudio() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpenAudioRecordFailed(false);
                }
            }
        });
    }

    public void detachAudio() {
    }

    /** No camera engine: reported failed (not a permission problem). */
    public void attachVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpenCameraFailed(false);
                }
            }
        });
    }

    public void detachVideo() {
        videoAttached = false;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void switchCamera() {
    }

    /** Null: no stream is playing. */
    public LivePlayerInfo getStreamInfo(int streamId) {
        return null;
    }

    public void playSetBufferingTime(long millis) {
    }

    public void playSetSwitchParams(int firstSwitchLimit, int firstSwitchOffset, int playSwitchLimit, int playSwitchOffset) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
