/*
 * Pager adapter that builds one page view per channel and caches it by channel id, so a page that
 * leaves the pager is reused when it returns. Channel id 0 gets an XXTT_NewHomeView, which is also
 * kept for getNewHomeView. Every other channel gets an XXTT_NewHomeOtherView over its subchannel
 * list, and a per-channel "更多" entry is appended to that list first when the channel has more
 * subchannels. Since getItemPosition always returns POSITION_NONE, notifyDataSetChanged
 * re-instantiates every page, and the cache hands back the existing views.
 */
package com.talrolor.xxtt.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.view.BaseView;
import com.talrolor.xxtt.view.XXTT_NewHomeOtherView;
import com.talrolor.xxtt.view.XXTT_NewHomeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的Home页面PagerAdapter，用于根据频道创建对应的View。
 */

public class NewHomeFragmentPagerAdapter extends PagerAdapter {

    private static final String TAG = "HomeFragmentPagerAdapter";
    private XXTT_NewHomeView newHomeView;
    private Context context;
    /**
     * The caller's list is held by reference, so getCount and instantiateItem read it live.
     */
    private List<XXTT_ChannelModel.ChannelsBean> subChannelModels;
    private boolean isFeedList;
    /**
     * The shown code only ever adds to this map, so views of every visited channel stay referenced
     * after destroyItem detaches them.
     */
    private Map<Integer, View> mapList;
    /**
     * A "更多" entry with the id -1. Channels that have more subchannels get their own entry from
     * moreModels.
     */
    private XXTT_ChannelModel.ChannelsBean.SubChannelsBean subModels;
    /**
     * One "更多" entry per channel id, so each carries its own channel as parent.
     */
    private Map<Integer, XXTT_ChannelModel.ChannelsBean.SubChannelsBean> moreModels;

    public NewHomeFragmentPagerAdapter(Context context, List<XXTT_ChannelModel.ChannelsBean> subChannelModels, boolean isFeedList) {
        this.context = context;
        this.subChannelModels = subChannelModels;
        this.isFeedList = isFeedList;
        mapList = new HashMap<>();
        moreModels = new HashMap<>();
        subModels = new XXTT_ChannelModel.ChannelsBean.SubChannelsBean();
        subModels.setName("更多");
        subModels.setParent(-1);
        subModels.setId(-1);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0 pages.
        return subChannelModels != null && subChannelModels.size() > 0 ? subChannelModels.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseView view;
        // refresh runs only when a view is newly created, never on a cache hit.
        if (subChannelModels.get(position) != null && subChannelModels.get(position).getId() == 0) {
            //创建新的首页view
            newHomeView = (XXTT_NewHomeView) mapList.get(subChannelModels.get(position).getId());
            if (null == newHomeView) {
                newHomeView = new XXTT_NewHomeView(context);
                newHomeView.refresh(subChannelModels.get(position).getId(), position);
            }
            view = newHomeView;
        } else {
            // Each such channel gets its own "更多" entry with its id as parent. The contains check
            // keeps it out of a list twice.
            if (subChannelModels.get(position).isHasMoreSubChannels() && !subChannelModels.get(position).getSubChannels().contains(
                    moreEntryFor(moreModels, subChannelModels.get(position).getId()))) {
                // The entry goes into the channel's own subchannel list before the view is built
                // from that list.
                subChannelModels.get(position).getSubChannels().add(moreEntryFor(moreModels, subChannelModels.get(position).getId()));
            }
            // A cached view keeps its earlier parent id, block id and refresh; only a new view
            // gets these set.
            view = (XXTT_NewHomeOtherView) mapList.get(subChannelModels.get(position).getId());
            if (null == view) {
                view = new XXTT_NewHomeOtherView(context, subChannelModels.get(position).getSubChannels(), isFeedList);
                ((XXTT_NewHomeOtherView) view).setParenId(subChannelModels.get(position).getParent());
                if (subChannelModels.get(position).isIntoStickBlock() && view instanceof XXTT_NewHomeOtherView) {
                    ((XXTT_NewHomeOtherView) view).setBlockId(subChannelModels.get(position).getBlockId());
                }
                view.refresh(subChannelModels.get(position).getId(), position);
            }
        }
        mapList.put(subChannelModels.get(position).getId(), view);
        // A cached view may still be attached to the container, and adding a view that already has
        // a parent would throw.
        if (view.getParent() == null) container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public XXTT_NewHomeView getNewHomeView() {
        return newHomeView;
    }

    /**
     * The channel's "更多" entry in moreModels, made on first use. OldXXTTHomeFragmentPagerAdapter
     * uses it too.
     */
    static XXTT_ChannelModel.ChannelsBean.SubChannelsBean moreEntryFor(Map<Integer, XXTT_ChannelModel.ChannelsBean.SubChannelsBean> moreModels, int channelId) {
        // For example, the first call for channel 12 stores an entry with parent 12 and id -1, and
        // later calls return that same object, which lets contains find it.
        XXTT_ChannelModel.ChannelsBean.SubChannelsBean more = moreModels.get(channelId);
        if (more == null) {
            more = new XXTT_ChannelModel.ChannelsBean.SubChannelsBean();
            more.setName("更多");
            more.setParent(channelId);
            more.setId(-1);
            moreModels.put(channelId, more);
        }
        return more;
    }

}
