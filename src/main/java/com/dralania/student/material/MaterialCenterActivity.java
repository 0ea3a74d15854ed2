/*
 * Shows one course's materials in a list under a course header and lets the user queue single
 * files, or all of them, for download. Each resume fetches the list through MaterialApi. The
 * success callback stores the materials and course info, counts the downloadable ones, marks each
 * row from the offline store and the download manager, and then builds the download templates that
 * the enqueue paths reuse. EventBus download events redo the marking, and login events redo the
 * fetch, so row states and the download-all label follow the manager. Before any item reaches
 * VideoDownloadManager, enqueueing passes through network, storage, login and enrolment checks.
 */
package com.dralania.student.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.MaterialApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.MaterialListBaseModel;
import com.dralania.student.model.MaterialListBaseModel.MaterialBaseResultModel;
import com.dralania.student.model.MaterialListBaseModel.MaterialBaseResultModel.MaterialListCourseInfoModel;
import com.dralania.student.model.MaterialListBaseModel.MaterialBaseResultModel.MaterialListMaterialInfoModel.MaterialModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.model.VideoCourseDetailModel;
import com.dralania.student.mydownloadandreplay.MyDownloadAndReplayActivity;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.setting.CacheSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StorageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NewTitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements two onClick overloads: the View one serves the download-list bar, and the
 * MaterialModel one is the adapter's per-row download callback.
 */
public class MaterialCenterActivity extends BaseActivity implements OnClickListener, MaterialItemAdapter.onDownloadButtonClickListener {

    private NewTitleBarView titleBarView;
    private LoadMoreListView materialListView;
    /**
     * Replaced on every successful fetch; setVideos writes state and local_path into these same
     * model objects, which the adapter then receives.
     */
    private List<MaterialModel> mMaterialList;
    private String mCourseNumber;
    private RelativeLayout rlToDownManager;
    private RelativeLayout rlHeadInfo;
    private TextView txtDownloadTips;
    private View headView;
    private TextView txtHeadTitle;
    private TextView txtHeadName;
    private TextView txtHeadTotalFile;
    private TextView txtHeadDownAll;
    private ImageView imgHeadAvatar;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private MaterialListCourseInfoModel courseInfoModel;
    private String courseType;
    /**
     * isEnd and isJoin come from the last fetch and decide, in checkAllFiles, whether non-open
     * materials may be batch-downloaded.
     */
    private boolean isEnd;
    private boolean isJoin;
    /**
     * dataModel and mOfflineCourse stay null until the first successful fetch runs initDownObject;
     * both enqueue paths read them.
     */
    private ResultDataModel dataModel;
    private OfflineCourse mOfflineCourse;
    /**
     * Number of materials with can_download set, recomputed by checkCanDownloadMaterial and
     * compared against the two counters below.
     */
    private int canDownloadSize;
    /**
     * hasLording counts rows found in the offline store (state 2) and onLordingCount counts rows
     * found in the download queue (state 1); both are reset at the start of every setVideos pass.
     */
    private int hasLording = 0;
    private int onLordingCount = 0;

    private MaterialItemAdapter mAdapter;

    /**
     * The extra keys must match the ones onCreate reads back; the course type string is passed
     * through to the API and the adapter unchanged.
     */
    public static void start(Context context, final String courseNumber, final String courseType) {
        Intent intent = new Intent(context, MaterialCenterActivity.class);
        intent.putExtra("course_type", courseType);
        intent.putExtra("course_number", courseNumber);
        context.startActivity(intent);
    }

    /**
     * Leaves the count at 0 when no list has loaded yet; it must run before setVideos, which
     * compares its result with the counters.
     */
    private void checkCanDownloadMaterial() {
        canDownloadSize = 0;
        if (mMaterialList != null) {
            for (MaterialModel materialModel : mMaterialList) {
                if (materialModel.can_download) {
                    canDownloadSize++;
                }
            }
        }
    }

    /**
     * Recomputes every row's state, with 2 for stored, 1 for queued and 0 for neither, then pushes
     * the list to the adapter and sets the download-all label from the counts.
     */
    private void setVideos() {
        hasLording = 0;
        onLordingCount = 0;
        // download events may arrive before the material list has been loaded
        if (mMaterialList == null || courseInfoModel == null) {
            return;
        }
        // Snapshot of the download manager's queue, used to mark queued rows.
        List<VideoCourseDetailItemModel> list = VideoDownloadManager.getInstance().getDownloadList();

        // The type value 3 matches downLoadCourseType in initDownObject, so the lookup finds the
        // course that this screen's downloads are stored under; with no such course, no row can
        // reach state 2.
        OfflineCourse course = OfflineVideoManager.getInstance().findCourseByNumberAndType(mCourseNumber, 3);
        List<OfflineVideo> lordingList = null;
        if (course != null) {
            lordingList = OfflineVideoManager.getInstance().getVideos(course.courseKey);
        }
        for (int i = 0; i < mMaterialList.size(); i++) {
            MaterialModel model = mMaterialList.get(i);
            // Each material gets fresh probe objects that carry only its fid as section id, and
            // the list contains checks depend on the models' equals against those probes.
            OfflineVideo tempVideo = new OfflineVideo();
            VideoCourseDetailItemModel tempCourseDetailModel = new VideoCourseDetailItemModel();
            tempVideo.sectionId = model.fid;
            tempCourseDetailModel.section_id = model.fid;
            // The stored check comes first, so a section that is both stored and queued shows as
            // stored, and its saved path is copied from the matching entry.
            if (lordingList != null && lordingList.contains(tempVideo)) {
                hasLording++;
                model.state = 2;
                model.local_path = lordingList.get(lordingList.indexOf(tempVideo)).savePath;
            } else if (list.contains(tempCourseDetailModel)) {
                onLordingCount++;
                model.state = 1;
            } else {
                model.state = 0;
            }

        }
        // The adapter is created once and then reused; later passes only hand it the refreshed
        // list.
        if (mAdapter == null) {
            mAdapter = new MaterialItemAdapter(this, this, mCourseNumber, courseType);
            materialListView.setAdapter(mAdapter);
        }
        mAdapter.addData(mMaterialList, isJoin, isEnd, courseInfoModel.course_url, courseInfoModel.detail_url);
        // Example: with 5 downloadable, 3 stored and 2 queued, the first test fails and 3+2 == 5
        // gives the non-clickable downloading label; with 3 stored and 1 queued it shows the
        // clickable download-all label instead.
        if (hasLording == canDownloadSize) {
            txtHeadDownAll.setVisibility(View.GONE);
        } else {
            txtHeadDownAll.setVisibility(View.VISIBLE);
            if (hasLording + onLordingCount == canDownloadSize) {
                txtHeadDownAll.setText("下载中");
                txtHeadDownAll.setOnClickListener(null);
            } else {
                txtHeadDownAll.setText("全部下载");
                txtHeadDownAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        downloadAllFiles();
                    }
                });
            }
        }

    }

    /**
     * Builds the course-level templates that enqueueing copies from: dataModel carries the type 3
     * and a VideoCourseDetailModel, and mOfflineCourse is later serialized into each queued item.
     */
    private void initDownObject(MaterialListCourseInfoModel model) {
        dataModel = new ResultDataModel();
        VideoCourseDetailModel videoCourses = new VideoCourseDetailModel();
        dataModel.downLoadCourseType = 3;
        videoCourses.name = model.course_name;
        videoCourses.number = model.course_number;
        videoCourses.portrait = model.cover;
        dataModel.video_courses = videoCourses;
        mOfflineCourse = new OfflineCourse();
        mOfflineCourse.title = videoCourses.name;
        mOfflineCourse.number = videoCourses.number;
        mOfflineCourse.photoUrl = model.cover;
        mOfflineCourse.userNumber = CommonUtils.getUserNumber();
        mOfflineCourse.courseType = dataModel.downLoadCourseType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, and events may arrive before any
        // data has loaded.
        EventBus.getDefault().register(this);
        mCourseNumber = getIntent().getStringExtra("course_number");
        courseType = getIntent().getStringExtra("course_type");
        setContentView(R.layout.activity_material_center);
        initHeadView();
        initView();
        // The dialog is dismissed in either callback of getData, which onResume triggers right
        // after creation.
        showProgressDialog();
    }

    /**
     * greenrobot EventBus delivers to methods with this name on the main thread, so views can be
     * touched directly.
     */
    public void onEventMainThread(MyEventBusType myEvent) {
        switch (myEvent.EventID) {
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
            case MyEventBusType.OFFLINE_DOWNLOAD_START:
            case MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK:
            case MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION:
                // Refreshes the queued count and free space, and then the row states, after any
                // download start, finish or deletion.
                txtDownloadTips.setText(VideoDownloadManager.getInstance().getDownloadCount() + "个文件在下载中," + "可用空间" + formatDouble(StorageUtil.getSurplusStorageSpace(this, 0)) + "GB");
                setVideos();
                break;
            // A login elsewhere changes what the server returns, so the list is fetched again.
            case MyEventBusType.LOGIN_SUCCESS:
                getData();
                break;

            default:
                break;
        }
    }

    /**
     * Rounds to at most two decimals, for example 12.3456 to "12.35" to 12.35; the fixed US
     * symbols keep the decimal point a dot, because a comma-decimal locale would give a string
     * that parseDouble rejects.
     */
    private double formatDouble(double arg) {
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(arg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        titleBarView = (NewTitleBarView) findViewById(R.id.activity_material_center_titleBar);
        materialListView = (LoadMoreListView) findViewById(R.id.activity_material_center_materialListView);
        rlToDownManager = (RelativeLayout) findViewById(R.id.activity_material_center_rl_toDownloadList);
        txtDownloadTips = (TextView) findViewById(R.id.activity_material_center_rl_toDownloadList_txt_tips);
        // Same text as the event refresh, so the bar shows current figures before any event
        // arrives.
        txtDownloadTips.setText(VideoDownloadManager.getInstance().getDownloadCount() + "个文件在下载中," + "可用空间" + formatDouble(StorageUtil.getSurplusStorageSpace(this, 0)) + "GB");
        rlToDownManager.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume picks up changes made on other screens, such as downloads,
        // settings or enrolment.
        getData();
    }

    private void getData() {
        // The request carries the stored auto-auth token with the course number and type, and the
        // response is parsed as MaterialListBaseModel.
        MaterialApi.getMaterialList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), mCourseNumber, courseType, MaterialListBaseModel.class, new ApiListener<MaterialListBaseModel>() {
            @Override
            public void onSuccess(MaterialListBaseModel obj, String response) {
                updateHeadInfo(obj.result);
                // The header is added only once, because this callback runs on every resume and a
                // second add would show it twice.
                if (materialListView.getHeaderViewsCount() == 0) {
                    materialListView.addHeaderView(headView);
                }
                mMaterialList = obj.result.material_info.material_list;
                courseInfoModel = obj.result.course_info;
                isJoin = obj.result.is_join;
                isEnd = obj.result.course_info.is_end;
                // The order matters: the count must exist before setVideos compares against it,
                // and the templates are rebuilt from the fresh course info.
                checkCanDownloadMaterial();
                setVideos();
                initDownObject(obj.result.course_info);
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int errorCode, String response) {
                // On failure only the dialog is closed; earlier data, if any, stays on screen.
                dismissProgressDialog();
            }
        });
    }

    private void initHeadView() {
        // Inflated without a parent; getData attaches it as the list header after the first
        // successful load.
        headView = LayoutInflater.from(this).inflate(R.layout.headview_activity_material_center, null);
        rlHeadInfo = (RelativeLayout) headView.findViewById(R.id.headview_activity_material_center_rl_head);
        imgHeadAvatar = (ImageView) headView.findViewById(R.id.headview_activity_material_center_img);
        txtHeadTitle = (TextView) headView.findViewById(R.id.headview_activity_material_center_txt_title);
        txtHeadName = (TextView) headView.findViewById(R.id.headview_activity_material_center_txt_name);
        txtHeadTotalFile = (TextView) headView.findViewById(R.id.headview_activity_material_center_txt_materialNum);
        txtHeadDownAll = (TextView) headView.findViewById(R.id.headview_activity_material_center_txt_downloadAll);

        mImageLoader = ImageLoader.getInstance();
        // Cover images are cached in memory and on disk, with the same placeholder shown while
        // loading and on failure.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto).build();
    }

    private void updateHeadInfo(final MaterialBaseResultModel resultModel) {
        // A null result leaves the header unchanged.
        if (resultModel != null) {
            rlHeadInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header hands the course URL to BJActionUtil for navigation.
                    BJActionUtil.sendToTarget(MaterialCenterActivity.this, resultModel.course_info.course_url);
                }
            });
            // The title bar takes its title from head_info, and its back action closes this
            // screen.
            titleBarView.setCustemView(resultModel.head_info.title, null, false, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            // The cover URL is requested at 65dp square, the size converted to pixels for this
            // device.
            mImageLoader.displayImage(ImageUtil.handleImageUrl(resultModel.course_info.cover, DipToPx.dip2px(this, 65), DipToPx.dip2px(this, 65)), imgHeadAvatar, mOptions);
            txtHeadTitle.setText(resultModel.course_info.course_name);
            txtHeadName.setText(resultModel.course_info.display_name);
            txtHeadTotalFile.setText("共" + resultModel.material_info.total_count + "个文件," + resultModel.material_info.can_download_count + "个可以下载");
            headView.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the download-list bar is wired to this listener; other ids fall through.
        switch (v.getId()) {
            case R.id.activity_material_center_rl_toDownloadList:
                MyDownloadAndReplayActivity.start(this);
                break;

            default:
                break;
        }
    }
    /**
     * Queues one material on its own, building a single-item list from the shared templates;
     * dataModel and mOfflineCourse must already be set by a successful load.
     */
    private void joinDownloadQueue(final MaterialModel model){
        List<VideoCourseDetailItemModel> list = VideoDownloadManager.getInstance().getDownloadList();
        OfflineCourse course = OfflineVideoManager.getInstance().findCourseByNumberAndType(mCourseNumber, 3);
        List<OfflineVideo> lordingList = null;
        if (course != null) {
            lordingList = OfflineVideoManager.getInstance().getVideos(course.courseKey);
        }
        OfflineVideo tempVideo = new OfflineVideo();
        VideoCourseDetailItemModel tempDetailModel = new VideoCourseDetailItemModel();
        tempDetailModel.section_id = model.fid;
        tempVideo.sectionId = model.fid;
        // Nothing is added when the section is already stored or already queued, so repeated taps
        // on one row queue it at most once.
        if (!((lordingList != null && lordingList.contains(tempVideo)) || list.contains(tempDetailModel))) {
            VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
            List<VideoCourseDetailItemModel> videoItems = new ArrayList<VideoCourseDetailItemModel>();
            courseModel.title = model.name;
            courseModel.section_id = model.fid;
            courseModel.number = mCourseNumber;
            courseModel.preface = model.image_url;
            courseModel.state = 1;
            courseModel.index = "0";
            courseModel.userNumber = CommonUtils.getUserNumber();
            // The download state depends on the network at enqueue time; see getDownloadState.
            courseModel.downloadState = getDownloadState();
            courseModel.downloadType = dataModel.downLoadCourseType;
            videoItems.add(courseModel);
            mOfflineCourse.videoTotal = videoItems.size();
            // mOfflineCourse is serialized after videoTotal is assigned, so the JSON carries the
            // current count.
            courseModel.course = JSONObject.toJSONString(mOfflineCourse);
            // The single-item list replaces whatever items an earlier enqueue left on the shared
            // template.
            dataModel.video_courses.video_items = videoItems;
            VideoDownloadManager.getInstance().addDownloadTask(dataModel.video_courses.video_items);
        }
    }
    @Override
    public void onClick(final MaterialModel model) {
        // Below 0.01 of the free-space figure that the tips bar labels in GB, a warning is shown,
        // but its only button still enqueues, so low space warns without blocking.
        if (StorageUtil.getSurplusStorageSpace(this, 0) < 0.01) {
            final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
            dialog.show();
            dialog.initCustemView(null, "你当前剩余空间较小,建议您及时清理存储文件哦~", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    joinDownloadQueue(model);
                }
            }, null, null, null, null);
        } else {
            joinDownloadQueue(model);
        }
    }
    /**
     * Gathers every downloadable material not yet stored or queued into one batch, applying login
     * and enrolment rules; any rule that needs user action shows a dialog or the login screen and
     * returns, so nothing from the batch is queued.
     */
    private void checkAllFiles() {
        List<VideoCourseDetailItemModel> videoItems = new ArrayList<VideoCourseDetailItemModel>();
        for (MaterialModel model : mMaterialList) {
            if (model.can_download) {
                // The queue and the offline store are read again for each material, so the checks
                // see the current state.
                List<VideoCourseDetailItemModel> list = VideoDownloadManager.getInstance().getDownloadList();
                OfflineCourse course = OfflineVideoManager.getInstance().findCourseByNumberAndType(mCourseNumber, 3);
                List<OfflineVideo> lordingList = null;
                if (course != null) {
                    lordingList = OfflineVideoManager.getInstance().getVideos(course.courseKey);
                }
                OfflineVideo tempVideo = new OfflineVideo();
                VideoCourseDetailItemModel tempDetailModel = new VideoCourseDetailItemModel();
                tempDetailModel.section_id = model.fid;
                tempVideo.sectionId = model.fid;
                // Materials already stored or queued are skipped silently.
                if ((lordingList != null && lordingList.contains(tempVideo)) || list.contains(tempDetailModel)) {

                } else {
                    // Open materials need only a logged-in user; without a login the whole batch
                    // stops and the login screen opens.
                    if (model.is_open) {
                        if (!UserHolderUtil.getUserHolder(this).checkLogin()) {
                            NewLoginActivity.start(this);
                            return;
                        }
                    } else {
                        // Enrolled users may take non-open materials, so control drops through to
                        // building the item.
                        if (isJoin) {

                        } else {
                            // Not enrolled and the course has ended: the dialog offers to consult
                            // through detail_url, and the batch is abandoned.
                            if(isEnd){
                                final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                                dialog.show();
                                dialog.initCustemView("提示", "该课程已结束，可咨询老师获取资料", null, null, "取消", new OnClickListener(){

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    
                                    }}, "咨询老师", new OnClickListener(){

                                        @Override
                                        public void onClick(View v) {
                                            BJActionUtil.sendToTarget(MaterialCenterActivity.this, courseInfoModel.detail_url);
                                            dialog.dismiss();
                                            
                                        }});
                                return;
                            }else{
                                // Not enrolled and the course is still running: a logged-in user
                                // is offered sign-up through course_url, and anyone else is sent
                                // to log in.
                                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                                    final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                                    dialog.show();
                                    dialog.initCustemView("提示", "部分资料需报名后才能下载哦", null, null, "取消", new OnClickListener(){

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        
                                        }}, "立即报名", new OnClickListener(){

                                            @Override
                                            public void onClick(View v) {
                                                BJActionUtil.sendToTarget(MaterialCenterActivity.this, courseInfoModel.course_url);
                                                dialog.dismiss();
                                                
                                            }});
                                    return;
                                } else {
                                    NewLoginActivity.start(this);
                                    return;
                                }
                            }
                        }
                    }
                    // The same fields as joinDownloadQueue, filled from the shared templates;
                    // mOfflineCourse is serialized as it stands here, without the videoTotal
                    // update that joinDownloadQueue performs first.
                    VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
                    courseModel.title = model.name;
                    courseModel.section_id = model.fid;
                    courseModel.number = mCourseNumber;
                    courseModel.index = "0";
                    courseModel.userNumber = CommonUtils.getUserNumber();
                    courseModel.downloadState = getDownloadState();
                    courseModel.downloadType = dataModel.downLoadCourseType;
                    courseModel.state = 1;
                    courseModel.preface = model.image_url;
                    courseModel.course = JSONObject.toJSONString(mOfflineCourse);
                    videoItems.add(courseModel);
                    // The template's item list is pointed at the growing batch on each pass, so
                    // after the loop it holds every item collected.
                    dataModel.video_courses.video_items = videoItems;
                }
            }
        }

        // Storage is checked once, after the whole batch is built; the warning dialog's button
        // still enqueues.
        if (StorageUtil.getSurplusStorageSpace(this, 0) < 0.01) {
            final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
            dialog.show();
            dialog.initCustemView(null, "你当前剩余空间较小,建议您及时清理存储文件哦~", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    VideoDownloadManager.getInstance().addDownloadTask(dataModel.video_courses.video_items);
                    // The label becomes non-clickable right away, before setVideos recomputes it
                    // from the next download event.
                    txtHeadDownAll.setText("下载中");
                    txtHeadDownAll.setOnClickListener(null);
                }
            }, null, null, null, null);
        } else {
            VideoDownloadManager.getInstance().addDownloadTask(dataModel.video_courses.video_items);
            txtHeadDownAll.setText("下载中");
            txtHeadDownAll.setOnClickListener(null);
        }
    }
    /**
     * Entry point of the download-all label: with no network it only shows a toast, on wifi it
     * proceeds, and on a mobile network it proceeds only if the cache setting allows downloads
     * over SIM.
     */
    private void downloadAllFiles() {
        if (NetworkStatusUtil.isNetworkConnected(this)) {
            if (NetworkStatusUtil.getNetworkTypeName(this).equals("wifi")) {
                checkAllFiles();
            } else {
                if (AppCacheHolder.getAppCacheHolder(this).isAllowCacheBySim()) {
                    checkAllFiles();
                } else {
                    final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                    dialog.show();
                    // Otherwise the dialog offers either to dismiss or to open
                    // CacheSettingActivity, where downloads over mobile data can be allowed.
                    dialog.initCustemView(null, "当前为运行商网络,课程将在wifi环境下自动启动下载,是否要进行下载设置?", null, null, "不用了", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    }, "去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            CacheSettingActivity.jumpIn(MaterialCenterActivity.this);
                        }
                    });
                }
            }
        } else {
            CustemToast.makeBottomToast(this, "请检查网络设置", Toast.LENGTH_SHORT);
        }
    }
    /**
     * Returns 1 on wifi or when the SIM cache setting is on, and 0 on a mobile network when it is
     * off; for example, a mobile network with the setting off gives 0.
     */
    private int getDownloadState() {
        String networkState = NetworkStatusUtil.getNetworkTypeName(this);
        int state = 1;
        if ("wifi".equals(networkState)) {
            state = 1;
        } else if (!AppCacheHolder.getAppCacheHolder(this).isAllowCacheBySim()) {
            state = 0;
        }
        return state;
    }

}
