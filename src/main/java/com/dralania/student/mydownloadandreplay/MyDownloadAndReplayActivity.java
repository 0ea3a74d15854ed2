/*
 * Hosts a two-page ViewPager in which page 0 is the offline cache view and page 1 the replay view,
 * both plain views served by VideoFragmentAdapter. Tab taps only move the pager. onPageSelected
 * then resets edit mode and restyles the tabs. recordStatus drives the edit/done label and is
 * pushed to the offline cache view through updatePattern, while that view can set it back through
 * the OnEditVisibilityListener callbacks. EventBus events for login, logout and download changes
 * refresh whichever page views exist, between registration in onCreate and unregistration in
 * onDestroy. The static CURRENT_TYPE picks the starting page, and an optional course number in the
 * launch intent makes finish reopen the course detail screen.
 */
package com.dralania.student.mydownloadandreplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadAndReplayActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		BaseView.OnEditVisibilityListener {

	private Button btnBack;
	private TextView txtEdit;
	private TextView txtOfflineCache;
	private TextView txtMyVideo;
	private View viewOfflineCacheline;
	private View viewMyVideoline;
	private ViewPager viewPager;
	/**
	 * True while edit mode is on, matching the "完成" label; false pairs with "编辑".
	 */
	private boolean recordStatus = false;
	/**
	 * Index of the last selected page; setVisibility shows the edit label only while this is 0.
	 */
	private int currentItem = 0;

	private OfflineCacheFragment offlineCacheView;
	private MyReplayFragment myVideoView;
	private VideoFragmentAdapter adapter;
	private List<View> viewList;

	/**
	 * Static, so it outlives any instance: start only overwrites it for a non-null type, and a
	 * launch without a type reuses whichever page was last requested.
	 */
	private static DownloadFragmentType CURRENT_TYPE = DownloadFragmentType.FRAGMENT_OFFLINE_CACHE;

	public static void start(Context context) {
		start(context, null, null);
	}

	public static void start(Context context, String number) {
		start(context, null, number);
	}

	/**
	 * Every other start overload funnels here. NEW_TASK lets a non-activity context launch it, and
	 * the course number is stored only when non-empty, for backVideoDetail to read on finish.
	 */
	public static void start(Context context, DownloadFragmentType type,
			String number) {
		if (context != null) {
			Intent intent = new Intent(context,
					MyDownloadAndReplayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (type != null) {
				CURRENT_TYPE = type;
			}
			if (!TextUtils.isEmpty(number)) {
				intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER,
						number);
			}
			context.startActivity(intent);
		}
	}

	public static void start(Context context, DownloadFragmentType type) {
		start(context, type, null);
	}

	/**
	 * Shows the edit label only when asked to and page 0 is current; for example, edit true while
	 * on the replay page (currentItem 1) still hides it.
	 */
	@Override
	public void setVisibility(boolean edit) {
		if (edit == true && currentItem == 0) {
			txtEdit.setVisibility(View.VISIBLE);
		} else {
			txtEdit.setVisibility(View.GONE);
		}

	}

	/**
	 * Callback from the offline cache view that enters edit mode without a tap on the label.
	 */
	@Override
	public void setEditAction() {
		recordStatus = true;
		txtEdit.setText("完成");
	}

	/**
	 * Callback that leaves edit mode once a delete has finished, restoring the "编辑" label.
	 */
	@Override
	public void deleteFinishAction() {
		recordStatus = false;
		txtEdit.setText("编辑");
	}

	public enum DownloadFragmentType {
		FRAGMENT_MY_REPLAY, FRAGMENT_OFFLINE_CACHE
	}

	/**
	 * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the views
	 * can be touched directly; each page view is null-checked before use.
	 */
	public void onEventMainThread(MyEventBusType event) {

		switch (event.EventID) {
		case MyEventBusType.LOGIN_SUCCESS:
			if (myVideoView != null) {
				myVideoView.getVideoCourseList();
			}
			if (offlineCacheView != null) {
				offlineCacheView.checkAccountStatus();
			}
			break;
		case MyEventBusType.LOG_OUT:
			// Logout also clears stored play history before both pages reload for the signed-out
			// state.
			PlayHistoryManager.getInstance().deleteAll();
			if (myVideoView != null) {
				myVideoView.getVideoCourseList();
			}
			if (offlineCacheView != null) {
				offlineCacheView.checkAccountStatus();
			}
			break;
		case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
			if (offlineCacheView != null) {
				offlineCacheView.getCurrentOnLoadingItem(true);
			}
			break;

		case MyEventBusType.OFFLINE_DOWNLOAD_START:
			if (offlineCacheView != null) {
				offlineCacheView.getCurrentOnLoadingItem(true);
			}
			break;
		case MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK:
			if (offlineCacheView != null) {
				offlineCacheView.getCurrentOnLoadingItem(true);
			}
			break;

		case MyEventBusType.OFFLINE_DOWNLOAD_PROGRESS:
			if (offlineCacheView != null) {
				// Progress ticks pass false, whereas start, complete, task delete and section
				// delete pass true.
				offlineCacheView.getCurrentOnLoadingItem(false);
			}

			break;
		case MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION:
			if (offlineCacheView != null) {
				offlineCacheView.getCurrentOnLoadingItem(true);
			}

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download_and_replay);
		// initView must run before registerListener, which attaches click listeners to the views
		// it looks up.
		initView();
		registerListener();
		EventBus.getDefault().register(this);
		viewList = new ArrayList<View>();
		if (offlineCacheView == null) {
			offlineCacheView = new OfflineCacheFragment(this, this);
		}
		if (myVideoView == null) {
			myVideoView = new MyReplayFragment(this);
		}
		// The order of adds fixes the page indices: offline cache is 0 and replay is 1, the
		// numbers used by onClick, onPageSelected and setVisibility.
		viewList.add(offlineCacheView);
		viewList.add(myVideoView);

		adapter = new VideoFragmentAdapter(viewList);
		adapter.notifyDataSetChanged();

		// A limit of 2 with two pages keeps both views attached once created.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		switch (CURRENT_TYPE) {
		case FRAGMENT_MY_REPLAY:
			viewPager.setCurrentItem(1);

			break;

		default:
			viewPager.setCurrentItem(0);
			break;
		}

	}

	private void registerListener() {
		txtEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		txtMyVideo.setOnClickListener(this);
		txtOfflineCache.setOnClickListener(this);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_my_download_and_replay_btn_back);
		txtEdit = (TextView) findViewById(R.id.activity_my_download_and_replay_txt_edit);
		txtMyVideo = (TextView) findViewById(R.id.activity_my_download_and_replay_txt_myReplay);
		viewMyVideoline = findViewById(R.id.activity_my_download_and_replay_line_myReplay);
		viewPager = (ViewPager) findViewById(R.id.activity_my_download_and_replay_viewPager);
		txtOfflineCache = (TextView) findViewById(R.id.activity_my_download_and_replay_txt_myDownload);
		viewOfflineCacheline = findViewById(R.id.activity_my_download_and_replay_line_myDownload);
		// The page change listener is set here, before the adapter exists.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus drops this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The replay page has no edit mode, so edit state is reset and the label hidden before the tab
	 * styling changes.
	 */
	private void onClickMyVideo() {
		recordStatus = false;
		txtEdit.setText("编辑");
		txtEdit.setVisibility(View.GONE);
		txtMyVideo.setTextColor(getResources().getColor(R.color.gray_600_n));
		txtOfflineCache
				.setTextColor(getResources().getColor(R.color.gray_400_n));
		viewMyVideoline.setVisibility(View.VISIBLE);
		viewOfflineCacheline.setVisibility(View.GONE);
	}

	private void onClickOfflineCache() {
		// Lets the offline cache view act on edit visibility before this tab is highlighted.
		offlineCacheView.handleEditVisiblity();
		txtMyVideo.setTextColor(getResources().getColor(R.color.gray_400_n));
		txtOfflineCache.setTextColor(getResources()
				.getColor(R.color.gray_600_n));
		viewMyVideoline.setVisibility(View.GONE);
		viewOfflineCacheline.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_download_and_replay_btn_back:
			finish();
			break;
		case R.id.activity_my_download_and_replay_txt_edit:
			// Flips edit mode and label together, then passes the new mode to the offline cache
			// view so its rows show or hide their checkboxes.
			if (recordStatus) {
				recordStatus = false;
				txtEdit.setText("编辑");
			} else {
				recordStatus = true;
				txtEdit.setText("完成");
			}
			if (offlineCacheView != null) {
				offlineCacheView.updatePattern(recordStatus);
			}
			break;
		case R.id.activity_my_download_and_replay_txt_myDownload:
			// Tab taps only move the pager; styling follows in onPageSelected.
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.activity_my_download_and_replay_txt_myReplay:
			viewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// The detail screen is started before this one closes, for the back button and for any
		// other finish call.
		backVideoDetail();
		super.finish();
	}

	/**
	 * Pages are plain views, so a page and its key object are the same view. destroyItem also
	 * removes the entry from the shared list, which lowers getCount.
	 */
	class VideoFragmentAdapter extends PagerAdapter {

		List<View> list;

		VideoFragmentAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.remove(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position), 0);
			return list.get(position);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Moving to a different page cancels edit mode, while reselecting the same page keeps it.
	 * currentItem is stored before the restyle calls so setVisibility, which checks it, sees the
	 * new page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (currentItem != position) {
			recordStatus = false;
			txtEdit.setText("编辑");
			if (offlineCacheView != null) {
				offlineCacheView.updatePattern(recordStatus);
			}
		}
		currentItem = position;
		switch (position) {
		case 0:
			onClickOfflineCache();
			break;
		case 1:
			onClickMyVideo();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Reopens the course detail only when the launch intent carried a non-empty course number,
	 * passing the same number on.
	 */
	private void backVideoDetail() {
		Intent intent = getIntent();
		String number = intent
				.getStringExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER);
		if (!TextUtils.isEmpty(number)) {
			Intent i = new Intent(this, VideoCourseDetailActivity.class);
			i.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER,
					number);
			startActivity(i);
		}
	}
}
