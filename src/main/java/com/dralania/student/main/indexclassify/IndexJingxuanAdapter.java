package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.DipToPx;

import java.util.List;

/**
 * Tab titles of a featured ("jingxuan") block in a horizontal list. changeItem moves the
 * highlight; the first row of tabs (isFirst) is drawn larger than the second.
 */
public class IndexJingxuanAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private boolean isFirst;
    private int selected = 0;

    public IndexJingxuanAdapter(Context context, List<String> list, boolean isFirst) {
        this.context = context;
        this.list = list;
        this.isFirst = isFirst;
    }

    public void changeItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void changeData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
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
        TextView txt = (TextView) convertView;
        if (txt == null) {
            txt = new TextView(context);
            txt.setGravity(Gravity.CENTER);
            int padding = DipToPx.dip2px(context, 10);
            txt.setPadding(padding, 0, padding, 0);
        }
        txt.setText(list.get(position));
        txt.setTextSize(isFirst ? 15 : 13);
        txt.setTextColor(context.getResources().getColor(
                position == selected ? R.color.orange_n : R.color.gray_400_n));
        return txt;
    }
}
