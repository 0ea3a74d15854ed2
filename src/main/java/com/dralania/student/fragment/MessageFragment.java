/*
 * Hosts the message screen. A MessagesView is placed in a container and shows a login prompt, a
 * pager of a chat list and a contact list, or an update notice. onCreateView inflates the layout,
 * notes the current auth token and finds the container. onResume creates each view lazily and then
 * reuses it on later resumes, and it refreshes both lists when the auth token has changed since it
 * was last seen. onDestroy releases everything that was created, and the public refresh methods do
 * nothing until the lists exist.
 */
package com.dralania.student.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.adapter.MessageViewPagerAdapter;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.ChatListView;
import com.dralania.student.view.MessagesView;
import com.dralania.student.view.NewConnectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

	private View view  = null;

	private ChatListView conversationListView;
	private NewConnectionListView contactListView;
	private MessageViewPagerAdapter viewPagerAdapter;
	private List<View> mList;
	private MessagesView messageView;
	private LinearLayout viewContainer;
	private String authToken;
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message, null);
		// Baseline token, compared in onResume to notice a different sign-in between resumes.
		authToken = UserHolderUtil.getUserHolder(getActivity()).getAutoAuth();		
		initView();
		registerListener();
		this.onHiddenChanged(false);
		return view;
	}
	
	private void initView()
	{
		mList = new ArrayList<View>();
		viewContainer = (LinearLayout)view.findViewById(R.id.fragment_message_viewContainer);

	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MessageFragment");
		// Built on the first resume only, so it is added to the container once.
		if (messageView==null){
			messageView = new MessagesView(getActivity());
			viewContainer.addView(messageView);
		}
		if(UserHolderUtil.getUserHolder(getActivity()).checkLogin()){
			// Lists go into mList in a fixed order, chat first and contacts second, which sets
			// their page order in the adapter built below.
			if(conversationListView==null){
				conversationListView = new ChatListView(getActivity());
				mList.add(conversationListView);
			}
			if(contactListView==null){
				contactListView = new NewConnectionListView(getActivity());
				mList.add(contactListView);
			}
			// Built once from mList. If the user was logged out on earlier resumes, this happens
			// on the first resume with a login.
			if(viewPagerAdapter==null){
				viewPagerAdapter = new MessageViewPagerAdapter();
				viewPagerAdapter.initList(mList);
				messageView.setViewPagerAdapter(viewPagerAdapter);
			}
			messageView.setContentViewPager();
			// Reached only after both lists exist. After signing out and in as another user the
			// token string differs, so contacts reload, the unread count refreshes, and the new
			// token becomes the baseline.
			if(!authToken.equals(UserHolderUtil.getUserHolder(getActivity()).getAutoAuth())){
				authToken = UserHolderUtil.getUserHolder(getActivity()).getAutoAuth();
				contactListView.RefreshData();
				conversationListView.refreshMessageCount();
			}
			
		}else{
			// Lists created on an earlier logged-in resume are kept; only the shown content
			// switches.
			messageView.setContentLogin();
		}
		
		// Checked last, so a stored "true" for IM_FORCE_UPDATE overrides whichever content was
		// chosen above. The null test avoids calling equals on a missing value.
		if(AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("IM_FORCE_UPDATE")!=null && AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("IM_FORCE_UPDATE").equals("true"))
			messageView.setContentViewUpdate();
	}
	
	/**
	 * Needs at least one onResume first, since messageView is created there.
	 */
	public void changeListView(){
		messageView.changeTabView();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MessageFragment");
	}
	
	@Override
	public void onDestroy()
	{
		// The container is emptied before the views it held are released, and each list gets its
		// own onDestory call before its reference is dropped.
		super.onDestroy();
		if(view!=null){
			view = null;
		}
		if(viewContainer!=null){
			viewContainer.removeAllViews();
			viewContainer = null;
		}
		if(messageView!=null){
			messageView.onDestory();
			messageView = null;
		}
		if(viewPagerAdapter!=null){
			viewPagerAdapter = null;
		}
		if(conversationListView!=null){
			conversationListView.onDestory();
			conversationListView = null;
		}
		if(contactListView!=null){
			contactListView.onDestory();
			contactListView = null;
		}
		if(mList!=null){
			mList.clear();
			mList = null;
		}
	}


	private void registerListener() {
	}
	
	
	/**
	 * Does nothing until the chat list has been created by a logged-in onResume.
	 */
	public void refreshMessageCount(){
		if(conversationListView!=null){
			conversationListView.refreshMessageCount();
		}
	}
	public void refreshContact(){
		if(contactListView!=null){
			contactListView.RefreshData();
		}
	}
}
