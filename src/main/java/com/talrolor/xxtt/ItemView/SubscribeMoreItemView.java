/*
 * A fixed list row that only opens StudyMarkActivity when tapped. It uses its own layout and
 * ignores the bound item, so the init and update hooks have nothing to do.
 */
package com.talrolor.xxtt.ItemView;

import android.view.View;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.StudyMarkActivity;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;

public class SubscribeMoreItemView implements AdapterItem<XxhSubscribeList.XxhIntosBean> {
    @Override
    public int getLayoutResId() {
        return R.layout.xxtt_toutiao_subscribe_item;
    }

    @Override
    public void onBindViews(View root) {
        // The listener is set at bind time because the row needs no per-item data.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyMarkActivity.into(v.getContext());
            }
        });
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onUpdateViews(XxhSubscribeList.XxhIntosBean model, int position, ConstantEnums.AdapterControl mAdapter) {

    }
}
