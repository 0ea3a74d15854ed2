package com.baijiahulian.hermes.kit.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;
import com.baijiahulian.hermes.kit.keyboard.view.I.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a grid of the builder's emojis (by name); a tap reports the emoji to the
 * listeners.
 */
public class EmoticonsPageView extends GridView {
    private final List<IView> listeners = new ArrayList<>();
    private List<EmojiModel> emojis = new ArrayList<>();

    public EmoticonsPageView(Context context) {
        super(context);
        setNumColumns(4);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setText(emojis.get(position).name);
                for (IView l : listeners) l.onItemDisplay(emojis.get(position));
                return tv;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                for (IView l : listeners) l.onEmojiItemClick(emojis.get(position));
            }
        });
    }

    void setEmojis(List<EmojiModel> emojis) {
        this.emojis = emojis;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void addIViewListener(IView listener) {
        if (listener != null) listeners.add(listener);
    }
}
