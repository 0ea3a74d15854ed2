/*
 * Shows offline-cached courses with cover, title, download count, type label and an expiry notice,
 * plus a check box per row while in edit mode. The adapter keeps its own list, filled from the
 * constructor argument and replaced by updateData. Each check box tap flips the item's selected
 * flag in place and tells the OnCheckAllListener which item was checked or unchecked, so the owner
 * can track a select-all state. updatePattern switches edit mode for every row at once.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OfflineCacheAdapter extends BaseAdapter {

    private boolean canEdit = false;
    /**
     * Created at declaration, so it is non-null; element references are copied in, so later adds
     * or removes on the caller's list do not reach the adapter.
     */
    private List<OfflineCourse> mList = new ArrayList<OfflineCourse>();
    private Context mContext;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    /**
     * Called on every check box tap, so it must be non-null.
     */
    private OnCheckAllListener listener;
    public OfflineCacheAdapter(Context context, List<OfflineCourse> list, OnCheckAllListener listener) {

        this.mList.addAll(list);
        this.mContext = context;
        imgLoader = ImageLoader.getInstance();
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
    }

    /**
     * Replaces the whole contents; the selected flags come from the new items.
     */
    public void updateData(List<OfflineCourse> list){
        if(mList != null){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void updatePattern(boolean canEdit){
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_offline_cache, null);
            viewHolder = new ViewHolder();
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_offline_cache_img_avatar);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_adapter_offline_cache_txt_title);
            viewHolder.txtInfo = (TextView) convertView.findViewById(R.id.item_adapter_offline_cache_txt_info);
            viewHolder.txtOverDue = (TextView) convertView.findViewById(R.id.item_adapter_offline_cache_txt_overDue);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_adapter_offline_cache_img_check);
            viewHolder.rlCheck = (RelativeLayout) convertView.findViewById(R.id.item_adapter_offline_cache_rl_check);
            viewHolder.txtCourseType = (TextView) convertView.findViewById(R.id.item_adapter_offline_cache_txt_courseType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // expireTime is in seconds and compared with the current time in seconds; 0 means no
        // expiry. Example: expireTime 500 with a clock of 500000 ms gives 500 seconds, so the row
        // shows the overdue notice.
        if(mList.get(position).expireTime != 0 && mList.get(position).expireTime <= System.currentTimeMillis() / 1000){
            viewHolder.txtOverDue.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txtOverDue.setVisibility(View.GONE);
        }

        if(canEdit){
            viewHolder.rlCheck.setVisibility(View.VISIBLE);
        }else {
            viewHolder.rlCheck.setVisibility(View.GONE);
        }

        // The checked state is set from the model on every bind, so a recycled row does not keep
        // the previous item's check.
        if(mList.get(position).selected){
            viewHolder.checkBox.setChecked(true);
        }else {
            viewHolder.checkBox.setChecked(false);
        }

        // courseType 1 gets the live replay label; any other value is labelled as a video course.
        if (mList.get(position).courseType == 1) {
            viewHolder.txtCourseType.setText("直播回放");
        }else{
            viewHolder.txtCourseType.setText("视频课");
        }

        imgLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position).photoUrl, DipToPx.dip2px(mContext, 100), DipToPx.dip2px(mContext, 64)),
                viewHolder.imgAvatar, options);
        viewHolder.txtTitle.setText(mList.get(position).title);
        // Builds the count text from cacheCount and videoTotal; for example, 3 and 10 read as 3
        // downloaded out of 10.
        viewHolder.txtInfo.setText("已下载" + mList.get(position).cacheCount + "节 共" + mList.get(position).videoTotal + "节");


        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the flag on the model object that the listener also receives;
                // notifyDataSetChanged then rebinds the rows so the check boxes match.
                mList.get(position).selected = !mList.get(position).selected;
                //更新全选按钮状态
                if(mList.get(position).selected){
                    listener.onChecked(mList.get(position));
                }else {
                    listener.onUnChecked(mList.get(position));
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView imgAvatar;
        TextView txtTitle;
        TextView txtInfo;
        TextView txtOverDue;
        CheckBox checkBox;
        RelativeLayout rlCheck;
        TextView txtCourseType;
    }

    /**
     * Implemented by the owner to follow per-item selection changes, for example to keep a
     * select-all button in sync.
     */
    public interface OnCheckAllListener{
        void onChecked(OfflineCourse offlineCourse);
        void onUnChecked(OfflineCourse offlineCourse);
    }
}
