/*
 * Shows a weekly timetable as a 21-cell grid, with one row per time slot (morning, afternoon,
 * evening) and one column per weekday, and greys out the slots that are not available.
 * Availability comes from an OnItemSelectListener when one is set, otherwise from per-day bitmasks
 * passed to setClassTime. The adapter stores each cell's availability as a view tag, and the click
 * handler reads it back before highlighting the cell and reporting its day and slot.
 * setOnItemClick must be called before onActivityCreated, because the click listener is only
 * attached there.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.student.R;

public class LessonCalendarFragment extends Fragment{
    /**
     * Seven per-day bitmasks kept until the adapter exists; bit n set means slot n (0 morning, 1
     * afternoon, 2 evening) is available.
     */
    private int[] classTimes;
    /**
     * Tells setClassTime whether mAdapter exists yet; it is reset in onCreate so a recreated
     * fragment waits for onActivityCreated again.
     */
    private boolean mHasActivityCreated;
    private CalendarAdapter mAdapter;
    
    private boolean mIsClickable;
    /**
     * Stays highlighted until another available cell is clicked or the data is set or refreshed.
     */
    private View mLastView;//上次点击的view
    private OnItemSelectListener mListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasActivityCreated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_calendar, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHasActivityCreated = true;
        GridView gv = (GridView) getView().findViewById(R.id.fragment_lesson_calendar_gv_week);
        mAdapter = new CalendarAdapter();
        // Class times set before this point were only stored, so they are handed to the new
        // adapter here.
        if(classTimes != null)
            mAdapter.setDayClass(classTimes);
        gv.setAdapter(mAdapter);
        
        if(mIsClickable)
        {
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getView stores availability under this key, so the unboxing relies on every
                    // clicked cell having been bound by the adapter first.
                    boolean isAvailable = (Boolean)view.getTag(R.id.item_calendar_tv_day);
                    if(isAvailable)
                    {
                        if(mLastView != null)
                        {
                            // Only one cell is highlighted at a time, so the previous one goes
                            // back to white with blue text.
                            resetItemView(mLastView);;
                        }
                        
                        view.setBackgroundColor(getResources().getColor(R.color.middle_blue));
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        if(viewHolder != null)
                            if(viewHolder.txtName != null)
                                viewHolder.txtName.setTextColor(getResources().getColor(R.color.white));
                        
                        mLastView = view;
                        
                        if(mListener != null)
                        {
                            // Grid positions are slot-major, e.g. position 16 gives day 2 (16 % 7)
                            // and slot 2 (16 / 7).
                            int[] part = LessonCalendarFragment.this.getDayPart2(position);
                            int dayOfWeek=part[0];
                            int part2 = part[1];
                            
                            mListener.onItemSelected(dayOfWeek, part2);
                        }
                    }
                }
            });
        }
    }
    
    public void setOnItemClick(boolean isClick)
    {
        mIsClickable = isClick;
    }
    
    public void setClassTime(int[] classTime)
    {
        classTimes=classTime;
        if(mHasActivityCreated){
            mAdapter.setDayClass(classTime);
        }
        // The highlight is cleared because the new masks may make that slot unavailable, and the
        // view may be reused for another position.
        if(mLastView != null)
        {//重置上次点击view
            resetItemView(mLastView);
            mLastView = null;
        }
    }
    
    public void updateData(){
        if(mLastView != null)
        {
        	resetItemView(mLastView);
        	mLastView = null;
        }
        // mAdapter is null until onActivityCreated, so before then only the highlight is reset.
        if(mAdapter != null){
        	mAdapter.updateData();
        }
    }
    
    private void resetItemView(View view)
    {
        view.setBackgroundColor(getResources().getColor(R.color.white));
        ViewHolder vh = (ViewHolder) view.getTag();
        if(vh != null)
            if(vh.txtName != null)
                vh.txtName.setTextColor(getResources().getColor(R.color.blue_text));
    }
    
    private class ViewHolder{
        TextView txtName;
    }
    
    /**
     * 索引按天排列，每天三个时段: index / 3 为星期, index % 3 为时段
     * @param part index in the day-major layout (0-20)
     * @return int[星期(0-6),上下晚(0-2)]
     */
    private int[] getDayPart(int part) {
        // Day-major layout, e.g. part 7 gives day 2 (7 / 3) and slot 1 (7 % 3).
        int dayOfWeek = part / 3;
        
        int dayPart = part % 3; // int 0=>morning, int 1=>afternoon, int 2=>evening
        int[] arr = new int[2];
        arr[0] = dayOfWeek;
        arr[1] = dayPart;
        return arr;
    }
    
    /**
     * 索引按时段排列，每行七天: index % 7 为星期, index / 7 为时段<br/>
     * part 7,代表星期(0)下
     * @param part index in the grid (0-20)
     * @return int[星期(0-6),上下晚(0-2)]
     */
    private int[] getDayPart2(int part) {
        int dayOfWeek = part%7;
        
        int dayPart = part/7; // int 0=>morning, int 1=>afternoon, int 2=>evening
        return new int[]{dayOfWeek,dayPart};
    }
    
    /**
     * Builds per-day bitmasks from 21 flags in day-major order, e.g. a true flag 7 sets bit 1 of
     * dt[2]. A null array, or one of any length other than 21, yields seven zeros.
     */
    private int[] convert(boolean[] dat_time) {
        int[] dt = new int[]{0, 0, 0, 0, 0, 0, 0};
        if(dat_time != null && dat_time.length == 21)
        {
            for(int i = 0; i<dat_time.length;i++)
            {
                if(dat_time[i])
                {
                    int[] temp = getDayPart(i);
                    int dayOfWeek = temp[0];
                    int dayPart = temp[1];
                    dt[dayOfWeek] |= 1 << dayPart;
                }
            }
        }
        
        return dt;
    }

    private class CalendarAdapter extends BaseAdapter{

        private int[] dayClass;

        public void setDayClass(int[] classTime) {
            this.dayClass = classTime;
            notifyDataSetChanged();
        }
        
        public void updateData(){
        	notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Fixed at 7 days × 3 slots, matching the 0-20 range that getDayPart2 expects.
            return 21;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	ViewHolder vh;
        	View view;
            if(convertView == null)
            {
            	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, null);
            	vh = new ViewHolder();
            	vh.txtName = (TextView) view.findViewById(R.id.item_calendar_tv_day);
            	
            	view.setTag(vh);
            }else{
            	view=convertView;
            	// Recycled views carry the holder set when they were first inflated.
            	vh = (ViewHolder) view.getTag();
            }
        	
            vh.txtName.setTag(position);

            // part 0: 上, part 1: 下, part 2: 晚
            int[] part = getDayPart2(position);
            int dayOfWeek=part[0];
            int part2 = part[1];
            
            
            if(part2 == 0)
            	vh.txtName.setText("上");
            else if(part2 == 1)
            	vh.txtName.setText("下");
            else
            	vh.txtName.setText("晚");
            
            boolean isAvailable = false;
            
            // A listener overrides the masks entirely; without one, masks count only when exactly
            // seven are given, so a null or wrong-length array leaves every cell unavailable.
            if(mListener != null)
            {
            	isAvailable = mListener.isAvailable(dayOfWeek, part2);
            }else{
            	if(dayClass != null && dayClass.length == 7)
                {
                	// e.g. dayClass[3] = 5 (binary 101) makes slots 0 and 2 of day 3 available,
                	// but not slot 1.
                	isAvailable = (dayClass[dayOfWeek] & (1 << part2)) != 0;
                }
            }
            if(!isAvailable)
    		{
    			vh.txtName.setTextColor(getResources().getColor(R.color.DarkGrey));
    			// The flag is written on every bind so a recycled view doesn't keep the previous
    			// position's value.
    			view.setTag(R.id.item_calendar_tv_day, false);
    		}
    		else
    		{
    			vh.txtName.setTextColor(getResources().getColor(R.color.blue_text));
    			view.setTag(R.id.item_calendar_tv_day, true);
    		}
            return view;
        }
    }
    
    public void setListener(OnItemSelectListener listener)
    {
        mListener = listener;
    }
    //isAvailable 返回值：true：可以点击，false不可以点击
    public interface OnItemSelectListener{
        /**
         * Called only for cells whose stored availability is true, after the cell has been
         * highlighted.
         */
        void onItemSelected(int dayOfWeek, int part);
        boolean isAvailable(int dayOfWeek, int part);
    }
}
