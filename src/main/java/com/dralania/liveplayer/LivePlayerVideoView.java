/*
 * Keeps one video SurfaceView floating inside a FrameLayout and places it through its left and top
 * margins. It moves the view between the bottom-left and bottom-right corners, off either edge, or
 * up to a larger full-screen box. Touches on the view go to a GestureDetector. A horizontal fling
 * slides the view to the other corner, or sends it off-screen when it is already on that side. A
 * single tap toggles between the active region and the display region. Slides use translate
 * animations that rewrite the margins on each frame, and one shared animation listener reports the
 * outcome through LivePlayerVideoMotionListener. setVideoRegion should come before showing or
 * hiding, because their positions use the active region's width, which is 0 until then.
 */
package com.dralania.liveplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.dralania.student.util.MyLog;

/**
 * 1，支持左右滑动隐藏、收回
 * 2，支持点击放大、缩小视频
 * 3，支持收到第一帧数据消息，动画显示视频
 */
public class LivePlayerVideoView {
	
	private final static String TAG = "LivePlayerVideoView";
	
	/**
	 * Last geometry applied by resizeVideoView, compared against new values to skip redundant
	 * layout updates. animationMoveVideo also writes viewX when it slides the view into a corner.
	 */
	private int viewX = 0;
	private int viewY = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * True while the view is meant to be on screen. onAnimationEnd reads it to decide between
	 * reporting a swipe-out and reporting a slide.
	 */
	private boolean visibility = false;
	/**
	 * Toggled by single taps; while it is true, flings are ignored.
	 */
	private boolean fullScreen = false;
	private SurfaceView surfaceView = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Full area the video may occupy; its width is the right edge used for right-corner and
	 * off-screen positions. It starts empty, so positions computed before setVideoRegion use a
	 * width of 0.
	 */
	private Rect videoActiveRegion = new Rect();
	/**
	 * Normal small-view box. animationMoveVideo shifts its left and right in place, so it follows
	 * the corner the view last slid to.
	 */
	private Rect videoDisplayRegion = new Rect();
	private float videoDisplayRatio = 0f;
	private Context context = null;
	private LivePlayerVideoMotionListener actionListener = null;
	private Animation.AnimationListener animationListener = null;
	private boolean gotFirstVideoFrame = false;
	private LivePlayerVideoViewRenderListener renderListener = null;
	private int currentVideoPosition;// 0,none;1,top left;2,top right;3,bottom left;4,bottom right
	
	private static final int kCornerPositionNone = 0;
	private static final int kCornerPositionLeftTop = 1;
	private static final int kCornerPositionRightTop = 2;
	private static final int kCornerPositionLeftBottom = 3;
	private static final int kCornerPositionRightBottom = 4;
	
	private static final int kSwipeOutNone = 0;
	private static final int kSwipeOutLeft = 1;
	private static final int kSwipeOutRight = 2;
	/**
	 * Edge that a pending swipe-out animation leaves through. onAnimationEnd passes 1 for
	 * kSwipeOutRight and 0 for anything else to onVideoSwipeOut.
	 */
	private int swipeOutDirection = kSwipeOutNone;
	
	public static interface LivePlayerVideoViewRenderListener {
		void onRenderFrame();
	}
	
	
	public static interface LivePlayerVideoMotionListener {
		/**
		 * 该View滑动操作
		 */
		void onVideoSlide();
		
		/**
		 * 滑动该View出去时触发，直接从屏幕中移除
		 * @param direction 滑动方向　0：左，１：右
		 */
		void onVideoSwipeOut(int direction);
		
		/**
		 * 缩小到初始的位置操作完成
		 */
		void onVideoShrinkComplete();
	}
	
	
	public LivePlayerVideoView(Context context) {
		this.surfaceView = ViERenderer.CreateRenderer(context, true);
		
		// Only this listener checks for null; the other methods dereference surfaceView directly
		// and need the renderer to exist.
		if (surfaceView != null)  // add the touch listener
		{
			surfaceView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					MyLog.i(getClass().getName(), "onTouch-----"+ getActionName(event.getAction()));

					// gestureDetector is assigned further down in this constructor; the field is
					// read only when a touch arrives, which is after construction.
					gestureDetector.onTouchEvent(event);
					
					// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
					// coming to this view, so the detector sees the whole down/move/up sequence
					// that flings and taps need.
					return true;
				}
			});
		}
		
		this.context = context;
		//右下，为初始的位置
		currentVideoPosition = kCornerPositionRightBottom;
		
		gestureDetector = new GestureDetector(context, new MyOnGestureListener());

		// One listener is shared by every translate animation. It reads visibility and
		// swipeOutDirection as they are when the animation ends, not when it started.
		this.animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				MyLog.d(TAG, "onAnimationStart");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				MyLog.d(TAG, "onAnimationEnd");
				// The translate animations write the margins directly, so clearing the animation
				// does not move the view back.
				if((surfaceView != null)){
					surfaceView.clearAnimation();
				}
				// A fling-out sets visibility to false before its animation starts;
				// corner-to-corner slides and animateShowVideo leave it unchanged.
				if(! visibility)               // view slide out
				{ 
					// animateShowVideo(false) resets swipeOutDirection, so its end reports nothing
					// here.
					if (swipeOutDirection != kSwipeOutNone && actionListener != null) {  //需要移除该view出屏幕
						actionListener.onVideoSwipeOut(((swipeOutDirection == kSwipeOutRight) ? 1 : 0));
					}		
				} 
	            else {  // view slide in
	            		// Reached after any animation that ends with the view visible, including a
	            		// corner change and animateShowVideo(true).
	            		if (actionListener != null) 
	            			actionListener.onVideoSlide();
				}
				
			}
		};
		
		renderListener = new LivePlayerVideoViewRenderListener() {
			@Override
			public void onRenderFrame() {
				gotFirstVideoFrame = true;
				if(visibility) {  //已经显示界面，在handler中
					// Handler() binds to the Looper of the thread that calls onRenderFrame, so the
					// show animation is queued there instead of running inside the callback. When
					// the view is not visible, only gotFirstVideoFrame is recorded.
					new Handler().post(new Runnable(){
						@Override
						public void run() {
							animateShowVideo(true);
						}
					});
				}			
			}
		};
	}
	
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
	
	public int getViewWidth() {
		return this.viewWidth;
	}
	
	public int getViewHeight() {
		return this.viewHeight;
	}

	public boolean isVisible() {
		return this.visibility;
	}
	
	public void setSwipeOutListener(LivePlayerVideoMotionListener listener) {
		this.actionListener = listener;
	}

	public void resizeVideoView(int x, int y, int width, int height) {
		MyLog.d(TAG, "resizeVideoView, x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
		// Compares with the cached fields, not the live layout params, so margins moved by the
		// translate animations go unnoticed. A call with the same numbers as last time does
		// nothing even if the view has slid since.
		if ((this.viewX != x) || (this.viewY != y) || (this.viewWidth != width) || (this.viewHeight != height)) {
			this.viewX = x;
			this.viewY = y;
			this.viewWidth = width;
			this.viewHeight = height;
			
			if (surfaceView != null) {
				// The cast requires a FrameLayout parent; inside it, the margins act as absolute x
				// and y.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
				layoutParams.leftMargin = viewX;
				layoutParams.topMargin = viewY;
				layoutParams.width = this.viewWidth;
				layoutParams.height = this.viewHeight;
				surfaceView.setLayoutParams(layoutParams);
			}
		}
	}
	
	
	/** 直接（无动画）在当前角落显示视频 */
	public void showVideoView() {
		MyLog.d(getClass().getName(), "showVideoView, visibility = "+ this.visibility);
            // Does nothing when the view is already visible, so repeated calls don't move it.
            if (!this.visibility) {  // no animation
            		
            		int offsetX = 0;
            		int offsetY = 0;
            		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
            		
            		// Only the two bottom corners are handled; for any other position both offsets
            		// stay 0 and the view lands at the parent's top-left. The top margin is kept.
            		// Example: active width 1280 and view width 320 at bottom-right give
            		// leftMargin 960.
            		if (currentVideoPosition == kCornerPositionLeftBottom) {
            			offsetX = 0;
            			offsetY = layoutParams.topMargin;
            		}
            		else if (currentVideoPosition == kCornerPositionRightBottom){
            			offsetX = videoActiveRegion.width() - layoutParams.width;
            			offsetY = layoutParams.topMargin;
            		}
                       
                    MyLog.d(getClass().getName(), "showVideoView, new MyTranslateAnimation");
                    layoutParams.leftMargin = offsetX;
                    layoutParams.topMargin = offsetY;
                    surfaceView.setLayoutParams(layoutParams);
                    
                    this.visibility = true;
            }
        }
	
	/**
	 * Animated counterpart of showVideoView (forward) and hideVideoView (backward), with the same
	 * corner or off-edge targets. Unlike them, it leaves visibility unchanged.
	 */
	private void animateShowVideo(boolean forward) {
		int offsetX = 0;
		int offsetY = 0;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
		if (forward) {
			if (currentVideoPosition == kCornerPositionLeftBottom) {
				offsetX = 0;
				offsetY = layoutParams.topMargin;
			}
			else if (currentVideoPosition == kCornerPositionRightBottom) {
				offsetX = videoActiveRegion.width() - layoutParams.width;
				offsetY = layoutParams.topMargin;
			}
		}
		else {
			if (currentVideoPosition == kCornerPositionLeftBottom) {
				offsetX = -layoutParams.width;
				offsetY = layoutParams.topMargin;
			}
			else if (currentVideoPosition == kCornerPositionRightBottom) {
				offsetX = videoActiveRegion.width();
				offsetY = layoutParams.topMargin;
			}
			// Clearing the direction makes onAnimationEnd treat this as a plain hide, not a user
			// swipe-out.
			this.swipeOutDirection = kSwipeOutNone;
		}
		
		Animation animation = new MyTranslateAnimation( surfaceView, offsetX, offsetY);
		animation.setAnimationListener(animationListener);
		surfaceView.startAnimation(animation);
	}
	
	public void hideVideoView() {
		 	if (this.visibility) {  //如果正在显示界面
		 		
		 		int offsetX = 0;
		 		int offsetY = 0;
		 		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
		 		
		 		// Parks the view just past the edge next to its corner. At bottom-left with width
		 		// 320 this gives leftMargin -320; at bottom-right, leftMargin equals the active
		 		// width. The change is applied at once, with no animation.
		 		if (currentVideoPosition == kCornerPositionLeftBottom) {
		 			offsetX = -layoutParams.width;
		 			offsetY = layoutParams.topMargin;
		 		} else if (currentVideoPosition == kCornerPositionRightBottom) {
		 			offsetX = videoActiveRegion.width();
		 			offsetY = layoutParams.topMargin;
		 		}
		 		
		 		// Prevents a direction left over from an earlier fling from reaching a later
		 		// onAnimationEnd that sees visibility false.
		 		swipeOutDirection = kSwipeOutNone;
		 		
                    layoutParams.leftMargin = offsetX;
                    layoutParams.topMargin = offsetY;
                    surfaceView.setLayoutParams(layoutParams);
		 		
                    visibility = false;
            }
	}
	
	/**
	 * Java assigns references, so the caller's Rect objects are stored, and animationMoveVideo's
	 * later edits to videoDisplayRegion show up in the caller's Rect. The view gets the display
	 * size but is placed at x = active width, just off the right edge. Example: active 0..1280
	 * with a 320x180 display box at top 500 gives (1280, 500, 320, 180).
	 */
	public void setVideoRegion(Rect rcActiveVideoRegion, Rect rcCenterDisplayRegion, float ratio) {
		videoActiveRegion = rcActiveVideoRegion;
		videoDisplayRegion = rcCenterDisplayRegion;
		videoDisplayRatio = ratio;
		
		this.resizeVideoView(videoActiveRegion.width(), videoDisplayRegion.top, videoDisplayRegion.width(), videoDisplayRegion.height());
	}
	
	/**
	 * A rect with zero or negative width or height counts as invalid.
	 */
	private boolean isValidRegion(Rect rc) {
		if (rc.width() <=0 || rc.height() <=0)
			return false;
		return true;
	}
	
	/**
	 * Matches the raw action value, so only plain DOWN, UP and MOVE are named. Any other action,
	 * including pointer actions that carry index bits, gives an empty string; the result is only
	 * used for logging.
	 */
	private String getActionName(int iAction) {
		String strActionName = "";
		switch(iAction) {
			case MotionEvent.ACTION_DOWN:
				strActionName = "ACTION_DOWN";
				break;
			case MotionEvent.ACTION_UP:
				strActionName = "ACTION_UP";
				break;

			case MotionEvent.ACTION_MOVE:
				strActionName = "ACTION_MOVE";
				break;
		}
		return strActionName;
	}
	
	/**
	 * Minimum horizontal travel, in pixels, for a fling to count. With a minimum velocity of 0,
	 * any non-zero horizontal speed passes.
	 */
	private static final int kMinFlingX = 80;
	private static final int kMinFlingY = 50;
	private static final int kMinVelocityX = 0;
	private static final int kMinVelocityY = 0;
	
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 当用户按下屏幕并快速移动后松开。在一次Down事件、多次Move事件，然后又一次Up事件后触发
		 * MotionEvent e1：首次接触到屏幕的事件
		 * MotionEvent e2：手指离开屏幕的事件
		 * float velocityX：每秒的速度值x
		 * float velocityY：每秒的速度值y
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) { 
			MyLog.i(getClass().getName(), "onFling-----"+ getActionName(e2.getAction()) + ",("+e1.getX()+","+e1.getY()+") ,("+e2.getX()+","+e2.getY()+")");
			
			//全屏时不处理滑动手势
			if(!fullScreen){
				// Cleared first, so a fling that only changes corners leaves no swipe-out for
				// onAnimationEnd to report.
				swipeOutDirection = kSwipeOutNone;
				
			    // Example: down at x=400 and up at x=250 is 150 px to the left, over the 80 px
			    // minimum. The left and right tests can't both hold, so at most one branch runs
			    // per fling.
			    if (e1.getX() - e2.getX() > kMinFlingX && Math.abs(velocityX) > kMinVelocityX) {  //向左滑动一定的距离，且有一定速度  
			    		MyLog.d(getClass().getName(), "Fling to left");
			    		// A left fling from the left corner sends the view past the left edge;
			    		// from anywhere else, the view slides to x=0 and becomes the left corner.
			    		if (currentVideoPosition == kCornerPositionLeftBottom) {
			    			swipeOutDirection = kSwipeOutLeft;
			    			
			    			visibility = false;
			    			animationMoveVideo( -videoDisplayRegion.width(), false);
			    		}
			    		else{
			    			animationMoveVideo( 0, true);
			    			currentVideoPosition = kCornerPositionLeftBottom;
			    		}
			    }
	
			    if (e2.getX() - e1.getX() > kMinFlingX && Math.abs(velocityX) > kMinVelocityX) {  //向右滑动一定的距离，且有一定速度  
			    		MyLog.d(getClass().getName(), "Fling to right");
			    		// Mirror of the left case. From the right corner the view leaves past the
			    		// right edge; otherwise it slides to active width minus display width, for
			    		// example 1280 - 320 = 960.
			    		if (currentVideoPosition == kCornerPositionRightBottom) {
			    			swipeOutDirection = kSwipeOutRight;
			    			
			    			visibility = false;
			    			animationMoveVideo(videoActiveRegion.width() + videoDisplayRegion.width(), false);
			    		}
			    		else {
			    			animationMoveVideo(videoActiveRegion.width() - videoDisplayRegion.width(), true);
			    			currentVideoPosition = kCornerPositionRightBottom;						
			    		}
			    }
			}
			// The return value doesn't change event delivery, because the touch listener consumes
			// every event anyway.
			return false;
	    }	
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			MyLog.i(getClass().getName(), "onSingleTapConfirmed-----"+ getActionName(e.getAction()));

			// The field flips only after animationScale returns, so onVideoShrinkComplete, called
			// from inside it, still sees the old value.
			if(!fullScreen){
				animationScale(true);
				fullScreen = true;
			}
			else{
				animationScale(false);
				fullScreen = false;
			}
			return false;
			
		}
	} 
	
	/**
	 * The parameter shadows the field of the same name. Nothing is animated: resizeVideoView jumps
	 * straight to the whole active region when growing, or to the display region when shrinking.
	 * The display region's x tracks the last slid-to corner, so shrinking returns the view there.
	 */
	private void animationScale(boolean fullScreen) {
		int newX = 0;
		int newY = 0;
		int newWidth = 0;
		int newHeight = 0;
		
		if (fullScreen) {
			newX = this.videoActiveRegion.left;
			newY = this.videoActiveRegion.top;
			newWidth = videoActiveRegion.width();
			newHeight = videoActiveRegion.height();
			
		}else {
			newX = this.videoDisplayRegion.left;
			newY = this.videoDisplayRegion.top;
			newWidth = videoDisplayRegion.width();
			newHeight = videoDisplayRegion.height();
			
		}
		resizeVideoView(newX, newY, newWidth, newHeight);
		
		// onVideoShrinkComplete is called synchronously, after the resize above is applied.
		if(!fullScreen && actionListener != null)
			actionListener.onVideoShrinkComplete();
		
	}
	
	/*
	 * 消失显示左右两端的动画效果
	 * @param moveToX 移动之后的位置
	 * @param showVideo 显示或消失视频动画
	 */
	private void animationMoveVideo(int moveToX, boolean showVideo){
		// Only slides that keep the view on screen move the stored display region; swipe-outs
		// leave it at the old corner.
		if(showVideo) {  //显示视频
			viewX = moveToX;
			// Right is written before left because width() is right minus left. Region 960..1280
			// moved to 0 gives right 320 and then left 0; setting left first would make width
			// 1280.
			videoDisplayRegion.right = videoDisplayRegion.width() + moveToX;  //计算右边值
			videoDisplayRegion.left = moveToX;
		}
		
		MyLog.d("animationMoveVideo", "animationMoveVideo, moveToX = "+ moveToX);
		// The vertical target is the display region's top, so each slide also realigns y with that
		// box.
		Animation animation = new MyTranslateAnimation(surfaceView, moveToX, videoDisplayRegion.top);
		animation.setAnimationListener(animationListener);
		surfaceView.startAnimation(animation);
	}
	
		/**
		 * 根据上一次控件位置拉伸，缩小动画
		 */
		private class MyScaleAnimation extends Animation{

			/**
			 * 200 ms linear move that changes margins and size together. The start position comes
			 * from the layout margins, and the start size from the view's measured width and
			 * height.
			 */
			private final int interval = 200;
			private View view;
			private int fromX;
			private int fromY;
			private int fromWidth;
			private int fromHeight;
			private int toX;
			private int toY;
			private int toWidth;
			private int toHeight;
			/**
			 * 
			 * @param view 动画作用的控件
			 * @param toX 移动到的x轴起始坐标
			 * @param toY 移动到的y轴起始坐标
			 * @param width 宽度
			 * @param height 高度
			 */
			public MyScaleAnimation(View view,int toX,int toY,int width,int height) {
				super();
				this.view = view;
				
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				this.fromX = layoutParams.leftMargin;
				this.fromY = layoutParams.topMargin;
				this.fromWidth = view.getWidth();
				this.fromHeight = view.getHeight();
				this.toX = toX;
				this.toY = toY;
				this.toWidth  = width;
				this.toHeight = height;
				this.setDuration(interval);
				// Fill-after keeps the final transformation once the animation ends; the visible
				// change itself comes from the layout params written in applyTransformation.
				this.setFillEnabled(true);
				this.setFillAfter(true);
				this.setInterpolator(new LinearInterpolator());
				MyLog.d("MyScaleAnimation", "MyScaleAnimation from ["+fromX+","+fromY+
						","+fromWidth+","+fromHeight+"]," +
						"to ["+toX+","+toY+","+toWidth+","+toHeight+"]");
			}
			
			@Override
			public void initialize(int width, int height, int parentWidth,int parentHeight) {
				super.initialize(width, height, parentWidth, parentHeight);
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
			
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				//每个时间点都会执行当前方法
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				
				int newX = fromX;
				int newY = fromY;
				int newWidth = fromWidth;
				int newHeight = fromHeight;
				
				// Example: x going from 960 to 0 gives 960 + (int)(-480.0) = 480 at t=0.5. At
				// exactly 1.0 the target is copied, so truncation such as (int)319.9 = 319 can't
				// leave the view one pixel short.
				if(interpolatedTime == 1.0f){
					//以免出现误差
					newX = toX;
					newY = toY;
					newWidth = toWidth;
					newHeight = toHeight;
				}else{	
					newX = fromX + (int)((toX-fromX)*interpolatedTime);
					newY = fromY + (int)((toY-fromY)*interpolatedTime);
					newWidth = fromWidth + (int)((toWidth-fromWidth)*interpolatedTime);
					newHeight = fromHeight + (int)((toHeight-fromHeight)*interpolatedTime);
				}
				MyLog.d("MyScaleAnimation", "applyTransformation interpolatedTime="+interpolatedTime+",lp=["+layoutParams.leftMargin+","+layoutParams.topMargin+","+layoutParams.width+","+layoutParams.height+"],newlp=["+newX+","+newY+","+newWidth+","+newHeight);
				// setLayoutParams runs only when a value changed, which saves a layout pass on
				// frames where the rounded numbers repeat.
				if(layoutParams.leftMargin !=  newX || layoutParams.topMargin != newY || layoutParams.width != newWidth || layoutParams.height != newHeight){
					layoutParams.leftMargin = newX;
					layoutParams.topMargin = newY;
					layoutParams.width = newWidth;
					layoutParams.height = newHeight;
					
					view.setLayoutParams(layoutParams);
				}	
			}
		}
	
	
	/**
	 * 平移动画
	 *
	 */
		private class MyTranslateAnimation extends Animation {
			/**
			 * 300 ms linear move of the margins only; the size is kept. The start point is read
			 * when the animation is built, so it must be created right before startAnimation,
			 * while the margins still show the current position.
			 */
			private final int interval = 300;
			private View view;
			private int toX;
			private int toY;
			private int fromX, fromY; 
			
			/**
			 * @param view 需要平移的控件
			 * @param toX 平移到X轴上的坐标
			 * @param toY 平移到Y轴上的坐标
			 */
			public MyTranslateAnimation(View view, int toX, int toY)  {
				super();
				this.view = view;
				this.toX = toX;
				this.toY = toY;
				
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				this.fromX = layoutParams.leftMargin;
				this.fromY = layoutParams.topMargin;
				
				this.setInterpolator(new LinearInterpolator());
				this.setDuration(interval);
				this.setFillEnabled(true);
				this.setFillAfter(true);
				
				MyLog.d("MyTranslateAnimation", "MyTranslateAnimation from [ "+fromX+","+fromY+","+layoutParams.width+","+layoutParams.height+"]," +
						"to[ "+toX+","+toY+","+layoutParams.width+","+layoutParams.height+"]");
			};
			
				
			@Override
			public void initialize(int width, int height, int parentWidth,int parentHeight) {
				super.initialize(width, height, parentWidth, parentHeight);
			}
			
			@Override
			public boolean willChangeBounds() {
				return false;
			}
		
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				//每个时间点都会执行当前方法
				MyLog.d("MyTranslateAnimation", "applyTransformation interpolatedTime = "+interpolatedTime);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				
				int newX = fromX;
				int newY = fromY;
				
				if(interpolatedTime == 1.0f){
					//以免出现误差
					newX = toX;
					newY = toY;
				}else{					
					// Here truncation applies to the whole sum and rounds toward zero: from 0 to
					// -320 at t=0.33 gives (int)(-105.6) = -105.
					newX = (int)(fromX + (toX-fromX)*interpolatedTime);
					newY = (int)(fromY + (toY-fromY)*interpolatedTime);
				}
				// Skips setLayoutParams when the rounded position hasn't changed since the last
				// frame.
				if(layoutParams.leftMargin !=  newX || layoutParams.topMargin != newY){
					MyLog.d("MyTranslateAnimation", "applyTransformation new ["+newX+","+newY+"]");
					layoutParams.leftMargin = newX;
					layoutParams.topMargin = newY;
					
					view.setLayoutParams(layoutParams);
				}	
			}
	}
}
