package com.talrolor.xxtt.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a row view of a CommonAdapter and the child views looked up in it.
 */
public class CommonHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public CommonHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public CommonHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
