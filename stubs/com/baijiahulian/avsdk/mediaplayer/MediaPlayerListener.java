// Stand-in for the playback engine of the live class SDK (com.baijiahulian.avsdk.mediaplayer), a native player
// that no registry serves. It plays nothing: a source is refused, so nothing starts.
package com.baijiahulian.avsdk.mediaplayer;

public interface MediaPlayerListener {
    void onPrepared();

    void onBufferingStart(boolean isSeek);

    void onBufferingEnd(boolean isSeek);

    void onBufferingUpdate(int percent);

    void onBufferingSize(int size);

    void onErrorReport(int err, int line_no);

    void onComplete();

    void onUpdatePlayPosition(int time);

    void onUpdateDuration(int duration);

    void onSeekComplete();

    void onDecodeTypeChange(int type);

    void onVideoSizeChanged(int width, int height);

    void onUpdateSegments(int curIndex, int segmentNum);

    void onUpdateSegmentInfo(int status, String addr);

    void onCatonAnalysis(String caton);

    void onOpenSucess();

    void onWillPlay();
}
