/*
 * Queues playback downloads. It asks PBDataLoader for a room's info, and when SDK download is on
 * and the requested definition exists, it adds two tasks to the VideoDownloadManager: one for the
 * video and one for the signal package. getAllDefinitions runs the same room-info request without
 * queuing anything and only passes the result on. Request errors reach listeners as a
 * "code|message" string. The deploy index given at construction picks the endpoint for every
 * request and is also registered with the download manager.
 */
package com.ixtavan.player.playback.downloader;

import android.content.Context;

import com.ixtavan.player.playback.bean.PBRoomData;
import com.ixtavan.player.playback.dataloader.PBDataLoader;
import com.ixtavan.player.playback.util.PBUtils;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.request.GetRequest;
import com.baijiahulian.livecore.context.LPError;

public class PBDownloader {

    /**
     * Obtained from VideoDownloadService for the Context; the target folder and pool size are set
     * on it, and only targetFolderPath is also kept here.
     */
    private VideoDownloadManager downloadManager;
    /**
     * One loader serves every call, and its token is overwritten each time.
     */
    private PBDataLoader mDataLoader;
    private String targetFolderPath;
    private int deploy;
    /**
     * When false, downloadRoomPackage only reports room info and never adds tasks.
     */
    private boolean useSDKDownload;

    public PBDownloader(Context context, long partnerId, int deploy) {
        this(context, partnerId, deploy, true);
    }

    /**
     * 允许不使用SDK自带的下载功能
     *
     * @param context
     * @param partnerId
     * @param deploy
     * @param useSDKDownload true 则使用SDK自带的下载功能，否则，仅获取全部清晰度url。默认true
     */
    public PBDownloader(Context context, long partnerId, int deploy, boolean useSDKDownload) {
        this.deploy = deploy;
        this.useSDKDownload = useSDKDownload;
        downloadManager = VideoDownloadService.getDownloadManager(context);
        // Registers partnerId and deploy on the manager while this instance is being built.
        downloadManager.initDownloadPartner(partnerId, deploy);
        mDataLoader = new PBDataLoader();
        // The UA string derived from the Context goes out as the User-Agent header on every
        // room-info request.
        mDataLoader.setUaString(PBUtils.getUAString(context));
    }

    /**
     * 设置下载文件目标文件夹
     *
     * @param folderPath
     */
    public void setTargetFolder(String folderPath) {
        this.targetFolderPath = folderPath;
        // The manager receives the same path that getTargetFolderPath returns.
        downloadManager.setTargetFolder(folderPath);
    }

    public String getTargetFolderPath() {
        return targetFolderPath;
    }

    /**
     * 设置可以同时下载任务的数量
     *
     * @param maxNum
     */
    public void setMaxCorePoolSize(int maxNum) {
        // Changes the core size of the manager's thread pool, so it affects every task on that
        // manager, not only those added here.
        downloadManager.getThreadPool().setCorePoolSize(maxNum);
    }

    /**
     * 请求获取相关的回放信息，方便后续添加下载任务
     *
     * @param roomId                classId
     * @param sessionId
     * @param requestToken          request token
     * @param onGetRoomInfoListener callback notified on the main thread
     */
    public void getAllDefinitions(long roomId, long sessionId, String requestToken, final OnGetRoomInfoListener onGetRoomInfoListener) {
        // loadRoomInfo copies the token into its form parameters straight away, so back-to-back
        // calls with different tokens do not mix.
        mDataLoader.setRequestToken(requestToken);
        mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionId, deploy, new PBDataLoader.PBDataLoadCallback<PBRoomData>() {
            @Override
            public void onSuccess(PBRoomData roomData) {
                if (onGetRoomInfoListener != null) {
                    onGetRoomInfoListener.onGetRoomInfoSuccess(roomData);
                }
            }

            @Override
            public void onFailure(LPError error) {
                if (onGetRoomInfoListener != null) {
                    // For example, code 404 with message "Not Found" reaches the listener as
                    // "404|Not Found".
                    onGetRoomInfoListener.onGetRoomInfoFailed(error.getCode() + "|" + error.getMessage());
                }
            }
        });
    }

    /**
     * 添加相应的回放下载到下载队列
     *
     * @param roomId                    classId
     * @param sessionId
     * @param requestToken              request token
     * @param definitionType
     * @param onAddDownloadTaskListener callback notified on the main thread
     */
    public void downloadRoomPackage(final String title, long roomId, long sessionId, final String requestToken, final int definitionType, final int encryptType, final String extra, final OnAddDownloadTaskListener onAddDownloadTaskListener) {
        mDataLoader.setRequestToken(requestToken);
        mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionId, deploy, new PBDataLoader.PBDataLoadCallback<PBRoomData>() {
            @Override
            public void onSuccess(PBRoomData roomData) {
                if (onAddDownloadTaskListener != null) {
                    // This fires before any check, so the room info is reported even when no task
                    // is added.
                    onAddDownloadTaskListener.onRoomInfoGetSuccess(roomData);
                }
                // If SDK download is off or the definition is missing, no task is added and
                // onAddDownloadTaskSuccess is never called.
                if (useSDKDownload && downloadManager.hasThisDefinition(roomData, definitionType)) {
                    GetRequest VideoRequest = new GetRequest(downloadManager.getDownloadUrl(roomData, definitionType));
                    // The video task's key comes from the manager for videoId and definitionType,
                    // and videoId is passed as an int.
                    downloadManager.addVideoTask(title, downloadManager.getVideoDownloadKey(roomData.videoId, definitionType), VideoRequest, null,
                            (int) roomData.videoId, definitionType, encryptType, requestToken, extra);
                    // The signal task shares title, token, encryption type and extra with the
                    // video task but uses its own key.
                    GetRequest signalRequest = new GetRequest(roomData.packageSignal.packageUrl);
                    downloadManager.addVideoTask(title, getSignalTaskKey(roomData.videoId), signalRequest, null,
                            (int) roomData.videoId, definitionType, encryptType, requestToken, extra);
                    if (onAddDownloadTaskListener != null) {
                        onAddDownloadTaskListener.onAddDownloadTaskSuccess();
                    }
                }

            }

            @Override
            public void onFailure(LPError error) {
                if (onAddDownloadTaskListener != null) {
                    onAddDownloadTaskListener.onRoomInfoGetFailed(error.getCode() + "|" + error.getMessage());
                }
            }
        });
    }

    /**
     * 生成信令文件task的唯一标识key
     *
     * @param videoId 视频ID
     * @return 标识信令task的key
     */
    private String getSignalTaskKey(long videoId) {
        // For example, videoId 123 gives "s_123"; the key does not depend on the definition.
        return "s_" + String.valueOf(videoId);
    }

    /**
     * Used by getAllDefinitions; a failure arrives as a "code|message" string.
     */
    public interface OnGetRoomInfoListener {
        void onGetRoomInfoSuccess(PBRoomData roomData);

        void onGetRoomInfoFailed(String extra);
    }

    /**
     * Used by downloadRoomPackage; onAddDownloadTaskSuccess follows only after both tasks have
     * been added.
     */
    public interface OnAddDownloadTaskListener {
        void onRoomInfoGetSuccess(PBRoomData roomData);

        void onRoomInfoGetFailed(String extra);

        void onAddDownloadTaskSuccess();
    }
}
