package com.baijiahulian.common.mp3rec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dralania.common.app.mp3rec.LameUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into an mp3 file: PCM from AudioRecord, encoded by LameUtil (the native
 * lame library). A recording that cannot be made (no microphone, no library) ends at once, and
 * isRecording turns false; the owner's handler (setHandle) gets no messages from it.
 */
public class RecMicToMp3 {

    private final String filePath;
    private final int sampleRate;
    private Handler handler;
    private volatile boolean recording;
    private volatile Thread worker;

    public RecMicToMp3(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        if (recording) {
            return;
        }
        final Thread previous = worker;
        Thread next = new Thread(new Runnable() {
            @Override
            public void run() {
                while (previous != null && previous.isAlive()) {
                    try {
                        previous.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                record();
            }
        });
        worker = next;
        recording = true;
        next.start();
    }

    public void stop() {
        recording = false;
    }

    private void record() {
        AudioRecord audioRecord = null;
        FileOutputStream out = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minSize <= 0) {
                throw new IllegalStateException("no recording at " + sampleRate);
            }
            short[] buffer = new short[sampleRate * 2 * 5];
            byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, buffer.length * 2));
            LameUtil.init(sampleRate, 1, sampleRate, 32, 7);
            out = new FileOutputStream(filePath);
            audioRecord.startRecording();
            while (recording && worker == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, minSize / 2);
                if (read < 0) {
                    throw new IllegalStateException("read " + read);
                }
                int encoded = LameUtil.encode(buffer, buffer, read, mp3buffer);
                if (encoded > 0) {
                    out.write(mp3buffer, 0, encoded);
                }
            }
            int flushed = LameUtil.flush(mp3buffer);
            if (flushed > 0) {
                out.write(mp3buffer, 0, flushed);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (worker == Thread.currentThread()) {
                recording = false;
            }
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
            try {
                LameUtil.close();
            } catch (Throwable ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
