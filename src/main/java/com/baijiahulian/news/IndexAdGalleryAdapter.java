/*
 * Adapter for the looping banner gallery. It shows each banner's android_thumb image through the
 * shared ImageLoader, and on click it records a statistics event and opens the banner's web URL
 * through NewsManager's news interface. With two or more banners, each position maps to a banner
 * by position modulo the list size, so the gallery can scroll without end. setItemClickable turns
 * the click action off and on.
 */
package com.baijiahulian.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.model.BannerModel;
import com.baijiahulian.utils.DisplayUtils;
import com.baijiahulian.utils.ImageUtil;
import com.baijiahulian.utils.UmengAgent;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexAdGalleryAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<BannerModel> mList;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader;
    /**
     * This is read when a click happens, not when the view is bound, so changing it affects
     * listeners already attached.
     */
    protected boolean isClickAble = true;

    private boolean isVideoFragment = false;

    public IndexAdGalleryAdapter(Context context, List<BannerModel> list) {
        mContext = context;
        mList = list;
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and EXIF orientation is taken into account.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

    }

    public IndexAdGalleryAdapter(Context context, List<BannerModel> list, boolean isVideoFragment) {
        mContext = context;
        mList = list;
        this.isVideoFragment = isVideoFragment;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

    }


    // 多于一张时返回极大值以实现循环轮播
    public int getCount() {
        // Example: one banner gives a count of 1 and no looping; three banners give
        // Integer.MAX_VALUE, and position 7 shows banner 7 % 3 = 1.
        return mList.size() < 2 ? mList.size() : Integer.MAX_VALUE;
    }

    public void clearAdapter() {
        if (mList != null) {
            // mList is the list passed to the constructor, so this empties the caller's list as
            // well.
            mList.clear();
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        // Uses the same modulo mapping as getView, so position and banner agree.
        return mList.get(position % mList.size());

    }

    public long getItemId(int position) {
        return position;
    }

    public String getUrl(int position) {
        return mList.get(position % mList.size()).getWebUrl();
    }

    public String getName(int position) {
        return mList.get(position % mList.size()).getName();
    }

    public void setItemClickable(boolean clickable) {
        this.isClickAble = clickable;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item_index_ad_gallery, null);
        }
        ImageView ad = (ImageView) convertView.findViewById(R.id.item_index_ad_gallery_img_ad);
        if (mList.size() > 0) {
            // Requests an image as wide as the screen and 6/16 of that in height, using integer
            // division: a 1080-pixel screen gives 1080 / 16 = 67, times 6 = 402.
            imageLoader.displayImage(
                    ImageUtil.handleImageUrl(mList.get(position % mList.size()).getAndroid_thumb(),
                            DisplayUtils.getScreenWidthPixels(mContext), DisplayUtils.getScreenWidthPixels(mContext) / 16 * 6), ad, options);
            // Whatever the type, including null or "1", the listener set here does the same thing:
            // when clicks are enabled it logs the PageIndexBanner event to both statistics helpers
            // and opens the banner's web URL.
            if(mList.get(position % mList.size()).getType() != null){
                if(mList.get(position % mList.size()).getType().equals("1"))
                {
                    ad.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (isClickAble) {
                                UmengAgent.onEvent(mContext, "PageIndexBanner");
                                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexBanner", "", null);
                                // The banner is looked up again at click time by the same modulo,
                                // so it reflects the list as it is at that moment.
                                NewsManager.getInstance().getNewsInterface().toPage(mContext,mList.get(position % mList.size()).getWebUrl());
                            }
                        }
                    });
                }else {
                    ad.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (isClickAble) {
                                UmengAgent.onEvent(mContext, "PageIndexBanner");
                                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexBanner", "", null);
                                NewsManager.getInstance().getNewsInterface().toPage(mContext,mList.get(position % mList.size()).getWebUrl());

                            }
                        }
                    });
                }
            }else {
                ad.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isClickAble) {
                            UmengAgent.onEvent(mContext, "PageIndexBanner");
                            HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexBanner", "", null);
                            NewsManager.getInstance().getNewsInterface().toPage(mContext,mList.get(position % mList.size()).getWebUrl());
                        }
                    }
                });
            }
        }
        return convertView;
    }
}
