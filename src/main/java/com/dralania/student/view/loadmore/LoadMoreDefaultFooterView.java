/*
 * Shows the load-more footer state: an animated GIF with loading text while loading, a tap prompt
 * while waiting, and no-data or end-of-list text when nothing more will come. The footer hides
 * itself in two ways. It turns invisible and keeps its space when more data remains, and it is
 * removed from layout on onInvisible.
 */
package com.dralania.student.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreUIHandler {

	private TextView mTextView;
	private GifImageView gifView;

	public LoadMoreDefaultFooterView(Context context) {
		this(context, null);
	}

	public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreDefaultFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}

	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_default_loadmore_footer, this);
		mTextView = (TextView) findViewById(R.id.view_default_loadmore_footer_txt);
		gifView = (GifImageView) findViewById(R.id.view_default_loadmore_footer_gif);
	}

	@Override
	public void onLoading(LoadMoreContainer container) {
		setVisibility(VISIBLE);
		mTextView.setText("正在加载");
		gifView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
		// With no more data the footer stays visible, showing the empty-result text for an empty
		// result and the end-of-list text otherwise. With more data it turns invisible but keeps
		// its space.
		if (!hasMore) {
			setVisibility(VISIBLE);
			gifView.setVisibility(View.GONE);
			if (empty) {
				mTextView.setText("暂无数据");
			} else {
				mTextView.setText("今天就这些了，明天有更多精彩哦^_^");
			}
		} else {
			setVisibility(INVISIBLE);
			gifView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWaitToLoadMore(LoadMoreContainer container) {
		setVisibility(VISIBLE);
		gifView.setVisibility(View.GONE);
		mTextView.setText("点击加载更多");
	}

	/**
	 * Shows the error message but leaves the footer's own visibility as it was, so a footer that
	 * is already hidden stays hidden.
	 */
	@Override
	public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
		mTextView.setText(errorMessage);
		gifView.setVisibility(View.GONE);
	}

	@Override
	public void onInvisible() {
		setVisibility(GONE);
		gifView.setVisibility(View.GONE);
	}

}
