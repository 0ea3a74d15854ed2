/*
 * Fills the rows of a teacher comparison list with avatar, name, distance, teaching age, comment
 * count and price. The constructor copies the given teachers into the adapter's own ArrayList, so
 * later changes to the caller's list do not reach the adapter. It also builds one set of image
 * options that every row shares. getView reuses rows through a ViewHolder kept in the view tag and
 * replaces distance and price values that carry no data with a dash.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompareTeacherAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the teachers, filled once in the constructor. No method here
     * changes it afterwards, so the row count stays fixed.
     */
    private List<TeacherInfoModel> list = new ArrayList<TeacherInfoModel>();

    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * teacherList must not be null, because addAll reads it at once. The copy is shallow: the same
     * TeacherInfoModel objects are shared with the caller.
     */
    public CompareTeacherAdapter(Context context, List<TeacherInfoModel> teacherList) {
        inflater = LayoutInflater.from(context);
        this.context  =context;
        list.addAll(teacherList);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_emotion_default_n)
                .showImageOnFail(R.drawable.ic_emotion_default_n)
                .showImageForEmptyUri(R.drawable.ic_emotion_default_n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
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

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            // Inflates with parent's context rather than the stored one. A null root means the row
            // keeps no layout params from the parent until the list adds it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_dialog_compare_teacher, null);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.item_dialog_compare_teacher_distance);
            holder.teaage = (TextView) convertView
                    .findViewById(R.id.item_dialog_compare_teacher_teaage);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_dialog_compare_teacher_name);
            holder.price = (TextView) convertView
                    .findViewById(R.id.item_dialog_compare_teacher_price);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.item_dialog_compare_teacher_comment);
            holder.img = (CircleImageView) convertView
                    .findViewById(R.id.item_dialog_compare_img_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar url is passed as is. The options show the default drawable while loading, on
        // failure and when the url is empty.
        imageLoader.displayImage(list.get(position).avatar_url, holder.img, options);
        holder.name.setText(list.get(position).name);
        // Distance shows "-" when it is empty, null or the literal text "null". Any other text is
        // shown exactly as given.
        if (TextUtils.isEmpty(list.get(position).distance)||list.get(position).distance.equals("null")) {
            holder.distance.setText("-");
        } else {
            holder.distance.setText(list.get(position).distance);
        }
        // Concatenating with an empty string turns school_age into text whatever its type, so
        // setText always receives a CharSequence.
        holder.teaage.setText(""+list.get(position).school_age);
        holder.comment.setText(list.get(position).great_score_count);
        // Price shows "-" when it is empty, null, "null" or "0". Otherwise a yen sign is put in
        // front, so "120" becomes "￥120".
        if (TextUtils.isEmpty(list.get(position).price)||list.get(position).price.equals("null")
                ||list.get(position).price.equals("0")) {
            holder.price.setText("-");
        } else {
            holder.price.setText("￥"+list.get(position).price);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView distance;
        TextView teaage;
        TextView comment;
        TextView price;
        CircleImageView img;
    }
}
