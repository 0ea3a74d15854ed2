/*
 * Builds playback rooms: each newPlayBackRoom overload passes its arguments unchanged to the
 * matching PBRoomImpl constructor and returns the result as a PBRoom.
 */
package com.ixtavan.player.playback;

import android.content.Context;

import com.ixtavan.player.playback.mocklive.PBRoomImpl;
import com.baijiahulian.livecore.context.LPConstants;

import java.io.File;

public class LivePlaybackSDK {

    public static final int PB_Error_Code_FILE_NOT_EXISTS = -100;//文件不存在
    public static final int PB_Error_Code_UNINVALID_FILE = -101;//文件不合法


    /**
     * Builds the room from a local video file and a signal File object.
     */
    public static PBRoom newPlayBackRoom(Context context, long classId, LPConstants.LPDeployType deployType, File videoFile, File signalFile) {
        return new PBRoomImpl(context, classId, deployType, videoFile, signalFile);
    }

    /**
     * Builds the room from a session id and token instead of local files.
     */
    public static PBRoom newPlayBackRoom(Context context, long classId, long sessionId, String token, LPConstants.LPDeployType deployType) {
        return new PBRoomImpl(context, classId, sessionId, token, deployType);
    }

    /**
     * Same inputs as the File overload, except that the signal source is a directory path string.
     */
    public static PBRoom newPlayBackRoom(Context context, long classId, LPConstants.LPDeployType deployType, File videoFile, String signalFileDir) {
        return new PBRoomImpl(context, classId, deployType, videoFile, signalFileDir);
    }

    /**
     * Token variant that takes no sessionId.
     */
    public static PBRoom newPlayBackRoom(Context context, long classId, String token, LPConstants.LPDeployType deployType) {
        return new PBRoomImpl(context, classId, token, deployType);
    }

}
