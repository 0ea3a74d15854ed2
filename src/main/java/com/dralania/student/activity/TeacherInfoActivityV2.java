/*
 * Shows a teacher's detail page. It reads the teacher id from the launching intent, requests the
 * teacher detail through TeacherApi, and binds the result to a rebuilt header view, three
 * switchable content tabs (index, courses, album), a follow button, an ad banner and a can-comment
 * panel. The request result is kept in the result field, which initData, the click handler,
 * quickBuy and setupAdPost all read, so those paths rely on a successful load having happened
 * first. Scrolling fades a white title bar in over the header, using a factor measured from the
 * header's height, and shows a sticky copy of the tab row once the header has scrolled away.
 * Unread IM counts arrive through a listener and are read again on resume, while EventBus events
 * reload either the whole detail or only the can-comment list.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.api.FollowsApi;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.chat.AnonymousChatHandler;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.CourseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CallbackScrollView;
import com.dralania.student.view.CanCommentCommentsView;
import com.dralania.student.view.CanCommentView;
import com.dralania.student.view.LoadingChrysanthemumView;
import com.dralania.student.view.NewTeacherCourseView;
import com.dralania.student.view.TeacherAlbumView;
import com.dralania.student.view.TeacherIndexView;
import com.dralania.student.view.TeacherInfoHeadViewNew;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Acts as the single click listener for every tab, bottom-bar button, ad banner and the
 * back-to-top view; onClick tells them apart by view id.
 */
public class TeacherInfoActivityV2 extends BaseActivity implements View.OnClickListener {

    private TeacherInfoHeadViewNew headView1;
    private LinearLayout llTabContainer;
    private RelativeLayout rlBlackTitle;
    private RelativeLayout rlScrollTab1;
    private RelativeLayout rlScrollTab2;
    private RelativeLayout rlScrollTab3;
    private RelativeLayout rlHeadContainer;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlContainer;
    private RelativeLayout rlCustomService;
    private RelativeLayout rlConsultTeacher;
    private RelativeLayout rlQuickBuy;
    private LinearLayout llBottomContainer;
    private LinearLayout llTab;
    private TextView txtScrollTab1;
    private TextView txtScrollTab2;
    private TextView txtScrollTab3;
    private TextView txtTab1;
    private TextView txtTab2;
    private TextView txtTab3;
    private TextView txtTitle;
    private TextView txtFocus;
    private TextView txtMessNum;
    private TextView txtMessDot;
    private View tabLine1;
    private View tabLine2;
    private View tabLine3;
    private View scrollTabLine1;
    private View scrollTabLine2;
    private View scrollTabLine3;
    private View titleLine;
    private Button btnDown;
    private Button btnup;
    private Button btnBack;
    private ImageView backToTop;
    private ImageView titleTabShadow;
    private ImageView collectImg;
    private ImageView imgCollectOrange;
    private ImageView imgCollectGray;
    private ImageView imgCollectWhite;
    private ImageView imgFocus;
    private ImageView imgAd;
    private TeacherIndexView courseView;
    private NewTeacherCourseView newTeacherCourseView;
    private TeacherAlbumView teacherAlbumView;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private CallbackScrollView scrollView;
    /**
     * Whether the sticky tab row is shown. The scroll callback flips it only when the offset
     * crosses cacheHeight, so the visibility calls run once per crossing rather than on every
     * scroll event.
     */
    private Boolean titleVisi = false;
    /**
     * Index of the tab whose view sits in rlContainer: 0 index, 1 courses, 2 album. tabChange
     * compares against it and does nothing when asked for the current position.
     */
    private int tabPosition = 0;
    /**
     * Scroll offset in pixels at which the header has scrolled out under the title bar, computed
     * as the header's measured height minus 44 dp. It stays 0 until the first pre-draw pass
     * measures it.
     */
    private int cacheHeight;
    /**
     * Converts scroll pixels to a 0–255 alpha, so that the title bar becomes fully opaque exactly
     * at cacheHeight.
     */
    private float scrollMultiple;
    private boolean shareViewState = false;
    private ShareInfoModel shareInfoModel;
    private boolean isCollect = false;
    /**
     * Cleared whenever a new header is built, so the pre-draw listener measures only once per
     * header.
     */
    private boolean hasMeasured;
    /**
     * Intent extra key holding the teacher id; it is read on create and again on every new intent.
     */
    public static final String INTENT_IN_USER_ID = "user_id";
    private String mUserId;
    private String lastActivity = null;
    /**
     * Gate for tab clicks. It stays false until initData's delayed task has built the index view,
     * so taps made while the page loads are ignored.
     */
    private boolean isClick = false;
    /**
     * Tab requested through the teacher_detail_tab extra, with Integer.MIN_VALUE meaning that none
     * was given. initData skips adding the index view when a tab was requested.
     */
    private int tab = Integer.MIN_VALUE;
    /**
     * Parameters sent with every statistics event from this screen. TeacherId is set per intent
     * and Tab is overwritten by tabChange, so later events carry the last tab chosen.
     */
    private HashMap<String, String> mapUpLoad = new HashMap<String, String>();
    /**
     * Payload of the last successful detail request, null until then. initData, onClick, quickBuy
     * and setupAdPost read from it, so they depend on a load having succeeded.
     */
    private ResultDataModel result;

    /**
     * Returns the teacher id from the launch intent. Because onCreate sets it before calling
     * super.onCreate, the id is already available while the base class is created.
     */
    @Override
    protected String getSKU() {
        return mUserId;
    }

    /**
     * Request codes checked in onActivityResult; a RESULT_OK for either of them reloads the
     * detail.
     */
    public static final int TEACHERINFO_WANT_COMMENT = 101;
    public static final int TEACHERINFO_LOGIN = 102;
    private LoadingChrysanthemumView viewLoading;

    private CanCommentView canCommentView;
    /**
     * Orders the user can still comment on. Both the detail load and getCanCommentArray replace
     * this array.
     */
    private CourseModel[] canCourseArray;

    /**
     * Progress dialog created on the first follow or unfollow and reused for every later one.
     */
    private ProcessDialogUtil1 utilProcess;
    /**
     * Order matters here. setupView binds every view that initHeadView and loadData touch, and
     * initHeadView must add the header before loadData's callback binds data into it. The IM
     * listener and the EventBus subscription taken here are released in onDestroy.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id and the statistics map are filled before super.onCreate, so getSKU already
        // returns the id during base class creation.
        mUserId = getIntent().getStringExtra(INTENT_IN_USER_ID);
        mapUpLoad.put("TeacherId", mUserId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info_v2);

        BJIMManager.getInstance().registerEventListener(bjimEventListener);

        setupView();
        EventBus.getDefault().register(this);
        lastActivity = getIntent().getStringExtra("LAST_ACTIVITY");
        initHeadView();
        loadData();
    }

    /**
     * Reuses this screen for another teacher. The new intent replaces the old one, so later
     * getIntent reads (the tab extra, CATE_ID, BAIDU_SEARCH) see the new values. The tab resets to
     * the index, and the header and data are rebuilt for the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        lastActivity = getIntent().getStringExtra("LAST_ACTIVITY");
        mUserId = getIntent().getStringExtra(INTENT_IN_USER_ID);
        mapUpLoad.put("TeacherId", mUserId);
        tabChange(0);
        // Nulling the cached course and album views makes tabChange rebuild them with the new
        // mUserId the next time those tabs are picked.
        newTeacherCourseView = null;
        teacherAlbumView = null;
        initHeadView();
        loadData();
    }

    /**
     * IM 消息监听接口
     */
    private BJIMManager.BJIMEventListener bjimEventListener = new BJIMManager.BJIMEventListener() {

        @Override
        public void onEvent(BJIMEvent event) {
            // event.data is an int pair. Element 0 is an unread count shown as a number, and
            // element 1 is a second count shown only as a dot when there is no numbered count.
            // Counts above 99 display as 99+: 150 gives "99+", 42 gives "42".
            if (event.event.equals(BJIMEvent.Event.EventUnReadNumChanged)) {
                int data[] = (int[]) event.data;

                if (data[0] > 0) {
                    String num = "" + data[0];
                    if (data[0] > 99)
                        num = "99+";
                    txtMessNum.setVisibility(View.VISIBLE);
                    txtMessNum.setText(num);
                    txtMessDot.setVisibility(View.GONE);
                } else {
                    txtMessNum.setVisibility(View.GONE);
                    txtMessNum.setText("");
                    if (data[1] > 0) {
                        txtMessDot.setVisibility(View.VISIBLE);
                    } else {
                        txtMessDot.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    /**
     * EventBus calls this on the main thread for events posted elsewhere. A refresh event reloads
     * the whole detail, and a completed comment only fetches the can-comment list again. Other
     * event ids are ignored.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.TEACHER_INFO_REFRESH:
                loadData();
                break;
            case MyEventBusType.COMMENT_COMPLETED:
                getCanCommentArray();
                break;
        }
    }

    /**
     * Gives other code access to this page's loading spinner.
     */
    public LoadingChrysanthemumView getLoadingChrysanthemumView() {
        return viewLoading;
    }

    /**
     * Hides the bottom bar and starts the spinner, then requests the teacher detail. The request
     * carries the saved login auth, the teacher id, the screen width in pixels as a string and the
     * optional CATE_ID extra. On success the bar is shown again and initData finishes binding.
     * initData's delayed task stops the spinner after a success; on failure it stops at once and
     * the bar stays hidden.
     */
    private void loadData() {

        llBottomContainer.setVisibility(View.GONE);
        viewLoading.start();

        TeacherApi.teacherDetail3(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                mUserId, String.valueOf(getResources().getDisplayMetrics().widthPixels), getIntent().getStringExtra("CATE_ID"), new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {

                        // Records one page view per successful load, so every reload records
                        // another.
                        HubbleStatisticsSDK.onEvent(TeacherInfoActivityV2.this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailTeacher_PV", "", mapUpLoad);

                        TeacherInfoActivityV2.this.result = ((ResultModel) obj).result;

                        txtTitle.setText( TeacherInfoActivityV2.this.result.profile.name);

                        canCourseArray = ((ResultModel) obj).result.can_comment_list;

                        llBottomContainer.setVisibility(View.VISIBLE);

                        llTab.setVisibility(View.VISIBLE);

                        // 获取接口数据后，绑定头部数据
                        if(null != headView1) {
                            headView1.setResultData(TeacherInfoActivityV2.this.result);
                        }

                        // The can-comment panel is re-initialised only for a non-empty list. A
                        // null or empty list leaves the panel showing whatever it had before.
                        if(null != canCourseArray && 0 != canCourseArray.length){
                            canCommentView.initData(canCourseArray);
                        }
                        // initData reads the result field assigned above, so it must run after
                        // that assignment.
                        initData();
                        shareInfoModel = ((ResultModel) obj).result.share;

                    }

                    @Override
                    public void onFailed(int result, String info) {
                        showToast(info);
                        viewLoading.stop();
                    }
                });
    }

    /**
     * Replaces the header with a fresh one and re-arms measurement. The pre-draw listener stays
     * registered for the header's lifetime and returns true so drawing continues. Only its first
     * pass, once layout has produced a measured height, computes cacheHeight and scrollMultiple.
     */
    private void initHeadView()
    {
        if (headView1 != null) {
            rlHeadContainer.removeView(headView1);
        }
        hasMeasured = false;
        // The header's own course link jumps to tab 1.
        headView1 = new TeacherInfoHeadViewNew(this, null, new TeacherInfoHeadViewNew.OnCheckToCourseListener() {

            @Override
            public void onTabClick() {
                tabChange(1);

            }
        });
        rlHeadContainer.addView(headView1);

        ViewTreeObserver vto = headView1.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                if(!hasMeasured)
                {
                    // Example: a 400 px header, with 44 dp being 88 px at density 2, gives
                    // cacheHeight 312 and scrollMultiple 255/312 ≈ 0.817, so a scroll of 156 px
                    // yields alpha 127.
                    cacheHeight = headView1.getMeasuredHeight() - DipToPx.dip2px(TeacherInfoActivityV2.this, 44);
                    hasMeasured = true;
                    scrollMultiple = 255/(float)cacheHeight;
                }

                return true;
            }
        });

        // Starts the title text, bar background, up button, gray icon and title line fully
        // transparent, which matches a scroll offset of 0. The scroll callback raises them later.
        txtTitle.setTextColor(Color.argb(0, 0x3c, 0x3d, 0x3d));
        rlBlackTitle.getBackground().setAlpha(0);
        btnup.getBackground().setAlpha(0);
        imgCollectGray.getDrawable().setAlpha(0);
        titleLine.getBackground().setAlpha(0);

    }


    /**
     * Splits work between an immediate part and a part delayed by one second. Tab hiding and the
     * follow state are applied at once. The index view, the ad and stopping the spinner happen
     * later on the UI thread, and only then are tab clicks enabled.
     */
    private void initData()
    {
        // runOnUiThread ensures the view work runs on the main thread, whatever looper this
        // Handler was created on.
        new Handler().postDelayed(new Runnable(){

            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // result is read when the task runs, so the index view is built from
                        // whichever load result is current one second after initData was called.
                        if (courseView != null) {
                            rlContainer.removeView(courseView);
                        }
                        courseView = new TeacherIndexView(TeacherInfoActivityV2.this, result, new TeacherIndexView.OnCheckToCourseListener() {

                            @Override
                            public void onTabClick(int toTab) {
                                tabChange(toTab);
                            }
                        });
                        // The index view is added only when no tab was requested by extra and the
                        // index tab is still current. Otherwise the view is kept in courseView,
                        // where tabChange reuses it on a later switch to tab 0.
                        if (tab == Integer.MIN_VALUE && tabPosition == 0) {
                            rlContainer.addView(courseView);
                        }

                        setupAdPost();

                        viewLoading.stop();

                        isClick = true;
                    }
                });
            }
        }, 1000);

        // Counts arrive as strings. The album tab is hidden only when both photo_count and
        // video_count are exactly "0".
        if ("0".equals(result.album.photo_count) == true && "0".equals(result.album.video_count) == true) {
            rlScrollTab3.setVisibility(View.GONE);
            rlTab3.setVisibility(View.GONE);
        }
        // A null course list keeps the course tab visible; only an empty, non-null list hides it.
        if (result.courses.courses != null && result.courses.courses.size() == 0) {
            rlScrollTab2.setVisibility(View.GONE);
            rlTab2.setVisibility(View.GONE);
        }

        // Falls back to not followed if reading the focus type throws.
        try {
            is_focus = result.focus_type; // 从json解析出来的变量
        } catch (Exception e) {
            e.printStackTrace();
            is_focus = 0;
        }

        // A value of 1 shows the followed icon and 3 the mutual icon, both with gray text. Any
        // other value, including 0 and 2, shows the add icon with orange text.
        if(is_focus == 1) {

            imgFocus.setImageResource(R.drawable.ic_detail_already_attention_n);

        txtFocus.setText("已关注");
        txtFocus.setTextColor(getResources().getColor(R.color.gray_500_n));

    } else if(is_focus == 3) {

        imgFocus.setImageResource(R.drawable.ic_detail_mutual_attention_n);

        txtFocus.setText("已关注");
        txtFocus.setTextColor(getResources().getColor(R.color.gray_500_n));

    } else {

        imgFocus.setImageResource(R.drawable.ic_detail_add_attention_n);

        txtFocus.setText("关注");
        txtFocus.setTextColor(getResources().getColor(R.color.orange));
    }

    }

    /**
     * Binds views, wires listeners and installs the scroll callback that drives the title bar fade
     * and the sticky tabs. It must run before initHeadView, which uses rlHeadContainer and the
     * title views bound here.
     */
    private void setupView() {
        imgAd = (ImageView) findViewById(R.id.activity_teacher_info_v2_img_ad);


        scrollView = (CallbackScrollView) findViewById(R.id.activity_teacher_info_v2_scrollView);
        imgCollectOrange = (ImageView) findViewById(R.id.activity_teacher_info_v2_customService_img_orange);
        imgCollectGray = (ImageView) findViewById(R.id.activity_teacher_info_v2_customService_img_grey);
        imgCollectWhite = (ImageView) findViewById(R.id.activity_teacher_info_v2_customService_img_white);

        // Both collect icons start opaque. initHeadView then drops the gray one to 0, so only the
        // white one shows over the header.
        imgCollectGray.getDrawable().setAlpha(255);
        imgCollectWhite.getDrawable().setAlpha(255);

        scrollView.setCallbacks(new CallbackScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l) {
                // cacheHeight is 0 until the header has been measured, so before that any positive
                // offset shows the sticky tab row.
                if (l > cacheHeight && titleVisi == false) {
                    llTabContainer.setVisibility(View.VISIBLE);
                    titleTabShadow.setVisibility(View.VISIBLE);
                    titleVisi = true;
                } else if (l <= cacheHeight && titleVisi == true) {
                    llTabContainer.setVisibility(View.INVISIBLE);
                    titleVisi = false;
                    titleTabShadow.setVisibility(View.INVISIBLE);

                }

                // Maps the scroll offset to an alpha and clamps it at 255. For example, with
                // scrollMultiple 0.817, an offset of 400 gives 326, which is clamped to 255.
                // Negative values from overscroll leave the colors as they are.
                int dest = (int) (l * scrollMultiple);
                if(dest >= 0 && headView1 != null) {
                    if(dest > 255) {
                        dest = 255;
                    }
                    txtTitle.setTextColor(Color.argb(dest, 0x3c, 0x3d, 0x3d));
                    rlBlackTitle.setBackgroundColor(Color.argb(dest, 0xff, 0xff, 0xff));
                    // Paired views cross-fade: the up button and the gray icon gain what the down
                    // button and the white icon lose. After each update, the alphas of each pair
                    // sum to 255.
                    btnup.getBackground().setAlpha(dest);
                    btnDown.getBackground().setAlpha(255 - dest);
                    imgCollectGray.getDrawable().setAlpha(dest);
                    imgCollectWhite.getDrawable().setAlpha(255 - dest);
                    titleLine.getBackground().setAlpha(dest);
                }

                // The back-to-top button appears once the page has scrolled more than one screen
                // height.
                if(l > DisplayUtils.getScreenHeightPixels(TeacherInfoActivityV2.this)) {
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    backToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent() {
            }
        });


        rlHeadContainer = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_headContainer);
        rlScrollTab1 = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_scrollTab1);
        rlScrollTab1.setOnClickListener(this);
        rlScrollTab2 = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_scrollTab2);
        rlScrollTab2.setOnClickListener(this);
        rlScrollTab3 = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_scrollTab3);
        rlScrollTab3.setOnClickListener(this);

        rlTab1 = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_tab1);
        rlTab1.setOnClickListener(this);
        rlTab2 = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_tab2);
        rlTab2.setOnClickListener(this);
        rlTab3 = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_tab3);
        rlTab3.setOnClickListener(this);

        btnDown = (Button) findViewById(R.id.activity_teacher_info_v2_btn_down);
        btnBack = (Button) findViewById(R.id.activity_teacher_info_v2_btn_back);

        txtScrollTab1 = (TextView) findViewById(R.id.activity_teacher_info_v2_scrollTab1_hint);
        txtScrollTab2 = (TextView) findViewById(R.id.activity_teacher_info_v2_scrollTab2_hint);
        txtScrollTab3 = (TextView) findViewById(R.id.activity_teacher_info_v2_scrollTab3_hint);

        txtTab1 = (TextView) findViewById(R.id.activity_teacher_info_v2_tab1_hint);
        txtTab2 = (TextView) findViewById(R.id.activity_teacher_info_v2_tab2_hint);
        txtTab3 = (TextView) findViewById(R.id.activity_teacher_info_v2_tab3_hint);

        tabLine1 = findViewById(R.id.activity_teacher_info_v2_tab1_line);
        tabLine2 = findViewById(R.id.activity_teacher_info_v2_tab2_line);
        tabLine3 = findViewById(R.id.activity_teacher_info_v2_tab3_line);

        scrollTabLine1 = findViewById(R.id.activity_teacher_info_v2_scrollTab1_line);
        scrollTabLine2 = findViewById(R.id.activity_teacher_info_v2_scrollTab2_line);
        scrollTabLine3 = findViewById(R.id.activity_teacher_info_v2_scrollTab3_line);

        llTabContainer = (LinearLayout) findViewById(R.id.activity_teacher_info_v2_tabContainer);
        rlContainer = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_scrllTabContainer);
        rlBlackTitle = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_blackTitleContainer);
        llTab = (LinearLayout) findViewById(R.id.activity_teacher_info_v2_ll_tab1);
        // Setting a null click listener still makes the view clickable, so taps on this bar are
        // consumed instead of reaching views underneath.
        rlBlackTitle.setOnClickListener(null);
        txtTitle = (TextView) findViewById(R.id.activity_teacher_info_v2_txt_title);
        btnup = (Button) findViewById(R.id.activity_teacher_info_v2_btn_up);
        btnup.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        titleLine = findViewById(R.id.activity_teacher_info_v2_titleLine);

        titleTabShadow = (ImageView) findViewById(R.id.activity_teacher_info_v2_titleTabShadow);

        rlCustomService = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_customService);
        rlCustomService.setOnClickListener(this);
        rlConsultTeacher = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_consultTeacher);
        rlConsultTeacher.setOnClickListener(this);
        rlQuickBuy = (RelativeLayout) findViewById(R.id.activity_teacher_info_v2_quickBuy);
        rlQuickBuy.setOnClickListener(this);

        llBottomContainer = (LinearLayout) findViewById(R.id.activity_teacher_info_v2_bottomContainer);

        btnup.getBackground().setAlpha(255);

        // 各组件初始化
        canCommentView = (CanCommentView)findViewById(R.id.activity_teacher_info_v2_canCommentView);
        collectImg = (ImageView) findViewById(R.id.activity_teacher_info_v2_customService_img);
        backToTop = (ImageView) findViewById(R.id.activity_teacher_info_backToTop);
        backToTop.setOnClickListener(this);
        imgFocus = (ImageView) findViewById(R.id.activity_teacher_info_v2_share_img);
        txtFocus = (TextView) findViewById(R.id.activity_teacher_info_v2_focus_txt);
        // As with the title bar, these four views become clickable and absorb taps.
        findViewById(R.id.activity_teacher_info_v2_view1).setOnClickListener(null);
        findViewById(R.id.activity_teacher_info_v2_view2).setOnClickListener(null);
        findViewById(R.id.activity_teacher_info_v2_view3).setOnClickListener(null);
        findViewById(R.id.activity_teacher_info_v2_view4).setOnClickListener(null);
        txtMessNum = (TextView) findViewById(R.id.activity_teacher_info_v2_txt_messageNum);
        txtMessDot = (TextView) findViewById(R.id.activity_teacher_info_v2_txt_messageDot);
        viewLoading = (LoadingChrysanthemumView) findViewById(R.id.activity_teacher_info_v2_loading);
        // 评论中心"猜你想评价"监听
        canCommentView.setOutAnimationListener(new CanCommentCommentsView.
                OutAnimationFinishedListener() {

                    // Once the panel's exit animation ends, it is set to GONE so it stops taking
                    // layout space.
                    @Override
                    public void isFinished() {
                        canCommentView.setVisibility(View.GONE);
                    }
                });
        canCommentView.setInAnimationListener(new CanCommentCommentsView.
                InAnimationFinishedListener() {

                    @Override
                    public void isFinished() {

                    }
                });
        btnDown.getBackground().setAlpha(255);
        collectImg.setOnClickListener(this);

    }

    /**
     * Releases the IM listener and the EventBus subscription taken in onCreate, so that neither
     * delivers events to this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        BJIMManager.getInstance().unregisterEventListener(bjimEventListener);
    }

    /**
     * Forwards the pause to the current header view, if one exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (headView1 != null) {
            headView1.onPause();
        }
    }

    // 分享
    public void shareInfo() {
        // Serializes the share data from the last load to JSON with the shared Gson instance, and
        // launches the share screen built from that JSON.
        Intent intent = IntentManager.getShareIntent(this, MyGson.gson.toJson(shareInfoModel));
        startActivity(intent);
    }

    /**
     * Runs on every return to the screen. A tab given by the teacher_detail_tab extra is applied
     * each time. Otherwise, if the course tab was showing, tabPosition is first reset to 0,
     * because tabChange ignores the current position. This forces the course branch to run again,
     * re-attaching its view and logging a statistics event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tab = getIntent().getIntExtra("teacher_detail_tab", Integer.MIN_VALUE);
        if (tab != Integer.MIN_VALUE)
            tabChange(tab);
        else if (tabPosition == 1) {
            tabPosition = 0;
            tabChange(1);
        }

        // Badge rules match the IM listener, and a logged-out user sees both badges hidden. An
        // AuthErrorException leaves the badges as they were.
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {


            try {
                int msgCount[] = BJIMManager.getInstance().getUnreadNumInfo();
                if (msgCount[0] > 0) {
                    txtMessNum.setVisibility(View.VISIBLE);
                    txtMessDot.setVisibility(View.GONE);
                    if (msgCount[0] > 99)
                        txtMessNum.setText("99+");
                    else
                        txtMessNum.setText("" + msgCount[0]);
                } else if (msgCount[1] > 0) {
                    txtMessDot.setVisibility(View.VISIBLE);
                    txtMessNum.setVisibility(View.GONE);
                } else {
                    txtMessDot.setVisibility(View.GONE);
                    txtMessNum.setVisibility(View.GONE);
                }
            } catch (AuthErrorException e) {
            }
        } else {
            txtMessDot.setVisibility(View.GONE);
            txtMessNum.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id. Taps from both the in-page tab row and the sticky tab row pass
     * through the isClick gate. The button bound as rlQuickBuy toggles following: it sends
     * logged-out users to the login screen, follows directly when is_focus is 0 or 2, and asks for
     * confirmation before unfollowing otherwise.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.activity_teacher_info_v2_scrollTab1:
                if (isClick)
                    tabChange(0);
                break;
            case R.id.activity_teacher_info_v2_scrollTab2:
                if (isClick)
                    tabChange(1);
                break;
            case R.id.activity_teacher_info_v2_scrollTab3:
                if (isClick)
                    tabChange(2);
                break;
            case R.id.activity_teacher_info_v2_img_ad:
                intent = new Intent(this, MyWebViewActivity.class);
                // Reads the ad URL from the last result. The banner only gets this listener once
                // setupAdPost has found an ad.
                intent.putExtra("URL",result.ad.url);
                startActivity(intent);
                break;
            case R.id.activity_teacher_info_v2_tab1:
                if (isClick)
                    tabChange(0);
                break;
            case R.id.activity_teacher_info_v2_tab2:
                if (isClick)
                    tabChange(1);
                break;
            case R.id.activity_teacher_info_v2_tab3:
                if (isClick)
                    tabChange(2);
                break;
            case R.id.activity_teacher_info_v2_btn_back:
                onBackPressed();
                break;
            case R.id.activity_teacher_info_v2_customService_img:
                Intent messageIntent = new Intent(this,MessageActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.activity_teacher_info_v2_customService:
                UmengAgent.onEvent(this, "teacherDetailShare");
                backToTop.setVisibility(View.GONE);
                shareInfo();
                break;
            case R.id.activity_teacher_info_v2_consultTeacher:
                UmengAgent.onEvent(this, "teacherDetailChat");

                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailTeacher_Consult", "", mapUpLoad);

                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    Intent phoneIntent = new Intent(this, NewChatActivity.class);
                    // The IM user name and role arrive as strings and are parsed to long and int
                    // for the chat screen. A non-numeric value throws NumberFormatException.
                    phoneIntent.putExtra("USER_ID", Long.parseLong(result.profile.im.imUserName));
                    phoneIntent.putExtra("USER_ROLE", Integer.parseInt(result.profile.im.imUserRole));
                    startActivity(phoneIntent);
                } else {
                    AnonymousChatHandler.getHandler().showDialog(this);
                }
                break;
            case R.id.activity_teacher_info_v2_quickBuy:

                if (!UserHolderUtil.getUserHolder(this).checkLogin()) {
                    intent = new Intent(this, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    // 0 and 2 both mean not followed (see setFocusStatus), so either one sends a
                    // follow request.
                    if(is_focus == 0 || is_focus == 2) {
                        if (utilProcess == null) {
                            utilProcess = new ProcessDialogUtil1();
                        }
                        utilProcess.showProcessDialog(this);
                        FollowsApi.addFocus(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), result.profile.number, "0", new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String result) {

                                ResultModel model = (ResultModel) obj;
                                showToast(model.message);
                                utilProcess.dismissProcessDialog();
                                // The button is updated from the focus_type the server returns
                                // rather than an assumed value, so a follow can come back as
                                // mutual (3).
                                setFocusStatus(model.result.focus_type);
                            }

                            @Override
                            public void onFailed(int result, String info) {
                                showToast(info);
                                utilProcess.dismissProcessDialog();
                            }

                        });

                    } else {
                        // Unfollowing needs confirmation: cancel only closes the dialog, and
                        // confirm sends the removal request and applies the returned state.
                        final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                        dialog.show();
                        dialog.initCustemView("取消关注",
                                "取消关注后，该联系人的消息将以陌生人身份发给你",
                                null, null,
                                "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (utilProcess == null) {
                                            utilProcess = new ProcessDialogUtil1();
                                        }
                                        utilProcess.showProcessDialog(TeacherInfoActivityV2.this);
                                        FollowsApi.removeFocus(TeacherInfoActivityV2.this, UserHolderUtil.getUserHolder(TeacherInfoActivityV2.this).getAutoAuth(), result.profile.number, "0", new ApiListener() {

                                            @Override
                                            public void onSuccess(Object obj, String result) {

                                                ResultModel model = (ResultModel) obj;
                                                showToast(model.message);
                                                utilProcess.dismissProcessDialog();
                                                setFocusStatus(model.result.focus_type);
                                            }

                                            @Override
                                            public void onFailed(int result, String info) {
                                                showToast(info);
                                                utilProcess.dismissProcessDialog();
                                            }

                                        });
                                    }
                                }
                        );
                    }
                }
                break;
            case R.id.activity_teacher_info_backToTop:
                // Scrolling to the top also triggers the scroll callback, which restores the
                // header colors and hides this button.
                scrollView.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the purchase screen with the teacher detail when total_course_count is not "0";
     * otherwise it shows a hint to collect the teacher instead. It reads result, so a completed
     * load is needed first.
     */
    public void quickBuy(){
        if (result.courses.total_course_count.equals("0")) {
            showToast("最近没有课程安排，请先收藏这位老师吧");
        } else {
            Intent intent = new Intent(this, BuyCourseActivity.class);
            intent.putExtra("teacherModel", result.teacher_detail);

            if (!result.courses.total_course_count.equals("0")) {
                intent.putExtra("view_num", 2);
            } else {
                intent.putExtra("view_num", 1);
            }

            startActivity(intent);
        }
    }

    /**
     * Follow state 0–3 shared by initData, setFocusStatus and the follow button, where it decides
     * between sending a follow request and showing the unfollow dialog.
     */
    private int is_focus = 0;
    /**
     * Updates the icon, text, color and is_focus together for server states 0–3. Any other value
     * leaves all of them unchanged.
     */
    private void setFocusStatus(int status)
    {
        switch(status) {
            /**
             * 0 -- 未关注
             * 1 -- 已关注
             * 2 -- 未关注，点击可以做关注处理
             * 3 -- 互相关注
             */
            case 0:
                is_focus = 0;
                imgFocus.setImageResource(R.drawable.ic_detail_add_attention_n);
                txtFocus.setText("关注");
                txtFocus.setTextColor(getResources().getColor(R.color.orange));
                break;
            case 1:
                is_focus = 1;
                imgFocus.setImageResource(R.drawable.ic_detail_already_attention_n);
                txtFocus.setText("已关注");
                txtFocus.setTextColor(getResources().getColor(R.color.gray_500_n));
                break;
            case 2:
                is_focus = 2;
                imgFocus.setImageResource(R.drawable.ic_detail_add_attention_n);
                txtFocus.setText("关注");
                txtFocus.setTextColor(getResources().getColor(R.color.orange));
                break;
            case 3:
                txtFocus.setText("已关注");
                txtFocus.setTextColor(getResources().getColor(R.color.gray_500_n));
                imgFocus.setImageResource(R.drawable.ic_detail_mutual_attention_n);
                is_focus = 3;
                break;
        }
    }

    // 选项卡切换
    private void tabChange(int position) {
        // Nothing happens when position equals tabPosition. Otherwise all six labels and
        // underlines are reset to the inactive style before the chosen tab is highlighted in both
        // rows, which keeps the two tab rows in sync. A position outside 0–2 leaves every tab
        // unhighlighted and tabPosition unchanged.
        if (tabPosition != position) {
            txtScrollTab1.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtScrollTab2.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtScrollTab3.setTextColor(getResources().getColor(R.color.gray_500_n));

            txtTab1.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtTab2.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtTab3.setTextColor(getResources().getColor(R.color.gray_500_n));

            tabLine1.setVisibility(View.INVISIBLE);
            tabLine2.setVisibility(View.INVISIBLE);
            tabLine3.setVisibility(View.INVISIBLE);

            scrollTabLine1.setVisibility(View.INVISIBLE);
            scrollTabLine2.setVisibility(View.INVISIBLE);
            scrollTabLine3.setVisibility(View.INVISIBLE);
            switch (position) {
                case 0:
                    // Tab is stored in the statistics map before the event is sent, and it stays
                    // there for later events such as the consult click.
                    mapUpLoad.put("Tab", "indexTab");
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailTeacher_CourseClick", "", mapUpLoad);

                    if (tabPosition != 0) {
                        txtScrollTab1.setTextColor(getResources().getColor(R.color.gray_600_n));
                        txtTab1.setTextColor(getResources().getColor(R.color.gray_600_n));
                        tabLine1.setVisibility(View.VISIBLE);
                        scrollTabLine1.setVisibility(View.VISIBLE);

                        // Reuses the index view if initData already built one; otherwise it is
                        // built here from the current result.
                        if (courseView == null) {
                            courseView = new TeacherIndexView(this, result, new TeacherIndexView.OnCheckToCourseListener() {

                                @Override
                                public void onTabClick(int toTab) {
                                    tabChange(toTab);
                                }
                            });
                        }
                        rlContainer.removeAllViews();
                        rlContainer.addView(courseView);

                        tabPosition = 0;
                    }
                    break;
                case 1:
                    mapUpLoad.put("Tab", "courseTab");
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailTeacher_CourseClick", "", mapUpLoad);

                    if (tabPosition != 1) {
                        txtScrollTab2.setTextColor(getResources().getColor(R.color.gray_600_n));
                        txtTab2.setTextColor(getResources().getColor(R.color.gray_600_n));
                        tabLine2.setVisibility(View.VISIBLE);
                        scrollTabLine2.setVisibility(View.VISIBLE);
                        // Course and album views are built once per teacher id and then cached;
                        // onNewIntent clears them.
                        if (newTeacherCourseView == null) {
                            newTeacherCourseView = new NewTeacherCourseView(this, mUserId);
                        }
                        rlContainer.removeAllViews();
                        rlContainer.addView(newTeacherCourseView);
                        tabPosition = 1;
                    }
                    break;
                case 2:
                    // The album tab sends no statistics event, unlike tabs 0 and 1.
                    if (tabPosition != 2) {
                        txtScrollTab3.setTextColor(getResources().getColor(R.color.gray_600_n));
                        txtTab3.setTextColor(getResources().getColor(R.color.gray_600_n));
                        tabLine3.setVisibility(View.VISIBLE);
                        scrollTabLine3.setVisibility(View.VISIBLE);
                        if (teacherAlbumView == null) {
                            teacherAlbumView = new TeacherAlbumView(this, mUserId);
                        }
                        rlContainer.removeAllViews();
                        rlContainer.addView(teacherAlbumView);
                        tabPosition = 2;
                    }
                    break;
            }
        }
    }

    /**
     * When the BAIDU_SEARCH extra is true, back opens BaiduTipsActivity with request code 1000
     * instead of closing. onActivityResult then decides whether this screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("BAIDU_SEARCH", false) == true) {
            Intent intent = new Intent(this, BaiduTipsActivity.class);
            startActivityForResult(intent, 1000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case TEACHERINFO_WANT_COMMENT:
                if ( resultCode == RESULT_OK ) {
                    // 刷新老师详情界面
                    // 重新调用老师详情信息接口
                    loadData();
                }
                break;
            case TEACHERINFO_LOGIN:
                if ( resultCode == RESULT_OK ) {
                    loadData();
                }
                break;
            // Result of that tips screen: OK passes RESULT_OK up and closes, cancel closes without
            // a result, and any other code keeps this screen open.
            case 1000:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * Shows the banner only when the result carries an ad; otherwise imgAd is left untouched.
     * Images are cached in memory and on disk, and EXIF orientation is honored. The height is set
     * to 3/8 of the screen width, so a 1080 px wide screen gives a 405 px banner.
     */
    private void setupAdPost(){
        if(result.ad != null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            imageLoader = ImageLoader.getInstance();
            imgAd.setVisibility(View.VISIBLE);
            imageLoader.displayImage(result.ad.thumb, imgAd, options);
            imgAd.setOnClickListener(this);

            imgAd.getLayoutParams().height = DisplayUtils.getScreenWidthPixels(this) * 3 / 8;
        }
    }

    /**
     * 老师详情中 接口获取可点评订单
     */
    private void getCanCommentArray() {

        // Failures are ignored and the panel keeps its previous data. Unlike loadData, this passes
        // the list on to the panel even when it is null or empty.
        CommentApi.getCanCommentOrderList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), mUserId, new ApiListener() {
            @Override
            public void onFailed(int result, String info) {

            }

            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                canCourseArray = model.result.can_comment_list;
                if (canCommentView != null)
                    canCommentView.initData(canCourseArray);
            }
        });

    }
}
