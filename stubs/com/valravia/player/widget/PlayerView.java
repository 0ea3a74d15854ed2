// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
// The view shows an empty black area and a logo; see VideoPlayer for what playing does.
package com.valravia.player.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.player.sdk.PlayerMonitor;
import com.valravia.player.sdk.VideoPlayer;
import com.valravia.player.widget.layout.PlayerControllerClickListener;
import com.valravia.player.widget.model.StemFrom;

public class PlayerView extends FrameLayout {

    public interface OnPrePlayListener {
        boolean onPrePlay();
    }

    public interface OnScreenChangeListener {
        void onScreenChange(boolean fullScreen);

        default void onShare() {
        }

        default void onCollect(boolean collect) {
        }

        default void onIndex(int index) {
        }

        default void onClickPlay() {
        }
    }

    /** The course a video belongs to, shown in the full screen title. */
    public static class CourseInfo {
        public String courseName, courseNumber, teacherName, teacherNumber, orgName, orgNumber;

        public void setCourse(String name, String number) {
            courseName = name;
            courseNumber = number;
        }

        public void setTeacher(String name, String number) {
            teacherName = name;
            teacherNumber = number;
        }

        public void setOrgnization(String name, String number) {
            orgName = name;
            orgNumber = number;
        }
    }

    private final VideoPlayer videoPlayer = new VideoPlayer();
    private final ImageView logo;
    private PlayerControllerClickListener controllerClickListener;
    private OnPrePlayListener prePlayListener;
    private OnScreenChangeListener screenChangeListener;
    private CourseInfo courseInfo;
    private StemFrom stemFrom;
    private boolean fullScreen;
    private boolean collect;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(Activity activity) {
        init(activity, false);
    }

    public void init(Activity activity, boolean offline) {
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public ImageView getLogoImageView() {
        return logo;
    }

    public void setPlayerStateListener(PlayerMonitor monitor) {
        videoPlayer.setMonitor(monitor);
    }

    public void setControllerClickListener(PlayerControllerClickListener listener) {
        controllerClickListener = listener;
    }

    public void setOnPrePlayListener(OnPrePlayListener listener) {
        prePlayListener = listener;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        screenChangeListener = listener;
    }

    public void setCourseInfo(CourseInfo info) {
        courseInfo = info;
    }

    public void setStemFrom(StemFrom stemFrom) {
        this.stemFrom = stemFrom;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (screenChangeListener != null) screenChangeListener.onScreenChange(fullScreen);
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void autoPlayNextItem(boolean auto) {
    }

    public void setMarqueeText(String text, boolean show) {
    }

    public void setNextDisable(boolean disable) {
    }

    public void setDefinitionDisable(boolean disable) {
    }

    public void setHideCollect(boolean hide) {
    }

    public void setHideShare(boolean hide) {
    }

    public void showSpeedSwitch(boolean show) {
    }

    public void resetPlaySpeed() {
    }

    public void reportPlayDuration() {
    }

    public void onResume() {
    }

    public void onPause() {
        videoPlayer.pause();
    }

    public void onStop() {
        videoPlayer.stop();
    }

    public void onDestroy() {
        videoPlayer.setMonitor(null);
    }
}
