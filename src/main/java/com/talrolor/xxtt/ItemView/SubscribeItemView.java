/*
 * Renders one subscribed source in a list row. onBindViews caches the row's views, and onInitViews
 * attaches a tap handler that opens the detail screen for the current model. onUpdateViews fills
 * the icon, name, intro, unread badge and formatted change time each time the row gets a new item.
 * The tap handler reads the model field at click time, so it always follows the latest
 * onUpdateViews call.
 */
package com.talrolor.xxtt.ItemView;

import android.view.View;
import android.widget.TextView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.view.SelectableRoundedImageView;

public class SubscribeItemView implements AdapterItem<XxhSubscribeList.XxhIntosBean> {
    private View rootView;
    private SelectableRoundedImageView ivIcon;
    private TextView tvName;
    private TextView tvIntro;
    private TextView tvUnRead;
    private TextView tvChanngeTime;
    private XxhSubscribeList.XxhIntosBean model;

    @Override
    public int getLayoutResId() {
        return R.layout.xxtt_toutiao_subscribe_normal_item;
    }

    @Override
    public void onBindViews(View root) {
        rootView = root;
        ivIcon = (SelectableRoundedImageView) root.findViewById(R.id.iv_icon);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvIntro = (TextView) root.findViewById(R.id.tv_intro);
        tvUnRead = (TextView) root.findViewById(R.id.tv_unRead);
        tvChanngeTime = (TextView) root.findViewById(R.id.tv_channgeTime);
    }

    @Override
    public void onInitViews() {
        // Requires onBindViews to have run first, because rootView is null until then.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumper.intoStudyMarkDetail(v.getContext(), model);
            }
        });
    }

    @Override
    public void onUpdateViews(XxhSubscribeList.XxhIntosBean model, int position, ConstantEnums.AdapterControl mAdapter) {
        this.model = model;
        // Clears the previous bitmap so that a reused row does not show the old item's icon while
        // the new one loads.
        ivIcon.setImageBitmap(null);
        ImageLoaderUtil.showPic(ivIcon, model.getIcon());
        tvName.setText(model.getName());
        tvIntro.setText(model.getIntro());
        // A newly added source takes precedence over its unread count. For example, 150 unread
        // shows "99+", 7 shows "7", and 0 hides the badge with INVISIBLE so the row layout keeps
        // its space.
        if (model.isNewAdd()) {
            tvUnRead.setVisibility(View.VISIBLE);
            tvUnRead.setText("new");
        } else if (model.getUnRead() > 0) {
            tvUnRead.setVisibility(View.VISIBLE);
            if (model.getUnRead() > 99) {
                tvUnRead.setText("99+");
            } else {
                tvUnRead.setText(String.valueOf(model.getUnRead()));
            }
        } else {
            tvUnRead.setVisibility(View.INVISIBLE);
        }
        tvChanngeTime.setText(TimeUtil.convertTime(model.getChangeTime()));
    }
}
