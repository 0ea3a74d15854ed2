/*
 * A full-screen overlay that shows one menu bubble above an anchor point and hides it with an
 * animation. setPosition places the bubble, binds its click to the listener and plays the in
 * animation. Tapping either the overlay or the bubble plays the out animation, which hides both
 * views when it ends. onCreate must run before setPosition, because it looks up the bubble.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.util.DipToPx;

public class PopupMenuView extends BaseView{

	
	public interface OnMenuClickListener{
		public void onMenuClick();
	}
	
	/**
	 * Left null by the one-argument constructor until setOnMenuClickListener is called; a bubble
	 * tap calls it directly.
	 */
	private OnMenuClickListener listener;
	
	private RelativeLayout popupMenu;
	
	public PopupMenuView(Context context,OnMenuClickListener listener) {
		super(context);
		this.listener = listener;
	}
	
	public PopupMenuView(Context context){
		super(context);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_popup_menu);
		popupMenu = (RelativeLayout) findViewById(R.id.view_popup_menu_container);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOutAnim();
			}
		});
	}
	
	public void setOnMenuClickListener(OnMenuClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Left margin is x + v_width/2 − 38dp and top margin is y − 70dp. For example, x=100,
	 * v_width=60 at density 2 gives 100 + 30 − 76 = 54px. The cast requires the bubble's parent to
	 * be a LinearLayout.
	 */
	public void setPosition(int x,int y,int v_width){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupMenu.getLayoutParams();
		params.setMargins(x+v_width/2-DipToPx.dip2px(getContext(), 38), y-DipToPx.dip2px(getContext(), 70), 0, 0);
		popupMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuClick();
				startOutAnim();
			}
		});
		popupMenu.invalidate();
		startInAnim();
	}
	
	/**
	 * Both views are hidden only in onAnimationEnd, so the out animation stays visible until it
	 * finishes.
	 */
	private void startOutAnim(){
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_popup_menu_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				popupMenu.setVisibility(View.GONE);
				PopupMenuView.this.setVisibility(View.GONE);
			}
		});
		popupMenu.startAnimation(anim);
	}
	
	private void startInAnim(){
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_popup_menu_in);
		// The overlay is shown before the animation starts, and the bubble becomes visible when
		// the animation begins.
		PopupMenuView.this.setVisibility(View.VISIBLE);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				popupMenu.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		popupMenu.startAnimation(anim);
	}

}
