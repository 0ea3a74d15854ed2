/*
 * Shows up to six theme thumbnails as a two-column grid. Even positions are styled as the left
 * column and odd positions as the right one, using padding and a separator line. A tap increments
 * a counter, logs the 1-based position, and opens the item's url.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexActionBAdapter extends BaseAdapter {

    private List<IndexBlockItemModel> blockList = new ArrayList<>();
    private static final int ITEM_VIEW = 0;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public IndexActionBAdapter(Context context, List<IndexBlockItemModel> list) {
        this.context = context;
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
        // Capped at six items. For example, 9 items show 6 and 4 items show 4.
        return blockList.size() <= 6 ? blockList.size() : 6;
    }

    @Override
    public Object getItem(int position) {
        return blockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View
                    .inflate(context, R.layout.item_index_action_b, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_index_action_b_img);
            holder.line = convertView.findViewById(R.id.item_index_action_b_line);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The width is 60 dp / 3 * 7 using integer arithmetic. For example, if 60 dp is 180 px,
        // the request is 420 x 180 px.
        imageLoader.displayImage(
                ImageUtil.handleImageUrl(blockList.get(position).thumb, DipToPx.dip2px(context, 60) / 3 * 7,
                        DipToPx.dip2px(context, 60)), holder.img,
                options);
        // Even positions get 20 dp of left padding and show the separator; odd positions get 20 dp
        // on the right with the separator hidden. Both branches set every value so recycled cells
        // are fully reset.
        if (position % 2 == 0) {
            holder.img.setPadding(DipToPx.dip2px(context, 20),
                    DipToPx.dip2px(context, 10),
                    DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10));
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.img.setPadding(DipToPx.dip2px(context, 10),
                    DipToPx.dip2px(context, 10),
                    DipToPx.dip2px(context, 20),
                    DipToPx.dip2px(context, 10));
            holder.line.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so that it captures the current position, which
        // means a recycled cell always opens its current item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdhocTracker.incrementStat(context, "card_theme", 1);
                // Adding one makes the reported positions start at 1.
                UmengAgent.onEvent(context, "ApageIndex_Speciall", String.valueOf(position + 1));
                if (blockList != null && blockList.size() > 0) {
                    BJActionUtil.sendToTarget(context, blockList.get(position).url);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private ImageView img;
        private View line;
    }

}
