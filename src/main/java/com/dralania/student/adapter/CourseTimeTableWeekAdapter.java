/*
 * Renders a fixed run of 21 day cells for a course timetable, each showing a month/day label, a
 * weekday label, separator lines, and three lesson slots read from the day's morning, afternoon
 * and night arrays. The constructor copies the caller's day list and captures today's date once.
 * getView then builds or recycles a cell and splits the parent's height evenly across each run of
 * seven positions. It marks the cell whose month and day match today and hands the cell to
 * setData, setData1 and setData2 in turn. Those three methods share the scratch fields lessonList,
 * colorYellow, colorBlue and colorGray, and each resets them before use. changeList appends days
 * and clearList empties them, and both trigger a redraw.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.DayCourseModel;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.util.DipToPx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The cell count does not depend on the data; position % 7 alone picks the day label, the row
 * height share and which separators show, so positions 0, 7 and 14 are all drawn as the first day
 * of a run.
 */
public class CourseTimeTableWeekAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the days. When it is non-empty, getView indexes it directly by
     * position, so it needs an entry for every position it is asked to draw.
     */
    private List<DayCourseModel> list;
    /**
     * Today's date parts, split from currentDate. Only month and day take part in matching a cell
     * to today.
     */
    private String sys_year, sys_month, sys_day;
    /**
     * Today's date as yyyy-MM-dd. It is taken once in the constructor and never refreshed, so the
     * highlighted day stays fixed for the adapter's lifetime.
     */
    private String currentDate;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int width;

    /**
     * Scratch reference to the slot array currently being bound. setData, setData1 and setData2
     * each overwrite it before reading, so afterwards it holds whichever slot was bound last.
     */
    private LessonInfoModel[] lessonList;
    /**
     * Summary flags for a slot holding several lessons. Each binding method clears all three
     * first, so one slot's mix never leaks into the next slot or the next cell.
     */
    private boolean colorYellow, colorBlue;
    private boolean colorGray = false;

    private String[] dayNumbers = new String[7];
    /**
     * Seven day labels indexed by position % 7. For example, position 9 takes index 2.
     */
    private String[] weekarray = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

    /**
     * Copies the given list into a new ArrayList instead of keeping the caller's reference, so
     * later edits to the caller's list do not reach the adapter. ArrayList.addAll rejects a null
     * list with a NullPointerException.
     */
    public CourseTimeTableWeekAdapter(Context context, List<DayCourseModel> list, DisplayImageOptions options, ImageLoader imageLoader) {
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list.addAll(list);

        this.options = options;
        this.imageLoader = imageLoader;


        // Formats the current date with the default locale and time zone, then splits it on '-'.
        // Month and day keep their leading zeros, so matching in getView works only if the model
        // dates are zero-padded the same way.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date);

        sys_year = currentDate.split("-")[0];
        sys_month = currentDate.split("-")[1];
        sys_day = currentDate.split("-")[2];
    }

    /**
     * Appends instead of replacing: the new days go after the ones already held. To get a fresh
     * set, a caller must call clearList first. A null argument is ignored and triggers no refresh.
     */
    public void changeList(List<DayCourseModel> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * After this, getView still draws every cell, but it only hides the three slots of each one
     * and leaves the labels as they were last bound.
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed at three runs of seven, whatever the list holds.
        return 7 * 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a day model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scales by densityDpi / 160 and adds 0.5 before truncating, which rounds positive results to
     * the nearest pixel. For example, 10 dip at densityDpi 480 gives 3.0 * 10 + 0.5 = 30.5, which
     * truncates to 30 px.
     */
    public static int dip2px(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.densityDpi / 160f * dipValue + 0.5f);
    }

    /**
     * Inverse of dip2px, rounded the same way. For example, 45 px at densityDpi 320 gives 160 * 45
     * / 320 + 0.5 = 23.0, so 23 dp.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (160 * pxValue / scale + 0.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up and sized only when nothing is recycled. A recycled view keeps the
        // height computed when it was first inflated, even if the parent's height has changed
        // since.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params are set explicitly below.
            convertView = inflater.inflate(R.layout.item_calendar_week_gv, null);
            int pxheight = 0;
            // Spreads the parent's height over seven rows, with the remainder going one pixel each
            // to the first rows. For example, a 703 px parent gives 703 / 7 = 100 with remainder
            // 3, so rows 0, 1 and 2 get 101 px and rows 3 to 6 get 100 px, summing to exactly 703.
            int n = parent.getHeight() % 7;
            if (position % 7 < n) {
                 pxheight = parent.getHeight() / 7 + 1;
            } else {
                pxheight = parent.getHeight() / 7;
            }
            // The height is applied in pixels as computed above.
            int height = pxheight;
            // Each cell spans the parent's full width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), height));

            holder.topall = convertView.findViewById(R.id.item_calendar_week_top_all);
            holder.bottomleft = convertView.findViewById(R.id.item_calendar_week_bottom_left);
            holder.bottomright = convertView.findViewById(R.id.item_calendar_week_bottom_right);

            holder.courseTime = (TextView) convertView.findViewById(R.id.item_calendar_week_coursetime_new0);
            holder.courseStatus = (TextView) convertView.findViewById(R.id.item_calendar_week_coursestatus_new0);
            holder.schedulell = (LinearLayout) convertView.findViewById(R.id.item_calendar_week_ll_new);
            holder.schedulerl = (LinearLayout) convertView.findViewById(R.id.item_calendar_schedule_rl_new0);
            holder.iv_Course = (ImageView) convertView.findViewById(R.id.item_calendar_week_course_iv_new0);
            holder.courseTime1 = (TextView) convertView.findViewById(R.id.item_calendar_week_coursetime_new1);
            holder.courseStatus1 = (TextView) convertView.findViewById(R.id.item_calendar_week_coursestatus_new1);
            holder.schedulerl1 = (LinearLayout) convertView.findViewById(R.id.item_calendar_schedule_rl_new1);
            holder.iv_Course1 = (ImageView) convertView.findViewById(R.id.item_calendar_week_course_iv_new1);
            holder.courseTime2 = (TextView) convertView.findViewById(R.id.item_calendar_week_coursetime_new2);
            holder.courseStatus2 = (TextView) convertView.findViewById(R.id.item_calendar_week_coursestatus_new2);
            holder.schedulerl2 = (LinearLayout) convertView.findViewById(R.id.item_calendar_schedule_rl_new2);
            holder.iv_Course2 = (ImageView) convertView.findViewById(R.id.item_calendar_week_course_iv_new2);

            holder.btn0 = (RelativeLayout)convertView.findViewById(R.id.item_calendar_schedule_rl_btn0);
            holder.btn1 = (RelativeLayout)convertView.findViewById(R.id.item_calendar_schedule_rl_btn1);
            holder.btn2 = (RelativeLayout)convertView.findViewById(R.id.item_calendar_schedule_rl_btn2);

            holder.itemweekrl = (RelativeLayout) convertView.findViewById(R.id.item_calendar_week_gv_rl_new);
            holder.tvCalendar = (TextView) convertView.findViewById(R.id.tv_calendar_new);
            holder.tvWeekday = (TextView) convertView.findViewById(R.id.tv_weekday_new);
            holder.right = convertView.findViewById(R.id.item_calendar_tv_right_new);
            holder.rlcalendar = (RelativeLayout) convertView.findViewById(R.id.rlcalendar_new);

            // The holder travels with the view as its tag, so the else branch can recover the
            // cached lookups when the view is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With data, the cell is labelled and decorated from the day at this position and then its
        // slots are filled. With no data, only the slots are hidden.
        if (list.size() > 0){
            // Default separator state: top and lower-left hidden, lower-right shown. The today
            // check and the run-edge checks below may override it.
            holder.topall.setVisibility(View.INVISIBLE);
            holder.bottomleft.setVisibility(View.INVISIBLE);
            holder.bottomright.setVisibility(View.VISIBLE);
            holder.tvWeekday.setText(weekarray[position%7]);

            // The model date must have at least three '-' separated parts. Its second and third
            // parts become the label, so a yyyy-MM-dd value is shown as MM/dd.
            String[] wday = (list.get(position).date).split("-");
            String day = wday[1] + "/" +wday[2];
            holder.tvCalendar.setText(day);

            // Today is matched on month/day text alone, so the year plays no part: the same month
            // and day in a different year also counts as today.
            String cday = sys_month + "/" + sys_day;
            // Today's cell shows all three separators, white backgrounds, a fixed label in place
            // of the weekday name, and white text on the circle_message background. Its right-hand
            // view is hidden.
            if(day.equals(cday)){
                holder.topall.setVisibility(View.VISIBLE);
                holder.bottomleft.setVisibility(View.VISIBLE);
                holder.bottomright.setVisibility(View.VISIBLE);

                holder.itemweekrl.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.schedulell.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tvWeekday.setText("今天");
                // The selected state is set here and cleared in the other branch, so a recycled
                // cell never carries it to another day.
                holder.tvCalendar.setSelected(true);

                holder.tvWeekday.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvCalendar.setTextColor(context.getResources().getColor(R.color.white));
                holder.right.setVisibility(View.INVISIBLE);

                holder.rlcalendar.setBackgroundResource(R.drawable.circle_message);

            }else{
                // Resets every attribute the today branch changes, because a recycled view may
                // have last shown today.
                holder.topall.setVisibility(View.INVISIBLE);
                holder.bottomleft.setVisibility(View.INVISIBLE);
                holder.bottomright.setVisibility(View.VISIBLE);

                holder.itemweekrl.setBackgroundColor(context.getResources().getColor(R.color.calendarweektop));
                holder.schedulell.setBackgroundColor(context.getResources().getColor(R.color.backColor_index_category));
                holder.tvWeekday.setText(weekarray[(position) % 7]);
                holder.tvCalendar.setText(day);

                holder.tvWeekday.setTextColor(context.getResources().getColor(R.color.middle_black));
                holder.tvCalendar.setTextColor(context.getResources().getColor(R.color.calendarweekleft));
                holder.right.setVisibility(View.VISIBLE);
                holder.tvCalendar.setSelected(false);
                holder.rlcalendar.setBackgroundColor(Color.TRANSPARENT);

            }
            // The last position of each run of seven (6, 13, 20) also shows the lower-left
            // separator. This must come after the branch above, or that branch would hide it
            // again.
            if(position%7 == 6){
                holder.bottomleft.setVisibility(View.VISIBLE);
                holder.bottomright.setVisibility(View.VISIBLE);

            }
            // The first position of each run (0, 7, 14) always shows the top separator.
            if(position%7 == 0){
                holder.topall.setVisibility(View.VISIBLE);
            }
            // The three slots are bound one after another. Each call resets the shared flags and
            // lessonList itself, so the order of these calls does not change the result.
            setData(holder,position);
            setData1(holder,position);
            setData2(holder,position);
        }else{
            // Only the slot containers are hidden here. The date labels, colors and separators of
            // a recycled view stay as they were last set.
            holder.schedulerl.setVisibility(View.INVISIBLE);
            holder.schedulerl1.setVisibility(View.INVISIBLE);
            holder.schedulerl2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Binds the night array into the schedulerl2, courseTime2, courseStatus2 and iv_Course2 views,
     * using the same rules as setData1 and setData.
     */
    private void setData2(ViewHolder holder, int position) {
        colorYellow = false;
        colorBlue = false;
        colorGray = false;
        // The night array must be non-null; an empty one simply hides the slot.
        lessonList = list.get(position).night;
        if (lessonList.length == 0) {
            holder.schedulerl2.setVisibility(View.INVISIBLE);
        } else if (lessonList.length == 1) {
            // A single lesson shows the time block and removes the icon from layout, undoing the
            // multi-lesson state a recycled view may carry.
            holder.schedulerl2.setVisibility(View.VISIBLE);
            holder.courseTime2.setVisibility(View.VISIBLE);
            holder.iv_Course2.setVisibility(View.GONE);
            // An is_class value other than 0 or 1 sets no time text, so the view keeps whatever it
            // showed before.
            if(lessonList[0].is_class == 0){
                // start_time must contain a space followed by a time of at least five characters.
                // For "yyyy-MM-dd HH:mm:ss", split(" ")[1] is "HH:mm:ss" and substring(0, 5) keeps
                // "HH:mm". A value without a space, or with a shorter time, throws.
                holder.courseTime2.setText(lessonList[0].start_time.split(" ")[1].substring(0, 5));
            }
            if(lessonList[0].is_class == 1){
                // Class lessons show the classCourse string, a space, then the same HH:mm time.
                holder.courseTime2.setText(context.getResources().getString(R.string.classCourse)+ " " + lessonList[0].start_time.split(" ")[1].substring(0, 5));
            }

            // 40 and 101 are awaiting confirmation and shown in yellow
            if (lessonList[0].status == 101
                    || lessonList[0].status == 40) {
                holder.courseTime2.setBackgroundColor(context.getResources().getColor(R.color.orange_yellow));
                holder.courseTime2.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus2.setTextColor(context.getResources().getColor(R.color.orange_yellow));
                if(lessonList[0].status == 40){
                    holder.courseStatus2.setText(R.string.waitConfirmPay);
                }
                if(lessonList[0].status == 101){
                    holder.courseStatus2.setText(R.string.waitConfirmAppointCourse);
                }

            }

            else if (lessonList[0].status == 20) {
                // Status 20 gets a blue time block with white text, and its status text takes the
                // same blue.
                holder.courseTime2.setBackgroundColor(context.getResources().getColor(R.color.dot_blue));
                holder.courseTime2.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus2.setTextColor(context.getResources().getColor(R.color.dot_blue));
                holder.courseStatus2.setText(R.string.waitLearning);

            } else if (lessonList[0].status == 10
                    || lessonList[0].status == 30) {
                // Statuses 10 and 30 share a white block but differ in text. Status 10 uses
                // middle_black with the same waitConfirmAppointCourse text as status 101, but
                // without the yellow. Status 30 uses blue with inClass.
                holder.courseTime2.setBackgroundColor(context.getResources().getColor(R.color.white));
                if (lessonList[0].status == 10) {
                    holder.courseTime2.setTextColor(context.getResources().getColor(R.color.middle_black));
                    holder.courseStatus2.setTextColor(context.getResources().getColor(R.color.middle_black));
                    holder.courseStatus2.setText(R.string.waitConfirmAppointCourse);
                }
                if (lessonList[0].status == 30) {
                    holder.courseTime2.setTextColor(context.getResources().getColor(R.color.dot_blue));
                    holder.courseStatus2.setTextColor(context.getResources().getColor(R.color.dot_blue));
                    holder.courseStatus2.setText(R.string.inClass);
                }
            } else {
                // Every other status lands here with a dark grey block. Only the codes listed
                // below set a status text; any other code leaves the previous text, which on a
                // recycled view may belong to another day.
                holder.courseTime2.setBackgroundColor(context.getResources().getColor(R.color.DarkGrey));
                holder.courseTime2.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus2.setTextColor(context.getResources().getColor(R.color.middle_black));
                if (lessonList[0].status == 60
                        || lessonList[0].status == 100
                        || lessonList[0].status == 50) {
                    holder.courseStatus2.setText(R.string.haveFinish);
                }

                if (lessonList[0].status == 80
                        || lessonList[0].status == 81
                        || lessonList[0].status == 62) {
                    holder.courseStatus2.setText(R.string.haveCancel);
                }
                if (lessonList[0].status == 63) {
                    holder.courseStatus2.setText(R.string.volunCancel);
                }
                if (lessonList[0].status == 61) {
                    holder.courseStatus2.setText(R.string.haveAppeal);
                }
                if (lessonList[0].status == 90
                        || lessonList[0].status == 91
                        || lessonList[0].status == 92) {
                    holder.courseStatus2.setText(R.string.isAppeal);
                }
            }
        }else if(lessonList.length > 1){
            // Two or more lessons hide the time block and show an icon that summarizes the mix of
            // statuses, with multipleCourse as the status text.
            holder.schedulerl2.setVisibility(View.VISIBLE);
            holder.courseTime2.setVisibility(View.GONE);
            holder.iv_Course2.setVisibility(View.VISIBLE);
            holder.courseTime2.setTextColor(context.getResources().getColor(R.color.white));
            holder.courseStatus2.setTextColor(context.getResources().getColor(R.color.middle_black));
            holder.courseStatus2.setText(R.string.multipleCourse);
            // Each lesson raises exactly one flag: 101 or 40 raise yellow, 20 or 30 raise blue,
            // and anything else raises gray. That includes status 10, even though a single lesson
            // with status 10 is drawn black on white.
            for (int i = 0; i < lessonList.length; i++) {
                if(lessonList[i].status == 101
                        || lessonList[i].status == 40){
                    colorYellow = true;
                }else if (lessonList[i].status == 20 || lessonList[i].status == 30) {
                    colorBlue = true;
                } else {
                    colorGray = true;
                }
            }
            // Since there are at least two lessons, at least one flag is set, so one of the seven
            // branches always matches. For example, statuses 40, 20 and 63 set all three flags and
            // choose the three-color icon, while 30 and 20 set only blue and choose the single
            // blue icon.
            if (colorYellow && colorBlue && colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_gray_blue_orange_three_big);
            } else if (colorYellow && colorBlue && !colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_blue_orange_two_big);
            } else if (colorYellow && !colorBlue && colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_gray_orange_two_big);
            } else if (!colorYellow && colorBlue && colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_gray_blue_two_big);
            } else if (colorYellow && !colorBlue && !colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_orange_one_big);
            } else if (!colorYellow && !colorBlue && colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_gray_one_big);
            } else if (!colorYellow && colorBlue && !colorGray) {
                holder.iv_Course2.setImageResource(R.drawable.ic_circle_blue_one_big);
            }
        }
    }


    /**
     * Binds the afternoon array into the schedulerl1, courseTime1, courseStatus1 and iv_Course1
     * views, using the same rules as setData2 and setData.
     */
    private void setData1(ViewHolder holder, int position) {
        colorYellow = false;
        colorBlue = false;
        colorGray = false;
        // Reads the afternoon array; like the other two slot arrays, it must be non-null.
        lessonList = list.get(position).afternoon;
        if (lessonList.length == 0) {
            holder.schedulerl1.setVisibility(View.INVISIBLE);
        } else if (lessonList.length == 1) {
            holder.schedulerl1.setVisibility(View.VISIBLE);
            holder.courseTime1.setVisibility(View.VISIBLE);
            holder.iv_Course1.setVisibility(View.GONE);

            if(lessonList[0].is_class == 0){
                // For a single non-class lesson, the time block shows the HH:mm cut from
                // start_time's second space-separated part.
                holder.courseTime1.setText(lessonList[0].start_time.split(" ")[1].substring(0, 5));
            }
            if(lessonList[0].is_class == 1){
                holder.courseTime1.setText(context.getResources().getString(R.string.classCourse)+ " " + lessonList[0].start_time.split(" ")[1].substring(0, 5));
            }

            // 40 and 101 are awaiting confirmation and shown in yellow
            if (lessonList[0].status == 101
                    || lessonList[0].status == 40) {
                holder.courseTime1.setBackgroundColor(context.getResources().getColor(R.color.orange_yellow));
                holder.courseTime1.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus1.setTextColor(context.getResources().getColor(R.color.orange_yellow));
                if(lessonList[0].status == 40){
                    holder.courseStatus1.setText(R.string.waitConfirmPay);
                }
                if(lessonList[0].status == 101){
                    holder.courseStatus1.setText(R.string.waitConfirmAppointCourse);
                }

            }

            else if (lessonList[0].status == 20) {
                holder.courseTime1.setBackgroundColor(context.getResources().getColor(R.color.dot_blue));
                holder.courseTime1.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus1.setTextColor(context.getResources().getColor(R.color.dot_blue));
                holder.courseStatus1.setText(R.string.waitLearning);

            } else if (lessonList[0].status == 10
                    || lessonList[0].status == 30) {
                holder.courseTime1.setBackgroundColor(context.getResources().getColor(R.color.white));
                if (lessonList[0].status == 10) {
                    holder.courseTime1.setTextColor(context.getResources().getColor(R.color.middle_black));
                    holder.courseStatus1.setTextColor(context.getResources().getColor(R.color.middle_black));
                    holder.courseStatus1.setText(R.string.waitConfirmAppointCourse);
                }
                if (lessonList[0].status == 30) {
                    holder.courseTime1.setTextColor(context.getResources().getColor(R.color.dot_blue));
                    holder.courseStatus1.setTextColor(context.getResources().getColor(R.color.dot_blue));
                    holder.courseStatus1.setText(R.string.inClass);
                }
            } else {
                holder.courseTime1.setBackgroundColor(context.getResources().getColor(R.color.DarkGrey));
                holder.courseTime1.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus1.setTextColor(context.getResources().getColor(R.color.middle_black));
                // 60, 100 and 50 all read as finished. The cancel, voluntary-cancel, appealed and
                // under-appeal groups follow, and each code belongs to at most one group, so at
                // most one text is set.
                if (lessonList[0].status == 60
                        || lessonList[0].status == 100
                        || lessonList[0].status == 50) {
                    holder.courseStatus1.setText(R.string.haveFinish);
                }

                if (lessonList[0].status == 80
                        || lessonList[0].status == 81
                        || lessonList[0].status == 62) {
                    holder.courseStatus1.setText(R.string.haveCancel);
                }
                if (lessonList[0].status == 63) {
                    holder.courseStatus1.setText(R.string.volunCancel);
                }
                if (lessonList[0].status == 61) {
                    holder.courseStatus1.setText(R.string.haveAppeal);
                }
                if (lessonList[0].status == 90
                        || lessonList[0].status == 91
                        || lessonList[0].status == 92) {
                    holder.courseStatus1.setText(R.string.isAppeal);
                }
            }
        }else if(lessonList.length > 1){
            holder.schedulerl1.setVisibility(View.VISIBLE);
            holder.courseTime1.setVisibility(View.GONE);
            holder.iv_Course1.setVisibility(View.VISIBLE);
            holder.courseTime1.setTextColor(context.getResources().getColor(R.color.white));
            holder.courseStatus1.setTextColor(context.getResources().getColor(R.color.middle_black));
            holder.courseStatus1.setText(R.string.multipleCourse);
            // The same three-way classification as in setData2. A gray flag covers finished,
            // cancelled, appealed and any unlisted codes alike.
            for (int i = 0; i < lessonList.length; i++) {
                if (lessonList[i].status == 101
                        || lessonList[i].status == 40) {
                    colorYellow = true;
                } else if (lessonList[i].status == 20
                        || lessonList[i].status == 30) {
                    colorBlue = true;
                } else {
                    colorGray = true;
                }
            }
            // Each of the seven non-empty flag combinations maps to its own drawable. For example,
            // 101 with 62 gives yellow and gray, which chooses the gray-orange icon.
            if (colorYellow && colorBlue && colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_gray_blue_orange_three_big);
            } else if (colorYellow && colorBlue && !colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_blue_orange_two_big);
            } else if (colorYellow && !colorBlue && colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_gray_orange_two_big);
            } else if (!colorYellow && colorBlue && colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_gray_blue_two_big);
            } else if (colorYellow && !colorBlue && !colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_orange_one_big);
            } else if (!colorYellow && !colorBlue && colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_gray_one_big);
            } else if (!colorYellow && colorBlue && !colorGray) {
                holder.iv_Course1.setImageResource(R.drawable.ic_circle_blue_one_big);
            }
        }
    }



    /**
     * Binds the morning array into the unnumbered slot views schedulerl, courseTime, courseStatus
     * and iv_Course. Zero lessons hide the slot. One lesson shows its time and a status-colored
     * block. Several lessons show a summary icon.
     */
    private void setData(ViewHolder holder, int position) {
        colorYellow = false;
        colorBlue = false;
        colorGray = false;
        // Reads the morning array; like the other two slot arrays, it must be non-null.
        lessonList = list.get(position).morning;
        if (lessonList.length == 0) {
            holder.schedulerl.setVisibility(View.INVISIBLE);
        } else if (lessonList.length == 1) {
            // The visibility swap here is the reverse of the multi-lesson branch, so a cell reused
            // between the two cases shows only one of the time block and the icon.
            holder.schedulerl.setVisibility(View.VISIBLE);
            holder.courseTime.setVisibility(View.VISIBLE);
            holder.iv_Course.setVisibility(View.GONE);
            if(lessonList[0].is_class == 0){
                holder.courseTime.setText(lessonList[0].start_time.split(" ")[1].substring(0, 5));
            }
            if(lessonList[0].is_class == 1){
                holder.courseTime.setText(context.getResources().getString(R.string.classCourse)+ " " + lessonList[0].start_time.split(" ")[1].substring(0, 5));
            }

            // 40 and 101 are awaiting confirmation and shown in yellow
            if (lessonList[0].status == 101
                    || lessonList[0].status == 40) {
                // Statuses 101 and 40 share the yellow styling and differ only in the status text
                // chosen just below.
                holder.courseTime.setBackgroundColor(context.getResources().getColor(R.color.orange_yellow));
                holder.courseTime.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus.setTextColor(context.getResources().getColor(R.color.orange_yellow));
                if(lessonList[0].status == 40){
                    holder.courseStatus.setText(R.string.waitConfirmPay);
                }
                if(lessonList[0].status == 101){
                    holder.courseStatus.setText(R.string.waitConfirmAppointCourse);
                }

            }

            else if (lessonList[0].status == 20) {
                holder.courseTime.setBackgroundColor(context.getResources().getColor(R.color.dot_blue));
                holder.courseTime.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus.setTextColor(context.getResources().getColor(R.color.dot_blue));
                holder.courseStatus.setText(R.string.waitLearning);

            } else if (lessonList[0].status == 10
                    || lessonList[0].status == 30) {
                holder.courseTime.setBackgroundColor(context.getResources().getColor(R.color.white));
                if (lessonList[0].status == 10) {
                    holder.courseTime.setTextColor(context.getResources().getColor(R.color.middle_black));
                    holder.courseStatus.setTextColor(context.getResources().getColor(R.color.middle_black));
                    holder.courseStatus.setText(R.string.waitConfirmAppointCourse);
                }
                if (lessonList[0].status == 30) {
                    holder.courseTime.setTextColor(context.getResources().getColor(R.color.dot_blue));
                    holder.courseStatus.setTextColor(context.getResources().getColor(R.color.dot_blue));
                    holder.courseStatus.setText(R.string.inClass);
                }
            } else {
                // The dark grey styling is applied before the text lookup, so even an unlisted
                // status gets grey colors, though its text is not updated.
                holder.courseTime.setBackgroundColor(context.getResources().getColor(R.color.DarkGrey));
                holder.courseTime.setTextColor(context.getResources().getColor(R.color.white));
                holder.courseStatus.setTextColor(context.getResources().getColor(R.color.middle_black));
                if (lessonList[0].status == 60
                        || lessonList[0].status == 100
                        || lessonList[0].status == 50) {
                    holder.courseStatus.setText(R.string.haveFinish);
                }

                if (lessonList[0].status == 80
                        || lessonList[0].status == 81
                        || lessonList[0].status == 62) {
                    holder.courseStatus.setText(R.string.haveCancel);
                }
                if (lessonList[0].status == 63) {
                    holder.courseStatus.setText(R.string.volunCancel);
                }
                if (lessonList[0].status == 61) {
                    holder.courseStatus.setText(R.string.haveAppeal);
                }
                if (lessonList[0].status == 90
                        || lessonList[0].status == 91
                        || lessonList[0].status == 92) {
                    holder.courseStatus.setText(R.string.isAppeal);
                }
            }
        }else if(lessonList.length > 1){
            // The slot container must be made visible again here, because a recycled cell may have
            // hidden it for an empty slot.
            holder.schedulerl.setVisibility(View.VISIBLE);
            holder.courseTime.setVisibility(View.GONE);
            holder.iv_Course.setVisibility(View.VISIBLE);
            holder.courseTime.setTextColor(context.getResources().getColor(R.color.white));
            holder.courseStatus.setTextColor(context.getResources().getColor(R.color.middle_black));
            holder.courseStatus.setText(R.string.multipleCourse);
            // Every lesson in the slot is inspected, and a flag stays set once raised. The order
            // of lessons therefore does not affect which icon is chosen.
            for (int i = 0; i < lessonList.length; i++) {
                if (lessonList[i].status == 101
                        || lessonList[i].status == 40) {
                    colorYellow = true;
                } else if (lessonList[i].status == 20
                        || lessonList[i].status == 30) {
                    colorBlue = true;
                } else {
                    colorGray = true;
                }
            }
            // For example, statuses 10 and 40 give gray and yellow, which chooses the gray-orange
            // icon; two lessons with status 40 give yellow alone, which chooses the single orange
            // icon.
            if (colorYellow && colorBlue && colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_gray_blue_orange_three_big);
            } else if (colorYellow && colorBlue && !colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_blue_orange_two_big);
            } else if (colorYellow && !colorBlue && colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_gray_orange_two_big);
            } else if (!colorYellow && colorBlue && colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_gray_blue_two_big);
            } else if (colorYellow && !colorBlue && !colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_orange_one_big);
            } else if (!colorYellow && !colorBlue && colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_gray_one_big);
            } else if (!colorYellow && colorBlue && !colorGray) {
                holder.iv_Course.setImageResource(R.drawable.ic_circle_blue_one_big);
            }
        }
    }



    /**
     * Holds the looked-up views of one inflated cell so that a recycled cell skips the
     * findViewById calls.
     */
    private class ViewHolder {
        /**
         * Separator views whose visibility depends on today and on the cell's place within its run
         * of seven.
         */
        View topall;
        View bottomleft;
        View bottomright;
        TextView tvWeekday;
        TextView tvCalendar;

        /**
         * Slot containers bound by setData, setData1 and setData2 respectively. Each is hidden
         * when its array is empty or when the adapter has no data.
         */
        LinearLayout schedulerl;
        LinearLayout schedulerl1;
        LinearLayout schedulerl2;
        RelativeLayout btn0;
        RelativeLayout btn1;
        RelativeLayout btn2;
        LinearLayout schedulell;

        /**
         * Summary icons, shown only when a slot holds two or more lessons.
         */
        ImageView iv_Course;
        ImageView iv_Course1;
        ImageView iv_Course2;
        /**
         * Time blocks, shown only for a single lesson; their background color encodes the status.
         */
        TextView courseTime;
        TextView courseTime1;
        TextView courseTime2;

        /**
         * Status texts, set from the status code or to multipleCourse.
         */
        TextView courseStatus;
        TextView courseStatus1;
        TextView courseStatus2;

        /**
         * Cell background and date badge, restyled in both the today and the other-day branch.
         */
        RelativeLayout itemweekrl;
        View right;
        RelativeLayout rlcalendar;
    }

}
