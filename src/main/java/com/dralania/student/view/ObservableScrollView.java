/*
 * A ScrollView that passes every scroll change to an optional listener and can animate its
 * vertical position with open and close. Both animations drive the "t" property through
 * ObjectAnimator, which reaches setT and so scrollTo. Only one animation runs at a time, because a
 * call made while oa is running is ignored. The animator callbacks set isTouchOrRunning while an
 * animation plays, and when it ends they record the resulting Status.
 */
package com.dralania.student.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.dralania.student.listener.OnScrollViewListener;

public class ObservableScrollView extends ScrollView {

	/**
	 * open and close share this single animator, so the running check in each one also guards
	 * against the other.
	 */
	private ObjectAnimator oa = null;

	private boolean isTouchOrRunning = false;

	public enum Status {
		Open, Close
	};

	private OnScrollViewListener scrollViewListener = null;
	private Status status;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener, scrolling still works and no event is forwarded.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * The "t" property that open and close animate: the vertical scroll position.
	 */
	public void setT(int t) {
		// ObjectAnimator finds this setter by reflection from the property name "t", so it must
		// stay public and keep this name.
		scrollTo(0, t);
	}

	/**
	 * Runs over 400 ms and ends with status set to Open.
	 */
	public void open() {
		if (oa == null || !oa.isRunning()) {

			// There are three keyframes: the current position, a point on the opposite side of
			// zero, and 0. For example, scrollY 220 gives -220 / 2.2 = -100, so the path is 220 →
			// -100 → 0, and ScrollView's scrollTo clamps the negative value when the view has a
			// child.
			oa = ObjectAnimator.ofInt(this, "t", getScrollY(), (int) (-getScrollY() / 2.2f), 0);
			oa.setInterpolator(new DecelerateInterpolator());
			oa.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isTouchOrRunning = true;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					isTouchOrRunning = false;
					status = Status.Open;
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			oa.setDuration(400);
			oa.start();
		}
	}
	
	/**
	 * Animates from the current scroll position to y over 250 ms, which is shorter than open, and
	 * ends with status set to Close.
	 */
	public void close( int y) {
		if (oa == null || !oa.isRunning()) {

			oa = ObjectAnimator.ofInt(this, "t", getScrollY(), y);
			oa.setInterpolator(new DecelerateInterpolator());
			oa.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isTouchOrRunning = true;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					isTouchOrRunning = false;
					status = Status.Close;

				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			oa.setDuration(250);
			oa.start();
		}
	}

}
