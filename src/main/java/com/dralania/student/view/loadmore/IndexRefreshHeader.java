/*
 * Inflates a pull-to-refresh header layout into itself and acts as the refresh frame's UI handler.
 * At each refresh stage it switches its tip text and which of two images is visible. On reset,
 * prepare and complete it shows the arrow image with the tip text. During the refresh itself it
 * hides the arrow and shows the animated GIF instead.
 */
package com.dralania.student.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import pl.droidsonroids.gif.GifImageView;

public class IndexRefreshHeader extends FrameLayout implements PtrUIHandler {

	private TextView txt;
	private GifImageView gifImage;
	private ImageView imgView;

	public IndexRefreshHeader(Context context) {
		this(context, null);
	}

	public IndexRefreshHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this header as the root attaches the layout to it, so the three lookups
		// below find views inside the header.
		View header = LayoutInflater.from(context).inflate(R.layout.view_pull_refresh_header, this);
		txt = (TextView) header.findViewById(R.id.view_pull_refresh_header_tips);
		imgView = (ImageView) header.findViewById(R.id.view_pull_refresh_header_arrow);
		gifImage = (GifImageView) header.findViewById(R.id.view_pull_refresh_header_refreshing);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		txt.setText("向下滑动刷新");
		imgView.setVisibility(View.VISIBLE);
		gifImage.setVisibility(View.GONE);
	}

	/**
	 * Pull distance is ignored, so the text changes only at the stage callbacks and never while
	 * the finger is moving.
	 */
	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		txt.setText("松开刷新");
		imgView.setVisibility(View.VISIBLE);
		gifImage.setVisibility(View.GONE);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		txt.setText("正在刷新...");
		imgView.setVisibility(View.GONE);
		gifImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		txt.setText("刷新完成");
		imgView.setVisibility(View.VISIBLE);
		gifImage.setVisibility(View.GONE);
	}
}
