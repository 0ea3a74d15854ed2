package com.talrolor.xxtt.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list: getCommentView makes a row view, setDate fills it through its
 * CommonHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected List<T> data;

    public CommonAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getCommentView(int position, View convertView, ViewGroup parent);

    public abstract void setDate(CommonHolder commonHolder, T t, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonHolder holder;
        if (convertView == null) {
            convertView = getCommentView(position, null, parent);
            holder = new CommonHolder(convertView);
        } else {
            holder = (CommonHolder) convertView.getTag();
        }
        setDate(holder, data.get(position), position, convertView, parent);
        return convertView;
    }
}
