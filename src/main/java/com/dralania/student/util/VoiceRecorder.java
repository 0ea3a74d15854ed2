/*
 * Records microphone audio to a timestamped MP3 in the cache directory and plays single MP3 files,
 * downloading a remote voice into one cached local file first. startRecording arms a timeout
 * message on the caller's handler and also hands that handler to the recorder. stopRecording and
 * discardRecording cancel the timeout and need startRecording to have run first. Playback goes
 * through one static MediaPlayer shared by every instance, so starting any voice stops or releases
 * whatever played before. cur_url remembers which URL the cached file holds, so replaying the same
 * URL skips the download.
 */
package com.dralania.student.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.baijiahulian.common.mp3rec.RecMicToMp3;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.filesystem.StorageUtils;
import com.dralania.student.view.CustemToast;

import java.io.File;
import java.util.Date;

public class VoiceRecorder {

    /**
     * Recording limit in seconds; startRecording turns it into 180 * 1000 = 180000 ms for the
     * timeout message.
     */
    public static final int   MAX_LENGTH = 180;
    /**
     * What the handler receives when the limit passes; each stop path removes it so a finished
     * recording gets no late timeout.
     */
    public static final int   DELAY_CODE = 0;

    private RecMicToMp3       mRecorder;
    private long              mStartTime;
    private Handler           mHandler;
    private File              mFile;
    private Context           activity;
    /**
     * URL whose audio is in the cached voice.mp3; set only after a successful download, so a
     * failed download is tried again on the next call.
     */
    private String            cur_url;
    public boolean            hasLoadVoice = false;
    /**
     * Static, so all instances share one player; null when nothing is prepared.
     */
    private static MediaPlayer mPlayer;

    public VoiceRecorder(Context activity) {
        this.activity = activity;
    }

    public void startRecording(Context activity, Handler handler) {
        mHandler = handler;
        // Scheduled before the recorder starts; both catch blocks remove it again so a failed
        // start leaves no pending timeout.
        mHandler.sendEmptyMessageDelayed(DELAY_CODE, MAX_LENGTH * 1000);
        try {
            File path = new File(StorageUtils.getCachePath() + "/.education" + File.separator + ".videos/");
            // Epoch milliseconds keep each recording's file name distinct between calls.
            mFile = new File(path, "wenda_" + new Date().getTime() + ".mp3");
            Log.e("file", mFile.getAbsolutePath());
            mRecorder = new RecMicToMp3(mFile.getAbsolutePath(), 8000);
            mRecorder.setHandle(mHandler);
            mRecorder.start();
            // Taken after start() returns; stopRecording measures the length from here.
            mStartTime = System.currentTimeMillis();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CustemToast.makeBottomToast(activity, "录音失败", Toast.LENGTH_SHORT);
            handler.removeMessages(DELAY_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            handler.removeMessages(DELAY_CODE);
        }
    }

    public boolean isRecording() {
        if (mRecorder != null) {
            return mRecorder.isRecording();
        } else {
            return false;
        }

    }

    /**
     * Returns whole seconds since start, truncated, so 4999 ms gives 4. Needs a prior successful
     * startRecording, since mHandler and mRecorder are used without null checks.
     */
    public int stopRecording() {
        mHandler.removeMessages(DELAY_CODE);
        mRecorder.stop();
        System.out.println("@@@@@stopRecording  ");
        return (int) ((System.currentTimeMillis() - mStartTime) / 1000);
    }

    /**
     * Stops first and then deletes the file, but mFile keeps its path, so getFile still returns it
     * afterwards.
     */
    public void discardRecording() {
        mHandler.removeMessages(DELAY_CODE);
        stopRecording();
        mFile.delete();
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Stops a voice already playing, then plays from the cache if url matches cur_url, or
     * downloads it first. url must be non-null because url.equals is called on it. Every URL
     * shares voice.mp3, so a new URL overwrites the previous cached voice.
     */
    public void playVoiceFromUrl(final String url) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlayVoice();
        }
        if (!url.equals(cur_url)) {
            // The directory is the files path with questionVoice appended directly, and the play
            // calls rebuild that same string so they open the file just downloaded.
            final File dir = new File(activity.getFilesDir() + "questionVoice");
            dir.mkdir();
            final File localFile = new File(dir, "voice.mp3");
            CustemToast.makeBottomToast(activity, "正在下载语音...", Toast.LENGTH_SHORT);
            DownloadApi.download(activity, url, localFile, new ApiListener() {
                @Override
                public void onSuccess(Object obj, String response) {
                    CustemToast.makeBottomToast(activity, "下载完毕", Toast.LENGTH_SHORT);
                    cur_url = url;
                    playVoice(activity.getFilesDir() + "questionVoice" + "/voice.mp3");
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    CustemToast.makeBottomToast(activity, "下载失败", Toast.LENGTH_SHORT);
                }
            });
        } else {
            playVoice(activity.getFilesDir() + "questionVoice" + "/voice.mp3");
        }
    }

    /**
     * Same flow as the one-argument form, but the caller's completion listener is passed on to
     * playVoice.
     */
    public void playVoiceFromUrl(final String url,final MediaPlayer.OnCompletionListener listener) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlayVoice();
        }
        if (!url.equals(cur_url)) {
            final File dir = new File(activity.getFilesDir() + "questionVoice");
            dir.mkdir();
            final File localFile = new File(dir, "voice.mp3");
            CustemToast.makeBottomToast(activity, "正在下载语音...", Toast.LENGTH_SHORT);
            DownloadApi.download(activity, url, localFile, new ApiListener() {
                @Override
                public void onSuccess(Object obj, String response) {
                    CustemToast.makeBottomToast(activity, "下载完毕", Toast.LENGTH_SHORT);
                    cur_url = url;
                    playVoice(activity.getFilesDir() + "questionVoice" + "/voice.mp3", listener);
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    CustemToast.makeBottomToast(activity, "下载失败", Toast.LENGTH_SHORT);
                }
            });
        } else {
            playVoice(activity.getFilesDir() + "questionVoice" + "/voice.mp3",listener);
        }
    }

    /**
     * Does nothing when the file is missing. Any earlier player is stopped or released first, then
     * a new one is prepared synchronously and started on the ring stream with the speakerphone on.
     */
    public void playVoice(String path) {
        File f = new File(path);
        if (f.exists()) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                stopPlayVoice();
            } else if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mPlayer = new MediaPlayer();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing and nulling here means the following stopPlayVoice call finds
                        // no player and does nothing.
                        mPlayer.release();
                        mPlayer = null;
                        stopPlayVoice();
                    }

                });
                mPlayer.start();
            } catch (Exception e) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Unlike the one-argument form, the caller's listener replaces the built-in one, so the player
     * is not released on completion; the next playVoice call releases it through the not-playing
     * branch.
     */
    public void playVoice(String path,MediaPlayer.OnCompletionListener listener) {
        File f = new File(path);
        if (f.exists()) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                stopPlayVoice();
            } else if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mPlayer = new MediaPlayer();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPlayer.setOnCompletionListener(listener);
                mPlayer.start();
            } catch (Exception e) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Acts only while playing; a player that finished or never started is left for playVoice to
     * release.
     */
    public static void stopPlayVoice() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

}
