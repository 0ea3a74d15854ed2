/*
 * Binds a user's video courses into rows with cover, title, progress text and two time tips. A tap
 * opens the course's detail_url only when the user is logged in; otherwise it opens the login
 * screen. type1 and type2 record the first position bound with and without time_tip2, and only
 * those positions show the top view, so each of the two groups gets one leading divider. clearList
 * resets both markers along with the list, while addVideoList keeps them.
 */
package com.dralania.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.model.VideoCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyVideoCourseAdapter extends BaseAdapter {
    private Context context;
    private List<VideoCourseModel> list;
    private LayoutInflater inflater;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Position of the row that shows the top view for items that have time_tip2, or -1 before any
     * such row has been bound.
     */
    private int type1 = -1;
    /**
     * The same marker for items whose time_tip2 is null.
     */
    private int type2 = -1;

    public MyVideoCourseAdapter(Context context, List<VideoCourseModel> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
                .showImageOnFail(R.drawable.ic_my_defaultavatar_n)
                .build();
    }

    /**
     * Markers are reset here because positions from the old list would be wrong for the new one.
     */
    public void clearList() {
        this.list.clear();
        type1 = -1;
        type2 = -1;
        notifyDataSetChanged();
    }

    public void addVideoList(List<VideoCourseModel> videoList) {
        this.list.addAll(videoList);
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_course, null);
            viewHolder = new ViewHolder();
            viewHolder.viewTop = convertView.findViewById(R.id.item_video_course_view_top);
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_video_course_img_avatar);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_video_course_txt_title);
            viewHolder.txtProgress = (TextView) convertView.findViewById(R.id.item_video_course_txt_progress);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.item_video_course_txt_date);
            viewHolder.txtResidue = (TextView) convertView.findViewById(R.id.item_video_course_txt_residue);
            viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.item_video_course_rl);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cover URL is built for a 100x57 dp slot converted to pixels.
        loader.displayImage(ImageUtil.handleImageUrl(list.get(position).preface, DipToPx.dip2px(context, 100f), DipToPx.dip2px(context, 57f)),
                viewHolder.imgAvatar, options);

        viewHolder.txtTitle.setText(list.get(position).title);
        viewHolder.txtProgress.setText(list.get(position).course_tips);

        // A null tip clears the text, so a recycled row does not keep an earlier item's date.
        if (list.get(position).time_tip1 != null) {
            viewHolder.txtDate.setText(list.get(position).time_tip1);
        } else {
            viewHolder.txtDate.setText("");
        }

        if (list.get(position).time_tip2 != null) {
            // The first position bound claims the marker, and later binds of that same position
            // keep the view. Example: items 0 to 2 have time_tip2 and items 3 to 5 do not; bound
            // top-down, type1 becomes 0 and type2 becomes 3, so only rows 0 and 3 show it.
            if (type1 == -1 || type1 == position) {
                viewHolder.viewTop.setVisibility(View.VISIBLE);
                type1 = position;
            } else {
                viewHolder.viewTop.setVisibility(View.GONE);
            }

            viewHolder.txtResidue.setText(list.get(position).time_tip2);
        } else {
            if (type2 == -1 || type2 == position) {
                type2 = position;
                viewHolder.viewTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewTop.setVisibility(View.GONE);
            }

            viewHolder.txtResidue.setText("");
        }

        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The course opens only when the login check passes and MyGson.CANCEL_LOGIN equals
                // 0; failing either starts NewLoginActivity instead.
                if (UserHolderUtil.getUserHolder(context).checkLogin() && MyGson.CANCEL_LOGIN == 0) {
                    BJActionUtil.sendToTarget(context, list.get(position).detail_url);

                } else
                {
                    Intent i = new Intent(context, NewLoginActivity.class);
                    context.startActivity(i);
                }

            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views; it is created once per inflated row and stored as the row's
     * tag.
     */
    private class ViewHolder {

        private View viewTop;
        private ImageView imgAvatar;
        private TextView txtTitle;
        private TextView txtProgress;
        private TextView txtDate;
        private TextView txtResidue;
        private RelativeLayout rlItem;
    }
}
