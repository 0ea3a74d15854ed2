/*
 * Adapter that feeds up to six home-page action banners into a two-column list. The constructor
 * copies the incoming items into its own list and builds the image options. getView reuses rows
 * through a view holder, loads each thumbnail and sets padding by column. It also binds a click
 * that increments a "card_theme" counter with AdhocTracker, reports a statistics event carrying
 * the module name and position, and opens the item's url.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexClassifyActionAdapter extends BaseAdapter {

    private Context                             context;
    private List<IndexClassifyItemModel>        blockList   = new ArrayList<>();
    private static final int                    ITEM_VIEW   = 0x0000;
    private ImageLoader                         imageLoader;
    private DisplayImageOptions                 options;
    private String                              user_role;            //用户角色
    private StatisticModel                      statisticModel;         //首页hubble打点实体
    private String                              module;               //首页模块名称

    public IndexClassifyActionAdapter(Context context, List<IndexClassifyItemModel> list, String user_role, String module, StatisticModel statisticModel) {
        this.context = context;
        this.user_role = user_role;
        this.module = module;
        this.statisticModel = statisticModel;

        // Null or empty input leaves the list empty, so getCount returns 0. Later changes to the
        // caller's list do not reach this copy.
        if(list != null && list.size() > 0) {
            this.blockList.addAll(list);
        }
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.color.gray_200_n)
                .showImageOnFail(R.color.gray_200_n).considerExifParams(true)
                .build();
    }

    /**
     * 首页最多显示6个，传入的项目可能会超过6个。
     */
    @Override
    public int getCount() {
        // For example, 8 items give 6 and 4 give 4. Items past the sixth are never shown.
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
        // A row is inflated only when there is none to recycle. Otherwise the holder kept in its
        // tag gives back its views without new lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.item_index_action_b, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_index_action_b_img);
            holder.line = convertView.findViewById(R.id.item_index_action_b_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Thumbnails are requested 60dp high and 7/3 of that wide; if 60dp comes to 180 px, the
        // width is 180 / 3 * 7 = 420 px.
        imageLoader.displayImage(ImageUtil.handleImageUrl(blockList.get(position).thumb, DipToPx.dip2px(context, 60) / 3 * 7,
                DipToPx.dip2px(context, 60)), holder.img, options);

        /**
         * 左右两列设置不同的padding，右列隐藏分割线。
         */
         if(position % 2 != 0) {
             holder.img.setPadding(DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 20), DipToPx.dip2px(context, 10));
             holder.line.setVisibility(View.GONE);
         } else {
             // Both branches set the padding and the line visibility, since a recycled row still
             // carries what its previous position set.
             holder.img.setPadding(DipToPx.dip2px(context, 20), DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10));
             holder.line.setVisibility(View.VISIBLE);
         }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counted on every click, whether or not a statistics event follows.
                AdhocTracker.incrementStat(context, "card_theme",1);

                //跳转的时候，需要做首页的hubble打点：模块，课程项下标
                if(statisticModel != null) {
                    // The row position goes as a string index, with no course number or name.
                    HashMap<String,String> param= HubbleStatisticsUtils.indexHubbleStatistic(context, user_role, module, (position+"") , null, null, statisticModel.ext);
                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event,null,param);
                }

                // Navigation uses the item at the position this row was bound to, captured by the
                // listener.
                if(blockList != null && blockList.size() > 0) {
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
