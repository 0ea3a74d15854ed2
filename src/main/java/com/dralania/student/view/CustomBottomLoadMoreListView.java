/*
 * A ListView that shows a loading footer and asks an OnLoadMore listener for more rows when
 * scrolling stops at the bottom. isLoading and enable together decide whether a load may start,
 * and the host must finish each load with onLoadComplete, onNoMoreData or onNetDisconnect to clear
 * isLoading. onNoMoreData replaces the loading footer with the no-more-data view, and
 * onLoadComplete puts it back. The same scroll events also toggle a back-to-top image, report a
 * top offset to a callback and pass the first visible position to a tag listener.
 */
package com.dralania.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.DipToPx;

public class CustomBottomLoadMoreListView extends ListView implements AbsListView.OnScrollListener{
	private View footer;
	private TextView txtBottom;
	/**
	 * True from the moment loadMore is called until one of the three completion methods runs;
	 * while true, further bottom scrolls are ignored.
	 */
	private boolean isLoading;
	private int lastItem;
	private int totalItem;
	private OnLoadMore onLoadMore;
	private LayoutInflater inflater;
	/**
	 * False only after onNoMoreData; it blocks loads and means the loading footer is detached.
	 */
	private boolean enable;
	private ProgressBar progressBar;
	private View noMoredata;
	private OnScrollShowTag showTag;
	private OnScrollCallBack callBack;
	private ImageView backToTop;

	public void setScrollCallBack(OnScrollCallBack callBack) {
		this.callBack = callBack;
	}

	public CustomBottomLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public CustomBottomLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.view_foot_custom_loadmore_list, null, false);
		txtBottom = (TextView) footer.findViewById(R.id.view_load_more_text);
		progressBar = (ProgressBar) footer.findViewById(R.id.view_load_more_progressBar);
		// The footer is attached but hidden; it appears only while a load is running.
		footer.setVisibility(View.GONE);
		this.addFooterView(footer);
		this.setOnScrollListener(this);
		enable = true;
	}
	
	public void changeFooter(String text){
		txtBottom.setText(text);
	}
	
	public void showProgressBar(boolean isShow){
		progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	@Override //view的滑动监听
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position; totalItemCount counts the footer too, so the two
		// match only when the bottom row is on screen.
		this.lastItem = firstVisibleItem + visibleItemCount;
		this.totalItem = totalItemCount;
		if(backToTop != null){
			// Shown once more than six rows have scrolled off the top, for example
			// firstVisibleItem 7.
			if(firstVisibleItem > 6){
				backToTop.setVisibility(VISIBLE);
			}else{
				backToTop.setVisibility(GONE);
			}
		}
		int first = this.getFirstVisiblePosition();
		int count = this.getChildCount();

		//传给父类距离顶部的距离，通过变量值修改主标题栏的透明度
		if(count>0&&callBack!=null){
			// The offset is the first child's top plus DipToPx.dip2px(…,180); with top -100 and a
			// dip2px result of 360, 260 is passed. Once that sum is not positive, or the list is
			// past position 0, the fixed value -500 is sent instead.
			if(first==0&&(getChildAt(0).getTop()+ DipToPx.dip2px(getContext(),180))>0){
				callBack.scrollCallBack(getChildAt(0).getTop()+ DipToPx.dip2px(getContext(),180));
			}else{
				callBack.scrollCallBack(-500);
			}
			
		}

		if(showTag!=null){
			showTag.showTag(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { //滑动状态的停留
		// Checked only when scrolling settles, so a fling past the bottom does not trigger a load
		// until it stops.
		if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE){ //当滚动到ListView的至后一个item
			if (!isLoading) { //未在加载中
				if(enable){
					isLoading = true;
					footer.setVisibility(View.VISIBLE);
					onLoadMore.loadMore();
				}
			}
		}
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) { //设置监听事件
		this.onLoadMore = onLoadMore;
	}
	
	public void setShowTagListen(OnScrollShowTag showTag) { //设置监听事件
		this.showTag = showTag;
	}
	

	public interface OnScrollShowTag{
		void showTag(int firstVisibleItem);
	}

	public interface OnLoadMore {
		void loadMore();
	}
	
	public interface OnScrollCallBack{
		void scrollCallBack(int top);
	}

	/**
	 * If onNoMoreData ran earlier, the no-more-data view is swapped back out and the loading
	 * footer re-attached, so paging works again after a refresh.
	 */
	public void onLoadComplete() { //加载完毕后，通过此逻辑判断恢复逻辑
		if(!enable){
			this.removeFooterView(noMoredata);
			this.addFooterView(footer);
			enable = true;	
		}
		footer.setVisibility(View.GONE);
		isLoading = false;
	}

	public void onNoMoreData() {
		isLoading = false;
		enable = false;
		footer.setVisibility(View.GONE);
		// Removing noMoredata before adding it again keeps it attached only once when this is
		// called repeatedly.
		removeFooterView(footer);
		if (noMoredata != null) {
			removeFooterView(noMoredata);
			addFooterView(noMoredata);
		}
	}

	/**
	 * enable stays true so the next idle stop at the bottom retries the load.
	 */
	public void onNetDisconnect() {
		isLoading = false;
		enable = true;
		footer.setVisibility(View.GONE);
	}

	public void setFooterView(View footview) {
		// Swaps the attached footer for the given view.
		removeFooterView(footer);
		footer = footview;
		// The new footer is visible only if a load is in progress and attached only while loading
		// is enabled.
		footer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (enable) {
			addFooterView(footer);
		}
		// The text and progress references change only if the new view has those ids; otherwise
		// they keep pointing at views in the old footer.
		if (footview.findViewById(R.id.view_load_more_text) != null) {
			txtBottom = (TextView) footview.findViewById(R.id.view_load_more_text);
		}
		if (footview.findViewById(R.id.view_load_more_progressBar) != null) {
			progressBar = (ProgressBar) footview.findViewById(R.id.view_load_more_progressBar);
		}
	}

	public void setNoMoreDataView(View nomoredata) {
		noMoredata = nomoredata;
	}

	public void setBackToTop(ImageView imageView) {
		backToTop = imageView;
		
	}

}
