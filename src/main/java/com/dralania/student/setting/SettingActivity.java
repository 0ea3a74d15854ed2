/*
 * Runs the settings screen: onCreate reads an optional SNS list from the launching intent, binds
 * the rows in initView, makes this activity the one click handler for them, and then fetches a
 * customer-service number for the call row. The password, third-party, message-setting and privacy
 * rows and the quit button are shown only when the user holder reports a login, and the scanner
 * row only when the config status is not the formal one. Two update checks go through the
 * statistics SDK: the one at startup only reveals a badge, and clicking the update row runs it
 * again to show the download dialog. Logging out clears stored user data, posts EventBus events
 * and finishes the activity whether the server call succeeds or fails.
 */
package com.dralania.student.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.ThirdCallApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.dialog.VersionUpdateDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.CleanCache;
import com.dralania.student.util.ContactSharePref;
import com.dralania.student.util.UpdateUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btnBack;
    private TextView txtTitle;
    private RelativeLayout reCheckUpdate;
    private RelativeLayout reClearCache;
    private RelativeLayout reAboutUs;
    private RelativeLayout reCall;
    private RelativeLayout rePass;
    private Button btnEdit;
    private TextView txtCurrentVersion;
    private ImageView imgCheck;
    private RelativeLayout rlThird;
    private TextView txtCleanCache;
    private RelativeLayout rlMessageSetting;
    private RelativeLayout rlPersonnelSecret;
    private RelativeLayout rlWebViewScan;
    private RelativeLayout rlCacheSetting;
    private TextView txtNumber;
    /**
     * Third-party binding list from the "snsList" extra, which may be null if the launcher sent
     * none. It is passed on to the binding screen and replaced by what that screen returns with
     * RESULT_OK.
     */
    private SnsListModel snsList;
    private RelativeLayout webTest;
    /**
     * Service number from the server. It stays null until getCustomerTel gets a non-empty result,
     * and the call row then falls back to the serviceTel string resource.
     */
    private String tel_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Paired with the unregister in onDestroy, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().register(this);
        snsList = (SnsListModel) getIntent().getSerializableExtra("snsList");

        initView();
        registerListener();

        //获取客服电话
        getCustomerTel();
    }

    /**
     * Sends the saved auth token and, on success, fills both tel_number and the call row hint from
     * the reply.
     */
    private void getCustomerTel() {
        ThirdCallApi.getCustomerTel(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String message) {
                ResultModel resultModel = (ResultModel)obj;
                // When result is null, tel_number keeps its earlier value, which is null on first
                // load, so the branch below shows the serviceTel resource instead.
                if (resultModel.result != null) {
                    tel_number = resultModel.result.tel_number;
                }
                if(!TextUtils.isEmpty(tel_number)) {
                    txtNumber.setText(tel_number);
                }else{
                    txtNumber.setText(getResources().getString(R.string.serviceTel));
                }
            }

            // On failure the hint keeps its layout text and tel_number stays null, so the call row
            // dials the resource number.
            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    /**
     * Must run after initView, because every field used here is assigned there; calling it first
     * would throw NullPointerException.
     */
    private void registerListener() {
        btnBack.setOnClickListener(this);
        reCheckUpdate.setOnClickListener(this);
        reClearCache.setOnClickListener(this);
        reAboutUs.setOnClickListener(this);
        reCall.setOnClickListener(this);
        rePass.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        rlThird.setOnClickListener(this);
        rlMessageSetting.setOnClickListener(this);
        rlPersonnelSecret.setOnClickListener(this);
        rlWebViewScan.setOnClickListener(this);
        rlCacheSetting.setOnClickListener(this);
    }

    /**
     * Binds views, fills the cache-size and version hints, shows the login-only rows, and starts
     * the badge-only update check.
     */
    private void initView() {
        btnBack = (RelativeLayout) this.findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) this.findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("设置");
        reCheckUpdate = (RelativeLayout) this.findViewById(R.id.view_mine_checkUpdateContanier);
        reClearCache = (RelativeLayout) this.findViewById(R.id.view_mine_cleanCache);
        reAboutUs = (RelativeLayout) this.findViewById(R.id.view_mine_aboutUsContainer);
        reCall = (RelativeLayout) this.findViewById(R.id.view_mine_callContanier);
        rePass = (RelativeLayout) this.findViewById(R.id.view_mine_changePassword);
        rlThird = (RelativeLayout) this.findViewById(R.id.view_mine_thirdContainer);
        btnEdit = (Button) this.findViewById(R.id.activity_setting_quitbtn);
        txtCurrentVersion = (TextView) this.findViewById(R.id.view_mine_checkUpdateContanier_hint);
        imgCheck = (ImageView) this.findViewById(R.id.view_mine_check_img);
        txtCleanCache = (TextView) this.findViewById(R.id.view_mine_cleanCache_hint);
        rlMessageSetting = (RelativeLayout) this.findViewById(R.id.view_mine_messageSetting);
        rlPersonnelSecret = (RelativeLayout) this.findViewById(R.id.view_mine_personnalSecretContainer);
        rlWebViewScan = (RelativeLayout)this.findViewById(R.id.view_mine_webScanContainer);
        rlCacheSetting = (RelativeLayout) this.findViewById(R.id.view_mine_cacheSetting);
        txtNumber = (TextView) this.findViewById(R.id.view_mine_callContanier_hint);
        webTest = (RelativeLayout) this.findViewById(R.id.view_mine_webtestContainer);

        // If computing the cache size throws, the stack trace is printed and the hint keeps its
        // layout text.
        try {
            txtCleanCache.setText(CleanCache.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Visibility of these rows comes from the layout; this block only makes them visible for a
        // logged-in user and never hides them.
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            rePass.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
            rlThird.setVisibility(View.VISIBLE);
            rlMessageSetting.setVisibility(View.VISIBLE);
            rlPersonnelSecret.setVisibility(View.VISIBLE);
        }

        // Status values 2, 3 and 4 each append their own suffix to the version text. Any other
        // non-formal value leaves the version text unchanged, but the scanner row is still shown.
        if(Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
            switch (Constants.APP_CONFIG_STATUS) {
                case 2:
                    txtCurrentVersion.setText(getResources().getString(R.string.currentVersion) + AppUtils.getAppVersionName(this) + "BETA环境");
                    break;
                case 3:
                    txtCurrentVersion.setText(getResources().getString(R.string.currentVersion) + AppUtils.getAppVersionName(this) + "TEST环境");
                    break;
                case 4:
                    txtCurrentVersion.setText(getResources().getString(R.string.currentVersion) + AppUtils.getAppVersionName(this) + "DEV环境");
                    break;
            }
            rlWebViewScan.setVisibility(View.VISIBLE);
        } else {
            rlWebViewScan.setVisibility(View.GONE);
            txtCurrentVersion.setText(getResources().getString(R.string.currentVersion) + AppUtils.getAppVersionName(this));
        }
        // The result here only sets the badge, and onClick later uses that badge as its switch. On
        // failure the badge stays as the layout left it, so a click on the update row takes the
        // no-update branch.
        HubbleStatisticsSDK.checkUpdate(this, 2, Constants.VERSION, Constants.CHANNEL, new AppCheckUpdateCallback() {
            @Override
            public void onSuccess(final AppUpdateModel appUpdateModel) {
                if (appUpdateModel.hasUpdate) {
                    imgCheck.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(final HttpException e) {

            }
        });
    }

    /**
     * Runs the update check again because the startup result is not kept. The dialog is built only
     * when an update exists and checkoutActivityIsFinishing returns false for this activity.
     */
    private void updataHubble() {
        HubbleStatisticsSDK.checkUpdate(this, 2, Constants.VERSION, Constants.CHANNEL, new AppCheckUpdateCallback() {
            @Override
            public void onSuccess(final AppUpdateModel appUpdateModel) {
                if (appUpdateModel.hasUpdate && !CheckAppLaunchUtil.checkoutActivityIsFinishing(SettingActivity.this)) {
                    final VersionUpdateDialog dialog = new VersionUpdateDialog(SettingActivity.this, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initData(appUpdateModel.newVersion, appUpdateModel.notice, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The dialog is closed first, then the APK is downloaded from the URL
                            // the update model gives.
                            dialog.dismiss();
                            UpdateUtil.downloadApk(SettingActivity.this, appUpdateModel.url);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final HttpException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in registerListener; webTest is bound but has no
        // listener, so it never reaches here.
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                this.finish();
                break;
            case R.id.view_mine_changePassword:
                Intent passIntent = new Intent(this, ModifyLoginPasswordActivity.class);
                startActivity(passIntent);
                break;
            case R.id.view_mine_thirdContainer:
                Intent thirdIntent = new Intent(this, ThirdApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("snsList", snsList);
                thirdIntent.putExtras(bundle);
                // Request code 1001 is the one onActivityResult checks to take the updated list
                // back.
                startActivityForResult(thirdIntent, 1001);
                break;
            case R.id.view_mine_personnalSecretContainer:
                Intent perSecretIntent = new Intent(this, PersonnalSecretSettingActivity.class);
                startActivity(perSecretIntent);
                break;
            case R.id.view_mine_cacheSetting:
                CacheSettingActivity.jumpIn(this);
                break;
            case R.id.view_mine_messageSetting:
                Intent messIntent = new Intent(this, MessageSettingActivity.class);
                startActivity(messIntent);
                break;
            case R.id.view_mine_cleanCache:
                try {
                    CleanCache.clearCacheFolders(this);
                    ImageLoader.getInstance().clearDiskCache();
                    // The app cache directories and the image loader's disk cache are cleared.
                    // The hint is blanked rather than recomputed.
                    txtCleanCache.setText("");
                    showToast("缓存已清除");
                } catch (Exception e) {
                    showToast("清除缓存遇到问题");
                }
                break;
            case R.id.view_mine_checkUpdateContanier:
                // The badge decides the branch. If the startup check failed or has not returned
                // yet, the user gets the no-update toast and no new request is made.
                if (imgCheck.getVisibility() == View.VISIBLE) {
                    updataHubble();
                } else {
                    showToast("没有更新");
                }

                break;
            case R.id.view_mine_callContanier:
                try {
                    // The fallback is stored in tel_number, so later clicks reuse it; for example,
                    // an empty server result makes the dialer open with "tel:" plus the resource
                    // number.
                    if(TextUtils.isEmpty(tel_number)) {
                        tel_number = getResources().getString(R.string.serviceTel);
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. Any exception, such as no app handling the intent, is caught and
                    // ignored.
                    Intent phoneintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel_number));
                    phoneintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneintent);
                } catch (Exception e) {

                }
                break;
            case R.id.view_mine_aboutUsContainer:
                Intent aboutIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.view_mine_webScanContainer:
                Intent openCameraIntent = new Intent();
                // The scanner is started by class name, so it has to be an activity declared in
                // this app's package.
                openCameraIntent.setClassName(this, "com.google.zxing.client.android.activity.CaptureActivity");
                openCameraIntent.putExtra("ALL_WEBVIEW", true);
                startActivity(openCameraIntent);
                break;
            case R.id.activity_setting_quitbtn:
                // The confirm button runs exit and then closes the dialog; the other button is
                // handled inside the dialog.
                final ResendConfirmDialog confirmDialog = new ResendConfirmDialog(this, R.style.MyTheme_ReSendDialog
                        , "可能会失去与老师的联系\n确定要退出吗", "退出", "留下");
                confirmDialog.show();
                confirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exit();
                        confirmDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Shows a progress dialog, then logs out on the server. Both callbacks do the same local
     * cleanup, so the user is logged out on this device even when the request fails.
     */
    private void exit() {
        showProgressDialog();
        AuthApi.loginOut(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(final Object obj, final String message) {
            	dismissProgressDialog();
                UserHolderUtil.getUserHolder(SettingActivity.this).cancelUser();
                ContactSharePref.getSingleton(SettingActivity.this).cleanAllValue();
                rePass.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                rlThird.setVisibility(View.GONE);
                rlMessageSetting.setVisibility(View.GONE);
                // LOG_OUT reaches only current subscribers. The refresh event is sticky, so a
                // screen that registers later still receives the last one.
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOG_OUT));
                EventBus.getDefault().postSticky(new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE));
                // Overwrites the cached "mineInfo" entry with an empty string, so stale profile
                // data is not read back after logout.
                AppCacheHolder.getAppCacheHolder(SettingActivity.this).saveKeyValueForTime("mineInfo", "", 1L);
                // Runs after the user holder is cleared, so the social handler is notified with
                // whatever account it holds at that point.
                MyApplication.getInstance().getSocailHandler()
                        .notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
                XXTTProvideMethod.logout();
                // Finishing last keeps the activity alive while the steps above use it as context.
                SettingActivity.this.finish();
            }

            @Override
            public void onFailed(final int code, final String message) {
            	// Repeats the success path step for step; a change to one callback needs the same
            	// change in the other.
            	dismissProgressDialog();
                UserHolderUtil.getUserHolder(SettingActivity.this).cancelUser();
                ContactSharePref.getSingleton(SettingActivity.this).cleanAllValue();
                rePass.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                rlThird.setVisibility(View.GONE);
                rlMessageSetting.setVisibility(View.GONE);
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOG_OUT));
                EventBus.getDefault().postSticky(new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE));
                AppCacheHolder.getAppCacheHolder(SettingActivity.this).saveKeyValueForTime("mineInfo", "", 1L);
                MyApplication.getInstance().getSocailHandler()
                        .notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
                XXTTProvideMethod.logout();
                SettingActivity.this.finish();
            }

        });
    }

    /**
     * Empty handler; it still gives this activity an onEvent method, which greenrobot EventBus 2
     * needs before register in onCreate will accept it.
     */
    public void onEventMainThread(MyEventBusType event) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is handled, and the returned list is read only when the binding screen
        // reports RESULT_OK.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    snsList = (SnsListModel) data.getSerializableExtra("snsList");
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
