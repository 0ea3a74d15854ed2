/*
 * Shows one course material and lets the user preview, download or open it. Each onResume calls
 * getData, whose success callback first computes state with getMaterialState and then calls
 * initData. initData fills courseInfoModel, materialInfoModel and the download objects that the
 * click handlers read later. It also picks the bottom panel from the open, login, enrollment and
 * course-end flags, and the download button from state. Downloads go into the shared video
 * download queue as course type 3 entries keyed by the material fid. EventBus events reload the
 * data after login and switch the button to its finished look when an offline download completes.
 */
package com.dralania.student.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravia.common.utils.ToastUtils;
import com.valravia.plugins.share.common.IntentManager;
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
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.model.VideoCourseDetailModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.setting.CacheSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StorageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.webview.MyWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on the default EventBus in onCreate and unregisters in onDestroy, so
 * onEventMainThread only receives events while the activity exists.
 */
public class MaterialPreviewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Material id from the intent. The download and offline managers use it as the section id of
     * the queued or saved entry.
     */
    private String fid;
    private String mCourseNumber;
    private String mCourseType;
    private View viewBack;
    private TextView txtTitle;
    private TextView txtName;
    private TextView txtCourseName;
    private TextView txtTips;
    private TextView txtBtn;
    private TextView txtOpen;
    private ImageView imgShare;
    private ImageView imgAvatar;
    private MyWebView mWebView;
    /**
     * Built by initDownObject on every successful load. downloadCourse appends items to its
     * video_items and hands that list to the download manager.
     */
    private ResultDataModel dataModel;
    private Button btnUnlogin;
    private TextView txtUnlogin;
    /**
     * Snapshot of the course that downloadCourse serializes into each queued item's course field.
     */
    private OfflineCourse mOfflineCourse;
    private LinearLayout llUnlogin;
    private RelativeLayout rlHaslogin;
    private RelativeLayout rlHead;
    private ImageView imgPreview;
    /**
     * Download state of this material (see getMaterialState). initData reads it, so it must be
     * computed before initData runs.
     */
    private int state;
    /**
     * Enrollment and course-end flags copied from the server model in initData. The download
     * button's click handler reads them when tapped.
     */
    private boolean isJoin;
    private MaterialListBaseModel.MaterialBaseResultModel.MaterialListCourseInfoModel courseInfoModel;
    private MaterialListBaseModel.MaterialBaseResultModel.MaterialListMaterialInfoModel materialInfoModel;
    private MaterialListBaseModel.MaterialBaseResultModel.MaterialListHeadInfoModel headInfoModel;
    private boolean isEnd;
    private ProgressBar webPregress;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before anything else, because getData in onResume sends fid,
        // course number and course type to the server.
        getIntentArgs();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_material_preview);
        initView();
        // Stays visible until getData's first callback. Both the success and failure paths dismiss
        // it.
        showProgressDialog();
    }

    private void getIntentArgs() {
        fid = getIntent().getStringExtra("fid");
        mCourseNumber = getIntent().getStringExtra("course_number");
        mCourseType = getIntent().getStringExtra("course_type");
    }

    /**
     * Checks the saved offline videos first and the pending download queue second. Each check uses
     * a temporary probe that carries only the fid, so a match depends on how those model classes
     * define equality.
     */
    private void getMaterialState() {
        List<VideoCourseDetailItemModel> downloadList = VideoDownloadManager.getInstance().getDownloadList();
        // Type 3 is the course type that initDownObject gives downloads, so this finds the course
        // that downloadCourse's items belong to.
        OfflineCourse offlineCourse = OfflineVideoManager.getInstance().findCourseByNumberAndType(mCourseNumber, 3);
        List<OfflineVideo> list = null;
        if (offlineCourse != null) {
            list = OfflineVideoManager.getInstance().getVideos(offlineCourse.courseKey);
        }
        OfflineVideo tempVideo = new OfflineVideo();
        VideoCourseDetailItemModel tempCourseDetailModel = new VideoCourseDetailItemModel();
        tempVideo.sectionId = fid;
        tempCourseDetailModel.section_id = fid;
        // 0 can download, 1 downloading, 2 downloaded
        if (list != null && list.contains(tempVideo)) {
            state = 2;
        } else if (downloadList.contains(tempCourseDetailModel)) {
            state = 1;
        } else {
            state = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes the panels reflect changes made elsewhere, such as
        // enrolling through the course page.
        getData();
    }

    /**
     * Returns 1 on wifi, or on mobile data when the cache setting allows it, and 0 otherwise. For
     * example, on mobile data with the setting off it returns 0. The result is stored as the
     * queued item's downloadState.
     */
    private int getDownloadState() {
        String networkState = NetworkStatusUtil.getNetworkTypeName(this);
        if ("wifi".equals(networkState)) {
            return 1;
        }
        if (AppCacheHolder.getAppCacheHolder(this).isAllowCacheBySim()) {
            return 1;
        }
        return 0;
    }

    /**
     * Starts a fresh ResultDataModel with an empty item list and an OfflineCourse built from the
     * same course info. Each reload therefore discards the items appended by earlier
     * downloadCourse calls.
     */
    private void initDownObject(MaterialListBaseModel.MaterialBaseResultModel.MaterialListCourseInfoModel courseInfoModel) {
        dataModel = new ResultDataModel();
        VideoCourseDetailModel videoCourses = new VideoCourseDetailModel();
        List<VideoCourseDetailItemModel> videoItems = new ArrayList<>();
        dataModel.downLoadCourseType = 3;
        videoCourses.name = courseInfoModel.course_name;
        videoCourses.number = courseInfoModel.course_number;
        videoCourses.video_items = videoItems;
        videoCourses.portrait = courseInfoModel.cover;
        dataModel.video_courses = videoCourses;
        mOfflineCourse = new OfflineCourse();
        mOfflineCourse.title = videoCourses.name;
        mOfflineCourse.number = videoCourses.number;
        // Taken while video_items is still empty, so videoTotal is 0 here.
        mOfflineCourse.videoTotal = videoCourses.video_items.size();
        mOfflineCourse.photoUrl = courseInfoModel.cover;
        mOfflineCourse.userNumber = CommonUtils.getUserNumber();
        mOfflineCourse.courseType = dataModel.downLoadCourseType;
    }

    /**
     * Runs the same saved and queued checks as getMaterialState against the managers' current
     * lists. If the fid is already saved or queued it returns without queuing anything, even
     * though the caller has already switched the button text to downloading.
     */
    private void downloadCourse(MaterialListBaseModel.MaterialBaseResultModel.MaterialListMaterialInfoModel materialModel) {
        List<VideoCourseDetailItemModel> downloadList = VideoDownloadManager.getInstance().getDownloadList();
        OfflineCourse offlineCourse = OfflineVideoManager.getInstance().findCourseByNumberAndType(mCourseNumber, 3);
        List<OfflineVideo> list = null;
        if (offlineCourse != null) {
            list = OfflineVideoManager.getInstance().getVideos(offlineCourse.courseKey);
        }
        OfflineVideo tempVideo = new OfflineVideo();
        VideoCourseDetailItemModel tempDetailModel = new VideoCourseDetailItemModel();
        tempDetailModel.section_id = materialModel.fid;
        tempVideo.sectionId = materialModel.fid;
        if (list != null && list.contains(tempVideo)) {
            return;
        }
        if (downloadList.contains(tempDetailModel)) {
            return;
        }
        VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
        courseModel.title = materialModel.name;
        courseModel.section_id = materialModel.fid;
        courseModel.number = mCourseNumber;
        courseModel.preface = materialModel.image_url;
        // Each queued item uses index "0" and auto-next. Its downloadType matches the type 3
        // lookup used when finding the saved course.
        courseModel.state = 1;
        courseModel.index = "" + 0;
        courseModel.userNumber = CommonUtils.getUserNumber();
        courseModel.downloadState = getDownloadState();
        courseModel.isAutoNext = true;
        courseModel.downloadType = dataModel.downLoadCourseType;
        // Serializes the OfflineCourse with fastjson at queue time, so later changes to
        // mOfflineCourse do not reach this item.
        courseModel.course = JSONObject.toJSONString(mOfflineCourse);
        // The accumulated list, not just this item, is what addDownloadTask receives below.
        dataModel.video_courses.video_items.add(courseModel);
        // When reported free space is under 0.01, a warning dialog is shown first. In that case
        // the task is queued only from the dialog's confirm button.
        if (StorageUtil.getSurplusStorageSpace(MaterialPreviewActivity.this, 0) < 0.01) {
            final DialogUtils dialog = new DialogUtils(MaterialPreviewActivity.this, R.style.MyTheme_Dialog);
            dialog.show();
            dialog.initCustemView(null, "你当前剩余空间较小,建议您及时清理存储文件哦~", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    VideoDownloadManager.getInstance().addDownloadTask(dataModel.video_courses.video_items);
                }
            }, null, null, null, null);
        } else {
            VideoDownloadManager.getInstance().addDownloadTask(dataModel.video_courses.video_items);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus keeps no reference to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEventMainThread handlers on the UI thread, so views can be changed here
     * directly.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LOGIN_SUCCESS:
                // The panels depend on login, so a successful login reloads everything from the
                // server.
                getData();
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
                // Sets the same views as onButtonFinishLording.
                txtBtn.setVisibility(View.GONE);
                txtTips.setVisibility(View.VISIBLE);
                txtTips.setText("下载完成");
                txtOpen.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Overwrites model.local_path with the savePath of the saved offline video that has this fid.
     * If none exists, the path already in the model is used. The file opened is local_path joined
     * with the material name, and a toast is shown when it does not exist.
     */
    private void getMaterialLocalPath(MaterialListBaseModel.MaterialBaseResultModel.MaterialListMaterialInfoModel model) {
        OfflineCourse offlineCourse = OfflineVideoManager.getInstance().findCourseByNumberAndType(mCourseNumber, 3);
        List<OfflineVideo> list = null;
        if (offlineCourse != null) {
            list = OfflineVideoManager.getInstance().getVideos(offlineCourse.courseKey);
        }
        OfflineVideo tempVideo = new OfflineVideo();
        tempVideo.sectionId = model.fid;
        if (list != null && list.contains(tempVideo)) {
            model.local_path = list.get(list.indexOf(tempVideo)).savePath;
        }
        File file = new File(model.local_path + "/" + model.name);
        if (file != null && file.exists()) {
            OpenMaterialManager.openFile(this, file);
        } else {
            ToastUtils.showLongToast(this,"文件不存在");
        }
    }

    private void initView() {

        mImageLoader = ImageLoader.getInstance();
        // Shared by the avatar and the preview image: disk cache only, RGB_565 bitmaps, and the
        // same placeholder while loading and on failure.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        viewBack = findViewById(R.id.activity_material_preview_view_back);
        txtTitle = (TextView) findViewById(R.id.activity_material_preview_txt_title);
        txtName = (TextView) findViewById(R.id.activity_material_preview_txt_name);
        txtCourseName = (TextView) findViewById(R.id.activity_material_preview_txt_courseName);
        txtTips = (TextView) findViewById(R.id.activity_material_preview_txt_tips);
        txtBtn = (TextView) findViewById(R.id.activity_material_preview_txt_btn);
        txtOpen = (TextView) findViewById(R.id.activity_material_preview_txt_open);
        txtUnlogin = (TextView) findViewById(R.id.activity_material_preview_ll_unLogin_txt);
        imgShare = (ImageView) findViewById(R.id.activity_material_preview_img_share);
        imgAvatar = (ImageView) findViewById(R.id.activity_material_preview_img);
        mWebView = (MyWebView) findViewById(R.id.activity_material_preview_webView);
        btnUnlogin = (Button) findViewById(R.id.activity_material_preview_ll_unLogin_btn);
        rlHaslogin = (RelativeLayout) findViewById(R.id.activity_material_preview_ll_hasLogin);
        llUnlogin = (LinearLayout) findViewById(R.id.activity_material_preview_ll_unLogin);
        rlHead = (RelativeLayout) findViewById(R.id.activity_material_preview_rl_head);
        imgPreview = (ImageView) findViewById(R.id.activity_material_preview_img_preview);
        webPregress = (ProgressBar) findViewById(R.id.activity_material_preview_webview_progressBar);


        // Only the back view and the open button go through the activity's onClick. The other
        // buttons get their own listeners each time data loads.
        viewBack.setOnClickListener(this);
        txtOpen.setOnClickListener(this);

        // With a WebViewClient set, links load inside this WebView. The progress bar is shown from
        // page start until page finish.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webPregress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webPregress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shown when the course is running, the user is logged in but not enrolled, and the material
     * is not open. The listener reads courseInfoModel at click time, so it uses the latest loaded
     * course URL.
     */
    private void setSignUpView() {
        llUnlogin.setVisibility(View.VISIBLE);
        rlHaslogin.setVisibility(View.GONE);
        btnUnlogin.setVisibility(View.VISIBLE);
        btnUnlogin.setText("立即报名");
        txtUnlogin.setText("报名后即可查看完整资料");
        btnUnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(MaterialPreviewActivity.this,courseInfoModel.course_url);
            }
        });
    }

    /**
     * Offers login. A later LOGIN_SUCCESS event reloads the data and replaces this panel.
     */
    private void setUnloginView() {
        rlHaslogin.setVisibility(View.GONE);
        llUnlogin.setVisibility(View.VISIBLE);
        btnUnlogin.setVisibility(View.VISIBLE);
        txtUnlogin.setText("登录后即可查看资料");
        btnUnlogin.setText("立即登录");
        btnUnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewLoginActivity.start(MaterialPreviewActivity.this);
            }
        });
    }

    /**
     * Shown for a closed material in an ended course the user did not join, whatever the login
     * state.
     */
    private void setConsultTeacherView() {
        llUnlogin.setVisibility(View.VISIBLE);
        rlHaslogin.setVisibility(View.GONE);
        btnUnlogin.setVisibility(View.VISIBLE);
        txtUnlogin.setText("课程已结束,请联系老师获取资料");
        btnUnlogin.setText("去咨询");
        btnUnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(MaterialPreviewActivity.this,courseInfoModel.detail_url);
            }
        });
    }

    private void setCanNotPreviewView() {
        llUnlogin.setVisibility(View.VISIBLE);
        rlHaslogin.setVisibility(View.GONE);
        // btnUnlogin is shared by all the bottom states, so this hides it and
        // setConsultTeacherView, setSignUpView and setUnloginView show it again.
        btnUnlogin.setVisibility(View.GONE);
        txtUnlogin.setText("该文件暂不支持预览，请下载后查看");
        // Clears the listener left by an earlier panel, since the button is hidden but reused.
        btnUnlogin.setOnClickListener(null);
    }

    /**
     * Requires a non-null preview_url. Images go to the ImageView and everything else to the
     * WebView.
     */
    private void setCanPreviewView() {
        rlHaslogin.setVisibility(View.VISIBLE);
        llUnlogin.setVisibility(View.GONE);
        // A plain case-sensitive substring test. For example, a URL ending in ".jpg?w=100" counts
        // as an image, while one ending in ".PNG" or ".pdf" goes to the WebView.
        if (materialInfoModel.preview_url.contains(".png") || materialInfoModel.preview_url.contains(".jpg") || materialInfoModel.preview_url.contains(".jpeg")) {
            imgPreview.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            // The WebView will not load anything in this branch, so its progress bar is hidden
            // here; onPageFinished would never hide it.
            webPregress.setVisibility(View.GONE);
            mImageLoader.displayImage(materialInfoModel.preview_url,imgPreview,mOptions);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.GONE);
            mWebView.loadUrl(materialInfoModel.preview_url);
        }

    }

    private void onButtonLoading() {
//        添加正在下载状态显示部分
        txtBtn.setVisibility(View.VISIBLE);
        txtTips.setVisibility(View.GONE);
        txtBtn.setText("下载中");
        // Removes the download listener so taps do nothing while the item is queued.
        txtBtn.setOnClickListener(null);
        txtOpen.setVisibility(View.GONE);
    }

    private void onButtonToLoad() {
//        可下载。
        txtBtn.setVisibility(View.VISIBLE);
        txtTips.setVisibility(View.GONE);
        txtBtn.setText("立即下载");
        // Open materials need login and a connection, then download on wifi or when mobile caching
        // is allowed; otherwise a dialog offers the cache settings. Closed materials download at
        // once for enrolled users, with no login or network check. For users not enrolled, an
        // ended course offers to contact the teacher, while a running course offers sign-up or,
        // when logged out, the login screen.
        txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialInfoModel.is_open) {
                    if (UserHolderUtil.getUserHolder(MaterialPreviewActivity.this).checkLogin()) {
                        if (NetworkStatusUtil.isNetworkConnected(MaterialPreviewActivity.this)) {
                            if (NetworkStatusUtil.getNetworkTypeName(MaterialPreviewActivity.this).equals("wifi")) {
                                // The text and listener change before downloadCourse, so a second
                                // quick tap cannot start another download from this button.
                                txtBtn.setText("下载中");
                                txtBtn.setOnClickListener(null);
                                downloadCourse(materialInfoModel);
                            } else {
                                if (AppCacheHolder.getAppCacheHolder(MaterialPreviewActivity.this).isAllowCacheBySim()) {
                                    txtBtn.setText("下载中");
                                    txtBtn.setOnClickListener(null);
                                    downloadCourse(materialInfoModel);
                                } else {
                                    final DialogUtils dialog = new DialogUtils(MaterialPreviewActivity.this, R.style.MyTheme_Dialog);
                                    dialog.show();
                                    // Nothing is queued here: the user either closes the dialog or
                                    // goes to the cache settings.
                                    dialog.initCustemView(null, "当前为运行商网络,课程将在wifi环境下自动启动下载,是否要进行下载设置?", null, null, "不用了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, "去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            CacheSettingActivity.jumpIn(MaterialPreviewActivity.this);
                                        }
                                    });
                                }
                            }
                        } else {
                            CustemToast.makeBottomToast(MaterialPreviewActivity.this, "请检查网络设置", Toast.LENGTH_SHORT);
                        }
                    } else {
                        NewLoginActivity.start(MaterialPreviewActivity.this);
                    }
                } else {
                    if (isJoin) {
                        txtBtn.setText("下载中");
                        txtBtn.setOnClickListener(null);
                        downloadCourse(materialInfoModel);
                    } else {
                        if (isEnd) {
                            final DialogUtils dialog = new DialogUtils(MaterialPreviewActivity.this, R.style.MyTheme_Dialog);
                            dialog.show();
                            dialog.initCustemView("提示", "该课程已结束，可咨询老师获取资料。", null, null, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, "咨询老师", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BJActionUtil.sendToTarget(MaterialPreviewActivity.this,courseInfoModel.detail_url);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (UserHolderUtil.getUserHolder(MaterialPreviewActivity.this).checkLogin()) {
                                final DialogUtils dialog = new DialogUtils(MaterialPreviewActivity.this, R.style.MyTheme_Dialog);
                                dialog.show();
                                dialog.initCustemView("提示", "该资料报名后才能下载哦", null, null, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, "立即报名", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BJActionUtil.sendToTarget(MaterialPreviewActivity.this,courseInfoModel.course_url);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                NewLoginActivity.start(MaterialPreviewActivity.this);
                            }
                        }
                    }
                }
            }
        });
        // Hidden until a download has finished.
        txtOpen.setVisibility(View.GONE);
    }

    /**
     * Also reached from onEventMainThread, which sets the same views.
     */
    private void onButtonFinishLording() {
//        下载完成
        txtBtn.setVisibility(View.GONE);
        txtTips.setVisibility(View.VISIBLE);
        txtTips.setText("下载完成");
        txtOpen.setVisibility(View.VISIBLE);
    }

    /**
     * Used whenever can_download is false, whatever state holds.
     */
    private void onNotSurpportLoading() {
//        不支持下载
        txtBtn.setVisibility(View.GONE);
        txtTips.setText("该资料老师未提供下载");
        txtTips.setVisibility(View.VISIBLE);
        txtOpen.setVisibility(View.GONE);
    }

    /**
     * Expects course_info, material_info and head_info to be non-null in the server result.
     */
    private void initData(MaterialListBaseModel.MaterialBaseResultModel model) {
        isJoin = model.is_join;
        courseInfoModel = model.course_info;
        materialInfoModel = model.material_info;
        headInfoModel = model.head_info;
        isEnd = courseInfoModel.is_end;
        // Tapping the header opens the course page through its URL.
        rlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(MaterialPreviewActivity.this,courseInfoModel.course_url);
            }
        });
        // Rebuilt on every load, which also empties the item list that downloadCourse appends to.
        initDownObject(courseInfoModel);
        txtTitle.setText(headInfoModel.title);
        txtName.setText("讲师: " + courseInfoModel.display_name);
        txtCourseName.setText(courseInfoModel.course_name);
        // Requests the cover at 65dp in both width and height before loading it into the avatar.
        mImageLoader.displayImage(ImageUtil.handleImageUrl(courseInfoModel.cover, DipToPx.dip2px(this, 65), DipToPx.dip2px(this,65)),imgAvatar,mOptions);
        // The share icon is only made visible here and never hidden again on a later load.
        if (headInfoModel.share_info != null) {
            imgShare.setVisibility(View.VISIBLE);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = IntentManager.getShareIntent(MaterialPreviewActivity.this, MyGson.gson.toJson(headInfoModel.share_info));
                    startActivity(shareIntent);
                }
            });
        }

        // Maps state to the button: 0 downloadable, 1 downloading, 2 downloaded. This relies on
        // getData running getMaterialState just before this method.
        if (materialInfoModel.can_download) {
            switch (state) {
                case 0:
                    onButtonToLoad();
                    break;
                case 1:
                    onButtonLoading();
                    break;
                case 2:
                    onButtonFinishLording();
                    break;
                default:
                    break;
            }
        } else {
            onNotSurpportLoading();
        }

        // Picks the bottom panel. For example: open, logged in and downloadable shows the preview
        // even if can_preview is false. Closed and joined shows the preview only if can_preview is
        // true, with no login check. Closed, not joined and ended shows the consult panel.
        if (materialInfoModel.is_open) {
            if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                if (materialInfoModel.can_download) {
                    setCanPreviewView();
                } else {
                    if (materialInfoModel.can_preview) {
                        setCanPreviewView();
                    } else {
                        setCanNotPreviewView();
                    }
                }
            } else {
                setUnloginView();
            }
        } else {
            if (model.is_join) {
                if (materialInfoModel.can_preview) {
                    setCanPreviewView();
                } else {
                    setCanNotPreviewView();
                }
            } else {
                if (courseInfoModel.is_end) {
                    setConsultTeacherView();
                } else {
                    if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                        setSignUpView();
                    } else {
                        setUnloginView();
                    }
                }
            }
        }
    }

    /**
     * The extra keys must match the ones getIntentArgs reads.
     */
    public static void start(Context context,String fid,String courseNumber,String courseType) {
        Intent starter = new Intent(context, MaterialPreviewActivity.class);
        starter.putExtra("fid", fid);
        starter.putExtra("course_number", courseNumber);
        starter.putExtra("course_type",courseType);
        context.startActivity(starter);
    }

    /**
     * Sends the current auth value with the material and course ids. The callbacks only dismiss
     * the progress dialog and, on success, rebuild the screen.
     */
    private void getData() {
        MaterialApi.getSingleMaterialPreview(
                MaterialPreviewActivity.this,
                UserHolderUtil.getUserHolder(MaterialPreviewActivity.this).getAutoAuth(),
                fid,
                mCourseNumber,
                mCourseType,
                MaterialListBaseModel.class,
                new ApiListener<MaterialListBaseModel>() {
            @Override
            public void onSuccess(MaterialListBaseModel obj, String result) {
                dismissProgressDialog();
                // Must run before initData, whose button switch reads state.
                getMaterialState();
                MaterialListBaseModel.MaterialBaseResultModel modle = obj.result;
                initData(modle);
            }

            @Override
            public void onFailed(int result, String info) {
                // On failure the views keep whatever the last successful load put in them.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_material_preview_view_back:
                finish();
                break;
            case R.id.activity_material_preview_txt_open:
                // materialInfoModel stays null until the first successful load, so a tap before
                // then does nothing.
                if (materialInfoModel != null) {
                    getMaterialLocalPath(materialInfoModel);
                }
                break;
        }
    }
}
