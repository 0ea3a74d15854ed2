/*
 * Full-screen guide overlay for downloads and replays. setLocation places a marker view and a text
 * block relative to a y coordinate supplied by the caller. Tapping anywhere on the overlay posts
 * MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE on the EventBus, leaving the hiding to whoever handles
 * that event. setLocation uses llText and view, so it must be called after onCreate has set them.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

public class MyDownloadAndReplayGuideView extends BaseView {

	private RelativeLayout llText;
	private View view;

	public MyDownloadAndReplayGuideView(Context context) {
		super(context);
	}

	public MyDownloadAndReplayGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.guide_view_download_and_replay);
		llText = (RelativeLayout) findViewById(R.id.guide_view_download_and_replay_ll);
		view = findViewById(R.id.guide_view_download_and_replay_view);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE));
			}
		});
	}

	/**
	 * top is taken as a window y coordinate, and the status bar height from the visible frame is
	 * subtracted for the marker. For example, top 800 with a frame top of 50 gives a top margin of
	 * 750.
	 */
	public void setLocation(final int top) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		margin.setMargins(0, top - statusBarHeight, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);

		ViewTreeObserver ob = llText.getViewTreeObserver();
		if (ob.isAlive()) {
			// The text block's bottom margin is set after layout as screen height minus top, so
			// its bottom lines up with top. For example, 1920 - 800 gives a bottom margin of 1120.
			// The listener then removes itself so this runs only once.
			ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
							llText.getLayoutParams());
					margin.setMargins(0, 0, 0, getResources()
							.getDisplayMetrics().heightPixels - top);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							margin);
					llText.setLayoutParams(layoutParams);
					if (Build.VERSION.SDK_INT >= 16) {
						llText.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					} else {
						llText.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}

				}
			});
		}
	}
}
