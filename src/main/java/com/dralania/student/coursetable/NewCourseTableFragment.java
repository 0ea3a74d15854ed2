/*
 * Shows a student's weekly course timetable: a three-page date strip on top and, below it, a list
 * of that week's lessons with a sticky header for each day. The pager is meant to rest on its
 * middle page. When a swipe settles on page 0 or page 2, all three week numbers shift by one, each
 * date page is told its new week, the middle week is fetched, and the pager snaps back to the
 * middle without animation. Fetched days go through handleData, which flattens seven days into one
 * row list, records where each day starts and picks the row to scroll to. The adapter reports
 * measured row heights back, and those heights size a padding footer at the end of the list.
 */
package com.dralania.student.coursetable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.NewLiveHallActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.model.ButtonModel;
import com.dralania.student.model.ClassTableModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageLoaderCircleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenStatusBarHeight;
import com.dralania.student.util.TimeUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTableStickyListHeadersAdapter;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTalbeStickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 课表
 */
public class NewCourseTableFragment extends BaseFragment {
    /**
     * The three date pages in pager order: index 0 is the previous week, 1 the week being shown, 2
     * the next week. DateFragmentAdapter serves its pages straight from this list.
     */
    private List<NewCourseTableDateFragment> fragmentlist;
    private DateFragmentAdapter adapter;
    /**
     * currentWeek, currentWeekDay and currentYear are filled by getCurrentWeek from today's date.
     * currentWeekDay holds a Calendar.DAY_OF_WEEK constant such as Calendar.MONDAY, not a 0-based
     * index.
     */
    private int currentWeek = 0;
    private int currentWeekDay = 0;
    private int currentYear = 0;
    private NewCourseTableDateFragment fragOne;
    private NewCourseTableDateFragment fragTwo;
    private NewCourseTableDateFragment fragThree;
    /**
     * Week numbers shown on the three pages. They are only ever set or shifted together, so
     * weekOne is weekTwo - 1 and weekThree is weekTwo + 1. weekTwo is the week normally loaded
     * into the list.
     */
    private int weekOne;
    private int weekTwo;
    private int weekThree;
    /**
     * Pager item captured when a drag begins. getNewCourseTableDateFragment(true) uses it to reach
     * the page that was current before the drag once the lower week bound has stopped shifting.
     */
    private int preWeekPosition;
    /**
     * Set when a swipe reaches page 0 at the lower bound and weekOne's lessons are fetched instead
     * of weekTwo's. It blocks repeat fetches of that week and makes the retry view reload weekOne.
     * A later shift or an idle on the middle page clears it.
     */
    private boolean isLoadMinWeek;
    /**
     * Lowest week that can be browsed: MAX_PRE_WEEK weeks before today's week, so week 30 gives
     * 18. Once weekOne reaches it, swiping back no longer shifts the weeks.
     */
    private int minWeek;
    /**
     * Sunday's state, used to size the footer: -1 when today is an empty Sunday in the loaded
     * week, 0 for any other empty Sunday, otherwise Sunday's lesson count. The measure callbacks
     * use it to pick which row type's height sizes the footer.
     */
    private int sundayCourseCount = 0;
    private final static int MAX_PRE_WEEK = 12;
    private MyAdapter mAdapter;
    /**
     * dataList holds the flattened rows of the loaded week, with exactly one placeholder row for
     * each empty day. emptyFlagList holds one flag per day, Monday first. sectionNumList holds the
     * index of each day's first row in dataList: seven entries, Monday first.
     */
    private List<ClassTableModel.ClassTableDetail> dataList;
    private List<Boolean> emptyFlagList;
    private List<Integer> sectionNumList;
    /**
     * Running row count used while handleData builds sectionNumList.
     */
    private int listSize = 0;
    private View view;
    /**
     * Blank view appended after the list's last row. Its height comes from initFooterView, it is
     * added only once, and later loads only resize it.
     */
    private View footerView;

    private ViewPager dateViewPager;

    private CourseTalbeStickyListHeadersListView recyclerViewCourse;

    private Button btnBackToday;

    private NoNetWorkView noNetWorkView;

    /**
     * Reads today into currentWeekDay, currentWeek and currentYear, and derives minWeek from them.
     * The week number comes from TimeUtils, not from this Calendar.
     */
    private void getCurrentWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK returns the Calendar constants (SUNDAY is 1, SATURDAY is 7) whatever first
        // day is set, which is what handleData and the switch below compare against.
        currentWeekDay = cal.get(Calendar.DAY_OF_WEEK);//本周的第几天
        currentWeek = TimeUtils.getWeekOfYear();//今天是今年的第几周
        currentYear = cal.get(Calendar.YEAR);
        minWeek = currentWeek - MAX_PRE_WEEK;
        GregorianCalendar tagCal = (GregorianCalendar) Calendar.getInstance();
        tagCal.set(currentYear, 0, 1);
    }

    //把加上周信息的dayInfo加入数列中
    private void addWeekInfoToDayInfo(List<ClassTableModel.ClassTableDetail> list, String date, String weekInfo){
        // Gives every lesson of one day the same dayInfo label, the date followed by the weekday
        // text. The adapter hashes dayInfo for the header id, so all rows of one day share one
        // sticky header.
        for(ClassTableModel.ClassTableDetail e:list){
            e.dayInfo = date + weekInfo;
        }
    }

    //处理后台返回的数据
    private void handleData(List<ClassTableModel> itemList) {
        // Existing lists are cleared and refilled rather than replaced, so the adapter, which is
        // handed dataList itself through changeData, shows the new rows.
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }

        if (emptyFlagList == null) {
            emptyFlagList = new ArrayList<>();
        } else {
            emptyFlagList.clear();
        }

        if (sectionNumList == null) {
            sectionNumList = new ArrayList<>();
            listSize = 0;
        } else {
            sectionNumList.clear();
            listSize = 0;
        }
        // sectionNumList starts with 0 for Monday, and the running count is appended after each
        // day, so the seven entries are the first row of each day. Example: Monday with 2 lessons,
        // an empty Tuesday and Wednesday with 3 lessons give 0, 2, 3, 6, and so on.
        sectionNumList.add(listSize);
        //周一
        if (itemList.get(0).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;
            if (currentWeekDay == Calendar.MONDAY && currentWeek == weekTwo) {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(0).date + " 周一", true, true));
            } else {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(0).date + " 周一", true, false));
            }
        } else {
            listSize += itemList.get(0).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(itemList.get(0).schdules,itemList.get(0).date," 周一");
            dataList.addAll(itemList.get(0).schdules);
        }
        sectionNumList.add(listSize);

        //周二
        if (itemList.get(1).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;
            if (currentWeekDay == Calendar.TUESDAY && currentWeek == weekTwo) {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(1).date + " 周二", true, true));
            } else {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(1).date + " 周二", true, false));
            }
        } else {
            listSize += itemList.get(1).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(itemList.get(1).schdules,itemList.get(1).date," 周二");
            dataList.addAll(itemList.get(1).schdules);
        }
        sectionNumList.add(listSize);
        //周三
        if (itemList.get(2).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;
            if (currentWeekDay == Calendar.WEDNESDAY && currentWeek == weekTwo) {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(2).date + " 周三", true, true));
            } else {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(2).date + " 周三", true, false));
            }
        } else {
            listSize += itemList.get(2).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(itemList.get(2).schdules,itemList.get(2).date," 周三");
            dataList.addAll(itemList.get(2).schdules);
        }
        sectionNumList.add(listSize);
        //周四
        if (itemList.get(3).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;
            if (currentWeekDay == Calendar.THURSDAY && currentWeek == weekTwo) {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(3).date + " 周四", true, true));
            } else {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(3).date + " 周四", true, false));
            }
        } else {
            listSize += itemList.get(3).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(itemList.get(3).schdules,itemList.get(3).date," 周四");
            dataList.addAll(itemList.get(3).schdules);
        }
        sectionNumList.add(listSize);
        //周五
        if (itemList.get(4).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;
            if (currentWeekDay == Calendar.FRIDAY && currentWeek == weekTwo) {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(4).date + " 周五", true, true));
            } else {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(4).date + " 周五", true, false));
            }
        } else {
            listSize += itemList.get(4).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(itemList.get(4).schdules,itemList.get(4).date," 周五");
            dataList.addAll(itemList.get(4).schdules);
        }
        sectionNumList.add(listSize);
        //周六
        if (itemList.get(5).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;
            if (currentWeekDay == Calendar.SATURDAY && currentWeek == weekTwo) {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(5).date + " 周六", true, true));
            } else {
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(5).date + " 周六", true, false));
            }
        } else {
            listSize += itemList.get(5).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(itemList.get(5).schdules,itemList.get(5).date," 周六");
            dataList.addAll(itemList.get(5).schdules);
        }

        //周日
        sectionNumList.add(listSize);
        // Sunday does not advance listSize because no later day needs a start index. Instead it
        // records sundayCourseCount so the footer is sized from the kind of row that ends the
        // list.
        if(itemList.get(6).schdules.size() == 0){
            emptyFlagList.add(true);
            if (currentWeekDay == Calendar.SUNDAY && currentWeek == weekTwo) {
                sundayCourseCount = -1;
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(6).date + " 周日", true, true));
            }else{
                sundayCourseCount = 0;
                dataList.add(new ClassTableModel.ClassTableDetail(itemList.get(6).date + " 周日", true, false));
            }
        }else{
            emptyFlagList.add(false);
            sundayCourseCount = itemList.get(6).schdules.size();
            addWeekInfoToDayInfo(itemList.get(6).schdules,itemList.get(6).date," 周日");
            dataList.addAll(itemList.get(6).schdules);
        }


        // The adapter and its measure listener are created on the first load only. On later loads
        // the three cached heights are zeroed first, so the next bind of each row type measures
        // again and fires its callback, which resizes the footer for the new week's last day.
        if (mAdapter == null) {
            mAdapter = new MyAdapter(dataList, getActivity());
            recyclerViewCourse.setAdapter(mAdapter);
            mAdapter.setViewMeasureHeightListener(new OnViewHolderMeasureFinishedListener() {
                // Each callback acts only in the Sunday mode whose last row type it measured. The
                // footer is added once, and later calls only resize it. Each loaded week measures a
                // row type once, so these fire on the first bind of that type.
                @Override
                public void onDataViewFinished(int height) {
                    if (sundayCourseCount != 0 && sundayCourseCount != -1) {
                        initFooterView(height);
                        if (recyclerViewCourse.getFooterViewsCount() == 0) {
                            recyclerViewCourse.addFooterView(footerView);
                        }
                    }
                }

                @Override
                public void onEmptyViewFinished(int height) {
                    // An empty Sunday that is not today ends the list with a plain empty row, so
                    // the footer is sized from that row's fixed 45dp height.
                    if (sundayCourseCount == 0) {
                        initFooterView(height);
                        if (recyclerViewCourse.getFooterViewsCount() == 0) {
                            recyclerViewCourse.addFooterView(footerView);
                        }
                    }

                }

                @Override
                public void onTodayEmptyViewFinished(int height) {
                    // An empty Sunday that is today ends the list with the empty-today row, so its
                    // measured height sizes the footer.
                    if (sundayCourseCount == -1) {
                        initFooterView(height);
                        if (recyclerViewCourse.getFooterViewsCount() == 0) {
                            recyclerViewCourse.addFooterView(footerView);
                        }
                    }
                }
            });
        } else {
            mAdapter.dataViewHeight = 0;
            mAdapter.emptyViewHeight = 0;
            mAdapter.emptyTodayViewHeight = 0;
            mAdapter.changeData(dataList);
        }

        // Hands the date page currently shown the seven per-day empty flags, in the same
        // Monday-first order as sectionNumList.
        getNewCourseTableDateFragment().setEmptyFlagList(emptyFlagList);
        //头被悬浮的回调
        recyclerViewCourse.setOnHeaderClickListener(new CourseTalbeStickyListHeadersListView.OnHeaderHangOnListener() {
            @Override
            public void getHangOnPosition(int pos) {
                if (sectionNumList.get(0) <= pos && pos < sectionNumList.get(1)) {
                    getNewCourseTableDateFragment().setSelectPosition(0);
                } else if (sectionNumList.get(1) <= pos && pos < sectionNumList.get(2)) {
                    getNewCourseTableDateFragment().setSelectPosition(1);
                } else if (sectionNumList.get(2) <= pos && pos < sectionNumList.get(3)) {
                    getNewCourseTableDateFragment().setSelectPosition(2);
                } else if (sectionNumList.get(3) <= pos && pos < sectionNumList.get(4)) {
                    getNewCourseTableDateFragment().setSelectPosition(3);
                } else if (sectionNumList.get(4) <= pos && pos < sectionNumList.get(5)) {
                    getNewCourseTableDateFragment().setSelectPosition(4);
                } else if (sectionNumList.get(5) <= pos && pos < sectionNumList.get(6)) {
                    getNewCourseTableDateFragment().setSelectPosition(5);
                } else if (sectionNumList.get(6) <= pos) {
                    getNewCourseTableDateFragment().setSelectPosition(6);
                }

            }
        });

        // First scrolls to the day the date page has selected, treating -1 as no selection and
        // using Monday. At the lower bound (weekOne equal to minWeek) it asks the page that was
        // current when the last drag began.
        if (sectionNumList != null) {
            int position = getNewCourseTableDateFragment(true).getSelectPosition();
            if (position == -1) {
                position = 0;
            }
            recyclerViewCourse.setSelection(sectionNumList.get(position));
        }

        // When the loaded week is today's week, today's weekday overrides that scroll.
        // Calendar.SUNDAY is the smallest constant but maps to index 6 because the list runs
        // Monday first.
        if (currentWeek == weekTwo) {
            switch (currentWeekDay) {
                case Calendar.MONDAY://周一
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(0));
                    }
                    break;
                case Calendar.TUESDAY://周二
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(1));
                    }
                    break;
                case Calendar.WEDNESDAY://周三
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(2));
                    }
                    break;
                case Calendar.THURSDAY://周四
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(3));
                    }
                    break;
                case Calendar.FRIDAY://周五
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(4));
                    }
                    break;
                case Calendar.SATURDAY://周六
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(5));
                    }
                    break;
                case Calendar.SUNDAY://周日
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(6));
                    }
            }
        }

        // On success the progress dialog from getStudentScheduleData is closed here, after the
        // rows, listeners and scroll position are set.
        dismissProgressDialog();
    }

    /**
     * Fetches lessons between start and end, both yyyy-MM-dd, using the signed-in user's auth
     * value. Each call shows a progress dialog. On success the pager and list are shown again, the
     * retry view is hidden, and the rows are rebuilt through handleData.
     */
    private void getStudentScheduleData(String start, String end) {
        showProgressDialog();
        CourseTimeTableApi.getStudentSchedule2(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), start, end, new ApiListener<List<ClassTableModel>>() {
            @Override
            public void onSuccess(List<ClassTableModel> classTableModel, String requestID) {
                dateViewPager.setVisibility(View.VISIBLE);
                recyclerViewCourse.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
                handleData(classTableModel);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the pager and list are hidden in favour of the retry view. Its clicks
                // reload the week last shown.
                dismissProgressDialog();
                showToast(msg);

                dateViewPager.setVisibility(View.GONE);
                recyclerViewCourse.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Footer height is display height minus y minus 140dp minus the status bar, clamped at 0.
     * Example: a 1920px display at 3x density, a 72px status bar and a 300px row give 1920 - 300 -
     * 420 - 72 = 1128px. The view is created on the first call; later calls only change the height
     * held in its existing layout params.
     */
    private void initFooterView(int y) {
        Point pt = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(pt);
        int mHeight = pt.y - y - DipToPx.dip2px(getActivity(), 140) - ScreenStatusBarHeight.getStatusHeight(getActivity());
        mHeight = mHeight < 0 ? 0 : mHeight;
        if (footerView != null) {
            footerView.getLayoutParams().height = mHeight;
        } else {
            footerView = new View(getActivity());
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
            footerView.setBackgroundColor(getResources().getColor(R.color.gray_100_n));
        }
    }

    /**
     * Returns to today's week: hides the button, rereads today, recentres the three weeks on it,
     * pushes them to the date pages and reloads. Also run when a login succeeds.
     */
    private void backToday() {
        btnBackToday.setVisibility(View.GONE);
        getCurrentWeek();
        weekOne = currentWeek - 1;
        weekTwo = currentWeek;
        weekThree = currentWeek + 1;
        fragOne.setCurrentWeek(weekOne);
        fragTwo.setCurrentWeek(weekTwo);
        fragThree.setCurrentWeek(weekThree);
        updateData();
    }

    private NewCourseTableDateFragment getNewCourseTableDateFragment() {
        return getNewCourseTableDateFragment(false);
    }

    /**
     * With contrary false this returns the page currently in the pager. With contrary true and
     * weekOne at minWeek, it returns the page recorded when the last drag started, because at the
     * lower bound the pager can be left on page 0 instead of being snapped back.
     */
    private NewCourseTableDateFragment getNewCourseTableDateFragment(boolean contrary) {
        return contrary && (minWeek == weekOne) ? fragmentlist.get(preWeekPosition) : fragmentlist.get(dateViewPager.getCurrentItem());
    }

    /**
     * Loads weekTwo and puts the pager on its middle page without animation. The date pages must
     * already hold their weeks, as backToday sets them first.
     */
    public void updateData() {
        getStudentScheduleData(getFirstStartTime(weekTwo), getFirstEndTime(weekTwo));
        dateViewPager.setCurrentItem(1, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered guard keeps a re-created view from registering twice. Unregistering
        // happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The order below matters: views are looked up first, then week numbers are computed, then
        // the three pages are built from them, and fragmentlist is filled before the adapter that
        // reads it is attached.
        view = inflater.inflate(R.layout.fragment_course_table_new, null);

        dateViewPager = (ViewPager) view.findViewById(R.id.fragment_course_table_new_date_viewpager);
        recyclerViewCourse = (CourseTalbeStickyListHeadersListView) view.findViewById(R.id.fragment_course_table_new_course);
        btnBackToday = (Button) view.findViewById(R.id.fragment_course_table_new_btn_backToday);

        noNetWorkView = (NoNetWorkView) view.findViewById(R.id.fragment_course_table_new_noNetWorkView);

        // Posts COURSE_TABLE_FIRST_GUIDE_VISIBLE on the event bus whenever the cached guide flag
        // reads true.
        if (AppCacheHolder.getAppCacheHolder(getActivity()).readNewCourseTalbeGuideFlag()) {
            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COURSE_TABLE_FIRST_GUIDE_VISIBLE));
        }

        getCurrentWeek();
        weekOne = currentWeek - 1;
        weekTwo = currentWeek;
        weekThree = currentWeek + 1;
        fragOne = NewCourseTableDateFragment.getInstance(weekOne, currentYear, currentWeek, currentWeekDay);
        fragTwo = NewCourseTableDateFragment.getInstance(weekTwo, currentYear, currentWeek, currentWeekDay);
        fragThree = NewCourseTableDateFragment.getInstance(weekThree, currentYear, currentWeek, currentWeekDay);

        // Only the middle page gets a day-click listener, since the pager returns to it after each
        // week shift. A tapped day index from 0 to 6 scrolls the list to that day's first row.
        fragTwo.setOnDateViewClickListener(new NewCourseTableDateFragment.OnDateViewClickListener() {
            @Override
            public void onClickListener(int position) {
                if (sectionNumList != null) {
                    recyclerViewCourse.setSelection(sectionNumList.get(position));
                }
            }
        });

        fragmentlist = new ArrayList<>();
        fragmentlist.add(fragOne);
        fragmentlist.add(fragTwo);
        fragmentlist.add(fragThree);

        // With three pages and a limit of one, both neighbours of the middle page stay created.
        // The adapter uses the activity's support fragment manager.
        dateViewPager.setOffscreenPageLimit(1);
        adapter = new DateFragmentAdapter(getActivity().getSupportFragmentManager());
        dateViewPager.setAdapter(adapter);


        dateViewPager.setCurrentItem(1);

        // Week changes happen when scrolling goes idle, not in onPageSelected, so the weeks shift
        // and the jump back to the middle page come after the swipe has settled.
        dateViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        int position = dateViewPager.getCurrentItem();

                        // Settling on the middle page changes no weeks. At the lower bound it
                        // reloads weekTwo, which replaces a weekOne list shown after the user went
                        // to page 0 and came back.
                        if (position == 1) {
                            if (weekOne <= minWeek) {
                                isLoadMinWeek = false;
                                getStudentScheduleData(getFirstStartTime(weekTwo), getFirstEndTime(weekTwo));
                            }
                            break;
                        }
                        // At the lower bound, page 0 is not shifted: the pager stays there and
                        // weekOne's lessons load once. Example: today's week 30 makes minWeek 18.
                        // After eleven back-swipes weekOne is 18, so the next swipe to page 0
                        // loads week 18 and the pager stays put.
                        if (position == 0) {
                            if (weekOne <= minWeek) {
                                if (!isLoadMinWeek) {
                                    isLoadMinWeek = true;
                                    getStudentScheduleData(getFirstStartTime(weekOne), getFirstEndTime(weekOne));
                                }
                                break;
                            }
                            weekOne -= 1;
                            weekTwo -= 1;
                            weekThree -= 1;
                        }
                        if (position == 2) {
                            weekOne += 1;
                            weekTwo += 1;
                            weekThree += 1;
                        }

                        // After a shift to either side, every date page gets its new week, the
                        // lower-bound flag is cleared, weekTwo is fetched and the pager jumps back
                        // to page 1 without animation, ready for the next swipe.
                        fragOne.setCurrentWeek(weekOne);
                        fragTwo.setCurrentWeek(weekTwo);
                        fragThree.setCurrentWeek(weekThree);

                        isLoadMinWeek = false;
                        getStudentScheduleData(getFirstStartTime(weekTwo), getFirstEndTime(weekTwo));
                        dateViewPager.setCurrentItem(1, false);

                        //不是当前周时，显示回到今天按钮
                        if (weekTwo == currentWeek) {
                            btnBackToday.setVisibility(View.GONE);
                        } else {
                            btnBackToday.setVisibility(View.VISIBLE);
                        }
                        break;
                    //正在滑动的状态
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Records the starting page when a drag begins; the lower-bound lookup in
                        // getNewCourseTableDateFragment needs it.
                        preWeekPosition = dateViewPager.getCurrentItem();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // First load of today's week, after the pager listener and pages exist, because handleData
        // reads both.
        getStudentScheduleData(getFirstStartTime(currentWeek), getFirstEndTime(currentWeek));

        btnBackToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToday();
            }
        });
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads weekOne while the lower-bound week is on show, otherwise weekTwo.
                // The same reload is registered both as the view's click listener and through its
                // setOnClick hook.
                int week = isLoadMinWeek ? weekOne : weekTwo;
                getStudentScheduleData(getFirstStartTime(week), getFirstEndTime(week));
            }
        });
        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int week = isLoadMinWeek ? weekOne : weekTwo;
                getStudentScheduleData(getFirstStartTime(week), getFirstEndTime(week));
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread. LOGIN_SUCCESS returns the table to today's week and
     * reloads it; every other event is ignored.
     */
    public void onEventMainThread(MyEventBusType eventbus) {
        switch (eventbus.EventID) {
            case MyEventBusType.LOGIN_SUCCESS:
                backToday();
                break;

            default:
                break;
        }
    }


    /**
     * 根据周数，获取开始日期、结束日期
     *
     * @param Week 周数
     * @return 返回 Week 周的开始日期、结束日期
     */

    private String getFirstStartTime(int Week) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // This returns the Monday of the given week, counted from today's week, as yyyy-MM-dd.
        // A week below 1 or past the year's last week resolves into the neighbouring year.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Shifting by the gap between the target and this week's number lands on the target week's
        // Monday. Example: this week 30 and target 28 add -2 weeks to this Monday.
        cal.add(Calendar.WEEK_OF_YEAR, Week - cal.get(Calendar.WEEK_OF_YEAR));
        Date date = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * Moves to the Monday after the target week, then back one day, which gives the target week's
     * Sunday. Example: target 30 lands on Monday of week 31, and minus one day is Sunday of week
     * 30. Paired with getFirstStartTime, the range covers seven days inclusive.
     */
    private String getFirstEndTime(int Week) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.WEEK_OF_YEAR, Week + 1 - cal.get(Calendar.WEEK_OF_YEAR));
        cal.add(Calendar.DATE, -1);
        Date date = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }


    /**
     * Adapter for the flattened week rows, with sticky headers keyed by each row's dayInfo. It has
     * three row types: lesson, empty day and empty today. The first bind of each type after a
     * reset reports that row's pixel height to the listener, which the fragment uses to size its
     * footer.
     */
    class MyAdapter extends BaseAdapter implements CourseTableStickyListHeadersAdapter {
        private Context mContext;
        List<ClassTableModel.ClassTableDetail> adapterList;
        ImageLoader mImageLoader;
        DisplayImageOptions mOptions;
        /**
         * The type values double as indexes 0 to 2, which ListView requires to stay below
         * getViewTypeCount, here 3.
         */
        private final int TYPE_EMPTY_TODAY = 2;
        private final int TYPE_EMPTY = 1;
        private final int TYPE_DATA = 0;
        private int[] TYPE_ARRAY = {TYPE_DATA, TYPE_EMPTY, TYPE_EMPTY_TODAY};
        private OnViewHolderMeasureFinishedListener mListener;
        /**
         * Cached row heights, where 0 means not measured yet. The fragment zeroes the empty, data
         * and empty-today heights between loads so each is reported again. headViewHeight is set
         * once and is not reset.
         */
        public int emptyViewHeight;
        public int dataViewHeight;
        public int headViewHeight;
        public int emptyTodayViewHeight;

        public MyAdapter(List<ClassTableModel.ClassTableDetail> list, Context context) {
            mContext = context;
            mImageLoader = ImageLoader.getInstance();
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)  //是否将图片缓存到内存中
                    .cacheOnDisk(true)  //是否将图片缓存到磁盘中
                    .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .showImageOnLoading(R.drawable.ic_nophoto)
                    .showImageOnFail(R.drawable.ic_nophoto)
                    .build();
            adapterList = list;
        }

        /**
         * Swaps the backing list and asks the list to redraw. The fragment passes the same
         * dataList it has just refilled.
         */
        public void changeData(List<ClassTableModel.ClassTableDetail> list) {
            adapterList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeadViewHolder groupViewHolder = null;
            if (convertView == null) {
                groupViewHolder = new HeadViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_course_table_new_course_section, null);
                groupViewHolder.txtDate = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_course_section_txt_date);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (HeadViewHolder) convertView.getTag();
            }
            // The header text comes from the dayInfo of the given row, so each day's header shows
            // its date and weekday label.
            groupViewHolder.txtDate.setText(adapterList.get(position).dayInfo);

            // The header height can only be read after layout, so a one-shot pre-draw listener
            // stores it and then removes itself.
            if (headViewHeight == 0) {
                final View view = groupViewHolder.txtDate;
                ViewTreeObserver vto2 = view.getViewTreeObserver();
                vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        headViewHeight = view.getMeasuredHeight();
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }

                });
            }

            return convertView;
        }

        public void setViewMeasureHeightListener(OnViewHolderMeasureFinishedListener listener) {
            mListener = listener;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with equal dayInfo get equal ids, which is how the sticky list tells where one
            // day's group ends and the next begins.
            return adapterList.get(position).dayInfo.hashCode();
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_ARRAY.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Placeholder rows become TYPE_EMPTY_TODAY when flagged as today and TYPE_EMPTY
            // otherwise; lesson rows are TYPE_DATA.
            return adapterList.get(position).isEmpty ? (adapterList.get(position).isToday ? TYPE_EMPTY_TODAY : TYPE_EMPTY) : TYPE_DATA;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (type == TYPE_EMPTY) {
                EmptyViewHolder exptyViewHolder = null;
                if (convertView == null) {
                    exptyViewHolder = new EmptyViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_course_table_new_empty, null);
                    convertView.setTag(exptyViewHolder);
                } else {
                    exptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                // The empty row's height is a fixed 45dp rather than a measured value, so it is
                // reported right away on the first bind after a reset.
                if (emptyViewHeight == 0) {
                    emptyViewHeight = DipToPx.dip2px(mContext, 45);
                    if (mListener != null) {
                        mListener.onEmptyViewFinished(emptyViewHeight);
                    }
                }
            } else if (type == TYPE_DATA) {
                DataViewHolder dataViewHolder = null;
                if (convertView == null) {
                    dataViewHolder = new DataViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_course_table_new, null);
                    dataViewHolder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.item_adapter_course_table_new_rl);
                    dataViewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_txt_time);
                    dataViewHolder.txtStatus = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_txt_status);
                    dataViewHolder.txtTotalCourse = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_txt_totalCourse);
                    dataViewHolder.txtCourseType = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_txt_courseType);
                    dataViewHolder.txtCourseName = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_txt_courseName);
                    dataViewHolder.txtTeacherName = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_txt_teacherName);
                    dataViewHolder.imgTeacherAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_course_table_new_img_avatar);
                    dataViewHolder.imgToChat = (ImageView) convertView.findViewById(R.id.item_adapter_course_table_new_img_toChat);
                    dataViewHolder.llBtnContainer = (LinearLayout) convertView.findViewById(R.id.item_adapter_course_table_new_ll_btn_container);
                    convertView.setTag(dataViewHolder);
                } else {
                    dataViewHolder = (DataViewHolder) convertView.getTag();
                }
                // A lesson row's height is only known after layout. A one-shot pre-draw listener
                // reads the container's measured height, reports it, then removes itself.
                // Reporting waits until that first pre-draw.
                if (dataViewHeight == 0) {
                    final View view = dataViewHolder.rlContainer;
                    ViewTreeObserver vto2 = view.getViewTreeObserver();
                    vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            dataViewHeight = view.getMeasuredHeight();
                            if (mListener != null) {
                                mListener.onDataViewFinished(dataViewHeight);
                            }
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }

                    });
                }

                dataViewHolder.txtTime.setText(adapterList.get(position).leftArea.beginTime);
                dataViewHolder.txtStatus.setText(adapterList.get(position).leftArea.progress);

                // progressStatus 1 turns every text grey 400. Status 2 turns time and status
                // orange. Status 3 and any other value share the same default greys.
                switch (adapterList.get(position).leftArea.progressStatus) {
                    case 1:
                        dataViewHolder.txtTime.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtTotalCourse.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtCourseName.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtTeacherName.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        break;
                    case 2:
                        dataViewHolder.txtTime.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                        dataViewHolder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                        dataViewHolder.txtTotalCourse.setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
                        dataViewHolder.txtCourseName.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTeacherName.setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
                        break;
                    case 3:
                        dataViewHolder.txtTime.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTotalCourse.setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
                        dataViewHolder.txtCourseName.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTeacherName.setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
                        break;
                    default:
                        dataViewHolder.txtTime.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTotalCourse.setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
                        dataViewHolder.txtCourseName.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTeacherName.setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
                        break;
                }

                dataViewHolder.txtTotalCourse.setText(adapterList.get(position).leftArea.schedule);
                dataViewHolder.txtCourseType.setText(adapterList.get(position).rightArea.strType);
                dataViewHolder.txtCourseName.setText(adapterList.get(position).rightArea.courseName);
                dataViewHolder.txtTeacherName.setText(adapterList.get(position).rightArea.teacherName);

                // The avatar URL is adjusted for a 33dp square before loading it as a circle, with
                // the placeholder image shown while loading and on failure.
                ImageLoaderCircleUtils.displayImage2Circle(mImageLoader, dataViewHolder.imgTeacherAvatar, ImageUtil.handleImageUrl(adapterList.get(position).rightArea.teacherAvatar, DipToPx.dip2px(mContext, 33), DipToPx.dip2px(mContext, 33)), mOptions);

                // The button row is emptied and rebuilt on each bind because a recycled view may
                // still hold another lesson's buttons. Each button opens its own URL through
                // BJActionUtil. Its text and border use the server colour string, which
                // Color.parseColor must accept or it throws IllegalArgumentException.
                dataViewHolder.llBtnContainer.removeAllViews();
                for (final ButtonModel e : adapterList.get(position).rightArea.buttons) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(DipToPx.dip2px(mContext, 6), 0, DipToPx.dip2px(mContext, 6), 0);
                    TextView txt = new TextView(mContext);
                    txt.setTextSize(13);
                    txt.setText(e.text);
                    // Padding is in raw pixels, while the margins above and the border are
                    // converted from dp.
                    txt.setPadding(12, 6, 12, 6);
                    txt.setTextColor(Color.parseColor(e.color));
                    txt.setBackgroundDrawable(getBackgroudDrawble(e.color));
                    txt.setLayoutParams(lp);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BJActionUtil.sendToTarget(mContext, e.url);
                        }
                    });
                    dataViewHolder.llBtnContainer.addView(txt);
                }
                // The chat and row click listeners are set again on each bind so they capture this
                // row's position; they read the URL from adapterList when clicked.
                dataViewHolder.imgToChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(mContext, adapterList.get(position).rightArea.chatUrl);
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(mContext, adapterList.get(position).rightArea.detailUrl);
                    }
                });
            } else if (type == TYPE_EMPTY_TODAY) {
                EmptyTodayViewHolder emptyTodayViewHolder = null;
                if (convertView == null) {
                    emptyTodayViewHolder = new EmptyTodayViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_course_table_new_empty_today, null);
                    emptyTodayViewHolder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.item_adapter_course_table_new_empty_today_rl);
                    emptyTodayViewHolder.btnLivingHall = (Button) convertView.findViewById(R.id.item_adapter_course_table_new_empty_today_btn_livingHall);
                    emptyTodayViewHolder.btnVideoArea = (Button) convertView.findViewById(R.id.item_adapter_course_table_new_empty_today_btn_videoArea);
                    convertView.setTag(emptyTodayViewHolder);
                } else {
                    emptyTodayViewHolder = (EmptyTodayViewHolder) convertView.getTag();
                }
                // The empty-today row is measured the same way as a lesson row. Its two buttons
                // open the video area and the live hall screens.
                if (emptyTodayViewHeight == 0) {
                    final View view = emptyTodayViewHolder.rlContainer;
                    ViewTreeObserver vto2 = view.getViewTreeObserver();
                    vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            emptyTodayViewHeight = view.getMeasuredHeight();
                            if (mListener != null) {
                                mListener.onTodayEmptyViewFinished(emptyTodayViewHeight);
                            }
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }

                    });
                }

                emptyTodayViewHolder.btnVideoArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeVideoActivity.start(mContext);
                    }
                });
                emptyTodayViewHolder.btnLivingHall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewLiveHallActivity.start(mContext);
                    }
                });
            }
            return convertView;
        }

        /**
         * Builds a white rounded rectangle with 2dp corners and a 1dp stroke in the given colour,
         * used as each lesson button's background.
         */
        private GradientDrawable getBackgroudDrawble(String color) {
            int roundRadius = DipToPx.dip2px(mContext, 2);
            int strokeColor = Color.parseColor(color);
            int fillColor = Color.parseColor("#ffffff");
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(fillColor);
            gd.setStroke(DipToPx.dip2px(mContext, 1), strokeColor);
            gd.setCornerRadius(roundRadius);
            return gd;
        }

        /**
         * Holds a lesson row's child views. It is stored as the row's tag so recycled rows skip
         * findViewById.
         */
        private class DataViewHolder {
            RelativeLayout rlContainer;
            TextView txtTime;
            TextView txtStatus;
            TextView txtTotalCourse;

            TextView txtCourseType;
            TextView txtCourseName;
            TextView txtTeacherName;
            ImageView imgTeacherAvatar;
            ImageView imgToChat;
            LinearLayout llBtnContainer;

        }

        private class EmptyViewHolder {
            TextView txtEmpty;
        }

        private class EmptyTodayViewHolder {
            RelativeLayout rlContainer;
            Button btnLivingHall;
            Button btnVideoArea;
        }

        private class HeadViewHolder {
            TextView txtDate;
        }
    }

    /**
     * Receives the pixel height of the first bound row of each type after a reset. The fragment
     * acts only on the type that matches how Sunday ends the list.
     */
    interface OnViewHolderMeasureFinishedListener {
        void onEmptyViewFinished(int height);

        void onDataViewFinished(int height);

        void onTodayEmptyViewFinished(int height);
    }

    /**
     * Serves the three fixed date pages from fragmentlist, so the count is three. The pages stay
     * the same fragments; only the week each one shows changes through setCurrentWeek.
     */
    class DateFragmentAdapter extends FragmentPagerAdapter {


        public DateFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }
    }
}
