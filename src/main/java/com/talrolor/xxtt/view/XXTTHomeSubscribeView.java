/*
 * A subscription list page that leaves all loading to an XXTTHomeSubscribePresenter and only
 * renders what it reports back through updateData, showNoDataView and finishRefresh. The
 * constructor starts the first refresh at once. The view is on the application bus only while
 * attached to a window. It reloads when the bus reports an unread change, or when it becomes
 * visible and the presenter says a refresh is due. Rows come in two kinds, picked by each item's
 * unread value.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.squareup.otto.Subscribe;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.xxtt.ItemView.SubscribeItemView;
import com.talrolor.xxtt.ItemView.SubscribeMoreItemView;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.StudyMarkActivity;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.contract.XXTTHomeSubscribeContract;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;

import java.util.ArrayList;
import java.util.List;

public class XXTTHomeSubscribeView extends XXTTBaseListView<ViewGroup,CommonListVAdapter> implements XXTTHomeSubscribeContract.view{
	private XXTTHomeSubscribeContract.Presenter presenter;
	/**
	 * This flag keeps bus register and unregister calls paired, so repeated attach or detach
	 * callbacks do not register or unregister twice.
	 */
	private boolean registerd;
	public XXTTHomeSubscribeView(Context context, XXTT_ChannelModel.ChannelsBean channelsBean)
	{
		super(context);
		// The presenter must exist before doFirstRefresh, which delegates to it.
		presenter = new XXTTHomeSubscribePresenter(context,this);
		refreshLayout.setNoFoot(true);
		doFirstRefresh();
	}

	@Override
	protected void onAttachedToWindow ()
	{
		super.onAttachedToWindow ();
		if(!registerd)
		{
			ToutiaoApplication.bus.register(this);
			registerd = true;
		}
	}
	@Override
	protected void onDetachedFromWindow ()
	{
		super.onDetachedFromWindow ();
		if(registerd)
		{
			ToutiaoApplication.bus.unregister(this);
			registerd = false;
		}
	}

	@Subscribe
	public void updataSubscribr(XXTTHomeSubscribePresenter.SubBusClass busEvent){
		// Events of the presenter's own SubBusClass type are passed straight back to the presenter
		// to process.
		presenter.subBusDataDeal(busEvent);
	}
	@Subscribe
	public void updateUnread(BusEvent event){
		switch (event.getWhat()){
			// unread count of subscriptions changed
			case 276:
				// Any other event code falls through and is ignored.
				refreshORLoad(RefreshDirection.DOWN_REFRESH);
				break;
		}
	}
	public void doFirstRefresh()
	{
		// The refreshing indicator is shown first. Only this first load passes true as the
		// presenter's second argument; later refreshes pass false.
		refreshLayout.setRefreshing(true, false);
		presenter.refreshORLoad(RefreshDirection.DOWN_REFRESH,true);
	}

	@Override
	protected ViewGroup getListViewHead ()
	{
		// Returning null means the list gets no header view.
		return null;
	}

	@Override
	protected int setContentView ()
	{
		return R.layout.xxtt_home_subscribe_view_listview;
	}
	@Override
	protected void baseInitAdapter() {
		List<XxhSubscribeList.XxhIntosBean> list=new ArrayList<>();
		// The adapter starts with an empty list, and data arrives later through updateData.
		articleAdapter = new CommonListVAdapter<XxhSubscribeList.XxhIntosBean>(list,2){
			@Override
			public AdapterItem<XxhSubscribeList.XxhIntosBean> getItemView(Object type) {
				if ("0".equals(type)){
					return new SubscribeMoreItemView();
				}else
					return new SubscribeItemView();
			}
			@Override
			public Object getItemViewType(XxhSubscribeList.XxhIntosBean item) {
				// An unread value of exactly -100 marks type "0", drawn by SubscribeMoreItemView.
				// Any other value, for example 3, gives type "1" and a SubscribeItemView.
				if (-100==item.getUnRead()){
					return "0";
				}
				return "1";
			}
		};
		listView.setAdapter(articleAdapter);
	}

	@Override
	protected void refreshORLoad(RefreshDirection direction)
	{
		presenter.refreshORLoad(direction,false);
	}
	@Override
	protected void onVisibilityChanged (View changedView, int visibility)
	{
		super.onVisibilityChanged (changedView, visibility);
		// Only when shown and the presenter wants a full refresh does the view show the indicator
		// and reload from the top. The other branch only queries the presenter again.
		if(visibility==VISIBLE&&presenter.shouldRefresh())
		{
			refreshLayout.setRefreshing (true, false);
			refreshORLoad (RefreshDirection.DOWN_REFRESH);
		}else if(visibility==VISIBLE&&presenter.shouldLocalRefresh()){
			presenter.shouldLocalRefresh();
		}
	}
	/**
	 * The placeholder is inflated from the ViewStub on the first showNoDataView call and reused
	 * afterwards. It stays null if that call never happens.
	 */
	private View noData;
	private ViewStub viewStub;
	@Override
	public void updateData(List<XxhSubscribeList.XxhIntosBean> list) {
		// Hides the placeholder once real rows arrive, if it was ever shown.
		if (noData!=null)
			noData.setVisibility(INVISIBLE);
		articleAdapter.updateData(list);
	}
	@Override
	public void showNoDataView() {
		if (noData==null){
			viewStub = (ViewStub) findViewById(R.id.home_subscribe_view_vs_nodata);
			// A ViewStub can be inflated only once, which is why this sits behind the noData null
			// check.
			noData = viewStub.inflate();

			// Tapping the placeholder's more item opens StudyMarkActivity.
			noData.findViewById(R.id.ll_subscribe_more_item).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StudyMarkActivity.into(v.getContext());
				}
			});
		}
		noData.setVisibility(VISIBLE);
		// The adapter is given null so earlier rows are not left alongside the placeholder.
		if (articleAdapter!=null)
			articleAdapter.updateData(null);
	}

	@Override
	public void finishRefresh() {
		refreshLayout.refreshFinish();
	}
}
