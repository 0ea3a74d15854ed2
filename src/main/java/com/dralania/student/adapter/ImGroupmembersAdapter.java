package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.hermes.dao.User;
import com.dralania.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of an IM group: avatar and name (the remark name when set). As a list (isList) the
 * rows are laid out side by side; otherwise as grid cells with the name below the avatar.
 * changeList replaces the members, addList appends a page.
 */
public class ImGroupmembersAdapter extends BaseAdapter {

    private Context context;
    private List<User> list = new ArrayList<User>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private boolean isList;

    public ImGroupmembersAdapter(Context context, List<User> list, DisplayImageOptions options, ImageLoader imageLoader, boolean isList) {
        this.context = context;
        this.list.addAll(list);
        this.options = options;
        this.imageLoader = imageLoader;
        this.isList = isList;
    }

    public void changeList(List<User> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<User> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(isList ? R.layout.item_recent_contacts : R.layout.item_category_grid, null);
        }
        User user = list.get(position);
        TextView name = (TextView) convertView.findViewById(isList ? R.id.item_recent_contacts_txt_name : R.id.item_category_grid_txt);
        name.setText(TextUtils.isEmpty(user.getRemark_name()) ? user.getName() : user.getRemark_name());
        ImageView avatar = (ImageView) convertView.findViewById(isList ? R.id.item_recent_contacts_img_avatar : R.id.item_category_grid_img);
        imageLoader.displayImage(user.getAvatar(), avatar, options);
        return convertView;
    }
}
