/*
 * Slide-up panel that shows a coupon page in a web view, with a close button. `setData` loads a
 * URL into the web view. The overridden `setVisibility` plays a slide-out animation when the panel
 * is hidden and a slide-in animation when it is shown. The close button hides the panel through
 * that same override, so closing is also animated.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dralania.student.R;
import com.dralania.student.webview.MyWebView;

public class VideoCourseCouponView extends FrameLayout {

	private RelativeLayout close;

	private MyWebView web;

	public VideoCourseCouponView(Context context) {
		this(context, null);
	}

	public VideoCourseCouponView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoCourseCouponView(Context context, AttributeSet attrs,
	        int defStyle) {
		super(context, attrs, defStyle);
    	TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.OfflineCacheSectionListView);
    	array.recycle();

    	// Inflates the layout and wires the close button during construction, so `web` and `close`
    	// exist before any other call.
    	initView();
	}

	public void setData(String url) {
		// Loads nothing when the web view is missing from the layout.
		if (web != null) {
			web.loadURL(url, null);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// The out animation starts before the view becomes GONE. The in animation starts only
		// after the view is VISIBLE.
		if (visibility == GONE) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
			        R.anim.out_top_to_bottom));
		}
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
			        R.anim.in_bottom_to_top));
		}
	}

	public void initView() {

		LayoutInflater.from(getContext()).inflate(
		        R.layout.view_video_course_coupon, this);

		findView();
		registerListener();
    }

    private void findView() {
    	close = (RelativeLayout) findViewById(R.id.view_video_course_coupon_close);
    	web = (MyWebView) findViewById(R.id.view_video_course_coupon_web);
    }

    private void registerListener() {
    	close.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				// Calls the overridden `setVisibility`, so the close button plays the slide-out
				// animation.
				VideoCourseCouponView.this.setVisibility(
				        View.GONE);
			}
    	});
    }

}
