// Stand-in for the BJ video player SDK's listener (com.baijiahulian.player), which no registry serves.
package com.baijiahulian.player;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

public interface OnPlayerViewListener {
    void onPlay(BJPlayerView playerView);

    void onPause(BJPlayerView playerView);

    void onError(BJPlayerView playerView, int code);

    void onSeekComplete(BJPlayerView playerView, int position);

    void onUpdatePosition(BJPlayerView playerView, int position);

    void onVideoDefinition(BJPlayerView playerView, int definition);

    void onSpeedUp(BJPlayerView playerView, float speed);

    void onPlayCompleted(BJPlayerView playerView, VideoItem videoItem, SectionItem sectionItem);

    void onVideoPrepared(BJPlayerView playerView);

    void onVideoInfoInitialized(BJPlayerView playerView, HttpException e);
}
