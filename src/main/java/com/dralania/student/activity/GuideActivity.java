/*
 * Runs the first-launch guide: four guide views in a ViewPager, with one indicator dot per page,
 * where the orange dot marks the current page. Every touch passes through a GestureDetector first.
 * On the last page, a leftward fling longer than a third of the screen width opens MainActivity,
 * saves the guide flag and closes the guide. Every resume also starts IndexLaunchGetDataService
 * with INDEX_SERVICE_ACTION.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.adapter.NewGuideAdapter;
import com.dralania.student.fragment.GuideViewFive;
import com.dralania.student.fragment.GuideViewFour;
import com.dralania.student.fragment.GuideViewThree;
import com.dralania.student.fragment.GuideViewTwo;
import com.dralania.student.main.MainActivity;
import com.dralania.student.service.IndexLaunchGetDataService;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {
	/* 引导页*/
	private ViewPager viewPager;
	private NewGuideAdapter guideAdapter;
	private List<View> list;
	private LinearLayout dotContainer;
	private ImageView[] dotArray = null;
	/**
	 * Kept in step by onPageSelected and read by the fling handler to tell whether the last page
	 * is showing.
	 */
	private int currentItem = 0;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal fling distance in pixels, set in initView to a third of the screen width.
	 */
	private int flaggingWidth;

	public static final String INDEX_SERVICE_ACTION = "com.dralania.student.index.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("GuideActivity"); //统计页面
		// Runs on every resume, not only the first, so the service may receive the start request
		// more than once.
		startFetchService(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("GuideActivity");
	}

	private void initView(){
		viewPager = (ViewPager) this.findViewById(R.id.activity_guide_viewpager);
		viewPager.setOffscreenPageLimit(1);
		dotContainer = (LinearLayout) this.findViewById(R.id.activity_guide_dot_container);
		list = new ArrayList<View>();
		list.add(new GuideViewTwo(this));
		list.add(new GuideViewThree(this));
		list.add(new GuideViewFour(this));
		list.add(new GuideViewFive(this));
		guideAdapter = new NewGuideAdapter(list);
		// One dot per adapter page. The array must be sized before initDotArray fills and adds
		// them.
		dotArray = new ImageView[guideAdapter.getCount()];
		initDotArray();
		viewPager.setAdapter(guideAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				currentItem = i;
				// Every dot is reset to gray and then the selected one turns orange, so exactly
				// one dot is highlighted after any page change.
				for (int j = 0; j < dotArray.length; j++) {
					dotArray[j].setBackgroundResource(R.drawable.ic_date_gray_n);
					if (j == i) {
						dotArray[j].setBackgroundResource(R.drawable.ic_date_orange_n);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		gestureDetector = new GestureDetector(new GuideViewTouch());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives 360, so a fling must travel at least 360 px
		// horizontally.
		flaggingWidth = dm.widthPixels / 3;
	}

	private void initDotArray(){
		for (int i = 0; i < dotArray.length; i++) {
			dotArray[i] = new ImageView(GuideActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipToPx.dip2px(this, 6), DipToPx.dip2px(this, 6));  
			params.setMargins(DipToPx.dip2px(this, 10), 0, DipToPx.dip2px(this, 10), 0);  
			dotArray[i].setLayoutParams(params);  
			// The first dot starts orange to match the pager's initial page 0.
			if (i == 0) {
				dotArray[i].setBackgroundResource(R.drawable.ic_date_orange_n);
			}else{
				dotArray[i].setBackgroundResource(R.drawable.ic_date_gray_n);
			}
			dotContainer.addView(dotArray[i]);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes the event (the exit fling), it is turned into ACTION_CANCEL
		// before dispatch, so child views abort their gesture while still receiving the event.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
		}

		if (dotContainer != null) {
			dotContainer.removeAllViews();
			dotContainer = null;
		}

		if (dotArray != null) {
			dotArray = null;
		}

		System.gc();
	}

	private void startFetchService(Context context){
		Intent intent = new Intent(context, IndexLaunchGetDataService.class);
		intent.setAction(INDEX_SERVICE_ACTION);
		startService(intent);
	}

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Index 3 is the last of the four views added in initView. Flings on earlier pages are
			// left to the ViewPager.
			if (currentItem == 3) {
				if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
					// The movement must be more horizontal than vertical and at least
					// flaggingWidth either way. Only the leftward case acts: with width 360, start
					// x 900 and end x 400 give 500 and exit; start 400 and end 900 give -500 and
					// do nothing.
					if ((e1.getX() - e2.getX() <= -flaggingWidth) || (e1.getX() - e2.getX() >= flaggingWidth)) {
						// Fling left

						if ((e1.getX() - e2.getX()) >= flaggingWidth) {
							Intent intent = new Intent();
							intent.setClass(GuideActivity.this,
									MainActivity.class);
							startActivity(intent);
							// The guide flag is saved before finish(), so it is recorded whenever
							// MainActivity is opened from here.
							AppCacheHolder.getAppCacheHolder(GuideActivity.this).saveGuideFlag();
							finish();
							return true;
						}
					}
				}
			}
			return false;
		}
	}

}
