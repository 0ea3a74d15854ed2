/*
 * Banner adapter for the headline gallery. Each view shows banner position % list size, so any
 * number of positions cycle through the same banners. Tapping a banner opens its web URL and
 * reports a statistic tagged with the channel id and slot "0.<index>".
 */
package com.baijiahulian.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiahulian.api.StatisticApi;
import com.baijiahulian.model.BannerModel;
import com.baijiahulian.utils.AppCacheHolder;
import com.baijiahulian.utils.DisplayUtils;
import com.baijiahulian.utils.ImageUtil;

import java.util.List;

public class LearningHeadlineGalleryAdapter extends IndexAdGalleryAdapter {
    /**
     * Channel id included in each click statistic.
     */
    private String channel_id;

    public LearningHeadlineGalleryAdapter(Context context, List<BannerModel> list, String channel_id) {
        super(context, list);
        this.channel_id = channel_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View statusView = null;
        // A recycled view is reused; only the image and click listener are reset.
        if (convertView != null) {
            statusView = convertView;
        } else {
            statusView = LayoutInflater.from(mContext).inflate(R.layout.news_item_index_ad_gallery, null);
        }

        ImageView ad = (ImageView) statusView.findViewById(R.id.item_index_ad_gallery_img_ad);
        // With an empty list the view stays blank and gets no click listener, and the modulo below
        // cannot divide by zero.
        if (mList.size()> 0) {
            // Requested size is screen width by width/16*6. Integer division runs first, so a 1080
            // px screen gives 67*6 = 402 px.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position % mList.size()).getImgUrl(), DisplayUtils.getScreenWidthPixels(mContext), DisplayUtils.getScreenWidthPixels(mContext) / 16
                    * 6), ad, options);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClickAble, from the base adapter, decides whether a tap does anything.
                    if (isClickAble) {
                        // 跳到文章
                        NewsManager.getInstance().getNewsInterface().toPage(mContext, mList.get(position % mList.size()).getWebUrl());
                        // 统计
                        StatisticApi.statisticArticle(mContext, "", "", channel_id, "0." + position % mList.size(), "", AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("CACHE_CITY_ID"));
                    }
                }
            });
        }

        return statusView;
    }
}
