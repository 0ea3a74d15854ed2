/*
 * Drives an RTCPlayer, created with the context in the constructor, to play and publish rtmp
 * streams keyed by user id. playAV builds a URL from ip, port and userId, starts audio or
 * audio-plus-video playback and records the returned stream id in streamMap. playAVClose, the
 * pause and resume pair and the info getters look that id up again. Publishing takes two steps:
 * publishAV only stores the push URL, then attachAudio starts audio capture and pushes to it, and
 * detachAudio stops both. Errors reported by stream id through onPlayError are mapped back to the
 * user id and passed to the hosting MyWebViewActivity.
 */
package com.dralania.liveplayer;

import android.content.Context;
import android.view.SurfaceView;

import com.dralania.student.util.MyLog;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LivePlayer {
    private static final String TAG = "LivePlayer";

    private Context context = null;
    private RTCPlayer rtcPlayer = null;
    private SurfaceView videoView = null;

    /**
     * Maps a user id to its open play stream; only starts that returned a positive id are stored.
     */
    private Map<String, PlayStreamInfo> streamMap = new HashMap<String, PlayStreamInfo>();
    /**
     * Zero means no audio push is active; attachAudio sets it and detachAudio resets it.
     */
    private int publishStreamId = 0;
    private String publishUrl;
    /**
     * User id of the last stream started with video, the only one playVideoPause and
     * playVideoResume act on; "" when none.
     */
    private String streamHasVideo = "";
    private boolean playing = false;

    public LivePlayer(Context context) {
        this.context = context;
        rtcPlayer = new RTCPlayer(this);
        // After release sets rtcPlayer to null, methods that reach it throw NullPointerException.
        rtcPlayer.create(context);
    }

    public void release() {
        if(rtcPlayer!=null) {
            rtcPlayer.destroy();
            rtcPlayer = null;
        }
    }

    public void setVideoView(SurfaceView svVideo) {
        this.videoView = svVideo;
    }

    public void playVideo(int type, int mode, String streamName) {
        MyLog.d(TAG, "playVideo, mode=" +type + ",av=" + mode + ",url=" + streamName);
    }

    public void playAudio(int type, String streamName) {
        MyLog.d(TAG, "playAudio, mode=" + type + ",url=" + streamName);
    }

    public void playVideoClose(int type, String streamName) {
        MyLog.d(TAG, "playVideoClose, mode=" + type + ",url=" + streamName);
    }

    public void playAudioClose(int type, String streamName) {
        MyLog.d(TAG, "playAudioClose, mode=" + type + ",url=" + streamName);
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void playAV(String userId, String ip, int port, int audio_only) {
        String streamName = "rtmp://" + ip + ":" + port + "/mgclient/" + userId;
        MyLog.d(TAG, "playAV, url=" + streamName);
        int mode = 0;
        /*
            1=audio
            2=video
	        3=audio+video
	     */
        if(audio_only==0) {
            // Zero requests audio and video as combined flag bits and makes this user the
            // pause/resume target; any other value plays audio only.
            mode = RTCPlayer.kRTCMediaTypeAudio | RTCPlayer.kRTCMediaTypeVideo;
            streamHasVideo = userId;
        } else {
            mode = RTCPlayer.kRTCMediaTypeAudio;
        }

        // A stream already open for this user is stopped first. Only a positive id counts as
        // started; otherwise nothing is stored, and playing tells whether other streams remain.
        PlayStreamInfo oldInfo = streamMap.remove(userId);
        if(oldInfo!=null && oldInfo.id>0) {
            rtcPlayer.playMediaStop(oldInfo.id);
        }
        int playStreamId = rtcPlayer.playMediaStart(streamName, mode);
        if(playStreamId>0) {
            if((mode&RTCPlayer.kRTCMediaTypeVideo)!=0) {
                // Attaches whatever view setVideoView last stored, null if it was never called.
                rtcPlayer.playSetVideoDisplay(playStreamId, videoView);
            }
            streamMap.put(userId, new PlayStreamInfo(streamName, playStreamId, mode));
        }
        // Recomputed even when the start fails, because any earlier stream for this user was
        // already removed.
        this.playing = !streamMap.isEmpty();
    }

    public void playAVClose(String userId) {
        // Unknown user ids are ignored.
        if(streamMap.containsKey(userId)) {
            int playStreamId = streamMap.get(userId).id;
            if(playStreamId>0) {
                rtcPlayer.playMediaStop(playStreamId);
            }
            streamMap.remove(userId);
            // The match ignores case, so closing "ABC" also clears a video owner stored as "abc".
            if(streamHasVideo.equalsIgnoreCase(userId)) {
                streamHasVideo = "";
            }
            this.playing = !streamMap.isEmpty();
        }
    }

    public void publishAV(String userId, String ip, int port) {
        publishUrl = "rtmp://" + ip + ":" + port + "/mgclient/" + userId;
    }

    public void publishAVClose() {
        publishUrl = null;
    }

    public void attachAudio() {
        // Capture starts even without a publish URL; pushing begins only when publishAV ran first.
        rtcPlayer.captureAudioStart();

        if(publishUrl!=null) {
            publishStreamId = rtcPlayer.pushAudioStart(publishUrl);
        }
    }

    public void detachAudio() {
        rtcPlayer.captureAudioStop();

        // Resetting to 0 makes a second detachAudio skip the push stop.
        if(publishStreamId>0) {
            rtcPlayer.pushAudioStop(publishStreamId);
            publishStreamId = 0;
        }
    }

    public void playVideoPause() {
        String userId= streamHasVideo;
        if(streamMap.containsKey(userId)) {
            int playStreamId = streamMap.get(userId).id;
            if(playStreamId>0) {
                rtcPlayer.playVideoPause(playStreamId);
            }
        }
    }

    public void playVideoResume() {
        String userId= streamHasVideo;
        if(streamMap.containsKey(userId)) {
            int playStreamId = streamMap.get(userId).id;
            if(playStreamId>0) {
                rtcPlayer.playVideoResume(playStreamId);
            }
        }
    }

    public LivePlayerInfo getPlayInfo(int mode, String userId) {
        MyLog.d(TAG, "getPlayInfo av=" + mode + ",streamName=" + userId);

        if(streamMap.containsKey(userId)) {
            int playStreamId = streamMap.get(userId).id;
            if(playStreamId>0) {
                // Returns null when the user has no stored stream; the mode argument is only
                // logged.
                return (LivePlayerInfo) rtcPlayer.getLivePlayInfo(playStreamId);
            }
        }
        return null;
    }

    public LivePlayerInfo getStreamInfo(String streamName) {
        // streamName is looked up as a streamMap key, that is, the userId given to playAV.
        if(streamMap.containsKey(streamName)) {
            int playStreamId = streamMap.get(streamName).id;
            if(playStreamId>0) {
                return (LivePlayerInfo) rtcPlayer.getLivePlayInfo(playStreamId);
            }
        }
        return null;
    }

    private class PlayStreamInfo {
        String url;
        int id;
        /**
         * Holds the media flag bits passed to playMediaStart.
         */
        int type;
        public PlayStreamInfo(String url, int id, int type) {
            this.url = url;
            this.id = id;
            this.type = type;
        }
    }

    /**
     * Scans linearly and returns the first user id whose stored stream id matches, or null.
     */
    private Object findStreamId(int playStreamId) {
        Object foundKey = null;
        Iterator mapKeys = streamMap.keySet().iterator();
        while(mapKeys.hasNext()){
            Object key = mapKeys.next();
            int id = streamMap.get(key).id;
            if(playStreamId==id) {
                foundKey = key;
                break;
            }
        }
        return foundKey;
    }

    public void onPlayError(int playStreamId) {
        Object foundKey = findStreamId(playStreamId);
        // Unknown ids are ignored; the context is cast to MyWebViewActivity, so any other context
        // throws ClassCastException here.
        if(foundKey!=null) {
            ((MyWebViewActivity)context).onPlayMediaErrorHandler(foundKey.toString());
        }
    }
}
