/*
 * Builds the messages screen: a two-page ViewPager kept in step with a two-button segmented
 * control, plus a login prompt and a forced-update panel. Each setContent method leaves exactly
 * one of these three content areas visible. onCreate inflates the layout, looks up the child views
 * and wires the back button and segment listener, so setViewPagerAdapter and the setContent
 * methods must be called after it. currIndex stores the checked segment button's resource id
 * rather than a page number, and both listeners read it to keep the page and the segment in step.
 * The back button finishes the hosting MessageActivity.
 */
package com.dralania.student.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.adapter.MessageViewPagerAdapter;

public class MessagesView extends BaseView{
	
	private ViewPager 							viewPager;
	private NewUnloginCourseTableView		 	loginView;
	private SegmentedGroup 						segment;
	/**
	 * Resource id of the segment button taken to be checked; initView starts it at the message
	 * button.
	 */
	private int									currIndex;
	private Button								backButton;
	private MessageActivity	 					mMsg;
	private IMForceUpdateView 					forceUpdateView;
	
	public MessagesView(Context context, MessageActivity msg) {
		super(context);
		mMsg = msg;
	}
	
	/**
	 * Needs the viewPager found in initView, so calling this before onCreate throws a
	 * NullPointerException. It also installs the page listener that updates the segment when the
	 * user swipes.
	 */
	public void setViewPagerAdapter(MessageViewPagerAdapter fm){
		viewPager.setAdapter(fm);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		if (null != viewPager)  viewPager = null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_messages);
		initView();
		registerListener();
	}
	
	private void registerListener() {
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMsg.finish();					
			}
		});

		// A checked message button shows page 0 and a checked contact button shows page 1; any
		// other id is ignored.
		segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.view_message_segment_btn_message:
					viewPager.setCurrentItem(0);
					currIndex = R.id.view_message_segment_btn_message;
					break;
				case R.id.view_message_segment_btn_contact:
					viewPager.setCurrentItem(1);
					currIndex = R.id.view_message_segment_btn_contact;
					break;
				}
			}
		});
	}
	
	public void setContentLogin() {
		loginView.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		forceUpdateView.setVisibility(View.GONE);
	}
	
	public void setContentViewPager() {
		viewPager.setVisibility(View.VISIBLE);
		loginView.setVisibility(View.GONE);
		forceUpdateView.setVisibility(View.GONE);
	}
	
	public void setContentViewUpdate() {
		viewPager.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		forceUpdateView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Flips between page 0 and page 1; the page listener then checks the matching segment button.
	 */
	public void changeTabView() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0);
	}

	private void initView() {
		forceUpdateView = (IMForceUpdateView) findViewById(R.id.view_messages_force_update);
		loginView = (NewUnloginCourseTableView) findViewById(R.id.view_messages_login);
		segment = (SegmentedGroup) findViewById(R.id.view_message_segment);
		viewPager = (ViewPager) findViewById(R.id.view_messages_viewPager);
		currIndex = R.id.view_message_segment_btn_message;
		loginView.setTips("立即登录，跟老师保持联系");
		backButton = (Button)findViewById(R.id.activity_msg_back);

	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Calls segment.check only when currIndex names the other button, which limits
			// repeated checks while the page and the segment update each other.
			switch (arg0) {
			case 0:
				if (currIndex== R.id.view_message_segment_btn_contact) {
					currIndex = R.id.view_message_segment_btn_message;
					segment.check(currIndex);
				}
				break;
			case 1:
				if (currIndex == R.id.view_message_segment_btn_message) {
					currIndex = R.id.view_message_segment_btn_contact;
					segment.check(currIndex);
				}
				break;
			}
		}
	}
}
