/*
 * A channel feed list whose header lists the channel's sub-channels. Each pull or load asks the
 * API for this channel's feed. Bus events for shielding an item or forcing a refresh are handed to
 * the inherited shieldEvent and refreshEvent handlers.
 */
package com.talrolor.xxtt.view;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.CacheArticleUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.NewHomeTRecommendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XXTTHomeOtherView extends XXTTBaseChannelsBeanView<AbcListviewClassfyTopItem,XXTT_ChannelModel.ChannelsBean,NewHomeTRecommendAdapter> {

	public XXTTHomeOtherView(Context context, XXTT_ChannelModel.ChannelsBean channelsBean)
	{
		super(context, channelsBean);
		// setHeader reads the inherited channelsBean and item fields, so it is called only after
		// the base constructor has returned.
		init();
	}
	private void init()
	{
		setHeader();
	}
	@Override
	protected AbcListviewClassfyTopItem getListViewHead()
	{
		return new AbcListviewClassfyTopItem(context);
	}
	@Override
	protected int setContentView()
	{
		return R.layout.xxtt_home_listview;
	}
	@Override
	protected void refreshORLoad(RefreshDirection direction)
	{
		super.refreshORLoad(direction);
		// The call passes the direction's int value, the channel id and its parent, the fixed 6,
		// and 1 or 0 depending on whether CacheArticleUtils reports a saved value keyed by the
		// channel id as a string. The listener is built with the same direction so the response is
		// applied to the right end of the list.
		new XXTT_NEWAPi().GetFeedList_XXTT(direction.getIntValue(), channelsBean.getId(), channelsBean.getParent(), 6, CacheArticleUtils.isSavedValue(String.valueOf(channelsBean.getId())) ? 1 : 0, context,new FeedListModelXXTT_ApiListener(direction));
	}

	public void setHeader() {
		List<XXTT_ChannelModel.ChannelsBean.SubChannelsBean> temp = channelsBean.getSubChannels();
		// A null and an empty sub-channel list are treated alike: the header switches to its
		// no-data state and no map list is built.
		if(temp==null||temp.size()==0) {item.setNodata();return;}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < temp.size(); i++) {
			// Each sub-channel becomes one map with keys name, channelId and parentId. The maps
			// are added in sub-channel order, which is the form item.Updata receives.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name",temp.get(i).getName());
			map.put("channelId",temp.get(i).getId());
			map.put("parentId",temp.get(i).getParent());
			list.add(map);
		}
		item.Updata(list);
	}

	@Subscribe
	public void shieldListViewItem(ShieldItemEvent item)
	{
		shieldEvent(item);
	}

	@Subscribe
	public void CLICKthisRefresh(BusEvent item)
	{
		refreshEvent(item);
	}

}
