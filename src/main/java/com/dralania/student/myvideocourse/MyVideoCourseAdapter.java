/*
 * Binds a list of video course models to rows that show a cover image, a title, progress text and
 * two time tips, with a checkbox per row for selecting courses in edit mode. updatePattern
 * switches edit mode and redraws the rows. In edit mode, clicks toggle each model's selected flag
 * and report the change to OnCheckAllListener. Outside edit mode, a row tap opens the course's
 * detail link for a logged-in user, or the login screen otherwise. The adapter keeps the caller's
 * list object, so clearList and addVideoList change that same list in place.
 */
package com.dralania.student.myvideocourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;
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

    private ImageLoader loader;

    private LayoutInflater inflater;

    private DisplayImageOptions options;

    /**
     * Edit mode. When true, rows show their checkbox, and a tap on a row selects it instead of
     * navigating.
     */
    private boolean canEdit = false;

    /**
     * Told of each selection change. It is called without a null check, so it must be non-null
     * before any row or checkbox is clicked.
     */
    private OnCheckAllListener listener;

    private int type1 = -1;

    private int type2 = -1;

    public interface OnCheckAllListener {
        void onChecked(VideoCourseModel videoCourseModel);
        void onUnChecked(VideoCourseModel videoCourseModel);
    }

    public MyVideoCourseAdapter(Context context, List<VideoCourseModel> list,
                                OnCheckAllListener listener) {
        // The list is kept by reference, not copied.
        this.list = list;
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        // Cover images are cached in memory and on disk and follow EXIF orientation. The default
        // avatar shows while an image loads and when loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
                .showImageOnFail(R.drawable.ic_my_defaultavatar_n).build();
    }

    /**
     * 更新编辑状态
     *
     * @param pattern
     */
    public void updatePattern(boolean pattern) {
        // Redraws every row so the checkboxes appear or disappear together.
        this.canEdit = pattern;
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addVideoList(List<VideoCourseModel> list) {
        // Appends to the current list; duplicate courses are not filtered out.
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
        // The position doubles as the id, so ids do not stay with a course when the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row caches its child views in a ViewHolder tag, and a reused
        // row reads them back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_course, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_adapter_video_course_img_check);
            viewHolder.imgAvatar = (ImageView) convertView
                    .findViewById(R.id.item_video_course_img_avatar);
            viewHolder.txtTitle = (TextView) convertView
                    .findViewById(R.id.item_video_course_txt_title);
            viewHolder.txtProgress = (TextView) convertView
                    .findViewById(R.id.item_video_course_txt_progress);
            viewHolder.txtDate = (TextView) convertView
                    .findViewById(R.id.item_video_course_txt_date);
            viewHolder.txtResidue = (TextView) convertView
                    .findViewById(R.id.item_video_course_txt_residue);
            viewHolder.rlItem = (RelativeLayout) convertView
                    .findViewById(R.id.item_video_course_rl);
            viewHolder.txtTimeSection = (TextView) convertView
                    .findViewById(R.id.item_adapter_video_course_txt_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The preface URL is run through ImageUtil.handleImageUrl with the DipToPx results for 100
        // and 57 before loading into the cover view.
        loader.displayImage(
                ImageUtil.handleImageUrl(list.get(position).preface,
                        DipToPx.dip2px(context, 100.0F),
                        DipToPx.dip2px(context, 57.0F)), viewHolder.imgAvatar,
                options);
        viewHolder.txtTitle.setText(list.get(position).title);
        viewHolder.txtProgress.setText(list.get(position).course_tips);

        // A null tip becomes empty text, so a recycled row never keeps the previous course's tip.
        if (list.get(position).time_tip1 != null) {
            viewHolder.txtDate.setText(list.get(position).time_tip1);
        } else {
            viewHolder.txtDate.setText("");
        }

        if (list.get(position).time_tip2 != null) {
            viewHolder.txtResidue.setText(list.get(position).time_tip2);
        } else {
            viewHolder.txtResidue.setText("");
        }

        if (canEdit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // The checked state comes from the model, not the view, so recycling cannot carry a tick
        // over to another course.
        if (list.get(position).selected) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // A new listener is set on every bind, so the captured position always matches the course
        // now shown in this row.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles, reports, then redraws. For example, an unselected course becomes
                // selected and is passed to onChecked.
                list.get(position).selected = !list.get(position).selected;

                if (list.get(position).selected) {
                    listener.onChecked(list.get(position));
                } else {
                    listener.onUnChecked(list.get(position));
                }

                notifyDataSetChanged();
            }
        });

        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode, a tap anywhere on the row behaves like a tap on its checkbox.
                if (canEdit) {
                    list.get(position).selected = !list.get(position).selected;

                    if (list.get(position).selected) {
                        listener.onChecked(list.get(position));
                    } else {
                        listener.onUnChecked(list.get(position));
                    }

                    notifyDataSetChanged();
                } else {
                    // Navigation needs both a logged-in user and MyGson.CANCEL_LOGIN equal to 0;
                    // otherwise the login screen opens.
                    if (UserHolderUtil.getUserHolder(context).checkLogin()
                            && MyGson.CANCEL_LOGIN == 0) {
                        // detail_url2 is used when it is non-empty. Otherwise detail_url is
                        // passed, even if it is empty.
                        if (!TextUtils.isEmpty(list.get(position).detail_url2)) {
                            BJActionUtil.sendToTarget(context,
                                    list.get(position).detail_url2);
                        } else {
                            BJActionUtil.sendToTarget(context,
                                    list.get(position).detail_url);
                        }

                    } else {
                        Intent loginIntent = new Intent(context,
                                NewLoginActivity.class);
                        context.startActivity(loginIntent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so getView looks each one up only when the row is first
     * inflated.
     */
    public class ViewHolder {
        CheckBox checkBox;

        private ImageView imgAvatar;

        private TextView txtTitle;

        private TextView txtTimeSection;

        private TextView txtProgress;

        private TextView txtDate;

        private TextView txtResidue;

        private RelativeLayout rlItem;
    }
}
