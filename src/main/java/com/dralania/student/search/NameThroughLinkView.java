/*
 * Renders one name-link search result with an avatar, a title, a slogan, an optional VIP badge and
 * one info line, and makes the row clickable. setData fills the views that onCreate's layout
 * provides. The model's type string picks the info text and the click action. Both actions
 * navigate away and then finish the hosting activity.
 */
package com.dralania.student.search;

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
	/**
	 * Images are cached in memory and on disk, show a placeholder while loading, and respect EXIF
	 * orientation.
	 */
	private ImageLoader imageLoader= ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.showImageOnLoading(R.drawable.ic_my_pressed_n).considerExifParams(true).build();
	public NameThroughLinkView(Context context, final NameThroughLinkModel ntlModel) {
		super(context);
		
		setData(ntlModel);
		
	}
	private ImageView imgVip;
	/**
	 * This needs the layout and imgVip from onCreate to be in place before it runs.
	 */
	public void setData(final NameThroughLinkModel ntlModel) {
		imageLoader.displayImage(ntlModel.avatar, (ImageView) findViewById(R.id.view_name_through_link_img), options);
		
		((TextView) findViewById(R.id.view_name_through_link_name)).setText(ntlModel.title);
		((TextView) findViewById(R.id.view_name_through_link_intro)).setText(ntlModel.slogan);
		// A null or empty vip_url hides the badge. Any other value shows the badge and loads it
		// from that URL.
		if(TextUtils.isEmpty(ntlModel.vip_url))
		{
			imgVip.setVisibility(View.GONE);
		}else {
			imgVip.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ntlModel.vip_url, imgVip, options);
		}
		
		
		
		// Type "4" (organization) and type "3" get an info line and a click action. Any other type
		// leaves both unset, so tapping the row does nothing.
		if(ntlModel.type.equals("4")) {
			// 机构
			((TextView) findViewById(R.id.view_name_through_link_info)).setText(ntlModel.org_count_info);
			setOnclickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This click opens the organization page in the in-app web view and then
					// finishes the current screen. The context must therefore be an Activity.
					final Intent intent = new Intent(getContext(), MyWebViewActivity.class);
					intent.putExtra("URL", ntlModel.org_url);
					
					getContext().startActivity(intent);
					
					((Activity) getContext()).finish();

				}
			});
		} else if(ntlModel.type.equals("3")) {
			((TextView) findViewById(R.id.view_name_through_link_info)).setText(ntlModel.tag);
			setOnclickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The URL is handed to BJActionUtil for routing, and the hosting Activity is
					// finished after it.
					BJActionUtil.sendToTarget(getContext(), ntlModel.url);
					
					((Activity) getContext()).finish();
				}
			});
		}
	}
	/**
	 * @see com.dralania.student.BaseView#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_name_through_link);
		imgVip = (ImageView) findViewById(R.id.view_name_through_link_img_vip);
	}
	
	/**
	 * The listener goes on the container view inside the layout, not on this view itself.
	 */
	private void setOnclickListener(View.OnClickListener l) {
		findViewById(R.id.view_name_through_link_container).setOnClickListener(l);
	}
}
