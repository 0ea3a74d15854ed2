/*
 * Presents the block items as image tiles followed by one trailing "more" row. The constructor
 * copies the list and prepares cached image options. getItemViewType separates the item and more
 * positions so the list recycles each kind only into its own type. Tiles load their icon scaled to
 * 140 x 178 dp, while the more row is only inflated and holds no data.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexActionAdapter extends BaseAdapter {

    /**
     * A copy of the caller's list, so later changes to the caller's list do not reach the adapter.
     */
    private List<IndexBlockItemModel> blockList = new ArrayList<>();
    private static final int ITEM_VIEW = 0;
    private static final int MORE_VIEW = 1;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public IndexActionAdapter(Context context, List<IndexBlockItemModel> list) {
        this.context = context;
        // A null or empty list leaves this empty, and the adapter then shows only the more row
        // (getCount is 1).
        if (list != null && list.size() > 0) {
            blockList.addAll(list);
        }
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // One extra position for the more row. For example, 3 items give a count of 4: positions 0
        // to 2 are tiles and position 3 is the more row.
        return blockList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below blockList.size(), because the trailing more position has
        // no model behind it.
        return blockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Has to match the two values getItemViewType returns, since the list sizes its recycling
        // pools from this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the list size is treated as the more row.
        return position >= blockList.size() ? MORE_VIEW : ITEM_VIEW;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View ItemView = null;
        View MoreView = null;
        ViewHolder holder = null;
        MoreHolder mHolder = null;
        switch (type) {
            case ITEM_VIEW:
                // The list passes back only a convertView of the same type, so the tag can safely
                // be cast to that type's holder.
                if (convertView == null) {
                    holder = new ViewHolder();

                    ItemView = View.inflate(context,
                            R.layout.view_index_action_item, null);
                    holder.img = (ImageView) ItemView
                            .findViewById(R.id.view_index_action_item_img);

                    ItemView.setTag(holder);
                    convertView = ItemView;
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The icon is requested at 140 x 178 dp in pixels, and this happens on every bind,
                // including recycled rows.
                imageLoader.displayImage(ImageUtil.handleImageUrl(
                                blockList.get(position).icon, DipToPx.dip2px(context, 140),
                                DipToPx.dip2px(context, 178)), holder.img,
                        options);


                break;
            case MORE_VIEW:
                // The more row binds no data. Its container is only cached in the holder.
                if (convertView == null) {
                    MoreView = View.inflate(context,
                            R.layout.view_index_action_more, null);
                    mHolder = new MoreHolder();
                    mHolder.container = (LinearLayout) MoreView
                            .findViewById(R.id.view_index_action_more_container);
                    MoreView.setTag(mHolder);
                    convertView = MoreView;
                } else {

                    mHolder = (MoreHolder) convertView.getTag();
                }
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView img;
    }

    private static class MoreHolder {
        private LinearLayout container;
    }

}
