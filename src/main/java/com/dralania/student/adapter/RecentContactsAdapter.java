package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.IMUserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The people the student talked to lately: avatar and name (the remark name when set). A tap
 * opens the chat with that person.
 */
public class RecentContactsAdapter extends BaseAdapter {

    private Context context;
    private List<IMUserModel> list;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public RecentContactsAdapter(Context context, List<IMUserModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<IMUserModel> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_contacts, null);
        }
        final IMUserModel user = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_recent_contacts_txt_name))
                .setText(TextUtils.isEmpty(user.remark_name) ? user.user_name : user.remark_name);
        ImageLoader.getInstance().displayImage(user.avatar, (ImageView) convertView.findViewById(R.id.item_recent_contacts_img_avatar), options);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewChatActivity.class);
                intent.putExtra("USER_ID", user.user_number);
                intent.putExtra("USER_ROLE", Integer.parseInt(user.user_role));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
