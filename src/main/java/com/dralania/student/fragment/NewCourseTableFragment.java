/*
 * Shows a student's timetable one week at a time, with a three-page date pager above a
 * sticky-header list of that week's lessons grouped by weekday. weekOne, weekTwo and weekThree
 * hold the week numbers of the previous, shown and next pages. Swiping to an outer page shifts all
 * three by one, reloads the middle week through getStudentScheduleData and snaps the pager back to
 * the middle page. handleData flattens the seven daily lists into dataList, records where each day
 * starts in sectionNumList, and feeds MyAdapter and the middle date fragment. Tapping a date
 * scrolls the list to that day, and a header position reported by the list selects its date. A
 * filler footer, sized from the height of the row type that ends the week, pads the bottom of the
 * list.
 */
package com.dralania.student.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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

import com.baijiahulian.hermes.IMConstants;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.LiveHallActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.NewStudentScheduleModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenStatusBarHeight;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTableStickyListHeadersAdapter;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTalbeStickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewCourseTableFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView and returned as this fragment's view.
     */
    View view;
    private ViewPager dateViewPager;
    private StickyListHeadersListView courseListView;
    /**
     * Blank filler view placed below the list. initFooterView creates it once and resizes it for
     * later weeks.
     */
    private View footerView;
    private CourseTalbeStickyListHeadersListView recyclerViewCourse;

    private DateFragmentAdapter adapter;

    private int currentPage = 0;

    /**
     * Snapshot of today set by getCurrentWeek. The weekday uses Calendar constants, so Sunday is 1
     * and Saturday is 7.
     */
    private int currentWeek = 0;
    private int currentWeekDay = 0;
    private int currentYear = 0;

    /**
     * Shown only while a week other than today's week is displayed.
     */
    private Button btnBackToday;

    /**
     * Pages of the date pager for the previous, displayed and next week. Only fragTwo receives
     * schedule state (empty flags, selection and date clicks), because the pager is always
     * returned to the middle page.
     */
    private NewCourseTableDateFragment fragOne;
    private NewCourseTableDateFragment fragTwo;
    private NewCourseTableDateFragment fragThree;

    /**
     * Week-of-year numbers shown by the three pages. They always differ by one and are shifted
     * together, and weekTwo is the week whose schedule is loaded.
     */
    private int weekOne;
    private int weekTwo;
    private int weekThree;

    /**
     * Backing list for DateFragmentAdapter, in pager order: fragOne, fragTwo, fragThree.
     */
    private List<NewCourseTableDateFragment> fragmentlist;

    /**
     * Flattened rows of the loaded week, Monday first. Each day contributes its lessons, or one
     * placeholder row when it has none. After the first load, MyAdapter holds this same list
     * instance.
     */
    private List<NewStudentScheduleModel.NewStudentScheduleDetailModel> dataList;

    private MyAdapter mAdapter;

    /**
     * Row index where each weekday's section starts, from index 0 for Monday to 6 for Sunday. For
     * example, Monday with two lessons and every other day empty gives 0, 2, 3, 4, 5, 6, 7.
     */
    private List<Integer> sectionNumList;

    /**
     * Running row count used while building sectionNumList. Sunday's rows are never added, because
     * no later day needs a start index.
     */
    private int listSize = 0;
    /**
     * Describes Sunday for the footer callbacks. It is -1 when Sunday is empty and is today in the
     * current week, 0 when Sunday is empty otherwise, or else the number of Sunday lessons.
     */
    private int sundayCourseCount = 0;

    /**
     * One flag per weekday, Monday first, true when that day has no lessons; it is handed to
     * fragTwo.
     */
    private List<Boolean> emptyFlagList;

    private String startTime;
    private String endTime;

    /**
     * Setting Monday as the first day changes only the WEEK_OF_YEAR numbering. DAY_OF_WEEK still
     * returns the fixed Calendar constants.
     */
    private void getCurrentWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        currentWeekDay = cal.get(Calendar.DAY_OF_WEEK);
        currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
        currentYear = cal.get(Calendar.YEAR);
    }

    /**
     * Appends the weekday label to each lesson's day_info in place. Rows of the same day then
     * share the text that the header shows and getHeaderId hashes.
     */
    private void addWeekInfoToDayInfo(List<NewStudentScheduleModel.NewStudentScheduleDetailModel> list, String weekInfo) {
        for (NewStudentScheduleModel.NewStudentScheduleDetailModel e : list) {
            e.day_info += weekInfo;
        }
    }

    /**
     * Rebuilds the list state from one week's response. student_schedule_list must hold at least
     * seven days, Monday at index 0 through Sunday at index 6; with fewer, get throws
     * IndexOutOfBoundsException. It then refreshes the adapter, wires the header callback, scrolls
     * to the chosen day and dismisses the progress dialog.
     */
    private void handleData(ResultDataModel model) {
        // The three lists are reused across weeks. dataList must be cleared in place because the
        // adapter holds the same instance.
        if (dataList == null) {
            dataList = new ArrayList<NewStudentScheduleModel.NewStudentScheduleDetailModel>();
        } else {
            dataList.clear();
        }
        if (emptyFlagList == null) {
            emptyFlagList = new ArrayList<Boolean>();
        } else {
            emptyFlagList.clear();
        }
        if (sectionNumList == null) {
            sectionNumList = new ArrayList<Integer>();
            listSize = 0;
        } else {
            sectionNumList.clear();
            listSize = 0;
        }

        // Monday's section always starts at row 0.
        sectionNumList.add(listSize);

        // An empty day still takes one row, its placeholder, so listSize advances by one.
        if (model.student_schedule_list.get(0).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;

            // The last argument marks the placeholder as today's. It is true only when today is
            // Monday and the displayed week is the current week.
            if (currentWeekDay == Calendar.MONDAY && currentWeek == weekTwo) {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(0).date + " 周一", true, true));
            } else {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(0).date + " 周一", true, false));
            }

        } else {
            // A day with lessons adds one row per lesson. Its weekday label is appended before the
            // rows join dataList.
            listSize += model.student_schedule_list.get(0).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(model.student_schedule_list.get(0).schdules, " 周一");
            dataList.addAll(model.student_schedule_list.get(0).schdules);
        }

        // Tuesday's section starts at the row count reached after Monday.
        sectionNumList.add(listSize);


        // Tuesday through Saturday repeat Monday's steps, each with its own list index, weekday
        // label and Calendar constant. Each one appends the start of the next day's section.
        if (model.student_schedule_list.get(1).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;

            if (currentWeekDay == Calendar.TUESDAY && currentWeek == weekTwo) {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(1).date + " 周二", true, true));
            } else {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(1).date + " 周二", true, false));
            }
        } else {
            listSize += model.student_schedule_list.get(1).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(model.student_schedule_list.get(1).schdules, " 周二");
            dataList.addAll(model.student_schedule_list.get(1).schdules);
        }
        sectionNumList.add(listSize);

        if (model.student_schedule_list.get(2).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;

            if (currentWeekDay == Calendar.WEDNESDAY && currentWeek == weekTwo) {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(2).date + " 周三", true, true));
            } else {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(2).date + " 周三", true, false));
            }
        } else {
            listSize += model.student_schedule_list.get(2).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(model.student_schedule_list.get(2).schdules, " 周三");
            dataList.addAll(model.student_schedule_list.get(2).schdules);
        }
        sectionNumList.add(listSize);

        if (model.student_schedule_list.get(3).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;

            if (currentWeekDay == Calendar.THURSDAY && currentWeek == weekTwo) {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(3).date + " 周四", true, true));
            } else {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(3).date + " 周四", true, false));
            }
        } else {
            listSize += model.student_schedule_list.get(3).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(model.student_schedule_list.get(3).schdules, " 周四");
            dataList.addAll(model.student_schedule_list.get(3).schdules);
        }
        sectionNumList.add(listSize);

        if (model.student_schedule_list.get(4).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;

            if (currentWeekDay == Calendar.FRIDAY && currentWeek == weekTwo) {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(4).date + " 周五", true, true));
            } else {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(4).date + " 周五", true, false));
            }
        } else {
            listSize += model.student_schedule_list.get(4).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(model.student_schedule_list.get(4).schdules, " 周五");
            dataList.addAll(model.student_schedule_list.get(4).schdules);
        }
        sectionNumList.add(listSize);

        if (model.student_schedule_list.get(5).schdules.size() == 0) {
            emptyFlagList.add(true);
            listSize++;

            if (currentWeekDay == Calendar.SATURDAY && currentWeek == weekTwo) {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(5).date + " 周六", true, true));
            } else {
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(5).date + " 周六", true, false));
            }
        } else {
            listSize += model.student_schedule_list.get(5).schdules.size();
            emptyFlagList.add(false);
            addWeekInfoToDayInfo(model.student_schedule_list.get(5).schdules, " 周六");
            dataList.addAll(model.student_schedule_list.get(5).schdules);
        }
        sectionNumList.add(listSize);

        // Sunday sets sundayCourseCount for the footer callbacks and leaves listSize alone, since
        // its start is already stored at index 6.
        if (model.student_schedule_list.get(6).schdules.size() == 0) {
            emptyFlagList.add(true);

            if (currentWeekDay == Calendar.SUNDAY && currentWeek == weekTwo) {
                // -1 marks an empty Sunday that is today, so the footer is then sized from the
                // today placeholder row.
                sundayCourseCount = -1;
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(6).date + " 周日", true, true));
            } else {
                sundayCourseCount = 0;
                dataList.add(new NewStudentScheduleModel.NewStudentScheduleDetailModel(model.student_schedule_list.get(6).date + " 周日", true, false));
            }
        } else {
            emptyFlagList.add(false);
            sundayCourseCount = model.student_schedule_list.get(6).schdules.size();
            addWeekInfoToDayInfo(model.student_schedule_list.get(6).schdules, " 周日");
            dataList.addAll(model.student_schedule_list.get(6).schdules);
        }
        // The adapter and its measure listener are created on the first load only. Later weeks
        // clear the cached row heights and swap in the data.
        if (mAdapter == null) {
            // The adapter wraps dataList itself, so later refills of that list are what it shows.
            mAdapter = new MyAdapter(dataList);
            recyclerViewCourse.setAdapter(mAdapter);
            mAdapter.setViewMeasureHeightListener(new OnViewHolderMeasureFinishedListener() {
                @Override
                public void onDataViewFinished(int height) {
                    // Only the row type that actually ends the list sizes the footer. Each
                    // callback fires at most once per loaded week, because the adapter caches each
                    // height once it is nonzero. The footer is therefore sized from the first
                    // measurement of that type, even if that row belongs to another day.
                    if (sundayCourseCount == 0 || sundayCourseCount == -1) {
                        return;
                    }

                    // Data rows end the list only when Sunday has lessons. The footer then fills
                    // the screen below one data row.
                    initFooterView(height);

                    // initFooterView resizes the existing footer, so the footer is attached to the
                    // list only once.
                    if (recyclerViewCourse.getFooterViewsCount() == 0) {
                        recyclerViewCourse.addFooterView(footerView);
                    }
                }

                @Override
                public void onEmptyViewFinished(int height) {
                    // An empty Sunday that is not today ends the list with the plain placeholder,
                    // whose height is the fixed 45dp from getView.
                    if (sundayCourseCount == 0) {
                        initFooterView(height);

                        if (recyclerViewCourse.getFooterViewsCount() == 0) {
                            recyclerViewCourse.addFooterView(footerView);
                        }
                    }
                }

                @Override
                public void onTodayEmptyViewFinished(int height) {
                    // An empty Sunday that is today ends the list with the today placeholder,
                    // measured after layout.
                    if (sundayCourseCount == -1) {
                        initFooterView(height);

                        if (recyclerViewCourse.getFooterViewsCount() == 0) {
                            recyclerViewCourse.addFooterView(footerView);
                        }
                    }
                }
            });
        } else {
            // Zeroing the cached heights makes getView report them again. That resizes the footer
            // for the new week's last row type.
            mAdapter.dataViewHeight = 0;
            mAdapter.emptyViewHeight = 0;
            mAdapter.emptyTodayViewHeight = 0;
            mAdapter.changeData(dataList);
        }
        // fragTwo receives the per-day empty flags in Monday-first order.
        fragTwo.setEmptyFlagList(emptyFlagList);

        // Replaced on every load. It maps a header row position to the weekday whose range in
        // sectionNumList contains it, then selects that day in fragTwo. With starts 0, 2, 3, 4, 5,
        // 6, 7, position 2 lies in [2, 3) and selects Tuesday (index 1), and any position from 7
        // selects Sunday.
        recyclerViewCourse.setOnHeaderClickListener(new CourseTalbeStickyListHeadersListView.OnHeaderHangOnListener() {
            @Override
            public void getHangOnPosition(int headerPosition) {
                if (sectionNumList.get(0) <= headerPosition && headerPosition < sectionNumList.get(1)) {
                    fragTwo.setSelectPosition(0);
                } else if (sectionNumList.get(1) <= headerPosition && headerPosition < sectionNumList.get(2)) {
                    fragTwo.setSelectPosition(1);
                } else if (sectionNumList.get(2) <= headerPosition && headerPosition < sectionNumList.get(3)) {
                    fragTwo.setSelectPosition(2);
                } else if (sectionNumList.get(3) <= headerPosition && headerPosition < sectionNumList.get(4)) {
                    fragTwo.setSelectPosition(3);
                } else if (sectionNumList.get(4) <= headerPosition && headerPosition < sectionNumList.get(5)) {
                    fragTwo.setSelectPosition(4);
                } else if (sectionNumList.get(5) <= headerPosition && headerPosition < sectionNumList.get(6)) {
                    fragTwo.setSelectPosition(5);
                } else if (sectionNumList.get(6) <= headerPosition) {
                    fragTwo.setSelectPosition(6);
                }
            }
        });

        if (sectionNumList != null) {
            // First scrolls to the day fragTwo has selected, or to Monday when fragTwo reports -1.
            int selectPosition = fragTwo.getSelectPosition();
            if (selectPosition == -1) {
                selectPosition = 0;
            }
            recyclerViewCourse.setSelection(sectionNumList.get(selectPosition));
        }
        // In the current week, today's section overrides that choice. Calendar numbers Sunday 1
        // and Monday 2, so Sunday maps to index 6 and Monday to index 0.
        if (currentWeek == weekTwo) {

            switch (currentWeekDay) {
                case Calendar.SUNDAY:
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(6));
                    }
                    break;
                case Calendar.MONDAY:
                    if (sectionNumList != null) {
                        recyclerViewCourse.setSelection(sectionNumList.get(0));
                    }
                    break;
                case Calendar.TUESDAY:
                    if (sectionNumList != null)
                        recyclerViewCourse.setSelection(sectionNumList.get(1));
                    break;
                case Calendar.WEDNESDAY:
                    if (sectionNumList != null)
                        recyclerViewCourse.setSelection(sectionNumList.get(2));
                    break;
                case Calendar.THURSDAY:
                    if (sectionNumList != null)
                        recyclerViewCourse.setSelection(sectionNumList.get(3));
                    break;
                case Calendar.FRIDAY:
                    if (sectionNumList != null)
                        recyclerViewCourse.setSelection(sectionNumList.get(4));
                    break;
                case Calendar.SATURDAY:
                    if (sectionNumList != null)
                        recyclerViewCourse.setSelection(sectionNumList.get(5));
                    break;
                default:
                    break;

            }
        }
        // On success, the dialog shown by getStudentScheduleData is dismissed only after the list
        // is rebuilt.
        dismissProgressDialog();

    }

    /**
     * 获取课程表数据
     */
    private void getStudentScheduleData(String startTime, String endTime) {
        // The progress dialog stays up until handleData or onFailed dismisses it.
        showProgressDialog();
        // Requests lessons between two yyyy-MM-dd dates using the stored user's auth value. Every
        // successful response goes to handleData, which replaces the whole list state.
        CourseTimeTableApi
                .getStudentSchedule2(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                        startTime, endTime, new ApiListener() {
                            @Override
                            public void onSuccess(Object object, String msg) {
                                // The callback object is cast to ResultModel, whose result field
                                // carries the week's seven days.
                                ResultModel result = (ResultModel) object;
                                handleData(result.result);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                dismissProgressDialog();
                                showToast(msg);
                            }
                        });
    }

    /**
     * 初始化底部填充view
     *
     * @param headerViewHeight 呈现view的高度
     */
    private void initFooterView(int headerViewHeight) {
        //空白区域底部填充
        Point point = new Point();
        // Footer height is the display height minus the given row height, minus 140dp, minus the
        // status bar. For example, a 1920px display, a 300px row, 140dp as about 420px at density
        // 3 and a 75px status bar leave about 1125px.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int height = point.y - headerViewHeight - DipToPx.dip2px(getActivity(), 140) - ScreenStatusBarHeight.getStatusHeight(getActivity());

        // Clamped so that a row taller than the remaining space gives a zero-height footer, not a
        // negative height.
        if (height < 0) {
            height = 0;
        }

        // An existing footer keeps its view and only its layout height changes. A new one gets
        // AbsListView.LayoutParams because it becomes a list child.
        if (footerView != null) {
            footerView.getLayoutParams().height = height;
        } else {
            footerView = new View(getActivity());
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            footerView.setBackgroundColor(getResources().getColor(R.color.gray_100_n));
        }
    }

    /**
     * 返回至今天
     */
    private void backToday() {
        // Hidden because the pager is about to show today's week again.
        btnBackToday.setVisibility(View.GONE);
        // Reads today again, so a date change since the view was created is picked up.
        getCurrentWeek();

        weekOne = currentWeek - 1;
        weekTwo = currentWeek;
        weekThree = currentWeek + 1;

        // Each page is told its new week before updateData reloads the middle week.
        fragOne.setCurrentWeek(weekOne);
        fragTwo.setCurrentWeek(weekTwo);
        fragThree.setCurrentWeek(weekThree);
        updateData();
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // Loads the middle week's Monday-to-Sunday range and snaps the pager to the middle page
        // without animation.
        getStudentScheduleData(getFirstStartTime(weekTwo), getFirstEndTime(weekTwo));
        dateViewPager.setCurrentItem(1, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent container, so no root layout parameters are taken from one.
        view = inflater.inflate(R.layout.fragment_course_table_new, null);

        dateViewPager = (ViewPager) view.findViewById(R.id.fragment_course_table_new_date_viewpager);
        recyclerViewCourse = (CourseTalbeStickyListHeadersListView) view.findViewById(R.id.fragment_course_table_new_course);
        btnBackToday = (Button) view.findViewById(R.id.fragment_course_table_new_btn_backToday);

        // When the stored guide flag is set, posts the guide-visible event on the default
        // EventBus.
        if(AppCacheHolder.getAppCacheHolder(getActivity()).readNewCourseTalbeGuideFlag()){
            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COURSE_TABLE_FIRST_GUIDE_VISIBLE));
        }

        // The three pages start at the previous, current and next week.
        getCurrentWeek();

        weekOne = currentWeek - 1;
        weekTwo = currentWeek;
        weekThree = currentWeek + 1;

        // Every page also receives today's year, week and weekday.
        fragOne = NewCourseTableDateFragment.getInstance(weekOne, currentYear, currentWeek, currentWeekDay);
        fragTwo = NewCourseTableDateFragment.getInstance(weekTwo, currentYear, currentWeek, currentWeekDay);
        fragThree = NewCourseTableDateFragment.getInstance(weekThree, currentYear, currentWeek, currentWeekDay);
        // Tapping a date scrolls the list to that day's section start. The position indexes
        // sectionNumList, with Monday as 0.
        fragTwo.setOnDateViewClickListener(new NewCourseTableDateFragment.OnDateViewClickListener() {
            @Override
            public void onClickListener(int position) {
                if (sectionNumList != null) {
                    recyclerViewCourse.setSelection(sectionNumList.get(position));
                }
            }
        });

        fragmentlist = new ArrayList<NewCourseTableDateFragment>();
        fragmentlist.add(fragOne);
        fragmentlist.add(fragTwo);
        fragmentlist.add(fragThree);

        // With three pages and the middle one shown, a limit of one keeps both neighbours created.
        dateViewPager.setOffscreenPageLimit(1);
        // The date pages are held by this fragment's child manager. Pages left there by an earlier
        // view are removed, so the pager shows fragOne, fragTwo and fragThree.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
        }
        adapter = new DateFragmentAdapter(getChildFragmentManager());
        dateViewPager.setAdapter(adapter);
        // The middle page is the displayed week; pages 0 and 2 serve as swipe targets.
        dateViewPager.setCurrentItem(1);

        dateViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            // Work is done only when a swipe settles, so the snap back to page 1 happens after the
            // scroll has finished.
            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Settling on page 1 changes nothing.
                        if (dateViewPager.getCurrentItem() != 1) {

                            // Landing on page 0 moves every page one week back, and landing on
                            // page 2 moves them one week forward. For example, weeks 19, 20, 21
                            // with a swipe to page 2 become 20, 21, 22, and week 21 is then
                            // loaded.
                            if (dateViewPager.getCurrentItem() == 0) {
                                weekOne--;
                                weekTwo--;
                                weekThree--;
                            }

                            if (dateViewPager.getCurrentItem() == 2) {
                                weekOne++;
                                weekTwo++;
                                weekThree++;
                            }

                            fragOne.setCurrentWeek(weekOne);
                            fragTwo.setCurrentWeek(weekTwo);
                            fragThree.setCurrentWeek(weekThree);

                            // The new middle week is loaded, then the pager jumps back to page 1
                            // without animation. The pages now show the shifted weeks, so swiping
                            // can continue in either direction.
                            getStudentScheduleData(getFirstStartTime(weekTwo), getFirstEndTime(weekTwo));
                            dateViewPager.setCurrentItem(1, false);

                            // The back-to-today button shows only while a week other than today's
                            // is displayed.
                            if (weekTwo == currentWeek) {
                                btnBackToday.setVisibility(View.GONE);
                            } else {
                                btnBackToday.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The first load uses currentWeek, which equals weekTwo at this point.
        getStudentScheduleData(getFirstStartTime(currentWeek), getFirstEndTime(currentWeek));

        btnBackToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToday();
            }
        });

        return view;
    }

    /**
     * 获取第n周周一
     */
    private String getFirstStartTime(int n) {
        // Starts from now. Setting DAY_OF_WEEK to Monday moves to the Monday of the current week,
        // then the week difference is added. With today in week 20, n = 18 gives the Monday two
        // weeks back.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // The first day of the week is set to Monday before WEEK_OF_YEAR, so week n runs Monday to
        // Sunday. This matches the numbering in getCurrentWeek. Week n is counted from today's
        // week, so week numbers outside the year's range roll into the neighbouring year.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.WEEK_OF_YEAR, n - cal.get(Calendar.WEEK_OF_YEAR));
        Date date = cal.getTime();
        // Formatted as yyyy-MM-dd for the schedule request.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 获取第n周周日（第n+1周周一的前一天）
     */
    private String getFirstEndTime(int n) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Takes the Monday of week n + 1 and steps back one day, giving week n's Sunday. With
        // today in week 20 and n = 20, it moves to next Monday and then back to this Sunday.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.WEEK_OF_YEAR, n + 1 - cal.get(Calendar.WEEK_OF_YEAR));
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date date = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * List adapter for the flattened week. Three row types share one ListView, headers come from
     * each row's day_info, and the first height of each row type is reported to the listener that
     * sizes the footer.
     */
    class MyAdapter extends BaseAdapter implements CourseTableStickyListHeadersAdapter {
        /**
         * These values double as view type ids, so they must stay within 0 to getViewTypeCount() -
         * 1 as ListView requires.
         */
        private final int TYPE_EMPTY_TODAY = 2;
        private final int TYPE_EMPTY = 1;
        private final int TYPE_DATA = 0;

        /**
         * Its length is the view type count, 3.
         */
        private int[] TYPE_ARRAY = new int[]{TYPE_DATA, TYPE_EMPTY, TYPE_EMPTY_TODAY};


        List<NewStudentScheduleModel.NewStudentScheduleDetailModel> adapterList;

        private OnViewHolderMeasureFinishedListener mListener;

        ImageLoader mImageLoader;
        DisplayImageOptions mOptions;

        /**
         * Cached heights in pixels; zero means a type has not been reported yet for the current
         * week. handleData zeroes the three row heights before swapping data.
         */
        public int dataViewHeight;
        public int headViewHeight;
        public int emptyViewHeight;
        public int emptyTodayViewHeight;

        /**
         * Avatars are cached in memory and on disk, and the no-photo drawable shows while loading
         * or after a failure.
         */
        public MyAdapter(List<NewStudentScheduleModel.NewStudentScheduleDetailModel> list) {
            super();
            mImageLoader = ImageLoader.getInstance();
            adapterList = list;
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnLoading(R.drawable.ic_nophoto)
                    .showImageOnFail(R.drawable.ic_nophoto)
                    .build();
        }

        /**
         * Replaces the row list and redraws. Callers reset the cached heights when measuring must
         * run again.
         */
        public void changeData(List<NewStudentScheduleModel.NewStudentScheduleDetailModel> list) {
            adapterList = list;
            notifyDataSetChanged();
        }

        /**
         * Shows a row's day_info as its header. A one-shot pre-draw listener records the header's
         * measured height, then removes itself.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_adapter_course_table_new_course_section, null);
                groupViewHolder.txtDate = (TextView) convertView.findViewById(R.id.item_adapter_course_table_new_course_section_txt_date);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            groupViewHolder.txtDate.setText(adapterList.get(position).day_info);

            if (headViewHeight == 0) {
                final View view = groupViewHolder.txtDate;
                ViewTreeObserver vto = view.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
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
            // Rows with equal day_info text get the same id and so share one sticky header. The
            // weekday label appended in handleData gives each day its own text.
            return adapterList.get(position).day_info.hashCode();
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

        /**
         * With three types, ListView only hands back convertViews of the type being bound, which
         * keeps the holder casts in getView valid.
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_ARRAY.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Empty rows split on isToday: empty and today gives TYPE_EMPTY_TODAY, empty otherwise
            // gives TYPE_EMPTY, and rows with lessons give TYPE_DATA.
            return adapterList.get(position).isEmpty ? adapterList.get(position).isToday ? TYPE_EMPTY_TODAY : TYPE_EMPTY : TYPE_DATA;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each branch inflates its layout only when no recycled view is given, and keeps the
            // looked-up views in a holder tag.
            final int type = getItemViewType(position);
            if (type == TYPE_EMPTY) {
                EmptyViewHolder exptyViewHolder;
                if (convertView == null) {
                    exptyViewHolder = new EmptyViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_adapter_course_table_new_empty, null);

                    convertView.setTag(exptyViewHolder);
                } else {
                    exptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                // The empty row's height is a fixed 45dp rather than measured, and the callback
                // fires right here while binding.
                if (emptyViewHeight == 0) {
                    emptyViewHeight = DipToPx.dip2px(getActivity(), 45);

                    if (mListener != null)
                        mListener.onEmptyViewFinished(emptyViewHeight);
                }

            } else if (type == TYPE_DATA) {
                DataViewHolder dataViewHolder;
                if (convertView == null) {
                    dataViewHolder = new DataViewHolder();

                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_adapter_course_table_new, null);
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
                // The data row height is read in a one-shot pre-draw listener, after layout has
                // sized the container. The listener removes itself after reporting.
                if (dataViewHeight == 0) {
                    ViewTreeObserver vto = dataViewHolder.rlContainer.getViewTreeObserver();
                    final View view = dataViewHolder.rlContainer;
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            dataViewHeight = view.getMeasuredHeight();

                            if (mListener != null)
                                mListener.onDataViewFinished(dataViewHeight);
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
                }
                dataViewHolder.txtTime.setText(adapterList.get(position).class_start_time);
                dataViewHolder.txtStatus.setText(adapterList.get(position).tips);

                // Colors follow lesson_status: 1 greys every text, 2 shows time and status in
                // orange, and 3 or any other value uses the default greys. They are set on every
                // bind because recycled views keep the colors of their previous row.
                switch (adapterList.get(position).lesson_status) {
                    case 1:
                        dataViewHolder.txtTime.setTextColor(getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtTotalCourse.setTextColor(getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtCourseName.setTextColor(getResources().getColor(R.color.gray_400_n));
                        dataViewHolder.txtTeacherName.setTextColor(getResources().getColor(R.color.gray_400_n));
                        break;
                    case 2:
                        dataViewHolder.txtTime.setTextColor(getResources().getColor(R.color.orange_n));
                        dataViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.orange_n));
                        dataViewHolder.txtTotalCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
                        dataViewHolder.txtCourseName.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTeacherName.setTextColor(getResources().getColor(R.color.gray_500_n));

                        break;
                    case 3:
                        dataViewHolder.txtTime.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTotalCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
                        dataViewHolder.txtCourseName.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTeacherName.setTextColor(getResources().getColor(R.color.gray_500_n));
                        break;
                    default:
                        dataViewHolder.txtTime.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTotalCourse.setTextColor(getResources().getColor(R.color.gray_500_n));
                        dataViewHolder.txtCourseName.setTextColor(getResources().getColor(R.color.gray_600_n));
                        dataViewHolder.txtTeacherName.setTextColor(getResources().getColor(R.color.gray_500_n));
                        break;
                }
                dataViewHolder.txtTotalCourse.setText(adapterList.get(position).schedule_progress);
                dataViewHolder.txtCourseType.setText(adapterList.get(position).course_type_tag);
                dataViewHolder.txtCourseName.setText(adapterList.get(position).course_name);
                dataViewHolder.txtTeacherName.setText(adapterList.get(position).user.name);
                // The avatar URL is requested at 33dp square, then drawn as a circle.
                String avatarUrl = ImageUtil.handleImageUrl(adapterList.get(position).user.avatar_url, DipToPx.dip2px(getActivity(), 33), DipToPx.dip2px(getActivity(), 33));
                displayImage2Circle(dataViewHolder.imgTeacherAvatar, avatarUrl, mOptions);

                // Buttons are rebuilt on every bind, since a recycled row may still hold another
                // lesson's buttons.
                dataViewHolder.llBtnContainer.removeAllViews();
                for (final NewStudentScheduleModel.NewStudentScheduleDetailModel.ButtonModel e : adapterList.get(position).buttons) {
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(DipToPx.dip2px(getActivity(), 6), 0, DipToPx.dip2px(getActivity(), 6), 0);

                    TextView txt = new TextView(getActivity());
                    txt.setTextSize(13);
                    txt.setText(e.text);
                    txt.setPadding(12, 6, 12, 6);
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so each button color must be valid. The same color tints the text and
                    // the outline.
                    txt.setTextColor(Color.parseColor(e.color));
                    txt.setBackgroundDrawable(getBackgroudDrawble(e.color));
                    txt.setLayoutParams(lp);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each button sends its own url through BJActionUtil.
                            BJActionUtil.sendToTarget(getActivity(), e.url);
                        }
                    });
                    dataViewHolder.llBtnContainer.addView(txt);
                }

                // Listeners are reassigned on every bind so that they capture this row's position.
                dataViewHolder.imgToChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent chatIntent = new Intent(getActivity(), NewChatActivity.class);
                        // Opens a chat with the lesson's user, passing the user number as a long
                        // ID and the teacher role.
                        chatIntent.putExtra("USER_ID", Long.valueOf(adapterList.get(position).user.number));
                        chatIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER);
                        startActivity(chatIntent);
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap elsewhere on the row sends the lesson's detail_url through
                        // BJActionUtil.
                        BJActionUtil.sendToTarget(getActivity(), adapterList.get(position).detail_url);
                    }
                });
            } else if (type == TYPE_EMPTY_TODAY) {
                EmptyTodayViewHolder emptyTodayViewHolder;
                if (convertView == null) {
                    emptyTodayViewHolder = new EmptyTodayViewHolder();

                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_adapter_course_table_new_empty_today, null);
                    emptyTodayViewHolder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.item_adapter_course_table_new_empty_today_rl);
                    emptyTodayViewHolder.btnLivingHall = (Button) convertView.findViewById(R.id.item_adapter_course_table_new_empty_today_btn_livingHall);
                    emptyTodayViewHolder.btnVideoArea = (Button) convertView.findViewById(R.id.item_adapter_course_table_new_empty_today_btn_videoArea);

                    convertView.setTag(emptyTodayViewHolder);
                } else {
                    emptyTodayViewHolder = (EmptyTodayViewHolder) convertView.getTag();
                }
                // Measured the same way as data rows and reported through
                // onTodayEmptyViewFinished.
                if (emptyTodayViewHeight == 0) {
                    ViewTreeObserver vto = emptyTodayViewHolder.rlContainer.getViewTreeObserver();
                    final View view = emptyTodayViewHolder.rlContainer;
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            emptyTodayViewHeight = view.getMeasuredHeight();

                            if (mListener != null)
                                mListener.onTodayEmptyViewFinished(emptyTodayViewHeight);
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
                }
                // The today placeholder offers two shortcuts: the video area and the live hall.
                emptyTodayViewHolder.btnVideoArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeVideoActivity.start(getActivity());
                    }
                });
                emptyTodayViewHolder.btnLivingHall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveHallActivity.start(getActivity());
                    }
                });
            }
            return convertView;
        }

        /**
         * One loading listener is shared by all avatar loads and is created on first use.
         */
        private SimpleImageLoadingListener listener;

        private <T extends ImageView> void displayImage2Circle(T container, String url,
                                                               DisplayImageOptions options) {
            if (null == listener) {
                // After a load completes, the image view is given a circular copy of the loaded
                // bitmap.
                listener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ((ImageView) view)
                                .setImageBitmap(getRoundedCornerBitmap(loadedImage));
                    }
                };
            }
            mImageLoader.displayImage(url, container, options, listener);
        }

        /**
         * Crops the centred square of the bitmap to a circle, on a transparent ARGB_8888 bitmap of
         * the input's size. For 100x60, the square is 60px at x 20, y 0, drawn as a rounded rect
         * with radius 30.
         */
        private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            final Bitmap outputBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(outputBitmap);
            final int color = 0xff424242;
            final Paint paint = new Paint();

            int minSize = width > height ? height : width;
            final int x = (width - minSize) / 2;
            final int y = (height - minSize) / 2;

            final Rect rect = new Rect(x, y, x + minSize, y + minSize);
            final RectF rectF = new RectF(rect);
            // Integer division happens before the float conversion, so an odd side such as 61
            // gives a radius of 30.
            final float roundPx = minSize / 2;

            paint.setAntiAlias(true);
            // Clearing to transparent, drawing the opaque mask and then drawing the bitmap with
            // SRC_IN keeps bitmap pixels only where the circle was drawn.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return outputBitmap;

        }

        /**
         * Background for the action buttons: a white fill, a 1dp outline in the given color and
         * 2dp corners.
         */
        private GradientDrawable getBackgroudDrawble(String solidColor) {
            int roundRadius = DipToPx.dip2px(getActivity(), 2); // 圆角半径
            int strokeColor = Color.parseColor(solidColor);//边框颜色
            int fillColor = Color.parseColor("#ffffff");//内部填充颜色
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(fillColor);
            gd.setStroke(DipToPx.dip2px(getActivity(), 1), strokeColor);
            gd.setCornerRadius(roundRadius);
            return gd;
        }

        /**
         * View holders stored in each row's tag, one per row type plus one for headers.
         */
        private class GroupViewHolder {
            TextView txtDate;
        }

        private class DataViewHolder {
            RelativeLayout rlContainer; //刷新item高度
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
            RelativeLayout rlContainer;//刷新item高度
            Button btnLivingHall;
            Button btnVideoArea;
        }

    }


    /**
     * Serves the three date pages from fragmentlist. FragmentPagerAdapter calls getItem only when
     * its manager has no fragment under that position's tag, and it detaches, not destroys, pages
     * that leave the offscreen range.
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

    /**
     * Each method is called at most once per loaded week, with the first measured or fixed height of
     * that row type, in pixels.
     */
    interface OnViewHolderMeasureFinishedListener {
        void onEmptyViewFinished(int emptyViewHeight);

        void onDataViewFinished(int emptyViewHeight);

        void onTodayEmptyViewFinished(int emptyViewHeight);
    }
}
