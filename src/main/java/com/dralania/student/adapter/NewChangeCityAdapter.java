package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * The names of all cities, in the order of the screen's city list; the screen handles the taps.
 */
public class NewChangeCityAdapter extends BaseAdapter {

    private Context context;
    private String[] names;

    public NewChangeCityAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_change_city, null);
        }
        ((TextView) convertView.findViewById(R.id.item_new_change_city_txt)).setText(names[position]);
        return convertView;
    }
}
