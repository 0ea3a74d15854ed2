/*
 * Keeps the looping count and lookups of the banner gallery but changes how banners are bound and
 * clicked. Each banner is loaded from its imgUrl. Every click, whatever the banner type, sends the
 * banner's webUrl to BJActionUtil.sendToTarget and then records an article statistic tagged with
 * the channel id given at construction.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.model.BannerModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;

import java.util.List;

public class LearningHeadlineGalleryAdapter extends IndexAdGalleryAdapter {
	
	private String channel_id;
    public LearningHeadlineGalleryAdapter(Context context, List<BannerModel> list, String channel_id) {
    	super(context, list);
        this.channel_id = channel_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View statusView;

        if(convertView != null){
            statusView = convertView;
        }else
            statusView = LayoutInflater.from(mContext).inflate(R.layout.item_index_ad_gallery, null);

        ImageView ad = (ImageView) statusView.findViewById(R.id.item_index_ad_gallery_img_ad);

        if(mList.size() > 0){

            // Uses the same width-based sizing as the parent class, but reads imgUrl instead of
            // android_thumb.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position % mList.size()).imgUrl, DisplayUtils.getScreenWidthPixels(mContext), DisplayUtils.getScreenWidthPixels(mContext)/16*6), ad, options);

            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                	if(isClickAble){
	                	BJActionUtil.sendToTarget(mContext, mList.get(position % mList.size()).webUrl);
	                	// The position label is "0." plus the real index, so with 3 banners,
	                	// gallery position 7 reports "0.1". The cached city id from AppCacheHolder
	                	// is sent along with it.
	                	StatisticApi.statisticArticle(mContext, "", "", channel_id, "0." + position % mList.size(), "", AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("CACHE_CITY_ID"));
                	}
                }
            });
        }

        return statusView;
    }
}
