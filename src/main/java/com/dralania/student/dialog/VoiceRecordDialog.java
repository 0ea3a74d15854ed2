/*
 * Records a voice clip with VoiceRecorder, lets the user replay it, and uploads it through
 * FindTeacherApi, then hands the returned id and url to an OnRecordUploadListener. A status field
 * moves among four states (init, recording, normal, playing). The centre-image click listener
 * drives the transitions, and refreshUI maps each state to the visible controls and hint text. A
 * daemon Timer sends one-second ticks to recordTimeHandler, which counts down from the limit while
 * recording and counts up to recordTime during playback. The shared fields time, timer and
 * voiceFile link these steps, so a recording must be stopped with a positive length before it can
 * be played or sent.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FindTeacherApi;
import com.dralania.student.chat.RecordView;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.util.VoiceRecorder;
import com.dralania.student.view.CustemToast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordDialog extends Dialog {
    /**
     * Holds one of the RECORD_STATUS_* values; every click handler reads it to pick the next step.
     */
    private int status;

    private RecordView recordView;
    private TextView tvHint;
    private TextView tvTime;
    private ImageView imgClose;
    private ImageView imgPlay;
    private Button btnRerecord;
    private Button btnSend;

    private VoiceRecorder voiceRecorder;
    /**
     * Seconds shown in tvTime: counts down from MAX_RECORD_TIME while recording, and counts up
     * from 0 to recordTime while playing.
     */
    private int time;
    private File voiceFile;
    /**
     * Length returned by voiceRecorder.stopRecording(); a value above zero is what marks voiceFile
     * as usable.
     */
    private int recordTime;

    private static final int RECORD_STATUS_INIT = 0;
    private static final int RECORD_STATUS_RECORDING = 1;
    private static final int RECORD_STATUS_NORMAL = 2;
    private static final int RECORD_STATUS_PLAYING = 3;

    private static final int MESSAGE_TYPE_COUNT_DOWN = 0;
    private static final int MESSAGE_TYPE_COUNT = 1;

    /**
     * A new Timer is made for each recording or playback, because a cancelled java.util.Timer
     * rejects further schedule calls.
     */
    private Timer timer;
    private TimerTask taskCountDown;
    private TimerTask taskCount;

    private AnimationDrawable animationDrawable;

    private OnRecordUploadListener onRecordUploadListener;
    private static final int DEFAULT_MAX_RECORD_TIME = 90;
    /**
     * Set once in the constructor; it caps the recording length and is the count-down's start
     * value.
     */
    private int MAX_RECORD_TIME;

    public VoiceRecordDialog(Context context, OnRecordUploadListener onRecordUploadListener, int maxTime) {
        super(context, R.style.MyTheme_Dialog);
        this.onRecordUploadListener = onRecordUploadListener;
        // For example, maxTime 0 or -5 gives 90 seconds, and maxTime 60 gives 60.
        if (maxTime <= 0) {
            MAX_RECORD_TIME = DEFAULT_MAX_RECORD_TIME;
        } else {
            MAX_RECORD_TIME = maxTime;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_record);
        // Taps outside the dialog are ignored so a stray touch doesn't end a recording in
        // progress.
        setCanceledOnTouchOutside(false);
        // Stops the screen from timing out during a recording or playback that can last up to
        // MAX_RECORD_TIME seconds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        recordView = (RecordView) findViewById(R.id.dialog_voice_record_view);
        tvHint = (TextView) findViewById(R.id.dialog_voice_record_hint);
        tvTime = (TextView) findViewById(R.id.dialog_voice_record_time);
        imgClose = (ImageView) findViewById(R.id.dialog_voice_record_close);
        imgPlay = (ImageView) findViewById(R.id.dialog_voice_record_volume_img);
        btnRerecord = (Button) findViewById(R.id.dialog_voice_record_retry);
        btnSend = (Button) findViewById(R.id.dialog_voice_record_send);
        recordView.setBgColor(getContext().getResources().getColor(R.color.white));

        status = RECORD_STATUS_INIT;
        refreshUI();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voiceRecorder is assigned further down in initView, before any click can reach
                // this listener.
                if (voiceRecorder.isRecording()) {
                    voiceRecorder.discardRecording();
                }
                // Playback state is static on VoiceRecorder, not tied to the voiceRecorder
                // instance.
                if (VoiceRecorder.isPlaying()) {
                    stopPlayVoice();
                }
                dismiss();
            }
        });
        recordView.setOnCenterImageClickListener(new RecordClickListener());
        voiceRecorder = new VoiceRecorder(getContext());
        btnRerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceRecorder.isPlaying()) {
                    stopPlayVoice();
                }
                // Back in INIT, refreshUI resets time to MAX_RECORD_TIME and hides send and
                // re-record; voiceFile is not cleared until the next stop sets it again.
                status = RECORD_STATUS_INIT;
                refreshUI();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceRecorder.isPlaying()) {
                    stopPlayVoice();
                }
                // The progress dialog is dismissed in both the success and the failure callback.
                final ProcessDialogUtil pb = new ProcessDialogUtil(getContext());
                pb.show();
                // voiceFile is set only when stopRecording gets a positive length, and the send
                // button is visible only in the NORMAL and PLAYING states that follow it.
                FindTeacherApi.uploadAudio(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), voiceFile, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        pb.dismiss();

                        // The success object is cast to ResultModel, whose result supplies the id
                        // and url passed on.
                        ResultModel model = (ResultModel) obj;
                        onRecordUploadListener.onUpload(model.result.id, model.result.url);
                        // Dismissing detaches the window, so onDetachedFromWindow cancels the
                        // timer.
                        VoiceRecordDialog.this.dismiss();
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        // On failure the dialog stays open with the recording, so the user can
                        // press send again.
                        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                        pb.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Given to voiceRecorder.startRecording; each message's what value becomes the record view's
     * animation frame, and stopRecording later sends 0 to reset it.
     */
    private Handler micImageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            recordView.setAnim(msg.what);
        }
    };
    /**
     * Takes the ticks posted from the Timer's background thread and updates the views on the
     * looper of the thread that built the dialog.
     */
    private Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TYPE_COUNT_DOWN:
                    // With a limit of 90, the first tick shows 90 and leaves 89; the tick that
                    // shows 1 drops time to 0 and stops recording.
                    tvTime.setText(time + "\"");
                    tvTime.setTextColor(getContext().getResources().getColor(R.color.orange_n));
                    time--;
                    if (time == 0) {
                        // time is reset before stopRecording, which moves to NORMAL (time 0) or
                        // INIT (time at the limit).
                        time = MAX_RECORD_TIME;
                        CustemToast.makeBottomToast(getContext(), "语音最长" + MAX_RECORD_TIME+"秒哦", Toast.LENGTH_SHORT);
                        stopRecording();
                    }
                    break;
                case MESSAGE_TYPE_COUNT:
                    tvTime.setText(time + "\"");
                    // For example, with recordTime 5 the display shows 0, 1, … 5 and then stays at
                    // 5 until playback ends.
                    if (time != recordTime) {
                        time++;
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void stopRecording() {
        try {
            // Reached by a second tap or by the count-down hitting zero. Any exception is only
            // printed, and status keeps its old value.
            taskCountDown.cancel();
            timer.cancel();
            // tvTime shows this value with a seconds mark.
            recordTime = voiceRecorder.stopRecording();
            // After 500 ms, discards the recorder if it is still recording and no new recording
            // has started, then sends 0 to reset the mic animation.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (status != RECORD_STATUS_RECORDING && voiceRecorder.isRecording()) {
                        voiceRecorder.discardRecording();
                    }
                    micImageHandler.sendEmptyMessage(0);
                }
            }, 500);
            // A length of zero or less counts as no recording: voiceFile is cleared and the dialog
            // returns to INIT.
            if (recordTime > 0) {
                voiceFile = voiceRecorder.getFile();
                status = RECORD_STATUS_NORMAL;
            } else {
                voiceFile = null;
                status = RECORD_STATUS_INIT;
            }
            refreshUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the static player, restores the still icon if the animation is running, and ends the
     * count-up task and its timer; callers set status themselves.
     */
    private void stopPlayVoice() {
        VoiceRecorder.stopPlayVoice();
        // The icon holds the AnimationDrawable only after playback has started, hence the type
        // check.
        if (imgPlay.getDrawable() instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) imgPlay.getDrawable();
            animationDrawable.stop();
            imgPlay.setImageResource(R.drawable.ic_volume_3_n);
        }
        if (taskCount != null) {
            taskCount.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * INIT also resets time to the limit for the next count-down, and NORMAL resets it to 0 for
     * the next playback count-up.
     */
    private void refreshUI() {
        switch (status) {
            case RECORD_STATUS_INIT:
                imgPlay.setVisibility(View.INVISIBLE);
                tvTime.setVisibility(View.INVISIBLE);
                btnRerecord.setVisibility(View.INVISIBLE);
                btnSend.setVisibility(View.INVISIBLE);
                tvHint.setText("点击图标开始录音");
                tvHint.setVisibility(View.VISIBLE);
                recordView.setSpeechBg(getContext().getResources().getDrawable(
                        R.drawable.ic_record_or_n));
                time = MAX_RECORD_TIME;
                break;
            case RECORD_STATUS_RECORDING:
                imgPlay.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                btnRerecord.setVisibility(View.INVISIBLE);
                btnSend.setVisibility(View.INVISIBLE);
                tvHint.setText("再次点击停止录音");
                tvHint.setVisibility(View.VISIBLE);
                recordView
                        .setSpeechBg(getContext().getResources().getDrawable(
                                R.drawable.ic_recording_broadcast_n));
                break;
            case RECORD_STATUS_NORMAL:
                imgPlay.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                btnRerecord.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.INVISIBLE);
                recordView
                        .setSpeechBg(getContext().getResources().getDrawable(
                                R.drawable.ic_recording_pause_n));
                time = 0;
                tvTime.setText(recordTime + "\"");
                break;
            case RECORD_STATUS_PLAYING:
                imgPlay.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                btnRerecord.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.INVISIBLE);

                recordView
                        .setSpeechBg(getContext().getResources().getDrawable(
                                R.drawable.ic_recording_broadcast_n));
                break;

            default:
                break;
        }
    }

    /**
     * record lisener on recordimage
     */
    private class RecordClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (status) {
                case RECORD_STATUS_INIT:
                    // status is set before startRecording so the catch block can roll it back if
                    // starting fails.
                    status = RECORD_STATUS_RECORDING;
                    try {
                        // Drops any recording still open, for example one the delayed discard in
                        // stopRecording has not reached yet.
                        if (voiceRecorder.isRecording()) {
                            voiceRecorder.discardRecording();
                        }
                        voiceRecorder.startRecording(getContext(), micImageHandler);
                        time = MAX_RECORD_TIME;
                        timer = new Timer(true);
                        taskCountDown = new TimerTask() {

                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = MESSAGE_TYPE_COUNT_DOWN;
                                recordTimeHandler.sendMessage(message);
                            }
                        };
                        // The first tick runs at once, then one every 1000 ms.
                        timer.schedule(taskCountDown, 0, 1000);

                    } catch (Exception e) {
                        // If starting fails, the state, recorder, timer and task are rolled back,
                        // and the refreshUI after the switch shows the INIT layout again.
                        e.printStackTrace();
                        status = RECORD_STATUS_INIT;

                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (taskCountDown != null) {
                            taskCountDown.cancel();
                        }
                    }

                    break;
                case RECORD_STATUS_RECORDING:
                    stopRecording();
                    break;
                case RECORD_STATUS_NORMAL:
                    // Plays voiceFile with an animated icon, while a timer counts the shown
                    // seconds up to recordTime.
                    status = RECORD_STATUS_PLAYING;
                    imgPlay.setImageResource(R.drawable.anim_voice_dialog);
                    animationDrawable = (AnimationDrawable) imgPlay.getDrawable();
                    animationDrawable.start();
                    voiceRecorder.playVoice(voiceFile.getPath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback finishes, this returns to NORMAL, which shows
                            // recordTime again and resets time to 0.
                            status = RECORD_STATUS_NORMAL;
                            stopPlayVoice();
                            refreshUI();
                        }
                    });
                    timer = new Timer(true);
                    taskCount = new TimerTask() {

                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = MESSAGE_TYPE_COUNT;
                            recordTimeHandler.sendMessage(message);
                        }
                    };
                    timer.schedule(taskCount, 0, 1000);
                    refreshUI();
                    break;
                // A tap during playback stops it early.
                case RECORD_STATUS_PLAYING:
                    status = RECORD_STATUS_NORMAL;
                    stopPlayVoice();
                    refreshUI();
                    break;

                default:
                    break;
            }
            // The INIT branch doesn't call refreshUI itself, so this call is what shows the
            // recording layout after a tap in INIT.
            refreshUI();

        }

    }

    /**
     * When the dialog's window is detached, this stops playback and the count-down, and discards an
     * unfinished recording. Any exception from the recorder is ignored.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VoiceRecorder.isPlaying()) {
            stopPlayVoice();
        }
        if (timer != null) {
            timer.cancel();
        }
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Called once after a successful upload, just before the dialog dismisses itself.
     */
    public interface OnRecordUploadListener {
        public void onUpload(String id, String url);
    }
}
