/*
 * Home news screen that shows one pager page per subscribed channel, using the channel list stored
 * statically on ChannelActivity. initHttp first fills the channel strip from that stored list,
 * then requests the subscribed and recommended channels. When userId is "1", those requests wait
 * until a visitor id has been fetched. Results are written back to ChannelActivity and the strip
 * is reset. ControlRefresh gathers flags from onActivityResult and bus events and applies them
 * once in the next onResume. doHttp starts true, so the first resume runs initHttp.
 */
package com.talrolor.xxtt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.channelselect.demochannel.ChannelActivity;

import java.util.List;

/**
 * XXTTHomeFragment 首页
 * 新闻界实现
 */
public class XXTTHomeFragment extends BaseHomeFragment<XXTT_ChannelModel.ChannelsBean> implements View.OnClickListener {


	/**
	 * 打开频道选择界面
	 */
	public static final int ACTICITY_TAG_TO_CHANNEL_ACTIVITY = 0x14;

	private static final String TAG = XXTTHomeFragment.class.getName();

	private RelativeLayout home_avatar;
	private RelativeLayout setChannel;
	private View view_right;

	/**
	 * Holds the refresh flags between resumes; every flag is cleared after each doRefreash() call.
	 */
	protected ControlRefresh controlRefresh = new ControlRefresh();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.xxtt_homefragment, container, false);
		setChannel =  (RelativeLayout) parent.findViewById(R.id.set_channel);
		home_avatar =  (RelativeLayout) parent.findViewById(R.id.home_avatar);
		view_right = parent.findViewById(R.id.view_right);
		return parent;
	}

	/**
	 * 返回自定义或父类的适配器
	 *
	 * @return PagerAdapter
	 */
	@Override
	protected PagerAdapter getHomeFragmentPagerAdapter() {
		// Passes the fragment's subChannelModels list and isFeedList true; pages are built lazily
		// by the adapter.
		return new XXTTHomeFragmentPagerAdapter(getActivity(), subChannelModels, true);
	}

	/**
	 * 设置频道栏的左边距和点击监听
	 */
	@Override
	protected void initClick() {
		// Only the left padding changes, to 15 pixels; the other sides keep their current values.
		myHorizontalListView.setPadding(15, myHorizontalListView.getPaddingTop(), myHorizontalListView.getPaddingRight(), myHorizontalListView.getPaddingBottom());
		home_avatar.setOnClickListener(this);
		setChannel.setOnClickListener(this);
		view_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.home_avatar://打开抽屉界面
				// Posts a fixed event code on the application bus; this fragment does nothing else
				// on an avatar tap.
				ToutiaoApplication.bus.post(new BusEvent(268436770));
				break;
			case R.id.set_channel://打开频道管理
			case R.id.view_right:
				TCAgent.onEvent(getActivity(), "点击频道管理+", "pageIndex "+"_Administration_channel");

				// The current position and channel id are stored on ChannelActivity's statics
				// before launch. onActivityResult reads currentMyChannelId back to reselect a
				// channel. current_position must index subChannelModels.
				ChannelActivity.currentMyChannelPosition = current_position;
				ChannelActivity.currentMyChannelId = subChannelModels.get(current_position).getId();
				Intent intentToChannelActivity = new Intent(getActivity(), ChannelActivity.class);
				startActivityForResult(intentToChannelActivity, ACTICITY_TAG_TO_CHANNEL_ACTIVITY);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
		// Applies whatever flags were set since the last resume.
		controlRefresh.doRefreash();
	}



	@Override
	protected void initHttp() {
		// Shows the stored channel list right away, before either request returns.
		setChannelHorizotalData();
		//如果登陆了  则不需要获取游客Id
		if ("1".equals(ToutiaoApplication.userId)) {
			ToutiaoApplication.getVisitorId(new ToutiaoApplication.GetVisitorIdSuccess() {
				@Override
				public void onSuccess() {
					channelMySubscribedHttp();
				}
			});
		} else {
			channelMySubscribedHttp();
		}
	}
	/**
	 * channel/mySubscribed
	 * 操作 请求接口 并分装数据 放到本地
	 */
	private void channelMySubscribedHttp(){
		// Two independent requests. Subscribed channels are stored and trigger a strip reset in
		// onAlreadGo. Recommended channels are only stored.
		new  XXTT_NEWAPi().ChannelMySubscribed(getContext(), new XXTT_ApiListenerImp<XXTT_ChannelModel>(){
			@Override
			public void onSuccess(XXTT_ChannelModel xxtt_channelModel, String info) {
				ChannelActivity.setCHANNEL_MY_SUBSCRIBED_BEAN(xxtt_channelModel);

			}
			@Override
			public void onFailed(int result, String info) {
				super.onFailed(result, info);

			}
			@Override
			public void onError(int result, String info) {
				super.onError(result, info);

			}
			@Override
			public void onAlreadGo() {
				super.onAlreadGo();
				// Re-reads the stored model, so data saved by onSuccess reaches the channel strip.
				setChannelHorizotalData();
				//加载完通道重新设置数据
			}
		});
		//更多推荐
		new  XXTT_NEWAPi().channelMyRec(getContext(), new XXTT_ApiListenerImp<XXTT_ChannelModel>(){
			@Override
			public void onSuccess(XXTT_ChannelModel xxtt_channelRecModel, String info) {
				ChannelActivity.setCHANNEL_MY_REC_BEAN(xxtt_channelRecModel);
			}
		}

		);
	}





	protected void setChannelHorizotalData() {
		// Data is being set now, so a pending refresh request is dropped.
		controlRefresh.doRefreash = false;
		List<XXTT_ChannelModel.ChannelsBean> listTemp = ChannelActivity.getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels();
		// Forces the first channel's id to 0, which XXTTPagerViewFactory maps to the home view.
		// This edits the stored bean in place and needs a non-empty list.
		listTemp.get(0).setId(0);
		this.setData(listTemp);
	}

	/**
	 * 接受频道管理数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e(TAG, "onActivityResult()");
		// resultCode is ignored, so any return from the channel screen schedules a strip reset and
		// reselects the channel on the next onResume.
		if (requestCode == ACTICITY_TAG_TO_CHANNEL_ACTIVITY) {
			controlRefresh.doRefreash = true;
			controlRefresh.chooseChannelId = ChannelActivity.currentMyChannelId;
		}
	}

	protected class ControlRefresh {
		public boolean doRefreash;
		public boolean doHttp = true;
		public boolean isResetListData;
		public int chooseChannelId = -1;

		public void doRefreash() {
			if (isResetListData) {
				initAdatper();
			}
			// doHttp wins over doRefreash because initHttp already calls setChannelHorizotalData.
			if (doHttp) {
				initHttp();
			} else if (doRefreash) {
				//重新设置频道
				setChannelHorizotalData();
			}
			if (chooseChannelId != -1) {
				// For example, chooseChannelId 5 found at index 3 moves the pager to 3. A lookup
				// result of -1 leaves the pager where it is.
				int positionFromList = ChannelActivity.getPositionFromList(subChannelModels, chooseChannelId);
				if (positionFromList != -1) {
					changeViewPagerPosition(positionFromList);
				}
			}
			//恢复默认  相当于都点了false
			isResetListData = false;
			doHttp = false;
			doRefreash = false;
			chooseChannelId = -1;
		}
	}


	@Subscribe
	public void onLoginAccountChange(BusEvent bus) {
		switch (bus.getWhat()) {
			// Codes -26 and 268435715 set isResetListData and fall through to also set doHttp.
			// 268435720 sets only doHttp, and other codes are ignored.
			case -26:
			case 268435715:
				controlRefresh.isResetListData = true;
			case 268435720:
				controlRefresh.doHttp=true;
				break;
		}
	}

}
