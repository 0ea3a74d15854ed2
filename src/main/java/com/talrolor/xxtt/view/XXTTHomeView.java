/*
 * The recommendation feed page with a search header. Each refresh or load requests recommended
 * items using the inherited batchId and the refresh time taken from the list's first item. Shield
 * and refresh bus events go to the inherited handlers.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.NewHomeTRecommendAdapter;

public class XXTTHomeView extends XXTTBaseChannelsBeanView<ViewGroup,XXTT_ChannelModel.ChannelsBean,NewHomeTRecommendAdapter> {

	public XXTTHomeView(Context context, XXTT_ChannelModel.ChannelsBean channelsBean)
	{
		super(context, channelsBean);
		// Set after super so this value replaces whatever the base constructor left in the field.
		firstItemUpglide = false;
	}
	@Override
	protected ViewGroup getListViewHead()
	{
		return new AbcListviewSearchHeaderItem(context);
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
		// getRefreshTime is read at call time, so it reflects whatever item is currently first in
		// the list.
		new XXTT_NEWAPi().GetFeedREC(direction.getIntValue(), batchId, getRefreshTime(), context,new FeedListModelXXTT_ApiListener(direction));
	}
	public long getRefreshTime(){
		// Takes the refresh time of the item at position 0. When getListdata(0) yields null, 0 is
		// sent instead.
		XXTT_ItemArticleModel model=getListdata(0);
		if (model!=null)
			return model.getRefreshTime();
		return 0;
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
