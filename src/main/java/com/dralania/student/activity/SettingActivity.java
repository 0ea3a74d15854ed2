/*
 * Runs the settings screen and drives each row's action from one click handler. onCreate takes the
 * optional snsList extra, builds the views, wires the listeners and asks the server for a
 * customer-service number. initView shows the cache size and reveals the account rows only when a
 * user is logged in. It labels the version by Constants.APP_CONFIG_STATUS and starts a silent
 * Umeng update check, and that check's listener later decides what the check-update row does.
 * Logging out goes through a confirm dialog and then exit, which clears local user state whatever
 * the server replies. snsList travels to ThirdApproveActivity and comes back through
 * onActivityResult under request code 1001.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.ThirdCallApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.dialog.VersionUpdateDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.setting.ModifyLoginPasswordActivity;
import com.dralania.student.setting.MessageSettingActivity;
import com.dralania.student.setting.CacheSettingActivity;
import com.dralania.student.util.CleanCache;
import com.dralania.student.util.ContactSharePref;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

public class SettingActivity extends BaseActivity implements OnClickListener {
    private TextView txtTitle;
    private RelativeLayout btnBack, reAboutUs, reCheckUpdate, reClearCache, reCall, rePass, rlThird, rlMessageSetting, rlPersonnelSecret, rlWebViewScan, rlCacheSetting;
    private TextView txtCurrentVersion, txtNumber;
    private TextView txtCleanCache;
    private Button btnEdit;
    /**
     * Set only when Umeng reports status 0, at the same moment imgCheck is made visible, so a
     * visible imgCheck means this field is filled.
     */
    private UpdateResponse updateResponse;
    private ImageView imgCheck;
    /**
     * May be null when the launching intent had no "snsList" extra; it is passed on to
     * ThirdApproveActivity as is.
     */
    private SnsListModel snsList;
    /**
     * Stays null until getCustomerTel succeeds with a result; the call row then falls back to
     * R.string.serviceTel.
     */
    private String tel_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Read before initView, so snsList is ready by the time the third-party row can be
        // clicked.
        snsList = (SnsListModel) getIntent().getSerializableExtra("snsList");
        initView();
        registerListener();
        // Called after initView because its callback writes to txtNumber.
        getCustomerTel();
    }

    /**
     * Asks ThirdCallApi for the support number with the user's auth token and shows it in the call
     * row, or the string resource when the server gives none.
     */
    private void getCustomerTel() {
        ThirdCallApi.getCustomerTel(this, UserHolderUtil.getUserHolder(this)
           .getAutoAuth(), new ApiListener() {

           @Override
           public void onSuccess(Object obj, String statusInfo) {
               ResultModel resultModel = (ResultModel)obj;
               // A null result leaves tel_number as it was, so the empty check below shows the
               // default number instead.
               if(resultModel.getResult() != null){
                   tel_number = resultModel.getResult().tel_number;
               }
               if(!TextUtils.isEmpty(tel_number)){
                   txtNumber.setText(tel_number);
               }else {
                   txtNumber.setText(getResources().getString(R.string.serviceTel));
               }

           }

           // On failure nothing changes: txtNumber keeps its layout text and a later dial uses
           // R.string.serviceTel, because tel_number is still empty.
           @Override
           public void onFailed(int statusCode, String statusInfo) {

           }
       });
    }

    /**
     * All twelve clickable views share this activity's onClick, which dispatches on view id.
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

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("设置");

        reCheckUpdate = (RelativeLayout) findViewById(R.id.view_mine_checkUpdateContanier);
        reClearCache = (RelativeLayout) findViewById(R.id.view_mine_cleanCache);
        reAboutUs = (RelativeLayout) findViewById(R.id.view_mine_aboutUsContainer);
        reCall = (RelativeLayout) findViewById(R.id.view_mine_callContanier);
        rePass = (RelativeLayout) findViewById(R.id.view_mine_changePassword);
        rlThird = (RelativeLayout) findViewById(R.id.view_mine_thirdContainer);
        btnEdit = (Button) findViewById(R.id.activity_setting_quitbtn);
        txtCurrentVersion = (TextView) findViewById(R.id.view_mine_checkUpdateContanier_hint);
        imgCheck = (ImageView) findViewById(R.id.view_mine_check_img);
        txtCleanCache = (TextView) findViewById(R.id.view_mine_cleanCache_hint);
        rlMessageSetting = (RelativeLayout) findViewById(R.id.view_mine_messageSetting);
        rlPersonnelSecret = (RelativeLayout) findViewById(R.id.view_mine_personnalSecretContainer);
        rlWebViewScan = (RelativeLayout) findViewById(R.id.view_mine_webScanContainer);
        rlCacheSetting = (RelativeLayout) findViewById(R.id.view_mine_cacheSetting);
        txtNumber = (TextView) findViewById(R.id.view_mine_callContanier_hint);

        // If the size lookup throws, the label simply keeps its layout text.
        try {
            txtCleanCache.setText(CleanCache.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These account-only rows are made visible only here; exit hides most of them again after
        // logout.
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            rePass.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
            rlThird.setVisibility(View.VISIBLE);
            rlMessageSetting.setVisibility(View.VISIBLE);
            rlPersonnelSecret.setVisibility(View.VISIBLE);
        }
        // 输出版本
        if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
            switch (Constants.APP_CONFIG_STATUS) {
            case Constants.APP_CONFIG_STATUS_DEV:
                txtCurrentVersion.setText(getResources().getString(R.string.currentVersion)
                    + AppUtils.getAppVersionName(this) + "DEV环境");
                break;
            case Constants.APP_CONFIG_STATUS_BETA:
                txtCurrentVersion.setText(getResources().getString(R.string.currentVersion)
                    + AppUtils.getAppVersionName(this) + "BETA环境");
                break;
            case Constants.APP_CONFIG_STATUS_TEST_OLD:
                txtCurrentVersion.setText(getResources().getString(R.string.currentVersion)
                    + AppUtils.getAppVersionName(this) + "老TEST环境");
                break;
            case Constants.APP_CONFIG_STATUS_TEST:
                txtCurrentVersion.setText(getResources().getString(R.string.currentVersion)
                    + AppUtils.getAppVersionName(this) + "TEST环境");
                break;
            case Constants.APP_CONFIG_STATUS_PAY:
                txtCurrentVersion.setText(getResources().getString(R.string.currentVersion)
                    + AppUtils.getAppVersionName(this) + "海岛支付TEST环境");
                break;
            default:
                break;
            }
            rlWebViewScan.setVisibility(View.VISIBLE);
        } else {
            rlWebViewScan.setVisibility(View.GONE);
            txtCurrentVersion.setText(getResources().getString(R.string.currentVersion)
                + AppUtils.getAppVersionName(this));
        }

        // 检查更新事件监听器
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                // Any status other than 0 leaves imgCheck and updateResponse unchanged, so the row
                // then reports no update.
                case 0: // has update
                    updateResponse = updateInfo;
                    imgCheck.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
        });
        // Starts the check asynchronously; the listener above runs when the result comes back.
        UmengUpdateAgent.update(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 标题
        case R.id.titlebar_with_back_btn_back: {
            finish();
            break;
        }

        case R.id.view_mine_changePassword: {
            Intent passIntent = new Intent(this, ModifyLoginPasswordActivity.class);
            startActivity(passIntent);
            break;
        }

        case R.id.view_mine_thirdContainer: {
            Intent thirdIntent = new Intent(this, ThirdApproveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("snsList", snsList);
            thirdIntent.putExtras(bundle);
            // Request code 1001 is what onActivityResult matches to take back the changed snsList.
            startActivityForResult(thirdIntent, 1001);
            break;
        }

        case R.id.view_mine_personnalSecretContainer: {
            Intent perSecretIntent = new Intent(this, PersonnalSecretSettingActivity.class);
            startActivity(perSecretIntent);
            break;
        }

        case R.id.view_mine_cacheSetting:
            CacheSettingActivity.jumpIn(this);
            break;
        // 消息设置
        case R.id.view_mine_messageSetting: {
            Intent messIntent = new Intent(this, MessageSettingActivity.class);
            startActivity(messIntent);
            break;
        }

        // 清除缓存
        case R.id.view_mine_cleanCache:
            try {
                // Clears the cache folders and then the image loader's disk cache. The label is
                // blanked only when both succeed; an exception from either one shows the failure
                // toast instead.
                CleanCache.clearCacheFolders(this);
                ImageLoader.getInstance().clearDiskCache();
                txtCleanCache.setText("");
                this.showToast("缓存已清除");
            } catch (Exception e) {
                this.showToast("清除缓存遇到问题");
            }

            break;
        // 检查更新
        case R.id.view_mine_checkUpdateContanier:
            // Visibility of imgCheck stands in for "an update was found", which also makes sure
            // updateResponse is set before it is read.
            if (imgCheck.getVisibility() == View.VISIBLE) {
                final VersionUpdateDialog dialog = new VersionUpdateDialog(this, R.style.MyTheme_Dialog);
                dialog.show();
                dialog.initData(updateResponse.version, updateResponse.updateLog, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // The dialog is closed first, then Umeng downloads the update described by
                        // the stored response.
                        UmengUpdateAgent.startDownload(SettingActivity.this, updateResponse);
                    }
                });
            } else {
                showToast("没有更新");
            }
            break;

        // 客服电话
        case R.id.view_mine_callContanier:
            try {
            	// Dials the server-supplied number when there is one, otherwise the number from
            	// R.string.serviceTel. The DIAL action only fills in the dialer and does not place
            	// the call.
            	if(TextUtils.isEmpty(tel_number)){
            		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getResources().getString(R.string.serviceTel)));
            		// If the intent cannot be started, the catch below shows a toast instead of
            		// letting the exception end the activity.
            		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(phoneIntent);
            	}else {
            		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel_number));
            		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(phoneIntent);
            	}
                 
            } catch (Exception e) {
                this.showToast("无法打开拨号");
            }
            break;
        // 关于我们
        case R.id.view_mine_aboutUsContainer:
            Intent aboutIntent = new Intent(this, AboutUsActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.view_mine_webScanContainer: {
            Intent openCameraIntent = new Intent();
            // Starts the capture activity by class name, so it must be declared in the manifest
            // under exactly this name.
            openCameraIntent.setClassName(this, "com.google.zxing.client.android.activity.CaptureActivity");
            openCameraIntent.putExtra("ALL_WEBVIEW", true);
            startActivity(openCameraIntent);
            break;
        }

        // 退出
        case R.id.activity_setting_quitbtn:
            // Logout runs only from the confirm button; dismissing the dialog any other way keeps
            // the user signed in.
            final ResendConfirmDialog confirmDialog = new ResendConfirmDialog(this, R.style.MyTheme_ReSendDialog, "可能会失去与老师的联系\n确定要退出吗", "退出", "留下");
            confirmDialog.show();

            confirmDialog.setOnConfirmClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    exit();
                    confirmDialog.dismiss();
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Calls the logout API, and both callbacks then run the same local cleanup. That cleanup drops
     * the stored user and clears the contact preferences. It hides the account rows and overwrites
     * the cached "mineInfo" entry with an empty string. Finally it tells the social handler the
     * account changed, logs out of XXTTProvideMethod and closes the screen, so a server failure
     * still signs the user out on this device.
     */
    private void exit() {
        showProgressDialog();
        AuthApi.loginOut(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String statusInfo) {
                dismissProgressDialog();
                UserHolderUtil.getUserHolder(SettingActivity.this).cancelUser();
                ContactSharePref.getSingleton(SettingActivity.this).cleanAllValue();
                rePass.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                rlThird.setVisibility(View.GONE);
                rlMessageSetting.setVisibility(View.GONE);
                AppCacheHolder.getAppCacheHolder(SettingActivity.this).saveKeyValueForTime(
                    "mineInfo", "", 1l);
                // The handler is told about its current account after cancelUser, so it sees the
                // state that follows logout.
                MyApplication.getInstance().getSocailHandler()
                    .notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
                XXTTProvideMethod.logout();
                finish();
            }

            @Override
            public void onFailed(int statusCode, String statusInfo) {
                dismissProgressDialog();
                UserHolderUtil.getUserHolder(SettingActivity.this).cancelUser();
                ContactSharePref.getSingleton(SettingActivity.this).cleanAllValue();
                rePass.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                rlThird.setVisibility(View.GONE);
                rlMessageSetting.setVisibility(View.GONE);
                AppCacheHolder.getAppCacheHolder(SettingActivity.this).saveKeyValueForTime(
                    "mineInfo", "", 1l);
                MyApplication.getInstance().getSocailHandler()
                    .notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
                XXTTProvideMethod.logout();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001, from the third-party row, is handled; other codes fall through.
        switch (requestCode) {
        case 1001:
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces snsList only on RESULT_OK, and this assumes data is
                // non-null in that case. A cancel keeps the old list for the next launch of
                // ThirdApproveActivity.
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
    }
}
