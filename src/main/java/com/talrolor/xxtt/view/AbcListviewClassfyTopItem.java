/*
 * Shows a horizontally scrolling row of entries, backed by a list of maps handed to
 * AbcListviewClassfyTopItemAdapter. onCreate inflates the layout and creates both the list and the
 * adapter. Updata appends to that same list and notifies the adapter, so onCreate must have run
 * before Updata is called.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.AbcListviewClassfyTopItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbcListviewClassfyTopItem extends BaseView {

	private RecyclerView mListview;
	private AbcListviewClassfyTopItemAdapter mAdapter;
	private List<Map<String, Object>> mData;

	public AbcListviewClassfyTopItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbcListviewClassfyTopItem(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.abc_channel_listview_header_item);
		mData = new ArrayList<Map<String, Object>>();
		mListview = (RecyclerView) findViewById(R.id.recylerview);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mListview.setLayoutManager(layoutManager);
		mListview.setItemAnimator(new DefaultItemAnimator());
		mAdapter = new AbcListviewClassfyTopItemAdapter(context, mData);
		mListview.setAdapter(mAdapter);
		setOrientation(VERTICAL);

	}

	/**
	 * Appends rather than replaces, so passing the same list twice shows its entries twice.
	 */
	public void Updata(List<Map<String, Object>> list) {
		mData.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Adding any child makes the whole header visible again, which undoes setNodata.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		this.setVisibility(View.VISIBLE);
	}

	public void setNodata() {
		this.findViewById(R.id.ll_recylerview).setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}

	/**
	 * Ignores the argument and always keeps the layout vertical.
	 */
	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(VERTICAL);
	}

}
