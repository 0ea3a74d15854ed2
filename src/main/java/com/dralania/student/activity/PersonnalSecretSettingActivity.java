/*
 * Shows a privacy screen with one on/off switch for the trackVisiable setting and a row that opens
 * the blacklist page. initData reads the cached value into trackVisiable, where "1" shows the open
 * switch image and anything else shows the off image. A tap flips trackVisiable before the
 * request, then sends it through StudentAppApi.setConfig with the user's auth token. On success
 * the image and the cache follow the new value. On failure the field is flipped back, so it
 * matches the image and cache again, which were never changed.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;

/**
 * Both rows and the title bar send their clicks here, and onClick tells them apart by view id.
 */
public class PersonnalSecretSettingActivity extends BaseActivity implements OnClickListener {
    private NewTitleBarView titleBar;
    private RelativeLayout rlBlackList;
    private ImageView ImageSwitch;
    /**
     * Holds "0" or "1" as a string, never null once initData has run, and mirrors the cached value
     * except while a setConfig request is in flight.
     */
    private String trackVisiable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_secret_setting);
        // initView must run first, because registerListener and initData both use the views it
        // looks up.
        initView();
        registerListener();
        initData();
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_personnal_secret_setting_titleBar);
        // The activity itself is passed as the title bar's click listener, which is how the back
        // id reaches onClick.
        titleBar.setCustemView("个人隐私设置", null, false, this, null);
        ImageSwitch = (ImageView) findViewById(R.id.activity_personnal_secret_setting_img_switch);
        rlBlackList = (RelativeLayout) findViewById(R.id.activity_personnal_secret_setting_txt_contact_container);
    }

    private void registerListener() {
        ImageSwitch.setOnClickListener(this);
        rlBlackList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_new_view_back:
                this.finish();
                break;
            case R.id.activity_personnal_secret_setting_img_switch:
                // The new value is sent before any UI change; the image and cache are only updated
                // in onSuccess, so a failed call leaves them untouched.
                if (trackVisiable.equals("1")) {
                    trackVisiable = "0";
                } else {
                    trackVisiable = "1";
                }
                showProgressDialog();
                // The null argument leaves the other config field out of this request; only
                // trackVisiable is sent.
                StudentAppApi.setConfig(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), null, trackVisiable, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String statusInfo) {
                        dismissProgressDialog();
                        // By this point trackVisiable already holds the flipped value, so "0"
                        // means the user just switched it off.
                        if (trackVisiable.equals("0")) {

                            ImageSwitch.setImageResource(R.drawable.ic_switch_turnoff);
                            AppCacheHolder.getAppCacheHolder(PersonnalSecretSettingActivity.this)
                                    .savePersonalTrack("0");
                        } else {
                            ImageSwitch.setImageResource(R.drawable.ic_switch_open);
                            AppCacheHolder.getAppCacheHolder(PersonnalSecretSettingActivity.this)
                                    .savePersonalTrack("1");
                        }
                        ResultModel model = (ResultModel) obj;
                        showToast(model.getMessage());
                    }

                    @Override
                    public void onFailed(int statusCode, String statusInfo) {
                        dismissProgressDialog();
                        // Undoes the flip made before the request, so the next tap retries the
                        // same change.
                        if (trackVisiable.equals("0")) {
                            trackVisiable = "1";
                        } else {
                            trackVisiable = "0";
                        }
                        showToast(statusInfo);
                    }
                });

                break;
            case R.id.activity_personnal_secret_setting_txt_contact_container:
                Intent intent = new Intent(PersonnalSecretSettingActivity.this, FollowsActivity.class);
                intent.putExtra("PAGE_TYPE", FollowsActivity.TYPE_BLACK_LIST);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

	private void initData() {
		trackVisiable = AppCacheHolder.getAppCacheHolder(
				PersonnalSecretSettingActivity.this).getPersonalTrack();
		// A missing cache entry counts as "0", so the first visit shows the off image and the
		// first tap sends "1".
		if (trackVisiable == null) {
			trackVisiable = "0";
		}
		if (trackVisiable.equals("1")) {
			ImageSwitch.setImageResource(R.drawable.ic_switch_open);
		} else {
			ImageSwitch.setImageResource(R.drawable.ic_switch_turnoff);
		}

	}
}
