// Stand-in for the BJ video player SDK's bottom bar contract (com.baijiahulian.player), which no registry serves.
package com.baijiahulian.player.playerview;

public interface IPlayerBottomContact {

    interface IPlayer {
        void seekVideo(int position);

        void switchOrientation();

        int getOrientation();

        boolean isPlaying();

        void playVideo();

        void playVideo(boolean resume);

        void pauseVideo();

        boolean onBackPressed();

        void setVideoRate(int rate);
    }

    interface BottomView {
        void onBind(IPlayer player);

        void setDuration(int duration);

        void setCurrentPosition(int position);

        void setIsPlaying(boolean isPlaying);

        void setOrientation(int orientation);

        void onBufferingUpdate(int percent);

        void setSeekBarDraggable(boolean draggable);
    }
}
