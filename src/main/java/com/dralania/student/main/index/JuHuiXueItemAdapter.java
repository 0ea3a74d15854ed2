/*
 * Feeds a list view with course cards, one row for each IndexClassifyItemModel in the order given.
 * Each row shows a cover image loaded asynchronously, with memory and disk caching and a gray
 * color while loading or on failure. It also shows the total_pay text, the course name, and a
 * video badge chosen by course_type. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JuHuiXueItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter keeps the caller's list reference rather than a copy, so count and rows follow
     * whatever the caller puts in that list.
     */
    private List<IndexClassifyItemModel> mList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public JuHuiXueItemAdapter(Context context, List<IndexClassifyItemModel> list) {
        mContext = context;
        mList = list;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.gray_200_n)
                .showImageOnFail(R.color.gray_200_n)
                .considerExifParams(true)
                .build();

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
        // The position doubles as the id, so an id moves with its row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the holder caches the child
        // views so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_juhuixue_item, null);

            viewHolder = new ViewHolder();

            viewHolder.imgPost = (ImageView) convertView.findViewById(R.id.view_juhuixue_item_img_post);
            viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.view_juhuixue_item_txt_number);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.view_juhuixue_item_txt_title);
            viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.view_juhuixue_item_img_video);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image URL is sized for a 140 x 80 dp slot, converted to pixels for this screen
        // before ImageUtil builds the request.
        imageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position).photo_url,
                        DipToPx.dip2px(mContext, 140), DipToPx.dip2px(mContext, 80))
                , viewHolder.imgPost, options);

        viewHolder.txtNumber.setText(mList.get(position).total_pay);

        viewHolder.txtTitle.setText(mList.get(position).course_name);

        // Only course_type "4" shows the video badge. Every other value hides it, which also
        // clears a badge left on a recycled row. A null course_type throws here.
        if (mList.get(position).course_type.equals("4")) {
            viewHolder.imgVideo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgVideo.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView imgPost;
        TextView txtNumber;
        TextView txtTitle;
        ImageView imgVideo;
    }

}
