package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;

import java.util.List;

/**
 * The grid of subjects the user may like on the index page. A tap opens the subject's url through
 * the router; a subject without url does nothing.
 */
public class InterestingSubjectAdapter extends BaseAdapter {

    private Context context;
    private List<IndexBlockItemModel> list;

    public InterestingSubjectAdapter(Context context, List<IndexBlockItemModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<IndexBlockItemModel> list) {
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interesting_subject, null);
        }
        final IndexBlockItemModel item = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_interesting_subject_name)).setText(item.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.url)) {
                    BJActionUtil.sendToTarget(context, item.url);
                }
            }
        });
        return convertView;
    }
}
