package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.HotWordModel;

import java.util.List;

/**
 * The hot search words in a grid. A tap hands the word to the listener.
 */
public class HotWordAdapter extends BaseAdapter {

    public interface OnHotWordClickListener {
        void onHotWordClick(HotWordModel hotword);
    }

    private Context context;
    private List<HotWordModel> list;
    private OnHotWordClickListener listener;

    public HotWordAdapter(Context context, List<HotWordModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(OnHotWordClickListener listener) {
        this.listener = listener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_word, null);
        }
        final HotWordModel hotword = list.get(position);
        TextView txt = (TextView) convertView.findViewById(R.id.item_hot_word_txt);
        txt.setText(hotword.getName());
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHotWordClick(hotword);
                }
            }
        });
        return convertView;
    }
}
