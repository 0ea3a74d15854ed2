/*
 * Shows a tabbed, paged list of courses, either recommended or public, depending on the "dsrc"
 * extra that start passes in. onCreate finds the views, fetches channels through GoodCourseApi and
 * wires the listeners. Each successful response builds one GoodCourseView per channel and binds
 * them to the ViewPager and tab strip. A filter panel keeps one of three course-type buttons
 * selected; confirming casts the current page's view to HandleCourseTypeChange and passes it a map
 * holding "courseType". An EventBus subscription, registered in onCreate and unregistered in
 * onDestroy, hides the guide overlay.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.common.utils.DipPixUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.GoodCoursePagerAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.GoodCourseApi;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.ListUtils;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.GoodCourseGuideView;
import com.dralania.student.view.GoodCourseView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好课推荐页
 */
public class GoodCoursesActivity extends BaseActivity {

    /**
     * 3是视频课,8是直播课
     */
    public static final String GOOD_COURSE_TYPE_NO_CONDITION = "3,8";
    public static final String GOOD_COURSE_TYPE_VIDEO_COURSE = "3";
    public static final String GOOD_COURSE_TYPE_LIVE_COURSE = "8";

    /**
     * These dsrc values are sent to the API with each request, and initData compares against them
     * to choose the page title.
     */
    public static final String COURSE_DSRC_PUBLIC_COURSE = "appPublicClassListRec";
    public static final String COURSE_DSRC_GOOD_COURSE = "appGoodClassListRec";

    private Button btnBack;
    private NoNetWorkView noNetWorkView;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;


    private TextView courseTitle;

    /**
     * Index i of titleList matches index i of courseViews; both are cleared and rebuilt together
     * on every successful response.
     */
    private List<GoodCourseModel.Channel> titleList = new ArrayList<>();
    private List<GoodCourseView> courseViews = new ArrayList<>();
    private GoodCoursePagerAdapter pagerAdapter;
    /**
     * Updated by the page listener when the user swipes, and by each response to the last channel
     * whose title contains "推荐".
     */
    private int selectPosition = 0;

    private String courseDsrc;

    //课程类型过滤条件相关
    private TextView goodCourseTypeTv;
    private LinearLayout conditionFilterLayout;
    private Button btNoFilter;
    private Button btVideoCourse;
    private Button btLiveCourse;
    private TextView goodCourseFilterConditionReset;
    private TextView goodCourseFilterConditionConfirm;
    private View conditionFilterEmpty;
    /**
     * Assigned only when the filter is confirmed, from the page view showing at that moment; that
     * view must implement HandleCourseTypeChange or the cast throws ClassCastException.
     */
    private HandleCourseTypeChange handleCourseTypeChange;

    private GoodCourseGuideView goodCourseGuideView;

    public interface HandleCourseTypeChange {
        //根据课程类型过滤条件刷新相应的页面
        void changeCourseType(Map<String, String> courseType);
    }

    /**
     * The extra must not be null, because initData calls equals on it and would throw
     * NullPointerException.
     */
    public static void start(Context context, String courseDsrc) {
        Intent intent = new Intent(context, GoodCoursesActivity.class);
        intent.putExtra("dsrc", courseDsrc);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_courses);
        // initView must run first, since initData writes to courseTitle and viewPager and
        // registerListener attaches to views found there.
        initView();
        initData();
        registerListener();
        // greenrobot EventBus finds onEventMainThread by its name, so that method must stay public
        // with this signature.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        courseTitle = (TextView) findViewById(R.id.good_course_recommendation_title);
        btnBack = (Button) findViewById(R.id.activity_good_course_back);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_good_course_noNetWorkView);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_good_course_tabstrip);
        // Converts 15sp to pixels for the tab strip's text size.
        tabStrip.setTextSize(DipPixUtil.sp2px(this, 15.0F));
        tabStrip.setTextColorResource(R.color.live_text_color);
        viewPager = (ViewPager) findViewById(R.id.activity_good_course_viewpager);

        //课程类型过滤条件层
        goodCourseTypeTv = (TextView) findViewById(R.id.good_course_type_filter);
        conditionFilterLayout = (LinearLayout) findViewById(R.id.good_course_condition_filter_layout);
        btNoFilter = (Button) findViewById(R.id.bt_no_filter);
        btVideoCourse = (Button) findViewById(R.id.bt_video_course);
        btLiveCourse = (Button) findViewById(R.id.bt_live_course);
        goodCourseFilterConditionReset = (TextView) findViewById(R.id.fragment_good_course_search_condition_filter_reset);
        goodCourseFilterConditionConfirm = (TextView) findViewById(R.id.fragment_good_course_search_condition_filter_confirm);
        conditionFilterEmpty = findViewById(R.id.condition_filter_empty);
        goodCourseGuideView = (GoodCourseGuideView) findViewById(R.id.activity_good_course_guide_view);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Only the index is recorded here; it is later overwritten by the next response's
                // "推荐" match, if any.
                if (GoodCoursesActivity.this.selectPosition != position) {
                    GoodCoursesActivity.this.selectPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        //读取好课指引的sp
        boolean isShowGuide = AppCacheHolder.getAppCacheHolder(this).readGoodCourseGuideFlag();
        // The guide overlay stays visible until the guide event saves the flag.
        if (isShowGuide) {
            goodCourseGuideView.setVisibility(View.VISIBLE);
        } else {
            goodCourseGuideView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // initData also runs from both retry handlers, so it re-reads the extra and starts a fresh
        // fetch each time. A dsrc matching neither constant leaves the title as set in the layout.
        courseDsrc = this.getIntent().getStringExtra("dsrc");
        if (courseDsrc.equals(COURSE_DSRC_GOOD_COURSE)) {
            courseTitle.setText("好课推荐");
        } else if (courseDsrc.equals(COURSE_DSRC_PUBLIC_COURSE)) {
            courseTitle.setText("公开课");
        }
        viewPager.setCurrentItem(0);

        showProgressDialog();
        // The first load asks for no subject and both course types, "3,8".
        getCourseData(null, GOOD_COURSE_TYPE_NO_CONDITION);
    }

    private void getCourseData(String subjectId, String courseType) {
        // Both callbacks dismiss the progress dialog shown by initData and switch between the
        // paged content and the retry view.
        GoodCourseApi.getGoodCourse(this, subjectId, courseType, courseDsrc, 20, null, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                tabStrip.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);

                GoodCourseModel resp = (GoodCourseModel) obj;

                // Whichever branch runs, titleList ends up holding exactly resp.channels; a null
                // channel list would make addAll throw.
                if (ListUtils.isEmpty(titleList)) {
                    titleList = new ArrayList<>();
                }
                titleList.clear();
                titleList.addAll(resp.channels);

                if (courseViews == null) {
                    courseViews = new ArrayList<>();
                }
                courseViews.clear();
                // Later matches overwrite earlier ones. For example, with titles ["数学", "推荐",
                // "英语推荐"], selectPosition ends at 2. With no match it keeps its previous value: 0
                // on the first load, or the last swiped page.
                for (int i = 0; i < titleList.size(); i++) {
                    GoodCourseView goodCourseView = new GoodCourseView(GoodCoursesActivity.this, titleList.get(i).subject_ids, courseDsrc);
                    courseViews.add(goodCourseView);
                    if (titleList.get(i).title.contains("推荐")) {
                        selectPosition = i;
                    }
                }
                // The adapter is created once with references to the two lists. setAdapter is
                // still called on every success so the pager rebuilds its pages from the refilled
                // lists.
                if (pagerAdapter == null) {
                    pagerAdapter = new GoodCoursePagerAdapter(GoodCoursesActivity.this, titleList, courseViews, courseDsrc);
                }
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager);
                // Must follow setAdapter and setViewPager; before that the pager has no pages to
                // select.
                viewPager.setCurrentItem(selectPosition);

                dismissProgressDialog();
            }

            @Override
            public void onFailed(int result, String info) {
                // On failure the tabs and pager are hidden and the retry view is shown, with the
                // server message as a toast.
                dismissProgressDialog();
                CustemToast.makeBottomToast(GoodCoursesActivity.this, info, Toast.LENGTH_SHORT);

                tabStrip.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void registerListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodCoursesActivity.this.finish();
            }
        });

        //根据过滤条件刷新课程页面
        goodCourseTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful load, or when a load returned no channels, there is no
                // page to read, so the toggle does nothing.
                if (courseViews.isEmpty()) {
                    return;
                }
                // When opening, the buttons are synced to the current page's course type, with
                // null treated as no filter. A type matching none of the three constants leaves
                // the previous selection as it is.
                if (conditionFilterLayout.getVisibility() == View.GONE){
                    //根据当前页面的课程类型更新条件过滤层的选择
                    if (courseViews.get(viewPager.getCurrentItem()).getCourseType() == null ||
                            courseViews.get(viewPager.getCurrentItem()).getCourseType().equals(GOOD_COURSE_TYPE_NO_CONDITION)){
                        showBtNoFilterSelected();
                    }else if (courseViews.get(viewPager.getCurrentItem()).getCourseType().equals(GOOD_COURSE_TYPE_VIDEO_COURSE)){
                        showBtVideoFilterSelected();
                    }else if (courseViews.get(viewPager.getCurrentItem()).getCourseType().equals(GOOD_COURSE_TYPE_LIVE_COURSE)){
                        showBtLiveFilterSelected();
                    }

                    conditionFilterLayout.setVisibility(View.VISIBLE);
                }else {
                    conditionFilterLayout.setVisibility(View.GONE);
                }
            }
        });

        btNoFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already-selected button does nothing. Each show method selects one
                // button and clears the other two, so exactly one stays selected.
                if (!v.isSelected()){
                    showBtNoFilterSelected();
                }
            }
        });

        btVideoCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()){
                    showBtVideoFilterSelected();
                }
            }
        });

        btLiveCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()){
                    showBtLiveFilterSelected();
                }
            }
        });

        // Reset goes through btNoFilter's own click handler, so it only changes the selection. The
        // panel stays open and nothing is applied until confirm.
        goodCourseFilterConditionReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置筛选类型
                btNoFilter.performClick();
            }
        });

        goodCourseFilterConditionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes first, then the page that is current at this moment is
                // refreshed with the selected type.
                conditionFilterLayout.setVisibility(View.GONE);

                //按所选课程类型刷新当前页
                handleCourseTypeChange = (HandleCourseTypeChange) courseViews.get(viewPager.getCurrentItem());
                handleCourseTypeChange.changeCourseType(getCurrentItemCourseType());
            }
        });

        // This empty listener makes the panel consume taps on its background instead of letting
        // them reach views behind it.
        conditionFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping outside the panel dismisses it without applying the selection.
        conditionFilterEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditionFilterLayout.setVisibility(View.GONE);
            }
        });

        // Both this handler and the setOnClick one below re-run initData, which shows the progress
        // dialog and fetches again with no subject and both types.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    //返回当前页的课程类型,"3,8"为筛选全部
    public Map getCurrentItemCourseType() {
        // The type is read from the buttons' selected state, not from the page. For example, with
        // the video button selected the result is {"courseType": "3"}; with no button selected the
        // value is null.
        Map<String, String> courseInfoMap = new HashMap<String, String>();

        String courseType = null;
        if (btNoFilter.isSelected()) {
            courseType = GOOD_COURSE_TYPE_NO_CONDITION;
        } else if (btVideoCourse.isSelected()) {
            courseType = GOOD_COURSE_TYPE_VIDEO_COURSE;
        } else if (btLiveCourse.isSelected()) {
            courseType = GOOD_COURSE_TYPE_LIVE_COURSE;
        }

        courseInfoMap.put("courseType", courseType);

        return courseInfoMap;
    }

    /**
     * Called on the main thread for every posted MyEventBusType; IDs other than the guide event
     * fall through with no effect.
     */
    public void onEventMainThread(MyEventBusType eventType) {
        switch (eventType.EventID) {
            //点击好课引导蒙层
            case MyEventBusType.GOOD_COURSE_GUIDE_CHANGE_GONE:
                goodCourseGuideView.setVisibility(View.GONE);
                //点击之后即将标识改为不显示蒙层
                AppCacheHolder.getAppCacheHolder(this).saveGoodCourseGuideFlag();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the pager's page views before unregistering and before the superclass teardown.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        // Unregistering here pairs with the register call in onCreate, so a destroyed activity no
        // longer receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //设置无筛选的按钮样式为选中
    public void showBtNoFilterSelected() {
        // The selected flag set here is the state that getCurrentItemCourseType and the click
        // guards read; the colours and backgrounds only display it.
        btNoFilter.setTextColor(getResources().getColor(R.color.orange_n));
        btNoFilter.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
        btNoFilter.setSelected(true);

        btVideoCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
        btVideoCourse.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
        btVideoCourse.setSelected(false);
        btLiveCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
        btLiveCourse.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
        btLiveCourse.setSelected(false);
    }

    //设置视频类型的按钮样式为选中
    public void showBtVideoFilterSelected() {
        // Same pattern as showBtNoFilterSelected, with the video button highlighted and the other
        // two reset.
        btVideoCourse.setTextColor(getResources().getColor(R.color.orange_n));
        btVideoCourse.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
        btVideoCourse.setSelected(true);
        btNoFilter.setTextColor(getResources().getColor(R.color.gray_500_n));
        btNoFilter.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
        btNoFilter.setSelected(false);
        btLiveCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
        btLiveCourse.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
        btLiveCourse.setSelected(false);
    }

    //设置直播类型的按钮样式为选中
    public void showBtLiveFilterSelected() {
        // Same pattern, with the live button highlighted and the other two reset.
        btLiveCourse.setTextColor(getResources().getColor(R.color.orange_n));
        btLiveCourse.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
        btLiveCourse.setSelected(true);
        btNoFilter.setTextColor(getResources().getColor(R.color.gray_500_n));
        btNoFilter.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
        btNoFilter.setSelected(false);
        btVideoCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
        btVideoCourse.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
        btVideoCourse.setSelected(false);
    }
}
