/*
 * Shows course items two per row, and each row fills two IndexCourseItemView slots. getCount is
 * half the list size, and row n binds items 2n and 2n+1. The setData overloads add to the list
 * instead of replacing it, then store either location or is_today_tab and statistic. deleteData
 * empties the list. getView uses the location form of IndexCourseItemView.setData whenever
 * location is non-empty, and the other form otherwise.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralania.student.R;
import com.dralania.student.main.indexclassify.IndexCourseItemView;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PayResultAdapter extends BaseAdapter {
    /**
     * Starts empty and grows only through setData. Items are appended in call order.
     */
    private List<IndexClassifyItemModel> classifyModelList;
    private Context context;
    private String location;
    private boolean is_today_tab;
    private String statistic;

    public PayResultAdapter(Context context) {
        this.context = context;
        classifyModelList = new ArrayList<IndexClassifyItemModel>();
    }

    /**
     * Appends the given items. A null or empty list leaves the data unchanged but still triggers a
     * refresh. The methods that change the data are synchronized on this adapter.
     */
    public synchronized void setData(List<IndexClassifyItemModel> addList) {
        if (!ListUtils.isEmpty(addList)) {
            this.classifyModelList.addAll(addList);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the items only. location, is_today_tab and statistic keep their last values.
     */
    public synchronized void deleteData() {
        if (!ListUtils.isEmpty(classifyModelList)) {
            this.classifyModelList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * is_today_tab and statistic are replaced even when addList adds nothing.
     */
    public synchronized void setData(List<IndexClassifyItemModel> addList, boolean is_today_tab, String statistic) {
        if (!ListUtils.isEmpty(addList)) {
            this.classifyModelList.addAll(addList);
        }
        this.is_today_tab = is_today_tab;
        this.statistic = statistic;
        notifyDataSetChanged();
    }

    /**
     * Once location is set to a non-empty value, every later bind uses the location form,
     * including rows added by the other overloads.
     */
    public synchronized void setData(List<IndexClassifyItemModel> addList, String location) {
        if (!ListUtils.isEmpty(addList)) {
            this.classifyModelList.addAll(addList);
        }
        this.location = location;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return classifyModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Integer division pairs the items. Six items make three rows. Five items make two rows,
        // and the item at index 4 is not shown.
        return classifyModelList.size() / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_result_adapter, null);
            viewHolder = new viewHolder();
            viewHolder.courseItemView1 = (IndexCourseItemView) convertView.findViewById(R.id.view_index_four_course_item1);
            viewHolder.courseItemView2 = (IndexCourseItemView) convertView.findViewById(R.id.view_index_four_course_item2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        // Row 1, for example, binds items 2 and 3.
        if (!TextUtils.isEmpty(location)) {
            viewHolder.courseItemView1.setData(classifyModelList.get(position * 2), location);
            viewHolder.courseItemView2.setData(classifyModelList.get(position * 2 + 1), location);
        } else {
            viewHolder.courseItemView1.setData(classifyModelList.get(position * 2), is_today_tab, statistic);
            viewHolder.courseItemView2.setData(classifyModelList.get(position * 2 + 1), is_today_tab, statistic);
        }

        return convertView;
    }

    private static class viewHolder {
        IndexCourseItemView courseItemView1;
        IndexCourseItemView courseItemView2;
    }

}
