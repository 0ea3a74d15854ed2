/*
 * Feeds a list view with chat contacts: each row shows the user's avatar, a display name and a
 * role label, and opens a chat screen when tapped. Callers fill it through setList, which copies
 * the given users into the adapter's own list and redraws; getView then reads each entry by
 * position. The int mode set by setType or setList decides whether each row's status icon is
 * visible, and it is read only while rows are drawn.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter: setList clears it and copies entries in, so later edits to the
     * caller's list do not show until setList is called again.
     */
    private List<User> list = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Row mode: 0, 1 and 3 show the status icon and 2 hides it. Any other value leaves the
     * recycled row's visibility and content text as they were.
     */
    private int type;

    public FollowsAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // Avatars are cached in memory and on disk and rotated by EXIF data. The default avatar
        // stands in while loading and after a failed load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
                .showImageOnFail(R.drawable.ic_my_defaultavatar_n)
                .build();
    }

    /**
     * Only stores the mode. Rows already drawn keep their old look until the list is redrawn, for
     * example by setList.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setList(List<User> list, int type) {
        this.type = type;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the current mode, unlike the two-argument form.
     */
    public void setList(List<User> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses a recycled row when one is given; the ViewHolder stored as the view's tag saves
        // repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow, null);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.item_follow_img_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_follow_txt_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_follow_txt_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_follow_txt_content);
            viewHolder.status = (ImageView) convertView.findViewById(R.id.item_follow_img_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL goes through ImageUtil.handleImageUrl with 120 by 120 before it is loaded
        // into the circular view.
        imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).getAvatar(), 120, 120), viewHolder.avatar, options);
        String str_name;
        // The remark name wins when it is non-empty; otherwise the user's own name is shown.
        if (StringUtils.isEmpty(this.list.get(position).getRemark_name())) {
            str_name = list.get(position).getName();
        } else {
            str_name = list.get(position).getRemark_name();
        }
        viewHolder.name.setText(str_name);

        // Every known mode hides the time and puts the role label in the content line; the modes
        // differ only in the status icon.
        switch (type) {
            case 0:
                viewHolder.content.setText(getUserRole(this.list.get(position).getRole()));
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.content.setText(getUserRole(this.list.get(position).getRole()));
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.content.setText(getUserRole(this.list.get(position).getRole()));
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.content.setText(getUserRole(this.list.get(position).getRole()));
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // A new listener is set on every bind, so a recycled row always opens the chat for the
        // position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen gets the user's id as USER_ID and the numeric role value as
                // USER_ROLE.
                final int role_value = list.get(position).getRole().value();
                Intent intent = new Intent(mContext, NewChatActivity.class);
                intent.putExtra("USER_ID", list.get(position).getUser_id());
                intent.putExtra("USER_ROLE", role_value);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Maps the teacher, student and institution roles to their Chinese labels; any other role
     * gives an empty string.
     */
    private String getUserRole(IMConstants.IMMessageUserRole role) {
        return role.equals(IMConstants.IMMessageUserRole.TEACHER)?
                "老师":
                role.equals(IMConstants.IMMessageUserRole.STUDENT)?
                        "学生":
                        role.equals(IMConstants.IMMessageUserRole.INSTITUTION)?
                                "机构":
                                "";
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        ImageView status;
    }
}
