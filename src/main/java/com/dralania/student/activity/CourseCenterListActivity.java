/*
 * Shows the schedule of one course as a list, fetched from the timetable API with the course
 * number from the launching intent, and fetches it again whenever a COMMENT_COMPLETED event
 * arrives on the EventBus. Each row can offer entering the live room, commenting, and a replay.
 * The replay plays from a local download when one matches the row's room number, and from the
 * cloud URL otherwise. The first room number that has a cloud replay is kept in classId, and the
 * cache button later uses it to request downloadable lessons and show them in the offline-cache
 * panel. A local replay binds the LocalServer service, and the bindService flag records this so
 * onDestroy can unbind it.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.localserver.LocalServer;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.VideoApi;
import com.dralania.student.common.Constants;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.DayCourseModel;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.service.LocalServerConnection;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.OfflineCacheSectionListView;
import com.dralania.student.webview.MyWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseCenterListActivity extends BaseActivity {

    private NewTitleBarView titleBar;
    private ListView lvCourse;
    /**
     * Read once from the "course_number" extra in onCreate and reused for every reload.
     */
    private String courseNumber;
    private CourseInfoAdapter mAdapter;
    private TextView txtCache;
    private OfflineCacheSectionListView mOfflineCacheLayout;
    /**
     * Holds the result of the last successful fetchInfo, which is handed to the offline-cache
     * panel.
     */
    private ResultDataModel mDetailModel;
    /**
     * Becomes true once a local replay binds LocalServer. onDestroy unbinds and clears
     * LocalServerConnection.hasInit only when it is true.
     */
    private boolean bindService = false;

    /**
     * Room number of the first schedule entry that has a cloud replay. It is set only while null,
     * so later reloads keep the first value found. It stays null when no entry has a replay, and
     * fetchInfo then reports that there is nothing to download.
     */
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseNumber = getIntent().getStringExtra("course_number");
        setContentView(R.layout.activity_course_center_list);
        // Registers before the first load so onEventMainThread receives reload events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initView();
        getCourseListData(courseNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindService) {
            // Reset together with the unbind. The singleton connection passed here is the same one
            // the local replay listener hands to bindService.
            LocalServerConnection.hasInit = false;
            unbindService(LocalServerConnection.getInstance(null));
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_course_center_list_titleBar);
        lvCourse = (ListView) findViewById(R.id.activity_course_center_list_lv);
        txtCache = (TextView) findViewById(R.id.activity_course_center_list_title_more);
        mOfflineCacheLayout = (OfflineCacheSectionListView) findViewById(R.id.activity_course_center_offline_cache);
        titleBar.setCustemView("课程中心", "", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        txtCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(CourseCenterListActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_DownloadReplay", null);
                fetchInfo();
            }
        });
        // Returning true consumes every touch on the cache panel, so while the panel is visible
        // those touches go no further.
        mOfflineCacheLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * EventBus calls this on the main thread. Any event ID other than COMMENT_COMPLETED is
     * ignored.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            // the course list needs to be reloaded
            case MyEventBusType.COMMENT_COMPLETED:
                getCourseListData(courseNumber);
                break;
        }
    }

    /**
     * Returns without doing anything for a null or empty course number, so the screen is never
     * opened without one.
     */
    public static void start(final Context context, final String courseNumber) {
        if (TextUtils.isEmpty(courseNumber)) {
            return;
        }
        Intent starter = new Intent(context, CourseCenterListActivity.class);
        starter.putExtra("course_number", courseNumber);
        context.startActivity(starter);
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. On success the first response creates
     * the adapter, and later responses swap their array into that same adapter, so the list keeps
     * one adapter across reloads.
     */
    private void getCourseListData(String courseNumber) {
        showProgressDialog();
        CourseTimeTableApi.getScheduleList(CourseCenterListActivity.this, UserHolderUtil.getUserHolder(CourseCenterListActivity.this).getAutoAuth(), courseNumber, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String rawdata) {
                ResultModel model = (ResultModel) obj;
                dismissProgressDialog();
                // Example: entries A (no replay), B (replay, room "r2") and C (replay, room "r3")
                // give classId "r2". C is skipped because classId is already set.
                for (final DayCourseModel dayCourseModel : model.result.schedule_list) {
                    if (!TextUtils.isEmpty(dayCourseModel.cloud_playback_url) && TextUtils.isEmpty(classId)) {
                        classId = dayCourseModel.room_no;
                    }
                }
                if (mAdapter == null) {
                    mAdapter = new CourseInfoAdapter(model.result.schedule_list);
                    lvCourse.setAdapter(mAdapter);
                } else {
                    mAdapter.changeData(model.result.schedule_list);
                }
            }

            @Override
            public void onFailed(int errorId, String messsage) {
                dismissProgressDialog();
                showToast(messsage);
            }
        });
    }

    /**
     * Positions map straight to array indexes, and the item id is the position itself.
     */
    private class CourseInfoAdapter extends BaseAdapter {
        private DayCourseModel[] mList;

        public void changeData(DayCourseModel[] list) {
            mList = list;
            notifyDataSetChanged();
        }

        public CourseInfoAdapter(DayCourseModel[] list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public Object getItem(int position) {
            return mList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled, so each branch below sets both the shown and the hidden state of
            // every view. Leaving one out would carry a previous row's state into this one.
            if (convertView == null) {
                convertView = LayoutInflater.from(CourseCenterListActivity.this).inflate(R.layout.item_adapter_course_center_info, null);
                viewHolder = new ViewHolder();
                viewHolder.txtInfo = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_txt_info);
                viewHolder.txtReplay = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_rl_btnContainer_txt_replay);
                viewHolder.txtComment = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_rl_btnContainer_txt_comment);
                viewHolder.txtEnterRoom = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_rl_btnContainer_txt_enterClassRoom);
                viewHolder.txtProgress = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_txt_progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An is_finished value of "1" marks a finished lesson and gets the lighter gray
            // styling. Any other value, including null or empty, gets the darker one.
            if (!TextUtils.isEmpty(mList[position].is_finished) && mList[position].is_finished.equals("1")) {
                viewHolder.txtProgress.setBackgroundResource(R.drawable.circle_gray_100);
                viewHolder.txtProgress.setTextColor(getResources().getColor(R.color.gray_300_n));
                viewHolder.txtInfo.setTextColor(getResources().getColor(R.color.gray_300_n));
                viewHolder.txtProgress.setText(mList[position].section);
                viewHolder.txtInfo.setText(mList[position].time);
            } else {
                viewHolder.txtProgress.setBackgroundResource(R.drawable.circle_gray_200);
                viewHolder.txtProgress.setTextColor(getResources().getColor(R.color.gray_500_n));
                viewHolder.txtInfo.setTextColor(getResources().getColor(R.color.gray_600_n));
                viewHolder.txtProgress.setText(mList[position].section);
                viewHolder.txtInfo.setText(mList[position].time);
            }
            // Each optional button is shown only when its URL is non-empty, and a click hands that
            // URL to BJActionUtil.
            if (!TextUtils.isEmpty(mList[position].live_url)) {
                viewHolder.txtEnterRoom.setVisibility(View.VISIBLE);
                viewHolder.txtEnterRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(CourseCenterListActivity.this, mList[position].live_url);
                    }
                });
            } else {
                viewHolder.txtEnterRoom.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mList[position].comment_url)) {
                viewHolder.txtComment.setVisibility(View.VISIBLE);
                viewHolder.txtComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(CourseCenterListActivity.this, mList[position].comment_url);
                    }
                });
            } else {
                viewHolder.txtComment.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mList[position].cloud_playback_url)) {
                viewHolder.txtReplay.setVisibility(View.VISIBLE);
                List<OfflineVideo> tempList = null;
                // Looks up a downloaded course by this row's course number with type 2. When one
                // is found, its videos are checked for this row's room number.
                OfflineCourse offlineCourse = OfflineVideoManager.getInstance().findCourseByNumberAndType(mList[position].course_number, 2);
                if (offlineCourse != null) {
                    tempList = OfflineVideoManager.getInstance().getVideos(offlineCourse.courseKey);
                }
                // A probe carrying only the room number as its sectionId, which the contains test
                // below matches against the downloaded videos.
                final OfflineVideo tempVideo = new OfflineVideo();
                tempVideo.sectionId = mList[position].room_no;
                if (tempList != null && tempList.contains(tempVideo)) {
                    final List<OfflineVideo> list = tempList;
                    viewHolder.txtReplay.setText("本地回放");
                    viewHolder.txtReplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HubbleStatisticsSDK.onEvent(CourseCenterListActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_LearnReplay_click", null);
                            // The loop searches for the downloaded video of this room, and the
                            // click does nothing if none matches. On a match it posts
                            // WEBVIEW_FINISH_LIVE, opens the bundled local player page with the
                            // room as classid, and binds LocalServer with the save path of the
                            // list's first video.
                            for (OfflineVideo video : list) {
                                if (video.sectionId.equals(tempVideo.sectionId)) {
                                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.WEBVIEW_FINISH_LIVE));
                                    MyWebViewActivity.start(CourseCenterListActivity.this, "file:///android_asset/local/index.html?classid=" + tempVideo.sectionId, true);
                                    Intent intentA = new Intent(CourseCenterListActivity.this, LocalServer.class);
                                    // The result of the bind is stored so onDestroy knows whether
                                    // to unbind.
                                    bindService = bindService(intentA, LocalServerConnection.getInstance(list.get(0).savePath), BIND_AUTO_CREATE);
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    viewHolder.txtReplay.setText("在线回放");
                    viewHolder.txtReplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HubbleStatisticsSDK.onEvent(CourseCenterListActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_LearnReplay_click", null);
                            // The url3 variant is preferred. cloud_playback_url, known to be
                            // non-empty from the check above, is the fallback.
                            if (!TextUtils.isEmpty(mList[position].cloud_playback_url3)) {
                                BJActionUtil.sendToTarget(CourseCenterListActivity.this, mList[position].cloud_playback_url3);
                            } else {
                                BJActionUtil.sendToTarget(CourseCenterListActivity.this, mList[position].cloud_playback_url);
                            }
                        }
                    });
                }
            } else {
                viewHolder.txtReplay.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView txtInfo;
            private TextView txtEnterRoom;
            private TextView txtComment;
            private TextView txtReplay;
            private TextView txtProgress;
        }
    }

    //-------------------------------------- 获取回放信息 -------------------------------------------

    private void fetchInfo() {
        // classId is still null only if no schedule entry had a cloud replay.
        if (classId == null) {
            showToast("暂无可下载回放");
        } else {
            showProgressDialog();
            VideoApi.getCloudPlaybackInfo(CourseCenterListActivity.this, UserHolderUtil.getUserHolder(CourseCenterListActivity.this).getAutoAuth(), classId, "1", new ApiListener() {
                @Override
                public void onSuccess(Object obj, String rawdata) {
                    mDetailModel = ((ResultModel) obj).result;
                    // video_courses is set to the course_detail object itself, and
                    // downLoadCourseType 1 marks this model for the cache panel.
                    mDetailModel.video_courses = mDetailModel.course_detail;
                    mDetailModel.downLoadCourseType = 1;
                    mDetailModel.video_courses.name = mDetailModel.course_detail.name;
                    mDetailModel.video_courses.number = mDetailModel.course_detail.number;
                    mDetailModel.video_courses.portrait = mDetailModel.course_detail.portrait;
                    List<VideoCourseDetailItemModel> videoItems = new ArrayList<VideoCourseDetailItemModel>();
                    // Only lessons flagged can_download become items. Each item carries the
                    // lesson's class id as section id, its expiry time and index, the course
                    // number, and the whole raw response JSON. Example: three lessons with only
                    // the second downloadable yield one item.
                    for (LessonInfoModel e : mDetailModel.lesson_list) {
                        if (e.can_download) {
                            VideoCourseDetailItemModel course = new VideoCourseDetailItemModel();
                            course.title = e.name;
                            course.section_id = e.class_id;
                            course.expireTime = e.expire_time;
                            course.number = mDetailModel.course_detail.number;
                            course.index = e.index;
                            course.setCourseJson(rawdata);
                            videoItems.add(course);
                        }
                    }
                    mDetailModel.video_courses.video_items = videoItems;
                    dismissProgressDialog();
                    // With no downloadable lessons only a toast appears. Otherwise the panel gets
                    // the model and is made visible.
                    if (mDetailModel.video_courses.video_items.size() == 0) {
                        CustemToast.makeBottomToast(CourseCenterListActivity.this, "暂无可下载课节", 0);
                    } else {
                        mOfflineCacheLayout.setData(mDetailModel);
                        mOfflineCacheLayout.setNumberEmpty();
                        mOfflineCacheLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(int errorId, String messsage) {
                    dismissProgressDialog();
                    // Falls back to a fixed message when the API supplies none.
                    if (TextUtils.isEmpty(messsage)) {
                        Toast.makeText(CourseCenterListActivity.this, "课节获取失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CourseCenterListActivity.this, messsage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }
}
