package com.baijiahulian.hermes.kit.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.baijiahulian.commonutils.filemanager.BJFileManager;

import java.io.File;

/**
 * Records a voice message (AMR) into the app's /audio/ folder. While recording, micHandler gets
 * the loudness as a level 0-4 five times a second; at 60 seconds the recording stops by itself and
 * handler gets message 0 (send it); a recording that cannot start gives handler message 4.
 */
public class AudioRecorder {
    public static final int MAX_SECONDS = 60;

    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean recording;
    private Handler handler;
    private Handler micHandler;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            int amplitude = recorder.getMaxAmplitude();
            micHandler.sendEmptyMessage(Math.min(4, amplitude * 5 / 32768));
            handler.postDelayed(this, 200);
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            stopRecording();
            handler.sendEmptyMessage(0);
        }
    };

    public void startRecording(Context context, Handler handler, Handler micHandler) {
        this.handler = handler;
        this.micHandler = micHandler;
        recorder = new MediaRecorder();
        try {
            file = BJFileManager.getInstance(context).getFile("/audio/" + System.currentTimeMillis() + ".amr", true);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            handler.sendEmptyMessage(4);
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        handler.postDelayed(volumeTask, 200);
        handler.postDelayed(timeoutTask, MAX_SECONDS * 1000L);
    }

    public boolean isRecording() {
        return recording;
    }

    /** Ends the recording and gives its length in whole seconds (0 when it was too short to keep). */
    public int stopRecording() {
        if (!recording) return 0;
        recording = false;
        handler.removeCallbacks(volumeTask);
        handler.removeCallbacks(timeoutTask);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
            recorder.release();
            recorder = null;
            file.delete();
            return 0;
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        return Math.min(seconds, MAX_SECONDS);
    }

    /** Ends the recording and deletes it. */
    public void discardRecording() {
        if (recording) stopRecording();
        if (file != null) file.delete();
    }

    public String getFile() {
        return file == null ? null : file.getAbsolutePath();
    }
}
