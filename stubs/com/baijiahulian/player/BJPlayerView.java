// Stand-in for the BJ video player SDK's player view (com.baijiahulian.player.BJPlayerView), a video
// engine and renderer that no registry serves. It keeps what it is told, draws an empty surface and
// plays nothing: every play request ends in onError with ERROR_NO_PLAYER.
package com.baijiahulian.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;

import java.util.List;

public class BJPlayerView extends FrameLayout implements IPlayerTopContact.IPlayer, IPlayerCenterContact.IPlayer {
    public static final int ERROR_NO_PLAYER = -1;

    private final FrameLayout videoView;
    private OnPlayerViewListener listener;
    private IPlayerTopContact.TopView topView;
    private IPlayerCenterContact.CenterView centerView;
    private IPlayerBottomContact.BottomView bottomView;
    private VideoItem videoItem;
    private int definition;
    private int rate;
    private int orientation;
    private int position;
    private String videoPath;
    private boolean inBackground;

    public BJPlayerView(Context context) {
        this(context, null);
    }

    public BJPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new FrameLayout(context);
        videoView.addView(new SurfaceView(context));
        addView(videoView);
    }

    public void initPartner(long partnerId, int deployType) {
    }

    public void setOnPlayerViewListener(OnPlayerViewListener listener) {
        this.listener = listener;
    }

    public void setTopPresenter(IPlayerTopContact.TopView view) {
        topView = view;
        if (view != null) view.onBind(this);
    }

    public void setCenterPresenter(IPlayerCenterContact.CenterView view) {
        centerView = view;
        if (view != null) view.onBind(this);
    }

    public void setBottomPresenter(IPlayerBottomContact.BottomView view) {
        bottomView = view;
        if (view != null) view.onBind(this);
    }

    public void setVideoId(long videoId, String token, int definition) {
        videoItem = new VideoItem();
        videoItem.videoId = videoId;
        this.definition = definition;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setCustomSectionList(List<SectionItem> sections) {
    }

    public void setEnableNetWatcher(boolean enable) {
    }

    public void setHeadTailPlayMethod(int method) {
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    @Override
    public void setUserInfo(String userInfo) {
    }

    public FrameLayout getVideoView() {
        return videoView;
    }

    @Override
    public VideoItem getVideoItem() {
        return videoItem;
    }

    @Override
    public int getVideoDefinition() {
        return definition;
    }

    @Override
    public void setVideoDefinition(int definition) {
        this.definition = definition;
        if (listener != null) listener.onVideoDefinition(this, definition);
    }

    @Override
    public void setVideoRate(int rate) {
        this.rate = rate;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void playVideo() {
        fail();
    }

    @Override
    public void playVideo(boolean resume) {
        fail();
    }

    public void playVideo(int position) {
        this.position = position;
        fail();
    }

    private void fail() {
        if (centerView != null) centerView.showError(ERROR_NO_PLAYER, "视频播放服务不可用");
        if (listener != null) listener.onError(this, ERROR_NO_PLAYER);
    }

    @Override
    public void pauseVideo() {
        if (listener != null) listener.onPause(this);
    }

    public void pause() {
        pauseVideo();
    }

    @Override
    public void seekVideo(int position) {
        this.position = position;
        if (listener != null) listener.onSeekComplete(this, position);
    }

    @Override
    public void hideTopAndBottom() {
        if (centerView != null) centerView.onHide();
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void switchOrientation() {
        orientation = orientation == 0 ? 1 : 0;
        if (topView != null) topView.setOrientation(orientation);
        if (centerView != null) centerView.setOrientation(orientation);
        if (bottomView != null) bottomView.setOrientation(orientation);
    }

    /** True when the back press was used to leave full screen. */
    @Override
    public boolean onBackPressed() {
        if (orientation == 1) {
            switchOrientation();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }
}
