/*
 * Builds and runs view animations for the UI. Some methods start framework view animations
 * (rotate, alpha, scale, translate) on the view at once; these change only how the view is drawn.
 * Others return property animators (ObjectAnimator or AnimatorSet) that change the view's real
 * alpha, scale or translation, and the caller must start them. The only shared state is
 * ANIM_DURATION, the fallback used when a passed duration is zero or less.
 * enlargeANDnarrowANDenlarge chains narrow and enlarge and switches the view's selected state
 * between them.
 */
package com.talrolor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;

public class AnimUtils {

	/**
	 * Fallback duration in milliseconds for rotateAnim and the alpha and scale helpers when the
	 * duration they are given is not positive.
	 */
	private static long ANIM_DURATION = 200;

	/**
	 * Makes the view visible, then spins it from start to end degrees around its own centre (0.5,
	 * 0.5 of its size); e.g. rotateAnim(v, 0, 180, 0) turns it half a turn in the 200 ms fallback
	 * time.
	 */
	public static void rotateAnim(View view, int start, int end, long duration) {
		view.setVisibility(View.VISIBLE);
		RotateAnimation rotateAnimation = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		if (duration>0) {
			rotateAnimation.setDuration(duration);
		}else {
			rotateAnimation.setDuration(ANIM_DURATION);
		}
		
		view.startAnimation(rotateAnimation);
	}

	/**
	 * Fades the drawn alpha from start to end, with the same fallback for a duration that is not
	 * positive as rotateAnim.
	 */
	private void toVisibleAnim(View view, float start, float end, long duration) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
		if (duration>0) {
			alphaAnimation.setDuration(duration);
		}else {
			alphaAnimation.setDuration(ANIM_DURATION);
		}
		view.startAnimation(alphaAnimation);
	}

	/**
	 * Scales both axes together from startXY to endXY around the view's centre, with the same
	 * duration fallback.
	 */
	private void toHideAnim(View view, float startXY, float endXY, long duration) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(startXY, endXY, startXY, endXY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		if (duration>0) {
			scaleAnimation.setDuration(duration);
		}else {
			scaleAnimation.setDuration(ANIM_DURATION);
		}
		view.startAnimation(scaleAnimation);
	}

	private void showScrollAnim(View view){
		view.setVisibility(View.VISIBLE);
		// Slides in from the right: the X offset goes from 100% of the view's own width to 0 over
		// 200 ms, and Y stays put.
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		mShowAction.setDuration(200);
		view.startAnimation(mShowAction);
	}
	private void hiddenScrollAnim(LinearLayout view){
		// Visibility is set to GONE before the 200 ms slide to one full width on the right is
		// started.
		view.setVisibility(View.GONE);
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		mHiddenAction.setDuration(200);
		view.startAnimation(mHiddenAction);
	}
	/**
	 * Returns an unstarted 100 ms animator whose three holders run in parallel: scale on both axes
	 * goes from 1 to 0 while alpha drops from 1 to 0.5.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static ObjectAnimator narrow(View view) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha",1f, 0.5f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX",1f, 0f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY",1f, 0f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(100);
	}
	
	/**
	 * Reverse of narrow, but over 200 ms: alpha goes from 0.5 to 1 and scale from 0 to 1.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static ObjectAnimator enlarge(View view) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha",0.5f, 1f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX",0f, 1f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY",0f, 1f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(200);
	}
	/**
	 * Like enlarge but it overshoots: scale passes 1.3 before it settles at 1. With three evenly
	 * spaced keyframes over 350 ms, the 1.3 peak lands at 175 ms.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static ObjectAnimator textenlarge(View view) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha",0.5f, 1f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX",0f,1.3f, 1f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY",0f,1.3f, 1f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(350);
	}
	
	/**
	 * From and to values are equal, so this holds a fixed look rather than motion: 1.15 scale,
	 * pivoted at the top-left corner by the four-argument constructor, and 0.8 alpha. The
	 * 1,000,000 ms duration set on the set keeps that look for about 16.7 minutes unless the
	 * animation is cleared.
	 */
	public static void startChannelAnimation(View v){

	     //组合动画

	     ScaleAnimation sa=new ScaleAnimation(1.15f, 1.15f, 1.15f, 1.15f);  //设置缩放动画

	     AlphaAnimation aa=new AlphaAnimation(0.8f, 0.8f);      //设置渐变动画

	     

	     AnimationSet set=new AnimationSet(true);

	     set.addAnimation(sa);

	     set.addAnimation(aa);

	     set.setDuration(1000000);

	     v.startAnimation(set);

	

	}
	
	/**
	 * Shrinks the view away, then switches its selected state only when narrow ends, so the new
	 * state appears while the view is at zero scale, then grows it back; the whole run takes about
	 * 100 + 200 = 300 ms. A null view is ignored.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void enlargeANDnarrowANDenlarge(final View view,final boolean isSelected) {
		if (view != null) {
			
			ObjectAnimator anim1 = AnimUtils.narrow(view);
			anim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setSelected(isSelected);
				}
			});
			
			ObjectAnimator anim2 = AnimUtils.enlarge(view);
			AnimatorSet animatorSet = new AnimatorSet();
			// after(anim1) makes enlarge wait for narrow to finish instead of running alongside
			// it.
			animatorSet.play(anim2).after(anim1);
			animatorSet.start();
		}
	}
	
	/**
	 * Moves the pivot to (widthX, heightY) in the view's own pixels; the height argument comes
	 * first. Returns an unstarted 300 ms set that scales both axes 0.7, then 1.1, then 1 together,
	 * a small bounce around that point.
	 */
	public static AnimatorSet scalex(View v, int heightY, int widthX) {
		ViewHelper.setPivotX(v, widthX);
		ViewHelper.setPivotY(v, heightY);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", 0.7f,1.1f,1f);
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleY",  0.7f,1.1f,1f);
		set.setDuration(300);
		set.play(animator).with(animator1);
		return set;
	}

	/**
	 * Same pivot handling as scalex, but it shrinks both axes from 1.0 to 0.2 over 200 ms, and the
	 * view stays at that size once the set ends.
	 */
	public static AnimatorSet scalexArrow(View v, int heightY, int widthX) {
		ViewHelper.setPivotX(v, widthX);
		ViewHelper.setPivotY(v, heightY);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", 1.0f,0.2f);
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleY",  1.0f,0.2f);
		set.setDuration(200);
		set.play(animator).with(animator1);
		return set;
	}

	/**
	 * With fromX = toX = 1.0 and fromY = toY = 1.15, the view keeps its width and is drawn 15%
	 * taller, pivoted at its top edge, for 2000 ms.
	 */
	public static void startChioceChannel(View v){
	     ScaleAnimation sa=new ScaleAnimation(1.0f, 1.0f, 1.15f, 1.15f);  //设置缩放动画
	     AnimationSet set=new AnimationSet(true);
	     set.addAnimation(sa);
	     set.setDuration(2000);
	     v.startAnimation(set);
	}

	/**
	 * Returns an unstarted 500 ms translationX animator; the int pixel offsets are widened to
	 * float, e.g. translate(v, 0, 300) slides the view 300 px right of its layout position.
	 */
	public static ObjectAnimator translate(View view,int startX,int endX){
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startX,endX);
		animator.setDuration(500);
	    return animator;
	}
	/**
	 * One 350 ms pulse: scale rises to 1.15 at the midpoint (175 ms) and returns to 1.0.
	 */
	public static ObjectAnimator smallToBigerAnimation(View view) {
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.15f, 1.0f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.15f, 1.0f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhZ).setDuration(350);
	}

	/**
	 * Seven scale keyframes give six equal steps of about 58 ms over 350 ms. Scale climbs from 0.9
	 * to its 1.1 peak near 233 ms and eases back to 1, while alpha goes from 0.5 to 1.
	 */
	public static ObjectAnimator textenlargeSlow(View view) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 0.95f, 1.0f, 1.05f,1.1f,1.05f,1f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 0.95f, 1.0f, 1.05f,1.1f,1.05f,1f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(350);
	}

	/**
	 * bigerAnimation and smallAnimation reverse each other (1.0 to 1.1 and 1.1 to 1.0, 350 ms
	 * each), so playing them in turn brings the view back to normal size.
	 */
	public static ObjectAnimator bigerAnimation(View view) {
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhZ).setDuration(350);
	}

	public static ObjectAnimator smallAnimation(View view) {
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhZ).setDuration(350);
	}


	/**
	 * Slides the view down from one full height above its place into its place over 200 ms.
	 * VISIBLE is set by a Runnable posted 20 ms later, not at once.
	 */
	public static void showScrollTopAnim(final View view){
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		mShowAction.setDuration(200);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		},20);

		view.startAnimation(mShowAction);
	}
	/**
	 * Slides the view up by its own full height over 200 ms. It is set to GONE only in
	 * onAnimationEnd, so it stays visible while it moves.
	 */
	public static void hiddenScrollBottomAnim(final View view){
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
		mHiddenAction.setDuration(200);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(mHiddenAction);
	}
}
