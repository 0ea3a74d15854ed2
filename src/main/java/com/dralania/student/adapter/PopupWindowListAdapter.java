/*
 * Shows a list of strings in a popup. The entry equal to chosen is drawn in orange with its image
 * visible, and the others are drawn in gray with the image hidden. setupData and setupChosenData
 * change the data, the chosen value and the type without calling notifyDataSetChanged, so the
 * caller must refresh the list itself. adapterType is stored and returned by getAdapterType but
 * does not affect rendering.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.ArrayList;

public class PopupWindowListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;
    /**
     * Must not be null, because getView calls chosen.equals for every row.
     */
    private String chosen;// 已选中项
    /**
     * Defaults to 0 when the three-argument constructor is used.
     */
    private int adapterType = 0;

    public PopupWindowListAdapter(Context context, ArrayList<String> list, String chosen) {
        super();
        this.context = context;
        this.list = list;
        this.chosen = chosen;
    }

    public PopupWindowListAdapter(Context context, ArrayList<String> list, String chosen, int type) {
        super();
        this.context = context;
        this.list = list;
        this.chosen = chosen;
        adapterType = type;
    }

    /**
     * Replaces the list reference instead of copying it, and does not refresh the view.
     */
    public void setupData(ArrayList<String> data, String chosen, int type) {
        this.list = data;
        this.chosen = chosen;
        this.adapterType = type;
    }

    public int getAdapterType() {
        return adapterType;
    }

    /**
     * Only stores the new value. The highlight moves on the next bind or refresh.
     */
    public void setupChosenData(String s) {
        chosen = s;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = (LayoutInflater.from(context)).inflate(R.layout.item_listpopupwindow, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_listpopupwindow_name);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_listpopupwindow_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(list.get(position));
        // The strings are compared by equals, so every entry matching chosen is highlighted.
        // INVISIBLE keeps the image's space, so the text stays aligned across rows.
        if (chosen.equals(list.get(position))) {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.orange_n));
            viewHolder.img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.gray_600_n));
            viewHolder.img.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView text;
        private ImageView img;
    }

}
