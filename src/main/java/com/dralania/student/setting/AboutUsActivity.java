/*
 * Shows an about screen with the app version and handles taps on its rows: back closes the screen,
 * the phone row opens the dialer and the recommend row starts a share intent. Two hidden tap
 * counters unlock extra dialogs. Repeated taps on the server row open a chooser that stores a
 * server or HTTP/HTTPS choice, clears the user and contacts, and ends the program after two
 * seconds. Repeated logo taps list values from Constants. initView must run before
 * registerListener, which attaches listeners to the views initView looks up.
 */
package com.dralania.student.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.ActivityController;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.ContactSharePref;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlChangeServer;
    private RelativeLayout rlRecommand;
    private TextView txtVersion;
    private Button btnBack;
    private RelativeLayout serverCall;
    private ImageView logo;

    /**
     * Taps still needed before the server chooser opens. Counts down from 6 and is reset to 6 when
     * the countdown toast has left the screen, or when the chooser opens.
     */
    private int count = 6;
    /**
     * Holds the APP_SERVICE_CONFIG manifest meta-data integer. A value of 1 hides the server row
     * and makes its taps do nothing.
     */
    private int appStatus = Integer.MIN_VALUE;


    /**
     * One toast is reused for every countdown message. Its window visibility tells whether the
     * previous tap came recently enough.
     */
    private Toast toast;
    /**
     * Taps still needed on the logo before the configuration dialog shows; runnable sets it back
     * to 6 when no tap comes for two seconds.
     */
    private volatile int constants_count=6;


    /**
     * Posted two seconds after each logo tap, so a longer pause restarts the logo sequence.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            constants_count = 6;
        }
    };
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        registerListener();
    }

    private void initView() {
        ApplicationInfo appInfo=null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getInt returns 0 when the key is absent, so only an explicit 1 hides the server
        // row.
        appStatus = appInfo.metaData.getInt("APP_SERVICE_CONFIG");


        btnBack = (Button) findViewById(R.id.activity_aboutus_titlebar_with_back_btn_back);
        rlRecommand = (RelativeLayout) findViewById(R.id.activity_about_us_rl_recommandToFriend);
        txtVersion = (TextView) findViewById(R.id.activity_about_us_txt_versionCode);
        serverCall = (RelativeLayout) findViewById(R.id.activity_about_us_rl_kefuTel);


        txtVersion.setText("版本:" + AppUtils.getAppVersionName(this));
        logo = (ImageView) findViewById(R.id.activity_about_us_ic_launch);


        rlChangeServer = (RelativeLayout) findViewById(R.id.activity_aboutus_change_server);
        // onClick checks the same value as well, so the row stays inert even if it is reached.
        if(appStatus==1){
            rlChangeServer.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        serverCall.setOnClickListener(this);
        rlRecommand.setOnClickListener(this);
        rlChangeServer.setOnClickListener(this);
        logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_aboutus_titlebar_with_back_btn_back:
                finish();
                break;
            case R.id.activity_aboutus_change_server:
                if(appStatus==1){break;}

                if (count != 0) {
                    if (toast == null) {
                        toast = Toast.makeText(AboutUsActivity.this, "", Toast.LENGTH_SHORT);
                    }
                    // If the previous toast has disappeared, the taps were too slow, so the count
                    // restarts at 6 before this tap counts. Example: the first tap shows 5!!, the
                    // sixth shows 0!!, and only the seventh quick tap reaches the chooser below.
                    if(toast.getView().getWindowVisibility()!=View.VISIBLE){
                        count=6;
                    }

                    count--;
                    toast.setText(count + "!!");
                    toast.show();

                    break;
                }
                // Reset so a new sequence is needed after the chooser has been opened once.
                count = 6;
                final CharSequence[] items = new CharSequence[]{
                        "正式版", "BETA版", "TEST版", "DEV版", "HTTP请求", "HTTPS请求"
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
                builder.setTitle("版本选择：");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Items 0 to 3 are stored as config values 1 to 4 (item + 1). The time
                        // argument 60*60*24*365*1000 equals 31,536,000,000, one year in
                        // milliseconds.
                        if (item<4) {
                            AppCacheHolder.getAppCacheHolder(AboutUsActivity.this).saveKeyValueForTime("APP_SERVICE_CONFIG", "" + (item + 1), 60 * 60 * 24 * 365 * 1000l);
                        }else if(item==4){
                            AppCacheHolder.getAppCacheHolder(AboutUsActivity.this).saveAppHttps(Constants.HTTP_CODE);
                        }else if(item==5){
                            AppCacheHolder.getAppCacheHolder(AboutUsActivity.this).saveAppHttps(Constants.HTTPS_CODE);
                        }
                        //退出登录
                        UserHolderUtil.getUserHolder(AboutUsActivity.this).cancelUser();
                        // Every choice, including the HTTP and HTTPS items, continues here: user
                        // data and contacts are cleared and XXTTProvideMethod.logout is called
                        // before the program ends.
                        ContactSharePref.getSingleton(AboutUsActivity.this).cleanAllValue();
                        XXTTProvideMethod.logout();
                        showToast("正在关闭，请重启应用");
                        // Waits 2000 ms so the restart toast can be seen before ActivityController
                        // ends the program.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityController.finishProgram();
                            }
                        },2000);
                    }
                });
                AlertDialog alert = builder.create();
                // Taps outside do not dismiss the chooser; it closes by picking an item or by the
                // back key.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
                break;
            case R.id.activity_about_us_ic_launch:
                // Reaches 0 after six logo taps, each within two seconds of the one before.
                // Example: taps one to six take it from 6 to 0, and the seventh tap shows this
                // dialog and resets it.
                if(constants_count==0){
                    constants_count=6;
                    final CharSequence[] items1 = new CharSequence[]{
                            "Version Code:"+AppUtils.getAppVersionCode(this),
                            "BASE_URL:"+ Constants.BASE_URL,
                            "BASE_WEB_URL:"+Constants.BASE_WEB_URL,
                            "CHANNEL:"+Constants.CHANNEL,
                            "CHANNEL_ID:"+Constants.CHANNEL_ID,
                            "IMEI:"+Constants.IMEI,
                            "PLATFORM:"+Constants.PLATFORM,
                            "OS:"+Constants.OS,
                            "MAC:"+Constants.MAC,
                            "CITY_ID:"+Constants.CITY_ID,
                            "LAT:"+Constants.LAT,
                            "LNG:"+Constants.LNG
                    };
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AboutUsActivity.this);
                    builder1.setTitle("配置参数");
                    // The items get no click listener, so the list is for reading only and the
                    // button closes it.
                    builder1.setItems(items1,null);
                    builder1.setNegativeButton("好",null);
                    AlertDialog alert1 = builder1.create();
                    alert1.setCanceledOnTouchOutside(false);
                    alert1.show();
                    break;
                }
                // Removing the pending reset before posting a new one keeps a single two-second
                // timer, measured from the latest tap.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable,2*1000);
                constants_count--;
                break;
            case R.id.activity_about_us_rl_recommandToFriend:
                //接收从服务器发来的 分享信息推荐
                final String shareInfoDefaultValue = AppCacheHolder.getAppCacheHolder(this).getValueForKey("SYNC_CONFIG_SHARE");
                // Share text comes from cached server configuration JSON. If it is missing, Gson
                // returns null and a fixed default subject, text and link are shared instead.
                ShareInfoModel shareInfoModel = MyGson.gson.fromJson(shareInfoDefaultValue, ShareInfoModel.class);
                if (shareInfoModel != null) {
                    String subject = shareInfoModel.title;
                    String url = shareInfoModel.url;
                    // The body is the URL followed directly by the content, the same shape as the
                    // default body.
                    String html = shareInfoModel.url + shareInfoModel.content;
                    Intent intent = IntentManager.getShareIntent(this, subject, html, url, null);
                    startActivity(intent);
                } else {
                    String shareSubject = "【好友推荐】这个APP不错，你也试试吧！";
                    String shareContent = "http://m.studyapp.example/app" + "好学堂致力于为你提供最贴心的学习服务，让学习成为一件有趣的事儿。";
                    String shareUrl = "http://m.studyapp.example/app";
                    Intent intent = IntentManager.getShareIntent(this, shareSubject, shareContent, shareUrl, null);
                    startActivity(intent);
                }
                break;
            case R.id.activity_about_us_rl_kefuTel:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.serviceTel)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
