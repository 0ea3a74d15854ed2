/*
 * Shows one channel, rebuilt from intent extras, as the only page of a ViewPager and lets the user
 * add it to their own channel list. initView builds the channel bean and the adapter. initialize
 * then hides the add bar when ChannelActivity already holds that channel id. A tap on the add
 * button puts the bean into the shared subscribed list, sends the add request and sets a flag.
 * finish reads that flag to post a bus event and return RESULT_OK.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.channelselect.demochannel.ChannelActivity;
import com.talrolor.xxtt.fragment.NewHomeFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class XXTT_SUBchannelActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager viewPager;
	private NewHomeFragmentPagerAdapter pagerAdapter;
	private XXTT_ChannelModel.ChannelsBean channelsBean;
	/**
	 * Holds just the one bean added in initView, and this list is what the adapter receives, so
	 * the pager has a single page.
	 */
	List<XXTT_ChannelModel.ChannelsBean> subChannelModels = new ArrayList<>();
	private View tv_add_channel;
	private View rl_add_channel;
	/**
	 * Only onClick sets this, so leaving without adding posts no event and sets no result.
	 */
	private boolean addShowChannel = false;
	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.xxtt_toutiao_subchannelactivity,true,false, false);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.home_f_viewpager);
		tv_add_channel = findViewById(R.id.tv_add_channel);
		rl_add_channel = findViewById(R.id.rl_add_channel);
		// The extras bundle must be present, or the reads below throw. blockId is read only for
		// the "entry_stick_block" entry; other entries never set it.
		Bundle bundle = getIntent().getExtras();
		setTitleText(bundle.getString("name"));
		channelsBean = new XXTT_ChannelModel.ChannelsBean();
		channelsBean.setParent(bundle.getInt("parentId"));
		channelsBean.setName(bundle.getString("name"));
		channelsBean.setId(bundle.getInt("channelId"));
		String entry = bundle.getString("entry");
		if ("entry_stick_block".equals(entry)){
			channelsBean.setBlockId(bundle.getInt("blockId"));
		}
		subChannelModels.add(channelsBean);
		pagerAdapter = new NewHomeFragmentPagerAdapter(XXTT_SUBchannelActivity.this,subChannelModels,false);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initialize() {
		// Reads the channelsBean id that initView filled in.
		if (ChannelActivity.containInMyChannel(channelsBean.getId())){
			rl_add_channel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initClickListener() {
		tv_add_channel.setOnClickListener(this);

	}

	@Override
	protected void initHttpListener() {

	}

	@Override
	protected void onClickRightLayout() {

	}

	@Override
	public void finish() {
		if (addShowChannel){
			// Event code 268435720 is posted only after an add on this screen, just before the
			// activity closes.
			BusEvent bus=new BusEvent(268435720);
			ToutiaoApplication.bus.post(bus);
			this.setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		addShowChannel = true;
		CustomeToast.showIMAGEToastNoRepeat(this, "已放到首屏");
		rl_add_channel.setVisibility(View.GONE);
		// The shared list is changed at once, and the request's success callback does nothing, so
		// the local list does not wait for or depend on the server reply.
		ChannelActivity.getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels().add(channelsBean);
		new XXTT_NEWAPi().channelMyAdd(channelsBean.getId(), channelsBean.getParent(), this, new XXTT_ApiListenerImp() {

			@Override
			public void onSuccess(Object successResponse, String jsonString) {

			}});

	}
}
