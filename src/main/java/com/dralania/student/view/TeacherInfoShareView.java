package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dralania.student.R;

/**
 * The share panel of a teacher's page. {@link #shareClickable} is false while a share is under
 * way (the buttons wait for its outcome); {@link #startOutAnimation()} slides the panel out.
 */
public class TeacherInfoShareView extends LinearLayout {

	public static boolean shareClickable = true;

	public TeacherInfoShareView(Context context) {
		super(context);
	}

	public TeacherInfoShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startOutAnimation() {
		Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.share_up_to_down);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(out);
	}
}
