package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankLocationModel;

import java.util.List;

/**
 * The provinces, cities or districts of the address picker, whichever level the screen shows.
 * The list is held by reference; refresh swaps it (a null list shows nothing).
 */
public class AddressLocationSelectAdapter extends BaseAdapter {

    private Context context;
    private List<BankLocationModel> list;

    public AddressLocationSelectAdapter(Context context, List<BankLocationModel> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<BankLocationModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_range, null);
        }
        ((TextView) convertView.findViewById(R.id.item_teach_range_txt)).setText(list.get(position).name);
        return convertView;
    }
}
