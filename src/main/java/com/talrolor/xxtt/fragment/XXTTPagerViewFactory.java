/*
 * Picks the page view for a channel. Id 0 gets the home view and channelType 1 gets the subscribe
 * view. Any other channel gets the generic view, after a "more" sub-channel entry is appended when
 * the channel has more sub-channels.
 */
package com.talrolor.xxtt.fragment;

import android.content.Context;
import android.view.View;

import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.view.XXTTBaseListView;
import com.talrolor.xxtt.view.XXTTHomeOtherView;
import com.talrolor.xxtt.view.XXTTHomeSubscribeView;
import com.talrolor.xxtt.view.XXTTHomeView;

/**
 * XXTTPagerViewFactory  实现IPagerViewFactory接口
 * 实现自定义View
 */
public class XXTTPagerViewFactory implements  IPagerViewFactory<XXTT_ChannelModel.ChannelsBean> {
	@Override
	public View creatView(Context context, XXTT_ChannelModel.ChannelsBean data) {
		XXTTBaseListView listView=null;
		if (null!=data&&data.getId()==0){
			listView =new XXTTHomeView(context, data);
		}else if (data.getChannelType() == 1) {
			listView = new XXTTHomeSubscribeView(context, data);
		} else {
			XXTT_ChannelModel.ChannelsBean.SubChannelsBean bean = XXTT_ChannelModel.ChannelsBean.SubChannelsBean.getMoreBean();
			// The contains check keeps repeated builds for the same channel from appending the
			// entry twice.
			if (data.isHasMoreSubChannels() && !data.getSubChannels().contains(bean)) {
				// Links the entry to this channel by its id.
				bean.setParent(data.getId());
				data.getSubChannels().add(bean);
			}
 			listView = new XXTTHomeOtherView(context, data);
		}
		return listView;
	}
}
