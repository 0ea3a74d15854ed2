/*
 * Runs the launch screen. On create it stores a default cache-definition setting if none is saved,
 * starts push, records whether external storage is mounted, registers on the event bus and starts
 * a one-shot location request. Once start-up is done, intentToNext counts the app open and looks
 * for a start page whose time window covers now, trying the cached special list first and the
 * normal list second. A found page with an image already on disk is shown with a countdown.
 * Otherwise checkAuth logs in, and intentToMainOrGuide later routes to a guide screen or
 * MainActivity.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.filesystem.FileManager;
import com.dralania.student.main.MainActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.StartPageModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.setting.CacheDefinitionSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.IndexCounter;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	
	private IndexCounter timer;
	
	private ImageView imgWelcome;
	private Button btnSecond;
	
	private String latitude;
	private String longitude;
	
	/**
	 * Start pages active right now. handleSpecailUrl fills it first, so handleNormalUrl runs only
	 * when the special list gave none.
	 */
	private List<StartPageModel> effectList = new ArrayList<StartPageModel>();
	
	/**
	 * Answers false to the BaseActivity hook of this name for the launch screen.
	 */
	@Override
    protected boolean isCheckLivingWord() {
        return false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no saved setting, the first entry of the first row of cacheDefinitionArray becomes
		// the default.
		if(AppCacheHolder.getAppCacheHolder(this).getCacheDefinitionSetting() == null) {
			AppCacheHolder.getAppCacheHolder(this).setCacheDefinitionSetting(
					CacheDefinitionSettingActivity.cacheDefinitionArray[0][0]);
		}

		//init push
		BJSPushManager.getInstance().initPush(getApplicationContext());
		initSdk();
		// As the launcher starts the app: the start-up work (ApplicationInitConfig) first, the
		// start pages when it posts event 111.
		EventBus.getDefault().register(this);
		if (!MyApplication.getInstance().isAppHasInit()) {
			new ApplicationInitConfig(MyApplication.getInstance());
		} else {
			intentToNext();
		}
		// Location is requested after the start-up is set off, so a checkAuth call made once it is
		// done sends whatever latitude and longitude hold at that moment.
		startLocation();
	}

	/**
	 * EventBus calls this on the main thread for each posted MyEventBusType. Only EVENT_INIT_DONE
	 * moves the screen on.
	 */
	public void onEventMainThread(MyEventBusType event) {
		if (event.EventID == ApplicationInitConfig.EVENT_INIT_DONE) {
			intentToNext();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events reaching a destroyed screen. Cancelling the timer keeps its
		// onFinished from starting another activity after destroy.
		EventBus.getDefault().unregister(this);
		if (timer != null) {
			timer.cancel();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private void intentToNext() {
		checkHasCommentUs();
		handleSpecailUrl();
		
		if(effectList.size() <= 0) {
			handleNormalUrl();
		}
	}

	private void handleSpecailUrl() {
		String spetial_url = AppCacheHolder.getAppCacheHolder(this).getValueForKey("START_PAGE_SPECIAL_URL");
		if(!StringUtils.isEmpty(spetial_url)) {
			String spetial_list = AppCacheHolder.getAppCacheHolder(this).getValueForKey("START_PAGE_SPECIAL_LIST");
			if(!StringUtils.isEmpty(spetial_list)) {
				List<StartPageModel> spm_list = MyGson.gson.fromJson(spetial_list,
			             new TypeToken<List<StartPageModel>>(){}.getType());
				for(StartPageModel e : spm_list) {
					// start_time and end_time are seconds held as strings, so they are scaled by
					// 1000 to compare with milliseconds. For example, start_time "1000" becomes
					// 1,000,000 ms. Both bounds are strict, and a non-numeric value throws
					// NumberFormatException.
					if(System.currentTimeMillis() > Long.valueOf(e.start_time) * 1000 && 
							System.currentTimeMillis() < Long.valueOf(e.end_time) * 1000) {
						effectList.add(e);
					}
				}
				// Math.random() is in [0,1), so the truncated product is always a valid index.
				// With 3 pages and 0.7, 2.1 truncates to index 2.
				if(effectList.size() > 0)
					initStartPage(effectList.get((int) (Math.random() * effectList.size())));
			}
		}
	}
	
	private void handleNormalUrl() {
		// No cached normal list means there is nothing to show, so the plain layout and checkAuth
		// are used.
		if(AppCacheHolder.getAppCacheHolder(this).getStartPageList() == null) {
			setContentView(R.layout.activity_welcome);
			checkAuth();
		} else {
			Gson gson = new Gson();
			String startModel = AppCacheHolder.getAppCacheHolder(this).getStartPageList();
			List<StartPageModel> retList = gson.fromJson(startModel,
				         new TypeToken<List<StartPageModel>>(){}.getType()); 
			for(StartPageModel e : retList) {
				if(System.currentTimeMillis() > Long.valueOf(e.start_time) * 1000 && 
						System.currentTimeMillis() < Long.valueOf(e.end_time) * 1000) {
					effectList.add(e);
				}
			}
			if(effectList.size() > 0)
				initStartPage(effectList.get((int) (Math.random() * effectList.size())));
			else {
				setContentView(R.layout.activity_welcome);
				checkAuth();
			}
		}
	}
	
	private void checkHasCommentUs() {
		// Opens are only counted while the comment flag is false. The count is stored as a string,
		// so "4" is read, becomes 5 and is saved as "5".
		if (!AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).getCommentFlag(this)) {
			int number = Integer.valueOf(AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).getCountAppOpen(this));
			number++;
			AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).countAppOpen(this, String.valueOf(number));
		}
	}
	
	
	private void initSdk() {
		FileManager.getInstance().setSdMount(
				Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED));
	}
	
	private void initStartPage(final StartPageModel e) {
		// The image is looked up by the hash code of thumb plus ".jpg" in the splash folder. This
		// code only reads the file, so when it is absent the screen falls back to the plain layout
		// and checkAuth.
		File file = new File(
				initSplashFile(), e.thumb.hashCode() + ".jpg");
	
		if(file.exists()) {
			setContentView(R.layout.activity_welcome_active);
			imgWelcome = (ImageView)findViewById(R.id.activity_welcome_active_img);
			btnSecond = (Button)findViewById(R.id.activity_welcome_active_btnSecond);
			Drawable drawble = Drawable.createFromPath(file.getAbsolutePath());
			imgWelcome.setBackgroundDrawable(drawble);
			// e.seconds is whole seconds, so "3" gives a 3000 ms countdown ticking every 1000 ms
			// on btnSecond. On finish it routes at once without calling checkAuth.
			timer = new IndexCounter(Integer.valueOf(e.seconds) * 1000, 1000, btnSecond);
			timer.setIndexCounterListener(new IndexCounter.IndexCounterListener() {
				@Override
				public void onFinished() {
					intentToMainOrGuide(0);
				}
			});
			timer.start();
			// The image is clickable only when the page has a url. The click cancels the timer so
			// onFinished cannot launch a second activity.
			if(!StringUtils.isEmpty(e.url)) {
				imgWelcome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timer.cancel();
						intentToMainForWeb(e);
					}
				});
			}
		} else {
			setContentView(R.layout.activity_welcome);
			checkAuth();
		}
	}
	
	/**
	 * Opens MainActivity with the page url and title under the "Addervise" flag, then closes this
	 * screen.
	 */
	private void intentToMainForWeb(StartPageModel e) {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("flag", "Addervise");
		intent.putExtra("URL", e.url);
		intent.putExtra("NAME", e.title);
		startActivity(intent);
		finish();
	}
	
	private void intentToMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// getWebIntent is passed on only when the launch intent had data.
		if(getWebIntent() != null) {
			intent.putExtra("WEB_INTENT", getWebIntent());
		}
		startActivity(intent);
		finish();
	}
	
	private File initSplashFile() {
		// The splash image folder is created with mkdirs the first time it is missing.
		File file = new File(getFilesDir() + "splash");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * Returns null when the launch intent has no data URI. Every caller uses that null to decide
	 * whether to pass WEB_INTENT on.
	 */
	private String getWebIntent() {
		return getIntent().getDataString();
	}
	
	private void checkAuth() {
		// 自动登录或者匿名登录
		if (UserHolderUtil.getUserHolder(this).getAutoAuth() == null) {
	        AuthApi.anonyMouseLoginAuth(this, null, longitude, latitude, 
	        		android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), new ApiListener() {
						@Override
						public void onSuccess(Object obj, String result) {
							ResultModel model = (ResultModel) obj;
							String auth = model.result.auth_token;
							UserHolderUtil.getUserHolder(WelcomeActivity.this)
									.saveAnonymousAuth(auth);
							// The token is saved before routing, and the XXTT anonymous login gets
							// the same token read back from UserHolderUtil.
							intentToMainOrGuide(500);
							XXTTProvideMethod.niMingLogin(getApplicationContext(), UserHolderUtil.getUserHolder(getApplicationContext()).getAutoAuth(), new ToutiaoApplication.GetVisitorIdSuccess() {

								@Override
								public void onSuccess() {
								}
							});
						}
	
						@Override
						public void onFailed(int result, String info) {
							showToast(info);
							// A failed login still routes after the same 500 ms, so start-up never
							// stops here.
							intentToMainOrGuide(500);
							UmengAgent.onEvent(WelcomeActivity.this, "anonyAuthFailed");
						}
					});
		} else {
			intentToMainOrGuide(1000);
		}
	}
	
	private void intentToMainOrGuide(int sleepMils) {
		// The Handler posts to the looper of the thread that calls this method, and the delay is
		// sleepMils (0, 500 or 1000).
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// If getUserProperties is true, the app version code is saved and NewGuideActivity
				// opens. If not, a true readGuideFlag saves the guide flag and opens
				// OldGuideActivity. In every other case MainActivity opens. Whenever the launch
				// intent carries data, MainActivity with WEB_INTENT replaces either guide, though
				// the version code or guide flag is still saved.
				if (AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).getUserProperties()) {
					AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).saveUserProperties(
							String.valueOf(AppUtils.getAppVersionCode(MyApplication.getInstance())));
					if (getWebIntent() != null) {
						intent.putExtra("WEB_INTENT", getWebIntent());
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						intent.setClass(WelcomeActivity.this, NewGuideActivity.class);
					}
				} else {
					if (AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).readGuideFlag()) {
						AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).saveGuideFlag();
						if (getWebIntent() != null) {
							intent.putExtra("WEB_INTENT", getWebIntent());
							intent.setClass(WelcomeActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else {
							intent.setClass(WelcomeActivity.this, OldGuideActivity.class);
						}
					} else {
						if (getWebIntent() != null) {
							intent.putExtra("WEB_INTENT", getWebIntent());
						}
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
				startActivity(intent);
				finish();
			}
		}, sleepMils);
	}


    private void startLocation() {
    	// Battery-saving mode without address lookup. The listener is registered before start so
    	// the first result is not missed.
    	mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
	}
	
	/**
	 * Set in startLocation and stopped in onDestroy when non-null.
	 */
	public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
	public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        	// Stopping on the first callback makes this a single fix.
        	mLocationClient.stop();
            //Receive Location 
            int errorCode = location.getLocType();
            switch(errorCode)
            {
                // These result types count as a usable position. The coordinates become strings
                // and are also handed to HubbleStatisticsSDK.
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeCacheLocation:
                    longitude = "" + location.getLongitude();
                    latitude = "" + location.getLatitude();
                    HubbleStatisticsSDK.setLongitude(longitude);
                    HubbleStatisticsSDK.setLatitude(latitude);
                    break;
                default:
                	// Any other result falls back to the cached LONGITUDE and LATITUDE, and to the
                	// Constants defaults only when a cached value is null.
                	showToast("定位失败");
                	longitude = AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).getValueForKey("LONGITUDE");
                	if(longitude == null) {
                		longitude = Constants.DEFAULT_LNG;
                	}
                	latitude = AppCacheHolder.getAppCacheHolder(WelcomeActivity.this).getValueForKey("LATITUDE");
                	if(latitude == null) {
                		latitude = Constants.DEFAULT_LAT;
                	}
                    break;
            }
        }
	}   
}
