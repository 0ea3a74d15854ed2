package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.RecommendModel;

import java.util.List;

/**
 * The course description on the course detail page: one row per section, its name as the
 * heading and its content below.
 */
public class CourseInstructionAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendModel> list;

    public CourseInstructionAdapter(Context context, List<RecommendModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_instruction, null);
        }
        ((TextView) convertView.findViewById(R.id.item_course_instruction_title)).setText(list.get(position).name);
        ((TextView) convertView.findViewById(R.id.item_course_instruction_content)).setText(list.get(position).content);
        return convertView;
    }
}
