/*
 * Keeps the signed-in user's queue of offline downloads (plain videos, replays, live videos and
 * course materials) in the database and in memory, and runs one WorkThread at a time over it.
 * download() picks the next item, newWorkThread starts a WorkThread that fetches the item's URLs,
 * builds a list of DownloadBean and saves each file with FileDownload. Every finish, pause or
 * failure ends in stopHandler on the handler's thread, which updates mWorkMap, mCurrentWorkThread
 * and the queue, posts an EventBus event and, unless isAutoNext was cleared, starts the next item.
 * Connectivity changes save states into mStateMap and pause everything, or restore those states
 * and resume. getInstance builds the shared instance and release tears it down, after which the
 * next getInstance builds and reloads a fresh one.
 */
package com.dralania.student.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.player.sdk.base.api.PlayerClient;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.manager.MediaResource;
import com.valravia.player.sdk.manager.PlayDataParams;
import com.valravia.player.sdk.manager.PlayInfo;
import com.valravia.player.sdk.manager.datasource.BizzListener;
import com.valravia.player.sdk.manager.datasource.DataSource;
import com.valravia.player.sdk.manager.datasource.PlayItem;
import com.valravia.player.sdk.manager.datasource.PlayItemUtil;
import com.valravia.player.sdk.manager.strategy.Result;
import com.valravia.plugins.database.DbUtils;
import com.valravia.plugins.database.exception.DbException;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.dralania.student.MyApplication;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.api.ReplayApi;
import com.dralania.student.api.VideoApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CourseMaterialInfo;
import com.dralania.student.model.HttpModel;
import com.dralania.student.model.LiveReplayInfo;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.FileDownload;
import com.dralania.student.util.FileUtil;
import com.dralania.student.util.HttpUtil;
import com.dralania.student.util.StorageUtil;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class VideoDownloadManager {

    /**
     * Root folder name used only by deleteFile, under the external storage root and the secondary
     * storage root.
     */
    public static final String EXTERNAL_DIRECTORY = "/dralania";
    /**
     * First-level folder for every type except materials; paths are built as save director + this
     * folder + user number + "/" + section id.
     */
    public static final String VIDEO_DIRECTORY = "/v/";
    /**
     * First-level folder for course materials, picked by getFirstDirectory when downloadType is
     * DOWNLOAD_TYPE_MATERIAL.
     */
    public static final String MATERIAL_DIRECTORY = "/m/";
    /**
     * Values of downloadType; startDownLoad switches on them to pick the fetch path, and getPath
     * and getFirstDirectory use them to pick folders.
     */
    public  static final int DOWNLOAD_TYPE_VIDEO = 0;
    public  static final int DOWNLOAD_TYPE_REPLAY = 1;
    public  static final int DOWNLOAD_TYPE_LIVE_VIDEO = 2;    //直播类型
    public  static final int DOWNLOAD_TYPE_MATERIAL= 3;      //资料下载类型
    /**
     * Prefix of the saved archive name, so section id "42" gives the file "G42.tar.gz" next to the
     * video file "42".
     */
    public static final String DOWNLOAD_GZ_HEAD = "G";
    /**
     * Format pattern filled with the package name in deleteFile and appended to the
     * SECONDARY_STORAGE path.
     */
    public static final String SANDBOX_DIRECTORY = "/Android/data/%s/files";
    /**
     * Set only by updateNetworkType; addDownloadTask reads it to decide whether new tasks start at
     * once or are parked paused.
     */
    private int mCurrentNetworkType;

    /**
     * Lazily created by getInstance and set back to null by release.
     */
    private static VideoDownloadManager videoDownloadManager;
    /**
     * The WorkThread whose item is being downloaded; null means download() may pick the next item.
     * stopHandler clears it when that item ends.
     */
    private WorkThread mCurrentWorkThread;
    /**
     * Created in the constructor on the calling thread's Looper; stopHandler compares against this
     * looper and reposts to it, and the progress ticker and delayed failure reports run on it.
     */
    private Handler mHandler;
    private DbUtils mDb;
    /**
     * In-memory queue for mUserNumber; an item's position here is the downloadIndex sent with
     * events, and getInstance returns this same list to callers.
     */
    private List<VideoCourseDetailItemModel> mDownloadList;
    /**
     * Maps section id to its running WorkThread; stopHandler does its work only while an entry
     * exists, so a second stop for the same item finds none and does nothing.
     */
    private Map<String, WorkThread> mWorkMap;
    /**
     * Maps section id to the state an item had before it was forced to PAUSE; filled by
     * addStateMap or backupsState, restored and cleared by resumeState.
     */
    private Map<String, Integer> mStateMap;
    private PlayerClient playerClient;
    private String mLogPath;
    private String mUserNumber;
    private String mDirector;
    /**
     * The latest delayed failure report posted for a timeout or unknown-host error;
     * updateNetworkType cancels it when the network changes.
     */
    private FailedDelayRunnable mFailedDelayRunnable;

    /**
     * Values of mCurrentNetworkType, set from the active NetworkInfo in updateNetworkType.
     */
    public interface NetworkType {
        int NOT_NETWORK = 0;
        int WIFI = 1;
        int MOBILE = 2;
    }

    /**
     * Category strings sent as the "errorType" parameter of the failure statistics event in
     * downloadFailed.
     */
    interface ErrorType {
        String ERROR_CDN = "1";
        String ERROR_FILE = "2";
        String ERROR_SERVER = "3";
        String ERROR_LOCAL = "4";
    }

    /**
     * Values of downloadState on each queued item; download() only starts items in DOWNLOADING or
     * WAITING, and isAllPause treats PAUSE and FAILED alike.
     */
    public class State {
        public static final int PAUSE = 0;
        public static final int WAITING = 1;
        public static final int DOWNLOADING = 2;
        public static final int FAILED = 3;
    }

    /**
     * Order matters: mDb and mUserNumber must be set before refreshList queries rows for that
     * user, and registerNetworkReceiver reads the current network with isInit true, so it only
     * records the type and neither pauses nor resumes anything.
     */
    private VideoDownloadManager() {
        mHandler = new Handler();
        EventBus.getDefault().register(this);
        mUserNumber = CommonUtils.getUserNumber();
        mDownloadList = new ArrayList<>();
        mWorkMap = new HashMap<>();
        mStateMap = new HashMap<>();
        mDb = MyApplication.getInstance().getDBUtils();
        playerClient = new PlayerClient(MyApplication.getInstance());
        refreshList();
        registerNetworkReceiver();
    }

    /**
     * Double-checked creation under the class lock so that only one manager registers with
     * EventBus and the connectivity receiver.
     */
    public static VideoDownloadManager getInstance() {
        if (videoDownloadManager == null) {
            synchronized (VideoDownloadManager.class) {
                if (videoDownloadManager == null) {
                    videoDownloadManager = new VideoDownloadManager();
                }
            }
        }
        return videoDownloadManager;
    }

    /**
     * Stops every WorkThread without a stop event, unregisters EventBus and the receiver, removes
     * the progress ticker, releases the PlayerClient and drops the instance, so the next
     * getInstance reloads the queue from the database.
     */
    public static void release() {
        if (videoDownloadManager != null) {
            EventBus.getDefault().unregister(videoDownloadManager);
            if (videoDownloadManager.mWorkMap.size() > 0) {
                for (Map.Entry<String, WorkThread> entry : videoDownloadManager.mWorkMap.entrySet()) {
                    entry.getValue().stopWork(false);
                }
            }
            videoDownloadManager.unregisterNetworkReceiver();
            videoDownloadManager.mHandler.removeCallbacks(videoDownloadManager.mProgressRunnable);
            videoDownloadManager.mDb = null;
            videoDownloadManager.mDownloadList.clear();
            videoDownloadManager.mDownloadList = null;
            videoDownloadManager.mWorkMap.clear();
            videoDownloadManager.mWorkMap = null;
            videoDownloadManager.playerClient.release();
            videoDownloadManager.playerClient = null;
            videoDownloadManager = null;
        }
    }


    /**
     * 视频下载相关一级目录
     *  @param type
     *  @return
     */
    public static String getFirstDirectory(int type){
        // Only materials go under "/m/"; videos, replays and live videos all share "/v/".
        if(type == DOWNLOAD_TYPE_MATERIAL){
            return MATERIAL_DIRECTORY;
        }else{
            return VIDEO_DIRECTORY;
        }
    }

    /**
     * EventBus delivers MyEventBusType here on the main thread. Login reloads the queue for the
     * new user number; logout only empties the in-memory list and leaves the database rows for the
     * next login.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LOGIN_SUCCESS:
                mUserNumber = CommonUtils.getUserNumber();
                refreshList();
                break;

            case MyEventBusType.LOG_OUT:
                mDownloadList.clear();
                break;
        }
    }

    /**
     * Returns the live list itself, so callers see later changes and any change they make alters
     * the queue.
     */
    public List<VideoCourseDetailItemModel> getDownloadList() {
        return mDownloadList;
    }

    public int getDownloadCount() {
        return mDownloadList.size();
    }

    public int getNetworkType() {
        return mCurrentNetworkType;
    }

    /**
     * Wraps one item in a list so it goes through the same network checks as a batch.
     */
    public void addDownloadTask(VideoCourseDetailItemModel item) {
        List<VideoCourseDetailItemModel> mList = new ArrayList<>();
        mList.add(item);
        addDownloadTask(mList);
    }

    /**
     * Null or empty input is ignored. On WiFi, or on mobile data when SIM caching is allowed,
     * items are saved and the queue starts. Otherwise addStateMap stores each item's state and
     * sets PAUSE before the items are added, so download() finds nothing to start; resumeState
     * later restores the stored states.
     */
    public void addDownloadTask(List<VideoCourseDetailItemModel> videoItemList) {
        if (videoItemList != null && videoItemList.size() > 0) {
            if (mCurrentNetworkType == NetworkType.WIFI) {
                addListAndDownload(videoItemList);
            } else if (mCurrentNetworkType == NetworkType.MOBILE) {
                if (AppCacheHolder.getAppCacheHolder(MyApplication.getInstance()).isAllowCacheBySim()) {
                    addListAndDownload(videoItemList);
                } else {
                    addStateMap(videoItemList);
                    addListAndDownload(videoItemList);
                    MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_ALL_PAUSE);
                    EventBus.getDefault().post(myEventBusType);
                }
            } else {
                addStateMap(videoItemList);
                addListAndDownload(videoItemList);
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_ALL_PAUSE);
                EventBus.getDefault().post(myEventBusType);
            }
        }
    }

    /**
     * Toggles one item. If it is the current item it is paused; otherwise it jumps ahead of
     * whatever is running, and the running item is put back to WAITING.
     */
    public void startOrPause(VideoCourseDetailItemModel videoDetailItem) {
        if (videoDetailItem != null) {
            // Items are matched by section_id, not by object identity.
            if (mCurrentWorkThread != null && mCurrentWorkThread.getItem().section_id.equals(videoDetailItem.section_id)) {
                videoDetailItem.downloadState = State.PAUSE;
                // stopWork(false) silences the thread's own stop event, so notifyStop posts it
                // below. stopHandler still runs with isAutoNext true, so pausing the current item
                // lets the first WAITING item start.
                mCurrentWorkThread.stopWork(false);
                stopHandler(videoDetailItem.section_id, false);
                notifyStop(videoDetailItem);
                Log.e("s_tag", "{VideoDownloadManager} startOrPause-> pause!");
            } else {
                // With nothing running, download(item) also adds the item to the queue and
                // database when it is new.
                if (mCurrentWorkThread == null) {
                    download(videoDetailItem);
                } else {
                    VideoCourseDetailItemModel videoItem = mCurrentWorkThread.getItem();
                    videoItem.downloadState = State.WAITING;
                    // Clearing isAutoNext keeps stopHandler from calling download(), which would
                    // start the first WAITING item, possibly this one, ahead of the chosen item;
                    // stopHandler sets the flag back to true.
                    videoItem.isAutoNext = false;
                    stopCurrentDownload();
                    stopHandler(videoItem, false);
                    notifyStop(videoItem);
                    newWorkThread(videoDetailItem);
                }
                Log.e("s_tag", "{VideoDownloadManager} startOrPause-> start!");
            }
        } else {
            Log.e("s_tag", "{VideoDownloadManager} startOrPause-> videoDetailItem is null!");
        }
    }

    /**
     * Shows the running item, else the head of the queue, else null when the queue is empty.
     */
    public VideoCourseDetailItemModel getDisplayItem() {
        return mCurrentWorkThread != null ? mCurrentWorkThread.getItem() : mDownloadList.size() > 0 ? mDownloadList.get(0) : null;
    }

    /**
     * True also for an empty queue; any WAITING or DOWNLOADING item makes it false.
     */
    public boolean isAllPause() {
        boolean result = true;
        for (VideoCourseDetailItemModel item : mDownloadList) {
            if (item.downloadState != State.PAUSE && item.downloadState != State.FAILED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Every item, FAILED ones included, becomes WAITING. download() then starts the first one, but
     * only when no thread is current.
     */
    public void allStart() {
        if (mDownloadList.size() > 0) {
            for (VideoCourseDetailItemModel item : mDownloadList) {
                item.downloadState = State.WAITING;
            }
            MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_ALL_START);
            EventBus.getDefault().post(myEventBusType);
            download();
        }
    }

    /**
     * Stops the current thread silently and then clears mWorkMap and mCurrentWorkThread directly.
     * When that thread later calls stopHandler, it finds no map entry, so no per-item stop event
     * is posted and the queue does not move on; one ALL_PAUSE event is posted instead.
     */
    public void allPause() {
        if (mDownloadList.size() > 0) {
            mHandler.removeCallbacks(mProgressRunnable);
            stopCurrentDownload();
            for (VideoCourseDetailItemModel item : mDownloadList) {
                item.downloadState = State.PAUSE;
            }
            mWorkMap.clear();
            mCurrentWorkThread = null;
            MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_ALL_PAUSE);
            EventBus.getDefault().post(myEventBusType);
        }
    }

    /**
     * Each item with a saved state gets back the state saved by backupsState or addStateMap, and the map is emptied.
     * The queue restarts even when nothing was saved.
     */
    public void resumeState() {
        if (mStateMap.size() > 0) {
            if (mDownloadList.size() > 0) {
                // isAutoNext is set on every item so the next stopHandler moves on through the
                // queue again.
                for (VideoCourseDetailItemModel item : mDownloadList) {
                    Integer state = mStateMap.get(item.section_id);
                    if (state != null) {
                        item.downloadState = state;
                    }
                    item.isAutoNext = true;
                }
                mStateMap.clear();
                // The state change event is posted only when saved states were restored;
                // download() below runs in every case.
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_STATE_CHANGE);
                EventBus.getDefault().post(myEventBusType);
            }
        }
        download();
    }

    /**
     * Only the rows of mUserNumber are removed from the table.
     */
    public void deleteAll() {
        // The running thread is stopped and forgotten first, so its later stopHandler call finds
        // nothing to act on.
        if (mCurrentWorkThread != null) {
            stopCurrentDownload();
            mCurrentWorkThread = null;
        }
        if (mDownloadList.size() > 0) {
            try {
                // If the database delete throws, the in-memory list and the files are left as they
                // were.
                mDb.delete(VideoCourseDetailItemModel.class, WhereBuilder.b("user_number", "=", mUserNumber));
                // Files are removed on a background thread working on a copy, which is why the
                // list can be cleared right after.
                deleteFile(mDownloadList);
                mDownloadList.clear();
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK);
                EventBus.getDefault().post(myEventBusType);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(List<VideoCourseDetailItemModel> list) {
        if (list != null && list.size() > 0) {
            // When the running item is among those deleted, it is stopped with isAutoNext false so
            // its end does not start the next item while the list is still being pruned.
            boolean hasCurrentDownload = mCurrentWorkThread != null && list.contains(mCurrentWorkThread.getItem());
            if (hasCurrentDownload) {
                stopCurrentDownload();
                mCurrentWorkThread.getItem().isAutoNext = false;
                // Runs before removeAll, because the section-id lookup inside stopHandler searches
                // mDownloadList and would find nothing afterwards.
                stopHandler(mCurrentWorkThread.getItem().section_id, false);
            }
            try {
                mDb.deleteAll(list);
                mDownloadList.removeAll(list);
                deleteFile(list);
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK);
                EventBus.getDefault().post(myEventBusType);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Runs even when the database delete failed, so the queue moves on if nothing is
            // current.
            download();
        }
    }

    /**
     * Reposts itself first, so it ticks once a second until removeCallbacks; each tick posts a
     * progress event for the current item's section id and queue index.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
            if(mCurrentWorkThread != null) {
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_PROGRESS);
                myEventBusType.addParmas("section_id", mCurrentWorkThread.getItem().section_id);
                myEventBusType.addParmas("download_index", String.valueOf(mCurrentWorkThread.getItem().downloadIndex));
                EventBus.getDefault().post(myEventBusType);
            }
        }
    };

    /**
     * Loads the rows of mUserNumber from the database; an empty result or a DbException leaves the
     * current list untouched.
     */
    private void refreshList() {
        try {
            Selector selector = Selector.from(VideoCourseDetailItemModel.class);
            selector.where("user_number", "=", mUserNumber);
            List<VideoCourseDetailItemModel> list = mDb.findAll(selector);
            if (list != null && list.size() > 0) {
                mDownloadList.clear();
                mDownloadList.addAll(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders by index parsed as an integer, so "2" sorts before "10" (2 - 10 = -8) though as
     * strings it would come after; an index that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private Comparator<VideoCourseDetailItemModel> mComparator = new Comparator<VideoCourseDetailItemModel>() {
        @Override
        public int compare(VideoCourseDetailItemModel lhs, VideoCourseDetailItemModel rhs) {
            int lIndex = Integer.valueOf(lhs.index);
            int rIndex = Integer.valueOf(rhs.index);
            return lIndex - rIndex;
        }
    };

    /**
     * Only the incoming batch is sorted, and in place in the caller's list; it is appended after
     * the items already queued. A DbException skips the add and the start.
     */
    private void addListAndDownload(List<VideoCourseDetailItemModel> list) {
        try {
            Collections.sort(list, mComparator);
            mDb.saveOrUpdateAll(list);
            mDownloadList.addAll(list);
            download();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps each item's current state by section id, then forces PAUSE so download() skips it.
     */
    private void addStateMap(List<VideoCourseDetailItemModel> list) {
        for (VideoCourseDetailItemModel item : list) {
            mStateMap.put(item.section_id, item.downloadState);
            item.downloadState = State.PAUSE;
        }
    }

    /**
     * Does nothing while a thread is current. An item already in DOWNLOADING wins over WAITING
     * ones: for states [PAUSE, WAITING, DOWNLOADING] the item at index 2 starts and index 1 keeps
     * waiting. The chosen index is stored as downloadIndex for events.
     */
    private synchronized void download() {
        if (mCurrentWorkThread == null && mDownloadList.size() > 0) {
            VideoCourseDetailItemModel downloadingItem = null;
            VideoCourseDetailItemModel firstWaitItem = null;
            for (int i = 0; i < mDownloadList.size(); i++) {
                VideoCourseDetailItemModel item = mDownloadList.get(i);
                if (item.downloadState == State.DOWNLOADING) {
                    downloadingItem = item;
                    downloadingItem.downloadIndex = i;
                    break;
                } else if (firstWaitItem == null && item.downloadState == State.WAITING) {
                    firstWaitItem = item;
                    firstWaitItem.downloadIndex = i;
                }
            }
            if (downloadingItem != null) {
                newWorkThread(downloadingItem);
            } else if (firstWaitItem != null) {
                newWorkThread(firstWaitItem);
            }
        }
    }

    /**
     * Saves and appends an unknown item, then starts it directly, whatever its state and whether
     * or not another thread is current.
     */
    private synchronized void download(VideoCourseDetailItemModel videoDetailItem) {
        if (videoDetailItem != null) {
            if (!mDownloadList.contains(videoDetailItem)) {
                try {
                    mDb.saveOrUpdate(videoDetailItem);
                    mDownloadList.add(videoDetailItem);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            videoDetailItem.downloadIndex = mDownloadList.indexOf(videoDetailItem);
            newWorkThread(videoDetailItem);
        }
    }

    /**
     * The WorkThread constructor already marks the item DOWNLOADING and posts the start event. An
     * old thread for the same section that is still in the map is dropped when already stopped;
     * otherwise it is stopped silently, and its stopHandler call runs with isAutoNext false so it
     * cannot start another item.
     */
    private void newWorkThread(VideoCourseDetailItemModel item) {
        WorkThread workThread = new WorkThread(item);
        WorkThread working = mWorkMap.containsKey(item.section_id) ? mWorkMap.get(item.section_id) : null;
        if (working != null) {
            if (working.stop) {
                mWorkMap.remove(item.section_id);
            } else {
                working.stopWork(false);
                item.isAutoNext = false;
                stopHandler(item, false);
            }
        }
        // Set back to true so that this thread's own end moves the queue on.
        item.isAutoNext = true;
        mWorkMap.put(item.section_id, workThread);
        workThread.start();
        mCurrentWorkThread = workThread;
    }

    /**
     * Downloads one item. run() fetches the item's URLs, and for replays, live videos and
     * materials it blocks on lock until the API callback answers. It then builds a list of
     * DownloadBean and downloads them in order. Every end goes through stopHandler or
     * failedHandler.
     */
    class WorkThread extends Thread {
        /**
         * Set by stopWork; checked after the info wait and between files so a stopped thread
         * starts no new file.
         */
        boolean stop;
        /**
         * Bytes of files already completed in the current list; onProgress adds the running file's
         * bytes to it.
         */
        long sum;
        /**
         * When false, stopHandler ends the item without posting a stop event; stopWork sets it.
         */
        boolean isNotify = true;
        FileDownload fileDownload;
        Object lock = new Object();
        /**
         * Set under lock by releaseLock; waiting in a loop on this flag means a callback that
         * answers before the wait begins is not missed.
         */
        boolean infoAnswered;
        /**
         * Archive to remove, set by the extraction thread only after every entry was written; it
         * is deleted when the last file of the list completes.
         */
        File deleteFile;
        /**
         * Parsed replay info; stays null when parsing fails, and resolveAndDownload then reports a
         * network failure.
         */
        LiveReplayInfo liveReplayInfo;
        LiveReplayInfo liveVideoInfo;  //直播视频信息
        CourseMaterialInfo courseMaterialInfo;//课程资料信息
        /**
         * Folder for replays, live videos and materials; getPath returns it in place of a single
         * file path.
         */
        String saveDir;

        /**
         * Only onFailed acts: it marks the item FAILED with a network code, ends it through
         * stopHandler and reports a server-type error.
         */
        private BizzListener bizzListener = new BizzListener() {
            @Override
            public void onPlayflowStart(PlayItem item, int count) {
            }

            @Override
            public void onStart(DataSource.LoadingStateListener.BizzType type) {

            }

            @Override
            public void onFailed(DataSource.LoadingStateListener.BizzType type, int errorCode, String msg) {
                downloadItem.downloadState = VideoDownloadManager.State.FAILED;
                downloadItem.failedCode = FileDownload.FailedType.NetworkException.getValue();
                stopHandler(downloadItem, false);
                downloadFailed(fileDownload, downloadItem, msg, ErrorType.ERROR_SERVER);
            }
        };

        VideoCourseDetailItemModel downloadItem;

        /**
         * Runs on the caller's thread, not the new one, so the state, the ticker restart and the
         * start event happen before start() is called.
         */
        WorkThread(VideoCourseDetailItemModel item) {
            downloadItem = item;
            downloadItem.downloadState = VideoDownloadManager.State.DOWNLOADING;
            mHandler.removeCallbacks(mProgressRunnable);
            mHandler.post(mProgressRunnable);
            MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_START);
            myEventBusType.addParmas("section_id", downloadItem.section_id);
            myEventBusType.addParmas("download_index", String.valueOf(downloadItem.downloadIndex));
            myEventBusType.addParmas("section_name", String.valueOf(downloadItem.title));
            EventBus.getDefault().post(myEventBusType);
        }

        @Override
        public void run() {
            startDownLoad();
        }

        /**
         * Any other downloadType makes run return without doing anything.
         */
        private void startDownLoad(){
            switch (downloadItem.downloadType){
                case DOWNLOAD_TYPE_VIDEO:
                    downloadVideo();
                    break;
                case DOWNLOAD_TYPE_REPLAY:
                    downloadReplay();
                    break;
                case DOWNLOAD_TYPE_LIVE_VIDEO:
                    downloadLiveVideo();
                    break;
                case DOWNLOAD_TYPE_MATERIAL:
                    downloadMaterial();
                    break;
            }
        }

        private VideoCourseDetailItemModel getItem() {
            return downloadItem;
        }

        /**
         * Stops the active FileDownload if there is one and records whether stopHandler should
         * later post a stop event.
         */
        private void stopWork(boolean notify) {
            stop = true;
            if (fileDownload != null && fileDownload.isActive()) {
                fileDownload.stopDownload();
            }
            isNotify = notify;
        }

        /**
         * Replays, live videos and materials are kept as a folder, so their save path is saveDir;
         * a plain video is one file, the path of the last FileDownload.
         */
        private String getPath() {
            return downloadItem.downloadType == DOWNLOAD_TYPE_REPLAY ||
                    downloadItem.downloadType == DOWNLOAD_TYPE_LIVE_VIDEO||
                    downloadItem.downloadType == DOWNLOAD_TYPE_MATERIAL
                    ? saveDir : fileDownload.getSavePath();
        }

        /**
         * Both callbacks release the lock, so the wait below always ends once the request answers.
         * On failure or a parse error liveReplayInfo stays null and resolveAndDownload reports a
         * network failure.
         */
        private void downloadReplay(){
            ReplayApi.requestLiveReplayVideoInfo(MyApplication.getInstance(),
                    downloadItem.section_id, new ApiListener() {
                @Override
                public void onSuccess(Object object, String result) {
                    try {
                        liveReplayInfo = JSONObject.parseObject(result, LiveReplayInfo.class);
                    }catch (Exception e){
                        Log.e("VideoDownloadManager","result="+result);
                        addLog(mLogPath, "resolve replay failed![sectionId:" +
                                downloadItem.section_id + ", result:" + result + "]");
                        e.printStackTrace();
                    }finally {
                        releaseLock();
                    }
                }

                @Override
                public void onFailed(int statusCode, String msg) {
                    Log.e("VideoDownloadManager","info="+msg);
                    addLog(mLogPath, "fetch replay info failed![sectionId:" +
                            downloadItem.section_id + ", msg:" + msg + "]");
                    releaseLock();
                }
            });
            // block until the info request has answered
            synchronized (lock){
                try {
                    while (!infoAnswered) lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A pause or delete while waiting keeps the thread from starting any file.
            if(!stop){
                resolveAndDownload(liveReplayInfo);
            }
        }

        /**
         * Extracts a .tar.gz into saveDir on its own thread, so the download callback that calls
         * this returns at once.
         */
        private void uncompression(final String filePath){
            final File gzip = new File(filePath);
            // A missing archive is logged and skipped, and deleteFile is never set for it.
            if(gzip == null || !gzip.exists()){
                Log.e("s_tag","uncompression-> 无效的文件");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream fileInput = null;
                    CompressorInputStream gzipInput = null;
                    TarArchiveInputStream tarInput = null;
                    FileOutputStream output = null;
                    try {
                        fileInput = new FileInputStream(gzip);
                        gzipInput = new GzipCompressorInputStream(fileInput);
                        tarInput = new TarArchiveInputStream(gzipInput);
                        TarArchiveEntry tarEntry = tarInput.getNextTarEntry();
                        while(tarEntry != null){
                            if(!tarEntry.isDirectory()){
                                // keep only the file name, flattening any directories in the archive
                                String fileName = tarEntry.getName();
                                // For example "pkg/sub/a.ts" becomes "a.ts"; backslashes are
                                // checked only when the name has no forward slash.
                                int index = fileName.lastIndexOf("/");
                                if(index > -1){
                                    fileName = fileName.substring(index + 1);
                                }else {
                                    int index1 = fileName.lastIndexOf("\\");
                                    if(index1 > -1){
                                        fileName = fileName.substring(index1 + 1);
                                    }
                                }
                                // All entries go straight into saveDir, so two entries with the
                                // same file name end up as one file, the later one.
                                File file = new File(saveDir+"/"+fileName);
                                output = new FileOutputStream(file);
                                IOUtils.copy(tarInput,output);
                                // Closing after each entry keeps one stream open at a time; the
                                // finally block closes the last one again.
                                output.close();
                            }
                            tarEntry = tarInput.getNextTarEntry();
                        }
                        // Reached only when every entry was written without an IOException; on
                        // failure the archive is kept.
                        deleteFile = gzip;
                    }catch (IOException e){
                        e.printStackTrace();
                    }finally {
                        try {
                            // Streams are closed from the outermost wrapper inward.
                            if(tarInput != null){
                                tarInput.close();
                            }
                            if(gzipInput != null){
                                gzipInput.close();
                            }
                            if(fileInput != null){
                                fileInput.close();
                            }
                            if(output != null){
                                output.close();
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        /**
         * Same request, wait and resolve steps as downloadReplay, using the live video info
         * endpoint and liveVideoInfo.
         */
        private void downloadLiveVideo(){
            VideoApi.getLiveVideoInfo(MyApplication.getInstance(), downloadItem.section_id, new ApiListener() {
                @Override
                public void onSuccess(Object object, String result) {
                    try {
                        liveVideoInfo = JSONObject.parseObject(result, LiveReplayInfo.class);
                    }catch (Exception e){
                        Log.e("VideoDownloadManager","result="+result);
                        addLog(mLogPath, "resolve livePlay info failed![sectionId:" +
                                downloadItem.section_id + ", result:" + result + "]");
                        e.printStackTrace();
                    }finally {
                        releaseLock();
                    }
                }

                @Override
                public void onFailed(int statusCode, String msg) {
                    addLog(mLogPath, "fetch livePlay info failed![sectionId:" +
                            downloadItem.section_id + ", msg:" + msg + "]");
                    releaseLock();
                }
            });
            synchronized (lock){
                try {
                    while (!infoAnswered) lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(!stop){
                resolveAndDownload(liveVideoInfo);
            }
        }


        /**
         * A null info means the request failed or the body did not parse. Code 1 with a result
         * starts the download; code 1 without a result, or any other code, fails the item with a
         * server error and the message shown to the user.
         */
        private void resolveAndDownload(LiveReplayInfo info) {
            if (info == null) {
                downloadItem.failedCode = FileDownload.FailedType.NetworkException.getValue();
                failedHandler(downloadItem, false);
            } else {
                if (info.code == 1) {
                    if(info.result == null){
                        String message = "下载失败,请删除后重新下载!";
                        downloadItem.failedMessage = message;
                        downloadItem.failedCode = FileDownload.FailedType.ServerError.getValue();
                        failedHandler(downloadItem, false);
                        Log.e("VideoDownloadManager",message);
                    }else{
                        // A null save director means no storage is available, which fails the item
                        // with a file-creation code.
                        mDirector = StorageUtil.getSaveDirector(MyApplication.getInstance());
                        if (mDirector == null) {
                            downloadItem.failedCode = FileDownload.FailedType.CreateFileError.getValue();
                            failedHandler(downloadItem, false);
                        } else {
                            // Falls through from the requested quality to lower ones: a requested
                            // HD2 with superHD null and high present uses high, and any quality
                            // other than HD2 or HIGH goes straight to low.
                            MediaResource.Quality quality = getDefinition();
                            LiveReplayInfo.UrlBean videoUrl;
                            // fall back to a lower quality when the requested one is missing
                            switch (quality){
                                case HD2:
                                    videoUrl = info.result.video_info.play_info.superHD;
                                    if(videoUrl != null){
                                        break;
                                    }
                                case HIGH:
                                    videoUrl = info.result.video_info.play_info.high;
                                    if(videoUrl != null){
                                        break;
                                    }
                                default:
                                    videoUrl = info.result.video_info.play_info.low;
                                    break;
                            }
                            // Stores the requested quality even when a lower URL was chosen above.
                            if (downloadItem.downloadDefinition != quality.getValueForHardware()) {
                                downloadItem.downloadDefinition = quality.getValueForHardware();
                            }
                            // A download needs both the chosen video URL and the package info.
                            if(videoUrl == null || info.result.package_info == null){
                                String message = "下载失败,请删除后重新下载!";
                                downloadItem.failedMessage = message;
                                downloadItem.failedCode = FileDownload.FailedType.ServerError.getValue();
                                failedHandler(downloadItem, false);
                                Log.e("VideoDownloadManager",message);
                            }else {
                                // For user "u1" and section "42" this gives <director>/v/u1/42,
                                // holding G42.tar.gz and the video file 42.
                                saveDir = mDirector + VIDEO_DIRECTORY + mUserNumber+"/"+downloadItem.section_id;
                                List<DownloadBean> list = new ArrayList<>();
                                // The package is downloaded first, checked against its MD5 and
                                // extracted; the video follows with confusion turned on.
                                DownloadBean packageBean = new DownloadBean();
                                packageBean.confusion = false;
                                packageBean.uncompression = true;
                                packageBean.downloadUrl = info.result.package_info.package_url;
                                packageBean.savePath = saveDir+"/"+DOWNLOAD_GZ_HEAD+downloadItem.section_id+".tar.gz";
                                packageBean.size = info.result.package_info.package_size;
                                packageBean.md5 = info.result.package_info.package_md5;
                                DownloadBean mp4 = new DownloadBean();
                                mp4.confusion = true;
                                mp4.uncompression = false;
                                mp4.downloadUrl = videoUrl.url;
                                mp4.savePath = saveDir+"/"+downloadItem.section_id;
                                mp4.size = videoUrl.size;
                                list.add(packageBean);
                                list.add(mp4);
                                download(list);
                            }
                        }
                    }
               } else {
                    downloadItem.failedMessage = info.message;
                    downloadItem.failedCode = FileDownload.FailedType.ServerError.getValue();
                    failedHandler(downloadItem, false);
                    Log.e("VideoDownloadManager","message="+info.message);
                }
            }
        }

        /**
         * Asks the player SDK for the video URL, with bizzListener receiving its failures, then
         * downloads one file at the chosen definition.
         */
        private void downloadVideo(){
            final PlayItem playItem = createPlayItem();
            try {
                boolean success = playItem.requestVideoUrl(bizzListener, Constants.BASE_HTTP_URL,
                        playerClient, getPlayDataParams());
                // A false result returns without changing the item's state here.
                if (!success) {
                    addLog(mLogPath, "fetch video info failed![sectionId:" + downloadItem.section_id +
                            ", method:requestVideoUrl]");
                    return;
                }
            } catch (Exception e) {
                addLog(mLogPath, "fetch video info failed![sectionId:" + downloadItem.section_id +
                        ", method:requestVideoUrl, exception:" + e.getMessage() + "]");
                downloadItem.failedCode = FileDownload.FailedType.NetworkException.getValue();
                failedHandler(downloadItem, false);
                // fileDownload is still null at this point, because it is only set in
                // download(list), so downloadFailed sends no URL probe.
                downloadFailed(fileDownload, downloadItem, e.getMessage(), ErrorType.ERROR_SERVER);
                e.printStackTrace();
                return;
            }

            try {
                if (!stop) {
                    PlayInfo playInfo = playItem.createPlayInfo();
                    // The result for the stored definition decides the URL and size, and the
                    // quality actually returned is saved back into downloadDefinition.
                    Result result = playInfo.mResultList.getResultByDefinition(getDefinition());
                    if (result.mMediaResource.mQuality.getValueForHardware() != downloadItem.downloadDefinition) {
                        downloadItem.downloadDefinition = result.mMediaResource.mQuality.getValueForHardware();
                    }
                    List<DownloadBean> list = new ArrayList<>();
                    DownloadBean mp4 = new DownloadBean();
                    mp4.confusion = true;
                    mp4.uncompression = false;
                    mp4.downloadUrl = result.mMediaResource.mUri;
                    // getSavePath also refreshes mDirector, which download(list) then uses for the
                    // storage check.
                    mp4.savePath = getSavePath(downloadItem);
                    mp4.size = result.size;
                    list.add(mp4);
                    download(list);
                }
            } catch (Exception e) {
                downloadItem.failedCode = FileDownload.FailedType.NetworkException.getValue();
                failedHandler(downloadItem, false);
                e.printStackTrace();
            }
        }

        /**
         * Same request and wait pattern as downloadReplay, using the course material endpoint; the
         * checks after the wait follow the same order as resolveAndDownload.
         */
        private void downloadMaterial() {
            DownloadApi.fetchCourseMaterialInfo(MyApplication.getInstance(), downloadItem.section_id, new ApiListener() {
                @Override
                public void onSuccess(Object object, String result) {
                    try {
                        courseMaterialInfo = JSONObject.parseObject(result, CourseMaterialInfo.class);
                    }catch (Exception e){
                        Log.e("VideoDownloadManager","result="+result);
                        addLog(mLogPath, "resolve livePlay failed![sectionId:" +
                                downloadItem.section_id + ", result:" + result + "]");
                        e.printStackTrace();
                    }finally {
                        releaseLock();
                    }
                }

                @Override
                public void onFailed(int statusCode, String msg) {
                    addLog(mLogPath, "fetch livePlay info failed![sectionId:" +
                            downloadItem.section_id + ", msg:" + msg + "]");
                    releaseLock();
                }
            });
            synchronized (lock){
                try {
                    while (!infoAnswered) lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(!stop){
                if (courseMaterialInfo == null) {
                    downloadItem.failedCode = FileDownload.FailedType.NetworkException.getValue();
                    failedHandler(downloadItem, false);
                } else if (courseMaterialInfo.code == 1) {
                    if(courseMaterialInfo.result == null){
                        String message = "下载失败,请删除后重新下载!";
                        downloadItem.failedMessage = message;
                        downloadItem.failedCode = FileDownload.FailedType.ServerError.getValue();
                        failedHandler(downloadItem, false);
                        Log.e("VideoDownloadManager",message);
                    }else{
                        mDirector = StorageUtil.getSaveDirector(MyApplication.getInstance());
                        if (mDirector == null) {
                            downloadItem.failedCode = FileDownload.FailedType.CreateFileError.getValue();
                            failedHandler(downloadItem, false);
                        } else {
                            // Materials go under the course number and are saved by title, giving
                            // <director>/m/<user>/<number>/<title>, the same path that getFileName
                            // builds for deleting.
                            saveDir = mDirector + MATERIAL_DIRECTORY + mUserNumber+"/"+downloadItem.number;
                            List<DownloadBean> list = new ArrayList<>();
                            DownloadBean material = new DownloadBean();
                            material.confusion = false;
                            material.uncompression = false;
                            material.downloadUrl = courseMaterialInfo.result.dowaloadUrl;
                            material.savePath = saveDir+"/"+downloadItem.title;
                            material.size = courseMaterialInfo.result.size;
                            list.add(material);
                            download(list);
                        }
                    }
                } else {
                    downloadItem.failedMessage = courseMaterialInfo.message;
                    downloadItem.failedCode = FileDownload.FailedType.ServerError.getValue();
                    failedHandler(downloadItem, false);
                    Log.e("VideoDownloadManager","message="+courseMaterialInfo.message);
                }

            }
        }


        /**
         * Sets the flag before notifyAll under the same lock, so the waiting thread's loop sees it
         * set.
         */
        private void releaseLock(){
            synchronized (lock){
                infoAnswered = true;
                lock.notifyAll();
            }
        }

        /**
         * The PlayItem id joins the course number and section id, for example "C1" and "42" give
         * "C1_42".
         */
        private PlayItem createPlayItem() {
            VideoCourseDetailItemModel item = downloadItem;
            PlayItemBuilder builder = new PlayItemBuilder(item.number+"_"+item.section_id);
            builder.setStartPosition(0).setTitle(item.title);
            builder.setNumber(item.number);
            builder.setSectionId(item.section_id);
            builder.setPayStatus(item.getPay_status());
            builder.setIndex(item.getIndex());
            return PlayItemUtil.valueOf(builder);
        }

        /**
         * The user token comes from UserHolderUtil; the other values are app constants, and the
         * first argument is null.
         */
        private PlayDataParams getPlayDataParams() {
            String token = UserHolderUtil.getUserHolder(MyApplication.getInstance()).getAutoAuth();
            String appVersion = Constants.VERSION;
            String channel = Constants.CHANNEL;
            String cid = Constants.CHANNEL_ID;
            String uuid = Constants.IMEI;
            return new PlayDataParams(null, token, appVersion, channel, cid, uuid, Constants.BASE_HTTP_URL);
        }

        /**
         * Maps the stored hardware value back to a Quality; a value that matches none, such as 0
         * when no quality is stored, falls back to HIGH.
         */
        private MediaResource.Quality getDefinition() {
            int definition = downloadItem.downloadDefinition;
            for (MediaResource.Quality quality : MediaResource.Quality.values()) {
                if (definition == quality.getValueForHardware()) {
                    return quality;
                }
            }
            return MediaResource.Quality.HIGH;
        }

        /**
         * Does nothing once stopped or for an empty list. Files are downloaded in list order, each
         * through a new FileDownload assigned to the field so that stopWork reaches the current
         * one.
         */
        private void download(List<DownloadBean> list){
            if (!stop && list != null&& list.size() > 0) {
                sum = 0;
                long totalSize = 0;
                for(DownloadBean downloadBean : list){
                    totalSize += downloadBean.size;
                }
                // Checks only the bytes still missing: with a 10 MB package and a 90 MB video, and
                // 30 MB already downloaded, 70 MB must be free.
                if (StorageUtil.sufficiencyStorage(mDirector,totalSize - downloadItem.downloadSize)) {
                    // fileSize is the sum over all files, so progress covers the whole list and
                    // not just one file.
                    downloadItem.fileSize = totalSize;
                    for(int i = 0; i < list.size() && !stop; i++){
                        final int index = i;
                        final DownloadBean downloadBean = list.get(i);
                        fileDownload = new FileDownload(downloadBean.savePath,downloadBean.downloadUrl,downloadItem.section_id);
                        fileDownload.setListener(new FileDownload.FileDownloadListener() {
                            @Override
                            public void onStart(String sectionId, long startPosition, long fileSize) {
                                addLog(mLogPath,"start download file.[sectionId:"+downloadItem.section_id+"]");
                                Log.i("s_tag", "{VideoDownloadManager} onStart-> startPosition=" + startPosition + " / fileSize=" + fileSize);
                            }

                            @Override
                            public void onStop(String sectionId) {
                            }

                            @Override
                            public void onComplete(String sectionId) {
                                Log.e("s_tag", "{VideoDownloadManager} onComplete-> url="+downloadBean.downloadUrl);
                                // Added before the MD5 check, so later onProgress values count
                                // this file as finished.
                                sum += downloadBean.size;
                                if(!TextUtils.isEmpty(downloadBean.md5)){
                                    String fileMD5 = FileUtil.getFileHashMD5(downloadBean.savePath);
                                    // On a mismatch the thread is stopped with notify true, the
                                    // item is marked with the MD5 error code and the remaining
                                    // files are not started.
                                    if(!downloadBean.md5.equals(fileMD5)){
                                        stopWork(true);
                                        downloadItem.failedCode = FileDownload.FailedType.MD5Error.getValue();
                                        failedHandler(downloadItem, false);
                                        return;
                                    }
                                }
                                // Only the last file ends the item as complete. The archive is
                                // removed here only if the extraction thread has already set
                                // deleteFile.
                                if(index == list.size() - 1){
                                    if(deleteFile != null){
                                        deleteFile.delete();
                                        deleteFile = null;
                                    }
                                    stopHandler(downloadItem, true);
                                    addLog(mLogPath, "download success.[sectionId:"+downloadItem.section_id+"]");
                                }
                                // Extraction starts after the completion handling, on its own
                                // thread.
                                if(downloadBean.uncompression){
                                    uncompression(downloadBean.savePath);
                                }

                            }

                            @Override
                            public void onProgress(String sectionId, long downloadSize, long fileSize) {
                                // Overall progress is the completed files plus the running file,
                                // for example 10 MB done plus 5 MB gives 15 MB.
                                downloadItem.downloadSize = sum + downloadSize;
                            }

                            @Override
                            public void onFailed(FileDownload.FailedType failedType, String sectionId, String info) {
                                // The path is kept on the item so that a later delete can also
                                // remove this partial download.
                                downloadItem.savePath = getPath();
                                Log.e("s_tag", "{VideoDownloadManager} onFailed-> " + info + " / failedType=" + failedType);
                                // Timeouts and unknown-host errors are reported after 4 seconds,
                                // giving a connectivity change time to cancel the report in
                                // updateNetworkType; an earlier pending report is first reposted
                                // to run without delay.
                                if (failedType == FileDownload.FailedType.SocketException &&
                                        (info.indexOf("ETIMEDOUT") > -1 || info.indexOf("UnknownHostException") > -1)) {
                                    if (mFailedDelayRunnable != null) {
                                        mHandler.removeCallbacks(mFailedDelayRunnable);
                                        mHandler.post(mFailedDelayRunnable);
                                    }
                                    mFailedDelayRunnable = new FailedDelayRunnable(fileDownload, failedType, downloadItem, info);
                                    mHandler.postDelayed(mFailedDelayRunnable, 1000 * 4);
                                } else {
                                    doFailed(fileDownload, failedType, downloadItem, info);
                                }
                            }

                            @Override
                            public void onConfusion(String sectionId, byte[] origin, byte[] confusion) {
                                Log.e("s_tag", "{VideoDownloadManager} onConfusion-> ");
                                // The bytes are saved on the item and only the confusion column is
                                // written, matched by section id.
                                if(confusion != null && confusion.length > 0) {
                                    downloadItem.confusion = confusion;
                                    WhereBuilder where = WhereBuilder.b("section_id", "=", downloadItem.section_id);
                                    try {
                                        mDb.update(downloadItem, where, "confusion");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        fileDownload.setConfusion(downloadBean.confusion);
                        fileDownload.syncDownload();
                    }
                } else {
                    // Not enough free space fails the item before any file is started.
                    downloadItem.failedCode = FileDownload.FailedType.InsufficientStorage.getValue();
                    failedHandler(downloadItem, false);
                }
            }
        }
    }

    /**
     * Posts the stop event itself, for callers that stopped the thread with notify false, which
     * keeps stopHandler from posting one.
     */
    private void notifyStop(VideoCourseDetailItemModel item) {
        MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_STOP);
        myEventBusType.addParmas("section_id", item.section_id);
        myEventBusType.addParmas("course_number", item.number);
        myEventBusType.addParmas("download_index", String.valueOf(item.downloadIndex));
        EventBus.getDefault().post(myEventBusType);
    }

    /**
     * Holds one failure until the delay runs out; the report then goes through doFailed on a new
     * thread, so HttpUtil.fetch302Url inside downloadFailed runs off the handler's thread.
     */
    class FailedDelayRunnable implements Runnable {

        FileDownload fileDownload;
        FileDownload.FailedType failedType;
        VideoCourseDetailItemModel downloadItem;
        String info;

        FailedDelayRunnable(FileDownload fileDownload, FileDownload.FailedType failedType, VideoCourseDetailItemModel downloadItem, String info) {
            this.info = info;
            this.fileDownload = fileDownload;
            this.failedType = failedType;
            this.downloadItem = downloadItem;
        }

        @Override
        public void run() {
            // The field is cleared only when it still points at this runnable, so a newer pending
            // report is kept.
            if (mFailedDelayRunnable == this) {
                mFailedDelayRunnable = null;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doFailed(fileDownload, failedType, downloadItem, info);
                }
            }).start();
        }
    }

    /**
     * Marks the item FAILED while keeping its byte counts, and sends a statistics report only for
     * InvalidFileSize (as a file error) and for socket or IO errors (as CDN errors).
     */
    private void doFailed(FileDownload fileDownload, FileDownload.FailedType failedType, VideoCourseDetailItemModel downloadItem, String info) {
        addLog(mLogPath, "downloadFailed.[sectionId:" + downloadItem.section_id + ", method:doFailed, failedType:" +
                failedType.getValue() + ", meg:" + info + "]");
        downloadItem.failedCode = failedType.getValue();
        failedHandler(downloadItem, true);
        if (failedType == FileDownload.FailedType.InvalidFileSize
                || failedType == FileDownload.FailedType.SocketException
                || failedType == FileDownload.FailedType.IOException) {
            downloadFailed(fileDownload, downloadItem, info, failedType == FileDownload.FailedType.InvalidFileSize ? ErrorType.ERROR_FILE : ErrorType.ERROR_CDN);
        }
    }

    /**
     * Every failure path ends here: the item is marked FAILED, and stopHandler, called with
     * isComplete false, moves the queue on unless isAutoNext was cleared.
     */
    private void failedHandler(VideoCourseDetailItemModel item, boolean saveSize) {
        item.downloadState = State.FAILED;
        if (saveSize) updateFileSize(item);
        stopHandler(item, false);
    }

    /**
     * Looks the item up in mDownloadList first; an unknown section id gives null and nothing
     * happens.
     */
    private void stopHandler(String sectionId, boolean isComplete) {
        stopHandler(getDownloadItem(sectionId), isComplete);
    }

    private void stopHandler(final VideoCourseDetailItemModel item, final boolean isComplete) {
        // Work threads end their items here too: the list and the work map change only on the
        // main thread, where the screens read them.
        if (Looper.myLooper() != mHandler.getLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopHandler(item, isComplete);
                }
            });
            return;
        }
        // The ticker is stopped on every end; it restarts when the next WorkThread is built.
        if (item != null) {
            String sectionId = item.section_id;
            WorkThread workThread = mWorkMap.get(sectionId);
            mHandler.removeCallbacks(mProgressRunnable);
            if (workThread != null) {
                int eventType = -1;
                // A completed item leaves the queue: a statistics event is sent by type, its row
                // for this user is deleted, it is removed from the list and passed with its save
                // path to OfflineVideoManager. A DbException skips the rest of this move, but the
                // complete event is still posted.
                if (isComplete) {
                    WhereBuilder where = WhereBuilder.b("section_id", "=", sectionId).and("user_number", "=", mUserNumber);
                    try {
                        HashMap<String,String> haboParams = new HashMap<String,String>();
                        if (item.downloadType == DOWNLOAD_TYPE_MATERIAL){
                            haboParams.put("materials_id",item.section_id);
                            haboParams.put("course_number",item.getNumber());
                            HubbleStatisticsSDK.onEvent(MyApplication.getInstance(), Constants.Hubble_EVENT_TYPE_CLICK, "materials_download", "", haboParams);
                        }else {
                            haboParams.put("course_number",item.getNumber());
                            haboParams.put("video_id",item.getSection_id());
                            HubbleStatisticsSDK.onEvent(MyApplication.getInstance(),Constants.Hubble_EVENT_TYPE_CLICK,"VideoPage_RealDownload","",haboParams);
                        }
                        mDb.delete(VideoCourseDetailItemModel.class, where);
                        mDownloadList.remove(item);
                        item.savePath = workThread.getPath();
                        OfflineVideoManager.getInstance().saveVideo(item);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    eventType = MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE;
                } else {
                    // A stopped or failed item keeps its row, and its byte counts are saved so
                    // that a later run can resume.
                    updateFileSize(item);
                    if (workThread != null && workThread.isNotify) {
                        eventType = MyEventBusType.OFFLINE_DOWNLOAD_STOP;
                    }
                }
                int downloadIndex = item.downloadIndex;
                String courseNumber = item.number;
                // The current thread is cleared only when it belongs to this section, so a newer
                // thread already started for another item stays current.
                mWorkMap.remove(sectionId);
                if (mCurrentWorkThread != null && mCurrentWorkThread.getItem().section_id.equals(sectionId)) {
                    mCurrentWorkThread = null;
                }
                if (eventType != -1) {
                    MyEventBusType myEventBusType = new MyEventBusType(eventType);
                    myEventBusType.addParmas("section_id", sectionId);
                    myEventBusType.addParmas("course_number", courseNumber);
                    myEventBusType.addParmas("download_index", String.valueOf(downloadIndex));
                    EventBus.getDefault().post(myEventBusType);
                }
                // isAutoNext false holds the queue for exactly one end and is then reset;
                // otherwise download() starts the next DOWNLOADING or WAITING item.
                if (!item.isAutoNext) {
                    item.isAutoNext = true;
                } else {
                    download();
                }
            }
        }
    }

    /**
     * Returns the first item with this section id, or null.
     */
    private VideoCourseDetailItemModel getDownloadItem(String sectionId) {
        VideoCourseDetailItemModel downloadItem = null;
        for (VideoCourseDetailItemModel item : mDownloadList) {
            if (item.section_id.equals(sectionId)) {
                downloadItem = item;
                break;
            }
        }
        return downloadItem;
    }

    /**
     * A thread that was already stopped only loses its map entry; a running one is stopped
     * silently and keeps its entry for its own stopHandler call. mCurrentWorkThread is left for
     * the caller to clear.
     */
    private void stopCurrentDownload() {
        if (mCurrentWorkThread != null) {
            if (mCurrentWorkThread.stop) {
                mWorkMap.remove(mCurrentWorkThread.getItem().section_id);
            } else {
                mCurrentWorkThread.stopWork(false);
            }
        }
    }

    /**
     * Writes only the fileSize and downloadSize columns, for every row with this section id.
     */
    private void updateFileSize(VideoCourseDetailItemModel item) {
        WhereBuilder where = WhereBuilder.b("section_id", "=", item.section_id);
        try {
            mDb.update(item, where, "fileSize", "downloadSize");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also refreshes mDirector; returns null when no save director is available.
     */
    private String getSavePath(VideoCourseDetailItemModel item) {
        mDirector = StorageUtil.getSaveDirector(MyApplication.getInstance());
        return mDirector == null ? null : mDirector + getFirstDirectory(item.downloadType)+ mUserNumber + "/" + item.getSection_id();
    }

    /**
     * Materials are kept as "/<number>/<title>" and every other type as "/<section id>", for
     * example "/C1/notes.pdf" or "/42".
     */
    public String getFileName(VideoCourseDetailItemModel item){
        return item.downloadType == DOWNLOAD_TYPE_MATERIAL ?  "/"+item.number+"/"+item.title :  "/" + item.section_id;
    }

    private void deleteFile(List<VideoCourseDetailItemModel> list) {
        if (list != null && list.size() > 0) {
            // The copy lets callers clear or prune their list at once while the thread is still
            // running.
            final ArrayList<VideoCourseDetailItemModel> deleteList = new ArrayList<>();
            deleteList.addAll(list);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Context context = MyApplication.getInstance();
                    String selfStorage = context.getExternalFilesDir(null) == null ? "" : context.getExternalFilesDir(null).getPath();
                    String extend = context.getFilesDir().getPath();
                    // When SECONDARY_STORAGE is unset, getenv returns null and the concatenation
                    // gives a path starting with "null", which deleteFile finds missing and only
                    // logs.
                    String storage = System.getenv("SECONDARY_STORAGE") + String.format(SANDBOX_DIRECTORY, context.getPackageName());
                    String selfStorageRoot = Environment.getExternalStorageDirectory().getPath();
                    String sdcardRoot = System.getenv("SECONDARY_STORAGE");
                    // Each item is removed from every root where its folder may live, plus the
                    // save path recorded on the item.
                    for (VideoCourseDetailItemModel item : deleteList) {
                        if (!TextUtils.isEmpty(selfStorage)) {
                            deleteFile(selfStorage + getFirstDirectory(item.downloadType) + mUserNumber + getFileName(item));
                        }
                        if (!TextUtils.isEmpty(extend)) {
                            deleteFile(extend + getFirstDirectory(item.downloadType) + mUserNumber + getFileName(item));
                        }
                        if (!TextUtils.isEmpty(storage)) {
                            deleteFile(storage + getFirstDirectory(item.downloadType) + mUserNumber + getFileName(item));
                        }
                        if (!TextUtils.isEmpty(selfStorageRoot)) {
                            deleteFile(selfStorageRoot + EXTERNAL_DIRECTORY + getFirstDirectory(item.downloadType) + mUserNumber + getFileName(item));
                        }
                        if (!TextUtils.isEmpty(sdcardRoot)) {
                            deleteFile(sdcardRoot + EXTERNAL_DIRECTORY + getFirstDirectory(item.downloadType) + mUserNumber + getFileName(item));
                        }
                        if (!TextUtils.isEmpty(item.savePath)) {
                            deleteFile(item.savePath);
                        }
                    }
                    MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION);
                    // The event carries the course number of the first item only.
                    myEventBusType.addParmas("course_number", deleteList.get(0).number);
                    EventBus.getDefault().post(myEventBusType);
                }
            }).start();
        }
    }

    /**
     * Deletes children depth-first before the folder itself, because File.delete does not remove a
     * folder that still has contents; a missing path is only logged.
     */
    private void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    File[] childFile = file.listFiles();
                    if (childFile != null && childFile.length > 0) {
                        for (int i = 0; i < childFile.length; i++) {
                            deleteFile(childFile[i].getPath());
                        }
                        file.delete();
                    } else {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
            } else {
                Log.e("s_tag", "{VideoDownloadManager} deleteFile-> File does not exist! (" + path + ")");
            }
        }
    }

    /**
     * One file to fetch: confusion is passed to FileDownload.setConfusion, uncompression triggers
     * extraction on completion, an empty md5 skips the hash check, and size feeds the storage
     * check and the progress sum.
     */
    class DownloadBean{
        boolean confusion;
        boolean uncompression;
        String downloadUrl;
        String savePath;
        String md5;
        long size;
    }

    /**
     * Reads the current network with isInit true before listening for CONNECTIVITY_ACTION.
     */
    private void registerNetworkReceiver() {
        updateNetworkType(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        MyApplication.getInstance().registerReceiver(mConnectionReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (mConnectionReceiver != null) {
            MyApplication.getInstance().unregisterReceiver(mConnectionReceiver);
        }
    }

    /**
     * Each connectivity broadcast re-reads the network with isInit false, so queue states may be
     * saved or restored.
     */
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkType(false);
        }
    };

    /**
     * A pending delayed failure is dropped first. With any available network the PlayerClient is
     * replaced; WiFi resumes the queue, mobile data resumes only when SIM caching is allowed and
     * otherwise pauses, and no network pauses. At start-up only the type is recorded.
     */
    private void updateNetworkType(boolean isInit) {
        if (mFailedDelayRunnable != null) {
            mHandler.removeCallbacks(mFailedDelayRunnable);
            mFailedDelayRunnable = null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (playerClient != null) {
                playerClient.release();
            }
            playerClient = new PlayerClient(MyApplication.getInstance());
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mCurrentNetworkType = NetworkType.WIFI;
                if (!isInit) {
                    resumeState();
                }
            } else {
                if (!isInit) {
                    if (AppCacheHolder.getAppCacheHolder(MyApplication.getInstance()).isAllowCacheBySim()) {
                        resumeState();
                    } else {
                        backupsState();
                    }
                }
                mCurrentNetworkType = NetworkType.MOBILE;
            }
        } else {
            if (!isInit) {
                backupsState();
            }
            mCurrentNetworkType = NetworkType.NOT_NETWORK;
        }
    }

    /**
     * Saves a snapshot only when none is held, so a second network loss cannot overwrite the first
     * snapshot with PAUSE values. The running item keeps DOWNLOADING in the snapshot, so on resume
     * download() restarts it ahead of the WAITING items; FAILED items stay FAILED.
     */
    private void backupsState() {
        if (mStateMap.size() == 0) {
            if (mCurrentWorkThread != null) {
                mCurrentWorkThread.stopWork(false);
                mCurrentWorkThread.getItem().isAutoNext = false;
                // isAutoNext is false, so ending the current item here does not start the next
                // one.
                stopHandler(mCurrentWorkThread.getItem(), false);
            }
            for (VideoCourseDetailItemModel item : mDownloadList) {
                mStateMap.put(item.section_id, item.downloadState);
                if (item.downloadState != State.FAILED) {
                    item.downloadState = State.PAUSE;
                }
            }
            clearWorkMap();
            MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_STATE_CHANGE);
            EventBus.getDefault().post(myEventBusType);
        }
    }

    /**
     * Stops each registered thread silently and empties the map, so their later stopHandler calls
     * find nothing to act on.
     */
    private void clearWorkMap() {
        if (mWorkMap.size() > 0) {
            for (Map.Entry<String, WorkThread> entry : videoDownloadManager.mWorkMap.entrySet()) {
                entry.getValue().stopWork(false);
            }
            mWorkMap.clear();
        }
    }

    /**
     * Posts a WIFI event and a MOBILE event for each type that is connected, and a NO_NETWORK
     * event when neither is.
     */
    private void postNetWorkStateEvent(Context context) {
        boolean networkAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == state) {
            networkAvailable = true;
            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.NETWORK_STATE_WIFI));
        }
        state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        if (NetworkInfo.State.CONNECTED == state) {
            networkAvailable = true;
            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.NETWORK_STATE_MOBILE));
        }
        if (!networkAvailable) {
            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.NETWORK_STATE_NO_NETWORK));
        }
    }

    private void addLog(String filePath, String content) {
    }

    /**
     * When a FileDownload exists, its URL is probed and the response code and URL are added to the
     * report; a 403 turns a file error into a CDN error. The course number, section id, message
     * and error type are always sent.
     */
    private void downloadFailed(FileDownload fileDownload, VideoCourseDetailItemModel item, String meg, String errorType) {
        HttpModel model = null;
        if (fileDownload != null) {
            model = HttpUtil.fetch302Url(fileDownload.getDownloadUrl());
            if (model.responseCode == 403 && ErrorType.ERROR_FILE.equals(errorType)) {
                errorType = ErrorType.ERROR_CDN;
            }
        }
        HashMap<String, String> param = new HashMap<>();
        if (model != null) {
            param.put("httpCode", String.valueOf(model.responseCode));
            param.put("url", model.url);
        }
        param.put("courseNumber", item.number);
        param.put("sectionId", item.section_id);
        param.put("msg", meg);
        param.put("errorType", errorType);
        HubbleStatisticsSDK.onEvent(MyApplication.getInstance(), Constants.Hubble_EVENT_TYPE_CLICK, "DownloadVideoError", null, param);
        if (model != null) {
            addLog(mLogPath, "downloadFailed.[sectionId:" + item.section_id + ", errorType:"
                    + errorType + ", meg:" + meg + ", httpCode:" + model.responseCode + ", url:" + model.url + "]");
        } else {
            addLog(mLogPath, "downloadFailed.[sectionId:" + item.section_id + ", errorType:"
                    + errorType + ", meg:" + meg + "]");
        }
    }

}
