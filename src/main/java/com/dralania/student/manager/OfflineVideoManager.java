/*
 * Keeps downloaded courses and their videos in the local database through DbUtils, and deletes
 * their files from several storage roots. Lookups filter on the current user's number. The lazily
 * built singleton registers with EventBus when constructed and re-reads that number on login or
 * logout, and release unregisters it. Saving a video creates its course row if needed and raises
 * the course's cache_count. Deleting videos recounts the rows left, then deletes the course row or
 * stores the new count, and posts OFFLINE_VIDEO_DELETE_SECTION for listeners.
 */
package com.dralania.student.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.valravia.plugins.database.DbUtils;
import com.valravia.plugins.database.exception.DbException;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.dralania.student.MyApplication;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflineVideoManager {

    /**
     * Null until the first getInstance call, and null again after release.
     */
    private static OfflineVideoManager offlineVideoManager;
    private DbUtils mDb;
    /**
     * The value used in each user_number filter. Because it is refreshed from events, queries
     * follow a user switch without a new manager.
     */
    private String mUserNumber;

    private OfflineVideoManager(){
        mDb = MyApplication.getInstance().getDBUtils();
        // Registering here means the instance receives events from creation until release
        // unregisters it.
        EventBus.getDefault().register(this);
        mUserNumber = CommonUtils.getUserNumber();
    }

    public static OfflineVideoManager getInstance() {
        if(offlineVideoManager == null){
            synchronized (OfflineVideoManager.class) {
                if(offlineVideoManager == null){
                    offlineVideoManager = new OfflineVideoManager();
                }
            }
        }
        return offlineVideoManager;
    }

    /**
     * Unregisters before dropping the reference. The next getInstance then builds a fresh instance
     * that re-reads the database handle and user number and registers again.
     */
    public static void release(){
        EventBus.getDefault().unregister(offlineVideoManager);
        offlineVideoManager = null;
    }

    /**
     * The onEventMainThread name is how greenrobot EventBus delivers events on the main thread.
     * Event IDs other than login and logout are ignored.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LOGIN_SUCCESS:
            case MyEventBusType.LOG_OUT:
                //切换用户的处理
                mUserNumber = CommonUtils.getUserNumber();
                break;
        }
    }

    /**
     * 获取所有可播放的课程
     */
    public List<OfflineCourse> getCourses(){
        // Returns null if the query throws. Courses whose cache_count is not above zero are left
        // out.
        List<OfflineCourse> courseList = null;
        try {
            Selector selector = Selector.from(OfflineCourse.class);
            selector.where("cache_count", ">", "0").and("user_number" , "=" , mUserNumber);
            courseList = mDb.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return courseList;
    }

    public OfflineCourse findCourse(String courseKey){
        OfflineCourse course = null;
        // A null or empty key returns null without touching the database.
        if(!TextUtils.isEmpty(courseKey)){
            Selector selector = Selector.from(OfflineCourse.class);
            selector.where("course_key", "=", courseKey).and("user_number" , "=" , mUserNumber);
            try {
                course = mDb.findFirst(selector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return course;
    }

    /**
     * Returns null on a database error or when no rows match. If rows exist but none of their
     * savePath files are on disk, it returns an empty list.
     */
    public List<OfflineVideo> getExistFileVideos(String courseKey){
        List<OfflineVideo> videoList = null;
        if(courseKey != null){
            Selector selector = Selector.from(OfflineVideo.class);
            selector.where("course_key", "=", courseKey).and("user_number" , "=" , mUserNumber).orderBy("section_index");
            try {
                List<OfflineVideo> tempList = mDb.findAll(selector);
                if(tempList != null && tempList.size() > 0){
                    videoList = new ArrayList<>();
                    for(OfflineVideo video : tempList){
                        File file = new File(video.savePath);
                        if(file != null && file.exists()){
                            videoList.add(video);
                        }
                    }

                    // Indexes are parsed as integers, so "2" sorts before "10", unlike string
                    // order. A non-numeric index makes Integer.valueOf throw
                    // NumberFormatException.
                    Collections.sort(videoList, new Comparator<OfflineVideo>() {
                        @Override
                        public int compare(OfflineVideo lhs, OfflineVideo rhs) {
                            int lIndex = Integer.valueOf(lhs.index);
                            int rIndex = Integer.valueOf(rhs.index);
                            return lIndex - rIndex;
                        }
                    });
                    // The chapter sort runs only when the first video after the index sort has a
                    // chapterId. Collections.sort is stable, so videos in the same chapter keep
                    // the index order from the first sort.
                    if(!videoList.isEmpty() && !TextUtils.isEmpty(videoList.get(0).chapterId)) {
                        Collections.sort(videoList, new Comparator<OfflineVideo>() {
                            public int compare(OfflineVideo lhs, OfflineVideo rhs) {
                                if(TextUtils.isEmpty(lhs.chapterId) || TextUtils.isEmpty(rhs.chapterId)) {
                                    // Trace: lhs empty and rhs "2" gives 1 - 0 = 1, so lhs goes
                                    // later; both empty gives 0. Chapters "3", "1", "" end up as
                                    // "1", "3", "".
                                    return (TextUtils.isEmpty(lhs.chapterId) ? 1 : 0) - (TextUtils.isEmpty(rhs.chapterId) ? 1 : 0);
                                }
                                int lIndex = Integer.valueOf(lhs.chapterId);
                                int rIndex = Integer.valueOf(rhs.chapterId);
                                return lIndex - rIndex;
                            }
                        });
                    }
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return videoList;
    }

    /**
     * The same query and ordering as getExistFileVideos, but it does not check that the files
     * exist. It returns the database list directly, or null on error.
     */
    public List<OfflineVideo> getVideos(String courseKey){
        List<OfflineVideo> videoList = null;
        if(courseKey != null){
            Selector selector = Selector.from(OfflineVideo.class);
            selector.where("course_key", "=", courseKey).and("user_number" , "=" , mUserNumber).orderBy("section_index");
            try {
                videoList = mDb.findAll(selector);
                if(videoList != null && videoList.size() > 0){
                    // This replaces the section_index order from the query. Since the sort is
                    // stable, videos with equal index keep their section_index order.
                    Collections.sort(videoList, new Comparator<OfflineVideo>() {
                        @Override
                        public int compare(OfflineVideo lhs, OfflineVideo rhs) {
                            int lIndex = Integer.valueOf(lhs.index);
                            int rIndex = Integer.valueOf(rhs.index);
                            return lIndex - rIndex;
                        }
                    });
                    // As in the other two lists, videos with an empty chapterId sort after those
                    // with one.
                    if(!TextUtils.isEmpty(videoList.get(0).chapterId)) {
                        Collections.sort(videoList, new Comparator<OfflineVideo>() {
                            public int compare(OfflineVideo lhs, OfflineVideo rhs) {
                                if(TextUtils.isEmpty(lhs.chapterId) || TextUtils.isEmpty(rhs.chapterId)) {
                                    return (TextUtils.isEmpty(lhs.chapterId) ? 1 : 0) - (TextUtils.isEmpty(rhs.chapterId) ? 1 : 0);
                                }
                                int result = 0;
                                if(!TextUtils.isEmpty(lhs.chapterId) && !TextUtils.isEmpty(rhs.chapterId)) {
                                    int lIndex = Integer.valueOf(lhs.chapterId);
                                    int rIndex = Integer.valueOf(rhs.chapterId);
                                    result = lIndex - rIndex;
                                }
                                return result;
                            }
                        });
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return videoList;
    }

    /**
     * Keeps only videos whose expire_time is later than now in whole seconds (currentTimeMillis /
     * 1000), or is exactly 0. A row with 0 is kept whatever the clock says. Both expire_time tests
     * are built as one WhereBuilder and added with a single and.
     */
    public List<OfflineVideo> getVideosByExpireTime(String courseKey){
        List<OfflineVideo> videoList = null;
        if(courseKey != null){
            Selector selector = Selector.from(OfflineVideo.class);
            WhereBuilder condition = WhereBuilder.b("expire_time", ">", System.currentTimeMillis() / 1000);
            condition.or("expire_time", "=", 0);
            selector.where("course_key", "=", courseKey).and("user_number" , "=" , mUserNumber)
                    .and(condition).orderBy("section_index");
            try {
                videoList = mDb.findAll(selector);
                if(videoList != null && videoList.size() > 0){
                    Collections.sort(videoList, new Comparator<OfflineVideo>() {
                        @Override
                        public int compare(OfflineVideo lhs, OfflineVideo rhs) {
                            int lIndex = Integer.valueOf(lhs.index);
                            int rIndex = Integer.valueOf(rhs.index);
                            return lIndex - rIndex;
                        }
                    });
                    if(!TextUtils.isEmpty(videoList.get(0).chapterId)) {
                        Collections.sort(videoList, new Comparator<OfflineVideo>() {
                            public int compare(OfflineVideo lhs, OfflineVideo rhs) {
                                if(TextUtils.isEmpty(lhs.chapterId) || TextUtils.isEmpty(rhs.chapterId)) {
                                    return (TextUtils.isEmpty(lhs.chapterId) ? 1 : 0) - (TextUtils.isEmpty(rhs.chapterId) ? 1 : 0);
                                }
                                int lIndex = Integer.valueOf(lhs.chapterId);
                                int rIndex = Integer.valueOf(rhs.chapterId);
                                return lIndex - rIndex;
                            }
                        });
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return videoList;
    }

    /**
     * Inserts only when no row with the same number, course_type and user exists. A duplicate is
     * silently ignored.
     */
    public void saveCourse(OfflineCourse course){
        if(course != null){
            try {
                Selector selector = Selector.from(OfflineCourse.class);
                selector.where("number" , "=" , course.number).and("course_type" , "=" , course.courseType).and("user_number" , "=" , mUserNumber);
                OfflineCourse tempC = mDb.findFirst(selector);
                if(tempC == null){
                    mDb.save(course);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The course comes from the JSON in item.course. If it is not stored yet, it gets a key from
     * getCourseKey and the item's classJson before it is saved. The video row is then linked by
     * that key. Passing count 0 to updateVideoCount adds one to the course's cacheCount.
     */
    public void saveVideo(VideoCourseDetailItemModel item) {
        OfflineCourse tempCourse = JSONObject.parseObject(item.course, OfflineCourse.class);
        OfflineCourse course = findCourseByNumberAndType(tempCourse.number, tempCourse.courseType);
        if(course == null){
            course = tempCourse;
            course.courseKey = getCourseKey(course.number, course.courseType);
            course.classJson = item.classJson;
            saveCourse(course);
        }

        OfflineVideo video = OfflineVideo.createOfflineVideo(item, course.courseKey);
        try {
            mDb.save(video);
            updateVideoCount(item.number, course.courseType, 0);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public OfflineVideo findVideo(String videoKey){
        OfflineVideo video = null;
        Selector selector = Selector.from(OfflineVideo.class);
        // The key is matched against section_id, not course_key.
        selector.where("section_id", "=", videoKey).and("user_number" , "=" , mUserNumber);
        try {
            video = mDb.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return video;
    }

    /**
     * Deletes the course row first, then its video rows, then the files for the video list just
     * fetched. If no course matches, it returns without changes. This overload posts no event.
     */
    public void deleteCourse(String courseNumber, int courseType){
        try {
            OfflineCourse course = findCourseByNumberAndType(courseNumber, courseType);
            if(course == null){
                return;
            }
            mDb.delete(course);
            Selector selector = Selector.from(OfflineVideo.class);
            selector.where("course_key", "=", course.courseKey).and("user_number" , "=" , mUserNumber);
            List<OfflineVideo> tempList = mDb.findAll(selector);
            mDb.deleteAll(tempList);
            deleteFile(tempList, courseType);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteCourse(List<OfflineCourse> courses) {
        if(courses != null && courses.size() > 0){
            for (OfflineCourse course : courses) {
                deleteCourse(course.number, course.courseType);
            }
            // A single event follows all deletions. It carries no course_number, unlike the one
            // from deleteVideo. Nothing is posted for a null or empty list.
            MyEventBusType type = new MyEventBusType(MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION);
            EventBus.getDefault().post(type);
        }
    }

    /**
     * Takes courseKey and number from the first video only, so every video in the list is taken to
     * belong to that course. Returns true only if no DbException occurred, and false for a null or
     * empty list.
     */
    public boolean deleteVideo(List<OfflineVideo> videos, int courseType){
        boolean isSuccess = false;
        if(videos != null && videos.size() > 0){
            try {
                String courseKey = videos.get(0).courseKey;
                String courseNumber = videos.get(0).number;
                mDb.deleteAll(videos);

                deleteFile(videos, courseType);
                Selector selector = Selector.from(OfflineVideo.class);
                selector.where("course_key", "=", courseKey).and("del", "=", 0).and("user_number" , "=" , mUserNumber);
                // Counts what is left with del = 0. Zero deletes the course row instead of calling
                // updateVideoCount, because a count of 0 there would increment rather than clear.
                // Example: 3 videos left sets cacheCount to 3.
                int tempCount = (int) mDb.count(selector);
                if(tempCount == 0){
                    WhereBuilder builder = WhereBuilder.b("number" , "=" , courseNumber)
                            .and("course_type" , "=" , courseType).and("user_number" , "=" , mUserNumber);
                    mDb.delete(OfflineCourse.class, builder);
                }else{
                    updateVideoCount(courseNumber, courseType, tempCount);
                }
                MyEventBusType type = new MyEventBusType(MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION);
                type.addParmas("course_number", videos.get(0).number);
                EventBus.getDefault().post(type);
                isSuccess = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * A count above zero is stored as is; zero or below adds one. Example: cacheCount 3 with count
     * 0 becomes 4, and with count 2 becomes 2. Only the cache_count column is written.
     */
    private void updateVideoCount(String number, int courseType, int count) {
        Selector selector = Selector.from(OfflineCourse.class);
        selector.where("number" , "=" , number).and("course_type" , "=" , courseType).and("user_number" , "=" , mUserNumber);
        OfflineCourse course = null;
        try {
            course = mDb.findFirst(selector);
            if(course != null){
                if(count > 0){
                    course.cacheCount = count;
                }else{
                    ++course.cacheCount;
                }
                mDb.update(course, "cache_count");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the expire_time column. OFFLINE_DOWNLOAD_COMPLETE is posted only when the course
     * exists and the update did not throw.
     */
    public void updateVideoExpireTime(String courseNumber, long expireTime, int courseType){
        OfflineCourse course;
        try {
            course = findCourseByNumberAndType(courseNumber, courseType);
            if(course != null){
                course.expireTime = expireTime;
                mDb.update(course,"expire_time");

                MyEventBusType type = new MyEventBusType(MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE);
                EventBus.getDefault().post(type);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the expire_time values already set on the given objects; the new times are not
     * computed here.
     */
    public void updateVideoExpireTime(List<OfflineVideo> videos){
        try {
            mDb.updateAll(videos, "expire_time");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Material files (DOWNLOAD_TYPE_MATERIAL) sit under a folder per video number and are named
     * by title; other types are named by section id.
     */
    public String getFileName(OfflineVideo video, int courseType){
        // Example: number "V7" and title "notes.pdf" give "/V7/notes.pdf"; for any other type,
        // sectionId "s5" gives "/s5".
        if(courseType == VideoDownloadManager.DOWNLOAD_TYPE_MATERIAL){
            return "/" + video.number + "/" + video.title;
        }else{
            return "/" + video.sectionId;
        }
    }

    public OfflineCourse findCourseByNumberAndType(String number, int courseType){
        OfflineCourse course = null;
        // A null or empty number returns null without querying.
        if(!TextUtils.isEmpty(number)){
            Selector selector = Selector.from(OfflineCourse.class);
            selector.where("number", "=", number).and("course_type", "=", courseType).and("user_number" , "=" , mUserNumber);
            try {
                course = mDb.findFirst(selector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return course;
    }

    public String getCourseKey(String number, int courseType){
        // Example: "A12" and type 3 give "A12_3". A null number gives "null_3", because of string
        // concatenation.
        return number + "_" + String.valueOf(courseType);
    }

    /**
     * Each candidate path is root + getFirstDirectory(courseType) + user number + getFileName. The
     * five roots are tried in turn, and last the path recorded on the video, so a file is removed
     * wherever it was downloaded.
     */
    private void deleteFile(List<OfflineVideo> videos, int courseType){
        if(videos != null && videos.size() > 0){
            Context context = MyApplication.getInstance();
            // getExternalFilesDir returns null when external storage is unavailable. That leaves
            // this root empty, so it is skipped.
            String savePath_1 = context.getExternalFilesDir(null) == null ? "" : context.getExternalFilesDir(null).getPath();
            String savePath_2 = context.getFilesDir().getPath();
            // When SECONDARY_STORAGE is unset, getenv returns null and this string starts with
            // "null". That is not empty, so the loop still tries that path and only logs that it
            // is missing.
            String savePath_3 = System.getenv("SECONDARY_STORAGE") + String.format("/Android/data/%s/files", context.getPackageName());
            String savePath_4 = Environment.getExternalStorageDirectory().getPath();
            // Unlike savePath_3, this stays null when the variable is unset. TextUtils.isEmpty
            // then treats it as empty and skips it.
            String savePath_5 = System.getenv("SECONDARY_STORAGE");

            // Remove the video from every storage location it may have been downloaded to
            for(OfflineVideo video : videos){
                if(!TextUtils.isEmpty(savePath_1)){
                    deleteFile(savePath_1 + VideoDownloadManager.getFirstDirectory(courseType) + mUserNumber + getFileName(video, courseType));
                }

                if(!TextUtils.isEmpty(savePath_2)){
                    deleteFile(savePath_2 + VideoDownloadManager.getFirstDirectory(courseType) + mUserNumber + getFileName(video, courseType));
                }

                if(!TextUtils.isEmpty(savePath_3)){
                    deleteFile(savePath_3 + VideoDownloadManager.getFirstDirectory(courseType) + mUserNumber + getFileName(video, courseType));
                }

                if(!TextUtils.isEmpty(savePath_4)){
                    // The public storage roots use an extra "/dralania" folder that the
                    // app-private roots do not.
                    deleteFile(savePath_4 + "/dralania" + VideoDownloadManager.getFirstDirectory(courseType) + mUserNumber + getFileName(video, courseType));
                }

                if(!TextUtils.isEmpty(savePath_5)){
                    deleteFile(savePath_5 + "/dralania" + VideoDownloadManager.getFirstDirectory(courseType) + mUserNumber + getFileName(video, courseType));
                }

                if(!TextUtils.isEmpty(video.savePath)){
                    deleteFile(video.savePath);
                }
            }
        }
    }

    private void deleteFile(String path){
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file != null && file.exists()){
                // Children are deleted depth-first before their directory, because File.delete
                // does not remove a non-empty directory. If listFiles returns null, the directory
                // delete is tried directly. Results of delete are not checked.
                if(file.isDirectory()){
                    File[] childFile = file.listFiles();
                    if (childFile == null || childFile.length == 0) {
                        file.delete();
                        return;
                    }
                    for (int i = 0; i < childFile.length; i++) {
                        deleteFile(childFile[i].getPath());
                    }
                    file.delete();
                }else{
                    file.delete();
                }
            }else{
                // A missing path is only logged; the caller carries on with its other candidate
                // paths.
                Log.e("s_tag", "{OfflineVideoManager} deleteFile-> File does not exist! (" + path + ")");
            }
        }
    }
}
