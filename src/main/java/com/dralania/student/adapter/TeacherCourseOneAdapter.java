/*
 * Lists a teacher's courses, each row showing the course name and a price built from four optional
 * price strings. getPriceBlock reduces those strings to their lowest and highest values with the
 * null-skipping min and max helpers, then formats a single price or a range.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoCoursesModel;
import com.dralania.student.model.TeacherInfoLessonModel;

import java.util.List;

public class TeacherCourseOneAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's list; the adapter only reads it.
     */
    private List<TeacherInfoCoursesModel> list;

    public TeacherCourseOneAdapter(Context context, List<TeacherInfoCoursesModel> courses) {
        list = courses;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_teacher_course_one, null);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.item_adapter_teacher_course_one_name);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.item_adapter_teacher_course_one_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).name);
        holder.tv_price.setText(getPriceBlock(list.get(position).price));
        return convertView;
    }

    /**
     * Example: discuss "100", online "80", student null, teacher "120" give max "120" and min
     * "80", so the text is "￥80 - ￥120"; when the chosen strings are equal a single "￥" price is
     * shown. The original strings are returned, not reformatted floats.
     */
    private String getPriceBlock(TeacherInfoLessonModel priceBlock) {
        String school_price = priceBlock.discuss;
        String net_price = priceBlock.online;
        String student_price = priceBlock.student;
        String teacher_price = priceBlock.teacher;

        String mMaxPrice;
        String mMinPrice;
        mMaxPrice = max(school_price, max(net_price, max(student_price, teacher_price)));
        mMinPrice = min(school_price, min(net_price, min(student_price, teacher_price)));

        if (mMaxPrice.equals(mMinPrice)) {
            return "￥" + mMinPrice;
        } else {
            return "￥" + mMinPrice + " - ￥" + mMaxPrice;
        }
    }

    /**
     * A null argument is skipped and the other returned; non-null values must parse as floats or
     * parseFloat throws. On a tie the second string is returned.
     */
    private String max(String num1, String num2) {

        if (num1 == null && num2 == null) return null;
        if (num1 == null) return num2;
        if (num2 == null) return num1;
        float num1_2 = Float.parseFloat(num1);
        float num2_2 = Float.parseFloat(num2);
        return num1_2 > num2_2 ? num1 : num2;
    }

    /**
     * Mirrors max with the comparison reversed; on a tie the first string is returned.
     */
    private String min(String num1, String num2) {
        if (num1 == null && num2 == null) return null;
        if (num1 == null) return num2;
        if (num2 == null) return num1;
        float num1_2 = Float.parseFloat(num1);
        float num2_2 = Float.parseFloat(num2);
        return num1_2 > num2_2 ? num2 : num1;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_price;
    }

}
