/*
 * Shows the cached live-playback videos of one offline course, found by the "course_key" intent
 * extra, in a flat list with an edit mode for multi-select deletion and a panel that loads more
 * downloadable sections. mData mirrors the videos OfflineVideoManager holds for the course and is
 * reloaded by updateData after deletes, after expiry updates and on EventBus download or delete
 * events. mSelectedList is the selection shared by the adapter, item taps, the DeleteBar and the
 * delete confirmation. In normal mode a tap plays a video only if its file exists and has not
 * expired; otherwise a dialog can refresh expiry times from the server. classId, taken from the
 * first cached video, is the id fetchInfo queries.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.service.LocalServerConnection;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.video.LivePlayBackActivity;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.DeleteBar;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.OfflineCacheSectionListView;
import com.dralania.student.view.StorageSpaceBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LivePlayBackListActivity extends BaseActivity implements View.OnClickListener {
    private NewTitleBarView mTitleBar;

    private OfflineCacheSectionListView mOfflineCacheSectionListView;

    private StorageSpaceBar mStorageSpaceBar;

    /**
     * Course number from the intent; incoming EventBus events are matched against it.
     */
    private String mNumber;

    /**
     * Course resolved from the course_key extra; when it is null the activity finishes and the
     * list is never set up.
     */
    private OfflineCourse mOfflineCourse;

    private ListView mListView;

    /**
     * Backing list of the adapter; updateData refills it in place so the adapter keeps the same
     * reference.
     */
    private List<OfflineVideo> mData = new ArrayList<OfflineVideo>();

    private DeleteBar mDeleteBar;

    private OfflineVideoManager mOfflineVideoManager;

    /**
     * Videos ticked in edit mode; all selection checks use contains/remove, so they rely on
     * OfflineVideo equality.
     */
    private List<OfflineVideo> mSelectedList = new ArrayList<OfflineVideo>();

    private boolean isEditMode;

    /**
     * Stays null until onCreate finds the course, which is why updateData checks it.
     */
    private LivePlayBackAdapter mAdapter;

    private boolean bindService = false;

    private ExpandableListView expandableListView;

    /**
     * Course detail from the last successful fetchInfo; a section-delete event hands it to the
     * section panel again, so it is null there if no fetch has run yet.
     */
    private ResultDataModel mDetailModel;
    /**
     * Section id of the first cached video; stays null when the course has no cached videos, and
     * fetchInfo then shows a toast instead of calling the server.
     */
    private String classId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so events reach onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_offline_video);
        mNumber = getIntent().getStringExtra("course_number");
        String courseKey = getIntent().getStringExtra("course_key");
        mOfflineVideoManager = OfflineVideoManager.getInstance();
        mOfflineCourse = mOfflineVideoManager.findCourse(courseKey);
        // finish() only schedules closing and execution continues, so initView still runs and the
        // null check below keeps the course-specific setup from running.
        if (mOfflineCourse == null) {
            finish();
        }
        initView();
        if (mOfflineCourse != null) {
            updateData();
            // Read after updateData has filled mData; with no cached videos classId stays null.
            if(mData.size()>0){
                classId = mData.get(0).sectionId;
            }
            mTitleBar.setCustemView(mOfflineCourse.title, getString(R.string.edit), true,
                    mBackClickListener, mEditClickListener);
            // The adapter is created after the first updateData, so that call skipped
            // notifyDataSetChanged.
            mAdapter = new LivePlayBackAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mItemClickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bindService) {
            LocalServerConnection.hasInit = false;
            unbindService(LocalServerConnection.getInstance(null));
        }
        EventBus.getDefault().unregister(this);
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between edit and normal mode; the title text, storage bar and delete bar
            // switch together.
            isEditMode = !isEditMode;
            if (isEditMode) {
                mTitleBar.updateRightText(getString(R.string.done));
                mStorageSpaceBar.setVisibility(View.GONE);
                mDeleteBar.show(true);
            } else {
                mTitleBar.updateRightText(getString(R.string.edit));
                mStorageSpaceBar.setVisibility(View.VISIBLE);
                mDeleteBar.hide();
                // Leaving edit mode drops the selection, so the next edit session starts empty.
                if (mSelectedList.size() > 0) {
                    mSelectedList.clear();
                }
            }
            // Rebinds rows so their checkboxes appear or hide.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The "add more" area loads downloadable sections for classId.
            case R.id.fragment_offline_video_add_more_layout:
                fetchInfo();
                break;

            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread by naming convention, so views are touched directly.
     * Events for other courses are ignored; String.valueOf turns a null mNumber into "null"
     * instead of throwing.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
                String courseNuma = event.getValueForKey("course_number");
                if (String.valueOf(mNumber).equals(courseNuma)) {
                    updateData();
                    mStorageSpaceBar.refresh();
                }
                break;
            case MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION:
                String courseNum = event.getValueForKey("course_number");
                if (String.valueOf(mNumber).equals(courseNum)) {
                    updateData();
                    mStorageSpaceBar.refresh();
                    // After a section deletion the section panel is given the last fetched detail
                    // again.
                    mOfflineCacheSectionListView.setData(mDetailModel);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        mTitleBar = (NewTitleBarView) findViewById(R.id.fragment_offline_video_title_bar);
        mListView = (ListView) findViewById(R.id.fragment_offline_video_list);
        mDeleteBar = (DeleteBar) findViewById(R.id.fragment_offline_video_delete_bar);
        mStorageSpaceBar = (StorageSpaceBar) findViewById(R.id.fragment_offline_video_storage_bar);
        mOfflineCacheSectionListView = (OfflineCacheSectionListView) findViewById(R.id.fragment_offline_video_section_list);
        expandableListView = (ExpandableListView) findViewById(R.id.fragment_offline_video_expandablelist);
        findViewById(R.id.fragment_offline_video_add_more_layout).setOnClickListener(this);
        mDeleteBar.setOnDeleteBarClickListener(mOnDeleteBarClickListener);
        mOfflineCacheSectionListView.hideDownloadListButton();
        // This screen uses the flat ListView; the expandable list from the shared layout is
        // hidden.
        expandableListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void updateData() {
        // The manager is the source of data; a null result leaves the list empty.
        List<OfflineVideo> list = mOfflineVideoManager.getVideos(mOfflineCourse.courseKey);
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    DeleteBar.OnDeleteBarClickListener mOnDeleteBarClickListener = new DeleteBar.OnDeleteBarClickListener() {
        @Override
        public boolean onAllClick(boolean isSelectedAll) {
            if (isSelectedAll) {
                mSelectedList.clear();
            } else {
                for (OfflineVideo d : mData) {
                    if (!mSelectedList.contains(d)) {
                        mSelectedList.add(d);
                    }
                }
            }

            mDeleteBar.setSelectedCount(mSelectedList.size());
            mAdapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onDeleteClick() {
            final DialogUtils dialog = new DialogUtils(LivePlayBackListActivity.this, R.style.MyTheme_Dialog);
            dialog.show();
            dialog.initCustemView(null, "确定要删除选中的视频吗?", null, null, "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Deletes the selection with the course's type, then resets the selection and
                    // counter and reloads the list and storage bar.
                    OfflineVideoManager.getInstance()
                            .deleteVideo(mSelectedList, mOfflineCourse.courseType);
                    mSelectedList.clear();
                    mDeleteBar.setSelectedCount(0);
                    updateData();
                    mStorageSpaceBar.refresh();
                }
            });
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap toggles the item in the selection and updates only that row's
            // checkbox through its ViewHolder, without a full rebind.
            if (isEditMode) {
                OfflineVideo item = mAdapter.getItem(position);
                if (mSelectedList.contains(item)) {
                    mSelectedList.remove(item);
                } else {
                    mSelectedList.add(item);
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.checkBox.setSelected(mSelectedList.contains(item));
                // Select-all follows the counts: with 3 items and 3 selected it is turned on;
                // deselecting one gives 2 of 3 and turns it off.
                if (mSelectedList.size() == mData.size()) {
                    mDeleteBar.setSelectedAll(true);
                } else {
                    mDeleteBar.setSelectedAll(false);
                }
                mDeleteBar.setSelectedCount(mSelectedList.size());
            } else {
                final OfflineVideo data = mAdapter.getItem(position);
                // In normal mode the video plays only if its file exists at savePath.
                final File file = new File(data.savePath);
                if (file != null && file.exists()) {
                    //播放视频
                    long expireTime = data.expireTime * 1000L;
                    if (expireTime > System.currentTimeMillis()) {
                        LivePlayBackActivity.start(LivePlayBackListActivity.this, data.sectionId, true);
                    } else {
                        // Expired video: the dialog offers a dismiss button and a button that
                        // refreshes expiry times from the server.
                        final DialogUtils dialog = new DialogUtils(LivePlayBackListActivity.this, R.style.MyTheme_Dialog);
                        dialog.show();
                        dialog.setMessGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        dialog.initCustemView(null, "课程已过期,如老师延长了有效期,请点击更新有效期", null, null, "我知道了",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, "更新有效期", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                VideoApi.getCloudPlaybackInfo(LivePlayBackListActivity.this, UserHolderUtil.getUserHolder(
                                        LivePlayBackListActivity.this).getAutoAuth(), mData.get(0).sectionId, "1", new ApiListener() {
                                    @Override
                                    public void onSuccess(Object o, String s) {
                                        ResultModel model = (ResultModel) o;
                                        // Only downloadable lessons are turned into OfflineVideo
                                        // objects, and only vid and expireTime are set, so they
                                        // carry just the key and the new expiry to
                                        // updateVideoExpireTime. vid joins user number and class
                                        // id with an underscore, e.g. 123 and 456 give "123_456".
                                        List<OfflineVideo> list = new ArrayList<OfflineVideo>();
                                        for (LessonInfoModel e : model.result.lesson_list) {
                                            if (e.can_download) {
                                            OfflineVideo video = new OfflineVideo();
                                            video.vid = CommonUtils.getUserNumber()+"_"+e.class_id;
                                            video.expireTime = e.expire_time;
                                            list.add(video);
                                            }
                                        }
                                        OfflineVideoManager.getInstance().updateVideoExpireTime(list);
                                        // Reloads so rows redraw with the new dates.
                                        updateData();
                                        showToast("更新完毕");
                                    }

                                    @Override
                                    public void onFailed(int i, String s) {
                                        showToast(s);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Shown when the cached file is not on disk.
                    ToastUtils.showLongToast(LivePlayBackListActivity.this, "视频文件不存在");
                }
            }
        }
    };


    /**
     * Reads straight from mData and mSelectedList, so every change to them must be followed by
     * notifyDataSetChanged.
     */
    class LivePlayBackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public OfflineVideo getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when there is no recycled view; a recycled view carries its
            // ViewHolder in its tag, which the item click handler reads too.
            if (convertView == null) {
                convertView = LayoutInflater.from(LivePlayBackListActivity.this).inflate(
                        R.layout.item_live_playback, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OfflineVideo videoModel = getItem(position);
            // Title combines the section index and the section title.
            viewHolder.title.setText("第" + videoModel.index + "节: " + videoModel.title);
            viewHolder.setSize(videoModel.fileSize);

            // The checkbox is visible only in edit mode, and its selected state mirrors membership
            // in mSelectedList.
            if (isEditMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (mSelectedList.contains(videoModel)) {
                    viewHolder.checkBox.setSelected(true);
                } else {
                    viewHolder.checkBox.setSelected(false);
                }
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // Position is stored on the checkbox so it can be mapped back to the row.
            viewHolder.checkBox.setTag(position);
            // Same seconds-to-milliseconds conversion; unexpired rows show the expiry date in
            // gray, expired rows a red notice.
            long expireTime = videoModel.expireTime*1000L;
            if (expireTime>System.currentTimeMillis()){
                viewHolder.txtDate.setTextColor(getResources().getColor(R.color.gray_400_n));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
                viewHolder.txtDate.setText("有效期至"+sdf.format(expireTime));
            }
            else {
                viewHolder.txtDate.setTextColor(getResources().getColor(R.color.red_n));
                viewHolder.txtDate.setText("该课节已过期");
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views so getView does not look them up on each bind.
     */
    class ViewHolder {
        ImageView checkBox;

        TextView size;

        TextView title;

        TextView txtDate;

        ViewHolder(View view) {
            checkBox = (ImageView) view.findViewById(R.id.item_live_playback_img_check);
            size = (TextView) view.findViewById(R.id.item_live_playback_size);
            title = (TextView) view.findViewById(R.id.item_live_playback_title);
            txtDate = (TextView) view.findViewById(R.id.item_live_playback_txt_overDue);
        }

        /**
         * Converts bytes to megabytes (divided by 1024 twice) and rounds half up to two decimals:
         * 1,572,864 bytes gives 1.5, then 150.5 truncates to 150 and "1.5M"; 1,000,000 bytes gives
         * 0.9537, then 95.87 truncates to 95 and "0.95M".
         */
        void setSize(long fileSize) {
            double fm = ((double) fileSize / 1024 / 1024);
            fm = (int) (fm * 100 + 0.5) / 100.0;
            size.setText(fm + "M");
        }
    }

    /**
     * Queries the server for the course's playback info and shows its downloadable lessons in the
     * section panel.
     */
    private void fetchInfo() {
        // Needs a cached video's section id; without one no request is made.
        if (classId == null) {
            showToast("暂无该课程信息");
            return;
        }
        showProgressDialog();
        VideoApi.getCloudPlaybackInfo(LivePlayBackListActivity.this, UserHolderUtil.getUserHolder(
                LivePlayBackListActivity.this).getAutoAuth(), classId, "1", new ApiListener() {
            @Override
            public void onSuccess(Object o, String s) {
                ResultModel model = (ResultModel) o;
                mDetailModel = model.result;
                // video_courses refers to the same object as course_detail, and downLoadCourseType
                // marks the detail for the section panel.
                mDetailModel.video_courses = mDetailModel.course_detail;
                mDetailModel.downLoadCourseType = 1;

                mDetailModel.video_courses.name = mDetailModel.course_detail.name;
                mDetailModel.video_courses.number = mDetailModel.course_detail.number;
                mDetailModel.video_courses.portrait = mDetailModel.course_detail.portrait;
                List<VideoCourseDetailItemModel> list = new ArrayList<VideoCourseDetailItemModel>();
                // Only lessons with can_download become section items, and each item also carries
                // the raw response string s through setCourseJson.
                for (LessonInfoModel e : mDetailModel.lesson_list) {
                    if (e.can_download){
                        VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
                        courseModel.title = e.name;
                        courseModel.section_id = e.class_id;
                        courseModel.expireTime = e.expire_time;
                        courseModel.number = mDetailModel.course_detail.number;
                        courseModel.index = e.index;
                        courseModel.setCourseJson(s);
                        list.add(courseModel);
                    }
                }
                mDetailModel.video_courses.video_items = list;

                // The progress dialog is dismissed before any result is shown, in both callbacks.
                dismissProgressDialog();
                // With no downloadable lesson only a bottom toast appears and the panel keeps its
                // current state.
                if (mDetailModel.video_courses.video_items.size() == 0) {
                    CustemToast.makeBottomToast(LivePlayBackListActivity.this, "暂无可下载课节", Toast.LENGTH_SHORT);
                } else {
                    mOfflineCacheSectionListView.setData(mDetailModel);
                    mOfflineCacheSectionListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int i, String s) {
                dismissProgressDialog();
                // The server message is shown when present, otherwise a generic failure text.
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(LivePlayBackListActivity.this, "课节获取失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LivePlayBackListActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
