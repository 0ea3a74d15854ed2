/*
 * Shows a numbered list of playback course entries and highlights one selected row. The host fills
 * the list with setData and moves the highlight with setPosition. Both calls update fields that
 * the single adapter reads on every bind, then ask it to redraw. Taps on a row are passed by row
 * index to the listener set through setOnItemClick, when one is set.
 */
package com.dralania.student.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.model.PlayBackInfoModel;

import java.util.ArrayList;
import java.util.List;

public class LivePlayBackCatelogFragment extends BaseFragment {

    private View view;
    private ListView listView;
    /**
     * The adapter reads this list object directly, so setData refills it in place instead of
     * assigning a new list.
     */
    private List<PlayBackInfoModel> courses = new ArrayList<PlayBackInfoModel>();
    private MyAdapter adapter = new MyAdapter();
    /**
     * Starts at 0, so the first row is highlighted until setPosition is called.
     */
    private int selectPosition;

    private OnItemClick onItemClick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_liveplay_back_catelog,null);

        listView = (ListView)view.findViewById(R.id.fragment_liveplay_back_catelog_listview);
        listView.setAdapter(adapter);
        return view;
    }
    /**
     * The entries are copied into the owned list, so later changes to the caller's list do not
     * show. The adapter exists from construction, so this can run before onCreateView and the data
     * appears once the ListView attaches.
     */
    public void setData(List<PlayBackInfoModel> courses){
        this.courses.clear();
        this.courses.addAll(courses);
        adapter.notifyDataSetChanged();
    }

    /**
     * There is no range check; a position outside the list matches no row, so nothing is
     * highlighted.
     */
    public void setPosition(int position){
        this.selectPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick{
        void onItemClick(int position);
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return courses.size();

        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the item ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = View.inflate(getContext(), R.layout.item_liveplay_back_catelog,null);
                holder = new ViewHolder();
                holder.num = (TextView)convertView.findViewById(R.id.item_liveplay_back_catelog_coursenum);
                holder.time = (TextView)convertView.findViewById(R.id.item_liveplay_back_catelog_course_time);
                holder.title = (TextView)convertView.findViewById(R.id.item_liveplay_back_catelog_title);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Numbers are one-based: row 0 shows "1", row 4 shows "5".
            holder.num.setText(position+1+"");
            holder.title.setText(courses.get(position).title);
            holder.time.setText("有效期："+courses.get(position).expire_time);

            // Both branches set every colour and the number background because a recycled row view
            // keeps the styling of the row it showed before.
            if (selectPosition == position) {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.orange_n));
                holder.num.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.num.setBackgroundResource(R.drawable.dot_orange);
                holder.time.setTextColor(getContext().getResources().getColor(R.color.orange_n));
            } else {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.gray_600_n));
                holder.num.setTextColor(getContext().getResources().getColor(R.color.gray_600_n));
                holder.num.setBackgroundResource(R.drawable.circle_gray_200);
                holder.time.setTextColor(getContext().getResources().getColor(R.color.gray_400_n));
            }

            // The listener is replaced on every bind so a recycled view reports its current
            // position, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }

                }
            });

            return convertView;
        }
    }

    private class ViewHolder{
        private TextView num,time,title;
    }
}
