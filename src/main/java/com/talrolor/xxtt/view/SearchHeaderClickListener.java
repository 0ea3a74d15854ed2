/*
 * Handles taps on the search header. It records an analytics event through TCAgent, then opens
 * ToutiaoSearchActivity with the isFirst extra set to true, using the owner's context.
 */
package com.talrolor.xxtt.view;

import android.content.Intent;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;
import com.talrolor.xxtt.ToutiaoSearchActivity;

class SearchHeaderClickListener implements View.OnClickListener {
	final AbcListviewSearchHeaderItem owner;

	SearchHeaderClickListener(AbcListviewSearchHeaderItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		TCAgent.onEvent(owner.context, " 首页搜索点击量", "BpageIndex_Search");
		Intent intent = new Intent(owner.context, ToutiaoSearchActivity.class);
		intent.putExtra("isFirst", true);
		owner.context.startActivity(intent);
	}
}
