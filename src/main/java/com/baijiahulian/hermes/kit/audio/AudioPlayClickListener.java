package com.baijiahulian.hermes.kit.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.models.IMAudioMessageBody;

import java.io.File;
import java.io.IOException;

/**
 * Plays a voice message when its bubble is tapped; one voice plays at a time (tapping the one that
 * plays stops it). A received voice is marked played. The voice icon shows "selected" while it plays.
 */
public class AudioPlayClickListener implements View.OnClickListener {
    public static boolean isPlaying;
    public static AudioPlayClickListener mCurrentListener;

    private final IMMessage message;
    private final ImageView voiceView;
    private final ImageView statusView;
    private final BaseAdapter adapter;
    private MediaPlayer player;

    public AudioPlayClickListener(IMMessage message, ImageView voiceView, ImageView statusView, BaseAdapter adapter) {
        this.message = message;
        this.voiceView = voiceView;
        this.statusView = statusView;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying && mCurrentListener != null) {
            boolean same = mCurrentListener.message == message;
            mCurrentListener.stopPlayAudio();
            if (same) return;
        }
        IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
        if (body == null) return;
        String source = body.getFile() != null && new File(body.getFile()).exists() ? body.getFile() : body.getUrl();
        if (TextUtils.isEmpty(source)) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayAudio();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
            return;
        }
        isPlaying = true;
        mCurrentListener = this;
        if (voiceView != null) voiceView.setSelected(true);
        if (message.getPlayed() == 0) {
            message.setPlayed(1);
            message.update();
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void stopPlayAudio() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        if (voiceView != null) voiceView.setSelected(false);
        isPlaying = false;
        if (mCurrentListener == this) mCurrentListener = null;
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
