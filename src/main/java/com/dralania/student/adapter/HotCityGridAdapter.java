package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.model.CityModel;
import com.dralania.student.util.AppCacheHolder;

/**
 * The hot cities above the city list. A tap stores the city as the chosen one for 30 days, as a
 * tap on the list does, then calls the listener set by the screen.
 */
public class HotCityGridAdapter extends BaseAdapter {

    private static final long CITY_CACHE_TIME = 30L * 24 * 60 * 60 * 1000;

    private Context context;
    private CityModel[] list;
    private View.OnClickListener listener;

    public HotCityGridAdapter(Context context, CityModel[] list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city_grid, null);
        }
        final CityModel city = list[position];
        TextView txtName = (TextView) convertView.findViewById(R.id.item_hot_city_grid_txt);
        txtName.setText(city.name);
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("CACHE_CITY_ID", city.id, CITY_CACHE_TIME);
                AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("CACHE_CITY_NAME", city.name, CITY_CACHE_TIME);
                HubbleStatisticsSDK.setCityId(city.id);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return convertView;
    }
}
