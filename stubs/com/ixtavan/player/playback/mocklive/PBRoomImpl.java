// Stand-in for the playback SDK (com.ixtavan.player.playback), a video engine that no registry serves.
// The room cannot be entered without the engine: enterRoom reports onLaunchError, the chat is empty.
package com.ixtavan.player.playback.mocklive;

import android.content.Context;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.player.BJPlayerView;
import com.ixtavan.player.playback.PBRoom;

import java.io.File;

import rx.Observable;

public class PBRoomImpl implements PBRoom {
    private final long classId;
    private OnPlayerListener playerListener;
    private BJPlayerView playerView;

    private final ChatVM chatVM = new ChatVM() {
        @Override
        public Observable<Void> getObservableOfNotifyDataChange() {
            return Observable.never();
        }

        @Override
        public int getMessageCount() {
            return 0;
        }

        @Override
        public IMessageModel getMessage(int position) {
            return null;
        }
    };

    public PBRoomImpl(Context context, long classId, LPConstants.LPDeployType deployType, File videoFile, File signalFile) {
        this.classId = classId;
    }

    public PBRoomImpl(Context context, long classId, long sessionId, String token, LPConstants.LPDeployType deployType) {
        this.classId = classId;
    }

    public PBRoomImpl(Context context, long classId, LPConstants.LPDeployType deployType, File videoFile, String signalFileDir) {
        this.classId = classId;
    }

    public PBRoomImpl(Context context, long classId, String token, LPConstants.LPDeployType deployType) {
        this.classId = classId;
    }

    @Override
    public void enterRoom(LPLaunchListener listener) {
        if (listener != null) listener.onLaunchError(new LPError(-2, "回放服务不可用"));
    }

    @Override
    public void bindPlayerView(BJPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public ChatVM getChatVM() {
        return chatVM;
    }

    @Override
    public Observable<Boolean> getObservableOfVideoStatus() {
        return Observable.never();
    }

    @Override
    public void sendGift(float money, int type) {
    }

    @Override
    public void quitRoom() {
        playerView = null;
    }
}
