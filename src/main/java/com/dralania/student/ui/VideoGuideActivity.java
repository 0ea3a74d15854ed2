/*
 * First-run guide shown after the launcher. On API 23 (M) and above it plays a bundled video with
 * a mute toggle and a skip button, and reveals an animated experience-now button in the last two
 * seconds; below M it offers a single button. Every exit button opens MainActivity and closes this
 * screen, while back does nothing. The play position is kept across pause, resume and saved state,
 * and mVideoPlayer stays null until the video is prepared, which guards the playback calls.
 */
package com.dralania.student.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.dralania.student.R;
import com.dralania.student.ui.main.MainActivity;
import com.dralania.student.ui.view.videoview.ScalableVideoView;
import com.hk.sdk.common.ui.activity.StudentBaseActivity;
import com.hk.sdk.common.util.ViewQuery;

import java.io.IOException;

public class VideoGuideActivity extends StudentBaseActivity implements View.OnClickListener {

    private static final String TAG_VIDEO_POSITION = "com.dralania.student.GuideVideoPosition";

    ScalableVideoView mGuideVideoView; //视频播放控件
    ImageView mBtnAudioStatus;//静音按钮
    LottieAnimationView mBtnExperienceNow;//立即体验按钮

    private CountDownTimer mCountDownTimer;

    /**
     * Chosen once in onCreate from the API level, and read by initView, onResume and the restore
     * step.
     */
    private boolean mIsVideoGuide;

    private MediaPlayer mVideoPlayer;
    private int mVideoPosition;

    /**
     * Set when the video ends, so onResume does not start it again.
     */
    private boolean mVideoCompleted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsVideoGuide = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(VideoGuideActivity.this, R.color.resource_library_white)));
        super.onCreate(savedInstanceState);

        if (mIsVideoGuide) {
            // A fresh start keeps position 0. -1 marks a missing saved value, so only a stored
            // non-negative position is restored.
            if (savedInstanceState == null) {
                return;
            }
            int videoPosition = savedInstanceState.getInt(TAG_VIDEO_POSITION, -1);
            if (videoPosition >= 0)
                mVideoPosition = videoPosition;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGuideVideoView != null) {
            mGuideVideoView.release();
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }

        // The position is stored only if the video was playing; a finished video keeps the
        // position that the completion listener stored.
        if (mVideoPlayer != null && mGuideVideoView.isPlaying()) {
            mGuideVideoView.pause();
            mVideoPosition = mGuideVideoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes from the stored position only when the video is prepared, idle and not finished;
        // before preparation, the prepare callback starts playback instead.
        if (mIsVideoGuide && mVideoPlayer != null && !mGuideVideoView.isPlaying() && !mVideoCompleted) {
            //没有播放完，且不在播放，从暂停位置，开始播放
            startPlayVideo(mVideoPosition);
        }
    }

    @Override
    public void onBackPressed() {
        //返回无效
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_video_guide;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before preparation, so a restore at that point starts from zero.
        if (mVideoPlayer != null) {
            outState.putInt(TAG_VIDEO_POSITION, mGuideVideoView.getCurrentPosition());
        }
    }

    @Override
    protected void initView(ViewQuery query) {
        hideTitle();
        hideTitleBottomLine();
        // Each mode binds its own button ids; below M only student_btn_experience_now is wired.
        if (mIsVideoGuide) {
            mBtnExperienceNow = query.id(R.id.student_guide_btn_experience_now).view();
            mGuideVideoView = query.id(R.id.student_video_guide_player).view();
            mBtnAudioStatus = query.id(R.id.student_guide_btn_mute_play).view();
            query.id(R.id.student_guide_btn_skip_guide_video).clicked(this);
            query.id(R.id.student_guide_btn_experience_now).clicked(this);
            query.id(R.id.student_guide_btn_mute_play).clicked(this);

            setUpVideoView();
        } else {
            query.id(R.id.student_btn_experience_now).clicked(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void setUpVideoView() {
        try {
            mGuideVideoView.setRawData(R.raw.welcome_video);
            mGuideVideoView.setOnCompletionListener(mp -> {
                mVideoCompleted = true;
                mVideoPosition = mp.getCurrentPosition();
            });
            mGuideVideoView.prepare(mediaPlayer -> {
                mVideoPlayer = mediaPlayer;
                // Applies the mute toggle as it stood before preparation; a selected button means
                // muted.
                setVolume(mBtnAudioStatus.isSelected());

                int duration = mediaPlayer.getDuration();
                if (mCountDownTimer == null) {
                    // Built once per activity, running for the video length with 100 ms ticks.
                    mCountDownTimer = new CountDownTimer(duration, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // 视频剩余不足2秒时显示立即体验按钮
                            if (duration - mGuideVideoView.getCurrentPosition() < 2000 &&
                                    mBtnExperienceNow.getVisibility() != View.VISIBLE) {
                                // The visibility check makes this run once; it also hides skip and
                                // mute. With a 15,000 ms video, the button appears once the
                                // position passes 13,000 ms.
                                mBtnExperienceNow.setVisibility(View.VISIBLE);
                                mBtnExperienceNow.playAnimation();
                                viewQuery.id(R.id.student_guide_btn_skip_guide_video).gone();
                                mBtnAudioStatus.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    mCountDownTimer.start();
                }
                // Starts from the stored position, which is non-zero after a restore.
                startPlayVideo(mVideoPosition);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setVolume(boolean isMute) {
        // 0 mutes and 1 is full volume, on both channels.
        float volume = isMute ? 0 : 1;
        mVideoPlayer.setVolume(volume, volume);
    }

    private void changeAudioStatus() {
        boolean isSelected = mBtnAudioStatus.isSelected();
        // The button state flips even before preparation. The volume follows at once only if the
        // player exists; otherwise the prepare callback applies it.
        mBtnAudioStatus.setSelected(!isSelected);

        if (mVideoPlayer == null) {
            return;
        }

        setVolume(!isSelected);
    }

    private void startPlayVideo(int videoPosition) {
        if (mVideoPlayer == null) {
            return;
        }

        if (videoPosition > 0) {
            mGuideVideoView.seekTo(videoPosition);//从指定位置开始播放
        }

        mGuideVideoView.start();
        if (null != mCountDownTimer) {
            // Cancel then start reruns the timer from the full video length, not the time left.
            // The tick check reads the real position, so the button still appears on time.
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Skip and both experience buttons share the same exit.
        if (viewId == R.id.student_guide_btn_skip_guide_video
                || viewId == R.id.student_guide_btn_experience_now
                || viewId == R.id.student_btn_experience_now) {

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if (viewId == R.id.student_guide_btn_mute_play) {
            changeAudioStatus();
        }
    }

}
