/*
 * Adapter for the horizontal channel strip: each cell shows a channel name, with the selected
 * position drawn in a highlight color at size 16 and the rest at size 15. It also fills
 * length_recorder, which maps a name's character count to the measured width of its cell, and
 * callers read it through getLengthRecorder. Widths are measured by a one-shot pre-draw listener
 * the first time a length is seen.
 */
package com.baijiahulian.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.model.NewsChannelModel;
import com.baijiahulian.utils.MyLog;

import java.util.List;

public class HeadlineCategoryHorizontalAdapter extends BaseAdapter {
    private List<NewsChannelModel> list;

    /**
     * Index of the highlighted cell; changeSelected updates it and redraws, while a direct write
     * needs notifyDataSetChanged before it shows.
     */
    public int selected = 0;

    private LayoutInflater inflater;

    // 文字长度 -> 测量得到的宽度
    private SparseIntArray length_recorder;

    public HeadlineCategoryHorizontalAdapter(Context context, List<NewsChannelModel> list) {
        inflater = LayoutInflater.from(context);
        length_recorder=new SparseIntArray();
        this.list = list;
    }

    public void setupList(List<NewsChannelModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public SparseIntArray getLengthRecorder() {
        return length_recorder;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void changeSelected(int select) {
        this.selected = select;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView txtView;

        TextView txtLabel;

        RelativeLayout container;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item_headline_category, null);
            viewHolder = new ViewHolder();
            viewHolder.txtView = (TextView) convertView.findViewById(R.id.item_headline_category_horizontal_txt);
            viewHolder.txtLabel = (TextView) convertView.findViewById(R.id.item_headline_category_horizontal_txtLable);
            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.item_headline_category_horizontal_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtView.setText(list.get(position).name);
        if (selected == position) {
            viewHolder.txtView.setTextColor(Color.parseColor("#f95e5e"));
            viewHolder.txtView.setTextSize(16);
            // Both branches hide the label, so only the text color and size differ.
            viewHolder.txtLabel.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.txtView.setTextColor(Color.parseColor("#6d6d6e"));
            viewHolder.txtView.setTextSize(15);
            viewHolder.txtLabel.setVisibility(View.INVISIBLE);
        }

        // SparseIntArray.get returns 0 for a missing key, so 0 means not yet measured; a measured
        // width of 0 would be retried on later binds.
        if (length_recorder.get(viewHolder.txtView.getText().length()) == 0) {
            try {
                final RelativeLayout view = viewHolder.container;
                final TextView textView = viewHolder.txtView;
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        MyLog.e("dd",view.getWidth()+":"+view.getMeasuredWidth());
                        // This is checked again because several listeners may be queued for the
                        // same length before the first one fires; only the first one stores its
                        // width.
                        if (length_recorder.get(textView.getText().length()) == 0) {
                            length_recorder.put(textView.getText().length(), view.getMeasuredWidth());
                        }
                        // Removing itself makes the listener run once, and returning true lets the
                        // draw go ahead.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
