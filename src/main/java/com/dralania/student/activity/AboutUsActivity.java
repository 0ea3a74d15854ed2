/*
 * Shows an about screen with version text, a recommend entry, a service phone entry and two hidden
 * tap counters. onCreate reads the APP_SERVICE_CONFIG manifest meta-data, binds the views, then
 * makes this activity the click listener for all five, and onClick dispatches on the view id.
 * Repeated taps on the change-server row open an environment picker that stores the choice, clears
 * user data and closes the app. Repeated logo taps open a list of configuration values.
 */
package com.dralania.student.activity;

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
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.ContactSharePref;
import com.dralania.student.util.UserHolderUtil;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView			logo;
	private Button				btnBack;
	private RelativeLayout		rlRecommand;
	private RelativeLayout		rlChangeServer, serverCall;
	private TextView			txtVersion;

	private Toast				toast;
	/**
	 * Change-server taps left before the picker opens; reset to 6 when the picker opens or when
	 * the countdown toast is no longer showing.
	 */
	private int					count				= 6;

	/**
	 * Holds the manifest's APP_SERVICE_CONFIG int, or MIN_VALUE until initView reads it.
	 */
	private int appStatus				= Integer.MIN_VALUE;

	private volatile int            constants_count     = 6;
	/**
	 * Restores the logo counter to 6 when 2000 ms pass without another logo tap.
	 */
	private Runnable            runnable            = new Runnable() {
		@Override
		public void run() {
			constants_count = 6;
		}
	};
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById searches it.
		setContentView(R.layout.activity_about_us);
		initView();
		registerListener();
	}

	private void initView()
	{
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Read before the views are bound so the change-server row can be hidden below.
		appStatus = appInfo.metaData.getInt("APP_SERVICE_CONFIG");

		btnBack = (Button) findViewById(R.id.activity_aboutus_titlebar_with_back_btn_back);
		rlRecommand = (RelativeLayout) findViewById(R.id.activity_about_us_rl_recommandToFriend);
		txtVersion = (TextView) findViewById(R.id.activity_about_us_txt_versionCode);
		serverCall = (RelativeLayout) findViewById(R.id.activity_about_us_rl_kefuTel);

		txtVersion.setText("版本:" + AppUtils.getAppVersionName(this));
		logo = (ImageView) findViewById(R.id.activity_about_us_ic_launch);

		rlChangeServer = (RelativeLayout) findViewById(R.id.activity_aboutus_change_server);

		if (appStatus == Constants.APP_CONFIG_STATUS_FORMAL)
		{
			rlChangeServer.setVisibility(View.GONE);
		}
	}

	private void registerListener()
	{
		btnBack.setOnClickListener(this);
		serverCall.setOnClickListener(this);
		rlRecommand.setOnClickListener(this);
		rlChangeServer.setOnClickListener(this);
		logo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_aboutus_titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_aboutus_change_server:
		{
			if (appStatus == Constants.APP_CONFIG_STATUS_FORMAL)
			{
				return;
			}
			// With count at 6, the first tap shows 5!!, and taps made while the toast is still up
			// go down to 0!!, so the seventh tap opens the picker.
			if (count == 0)
			{
				count = 6;

				// The saved value is the item index plus one: 正式版 saves "1" and 海岛支付环境 saves "6".
				final String[] items = { "正式版", "DEV版", "BETA版","老TEST环境", "TEST环境", "海岛支付环境" };

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("版本选择：");
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int item)
					{
						// The lifetime 1000L*60*60*24*365 equals 31,536,000,000 ms, which is 365
						// days; the long literal keeps the product from overflowing int.
						AppCacheHolder.getAppCacheHolder(AboutUsActivity.this).saveKeyValueForTime(
								"APP_SERVICE_CONFIG", "" + (item + 1), 1000L * 60 * 60 * 24 * 365);

						UserHolderUtil.getUserHolder(AboutUsActivity.this).cancelUser();
						ContactSharePref.getSingleton(AboutUsActivity.this).cleanAllValue();
						XXTTProvideMethod.logout();

						showToast("正在关闭，请重启应用");
						// The 2000 ms delay leaves the toast on screen before
						// ActivityController.finishProgram runs.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								ActivityController.finishProgram();
							}
						}, 2000);
					}
				});

				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();

				return;
			}

			// One Toast is reused so that its window visibility shows whether the previous tap's
			// countdown is still displayed.
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			// If the earlier toast has gone, the taps were too far apart and counting starts again
			// from 6.
			if (toast.getView().getWindowVisibility() != View.VISIBLE)
			{
				count = 6;
			}
			count--;

			toast.setText(count + "!!");
			toast.show();

			break;
		}
		case R.id.activity_about_us_ic_launch: {
			// Taps one to six lower the count from 6 to 0, each within 2000 ms of the last, and
			// the seventh tap opens the dialog.
			if (constants_count == 0) {
				constants_count = 6;
				final String[] items = {
						"Version Code:" + AppUtils.getAppVersionCode(this),
						"BASE_URL:" + Constants.BASE_URL,
						"BASE_WEB_URL:" + Constants.BASE_WEB_URL,
						"CHANNEL:" + Constants.CHANNEL,
						"CHANNEL_ID:" + Constants.CHANNEL_ID,
						"IMEI:" + Constants.IMEI,
						"PLATFORM:" + Constants.PLATFORM,
						"OS:" + Constants.OS,
						"MAC:" + Constants.MAC,
						"CITY_ID:" + Constants.CITY_ID,
						"LAT:" + Constants.LAT,
						"LNG:" + Constants.LNG
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("配置参数");
				// A null listener makes the rows display-only, and the negative button only
				// dismisses the dialog.
				builder.setItems(items, null);
				builder.setNegativeButton("好", null);
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				// Removing the pending reset before posting again keeps a single reset pending,
				// 2000 ms after the latest tap.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 2000);
				constants_count--;
			}
			break;
		}

		case R.id.activity_about_us_rl_recommandToFriend:

			Intent recommendIntent = IntentManager.getRecoommendIntent(this, AppCacheHolder.getAppCacheHolder(this).getValueForKey(
					"SYNC_CONFIG_SHARE"));
			startActivity(recommendIntent);

			break;
		case R.id.activity_about_us_rl_kefuTel:
		{

			// ACTION_DIAL opens the dialer with the serviceTel number filled in but does not place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.getResources().getString(R.string.serviceTel)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
