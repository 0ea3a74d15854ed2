/*
 * Provides the sort bar and the filter bar that sit above a search result list, and passes every
 * chosen criterion to a SearchScreenChangeListener. All taps go through one onClick. The two
 * drop-down panels slide in and out over 200 ms, and the screenState and orderState flags change
 * only when an animation ends, so at most one panel is shown at a time. Pickers for teacher group,
 * area, lesson type, time, price and course are opened with startActivityForResult on the host
 * Activity, and their answers come back through onResult. onCreate must run before setCourse or
 * changeLbsMode, and a listener must be set before any panel closes or a result arrives.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.ChoosePriceActivity;
import com.dralania.student.activity.StudyTimeActivity;
import com.dralania.student.activity.StudyTypeActivity;
import com.dralania.student.activity.TeacherAroundActivity2;
import com.dralania.student.activity.TeacherRangeActivity;
import com.dralania.student.activity.TeacherSexActivity;
import com.dralania.student.listener.SearchScreenChangeListener;
import com.dralania.student.util.StringUtils;

/**
 * 搜索界面下的筛选界面
 */
public class SearchScreenView extends BaseView implements View.OnClickListener {

    /**
     * 设置刷新课程列表的回调
     */
    private SearchScreenChangeListener screenListener;

    /**
     * True only after the filter panel's slide-in animation has ended, and false again after its
     * slide-out ends. While a slide is running, it still holds the old value.
     */
    private boolean screenState;

    /**
     * Same open or closed flag as screenState, but for the sort panel. changeScreenView and
     * changeOrderView read both flags to close the other panel first.
     */
    private boolean orderState;

    /**
     * Display name of the selected course. setCourse and the category picker result both write it,
     * and it is kept beside the course id in course.
     */
    public String subject_name;

    /**
     * Full-screen backdrop that is made visible while either panel is open. Tapping it collapses
     * whichever panel is open.
     */
    private Button btnBackGround;

    // 显示课程排序，区域，时间，上课方式，目录，视频，价钱，本地老师
    private String sort, area, date, approach, course, hasVideo, startPrice, endPrice, isLocal;
    
    // 有空课和老师类型
    private int has_class = -1, teacher_type = -1;
    
    // 记录当前的经度和纬度
    private String lng, lat;

    /**
     * 选择老师分组跳转的RequestCode
     */
    private static final int REQUEST_CODE_SEX = 0;

    /**
     * 选择区域的RequestCode
     */
    private static final int REQUEST_CODE_AREA = 1;

    /**
     * 选择类型的RequestCode
     */
    private static final int REQUEST_CODE_TYPE = 2;

    /**
     * 选择时间的RequestCode
     */
    private static final int REQUEST_CODE_TIME = 3;

    /**
     * 选择目录的RequestCode
     */
    public static final int REQUEST_CODE_CATEGORY = 4;

    /**
     * 选择其他模块的RequestCode
     */
    public static final int REQUEST_CODE_CATEGORY_OTHER = 5;

    /**
     * 选择价格的RequestCode
     */
    public static final int REQUEST_CODE_PRICE = 10;

    /**
     * txtScreen is the filter tab title. It shows the sexNotCare string, the remind_screen string
     * or "不限", depending on whether any criterion is set.
     */
    private TextView txtScreen, txtOrder, txtCourseType;

    /**
     * Sort option labels. setOrder paints the chosen one blue_text and the rest high_black.
     */
    private TextView txtOrderPopularity, txtOrderAll, txtOrderPriceasc, txtOderPricedesc, txtOrderComment, txtOrderDistance;

    /**
     * Check marks beside the sort options. setOrder shows exactly one of them for positions 0 to
     * 5.
     */
    private ImageView imgOrderPopularity, imgOrderAll, imgOrderPriceasc, imgOrderPricedesc, imgOrderComment, imgOrderDistance;

    /**
     * Tab icons and arrows. Their drawables are swapped between pressed and normal when a panel
     * opens or closes.
     */
    private ImageView imgOrderIc, imgScreenIc, imgOrderTran, imgScreenTran;

    /**
     * Hint labels on the two tabs. They turn blue_text while their panel is open and low_black
     * once it closes.
     */
    private TextView txtOrderHint, txtScreenHint;

    /**
     * The two drop-down panels. They start INVISIBLE and are set to GONE after each slide-out.
     */
    private LinearLayout llScreenContaienr, llOrderContainer;

    /**
     * Tappable containers for the two tabs, the area row, the course tab and the price row.
     * changeLbsMode hides the sort tab and the area row.
     */
    private RelativeLayout btnOrderContainer, btnScreenContainer, areaContainer, btnCourseType, priceContainer;

    /**
     * Labels of the filter rows. Each shows the display text that the matching picker returned.
     */
    private TextView txtScreenAll, txtScreenGroup, txtScreenArea, txtScreenClassType, txtScreenClassTime;

    /**
     * imgScreenAll marks the "不限" (no filter) row as active. The other three are checkbox images
     * for the toggle rows.
     */
    private ImageView imgScreenAll, imgHasVideo, imgLocalTeacher, imgHasClassCourse;

    private Button btnConfirmScreen;

    /**
     * Rows that toggle a single filter on or off in onClick, without opening a picker.
     */
    private LinearLayout hasVideoContainer, localTeacherContainer, hasClassCourseContainer;

    /**
     * txtPrice shows "不限", a single price, "low - high" or "low - " depending on the price picker
     * result.
     */
    private TextView txtHasVideo, txtLocalTeacher, txtHasClassCourse, txtPrice;

    /**
     * Set by setOrder so that the next slide-out of the sort panel sends one screenChange, then
     * cleared. Opening and closing the sort panel without picking an option leaves it false, so no
     * refresh is sent.
     */
    private boolean refreshData = false;

    /**
     * Leaves lng and lat null until setLatLng is called.
     */
    public SearchScreenView(Context context) {
        super(context);
    }

    /**
     * Inflation constructor. Coordinates start null, as with the one-argument constructor.
     */
    public SearchScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes longitude before latitude, the reverse of setLatLng's parameter order.
     */
    public SearchScreenView(Context context, String lng, String lat) {
        super(context);
        this.lng = lng;
        this.lat = lat;
    }
    
    /**
     * Takes latitude first. The values are only forwarded: to the course picker as extras and to
     * every screenChange call.
     */
    public void setLatLng(String lat, String lng) {
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * Needs onCreate to have run, because txtCourseType is found in setupView. It changes the
     * course id and label but does not notify the listener; the next panel close or sort change
     * sends the new course.
     */
    public void setCourse(String courseid, String coursename) {
        this.txtCourseType.setText(coursename);
        this.course = courseid;
        this.subject_name = coursename;
    }

    /**
     * Order matters: the layout must be inflated before setupView can find views, and
     * registerListener needs those views to be non-null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_search_screen);
        setupView();
        registerListener();
    }

    /**
     * Switches to a location-based layout by hiding the sort tab, the area row and the
     * local-teacher row. It then left-aligns the has-class row. Filter values already set are kept
     * and still sent.
     */
    public void changeLbsMode() {
        btnOrderContainer.setVisibility(View.GONE);
        areaContainer.setVisibility(View.GONE);
        localTeacherContainer.setVisibility(View.GONE);
        hasClassCourseContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Teacher sex filter: -1 means no preference and 1 is shown as male. onResult labels any other
     * value as female.
     */
    private int sex = -1;

    /**
     * Looks up every child view once. The fields stay null until this runs, so any method touching
     * them requires onCreate first.
     */
    private void setupView() {
        areaContainer = (RelativeLayout) findViewById(R.id.view_search_screen_rl_area);
        btnBackGround = (Button) findViewById(R.id.view_search_screen_btn_background);
        txtScreen = (TextView) findViewById(R.id.view_search_screen_text_coursescreenr);
        txtOrder = (TextView) findViewById(R.id.view_search_screen_text_courseorder);

        imgOrderAll = (ImageView) findViewById(R.id.view_search_screen_img_all);
        imgOrderPopularity = (ImageView) findViewById(R.id.view_search_screen_img_popularity);
        imgOrderPricedesc = (ImageView) findViewById(R.id.view_search_screen_img_pricedesc);
        imgOrderPriceasc = (ImageView) findViewById(R.id.view_search_screen_img_priceasc);
        imgOrderComment = (ImageView) findViewById(R.id.view_search_screen_img_comment);
        txtOrderAll = (TextView) findViewById(R.id.view_search_screen_btn_all);
        txtOrderPopularity = (TextView) findViewById(R.id.view_search_screen_btn_popularity);
        txtOrderPriceasc = (TextView) findViewById(R.id.view_search_screen_btn_priceasc);
        txtOderPricedesc = (TextView) findViewById(R.id.view_search_screen_btn_pricedesc);
        txtOrderComment = (TextView) findViewById(R.id.view_search_screen_btn_comment);

        imgOrderIc = (ImageView) findViewById(R.id.view_search_screen_img_courseorder_ic);
        imgScreenIc = (ImageView) findViewById(R.id.view_search_screen_img_coursescreen_ic);

        imgOrderTran = (ImageView) findViewById(R.id.view_search_screen_img_courseorder_tran);
        imgScreenTran = (ImageView) findViewById(R.id.view_search_screen_img_coursescreen_tran);

        txtOrderHint = (TextView) findViewById(R.id.view_search_screen_courseorder_hint);
        txtScreenHint = (TextView) findViewById(R.id.view_search_screen_coursescreen_hint);

        llScreenContaienr = (LinearLayout) findViewById(R.id.view_search_screen_ll_screencontainer);
        // Hidden at start so the first changeScreenView takes the opening branch. Closing later
        // sets it to GONE.
        llScreenContaienr.setVisibility(View.INVISIBLE);
        llScreenContaienr.setOnClickListener(this);// 该监听器只是消费点击事件，为了不让点击事件传递到它下层的布局

        llOrderContainer = (LinearLayout) findViewById(R.id.view_search_screen_ll_ordercontainer);
        llOrderContainer.setVisibility(View.INVISIBLE);

        btnOrderContainer = (RelativeLayout) findViewById(R.id.view_search_screen_btn_ordercontainer);
        btnScreenContainer = (RelativeLayout) findViewById(R.id.view_search_screen_btn_screencontainer);
        btnCourseType = (RelativeLayout) findViewById(R.id.view_search_screen_btn_coursetypecontainer);

        txtScreenAll = (TextView) findViewById(R.id.view_search_screen_btn_screenall);
        txtScreenGroup = (TextView) findViewById(R.id.view_search_screen_btn_teacherGroup);
        txtScreenArea = (TextView) findViewById(R.id.view_search_screen_btn_area);
        txtScreenClassType = (TextView) findViewById(R.id.view_search_screen_btn_classtype);
        txtScreenClassTime = (TextView) findViewById(R.id.view_search_screen_btn_classtime);
        imgScreenAll = (ImageView) findViewById(R.id.view_search_screen_img_screenall);

        txtCourseType = (TextView) findViewById(R.id.view_search_screen_text_coursetype);
        btnConfirmScreen = (Button) findViewById(R.id.view_search_screen_btn_confirmscreen);
        // The confirm button is registered here rather than in registerListener. Its click closes
        // the filter panel, which sends the criteria.
        btnConfirmScreen.setOnClickListener(this);

        hasVideoContainer = (LinearLayout) findViewById(R.id.view_search_screen_hasVideoContainer);
        localTeacherContainer = (LinearLayout) findViewById(R.id.view_search_screen_localTeacherContainer);
        hasClassCourseContainer = (LinearLayout) findViewById(R.id.view_search_screen_hasClassCourseContainer);
        priceContainer = (RelativeLayout) findViewById(R.id.view_search_screen_priceContainer);

        txtHasVideo = (TextView) findViewById(R.id.view_search_screen_hasVideo_txt);
        txtLocalTeacher = (TextView) findViewById(R.id.view_search_screen_localTeacher_txt);
        txtPrice = (TextView) findViewById(R.id.view_search_screen_price_txt);
        imgHasVideo = (ImageView) findViewById(R.id.view_search_screen_hasVideo_img);
        imgLocalTeacher = (ImageView) findViewById(R.id.view_search_screen_localTeacher_img);
        txtHasClassCourse = (TextView) findViewById(R.id.view_search_screen_hasClassCourse_txt);
        imgHasClassCourse = (ImageView) findViewById(R.id.view_search_screen_hasClassCourse_img);
        
        // The distance views are looked up last, but setOrder resets them with the other sort
        // options.
        txtOrderDistance = (TextView) findViewById(R.id.view_search_screen_btn_distance);
        imgOrderDistance = (ImageView) findViewById(R.id.view_search_screen_img_distance);
    }

    /**
     * Single click dispatcher for every registered view, keyed by view id. Each picker launch
     * casts getContext() to Activity, so this view must be hosted directly in an Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search_screen_btn_background:
                // 点击背景时收起已展开的面板
                if (orderState) {
                    changeOrderView();
                }
                if (screenState) {
                    changeScreenView();
                }
                break;
            case R.id.view_search_screen_btn_screenall:// 不限
                // Resets every filter criterion and its label to "no preference". sort and course
                // are not touched. changeScreenView then slides the panel away, and its animation
                // end sends the cleared criteria to the listener.
                txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
                txtScreenGroup.setText(getResources().getString(R.string.sexNotCare));
                txtScreenArea.setText(getResources().getString(R.string.all));
                txtScreenClassType.setText(getResources().getString(R.string.all));
                txtScreenClassTime.setText(getResources().getString(R.string.all));
                txtScreen.setText(getResources().getString(R.string.sexNotCare));

                txtHasVideo.setTextColor(getResources().getColor(R.color.high_black));
                txtLocalTeacher.setTextColor(getResources().getColor(R.color.high_black));
                txtHasClassCourse.setTextColor(getResources().getColor(R.color.high_black));

                imgHasVideo.setImageResource(R.drawable.btn_checkbox_unchecked);
                imgLocalTeacher.setImageResource(R.drawable.btn_checkbox_unchecked);
                imgHasClassCourse.setImageResource(R.drawable.btn_checkbox_unchecked);

                // Back to the sentinel values (-1 for int criteria, null for strings) that the
                // all-empty checks elsewhere compare against.
                sex = -1;
                area = null;
                approach = null;
                date = null;
                hasVideo = null;
                startPrice = null;
                endPrice = null;
                isLocal = null;
                has_class = -1;
                teacher_type = -1;
                txtPrice.setText("不限");
                changeScreenView();
                // Set after changeScreenView because that call only starts an animation. The panel
                // is still on screen when the mark appears.
                imgScreenAll.setVisibility(View.VISIBLE);
                break;
            case R.id.view_search_screen_hasVideoContainer:// 有没有视频
                // Toggles the video filter between "1" and null. Setting it turns off the "不限"
                // highlight. Clearing it restores the highlight only if every other criterion is
                // also unset.
                if (hasVideo == null) {
                    hasVideo = "1";
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    imgHasVideo.setImageResource(R.drawable.btn_checkbox_select);
                    txtHasVideo.setTextColor(getResources().getColor(R.color.blue_text));
                    txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
                    imgScreenAll.setVisibility(View.GONE);
                } else {
                    hasVideo = null;
                    // The all-empty check lists every filter criterion except hasVideo, because
                    // hasVideo was just cleared; sort and course are not part of it. Each toggle
                    // and the price result keep their own copy of this check, so a new criterion
                    // has to be added to every copy.
                    if (isLocal == null && startPrice == null && endPrice == null && area == null && sex == -1
                            && approach == null && date == null && has_class == -1 && teacher_type == -1) {
                        txtScreen.setText("不限");
                        txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
                        imgScreenAll.setVisibility(View.VISIBLE);
                    }
                    imgHasVideo.setImageResource(R.drawable.btn_checkbox_unchecked);
                    txtHasVideo.setTextColor(getResources().getColor(R.color.high_black));
                }
                break;
            case R.id.view_search_screen_localTeacherContainer:// 本地老师
                // Same toggle pattern as the video row, with isLocal switching between "1" and
                // null.
                if (isLocal == null) {
                    isLocal = "1";
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
                    imgScreenAll.setVisibility(View.GONE);
                    imgLocalTeacher.setImageResource(R.drawable.btn_checkbox_select);
                    txtLocalTeacher.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    isLocal = null;
                    if (hasVideo == null && startPrice == null && endPrice == null && area == null && sex == -1
                            && approach == null && date == null && has_class == -1 && teacher_type == -1) {
                        txtScreen.setText("不限");
                        txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
                        imgScreenAll.setVisibility(View.VISIBLE);
                    }
                    imgLocalTeacher.setImageResource(R.drawable.btn_checkbox_unchecked);
                    txtLocalTeacher.setTextColor(getResources().getColor(R.color.high_black));
                }
                break;
            case R.id.view_search_screen_hasClassCourseContainer:// 有空课的老师
                // has_class is an int toggle, -1 for off and 1 for on. Its all-empty check leaves
                // itself out and includes isLocal instead.
                if (has_class == -1) {
                    has_class = 1;
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
                    imgScreenAll.setVisibility(View.GONE);
                    imgHasClassCourse.setImageResource(R.drawable.btn_checkbox_select);
                    txtHasClassCourse.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    has_class = -1;
                    if (hasVideo == null && startPrice == null && endPrice == null && area == null && sex == -1
                            && approach == null && date == null && isLocal == null && teacher_type == -1) {
                        txtScreen.setText("不限");
                        txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
                        imgScreenAll.setVisibility(View.VISIBLE);
                    }
                    imgHasClassCourse.setImageResource(R.drawable.btn_checkbox_unchecked);
                    txtHasClassCourse.setTextColor(getResources().getColor(R.color.high_black));
                }
                break;
            case R.id.view_search_screen_priceContainer:
                // Sends the current price bounds so the picker can preselect them. LOW_PRICE is
                // left out when unset, while HIGH_PRICE falls back to "0".
                Intent priceIntent = new Intent(getContext(), ChoosePriceActivity.class);
                if (startPrice != null) {
                    priceIntent.putExtra("LOW_PRICE", startPrice);
                }
                if (endPrice != null) {
                    priceIntent.putExtra("HIGH_PRICE", endPrice);
                } else {
                    priceIntent.putExtra("HIGH_PRICE", "0");
                }
                ((Activity) getContext()).startActivityForResult(priceIntent, REQUEST_CODE_PRICE);
                break;
            case R.id.view_search_screen_btn_teacherGroup:// 选择老师分组
                // Passes the current sex and teacher_type (both -1 when unset) so the group picker
                // can preselect them. The picker answers with REQUEST_CODE_SEX.
                Intent sexIntent = new Intent();
                sexIntent.putExtra("SEX", sex);
                sexIntent.putExtra("TEACHER_TYPE", teacher_type);
                sexIntent.setClass(getContext(), TeacherSexActivity.class);
                ((Activity) getContext()).startActivityForResult(sexIntent, REQUEST_CODE_SEX);
                break;
            case R.id.view_search_screen_btn_area:// 选择授课区域
                // The area picker gets no current value. Its answer carries both a display name
                // and an id.
                Intent areaIntent = new Intent();
                areaIntent.setClass(getContext(), TeacherRangeActivity.class);
                ((Activity) getContext()).startActivityForResult(areaIntent, REQUEST_CODE_AREA);
                break;
            case R.id.view_search_screen_btn_classtype:// 选择上课方式
                // The current approach is passed only when it is non-empty, so the picker gets no
                // extra for an unset filter.
                Intent typeIntent = new Intent();
                typeIntent.setClass(getContext(), StudyTypeActivity.class);
                if (!StringUtils.isEmpty(approach)) {
                    typeIntent.putExtra("approach", approach);
                }
                ((Activity) getContext()).startActivityForResult(typeIntent, REQUEST_CODE_TYPE);
                break;
            case R.id.view_search_screen_btn_classtime:// 选择上课时间
                Intent timeIntent = new Intent();
                // The current date is passed on the same way as approach: only when it is
                // non-empty.
                if (!StringUtils.isEmpty(date)) {
                    timeIntent.putExtra("date", date);
                }
                timeIntent.setClass(getContext(), StudyTimeActivity.class);
                ((Activity) getContext()).startActivityForResult(timeIntent, REQUEST_CODE_TIME);
                break;
            case R.id.view_search_screen_btn_confirmscreen:
                // Closes the filter panel. The listener is notified only at the end of the
                // slide-out, not here.
                changeScreenView();
                break;
            case R.id.view_search_screen_btn_all:// 排序不限
                // Position codes used by setOrder: 0 default, 1 popularity, 2 price ascending, 3
                // price descending, 4 comment, 5 distance.
                setOrder(0);
                break;
            case R.id.view_search_screen_btn_popularity:// 排序人气高
                setOrder(1);
                break;
            case R.id.view_search_screen_btn_comment:// 排序好评
                setOrder(4);
                break;
            case R.id.view_search_screen_btn_priceasc:// 排序价格由低到高
                setOrder(2);
                break;
            case R.id.view_search_screen_btn_pricedesc:// 排序价格由高到低
                setOrder(3);
                break;
            case R.id.view_search_screen_btn_distance:
                setOrder(5);
                break;
            case R.id.view_search_screen_btn_coursetypecontainer:
                // Any open panel is collapsed before the course picker starts. Closing the filter
                // panel this way sends one screenChange, and the category result later sends
                // another.
                if (orderState) {
                    changeOrderView();
                }
                if (screenState) {
                    changeScreenView();
                }
                Intent courseIntent = new Intent();
                courseIntent.setClass(getContext(), TeacherAroundActivity2.class);
                // Coordinates are passed through as given and may be null if neither setLatLng nor
                // the coordinate constructor was used.
                courseIntent.putExtra("lat", this.lat);
                courseIntent.putExtra("lng", this.lng);
                ((Activity) getContext()).startActivityForResult(courseIntent, REQUEST_CODE_CATEGORY);
                break;
            case R.id.view_search_screen_btn_ordercontainer:
                // Tab taps toggle their panel. If the other panel is open, the toggle methods
                // close it first.
                changeOrderView();
                break;
            case R.id.view_search_screen_btn_screencontainer:
                changeScreenView();
                break;
        }
    }

    /**
     * 设置排序方式
     */
    private void setOrder(int position) {
        // 首先把所有字变成原色，同时把图片都给隐藏起来
        txtOrderAll.setTextColor(getResources().getColor(R.color.high_black));
        txtOrderPopularity.setTextColor(getResources().getColor(R.color.high_black));
        txtOrderPriceasc.setTextColor(getResources().getColor(R.color.high_black));
        txtOderPricedesc.setTextColor(getResources().getColor(R.color.high_black));
        txtOrderComment.setTextColor(getResources().getColor(R.color.high_black));
        txtOrderDistance.setTextColor(getResources().getColor(R.color.high_black));

        imgOrderAll.setVisibility(View.INVISIBLE);
        imgOrderPopularity.setVisibility(View.INVISIBLE);
        imgOrderPriceasc.setVisibility(View.INVISIBLE);
        imgOrderPricedesc.setVisibility(View.INVISIBLE);
        imgOrderComment.setVisibility(View.INVISIBLE);
        imgOrderDistance.setVisibility(View.INVISIBLE);

        // Maps the position to the sort key sent to the listener; 0 gives null, meaning the
        // default order. A position outside 0 to 5 leaves sort unchanged with no option
        // highlighted, but still triggers a refresh.
        switch (position) {
            case 0:// 综合排序
                sort = null;
                txtOrderAll.setTextColor(getResources().getColor(R.color.blue_text));
                imgOrderAll.setVisibility(View.VISIBLE);
                txtOrder.setText(getResources().getString(R.string.comprehensiveRanking));
                break;
            case 1:
                sort = "popular";
                txtOrderPopularity.setTextColor(getResources().getColor(R.color.blue_text));
                imgOrderPopularity.setVisibility(View.VISIBLE);
                txtOrder.setText(getResources().getString(R.string.popularityRanking));
                break;
            case 2:
                sort = "price_asc";
                txtOrderPriceasc.setTextColor(getResources().getColor(R.color.blue_text));
                imgOrderPriceasc.setVisibility(View.VISIBLE);
                txtOrder.setText(getResources().getString(R.string.priceByAsc2));
                break;
            case 3:
                sort = "price_desc";
                txtOderPricedesc.setTextColor(getResources().getColor(R.color.blue_text));
                imgOrderPricedesc.setVisibility(View.VISIBLE);
                txtOrder.setText(getResources().getString(R.string.priceByDesc2));
                break;
            case 4:
                sort = "comment";
                txtOrderComment.setTextColor(getResources().getColor(R.color.blue_text));
                imgOrderComment.setVisibility(View.VISIBLE);
                txtOrder.setText(getResources().getString(R.string.commentRanking2));
                break;
            case 5:
                sort = "distance";
                txtOrderDistance.setTextColor(getResources().getColor(R.color.blue_text));
                imgOrderDistance.setVisibility(View.VISIBLE);
                txtOrder.setText(getResources().getString(R.string.sortByDistance2));
                break;
        }
        // setOrder is reached from taps inside the open sort panel, so changeOrderView takes its
        // closing branch. For example, tapping price ascending sets sort to "price_asc" and the
        // label to priceByAsc2, and 200 ms later the animation end sends screenChange with
        // "price_asc".
        refreshData = true;
        changeOrderView();
    }

    private void registerListener() {
        // Every tappable view routes here. The screen panel and confirm button are registered in
        // setupView instead.
        btnScreenContainer.setOnClickListener(this);
        btnOrderContainer.setOnClickListener(this);

        txtOrderAll.setOnClickListener(this);
        txtOrderPopularity.setOnClickListener(this);
        txtOrderPriceasc.setOnClickListener(this);
        txtOderPricedesc.setOnClickListener(this);
        txtOrderComment.setOnClickListener(this);

        txtScreenAll.setOnClickListener(this);
        txtScreenGroup.setOnClickListener(this);
        txtScreenArea.setOnClickListener(this);
        txtScreenClassType.setOnClickListener(this);
        txtScreenClassTime.setOnClickListener(this);

        btnBackGround.setOnClickListener(this);

        btnCourseType.setOnClickListener(this);

        localTeacherContainer.setOnClickListener(this);
        hasVideoContainer.setOnClickListener(this);
        hasClassCourseContainer.setOnClickListener(this);
        priceContainer.setOnClickListener(this);

        txtOrderDistance.setOnClickListener(this);

    }

    /**
     * Handles results for the request codes above. Three outcomes are handled: RESULT_OK applies
     * the choice, result code 1101 from the type and time pickers clears that criterion, and
     * RESULT_CANCELED keeps everything as it was. After the branches, the filter title is reset
     * whenever nothing at all is selected.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // 设置不限默认状态
            if (requestCode != REQUEST_CODE_CATEGORY) {
                txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
                imgScreenAll.setVisibility(View.INVISIBLE);
            }
            switch (requestCode) {
                case REQUEST_CODE_SEX:// 选择老师分组码 ，
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    // Both values fall back to -1 when the extra is absent, matching the "unset"
                    // sentinel.
                    sex = data.getIntExtra("SEX", -1);
                    teacher_type = data.getIntExtra("TEACHER_TYPE", -1);
                    // The label is built as a prefix from teacher_type plus a suffix from sex.
                    // Examples: type 2 with sex 1 gives "在校男学生"; type 99 with sex 0 gives "机构女教师";
                    // type -1 with sex 1 gives "男老师"; both -1 gives "不限". A teacher_type outside
                    // 1, 2, 3 and 99 adds no prefix, so sex -1 yields just "教师".
                    String teacherGroupText = "";
                    if(teacher_type == 1){
                        teacherGroupText="独立";
                    }else if(teacher_type == 2){
                        teacherGroupText="在校";
                    }else if(teacher_type == 99){
                        teacherGroupText="机构";
                    }else if(teacher_type == 3){
                        teacherGroupText="其他";
                    }
                    if(sex == -1){
                        if(teacher_type == -1){
                            teacherGroupText="不限";
                        }else if(teacher_type == 2){
                            teacherGroupText += "学生";
                        }else{
                            teacherGroupText += "教师";
                        }
                    }else if(sex == 1){
                        if(teacher_type == -1){
                            teacherGroupText="男老师";
                        }else if(teacher_type == 2){
                            teacherGroupText += "男学生";
                        }else{
                            teacherGroupText += "男教师";
                        }
                    }else{
                        if(teacher_type == -1){
                            teacherGroupText="女老师";
                        }else if(teacher_type == 2){
                            teacherGroupText += "女学生";
                        }else{
                            teacherGroupText += "女教师";
                        }
                    }
                    txtScreenGroup.setText(teacherGroupText);
                    break;
                case REQUEST_CODE_AREA:// 选择区域，
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    // RANG-NAME is only displayed, while RANG-ID is the value sent to the listener
                    // as area.
                    txtScreenArea.setText(data.getStringExtra("RANG-NAME"));
                    area = data.getStringExtra("RANG-ID");
                    break;
                case REQUEST_CODE_TYPE:// 选择上课方式，
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    // S-TYPE is the display text and TYPE is the stored approach value. The time
                    // picker uses S-TIME and TIME the same way.
                    txtScreenClassType.setText(data.getStringExtra("S-TYPE"));
                    approach = data.getStringExtra("TYPE");
                    break;
                case REQUEST_CODE_TIME:// 选择时间
                    txtScreen.setText(getResources().getString(R.string.remind_screen));
                    txtScreenClassTime.setText(data.getStringExtra("S-TIME"));
                    date = data.getStringExtra("TIME");
                    break;
                case REQUEST_CODE_CATEGORY:
                    // 选择课目
                    txtCourseType.setText(data.getStringExtra("CATEGORY-NAME"));
                    subject_name = data.getStringExtra("CATEGORY-NAME");
                    course = data.getStringExtra("CATEGORY-ID");
                    screenListener.screenChange(sort, sex, area, date, approach, 
                            course, hasVideo, startPrice, endPrice, isLocal, has_class, teacher_type, this.lng, this.lat);
                    break;
                case REQUEST_CODE_PRICE:// 价格筛选
                    // The price picker answers in one of two shapes. If EQUAL is present, "0"
                    // clears both bounds and any other value sets both bounds to it. Otherwise
                    // LOW_PRICE and HIGH_PRICE are read, and startPrice.equals requires LOW_PRICE
                    // to be present.
                    if (data.getStringExtra("EQUAL") != null) {
                        if (data.getStringExtra("EQUAL").equals("0")) {
                            txtPrice.setText("不限");
                            startPrice = null;
                            endPrice = null;
                            // This copy of the all-empty check leaves out the two price bounds,
                            // which were just cleared.
                            if (hasVideo == null && area == null && sex == -1
                                    && approach == null && date == null && isLocal == null && has_class == -1 && teacher_type == -1) {
                                txtScreen.setText("不限");
                                txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
                                imgScreenAll.setVisibility(View.VISIBLE);
                            }
                        } else {
                            txtScreen.setText(getResources().getString(R.string.remind_screen));
                            txtPrice.setText(data.getStringExtra("EQUAL"));
                            startPrice = data.getStringExtra("EQUAL");
                            endPrice = data.getStringExtra("EQUAL");
                        }
                    } else {
                        txtScreen.setText(getResources().getString(R.string.remind_screen));
                        startPrice = data.getStringExtra("LOW_PRICE");
                        endPrice = data.getStringExtra("HIGH_PRICE");
                        // A low bound of "0" moves the high value into startPrice and leaves
                        // endPrice null. For example, LOW "0" and HIGH "100" give startPrice
                        // "100", endPrice null and the label "100 - ". LOW "50" and HIGH "200"
                        // keep both bounds and show "50 - 200".
                        if (startPrice.equals("0")) {
                            startPrice = endPrice;
                            endPrice = null;
                            txtPrice.setText(data.getStringExtra("HIGH_PRICE") + " - ");
                        } else {
                            txtPrice.setText(data.getStringExtra("LOW_PRICE") + " - "
                                    + data.getStringExtra("HIGH_PRICE"));
                        }
                    }
                    break;
            }
        }
        // 选择了不限
        else if (resultCode == 1101) {
            // Only the type and time pickers are expected to send this code. Other request codes
            // ignore it, and the "不限" highlight is not restored here.
            switch (requestCode) {
                case REQUEST_CODE_TYPE:// 选择类型期间选择了不限
                    txtScreenClassType.setText(getResources().getString(R.string.all));
                    approach = null;
                    break;
                case REQUEST_CODE_TIME:// 选择时间期间选择了不限
                    txtScreenClassTime.setText(getResources().getString(R.string.all));
                    date = null;
                    break;
            }
        }
        // 用户未选择，使用原来的条件
        else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling keeps every criterion. Only the common check below runs.
            switch (requestCode) {
                default:
                    break;
            }
        }
        // Unlike the per-toggle checks, this one also requires sort to be unset. It runs after
        // every result code, including cancel.
        if (sort == null && area == null && date == null && approach == null && isLocal == null && sex == -1
                && endPrice == null && startPrice == null
                && has_class == -1 && teacher_type == -1 && hasVideo == null) {
            txtScreen.setText(getResources().getString(R.string.sexNotCare));
        }
    }

    /**
     * Uses three branches. If the filter panel is open, it slides up and hides, then notifies the
     * listener. If it is closed but the sort panel is open, the sort panel is closed first and
     * this method is called again. Otherwise the filter panel slides down into view. Every close
     * through the first branch sends screenChange, even when nothing changed.
     */
    private void changeScreenView() {
        if (screenState) {// 说明已经在屏幕中，要动画消失
            // Y moves from 0 to -1 times the panel's own height, so the panel slides upward out of
            // view.
            TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            // Flags change only in onAnimationEnd. A tap during these 200 ms still sees the old
            // state and can start a second animation.
            trAniamAnimation.setDuration(200);
            trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    screenState = false;
                    // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
                    llScreenContaienr.setVisibility(View.GONE);
                    btnBackGround.setVisibility(View.INVISIBLE);

                    imgScreenIc.setBackgroundResource(R.drawable.ic_lightgray_screening_noraml);

                    imgScreenTran.setBackgroundResource(R.drawable.ic_lightgray_down);
                    txtScreenHint.setTextColor(getResources().getColor(R.color.low_black));
                    // The listener is called without a null check, so setScreenListener must have
                    // been called before the first close.
                    screenListener.screenChange(sort, sex, area, date, approach, course, hasVideo, startPrice,
                            endPrice, isLocal, has_class, teacher_type, lng, lat);
                }
            });
            llScreenContaienr.startAnimation(trAniamAnimation);
        } else {// 说明此时是消失状态
            // Reached only while the filter panel is closed. If the sort panel is open, it is slid
            // away first. This path does not look at refreshData, so a pending sort refresh waits
            // for the filter panel's own close.
            if (!screenState && orderState) {
                TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1f);
                trAniamAnimation.setDuration(200);
                trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        orderState = false;
                        llOrderContainer.setVisibility(View.GONE);
                        btnBackGround.setVisibility(View.INVISIBLE);

                        imgOrderIc.setBackgroundResource(R.drawable.ic_lightgray_sort_noraml);

                        imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_down);
                        txtOrderHint.setTextColor(getResources().getColor(R.color.low_black));
                        // orderState is false by now, so this call takes the opening branch and
                        // the filter panel slides in after the sort panel has left.
                        changeScreenView();
                    }
                });
                llOrderContainer.startAnimation(trAniamAnimation);
            } else {
                // Y moves from -1 times its height to 0, so the panel drops in from above.
                TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                trAniamAnimation.setDuration(200);
                trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible when the animation starts so the slide itself can be seen.
                        // The backdrop appears at the same time to catch outside taps.
                        llScreenContaienr.setVisibility(View.VISIBLE);
                        btnBackGround.setVisibility(View.VISIBLE);
                        imgScreenIc.setBackgroundResource(R.drawable.ic_deepblue_screening_pressed);

                        imgScreenTran.setBackgroundResource(R.drawable.ic_lightgray_down);
                        txtScreenHint.setTextColor(getResources().getColor(R.color.blue_text));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel only counts as open once fully in place, which lets later
                        // clicks take the closing branch.
                        screenState = true;
                    }
                });
                llScreenContaienr.startAnimation(trAniamAnimation);
            }
        }
    }

    /**
     * Mirrors changeScreenView for the sort panel. The difference is that closing notifies the
     * listener only when setOrder has set refreshData.
     */
    private void changeOrderView() {
        if (orderState) {
            TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            trAniamAnimation.setDuration(200);
            trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    orderState = false;
                    llOrderContainer.setVisibility(View.GONE);
                    btnBackGround.setVisibility(View.INVISIBLE);

                    imgOrderIc.setBackgroundResource(R.drawable.ic_lightgray_sort_noraml);

                    imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_down);
                    txtOrderHint.setTextColor(getResources().getColor(R.color.low_black));
                    // refreshData is cleared before the call so a single sort choice produces
                    // exactly one screenChange.
                    if (refreshData) {
                        refreshData = false;
                        screenListener.screenChange(sort, sex, area, date, approach, course, hasVideo, startPrice,
                                endPrice, isLocal, has_class, teacher_type, lng, lat);// 结束当前的直接进行一次刷新
                    }

                }
            });
            llOrderContainer.startAnimation(trAniamAnimation);
        } else {
            // The filter panel is closed first when it is open. Unlike a direct close in
            // changeScreenView, this path does not notify the listener, so filter edits made
            // before switching tabs are sent only at a later refresh.
            if (!orderState && screenState) {
                TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1f);
                trAniamAnimation.setDuration(200);
                trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        screenState = false;
                        llScreenContaienr.setVisibility(View.GONE);
                        btnBackGround.setVisibility(View.INVISIBLE);

                        imgScreenIc.setBackgroundResource(R.drawable.ic_lightgray_screening_noraml);

                        imgScreenTran.setBackgroundResource(R.drawable.ic_lightgray_down);
                        txtScreenHint.setTextColor(getResources().getColor(R.color.low_black));
                        // screenState is false by now, so this call opens the sort panel.
                        changeOrderView();
                    }
                });
                llScreenContaienr.startAnimation(trAniamAnimation);
            } else {

                // Slides the sort panel down from above, the same movement as the filter panel's
                // opening branch.
                TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                trAniamAnimation.setDuration(200);
                trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        llOrderContainer.setVisibility(View.VISIBLE);
                        btnBackGround.setVisibility(View.VISIBLE);

                        imgOrderIc.setBackgroundResource(R.drawable.ic_deepblue_sort_pressed);

                        imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_down);
                        txtOrderHint.setTextColor(getResources().getColor(R.color.blue_text));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The sort panel counts as open only after it is fully shown.
                        orderState = true;
                    }
                });
                llOrderContainer.startAnimation(trAniamAnimation);
            }
        }
    }

    /**
     * The lifecycle hooks below add no behaviour of their own and only delegate to BaseView.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    /**
     * Returns the listener that receives every criteria change, or null if none has been set.
     */
    public SearchScreenChangeListener getScreenListener() {
        return screenListener;
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old one. It must be set before
     * any panel closes, sort choice or course result, because those call it directly.
     */
    public void setScreenListener(SearchScreenChangeListener screenListener) {
        this.screenListener = screenListener;

    }
}
