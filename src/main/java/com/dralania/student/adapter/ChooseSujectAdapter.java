/*
 * Lists subject names as rows and highlights at most one row, chosen by position. The caller sets
 * that row with setSelectedItem. changeList and clearList edit the list held in the adapter and
 * redraw it.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.QuestionSubjectModel;

import java.util.List;

/**
 * Describe: 教题选择适配器
 */
public class ChooseSujectAdapter extends BaseAdapter {

    private List<QuestionSubjectModel> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at -1, which matches no row position, so no row is highlighted until setSelectedItem
     * is called.
     */
    private int mSelectedItem = -1;

    public ChooseSujectAdapter(Context context, List<QuestionSubjectModel> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }

    /**
     * Copies the new items into the held list rather than replacing the reference, so the list
     * passed to the constructor is emptied and refilled.
     */
    public void changeList(List<QuestionSubjectModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adapter_choose_subject, null);
            vh = new ViewHolder();
            vh.txtSubjectName = (TextView) convertView.findViewById(R.id
                    .item_adapter_choose_subject_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Both branches set background and text color, so a recycled row never keeps the highlight
        // of the row it last showed.
        if (position == mSelectedItem) {
            vh.txtSubjectName.setBackgroundColor(context.getResources()
                                                        .getColor(R.color.orange_yellow));
            vh.txtSubjectName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            vh.txtSubjectName.setBackgroundColor(context.getResources().getColor(R.color
                    .transparent));
            vh.txtSubjectName.setTextColor(context.getResources().getColor(R.color.middle_black));
        }
        vh.txtSubjectName.setText(list.get(position).name);
        return convertView;
    }

    private class ViewHolder {
        TextView txtSubjectName;
    }
}
