/*
 * Adds pull-up loading to a pull-down refresh container. A header chosen by app configuration sits
 * at index 0, and the first layout finds the ListView child and registers this as its scroll
 * listener. A load starts when a finger lifts after moving up by at least the touch slop, or when
 * the scroll state changes, as long as the list shows its last row, no load is running and the
 * footer is allowed. The owner must call refreshFinish or setLoading(false) once data arrives;
 * this hides the footer and clears the gesture positions. Pull distance is damped before it sets
 * the header height and decides whether to refresh.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.view.listviewpulldown.BaseDrownHeadView;
import com.talrolor.xxtt.view.listviewpulldown.DropDownHeadView;
import com.talrolor.xxtt.view.listviewpulldown.PullDownRefreshLayout;

/**
 * 继承PullDownRefreshLayout实现上拉加载功能
 */
public class RefreshLayout extends PullDownRefreshLayout implements
		AbsListView.OnScrollListener {
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private int mTouchSlop;
	private boolean noFoot = false;
	private BaseDrownHeadView ddhv_head;
	/**
	 * Divisor applied to pull distance in getGravityResult; 2 halves the damped part.
	 */
	private float gravityResultLess = 2;
	private float gravityResultAdd = 2;
	/**
	 * When false, pulls neither resize the header nor start a refresh.
	 */
	private boolean pullDownEnable = true;

	/**
	 * 滑动到最下面时的上拉操作
	 */
	private int mYDown;
	/**
	 * mYDown and mLastY hold the raw screen Y of the current gesture's down event and of its
	 * latest move.
	 */
	private int mLastY;
	private View mListViewFooter;
	private boolean isLoading;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The minimum upward travel, in pixels, that counts as a pull-up.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mListViewFooter = LayoutInflater.from(context).inflate(
				R.layout.toutiao_home_searchlistviewfooter, null, false);
		addHeadView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The search runs only while no ListView is stored. The loop has no break, so with several
		// ListView children the last one wins.
		if (mListView == null) {
			// 判断子view的个数
			int childs = getChildCount();
			for (int i = 0; i < childs; i++) {
				View childView = getChildAt(i);
				// 判断childView是否是ListView
				if (childView instanceof ListView) {
					// 如果是，就给mListView赋值，并且设置滑动监听
					mListView = (ListView) childView;

					mListView.setOnScrollListener(this);
				}
			}
		}
	}

	private self_OnScrollListener scrollListener;

	public void setOnscrollListenerSelf(self_OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * 处理上拉加载
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mYDown = (int) ev.getRawY();
			// Resetting the last position to the down position makes a tap with no movement give a
			// distance of 0.
			mLastY = mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Checked when the finger lifts, so one gesture starts at most one load from this
			// path.
			if (canLoad()) {
				loadData();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture returns the header to its resting state.
			setInitialState();
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否满足上拉加载的条件
	 *
	 * @return
	 */
	private boolean canLoad() {
		// All four conditions must hold, so setting noFoot blocks loading entirely.
		return !noFoot && isBottom() && !isLoading && isPullUp();
	}

	/**
	 * 判断是否到了最底部
	 *
	 * @return
	 */
	private boolean isBottom() {

		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition()== mListView.getAdapter().getCount() - 1;
	}

	/**
	 * 判断是否是上拉操作
	 *
	 * @return
	 */
	private boolean isPullUp() {
		// Example: down at 900 and last move at 860 gives 40, which is a pull-up when the slop is
		// 40 or less. Moving the finger down gives a negative value.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	/**
	 * 如果满足条件，进行加载操作。通过接口回调来实现
	 */
	private void loadData() {
		if (mOnLoadListener != null) {
			// 设置状态
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	/**
	 * 加载操作结束，需调用此方法
	 *
	 * @param loading
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
		// The footer is added at most once, and never while noFoot is set.
		if (isLoading) {
			mListViewFooter.setVisibility(View.VISIBLE);
			if (!noFoot && mListView != null
					&& mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mListViewFooter);
			}
			((TextView) mListViewFooter.findViewById(R.id.footer_text))
					.setText("正在努力加载...");
		} else {
			// 此处在进行请求数据操作，并且已经显示获得的数据后，进行隐藏
			if (mListView != null && mListView.getFooterViewsCount() > 0) {
				// On KitKat and later the footer is removed. Older versions only hide it, and it
				// stays attached to the list.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mListView.removeFooterView(mListViewFooter);
				} else {
					mListViewFooter.setVisibility(View.INVISIBLE);
				}
			}
			// Zeroing both makes isPullUp false until a new gesture, so the next scroll state
			// change cannot start another load right away.
			mYDown = 0;
			mLastY = 0;
		}
	}

	/**
	 * @param foot
	 */
	public void setNoFoot(boolean foot) {
		// Removes any footer at once, and setLoading will not add it back while foot is true.
		noFoot = foot;
		if (mListView != null && mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mListViewFooter);
		}
		requestLayout();
	}

	/**
	 * 设置上拉加载的操作的接口回调
	 *
	 * @param loadListener
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/**
	 * 加载更多回调
	 */
	public interface OnLoadListener {
		void onLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// 滑到底部后自动加载，判断是否loadMore
		if (canLoad()) {
			loadData();
		}
	}

	/**
	 * 转发ListView的滑动回调
	 */
	public interface self_OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

	private float getGravityResult(float sourceValue) {
		// KaoYanTT divides the whole pull by gravityResultLess. Other configurations keep the pull
		// as is up to the header's initial distance and halve only the excess. Example: an initial
		// distance of 100 and a pull of 180 give 100 + 80 / 2 = 140, while KaoYanTT gives 90.
		if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
			sourceValue /= gravityResultLess;
		} else {
			if (sourceValue < ddhv_head.getInitialDistence()) {

			} else {
				sourceValue = ddhv_head.getInitialDistence()
						+ (sourceValue - ddhv_head.getInitialDistence())
						/ gravityResultLess;
			}
		}

		return sourceValue;
	}

	@Override
	public void moveSpinner(float overscrollTop) {
		super.moveSpinner(overscrollTop);
		if (pullDownEnable) {
			float gravityResult = getGravityResult(overscrollTop);
			ddhv_head.setCurrentHeight(gravityResult);
		}
	}

	@Override
	public void finishSpinner(float overscrollTop) {
		float gravityResult = getGravityResult(overscrollTop);
		if (pullDownEnable) {
			// A refresh starts only when the damped pull passes the initial distance; a shorter
			// pull springs back.
			if (gravityResult > ddhv_head.getInitialDistence()) {
				setRefreshing(true);
			} else {
				setInitialState();
			}
		}
	}

	public void setInitialState() {
		ddhv_head.initStateSlow();
		mRefreshing = false;
	}

	private void setInitialStateWithFromLoading() {
		ddhv_head.initInstallState();
		mRefreshing = false;
	}

	public void forceInitState() {
		ddhv_head.cancleTimer();
	}

	public void setRefreshing(boolean refreshing) {
		setRefreshing(refreshing, true /* notify */);
	}

	public void setRefreshing(boolean refreshing, boolean doListener) {
		// Acts only on a real state change. Repeated calls with the same value only update
		// mNestedScrollInProgress.
		if (mRefreshing != refreshing) {
			mNestedScrollInProgress = refreshing;
			setTargetOffsetTopAndBottom();
			ensureTarget();
			mRefreshing = refreshing;
			// Entering refresh puts the header in its loading state and calls the refresh listener
			// unless doListener is false. Leaving it resets the header and marks the content as
			// returning to start.
			if (mRefreshing && ddhv_head != null) {
				ddhv_head.setLoading();
				if (mListener != null && doListener) {
					mListener.onRefresh();
				}
			} else {
				setInitialStateWithFromLoading();
				mReturningToStart = true;
			}
		} else {
			mNestedScrollInProgress = refreshing;
		}
	}

	private void addHeadView() {
		this.setOrientation(LinearLayout.VERTICAL);
		// KaoYanTT gets a white background and a circle header, and other configurations get a
		// gray background and a drop-down header. Either header is sized to its own down height
		// and starts collapsed to 0.
		if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
			this.setBackgroundResource(R.color.white);
		} else {
			this.setBackgroundResource(R.color.gray_bg);
		}
		if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
			ddhv_head = new CircleDropDownHeadView(getContext());
		} else {
			ddhv_head = new DropDownHeadView(getContext());
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ddhv_head.getDownHeight());
		ddhv_head.setLayoutParams(layoutParams);
		ddhv_head.setCurrentHeight(0);
		this.addView(ddhv_head, 0);
	}

	/**
	 * Replaces the header at index 0 using the same sizing as addHeadView. A listener set earlier
	 * through setOnRefreashFinshListener stays on the removed header.
	 */
	public void setHeadView(BaseDrownHeadView headView) {
		if (ddhv_head != null) {
			this.removeView(ddhv_head);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, headView.getDownHeight());
		headView.setLayoutParams(layoutParams);
		ddhv_head = headView;
		ddhv_head.setCurrentHeight(0);
		this.addView(ddhv_head, 0);
	}

	public void setOnRefreashFinshListener(
			BaseDrownHeadView.onRefreashFinshListener listener) {
		ddhv_head.setOnRefreashFinshListener(listener);
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	/**
	 * 刷新结束，移除加载和刷新Layout
	 */
	public void refreshFinish() {
		// Ends the refresh first and then the load, resetting the header and hiding the footer.
		setRefreshing(false);
		setLoading(false);
	}

}
