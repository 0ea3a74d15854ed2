package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * The "more" panel of the chat: entry 0 sends a picture from the album, entry 1 takes one with
 * the camera. The chat screen handles the taps by position.
 */
public class NewChatAppAdapter extends BaseAdapter {

    private static final String[] NAMES = {"图片", "拍照"};
    private static final int[] ICONS = {R.drawable.ic_photo_small, R.drawable.ic_lesson_picture_n};

    private Context context;

    public NewChatAppAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_chat_app, null);
        }
        ((ImageView) convertView.findViewById(R.id.item_new_chat_app_img)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.item_new_chat_app_txt)).setText(NAMES[position]);
        return convertView;
    }
}
