/*
 * Shows a switch for whether the user's track is visible, and opens the blacklist page.
 * trackVisiable is loaded from the local cache, with null taken as "0", and the switch image is
 * set from it. A tap flips the value, then sends it to StudentAppApi.setConfig in the second
 * config slot with null in the first. On success the image and cache take the new value; on
 * failure the flip is undone. initData runs after initView because it draws on ImageSwitch.
 */
package com.dralania.student.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.activity.FollowsActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;

public class PersonnalSecretSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * "1" means visible and anything else means hidden. It matches the cache except while a
	 * request is in flight.
	 */
	private String trackVisiable;
	private NewTitleBarView titleBar;
	private ImageView ImageSwitch;
	private RelativeLayout rlBlackList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnal_secret_setting);
		initView();
		registerListener();
		// Must follow initView, which finds ImageSwitch, and sets trackVisiable before any tap can
		// read it.
		initData();
	}

	private void initView(){
		titleBar = (NewTitleBarView) findViewById(R.id.activity_personnal_secret_setting_titleBar);
		titleBar.setCustemView("个人隐私设置", null, false, this, null);
		ImageSwitch = (ImageView) findViewById(R.id.activity_personnal_secret_setting_img_switch);
		rlBlackList = (RelativeLayout) findViewById(R.id.activity_personnal_secret_setting_txt_contact_container);
	}

	private void registerListener(){
		ImageSwitch.setOnClickListener(this);
		rlBlackList.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_titlebar_new_view_back:
			finish();
			break;
		case R.id.activity_personnal_secret_setting_img_switch:
			// Example: "1" becomes "0" before the request, so the listener reads the value that
			// was sent.
			if (trackVisiable.equals("1")) {
				trackVisiable="0";
			}else {
				trackVisiable="1";
			}
			showProgressDialog();
			// Null fills the slot that MessageSettingActivity uses for its SMS flag; the track
			// value follows it.
			StudentAppApi.setConfig(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), null,
					trackVisiable, new ApiListener() {

						@Override
						public void onSuccess(Object obj, String result) {
							dismissProgressDialog();
							if (trackVisiable.equals("0")) {
								ImageSwitch.setImageResource(R.drawable.ic_switch_turnoff);
								AppCacheHolder.getAppCacheHolder(PersonnalSecretSettingActivity.this).savePersonalTrack("0");
							}else {
								ImageSwitch.setImageResource(R.drawable.ic_switch_open);
								AppCacheHolder.getAppCacheHolder(PersonnalSecretSettingActivity.this).savePersonalTrack("1");
							}
							ResultModel r= (ResultModel) obj;
							showToast(r.message);
						}

						@Override
						public void onFailed(int result, String info) {
							dismissProgressDialog();
							// Undoes the flip, e.g. "0" goes back to "1", so the field again
							// matches the unchanged image and cache.
							if (trackVisiable.equals("0")) {
								trackVisiable="1";
							}else {
								trackVisiable="0";
							}
							showToast(info);
						}
					});
			break;
		case R.id.activity_personnal_secret_setting_txt_contact_container:
			Intent intent = new Intent(PersonnalSecretSettingActivity.this,FollowsActivity.class);
			// PAGE_TYPE set to TYPE_BLACK_LIST makes FollowsActivity show the blacklist.
			intent.putExtra("PAGE_TYPE", FollowsActivity.TYPE_BLACK_LIST);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * trackVisiable：1表示开启，0表示关闭
	 * 初始化数据
	 */
	private void initData(){
		trackVisiable = AppCacheHolder.getAppCacheHolder(this).getPersonalTrack();
		//保证从未打开过时的空值
		if (trackVisiable==null) {
			trackVisiable="0";
		}
		// Any stored value other than "1" is drawn as off.
		if (trackVisiable.equals("1")) {
			ImageSwitch.setImageResource(R.drawable.ic_switch_open);
		}else {
			ImageSwitch.setImageResource(R.drawable.ic_switch_turnoff);
		}
	}
}
