/*
 * A tab page listing subscription items for one channel bean, loaded through
 * XXTTStudyMarkTabPagePreseter. The presenter calls back upDataList with results and onFinishHttp
 * when a request ends. The list adapter is created on the first result. Bus registration follows
 * window attach and detach, and the presenter's SubBusClass events are handed back to it.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.talrolor.model.XxhChannelsModel;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.contract.XXTTStudyMarkTabPageContract;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.presenter.XXTTStudyMarkTabPagePreseter;

import java.util.List;

public class XXTTStudyMarkTabPageView extends XXTTBaseListView<ViewGroup,CommonListVAdapter> implements XXTTStudyMarkTabPageContract.view{
	private boolean registerd;
	private XXTTStudyMarkTabPageContract.presenter presenter;
	private XXTTStudyMarkTabPagePreseter.ListAdapter adapter;
	public XXTTStudyMarkTabPageView(Context context, XxhChannelsModel.ChannelsBean bean)
	{
		super(context);
		// The presenter must exist before doFirstRefresh, which calls refreshORLoad and so the
		// presenter.
		presenter=new XXTTStudyMarkTabPagePreseter(context,this,bean);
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
		presenter.subBusDataDeal(busEvent);
	}

	public void doFirstRefresh()
	{
		// With pull-down and the footer both off, this is the only refresh the view starts on its
		// own.
		refreshLayout.setPullDownEnable(false);
		refreshLayout.setNoFoot(true);
		refreshORLoad(RefreshDirection.DOWN_REFRESH);
	}

	@Override
	protected ViewGroup getListViewHead ()
	{
		return null;
	}

	@Override
	protected int setContentView ()
	{
		return R.layout.xxtt_home_listview;
	}
	@Override
	protected void refreshORLoad(RefreshDirection direction)
	{
		presenter.refreshORLoad(direction);
	}

	@Override
	public void upDataList(List<XxhSubscribeList.XxhIntosBean> mXxhIntos, boolean haveMore) {
			// haveMore is dropped. With no footer there is no load-more step for it to drive.
			upDataList(mXxhIntos);
	}

	@Override
	public void upDataList(List<XxhSubscribeList.XxhIntosBean> mXxhIntos) {

		// The adapter is built lazily on the first result and attached to the list. The list gets
		// 15dp side margins converted by DipToPx, while its top and bottom margins are kept. Later
		// results only update the adapter's data.
		if (adapter==null){
			adapter=new XXTTStudyMarkTabPagePreseter.ListAdapter();
			listView.setAdapter(adapter);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
			int margin = DipToPx.dip2px(15);
			params.setMargins(margin,params.topMargin,margin,params.bottomMargin);
		}
		adapter.updateData(mXxhIntos);
	}

	@Override
	public void onFinishHttp() {
			// Ends the refreshing state once the presenter reports that the request has finished.
			refreshLayout.refreshFinish();
	}
}
