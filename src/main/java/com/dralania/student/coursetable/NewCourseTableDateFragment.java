/*
 * Shows one week as a single row of seven day cells, Monday first, each with its day of month and
 * a weekday label, swapping in the today label when the week shown is the current one. The week
 * number comes from the arguments built by getInstance and can be changed later with
 * setCurrentWeek. Either way getTimesWeekmorning finds that week's Monday, builds the seven
 * entries in initDateData and attaches a new adapter. The adapter highlights the selected cell,
 * draws underlines from the empty-flag list and forwards taps as a cell position 0 to 6.
 */
package com.dralania.student.coursetable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseFragment;
import com.dralania.student.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewCourseTableDateFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerViewDate;
    private DateAdapter mAdapter;
    /**
     * Week number of the week shown; the other mine fields are derived from it in
     * getTimesWeekmorning.
     */
    private int mineWeekOfYear = 0;
    private int mineDayOfMonth = 0;
    private int mineYear = 0;
    private int mineWeekYear = 0;
    private int mineMonth = 0;
    /**
     * Year, week number and Calendar day-of-week constant of today as passed in, used only to
     * decide which cell gets the today label.
     */
    private int currentYear = 0;
    private int currentWeek = 0;
    private int currentWeekDay = 0;
    /**
     * One flag per cell, index 0 for Monday; true hides that cell's underline.
     */
    private List<Boolean> mEmptyFlagList;
    private OnDateViewClickListener mListener;
    private List<CourseDateModel> dateData;
    /**
     * Position of the highlighted cell, or -1 for none.
     */
    private int selected = -1;

    /**
     * The four values travel as arguments because onCreateView reads them from getArguments
     * without a null check, so the fragment needs to be built through this method.
     */
    public static NewCourseTableDateFragment getInstance(int week, int currentYear,
            int currentWeek, int currentWeekDay) {
        NewCourseTableDateFragment mFragment = new NewCourseTableDateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("week", week);
        bundle.putInt("currentYear", currentYear);
        bundle.putInt("currentWeek", currentWeek);
        bundle.putInt("currentWeekDay", currentWeekDay);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Changes the highlight without calling the click listener; before the adapter exists only the
     * field is set, and the next bind uses it.
     */
    public void setSelectPosition(int postion) {
        selected = postion;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return selected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_table_new_date, null);
        Bundle bundle = getArguments();
        mineWeekOfYear = bundle.getInt("week");
        currentYear = bundle.getInt("currentYear");
        currentWeek = bundle.getInt("currentWeek");
        currentWeekDay = bundle.getInt("currentWeekDay");
        recyclerViewDate = (RecyclerView) view.findViewById(R.id.fragment_course_table_new_date_recyclerView);
        getTimesWeekmorning();
        return view;
    }

    /**
     * Needs onCreateView to have run, since getTimesWeekmorning sets an adapter on
     * recyclerViewDate; selected and mEmptyFlagList are fragment fields, so they carry over to the
     * new adapter.
     */
    public void setCurrentWeek(int week) {
        mineWeekOfYear = week;
        getTimesWeekmorning();
    }

    public void setOnDateViewClickListener(OnDateViewClickListener l) {
        mListener = l;
    }

    public void getTimesWeekmorning() {
        Calendar cal = Calendar.getInstance();
        // Year of today, not of the shown week; initDateData compares it with currentYear.
        mineWeekYear = cal.get(Calendar.YEAR);
        // Monday-first weeks make "Monday of week N" fall at the start of that week. Week N is
        // counted from today's week, so mineYear can be the previous year when week 1 starts in
        // late December.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Moves from this week's Monday by the difference in week numbers, e.g. today in week 10
        // and mineWeekOfYear 12 adds two weeks.
        cal.add(Calendar.WEEK_OF_YEAR, mineWeekOfYear - cal.get(Calendar.WEEK_OF_YEAR));
        mineDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        mineYear = cal.get(Calendar.YEAR);
        mineMonth = cal.get(Calendar.MONTH);
        initDateData();
        // Seven spans in a vertical grid put the seven cells side by side in one row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(7, LinearLayout.VERTICAL);
        recyclerViewDate.setLayoutManager(staggeredGridLayoutManager);
        mAdapter = new DateAdapter();
        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (mListener != null) {
                    mListener.onClickListener(pos);
                }
            }
        });
        recyclerViewDate.setAdapter(mAdapter);
    }

    /**
     * Returns the length of a month given as a zero-based Calendar constant; February applies the
     * Gregorian leap rule to mineYear, the year of the Monday, so a year divisible by 100 but not
     * by 400 gets 28. Any other value returns 0.
     */
    private int getDayOfMonth(int mth) {
        switch (mth) {
        case Calendar.JANUARY:
        case Calendar.MARCH:
        case Calendar.MAY:
        case Calendar.JULY:
        case Calendar.AUGUST:
        case Calendar.OCTOBER:
        case Calendar.DECEMBER:
            return 31;
        case Calendar.FEBRUARY:
            return (mineYear % 400 == 0 || (mineYear % 4 == 0 && mineYear % 100 != 0)) ? 29 : 28;
        case Calendar.APRIL:
        case Calendar.JUNE:
        case Calendar.SEPTEMBER:
        case Calendar.NOVEMBER:
            return 30;
        default:
            return 0;
        }
    }

    private void initDateData() {
        dateData = new ArrayList<>();
        // Days past the end of the Monday's month wrap back to 1. Example: Monday the 29th of a
        // 30-day month gives 29, 30, then 31 - 30 = 1, then 2, 3, 4, 5.
        for (int i = mineDayOfMonth; i < mineDayOfMonth + 7; i++) {
            CourseDateModel mDateData = new CourseDateModel();
            if (i > getDayOfMonth(mineMonth)) {
                mDateData.date = "" + (i - getDayOfMonth(mineMonth));
            } else {
                mDateData.date = "" + i;
            }
            dateData.add(mDateData);
        }
        // Labels follow the Monday-first order of the cells, index 0 Monday through index 6
        // Sunday.
        dateData.get(0).week = ("周一");
        dateData.get(1).week = ("周二");
        dateData.get(2).week = ("周三");
        dateData.get(3).week = ("周四");
        dateData.get(4).week = ("周五");
        dateData.get(5).week = ("周六");
        dateData.get(6).week = ("周日");

        if (mineWeekYear == currentYear && mineWeekOfYear == currentWeek) {
            // Maps the Calendar day constant to the Monday-first index, since Calendar's constants
            // start at Sunday.
            switch (currentWeekDay) {
            case Calendar.MONDAY:
                dateData.get(0).week = ("今天");
                break;
            case Calendar.TUESDAY:
                dateData.get(1).week = ("今天");
                break;
            case Calendar.WEDNESDAY:
                dateData.get(2).week = ("今天");
                break;
            case Calendar.THURSDAY:
                dateData.get(3).week = ("今天");
                break;
            case Calendar.FRIDAY:
                dateData.get(4).week = ("今天");
                break;
            case Calendar.SATURDAY:
                dateData.get(5).week = ("今天");
                break;
            case Calendar.SUNDAY:
                dateData.get(6).week = ("今天");
                break;
            }
        }

    }

    /**
     * Stores the flags and redraws; a non-empty list needs an entry for each of the seven
     * positions, because the adapter reads it by position.
     */
    public void setEmptyFlagList(List<Boolean> list) {
        mEmptyFlagList = list;
        if (mAdapter == null) {
            mAdapter = new DateAdapter();
        }
        mAdapter.notifyDataSetChanged();
    }

    class CourseDateModel implements Serializable {
        public String date;
        public String week;
        public boolean hasCourse;
    }

    class DateAdapter extends RecyclerView.Adapter<DateAdapter.DayViewHolder> {
        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        private OnItemClickLitener mOnItemClickLitener;

        class DayViewHolder extends RecyclerView.ViewHolder {
            TextView txt;
            TextView txtWeek;
            LinearLayout txtContainer;
            View viewLine;

            public DayViewHolder(View itemView) {
                super(itemView);
                txt = (TextView) itemView.findViewById(R.id.item_adapter_course_table_new_date_txt_date);
                txtWeek = (TextView) itemView.findViewById(R.id.item_adapter_course_table_new_date_txt_week);
                txtContainer = (LinearLayout) itemView.findViewById(R.id.item_adapter_course_table_new_date_ll_container);
                viewLine = itemView.findViewById(R.id.item_adapter_course_table_new_date_line);
            }
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_adapter_course_table_new_date, parent, false));
        }

        @Override
        public void onBindViewHolder(final DayViewHolder holder, final int position) {
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than the bound one, marks it
                        // selected and redraws all cells before notifying the listener.
                        int pos = holder.getLayoutPosition();
                        selected = pos;
                        notifyDataSetChanged();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            holder.txt.setText(dateData.get(position).date);
            holder.txtWeek.setText(dateData.get(position).week);
            if (selected == position) {
                // The selected cell gets the orange background with white text; every other cell
                // is reset to white with gray text, since views are reused.
                holder.txtContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c23_s0_bg_orange_n));
                holder.txt.setTextColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                holder.txtContainer.setBackgroundColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.gray_400_n));
            }

            // The underline shows only when flags exist, the cell's flag is false and the cell is
            // not selected; with no flags every underline is hidden.
            if (mEmptyFlagList != null && mEmptyFlagList.size() != 0) {
                if (mEmptyFlagList.get(position)) {
                    holder.viewLine.setVisibility(View.INVISIBLE);
                } else if (selected == position) {
                    holder.viewLine.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.viewLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.viewLine.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Seven after initDateData, one per weekday.
            return dateData.size();
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnDateViewClickListener {
        void onClickListener(int position);
    }
}
