package com.talrolor.xxtt.adapter.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.api.common.ConstantEnums;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are AdapterItems: getItemView(type) makes the item for a row type
 * (getItemViewType(item), one type unless overridden), which inflates its layout once and is
 * then updated with each row's data.
 */
public abstract class CommonListVAdapter<T> extends BaseAdapter {
    private List<T> data;
    private final int viewTypeCount;
    private final List<Object> types = new ArrayList<Object>();

    /**
     * An empty adapter with one row type.
     */
    public CommonListVAdapter() {
        this(null, 1);
    }

    public CommonListVAdapter(List<T> data, int viewTypeCount) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.viewTypeCount = viewTypeCount;
    }

    public abstract AdapterItem<T> getItemView(Object type);

    public Object getItemViewType(T item) {
        return 0;
    }

    /**
     * Shows the list (null shows nothing).
     */
    public void updateData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(data.get(position));
        int index = types.indexOf(type);
        if (index == -1) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem<T> item;
        if (convertView == null) {
            item = getItemView(getItemViewType(data.get(position)));
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(item);
            item.onBindViews(convertView);
            item.onInitViews();
        } else {
            item = (AdapterItem<T>) convertView.getTag();
        }
        item.onUpdateViews(data.get(position), position, ConstantEnums.AdapterControl.NORMAL);
        return convertView;
    }
}
