/*
 * Shows one week as a row of seven day cells, Monday to Sunday, and reports a tap on a day to an
 * outside listener. getInstance stores the target week of year, plus today's year, week and
 * weekday, in the arguments. onCreateView reads them, and getTimesWeekmorning finds that week's
 * Monday, builds the seven labels through initDateData and installs a new DateAdapter. The owner
 * can move to another week with setCurrentWeek, set the highlighted cell with setSelectPosition
 * and pass per-day flags with setEmptyFlagList, which control a marker line under each cell.
 */
package com.dralania.student.fragment;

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

    private RecyclerView recyclerViewDate;
    private DateAdapter mAdapter;
    /**
     * Week of year shown by this fragment; mineDayOfMonth, mineYear and mineMonth hold the date of
     * its Monday, with mineMonth zero-based as in Calendar.
     */
    private int mineWeekOfYear = 0;
    private int mineDayOfMonth = 0;
    private int mineYear = 0;
    private int mineMonth = 0;
    private List<CourseDateModel> dateData;
    private List<Boolean> mEmptyFlagList;

    /**
     * Today's year, week of year and Calendar DAY_OF_WEEK value as given by the caller;
     * initDateData uses them only to tag one cell as today.
     */
    private int currentYear = 0;
    private int currentWeek = 0;
    private int currentWeekDay = 0;
    /**
     * Index 0 to 6 of the highlighted cell, where -1 means none is highlighted. DateAdapter's
     * click handler also writes it.
     */
    private int selected = -1;

    View view;

    private OnDateViewClickListener mListener;

    public static NewCourseTableDateFragment getInstance(int week, int currentYear, int currentWeek, int currentWeekDay) {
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
     * Safe to call before the view exists: the value is stored and takes effect when the adapter
     * first binds its cells.
     */
    public void setSelectPosition(int postion) {
        selected = postion;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must come from getInstance; without them getArguments returns null and the
        // reads below fail.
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
     * Recomputes the Monday and rebuilds the adapter, so it needs recyclerViewDate and works only
     * after onCreateView; selected and the flag list carry over.
     */
    public void setCurrentWeek(int week) {
        mineWeekOfYear = week;
        getTimesWeekmorning();
    }

    public void setOnDateViewClickListener(OnDateViewClickListener listener) {
        mListener = listener;
    }

    public void getTimesWeekmorning() {
        // The first day is set to Monday before DAY_OF_WEEK and WEEK_OF_YEAR, so the fields
        // resolve to that week's Monday, counted from today's week. Year and month are read back
        // because week 1's Monday can fall in the previous December.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.WEEK_OF_YEAR, mineWeekOfYear - cal.get(Calendar.WEEK_OF_YEAR));
        mineDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        mineYear = cal.get(Calendar.YEAR);
        mineMonth = cal.get(Calendar.MONTH);

        // A new adapter is created on every call, so the whole row is redrawn for the new week.
        initDateData();
        // Seven spans in a vertical grid put the seven day cells in a single row.
        recyclerViewDate.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new DateAdapter();
        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    mListener.onClickListener(position);
                }

            }
        });
        recyclerViewDate.setAdapter(mAdapter);
    }

    /**
     * Returns the length of month m, a zero-based Calendar constant, in mineYear. February gets 29
     * days when the year is divisible by 400, or by 4 but not by 100. A value outside the twelve
     * constants returns 0.
     */
    private int getDayOfMonth(int m) {
        int day = 0;
        switch (m) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                day = 31;
                break;
            case Calendar.FEBRUARY:
                if ((mineYear % 400 == 0) || ((mineYear % 4 == 0) && (mineYear % 100 != 0))) {
                    day = 29;
                } else {
                    day = 28;
                }
                break;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Builds seven day numbers from Monday's day of month and wraps past the month's end by
     * subtracting its length. For example, a Monday on the 29th of a 30-day month gives 29, 30, 1,
     * 2, 3, 4, 5.
     */
    private void initDateData() {
        dateData = new ArrayList<>();
        for (int i = mineDayOfMonth; i < mineDayOfMonth + 7; i++) {
            CourseDateModel model = new CourseDateModel();
            if (i > getDayOfMonth(mineMonth)) {
                model.date = (i - getDayOfMonth(mineMonth)) + "";
            } else {
                model.date = i + "";
            }
            dateData.add(model);
        }

        // Fixed labels from Monday to Sunday in list order, matching the Monday-first week
        // computed above.
        dateData.get(0).week = "周一";
        dateData.get(1).week = "周二";
        dateData.get(2).week = "周三";
        dateData.get(3).week = "周四";
        dateData.get(4).week = "周五";
        dateData.get(5).week = "周六";
        dateData.get(6).week = "周日";
        // Today is tagged when the week number equals today's and either the year matches, or the
        // week starts in December, runs past the month's end and today's year is the next one.
        // That second case covers week 1 when its Monday lies in the previous year. Because the
        // row starts on Monday, SUNDAY maps to the last cell.
        if ((mineYear == currentYear || (mineMonth == Calendar.DECEMBER && mineDayOfMonth + 6 > getDayOfMonth(mineMonth) && mineYear + 1 == currentYear)) && mineWeekOfYear == currentWeek) {
            switch (currentWeekDay) {
                case Calendar.SUNDAY:
                    dateData.get(6).week = "今天";
                    break;
                case Calendar.MONDAY:
                    dateData.get(0).week = "今天";
                    break;
                case Calendar.TUESDAY:
                    dateData.get(1).week = "今天";
                    break;
                case Calendar.WEDNESDAY:
                    dateData.get(2).week = "今天";
                    break;
                case Calendar.THURSDAY:
                    dateData.get(3).week = "今天";
                    break;
                case Calendar.FRIDAY:
                    dateData.get(4).week = "今天";
                    break;
                case Calendar.SATURDAY:
                    dateData.get(5).week = "今天";
                    break;
            }
        }

    }

    /**
     * Call this only after the adapter exists, since it is used directly. A non-empty list is read
     * by cell position and needs an entry for each of the seven cells.
     */
    public void setEmptyFlagList(List<Boolean> list) {
        mEmptyFlagList = list;
        mAdapter.notifyDataSetChanged();
    }

    class CourseDateModel implements Serializable {
        public String date;
        public String week;
        public boolean hasCourse;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    class DateAdapter extends RecyclerView.Adapter<DateAdapter.MyViewHolder> {

        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_adapter_course_table_new_date, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int i) {
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than taken from the bound i,
                        // since a recycled holder may sit elsewhere by then. The whole set is
                        // redrawn before the listener is told, so the previous highlight is
                        // cleared.
                        final int pos = holder.getLayoutPosition();
                        selected = pos;
                        notifyDataSetChanged();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });

            }
            holder.txt.setText(dateData.get(i).date);
            holder.txtWeek.setText(dateData.get(i).week);
            // The highlighted cell gets the orange background and white text. Other cells are
            // reset to a white background and gray text, which is needed because holders are
            // reused.
            if (selected == i) {
                holder.txtContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c23_s0_bg_orange_n));
                holder.txt.setTextColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                holder.txtContainer.setBackgroundColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.gray_400_n));
            }

            // The marker line is visible only when a non-empty flag list is set, this cell's flag
            // is false and the cell is not highlighted; in every other case it is hidden.
            if (mEmptyFlagList != null && mEmptyFlagList.size() != 0) {
                if (mEmptyFlagList.get(i)) {
                    holder.viewLine.setVisibility(View.INVISIBLE);
                } else if (selected == i) {
                    holder.viewLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.viewLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.viewLine.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return dateData.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txt;
            TextView txtWeek;
            LinearLayout txtContainer;
            View viewLine;

            public MyViewHolder(View itemView) {
                super(itemView);
                txt = (TextView) itemView.findViewById(R.id.item_adapter_course_table_new_date_txt_date);
                txtWeek = (TextView) itemView.findViewById(R.id.item_adapter_course_table_new_date_txt_week);
                txtContainer = (LinearLayout) itemView.findViewById(R.id.item_adapter_course_table_new_date_ll_container);
                viewLine = itemView.findViewById(R.id.item_adapter_course_table_new_date_line);
            }
        }
    }


    /**
     * Receives the tapped cell index, from 0 for Monday to 6 for Sunday.
     */
    public interface OnDateViewClickListener {
        void onClickListener(int position);
    }
}
