/*
 * ListView that calls its OnLoadMore listener when scrolling stops with the last row in view,
 * showing a footer while loading; isLoading blocks repeat calls until onLoadComplete. onNoMoreData
 * disables loading and swaps in the no-more-data view until onLoadComplete restores the footer.
 * onScroll also toggles the optional back-to-top button and reports a top offset to the scroll
 * callback.
 */
package com.baijiahulian.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.utils.DipToPx;

public class CustomBottomLoadMoreListView extends ListView implements AbsListView.OnScrollListener
{
	private LayoutInflater inflater;

	private View footer;

	private boolean isLoading;

	// 最后可见item之后的位置
	private int lastItem;

	// 总的item数目
	private int totalItem;

	private boolean enable;

	private TextView txtBottom;

	private ImageView backToTop;

	private OnLoadMore onLoadMore;
	private OnScrollCallBack callBack;

	public void setScrollCallBack(OnScrollCallBack callBack){
		this.callBack=callBack;
	}

	public CustomBottomLoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public CustomBottomLoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context)
	{
		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.news_view_foot_custom_loadmore_list, null, false);
		txtBottom = (TextView) footer.findViewById(R.id.view_load_more_text);
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		this.setOnScrollListener(this);
		enable = true;
	}

	public void changeFooter(String s)
	{
		txtBottom.setText(s);

	}

	/**
	 * 正在滚动时调用的回调，回调时返回当前屏幕的top
	 */
	public interface OnScrollCallBack{
		public void scrollCallBack(int top);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Example: a first visible row of 10 with 5 rows visible gives lastItem 15; this equals
		// totalItem only when the final row, footer included, is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
		if(backToTop != null)
		{
			// The button is shown from the eighth row on, that is, when firstVisibleItem is 7 or
			// more.
			if(firstVisibleItem > 6)
			{
				backToTop.setVisibility(View.VISIBLE);
			}
			else
			{
				backToTop.setVisibility(View.GONE);
			}
		}

		getFirstVisiblePosition();

		if (getChildCount() > 0 && callBack != null)
		{
			// While row 0 is on screen and its top plus the 180-dip value from DipToPx is
			// positive, that sum is reported; for example, a top of -100 with a value of 360 gives
			// 260. Otherwise -500 is reported.
			if (getFirstVisiblePosition() == 0 &&
					getChildAt(0).getTop() + DipToPx.dip2px(getContext(),180) > 0) {
				callBack.scrollCallBack(getChildAt(0).getTop() + DipToPx.dip2px(getContext(), 180));
			} else {
				callBack.scrollCallBack(-500);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (totalItem == lastItem && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (!isLoading && enable)
			{
				isLoading = true;
				footer.setVisibility(View.VISIBLE);
				onLoadMore.loadMore();
			}
		}
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore)
	{
		this.onLoadMore = onLoadMore;
	}

	public void onLoadComplete()
	{
		// This only happens after onNoMoreData: the no-more-data view is swapped back for the
		// loading footer so loading can resume.
		if (!enable)
		{
			removeFooterView(noMoredata);
			addFooterView(footer);
			enable = true;
		}
		footer.setVisibility(View.GONE);
		isLoading = false;
	}

	public void onNoMoreData()
	{
		isLoading = false;
		enable = false;
		footer.setVisibility(View.GONE);
		removeFooterView(footer);
		if (noMoredata != null)
		{
			removeFooterView(noMoredata);
			addFooterView(noMoredata);
		}
	}

	public void setFooterView(View view)
	{
		// Swaps the attached footer for the given view.
		removeFooterView(footer);
		this.footer = view;
		// The new footer mirrors the current loading state and is attached only while loading is
		// enabled, because otherwise the no-more-data view takes its place.
		footer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (enable)
		{
			addFooterView(footer);
		}
		// txtBottom is replaced only when the new view has that text id, so otherwise changeFooter
		// keeps writing to the old text.
		TextView text = (TextView) view.findViewById(R.id.view_load_more_text);
		if (text != null)
		{
			txtBottom = text;
		}
	}

	public void setNoMoreDataView(View v)
	{
		this.noMoredata = v;
	}

	private View noMoredata;

	public interface OnLoadMore
	{
		void loadMore();
	}

	public void setBackToTop(ImageView v)
	{
		backToTop = v;
	}
}
