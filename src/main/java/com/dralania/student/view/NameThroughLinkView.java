/*
 * Fills a search-result card with an avatar, title, slogan and an optional VIP badge from a
 * NameThroughLinkModel, and for two result types adds an info line and a tap action. onCreate sets
 * the layout and finds the badge view; setData needs that to have happened first, since it uses
 * imgVip and looks up the other views. A tap opens the target and then finishes the hosting
 * activity.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.NameThroughLinkModel;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NameThroughLinkView extends BaseView {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One options object serves both images: cached in memory and on disk, with a placeholder
	 * while loading and EXIF orientation honoured.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.ic_my_pressed_n).considerExifParams(true).build();

	private ImageView imgVip;

	public NameThroughLinkView(Context context, final NameThroughLinkModel ntlModel) {
		super(context);
		setData(ntlModel);
	}

	public void setData(final NameThroughLinkModel ntlModel) {
		ImageView img = (ImageView) findViewById(R.id.view_name_through_link_img);
		imageLoader.displayImage(ntlModel.getAvatar(), img, options);
		TextView name = (TextView) findViewById(R.id.view_name_through_link_name);
		name.setText(ntlModel.getTitle());
		TextView intro = (TextView) findViewById(R.id.view_name_through_link_intro);
		intro.setText(ntlModel.getSlogan());

		// A null or empty VIP URL hides the badge; otherwise the badge is shown and loaded.
		if (TextUtils.isEmpty(ntlModel.getVip_url())) {
			imgVip.setVisibility(GONE);
		} else {
			imgVip.setVisibility(VISIBLE);
			imageLoader.displayImage(ntlModel.getVip_url(), imgVip, options);
		}

		// Type "4" shows the org count and opens org_url in the in-app web view; type "3" shows
		// the tag and hands url to BJActionUtil. Any other type sets no info text and no click
		// listener. Both taps cast the context to Activity, so the view must be created with an
		// Activity.
		if (ntlModel.getType().equals("4")) {// 机构
			TextView info = (TextView) findViewById(R.id.view_name_through_link_info);
			info.setText(ntlModel.getOrg_count_info());
			setOnclickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(), MyWebViewActivity.class);
					i.putExtra("URL", ntlModel.getOrg_url());
					getContext().startActivity(i);
					((Activity) NameThroughLinkView.this.getContext()).finish();
				}
			});
		} else if (ntlModel.getType().equals("3")) {
			TextView info = (TextView) findViewById(R.id.view_name_through_link_info);
			info.setText(ntlModel.getTag());
			setOnclickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BJActionUtil.sendToTarget(getContext(), ntlModel.url);
					((Activity) getContext()).finish();
				}
			});
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_name_through_link);

		imgVip = (ImageView) findViewById(R.id.view_name_through_link_img_vip);
	}

	/**
	 * Attaches the listener to the container view from the layout rather than to this view itself.
	 */
	private void setOnclickListener(OnClickListener l) {
		View v = findViewById(R.id.view_name_through_link_container);
		v.setOnClickListener(l);
	}
}
