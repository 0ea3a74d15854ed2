// Stand-in for the playback SDK (com.ixtavan.player.playback), a video engine that no registry serves.
package com.ixtavan.player.playback;

import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.player.BJPlayerView;
import com.ixtavan.player.playback.mocklive.OnPlayerListener;

import rx.Observable;

/** A recorded class: its video, slides and chat. */
public interface PBRoom extends LiveRoom {

    interface ChatVM {
        Observable<Void> getObservableOfNotifyDataChange();

        int getMessageCount();

        IMessageModel getMessage(int position);
    }

    void enterRoom(LPLaunchListener listener);

    void bindPlayerView(BJPlayerView playerView);

    void setOnPlayerListener(OnPlayerListener listener);

    ChatVM getChatVM();

    Observable<Boolean> getObservableOfVideoStatus();
}
