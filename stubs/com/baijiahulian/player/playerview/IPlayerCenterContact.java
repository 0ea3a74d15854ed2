// Stand-in for the BJ video player SDK's center panel contract (com.baijiahulian.player), which no
// registry serves.
package com.baijiahulian.player.playerview;

import com.baijiahulian.player.bean.VideoItem;

public interface IPlayerCenterContact {

    interface IPlayer extends IPlayerBottomContact.IPlayer {
        void hideTopAndBottom();

        VideoItem getVideoItem();

        int getVideoDefinition();

        void setVideoDefinition(int definition);

        int getWidth();

        int getHeight();

        int getMeasuredWidth();

        void setUserInfo(String userInfo);
    }

    interface CenterView {
        void onBind(IPlayer player);

        void showProgressSlide(int delta);

        void showVolumeSlide(int volume, int maxVolume);

        void showBrightnessSlide(int brightness);

        void showLoading(String message);

        void dismissLoading();

        void onShow();

        void onHide();

        void showError(int what, int extra);

        void showError(int code, String message);

        void showWarning(String warning);

        void onVideoInfoLoaded(VideoItem videoItem);

        boolean onBackTouch();

        void setOrientation(int orientation);

        boolean isDialogShowing();

        default void updateDefinition() {
        }
    }
}
