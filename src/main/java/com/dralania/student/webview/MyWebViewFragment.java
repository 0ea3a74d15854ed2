/*
 * Hosts a web page in a MyCommonWebView and serves as the native side of its bridge. The page
 * calls the public handler methods, and the fragment answers by sending named events back through
 * the view's jockey handler. The start URL picks the mode. Live-lesson URLs build a LivePlayer
 * with video views, a local camera preview and a WebSocketClient. Playback URLs, a 13-character
 * "number" parameter ending in "01", or the bundled local index page build a MediaPlayer.
 * Lifecycle callbacks pause, resume and release whichever player was built, and onActivityResult
 * turns results of launched screens into reloads or bridge events.
 */
package com.dralania.student.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.ixtavan.baijiashilian.liveplayer.LivePlayerInfo;
import com.ixtavan.baijiashilian.liveplayer.LivePlayerLocalPreview;
import com.ixtavan.baijiashilian.liveplayer.LivePlayerVideoView;
import com.ixtavan.baijiashilian.liveplayer.OrientationHandler;
import com.ixtavan.baijiashilian.liveplayer.ViESurfaceViewRenderer;
import com.baijiahulian.avsdk.mediaplayer.MediaPlayer;
import com.baijiahulian.avsdk.mediaplayer.MediaPlayerListener;
import com.baijiahulian.avsdk.mediaplayer.MediaPlayerRenderer;
import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.valravia.player.sdk.base.utils.FileUtil;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.liveplayer.WebSocketClient;
import com.dralania.liveplayer.WebSocketListener;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.AddressSelectActivity;
import com.dralania.student.activity.BaiduTipsActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.LivePlayerErrorDialog;
import com.dralania.student.dialog.OrderCancleResultDialog;
import com.dralania.student.dialog.VoiceRecordDialog;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.BJUrl;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.ShareUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadingView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.OfflineCacheSectionListView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyWebViewFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Intent extra key read in setupPage. When true, pull-to-refresh starts enabled, and the
	 * scroll listener installed in onStart keeps toggling it.
	 */
	public static final String	REFRESH_AVI	= "PULL_REFRESH";

	
	/**
	 * Request codes handled in onActivityResult. On RESULT_OK the first only pushes the current
	 * auth token and user info to the page as setUserInfo. The second does the same inside
	 * MainActivity, but elsewhere reopens url through BJActionUtil and finishes this activity.
	 */
	public static final int INTENT_LOGIN_NO_REFRESH = 101; 
	public static final int INTENT_LOGIN_LIVEVIDEO_REFRESH = 102;
	
	/**
	 * Start address. It is public so it can be set before onCreateView, where the "URL" extra is
	 * used only while this is still empty. saveJockeyData and the live-video login result also
	 * read it.
	 */
	public String url; // request url
	private String referer;
	/**
	 * Current favourite state, changed only through showBtnFavourite. onClick uses it to choose
	 * between adding and deleting the favourite.
	 */
	private boolean is_favourite; // 是否已收藏
	private TextView txtTitle;
	protected MyCommonWebView mViewWeb;
	private TextView txtBuyAgain;
	private NoNetWorkView noNetView;
	private RelativeLayout noNetContainer;
	private Button btnShare, btnFavourite, btnBack;
	private LinearLayout llBtnContainer;
	/**
	 * Read from the "IS_OK" extra and set true by request 10. Together with a non-zero
	 * lastActivity, it makes finishForResult report RESULT_OK before finishing.
	 */
	private boolean is_ok;
	/**
	 * Value of the URL's "number" parameter. QUESTION_REFRESH events are matched against it, and
	 * setupPage tests it for the playback pattern.
	 */
	private String qnumber;
	/**
	 * Parameters the page supplied through saveJockeyData, plus the page url. It is sent as-is to
	 * addFavourite, and its "type" and "number" entries are needed before a favourite can be
	 * deleted.
	 */
	private HashMap<String, String> jockeyData;
	private SwipeRefreshLayout refreshView;
	/**
	 * From the "BUYAGAIN_TEAURL" extra. When non-empty, it takes priority over the teacherId-based
	 * address in the buy-again click.
	 */
	private String buyAgainTeaUrl;
	private LoadingView viewLoading;
	//是否允许下拉刷新
	private boolean swipeRefreshable = false;
	//标题栏
	private RelativeLayout titleContainer;
	private Button btnSearch;
	private Button btnAdd;
	public  String pageTitle;
	private boolean isHideTitle;
	 
	/**
	 * Kept so onStart can detach the previous listener before adding a new one. Otherwise each
	 * return through onStart would stack another listener on the same tree observer.
	 */
	private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

	/**
	 * Title bar layouts chosen by the "TITLE_TYPE" extra in setPageTitleType. NONE is used when
	 * the extra is missing.
	 */
	public static final int TITLE_TYPE_NONE = 0;
	public static final int TITLE_TYPE_SHARE = 1;
	public static final int TITLE_TYPE_BUYAGAIN = 2;
	public static final int TITLE_TYPE_FAVOURITE = 3;
	public static final int TITLE_TYPE_SEARCH = 4;
	public static final int TITLE_TYPE_ADD = 5; 

	/**
	 * Comes from the "LAST_ACTIVITY" extra or a request-10 result. It is only checked for being
	 * non-zero in finishForResult.
	 */
	private int lastActivity;
	private int titleType;
	private String teacherId;
	
	/**
	 * Static flag shared by all instances. When the next onResume finds it true, it clears it and
	 * sends payComplete with the purchase id and timestamp held by the jockey handler.
	 */
	public static boolean WXPayCallback = false;

	/**
	 * pb covers the favourite add and delete calls, and processDialog covers the avatar upload.
	 * Both are created lazily on first use.
	 */
	private ProcessDialogUtil1 pb, processDialog;
	private ShareInfoModel shareInfoModel;
	private ImageView imgReward;
	/**
	 * Number of finished reward animation cycles. It is never reset, so only the first showShare
	 * with a reward gets the repeated animation (see setRewardContainerAnimation).
	 */
	private int countRewardAnim;

	/**
	 * Fallback share data from the six-argument showShare. clickShare and toShareHandler use these
	 * only when shareInfoModel is null and title, text and webUrl are all set.
	 */
	private String imgUrl;
	private String webUrl;
	private String text;
	private String title;

	private String courseNumber;
	private int courseType;


	private OfflineCacheSectionListView offlineCacheSectionListView;
	
	private View view;
	
	/**
	 * True from setupPage for live-lesson URLs until cleanupLivePlayer. It changes back-button
	 * handling, full-screen handling on rotation, and what onDestroy releases.
	 */
	private boolean isLiveLesson = false;
	/**
	 * Time of the last back press in a live lesson. Because it starts at 0, the first press always
	 * falls outside the 2000 ms window.
	 */
	private long exitTime = 0;
	
	/**
	 * Set by orientationChangeNotificationHandler. While true, onResume and onPause start and stop
	 * orientationHandler, and onConfigurationChanged reports setOrientationComplete to the page.
	 */
	public boolean liveOrientationChangeNotification = false;
	
	private OrientationHandler orientationHandler;
    /**
     * Main-thread handler that onOrientationChanged uses to delay the video-view layout change by
     * 100 ms. It stays null unless a player was set up, and then onOrientationChanged does
     * nothing.
     */
    private Handler orientationChangeHandler;
    
    
	
	// livePlayer
	private LivePlayer livePlayer;
	private LivePlayerVideoView livePlayerVideoView;
 	/**
 	 * Main-looper handler that carries swipe, shrink, slide and WebSocket callbacks to the UI
 	 * thread. cleanupLivePlayer clears its pending messages.
 	 */
 	private Handler livePlayerHandler;
 	private WebSocketClient wsClient;
 	private WebSocketListener wsListener;
 	private LivePlayerLocalPreview livePlayerLocalPreview;
 	/**
 	 * Maps stream ids returned by LivePlayer.playAV to the page's stream names. It is created on
 	 * the first playAVHandler call. Callbacks for ids not in the map send nothing.
 	 */
 	private Map<Integer, String> streamMap = null;
 	/**
 	 * Identifier of the stream this device publishes, set by publishAVHandler and -1 until then.
 	 * showVideoHandler and hideVideoHandler compare against it to choose between the local preview
 	 * and the remote video view.
 	 */
 	private int livePlayerLocalUserId = -1;
 	
 	//player
 	private MediaPlayer mediaPlayer;
 	/**
 	 * Marks MediaPlayer mode. setupPage sets it, including for the bundled local page, and
 	 * cleanupMediaPlayer clears it.
 	 */
 	private boolean isLivePlayback = false;
	/**
	 * True only when onPause itself paused a playing media player. This way onResume does not
	 * restart playback that was already paused before the fragment left the screen.
	 */
	private boolean pauseBySys = false;
 	/**
 	 * Tracks whether onWaiting was sent without a matching onPlaying. Buffering updates therefore
 	 * produce one event per transition instead of one per update.
 	 */
 	private boolean isBuffering = false;
 	/**
 	 * From the "OFFLINE" extra. When true, onDestroy and uninitPlayerHandler call encode on
 	 * currentOfflineVideo, and WEBVIEW_FINISH_LIVE events are ignored.
 	 */
 	private boolean isOfflinePlayer=false;
		
 	private OfflineVideo currentOfflineVideo=null;
	/**
	 * Resolves the start address, title and mode flags from the fields or the launching intent. It
	 * then runs cookie, view, listener and page setup in that order. Any exception during setup
	 * finishes the activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_webview, null);
		
	    // Values already set on the public fields take priority; the intent extras are only
	    // fallbacks.
	    url = !TextUtils.isEmpty(url) ? url : getActivity().getIntent().getStringExtra("URL");//兼容自主页面
	    pageTitle = !TextUtils.isEmpty(pageTitle) ? pageTitle : getActivity().getIntent().getStringExtra("NAME");//兼容自主页面
	    isOfflinePlayer = getActivity().getIntent().getBooleanExtra("OFFLINE", false);
	    isHideTitle= getActivity().getIntent().getBooleanExtra("HIDE_TITLE", false);
	    referer = getActivity().getIntent().getStringExtra("REFERER");
		buyAgainTeaUrl = getActivity().getIntent().getStringExtra("BUYAGAIN_TEAURL");
		if (url == null || url.isEmpty()) {
			getActivity().finish();
		}

		// The order matters: initView must find the views before registerListener wires them, and
		// setupPage uses both.
		try {
			checkCookie();
			initView();
            registerListener();
            setupPage();
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();
		}

		return view;
	}
	
	/**
	 * Makes sure the web view's cookie store carries an AUTH_TOKEN entry before any page loads. An
	 * existing AUTH_TOKEN is left alone; otherwise one is built from the stored user's auto-auth
	 * value.
	 */
	private void checkCookie() {
		// Read where CookieManagerUtils sets it (the web address of the environment).
		String cookie = CookieManagerUtils.getCookie(getActivity());
		if (cookie == null || !cookie.contains("AUTH_TOKEN=")) {
			String cookformat = "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth();
			CookieManagerUtils.setCookie(getActivity(), cookformat);
		}
	}

	/**
	 * Looks up the title-bar, web and overlay views and binds this fragment and the offline
	 * section list into the web view. Inside MainActivity the back button starts grey. The
	 * CanBackListener re-checks history each time. With history, the button becomes transparent
	 * and clickable; without history, and only in MainActivity, it becomes grey and unclickable.
	 */
	private void initView() {
		btnBack = (Button) view.findViewById(R.id.activity_webview_btn_Back);
		if (getActivity() instanceof MainActivity) {
			btnBack.setBackgroundResource(R.color.grey_white);
		}
		txtTitle = (TextView) view.findViewById(R.id.activity_webview_txt_title);
		mViewWeb = (MyCommonWebView) view.findViewById(R.id.activity_webview_webview);
		mViewWeb.bindWebFragment(this);// Register the current fragment.
		mViewWeb.webViewCanBack(new MyCommonWebView.CanBackListener() {
			@Override
			public void canBack() {
				if (mViewWeb != null) {
					if (mViewWeb.canGoBack()) {
						btnBack.setBackgroundResource(R.drawable.transment);
						btnBack.setClickable(true);
					} else if (getActivity() instanceof MainActivity) {
						btnBack.setBackgroundResource(R.color.grey_white);
						btnBack.setClickable(false);
					}
				}
			}
		});
		txtBuyAgain = (TextView) view.findViewById(R.id.activity_webview_txt_buyAagin);
		noNetContainer = (RelativeLayout) view.findViewById(R.id.activity_webview_noNetContainer);
		noNetView = (NoNetWorkView) view.findViewById(R.id.activity_webview_noNetWorkView);
		btnShare = (Button) view.findViewById(R.id.activity_webview_btn_share);
		btnFavourite = (Button) view.findViewById(R.id.activity_webview_btn_fav);
		llBtnContainer = (LinearLayout) view.findViewById(R.id.activity_webview_btn_container);
		refreshView = (SwipeRefreshLayout) view.findViewById(R.id.activity_webview_refreshView);
		viewLoading = (LoadingView) view.findViewById(R.id.activity_webview_loading);
		titleContainer = (RelativeLayout)view.findViewById(R.id.activity_webview_titleContainer);
		btnSearch = (Button) view.findViewById(R.id.activity_webview_btn_search);
		btnAdd = (Button) view.findViewById(R.id.activity_webview_btn_add);

	    imgReward = (ImageView) view.findViewById(R.id.activity_webview_img_reward);

		offlineCacheSectionListView  = (OfflineCacheSectionListView) view.findViewById(R.id.activity_webview_offlineSectionListView);
		mViewWeb.bindOfflineCacheSectionListView(offlineCacheSectionListView);
		
	}

	/**
	 * Routes title-bar clicks to onClick and sets up the reload paths for the no-network view and
	 * pull-to-refresh. btnAdd is not registered here; setTitleAdd gives it its own listener.
	 */
	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnFavourite.setOnClickListener(this);
		txtBuyAgain.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		noNetView.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before reloading from the no-network view, appends the user-agent suffix with
				// the app version once, skipping it when already present. It also switches on wide
				// viewport and DOM storage. If the package lookup fails, the remaining settings
				// are skipped but the reload below still runs.
				WebSettings settings = mViewWeb.getSettings();
				try {
					String userAgentString = settings.getUserAgentString();
					if (userAgentString == null || !userAgentString.contains("-Mingke-student-")) {
						userAgentString = userAgentString + "-Mingke-student-"
								+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
						settings.setUserAgentString(userAgentString);
					}
					settings.setUseWideViewPort(true);
					settings.setDomStorageEnabled(true);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				mViewWeb.reload();
			}
		});

		refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_yellow), getResources().getColor(R.color.grey_white), getResources().getColor(R.color.orange_yellow), getResources().getColor(R.color.grey_white));
		refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mViewWeb.reload();
			}
		});
		
	}
	
	
	/**
	 * Reads the title type and navigation extras, applies the title bar and parses url with BJUrl.
	 * It then decides the page mode and finally loads the page. Modes are tested in order:
	 * live-lesson paths first, then playback paths or the playback number pattern, then the
	 * bundled local index page. Each mode keeps the screen on, hides the title bar and builds its
	 * player before the page loads, so the bridge handlers the page calls find the player present.
	 */
	private void setupPage() {
		titleType = getActivity().getIntent().getIntExtra("TITLE_TYPE", TITLE_TYPE_NONE);
		teacherId = getActivity().getIntent().getStringExtra("TEACHER_ID");
		lastActivity = getActivity().getIntent().getIntExtra("LAST_ACTIVITY", 0);
		is_ok = getActivity().getIntent().getBooleanExtra("IS_OK", false);
		
		setPageTitleType(titleType);
		BJUrl jurl = null;
		// A URL that BJUrl cannot parse shows the raw url as a toast and finishes the activity.
		try {
			jurl = BJUrl.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(url);
			getActivity().finish();
		}
		
		swipeRefreshable = getActivity().getIntent().getBooleanExtra(REFRESH_AVI, false);
		setSwipeRefreshEnable(swipeRefreshable);
		
		
		
		// An explicit title wins. Otherwise the URL's "title" parameter is URL-decoded as UTF-8,
		// so "My%20Course" becomes "My Course".
		if (pageTitle != null) {
			txtTitle.setText(pageTitle);
		} else {
			
			if (jurl.getParameters() != null && jurl.getParameters().containsKey("title")) {
				try {
					txtTitle.setText(URLDecoder.decode(jurl.getParameters().get("title"), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// Balanced by the unregister call in onDestroy. Events arrive through onEventMainThread.
		EventBus.getDefault().register(this);
		
		//check live lesson
		
		if (jurl.getParameters() != null && jurl.getParameters().containsKey("number")) {
			// The number parameter alone can switch to playback mode. A 13-character value ending
			// in "01" sets isLivePlayback even when the path is not a playback path, and the
			// branch below then builds the media player.
			qnumber = jurl.getParameters().get("number");
			//check is live playback
			if (qnumber.length() == 13 && qnumber.endsWith("01")) {
				isLivePlayback = true;
			}
		}
	
		
		// Matched by substring on the full url and tested before the playback checks. A live path
		// therefore wins even when the number pattern already set isLivePlayback.
		if (url.contains("/live/lesson?") || url.contains("/live/orgLiveEnter?")) {
			MyLog.i(getClass().getName(), ">>>>>>>>>> 进入直播教室 >>>>>>>>>>");
			isLiveLesson = true;
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			hideTitleBarHandler();
			setupLivePlayer();
		//playback is same as offline lesson.	
		}  else if ((url.contains("/live/playback?") || isLivePlayback)) {
			MyLog.i(getClass().getName(), ">>>>>>>>>> 开始录课回放 >>>>>>>>>>");
			isLivePlayback = true;
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			hideTitleBarHandler();
			setupMediaPlayer();
		} else if (url.contains("file:///android_asset/local/index.html")) {
			// The bundled local page is treated as playback too. It gets the same media player,
			// keep-screen-on flag and hidden title bar. isLivePlayback also lets initPlayerHandler
			// start playback.
			isLivePlayback = true;
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			hideTitleBarHandler();
			setupMediaPlayer();
		}
		
		// The HIDE_TITLE extra can hide the bar for any page type, not only player pages.
		if(isHideTitle){
			hideTitleBarHandler();
		}
	

		// Addresses containing '#' load 400 ms later from a daemon Timer. Its task cancels the
		// timer, returns if the fragment has lost its activity, then loads on the UI thread only
		// if the web view still exists. Other addresses load at once.
		if (url.contains("#")) {
			final Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mViewWeb != null) {
								mViewWeb.loadURL(url,referer);
							}
						}
					});
				}
			}, 400);
		} else {
			mViewWeb.loadURL(url,referer);
		}
	}
	
	/**
	 * SHARE, FAVOURITE and SEARCH only turn on their own controls and leave the others as they
	 * were. NONE and BUYAGAIN hide the rest explicitly. ADD changes nothing here, because
	 * setTitleAdd shows btnAdd. Unknown values leave everything unchanged.
	 */
	protected void setPageTitleType(int titleType) {
		switch (titleType) {
		case TITLE_TYPE_NONE:
			txtBuyAgain.setVisibility(View.GONE);
			llBtnContainer.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			btnFavourite.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
			break;
		case TITLE_TYPE_SHARE:
			txtBuyAgain.setVisibility(View.GONE);
			llBtnContainer.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
			break;
		case TITLE_TYPE_BUYAGAIN:
			llBtnContainer.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			txtBuyAgain.setVisibility(View.VISIBLE);
			btnFavourite.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
			break;
		case TITLE_TYPE_FAVOURITE:
			txtBuyAgain.setVisibility(View.GONE);
			llBtnContainer.setVisibility(View.VISIBLE);
			btnFavourite.setVisibility(View.VISIBLE);
			break;
			case TITLE_TYPE_SEARCH:
				llBtnContainer.setVisibility(View.VISIBLE);
				btnSearch.setVisibility(View.VISIBLE);
				break;
			case TITLE_TYPE_ADD:

				break;
		}
	}

	/**
	 * Enables or disables pull-to-refresh directly. While swipeRefreshable is true, the scroll
	 * listener from onStart overrides this on the next scroll.
	 */
	public void setSwipeRefreshEnable(boolean b) {
		refreshView.setEnabled(b);
	}

	
	//隐藏标题栏
	public void hideTitleBarHandler(){
		if(titleContainer!=null){
			titleContainer.setVisibility(View.GONE);
		}
		
	}
	
	//显示标题栏
	public void showTitleBarHandler(){
		if(titleContainer!=null){
			titleContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the live-lesson objects. The LivePlayer's stream callbacks are translated through
	 * streamMap into named page events. A remote video surface and a local preview are added to
	 * the frame layout. A swipe listener is set on the video view, and a WebSocketClient relays
	 * its events to the page. The page later drives streams through playAVHandler,
	 * publishAVHandler and the ws handlers.
	 */
	private void setupLivePlayer() {
		//Device orientation change detection
        orientationHandler = new OrientationHandler(getActivity(), new OrientationHandler.OrientationListener() {
			@Override
			public void orientationChanged(int orientation) {
					MyLog.d("webview", "orientationChanged orientation = " + orientation);
				// Sensor angles are acted on only when the system auto-rotate setting is on. 0
				// maps to portrait, 90 to reverse landscape and 270 to landscape, each followed by
				// onOrientationChanged with 0 for portrait or 1 for landscape. 180 and other
				// angles are ignored.
				if (isScreenAutoRotate(getActivity())) {
					if (orientation == 0) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						onOrientationChanged(0);
					} else if (orientation == 90) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						onOrientationChanged(1);
					} else if (orientation == 270) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						onOrientationChanged(1);
					}
				}
			}
		});
        orientationChangeHandler = new Handler();
		
        //LivePlayer
        livePlayer = new LivePlayer(getActivity());
        // Each stream callback reports a numeric stream id. It is turned back into the page's
        // stream name through streamMap, and ids missing from the map send nothing.
        livePlayer.setLivePlayerListener(new LivePlayer.LivePlayerListener() {
			@Override
			public void onStreamVideoSizeChanged(int streamId, int width, int height) {
			}
			@Override
			public void onAVConnectSuccess(int streamId) {
				if (streamMap != null && streamMap.containsKey(streamId)) {
					onAvConnectSuccessHandler(streamMap.get(streamId));
				}
			}
			@Override
			public void onAVConnectFailed(int streamId) {
				if (streamMap != null && streamMap.containsKey(streamId)) {
					onAvConnectFailHandler(streamMap.get(streamId));	
				}
			}
			@Override
			public void onAVPlaySuccess(int streamId) {
				if (streamMap != null && streamMap.containsKey(streamId)) {
					onAvPlaySuccessHandler(streamMap.get(streamId));
				}
				
			}
			@Override
			public void onAVPlayFailed(int streamId) {
				if (streamMap != null && streamMap.containsKey(streamId)) {
					onAvPlayFailHandler(streamMap.get(streamId));
				}
			}
			
			@Override
			public void onAVPlayLag(int streamId, int blockCounter) {
				if (streamMap != null && streamMap.containsKey(streamId)) {
					onAvPlayLagHandler(streamMap.get(streamId), blockCounter);
				}
			}
			@Override
			public void onAVPlaySwitch(int streamId) {
				if (streamMap != null && streamMap.containsKey(streamId)) {
					onAvPlaySwitchHandler(streamMap.get(streamId));	
				}
			}
			@Override
			public void onAVSpeechLevelReport(int speechLevel) {
				
			}
			@Override
			public void onOpenAudioRecordSuccess() {
				// Sends attachAudioComplete with success 1 on the UI thread, because the bridge
				// send uses the web view.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
				
						Map<String, Object> kv = new HashMap<String, Object>();
						kv.put("success", 1);
						MyLog.d("jockey", "jockey send attachAudioComplete " + kv);
						mViewWeb.getJockeyHandler().send("attachAudioComplete", mViewWeb, kv);
					}
				});
				
			}

			@Override
			public void onOpenAudioRecordFailed(boolean noPermission){
				// Without permission, audio is detached, the page gets attachAudioComplete with
				// success 0, and a dialog offers a button to the system settings screen. Any other
				// failure detaches and re-attaches audio on the UI thread without notifying the
				// page.
				if (noPermission) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (livePlayer != null) {
								livePlayer.detachAudio();
							}
							Map<String, Object> kv = new HashMap<String, Object>();
							kv.put("success", 0);
							MyLog.d("jockey", "jockey send attachAudioComplete " + kv);
							mViewWeb.getJockeyHandler().send("attachAudioComplete", mViewWeb, kv);
						}
					});
					final LivePlayerErrorDialog dialog = new LivePlayerErrorDialog();
					dialog.setContent("麦克风没有声音，可能是录音权限被禁或者被其他程序占用。请在手机的授权管理或管家类软件打开录音权限");
					dialog.setBtnLeft("取消", null);
					dialog.setBtnRight("去设置", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
						}
					});
					dialog.show(getActivity().getFragmentManager(), "audio");
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (livePlayer != null) {
								livePlayer.detachAudio();
								livePlayer.attachAudio();
							}
						}
					});
				}
			}
			
			@Override
			public void onOpenCameraSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> kv = new HashMap<String, Object>();
						kv.put("success", 1);
						MyLog.i("jockey", "jockey send attachVideoComplete " + kv);
						mViewWeb.getJockeyHandler().send("attachVideoComplete", mViewWeb, kv);
					}
				});
			}

			@Override
			public void onOpenCameraFailed(boolean noPermission) {
				// The settings dialog is shown whatever noPermission says. Video is then detached,
				// the page gets attachVideoComplete with success 0, and the local preview is
				// hidden.
				MyLog.d("jockey", "onOpenCameraFailed ensureMissingPermission=" + noPermission);
				final LivePlayerErrorDialog dialog = new LivePlayerErrorDialog();
				dialog.setContent("摄像头启动失败，可能是相机权限被禁。请在手机的授权管理，或管家类软件打开相机权限");
				dialog.setBtnLeft("取消", null);
				dialog.setBtnRight("去设置", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
				dialog.show(getActivity().getFragmentManager(), "video");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (livePlayer != null) {
							livePlayer.detachVideo();
						}
						Map<String, Object> kv = new HashMap<String, Object>();
						kv.put("success", 0);
						MyLog.i("jockey", "jockey send attachVideoComplete " + kv);
						mViewWeb.getJockeyHandler().send("attachVideoComplete", mViewWeb, kv);
					}
				});
				hideLocalPreivew();
				
			}
		});
        

        //video view
        livePlayerVideoView = new LivePlayerVideoView(getActivity(), ViESurfaceViewRenderer.CreateRenderer(getActivity(), true), true);
		livePlayerHandler  = new Handler(Looper.getMainLooper());
        
		//render video view
		SurfaceView videoView = livePlayerVideoView.getSurfaceView();
		// The surface is added with zero width and height. Its real region comes later from
		// initPlayerHandler through initVideoRegion.
		if (videoView != null) {
			livePlayer.setVideoView(videoView);
			FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.activity_webview_framelayout);
			frameLayout.addView(videoView, 0, 0);
		}
		
	    // Double-tapping the local preview switches cameras while video is attached. All three
	    // callbacks return false, leaving the events unconsumed.
	    GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				MyLog.d("rtcplayer", "onSingleTapConfirmed");
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				MyLog.d("rtcplayer", "onDoubleTap");
				if (livePlayer != null && livePlayer.isVideoAttached()) {
					livePlayer.switchCamera();
				}
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				MyLog.d("rtcplayer", "onDoubleTapEvent");
				return false;
			}
		};	

		
		//local video view
        livePlayerLocalPreview = new LivePlayerLocalPreview(getActivity());
		// The local preview also starts at zero size; attachVideoHandler later gives it real
		// layout params.
		FrameLayout framelayout = (FrameLayout)view.findViewById(R.id.activity_webview_framelayout);
		framelayout.addView(livePlayerLocalPreview, 0, 0);
		livePlayerLocalPreview.setOnDoubleTapListener(onDoubleTapListener);
		
        
        // swipe up down detector
		livePlayerVideoView.setSwipeOutListener(new LivePlayerVideoView.LivePlayerVideoMotionListener() {
			@Override
			public void onVideoSwipeOut(int isRight) {
				// Swipe, shrink and slide gestures become videoSwipeOutComplete (with isRight),
				// videoShrinkComplete (only when shrinking) and videoSlide. All are posted through
				// livePlayerHandler to the UI thread.
				Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("isRight", isRight);
				livePlayerHandler.post(new Runnable() {
					
					@Override
					public void run() {
						MyLog.d("Jockey", "onSwipeOut jockey send videoSwipeOutComplete" + kv.toString());
						mViewWeb.getJockeyHandler().send("videoSwipeOutComplete", mViewWeb, kv);
					}
				});
				
			}
			
			@Override
			public void onVideoShrinkComplete(boolean isShrink) {
				if (isShrink) {
					livePlayerHandler.post(new Runnable() {
						@Override
						public void run() {
							MyLog.d("Jockey", "onVideoShrinkComplete jockey send onVideoShrinkComplete");
							mViewWeb.getJockeyHandler().send("videoShrinkComplete", mViewWeb);
						}
					});
				}
			}
			
			@Override
			public void onVideoSlide() {
				livePlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						MyLog.d("Jockey", "onVideoSlide jockey send videoSlide");
						mViewWeb.getJockeyHandler().send("videoSlide", mViewWeb);
					}
				});
			}
		});

 
        
        //websocket
        wsClient = new WebSocketClient();

        // Each socket event carries its connection guid, so the page can match it to the socket
        // opened through wsConnectHandler. onMessage adds the data text; onError's error string is
        // not forwarded.
        wsListener = new WebSocketListener() {
			@Override
			public void onOpen(Object guid) {
				final Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("guid", guid);
				livePlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						MyLog.d("Jockey", "jockey send wsOpen " + kv.toString());
						mViewWeb.getJockeyHandler().send("wsOpen", mViewWeb, kv);
					}
				});
				
			}
			@Override
			public void onMessage(Object guid, String data) {
				final Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("guid", guid);
				kv.put("data", data);
				livePlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						MyLog.d("Jockey", "jockey send wsMessage " + kv.toString());
						mViewWeb.getJockeyHandler().send("wsMessage", mViewWeb, kv);
					}
				});
				
			}
			@Override
			public void onClose(Object guid) {
				final Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("guid", guid);
				livePlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						MyLog.d("Jockey", "jockey send wsClose " + kv.toString());
						mViewWeb.getJockeyHandler().send("wsClose", mViewWeb, kv);
					}
				});
			}
			@Override
			public void onError(Object guid, String error) {
				final Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("guid", guid);
				livePlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						MyLog.d("Jockey", "jockey send wsError " + kv.toString());
						mViewWeb.getJockeyHandler().send("wsError", mViewWeb, kv);
					}
				});
			}
		};
			
        wsClient.setWebSocketListener(wsListener);
        
	}

    /**
     * True only when the system accelerometer-rotation setting reads 1. A null context or
     * resolver, or a missing setting (default 0), gives false.
     */
    public static boolean isScreenAutoRotate(Context context) {
        boolean canRotate = false;
        if (context != null && context.getContentResolver() != null) {
            canRotate = android.provider.Settings.System.getInt(context.getContentResolver(),  android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        }

        return canRotate;
    }
    
    /**
     * Passes the layout change to the video view 100 ms later on orientationChangeHandler.
     * Throughout this class, 0 means portrait and 1 means landscape.
     */
    public void onOrientationChanged(final int orientation) {
        if (orientationChangeHandler != null) {
        	orientationChangeHandler.postDelayed(new Runnable() {
        		@Override
        		public void run() {
        			if (livePlayerVideoView != null) {
        				livePlayerVideoView.onOrientationChanged(orientation);
        			}
        		}
        	}, 100);	//100ms delay
        }     
    }
   
    /**
     * The six onAv handlers share one shape: they wrap the stream name in a map and send it on the
     * UI thread. The events are avConnectSucc, avConnectFail, avPlaySucc, avPlayFail, avPlayLag
     * and avPlaySwitch.
     */
    public void onAvConnectSuccessHandler(final String streamName) {
    	Map<Object, Object> jsonObject = new HashMap<Object, Object>();
    	jsonObject.put("streamName", streamName);
	
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MyLog.d("Jockey", "onAvConnectSuccessHandler send avConnectSucc " + String.valueOf(jsonObject));
    			mViewWeb.getJockeyHandler().send("avConnectSucc", mViewWeb, jsonObject);
    		}
    	});
    }
    
    public void onAvConnectFailHandler(final String streamName) { 	
    	Map<Object, Object> jsonObject = new HashMap<Object, Object>();
    	jsonObject.put("streamName", streamName);
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MyLog.d("Jockey", "onAvConnectFailHandler send avConnectFail " + String.valueOf(jsonObject));
    			mViewWeb.getJockeyHandler().send("avConnectFail", mViewWeb, jsonObject);
    		}
    	});
    }

    public void onAvPlaySuccessHandler(final String streamName) {
    	Map<Object, Object> jsonObject = new HashMap<Object, Object>();
    	jsonObject.put("streamName", streamName);
    
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MyLog.d("Jockey", "onAvPlaySuccessHandler send avPlaySucc " + String.valueOf(jsonObject));
    			mViewWeb.getJockeyHandler().send("avPlaySucc", mViewWeb, jsonObject);
    		}
    	});
    }
    
    public void onAvPlayFailHandler(final String streamName) {
    	Map<Object, Object> jsonObject = new HashMap<Object, Object>();
    	jsonObject.put("streamName", streamName);
    
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MyLog.d("Jockey", "onAvPlayFailHandler send avPlayFail " + String.valueOf(jsonObject));
    			mViewWeb.getJockeyHandler().send("avPlayFail", mViewWeb, jsonObject);
    		}
    	});
    }
    
    /**
     * blockCounter is passed through as reported. Stream "s1" with 3 becomes {streamName: s1,
     * blockCounter: 3}.
     */
    public void onAvPlayLagHandler(final String streamName, final int blockCounter) {
    	Map<Object, Object> kv = new HashMap<Object, Object>();
    	kv.put("streamName", streamName);
    	kv.put("blockCounter", blockCounter);
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MyLog.d("Jockey", "onAvPlayLagHandler send avPlayLag " + String.valueOf(kv));
    			mViewWeb.getJockeyHandler().send("avPlayLag", mViewWeb, kv);
    		}
    	});
    }
    
    public void onAvPlaySwitchHandler(final String streamName) {
    	Map<Object, Object> kv = new HashMap<Object, Object>();
    	kv.put("streamName", streamName);
    
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MyLog.d("Jockey", "onAvPlaySwitchHandler send avPlaySwitch " + String.valueOf(kv));
    			mViewWeb.getJockeyHandler().send("avPlaySwitch", mViewWeb, kv);
    		}
    	});
    }
    
    
    /**
     * Posted to the UI thread because the camera-failure callback also calls it.
     */
    private void hideLocalPreivew() {
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (livePlayerLocalPreview != null) {
					livePlayerLocalPreview.setVisibility(View.GONE);
				}
			}
		});
    }
    
    /**
     * Builds the playback objects, reusing any that already exist: a MediaPlayer, the same
     * orientation listener as live mode, and a video view with a MediaPlayerRenderer. The listener
     * translates player events into page events. _newPlayer runs before _setDisplay binds the
     * surface.
     */
    private void setupMediaPlayer() {

    	
    	 if (mediaPlayer == null)
    	 {
    		 mediaPlayer = new MediaPlayer();
    	 }

    	 if (orientationHandler == null)
    	 {
    		 orientationHandler = new OrientationHandler(getActivity(), new OrientationHandler.OrientationListener() {
    			 @Override
    			 public void orientationChanged(int orientation) {
    		
    				 MyLog.d("webview", "orientationChanged orientation = " + orientation);
    				 if (isScreenAutoRotate(getActivity())) {
    					 if (orientation == 0) {						
    						 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    						 onOrientationChanged(0);
    					 } else if (orientation == 90) {
    						 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    						 onOrientationChanged(1);
    					 } else if (orientation == 270) {
    						 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    						 onOrientationChanged(1);
    					 }
    				 }
    			 }
    		 });
    	 }
    	
         if (orientationChangeHandler == null)
     		orientationChangeHandler = new Handler();
    	
			SurfaceView videoView = null;
			boolean createVideoView = false;
    	   // Records whether the view was built in this call. A repeated setupMediaPlayer then
    	   // does not add the same surface to the layout twice.
    	   if (livePlayerVideoView == null)
    	   {
     		 livePlayerVideoView  = new LivePlayerVideoView(getActivity(), MediaPlayerRenderer.CreateRenderer(getActivity(), true), false);
    		 createVideoView = true;
    	   }
    	 
    	   
    	   if (livePlayerVideoView != null) {
    			videoView = livePlayerVideoView.getSurfaceView();
    	   }
    	 
    	   
  			if (createVideoView && videoView != null) {
    			FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.activity_webview_framelayout);
    			frameLayout.addView(videoView, 0, 0);
    		}
    		isBuffering = false;
    	 
    	 /* 播放事件回调 */
    	 mediaPlayer.setMediaPlayerListener(new MediaPlayerListener() {
    		 
    		 @Override
    		 public void onPrepared() {
    		 }

    		 @Override
    		 public void onBufferingStart(boolean isSeek) {
    		 }

    		 @Override
    		 public void onBufferingEnd(boolean isSeek) {
    		 }

    		 @Override
    		 public void onBufferingUpdate(int percent) {
    			
    				// Buffering percentages become two edge events. The first value under 100
    				// sends onWaiting, and the next value of 100 or more sends onPlaying. For 40,
    				// 70, 100 the page gets onWaiting at 40, nothing at 70 and onPlaying at 100.
    				if (percent < 100 && isBuffering == false) {
    					isBuffering = true;
    					getActivity().runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    								MyLog.d("player", "jockey send onWaiting");
    								mViewWeb.getJockeyHandler().send("onWaiting", mViewWeb, null);
    							}
    					});
    					
    				} else if (isBuffering == true && percent >= 100) {
    					isBuffering = false;
    					getActivity().runOnUiThread(new Runnable() {
    						@Override
    						public void run() {
    							MyLog.d("player", "jockey send onPlaying");
    							mViewWeb.getJockeyHandler().send("onPlaying", mViewWeb, null);
    						}
    					});
    				} 
    			
    			
    		 }

    		 @Override
    		 public void onBufferingSize(int size) {
    		 }

    		 // err goes to the page as code in an onError event; line_no is not forwarded.
    		 @Override
    		 public void onErrorReport(int err, int line_no) {
    			 // 播放出错
    			 Map<String, Object> kv = new HashMap<String, Object>();
    			 kv.put("code", err);
    			 getActivity().runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						MyLog.d("player", "jockey send onError " + String.valueOf(kv));
    						mViewWeb.getJockeyHandler().send("onError", mViewWeb, kv);
    					}
    				});
    		 }

    		 @Override
    		 public void onComplete() {
    			 // onEnd is sent 500 ms after completion through a Handler on the calling thread's
    			 // looper. It is skipped if the web view was destroyed in the meantime.
    			 new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MyLog.d("player", "jockey send onEnd");
						if (mViewWeb != null) {
							mViewWeb.getJockeyHandler().send("onEnd", mViewWeb, null);
						}
					}
				}, 500);
    			 
    		 }

    		 // Position and duration are passed to the page unchanged, as time and duration.
    		 @Override
    		 public void onUpdatePlayPosition(int time) {
    			       Map<String, Object> kv = new HashMap<String, Object>();
    			       kv.put("time", time);
    				   getActivity().runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						MyLog.d("player", "jockey send onTimeUpdate" + kv.toString());
    						mViewWeb.getJockeyHandler().send("onTimeUpdate", mViewWeb, kv);
    					}
    				});
    		 }

    		 @Override
    		 public void onUpdateDuration(int duration) {
    			        Map<String, Object> kv = new HashMap<String, Object>();
    					kv.put("duration", duration);
    					getActivity().runOnUiThread(new Runnable() {
    						@Override
    						public void run() {
    							MyLog.d("player", "jockey send onDurationChange" + kv.toString());
    							mViewWeb.getJockeyHandler().send("onDurationChange", mViewWeb, kv);
    						}
    				});
    		 }
    		 @Override
    		 public void onSeekComplete() {
    			 getActivity().runOnUiThread(new Runnable() {
 					@Override
 					public void run() {
 						MyLog.d("player", "jockey send onSeeked");
 						mViewWeb.getJockeyHandler().send("onSeeked", mViewWeb, null);
 					}
 				});
    		 }
    		 @Override
    		 public void onDecodeTypeChange(int type){
    		 }
    		
    		 @Override
    		 public void onVideoSizeChanged(int width, int height){
    		 }

    		 @Override
    		 public void onUpdateSegments(int curIndex, int segmentNum){
    		 }
    		
    		 @Override
    		 public void onUpdateSegmentInfo(int status, String addr){
    		 }
    		
    		 @Override
    		 public void onCatonAnalysis(String caton)
    		 {
    		 }
    		 
    		 @Override
    		 public void onOpenSucess() {
    		 }
    		 
    		 // The player's onWillPlay is reported to the page as onCanPlay.
    		 @Override
    		 public void onWillPlay() {
    				getActivity().runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						MyLog.d("player", "jockey send onCanPlay");
    						mViewWeb.getJockeyHandler().send("onCanPlay", mViewWeb, null);
    					}
    				});
    		 }
    		 
    	 });
    	 
    		// If there is no surface, the player is created without a display.
    		mediaPlayer._newPlayer();

    		if (videoView != null) {
    			mediaPlayer._setDisplay(videoView);
    		}

  
    	 
    }
    
    
	
	/**
	 * Replaces any earlier scroll listener. While swipeRefreshable is true, the new one enables
	 * pull-to-refresh only when the web view's scrollY is 0 and disables it otherwise. A downward
	 * swipe inside a scrolled page therefore scrolls instead of refreshing.
	 */
	@Override
	public void onStart() {
		if (mOnScrollChangedListener != null && refreshView.getViewTreeObserver().isAlive()) {
			refreshView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
		}
		mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

		    public void onScrollChanged() {
		    	  if (swipeRefreshable) {
                      if (mViewWeb.getScrollY() == 0) {
                          refreshView.setEnabled(true);
                      } else {
                          refreshView.setEnabled(false);
                      }
		    	  }
		    }
		};
		refreshView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
		super.onStart();
	}

	/**
	 * Resumes the web view, delivers a pending payComplete and restarts orientation tracking if
	 * the page asked for it. Playback resumes only when onPause paused it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mViewWeb.onResume();
		if (WXPayCallback) {
			WXPayCallback = false;
			Map<Object, Object> kv = new HashMap<Object, Object>();
			kv.put("purchaseId", mViewWeb.getJockeyHandler().getPurchase_id());
			kv.put("timeStamp", mViewWeb.getJockeyHandler().getTimestamp());
			mViewWeb.getJockeyHandler().getJockey().send("payComplete", mViewWeb, kv);
		}
		
		if (liveOrientationChangeNotification && orientationHandler != null) {
			orientationHandler.start();
		}
		
		// The live player resumes after 200 ms. The null check runs when the delay ends, so a
		// player released in between is skipped.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (livePlayer != null) {
					livePlayer.onResume();
				}
			}
		}, 200);
		
		if (isLivePlayback && mediaPlayer != null && pauseBySys) {
			mediaPlayer.play();
			pauseBySys = false;
		}
	}

	/**
	 * Mirrors onResume: pauses the web view, hides the soft keyboard, stops orientation tracking
	 * and pauses both players. pauseBySys records that the system, not the page, paused playback.
	 */
	@Override
	public void onPause() {
		if (mViewWeb != null) {
			mViewWeb.onPause();
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
		
		if (liveOrientationChangeNotification && orientationHandler != null) {
			orientationHandler.stop();
		}
		
		if (livePlayer != null) {
			livePlayer.onPause();
		}
		

		if (isLivePlayback && mediaPlayer != null && !mediaPlayer.isPaused()) {

			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
			pauseBySys = true;
		}
		
		super.onPause();
	}


	/**
	 * Writes back the offline video bytes and releases whichever player the mode built. It then
	 * detaches and destroys the web view and unregisters from EventBus.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(isOfflinePlayer){
			encode(currentOfflineVideo);
		}
		if (isLiveLesson) {
			cleanupLivePlayer();
		}
		if (isLivePlayback) {
			cleanupMediaPlayer();
		}
		ViewGroup viewGroup = (ViewGroup) mViewWeb.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(mViewWeb);
		}

		if (mViewWeb != null) {
			mViewWeb.onDestroy();
			mViewWeb = null;
		}

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs only when the video has a non-empty confusion array. It compares the array with the
	 * bytes FileUtil.readFile returns for savePath/sectionId. If they differ,
	 * FileUtil.coverContent writes the array at offset 0 of that file.
	 */
	private void encode(OfflineVideo offlineVideo){
		if(offlineVideo!=null){
			byte[] tempByte =  offlineVideo.confusion;
			if(tempByte!=null&&tempByte.length > 0){
				byte[] bytes =FileUtil.readFile(offlineVideo.savePath+"/"+offlineVideo.sectionId);
				if(!Arrays.equals(tempByte, bytes)){
					FileUtil.coverContent(offlineVideo.savePath+"/"+offlineVideo.sectionId,tempByte, 0);
				}
			}
		}
	}
	
	
	/**
	 * Releases the live player and the socket client and drops queued posts, so no bridge event
	 * follows release. Clearing the flags keeps the later onDestroy from releasing again and stops
	 * lifecycle orientation handling.
	 */
	private void cleanupLivePlayer() {
		MyLog.d("jockey", "cleanupLivePlayer");
		if (orientationHandler != null) {
			orientationHandler.stop();
		}
        if (livePlayer != null) {
        	livePlayer.release();
        	livePlayer = null;
        }
      
        if (wsClient != null) {
        	wsClient.release();
    		wsClient = null;
        }
        if (livePlayerHandler != null) {
        	livePlayerHandler.removeCallbacksAndMessages(null);
        }
	    isLiveLesson = false;
	    liveOrientationChangeNotification = false;

	}
	
	    /**
	     * Destroys the media player and clears isLivePlayback, so later lifecycle calls and
	     * initPlayerHandler skip playback.
	     */
	    private void cleanupMediaPlayer() {

	    		if (mediaPlayer != null) {
	    			mediaPlayer.onDestroy();
	    			mediaPlayer = null;
	    		}
	 
	    	isLivePlayback = false;
	
	    }
	    
	/**
	 * encode writes back this video's bytes on destroy or uninitPlayerHandler when in offline
	 * mode.
	 */
	public void setCurrentOfflineVideo(OfflineVideo offlineVideo) {
		this.currentOfflineVideo = offlineVideo;
	}
	/**
	 * Stores the full share model used by clickShare and toShareHandler. A non-null share_reward
	 * shows the reward icon and starts its animation with count 2; otherwise the icon is hidden.
	 */
	public void showShare(ShareInfoModel share) {
		this.shareInfoModel = share;
		if (shareInfoModel.share_reward != null) {
			imgReward.setVisibility(View.VISIBLE);
			setRewardContainerAnimation(2);
		} else {
			imgReward.setVisibility(View.GONE);
		}
	}

	/**
	 * Plays the start animation, then the stop animation when it ends. When the stop animation
	 * ends, countRewardAnim goes up and the cycle restarts while it is at most count. The counter
	 * is a field, so the first call with count 2 runs three cycles (counts 1 and 2 restart, 3
	 * stops). Later calls run one cycle.
	 */
	private void setRewardContainerAnimation(int count) {
		final Animation translateAnimationStart = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_reward_view_down);
		final Animation translateAnimationStop = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_reward_view_up);
		imgReward.setAnimation(translateAnimationStart);
		translateAnimationStart.start();
		translateAnimationStart.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				imgReward.setAnimation(translateAnimationStop);
				translateAnimationStop.start();
				translateAnimationStop.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						countRewardAnim++;
						if (countRewardAnim <= count) {
							imgReward.setAnimation(translateAnimationStart);
							translateAnimationStart.start();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Only stores the fallback share fields; nothing happens until a share is triggered.
	 */
	public void showShare(String title, String text, String url, String imgUrl,
                          String courseNumber, int courseType) {
		this.title = title;
		this.text = text;
		this.webUrl = url;
		this.imgUrl = imgUrl;
		this.courseNumber = courseNumber;
		this.courseType = courseType;
	}



	/**
	 * Prefers the full share model. Its share_weibo image address has "https" replaced by "http".
	 * A model with share_course goes to ShareUtil, others to IntentManager. Without a model, the
	 * fallback fields are used if title, text and webUrl are set, with ShareUtil when courseNumber
	 * exists.
	 */
	public void clickShare() {
		if (shareInfoModel != null) {
			shareInfoModel.share_weibo.setImg(shareInfoModel.share_weibo.img.replace("https", "http"));
			Intent intent = null;
			if (shareInfoModel.share_course != null) {
				intent = ShareUtil.getShareIntent(getActivity(), MyGson.gson.toJson(shareInfoModel));
			} else {
				intent = IntentManager.getShareIntent(getActivity(), MyGson.gson.toJson(shareInfoModel));
			}
			startActivity(intent);
		} else if (title != null && text != null && webUrl != null) {
			Intent intent = null;
			if (courseNumber != null) {
				intent = ShareUtil.getShareIntent(getActivity(), title, text, webUrl, imgUrl, courseNumber, courseType);
			} else {
				intent = IntentManager.getShareIntent(getActivity(), title, text, webUrl, imgUrl);
			}
			startActivity(intent);
		}
	}

	/**
	 * Requests the other orientation only when the current configuration differs, so "portrait"
	 * while already in portrait does nothing. Any other string is only printed for debugging.
	 */
	protected void setScreenOrientation(String orientation) {
		if (orientation.equals("portrait")) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (orientation.equals("landscape")) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			MyDebug.print(String.valueOf(orientation));
		}
	}

	/**
	 * Runs on the UI thread so any thread can call it. The button image and is_favourite change
	 * together, so the next click picks the matching add or delete action.
	 */
	protected void showBtnFavourite(final boolean isFavourite) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnFavourite.setVisibility(View.VISIBLE);
				is_favourite = isFavourite;
				if (isFavourite) {
					btnFavourite.setBackgroundResource(R.drawable.ic_detail_collect_orange_n);
				} else {
					btnFavourite.setBackgroundResource(R.drawable.ic_detail_collect_n);
				}
			}
		});
	}

	/**
	 * Collects page parameters for the favourite API as strings. url goes in first, then each key
	 * and value via toString, so the number 12 is stored as "12". A ClassCastException discards
	 * the whole map and leaves jockeyData null.
	 */
	public void saveJockeyData(Map<Object, Object> params) {
		if (jockeyData == null) {
			jockeyData = new HashMap<String, String>();
		}
		try {
			jockeyData.put("url", url);
			for (Object key : params.keySet()) {
				jockeyData.put(key.toString(), params.get(key).toString());
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
			jockeyData.clear();
			jockeyData = null;
		}
	}

	/**
	 * Shows the add button and makes its click send the user to the given url through
	 * BJActionUtil. This url parameter hides the field of the same name.
	 */
	protected void setTitleAdd(final String url) {
		llBtnContainer.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BJActionUtil.sendToTarget(getActivity(), url);
			}
		});
	}

	/**
	 * Opens a socket under the page-chosen guid and at once acknowledges with wsConnectComplete.
	 * The acknowledgement only confirms the connect call; the open itself arrives later as wsOpen.
	 */
	public void wsConnectHandler(String guid, String url) {
		if (wsClient != null) {
			wsClient.connect(guid, url);
		    final Map<String, Object> kv = new HashMap<String, Object>();
		    kv.put("guid", guid);
		    
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLog.d("Jockey", "wsConnectHandler jockey send wsConnectComplete" + kv.toString());
					mViewWeb.getJockeyHandler().send("wsConnectComplete", mViewWeb, kv);
				}
			});
		}
	}

    public void wsSendHandler(String guid, String msg) {
    	if (wsClient != null) {
    		wsClient.send(guid, msg);
    	}
    }
    
    public void wsCloseHandler(String guid) {
    	if (wsClient != null) {
    		wsClient.close(guid);
    	}
    }
    
    /**
     * Replies with wsStateComplete carrying the guid and the client's integer ready state. Without
     * a client, nothing is sent.
     */
    public void wsStateHandler(String guid) {
    	if (wsClient != null) {
    		int wsState = wsClient.getReadyState(guid);	
    		final Map<String, Object> kv = new HashMap<String, Object>();
    		kv.put("guid", guid);
    	    kv.put("state", wsState);
    		getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLog.d("Jockey", "wsStateHandler jockey send wsStateComplete " + kv.toString());
					mViewWeb.getJockeyHandler().send("wsStateComplete", mViewWeb, kv);
				}
			});
    	}
    }
 
    
    public void playAVHandler(final Map<Object, Object> jsonObject) {

    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			if (livePlayer != null) {	
    				String streamName = getJStringValue(jsonObject, "streamName");
    				String playIp = getJStringValue(jsonObject, "playIp");
    				int playPort = getJIntValue(jsonObject,"playPort");
    				int audioOnly = getJIntValue(jsonObject, "audioOnly");
    				String playUrl = getJStringValue(jsonObject, "url");
    				int linkType = getJIntValue(jsonObject, "linkType");
    				int identifier = getJIntValue(jsonObject, "identifier");
    				String localAddress = getJStringValue(jsonObject, "publishIp");
    				int localPort = getJIntValue(jsonObject, "publishPort");
    				
    				if (playUrl.isEmpty() && linkType == 0) {
    					playUrl = "rtmp://" + playIp + ":" + playPort + "/mgclient/" + streamName;
    				}
    				
    				if (linkType == 1) {
    					playUrl = "rtp://" + playIp + ":" + playPort ;
    				}

    				int id = 0;
					if (streamMap == null) {
						streamMap = new HashMap<Integer, String>();
					}
					id = livePlayer.playAV(playUrl, audioOnly == 1 ? true : false, identifier, localAddress, localPort);
					if (id > 0) {
					    streamMap.put(id, streamName);
					}
    			}
    		}
    	});
    }
    
    /**
     * Looks up the stream id by name and closes that stream. An unknown name gives 0 and is
     * ignored. The map entry is removed only while the live player exists.
     */
    public void playAVCloseHandler(final Map<Object, Object> jsonObject) {
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			String streamName = getJStringValue(jsonObject, "streamName");
    			int streamId = findStreamId(streamName);
    			
    			MyLog.d("rtcplayer", "playAVCloseHandler, findStreamId = " + streamId);
    			if (streamId > 0) {
    				if (livePlayer != null) {
    					livePlayer.playAVClose(streamId);
    					streamMap.remove(streamId);
    				}
    			}
    		}
    	});
    }
    
    
    /**
     * A non-zero identifier equal to the published id shows the local preview. Anything else,
     * including a missing identifier (read as 0), shows the remote video view.
     */
    public void showVideoHandler(final Map<Object, Object> jsonObject) {
    	int id = getJIntValue(jsonObject, "identifier");
    	if (id != 0 && id == livePlayerLocalUserId) {
    		showLocalPreview();
    	} else {
    		showVideoView();
    	}
    }
    
    /**
     * There is no non-zero guard here. Before publishing, the local id is -1, so every call hides
     * the remote view. After publishing without an identifier (local id 0), a call without
     * identifier hides the local preview.
     */
    public void hideVideoHandler(final Map<Object, Object> jsonObject) {
    	int id = getJIntValue(jsonObject, "identifier");
    	if (id == livePlayerLocalUserId) {
    		hideLocalPreivew();
    	} else {
    		hideVideoView();
    	}
    }
    
    /**
     * Shows the preview. If video is already attached, it is detached and re-attached; otherwise
     * only visibility changes.
     */
    private void showLocalPreview() {
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (livePlayerLocalPreview != null) {
					livePlayerLocalPreview.setVisibility(View.VISIBLE);
					if (livePlayer != null) {
						if (livePlayer.isVideoAttached()) {
							livePlayer.detachVideo();
							livePlayer.attachVideo();
						}
					}
				}
			}
    	});
    }
    
    private void showVideoView() {
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (livePlayerVideoView != null) {
					livePlayerVideoView.showVideoView();
				}
			}
    	});
    }
    
    private void hideVideoView() {
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (livePlayerVideoView != null) {
					livePlayerVideoView.hideVideoView();
				}
			}
    	});
    }
    
    /**
     * Returns the first id whose name equals streamName. It returns 0 when the map is absent or
     * has no match. Callers treat 0 as no stream, because playAVHandler only records positive ids.
     */
    private int findStreamId(final String streamName) {
    	int result = 0;
    	if (streamMap == null) {
    		return result;
    	}
    	for(Map.Entry<Integer, String> item : streamMap.entrySet())
    	{
    		if (item.getValue() != null && item.getValue().equals(streamName)) {
    			result = item.getKey();
    			break;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * A missing key or a null map gives "". A present value that is not a String fails the cast
     * with ClassCastException.
     */
    private String getJStringValue(final Map<Object, Object> kv, String key) {
    	return kv != null && kv.get(key) != null ? (String)kv.get(key) : "";
    }
    
    /**
     * Converts through toString, so the number 1.5 and the text "1.5" both give 1.5. A missing key
     * gives 0.
     */
    private double getJDoubleValue(final Map<Object, Object> kv, String key) {
    	return kv != null && kv.get(key) != null ? Double.valueOf(kv.get(key).toString()) : 0;
    }
    
    /**
     * Parses as a double, then truncates toward zero: 2, 2.0 and "2.9" all give 2, and -1.5 gives
     * -1. A missing key gives 0, and non-numeric text throws NumberFormatException.
     */
    private int getJIntValue(final Map<Object, Object> kv, String key) {
    	return kv != null && kv.get(key) != null ? Double.valueOf(kv.get(key).toString()).intValue() : 0;
    }
    
    public void publishAVHandler(final Map<Object, Object> jsonObject) {
    	if (livePlayer != null) {
    		String streamName = getJStringValue(jsonObject, "streamName");
    		String localAddress = getJStringValue(jsonObject, "publishIp");
    		int localPort = getJIntValue(jsonObject, "publishPort");
    		livePlayerLocalUserId = getJIntValue(jsonObject, "identifier");
    		int linkType = getJIntValue(jsonObject, "linkType");
		
    		String publishUrl = "";
    		if (linkType == 0) {
    			publishUrl = "rtmp://" + localAddress + ":" + localPort + "/mgclient/" + streamName;
    		} else if (linkType == 1) {
    			publishUrl = "rtp://" + localAddress + ":" + localPort;
    		}
    		livePlayer.publishAV(publishUrl, livePlayerLocalUserId, streamName);
    	}
    }
    
    public void publishAVCloseHandler(final Map<Object, Object> jsonObject) {
    	if (livePlayer != null) {
    		livePlayer.publishAVClose();
    	}
    }
 
    public void attachAudioHandler() {
    	if (livePlayer != null) {
    		livePlayer.attachAudio();
    	}
    }
    
    public void detachAudioHandler() {
    	if (livePlayer != null) {
    		livePlayer.detachAudio();
    	}
    }
    
    /**
     * Sets the preview's video size to 240x320 and copies the view size it reports into the layout
     * params, with a left margin equal to that width. It then lays out and shows the preview.
     * Attached video is detached first, so attachVideo at the end starts from a detached state.
     * Without a preview, video is still attached.
     */
    public void attachVideoHandler() {
    	if (livePlayerLocalPreview != null) {
    		livePlayerLocalPreview.setVideoSize(240, 320);	//set 240x320
    		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)livePlayerLocalPreview.getLayoutParams();
			lp.leftMargin = livePlayerLocalPreview.getViewWidth();
			lp.width = livePlayerLocalPreview.getViewWidth();
		    lp.height = livePlayerLocalPreview.getViewHeight();
			MyLog.d("rtcplayer", "lp : [" + lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height + "]");
			livePlayerLocalPreview.setLayoutParams(lp);
			livePlayerLocalPreview.layoutPreview();
	
			livePlayerLocalPreview.setVisibility(View.VISIBLE);
			if (livePlayer != null) {
				if (livePlayer.isVideoAttached()) {
					livePlayer.detachVideo();
				}
			}
    	}
    	
    	if (livePlayer != null) {
    		livePlayer.attachVideo();
    	}
    }
    
    /**
     * Hides the preview before detaching, the reverse of the order in attachVideoHandler.
     */
    public void detachVideoHandler() {
    	if (livePlayerLocalPreview != null) {
    		livePlayerLocalPreview.setVisibility(View.GONE);
    	}
    	if (livePlayer != null) {
    		livePlayer.detachVideo();
    	}
    }
    
    
    /**
     * Converts the page's width and height from dp to pixels. The landscape area is the window
     * with width and height swapped, minus a 30 dp strip at the bottom in playback. A room with
     * single not 1 widens the portrait area to at least the window width. A 1080x1920 px window
     * gives a 1920x1080 landscape area, shortened by the 30 dp strip in playback.
     */
    public void initPlayerHandler(final Map<Object,Object> jsonObject) {
		
		int watchDiv_width = getJIntValue(jsonObject, "width");
		int watchDiv_height = getJIntValue(jsonObject, "height");
		double watchDiv_ratio = getJDoubleValue(jsonObject,"ratio");
		int watchDiv_single = getJIntValue(jsonObject, "single");
		int userId = getJIntValue(jsonObject, "userId");
		String url = getJStringValue(jsonObject, "url");
	
		// A user id of 0 or less, including a missing one, leaves the live player's local id
		// unchanged.
		if (userId > 0 && livePlayer != null) {
			livePlayer.setLocalUserId(userId);
		}
	    
	   int width = DipToPx.dip2px(getActivity(), watchDiv_width);
	   int height = DipToPx.dip2px(getActivity(), watchDiv_height);
		
	   int bottomHeight = DipToPx.dip2px(getActivity(), 30.0F);
		
	    boolean isSingle = watchDiv_single == 1 ? true : false; 

		Point winSize = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(winSize);
		MyLog.d("rtcplayer", "initPlayerHandler windowSize : " + winSize.x + "x" + winSize.y);
		Rect landArea = new Rect(0, 0, winSize.y, winSize.x);
	    if (isLivePlayback) {
	    	landArea.bottom -= bottomHeight;
	    }
		if (!isSingle) {
			width = Math.max(winSize.x, width);
		}
	
		Rect portraitArea = new Rect(0, 0, width, height);
		MyLog.d("rtcplayer", "initPlayerHandler portraitActiveRegion : " + portraitArea.width() + "," + portraitArea.height() + ", landscapeActiveRegion : " + landArea.width() + "," + landArea.height());
		if (livePlayerVideoView != null) {
			livePlayerVideoView.setSingleClassRoom(isSingle);
			livePlayerVideoView.initVideoRegion(portraitArea, landArea, watchDiv_ratio);	
		}

		//set local view size
		if (livePlayerLocalPreview != null && isSingle) {
			livePlayerLocalPreview.setViewSize(width, height);
		}
		
		// Playback starts only when the page passes a non-empty url and setDataSource returns
		// true; otherwise play() is not called.
		if (isLivePlayback && mediaPlayer != null) {
			if (!url.isEmpty()) {
				boolean ret = mediaPlayer.setDataSource(url, 0);
    			if (ret) {
    				mediaPlayer.play();
    			}
	    	}
		}
    }
    
    public void goBackHandler() {
    	finishForResult();
	}
 
    /**
     * Live, playback and pages without web history finish the activity. RESULT_OK is reported
     * first when is_ok is set and lastActivity is non-zero. Any other page steps back in the web
     * history.
     */
    private void finishForResult() {
    	if (isLivePlayback || isLiveLesson || !mViewWeb.canGoBack()) {
			if (is_ok && lastActivity != 0) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				getActivity().finish();
			}
		} else {
			mViewWeb.goBack();
		}
    }
    
	/**
	 * With the search extra checked at the top, back opens a tips activity for request 1000
	 * instead of leaving. Otherwise landscape returns to portrait and informs the video view if
	 * orientation events are on. In portrait, a live lesson needs two presses within 2000 ms to
	 * release its player and leave; other pages go back at once.
	 */
	public void onBackPressed() {

		if (getActivity().getIntent().getBooleanExtra("BAIDU_SEARCH", false)) {//百度搜索能按返回
			Intent intent = new Intent(getActivity(), BaiduTipsActivity.class);
			startActivityForResult(intent, 1000);
		} else {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setScreenOrientation("portrait");
				if (liveOrientationChangeNotification) {
					onOrientationChanged(0);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				
				if (isLiveLesson) {
					MyLog.d(this.getClass().getName(), "onBackPressed leave live lesson");
					// A first press, or one more than 2000 ms after the last, only shows a toast
					// and records the time. A second press within 2000 ms, for example at 1500 ms,
					// releases the player and leaves.
					if (System.currentTimeMillis() - exitTime > 2000) {
						showToast("再按一次退出直播教室");
						exitTime = System.currentTimeMillis();
					} else {
				       if (isLiveLesson) {
				    	   cleanupLivePlayer();
				       }
				       
				       if (isLivePlayback) {
				    	   if (mediaPlayer != null) {
				    		   mediaPlayer.close();
				    	   }
				       }
				       
					   goBackHandler();
					}
				} else {
					goBackHandler();
				}
			}
		}
	}

	//jockey 分享到微信等
	public void toShareHandler() {
		// Share triggered by the page. Unlike clickShare, it always uses IntentManager and leaves
		// the share_weibo image address unchanged.
		if (shareInfoModel != null) {
			Intent intent = IntentManager.getShareIntent(getActivity(), MyGson.gson.toJson(shareInfoModel));
			startActivity(intent);
		} else if (title != null && text != null && webUrl != null) {
			Intent intent = IntentManager.getShareIntent(getActivity(), title, text, webUrl, imgUrl);
			startActivity(intent);
		}
	}
	
	/**
	 * enable 1 turns orientation tracking on, and any other value turns it off. The same flag also
	 * gates onResume, onPause, onBackPressed and onConfigurationChanged.
	 */
	public void orientationChangeNotificationHandler(final Map<Object, Object> kv) {
		liveOrientationChangeNotification = getJIntValue(kv, "enable") == 1 ? true : false;
		if (liveOrientationChangeNotification) {
			if (orientationHandler != null) {
				orientationHandler.start();
			}
		} else {
			if (orientationHandler != null) {
				orientationHandler.stop();
			}
		}
	}

	
	/**
	 * orientation 0 forces portrait, and any other value forces landscape. Each is followed by
	 * onOrientationChanged with 0 or 1.
	 */
	public void setOrientationHandler(final Map<Object, Object> kv) {
		int orientation = getJIntValue(kv, "orientation");
		if (orientation == 0) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			onOrientationChanged(0);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			onOrientationChanged(1);
		}
	}
	
	/**
	 * For each entry of the streamInfo list, finds the stream by name and asks the live player for
	 * its info. It returns a map with the caller's watchId, the stream name and every play-info
	 * field. Unknown streams and null info are left out, so the reply can be shorter than the
	 * request. The reply is sent as getStreamInfoComplete on the UI thread.
	 */
	public void getStreamInfoHandler(final Map<Object, Object> kv) {
		
		if (livePlayer == null) {
			MyLog.e("getStreamInfo", "livePlayer is null???");
			return;
		}
		final ArrayList<Object> returnArray = new ArrayList<Object>();
		
		ArrayList<Object> jsonArray = (ArrayList<Object>)kv.get("streamInfo");
		for (Object item : jsonArray) {
			Map<Object, Object> kv1 = (Map<Object, Object>)item;
			String streamName = kv1.get("streamName").toString();
			int streamId = findStreamId(streamName);
			if (streamId > 0 && livePlayer != null) {
				LivePlayerInfo lpInfo = livePlayer.getStreamInfo(streamId);
				if (lpInfo != null) {
					Map<Object, Object> jo = lpInfo.getPlayInfoObject();
				    if (jo != null) {
				    	Map<Object, Object> rj = new HashMap<Object, Object>();
				    	rj.put("watchId", kv1.get("watchId"));
		    	        rj.put("streamName", streamName);
			    	
		    			for (Object rjo: jo.keySet()) {
			    			  rj.put(rjo, jo.get(rjo));
			    		}
		    			returnArray.add(rj);
				    }
					
				}
			}
		}
	
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mViewWeb.getJockeyHandler().send("getStreamInfoComplete", mViewWeb, returnArray);
			}
		});

	}
	
	
	/**
	 * buffer is in seconds and becomes milliseconds, so 1.5 gives 1500. The value must be a
	 * Double; a missing key means 0.
	 */
	public void setAVBufferTimeHandler(Map<Object, Object> jsonObject) {
		double buffer = jsonObject.get("buffer") != null ? (Double)jsonObject.get("buffer") : 0;
		if (livePlayer != null) {
			livePlayer.playSetBufferingTime((long)(1000 * buffer));
		}
	}
	
	
	/**
	 * Reads the four switch settings in the fixed order the player call expects. Missing keys
	 * become 0.
	 */
	public void setSwitchConfigHandler(Map<Object, Object> jsonObject) {
		int livePlayerParams[] = new int[4];
		livePlayerParams[0] = getJIntValue(jsonObject, "firstSwitchLimit");
		livePlayerParams[1] = getJIntValue(jsonObject, "firstSwitchOffset");
		livePlayerParams[2] = getJIntValue(jsonObject, "playSwitchLimit");
		livePlayerParams[3] = getJIntValue(jsonObject, "playSwitchOffset");
		
		if (livePlayer != null) {
			livePlayer.playSetSwitchParams(livePlayerParams[0], livePlayerParams[1], livePlayerParams[2], livePlayerParams[3]);
		}
	}
	
	/**
	 * onPlaying is sent only when play() returns true.
	 */
	public void playHandler(Map<Object, Object> jsonObject) {
		if (mediaPlayer != null) {
			if(mediaPlayer.play()){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyLog.d("Jockey", "jockey send onPlaying ");
						mViewWeb.getJockeyHandler().send("onPlaying", mViewWeb, null);
					}
				});
			}
		}
	}
	
	/**
	 * Opens a voice-record dialog given the seconds value. When it reports an upload, the id and
	 * url go to the page through uploadAudioCallBack.
	 */
	public void uploadAudio(int seconds) {
		VoiceRecordDialog dialog = new VoiceRecordDialog(getActivity(), new VoiceRecordDialog.OnRecordUploadListener() {
			@Override
                 public void onUpload(String id, String url) {
					uploadAudioCallBack(id, url);
                 }
                 }, seconds);
                dialog.show();
	}
	
	/**
	 * Sends directly, without switching to the UI thread, so callers must already be on the main
	 * thread.
	 */
	public void uploadAudioCallBack(String id, String url) {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("id", id);
		kv.put("url", url);
		mViewWeb.getJockeyHandler().send("uploadAudio_callback", mViewWeb, kv);
	}

	public void pauseHandler(Map<Object, Object> jsonObject) {
		if (mediaPlayer != null) {
			mediaPlayer.pause();	
		}
	}
	
	/**
	 * The page's time is in seconds and is multiplied by 1000 for the player, so 90 becomes 90000.
	 */
	public void seekHandler(Map<Object, Object> jsonObject) {
		if (mediaPlayer != null) {
			int seconds = getJIntValue(jsonObject, "time");
			mediaPlayer.seekTo(seconds * 1000);			
		}
	}
	
	/**
	 * Reloads at the given position, converting seconds to milliseconds the same way as
	 * seekHandler.
	 */
	public void reloadHandler(Map<Object, Object> jsonObject) {
		if (mediaPlayer != null) {
			int seconds = getJIntValue(jsonObject, "time");
			mediaPlayer.reload(seconds * 1000);
		}
	}
	
	/**
	 * Closes playback, writes back the offline bytes in offline mode and hides the video view. The
	 * no-argument overload below does the same.
	 */
	public void uninitPlayerHandler(Map<Object, Object> jsonObject) {
		if (mediaPlayer != null) {
			mediaPlayer.close();
		}
		if(isOfflinePlayer){
			encode(currentOfflineVideo);
		}
		hideVideoView();
	}
	
	public void uninitPlayerHandler() {
		if (mediaPlayer != null) {
			mediaPlayer.close();
		}
		if(isOfflinePlayer){
			encode(currentOfflineVideo);
		}
		hideVideoView();
	}
	
	public void speedUpMediaPlayer(float speed) {
		if (mediaPlayer != null) {
			mediaPlayer.speedUp(speed);
		}
	}
		
	public String getPageTitle() {
		return this.pageTitle;
	}

	/**
	 * The new title is posted to the UI thread. pageTitle is not changed, so getPageTitle still
	 * returns the start title.
	 */
	protected void setPageTitle(final String title) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				txtTitle.setText(title);
			}
		});
	}

	/**
	 * Back follows finishForResult's finish-or-go-back rule. Buy-again prefers the extra URL, then
	 * Constants.BASE_WEB_URL plus a non-blank teacherId, and otherwise does nothing. Search opens
	 * the suggestion screen with a statistic extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.activity_webview_btn_Back:
				finishForResult();
				break;
			case R.id.activity_webview_txt_buyAagin: 
				if (buyAgainTeaUrl != null && !buyAgainTeaUrl.isEmpty()) {
					BJActionUtil.sendToTarget(getActivity(), buyAgainTeaUrl);
				} else {
					if (teacherId != null && !teacherId.trim().isEmpty()) {
						BJActionUtil.sendToTarget(getActivity(), Constants.BASE_WEB_URL + teacherId);
					}

				}
				break;
			case R.id.activity_webview_btn_search:
				Intent search = new Intent();
				search.setClass(getActivity(), NewSearchHistorySuggestionActivity.class);
				search.putExtra("STATISTIC", "&source=asearch");
				startActivity(search);
				break;
			case R.id.activity_webview_btn_share: // 分享
				clickShare();
				break;

			// Favourite requires login; when logged out, the login screen opens instead. Adding
			// sends jockeyData as collected. Deleting needs its type and number entries; otherwise
			// the click does nothing.
			case R.id.activity_webview_btn_fav:
				boolean islogin = UserHolderUtil.getUserHolder(getActivity()).checkLogin();
				if (!islogin) {
					Intent intent = new Intent(getActivity(), NewLoginActivity.class);
					startActivityForResult(intent, Integer.MAX_VALUE);
				} else {
					if (!is_favourite) {
						if (pb == null)
							pb = new ProcessDialogUtil1();
						pb.showProcessDialog(getActivity());
                        StudentAppApi.addFavourite(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), jockeyData, new ApiListener() {
                            @Override
                            public void onSuccess(Object result, String url) {
                                pb.dismissProcessDialog();
                                showToast("收藏成功");
                                showBtnFavourite(true);
                            }


                            @Override
                            public void onFailed(int errno, String info) {
                                showToast(info);
                                pb.dismissProcessDialog();
                            }
                        });

					} else {
						if (jockeyData.containsKey("type") && jockeyData.containsKey("number")) {
							if (pb == null)
								pb = new ProcessDialogUtil1();
							pb.showProcessDialog(getActivity());
                            StudentAppApi.delFavourite(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), jockeyData.get("type"), jockeyData.get("number"), new ApiListener() {
                                @Override
                                public void onSuccess(Object result, String url) {
                                    showToast("取消收藏成功");
                                    showBtnFavourite(false);
                                    pb.dismissProcessDialog();
                                }


                                @Override
                                public void onFailed(int errno, String info) {
                                    showToast(info);

                                    pb.dismissProcessDialog();
                                }
                            });

						}
					}

				}
				break;
		}
	}

	/**
	 * Dispatches results from screens launched by this fragment or the page, by request code. Most
	 * codes reload the page on RESULT_OK, and the default branch does the same for codes not
	 * listed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		   // Request 110 carries an image path. The image is downscaled, saved as a JPEG and
		   // uploaded as the avatar. On success, the returned id and url go to the page as
		   // uploadImageComplete. An image that cannot be decoded ends the branch silently.
		   case 110:
			if(resultCode == Activity.RESULT_OK){
				//上传照片
				  String img_path = data.getStringExtra("img_path");
				  Bitmap bitmap = getLoacalBitmap(img_path);
				  if (bitmap == null) {
					  break;
				  }
				  final File tmpAvatar = saveBitmap(bitmap);
				  if (processDialog == null) {
					  processDialog = new ProcessDialogUtil1();
				  }
				  processDialog.showProcessDialog(getActivity());
	                
				  AuthApi.updateAvatar(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), tmpAvatar, new ApiListener() {

	                    @Override
	                    public void onSuccess(Object result, String url) {
	                    	 ResultModel ret = (ResultModel) result;
	                    	 if (processDialog != null) {
	                    		 processDialog.dismissProcessDialog();
	                    	 }
	                        Map<String,String> kv = new HashMap<String,String>();
	                        kv.put("id", ret.result.id);
	                        kv.put("url", ret.result.url);
	                        mViewWeb.getJockeyHandler().send("uploadImageComplete", mViewWeb, kv);
	                    }

	                    @Override
	                    public void onFailed(int errno, String info) {
	                        showToast(info);
	                        if (processDialog != null) {
	                    		 processDialog.dismissProcessDialog();
	                    	 }
	                    }
	                });
			}
		
		break;
		
		// Reloads whatever the result. On RESULT_OK it also shows a dialog with a fixed message,
		// which its button dismisses.
		case 10101:
			mViewWeb.reload();

			if (resultCode == Activity.RESULT_OK) {
				final OrderCancleResultDialog dialogs = new OrderCancleResultDialog(getActivity(), R.style.MyTheme_Dialog);
				dialogs.show();
				dialogs.setMessage("退款将退回至原支付渠道。退至明课钱包余额，实时到账。退至其它支付渠道预计3-10个工作日到账。");

				dialogs.setonClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogs.dismiss();

					}
				});
			
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				mViewWeb.reload();
			}
			break;
		// Besides reloading, takes LAST_ACTIVITY from the result and sets is_ok, so
		// finishForResult reports RESULT_OK later. data must be non-null here.
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				lastActivity = data.getIntExtra("LAST_ACTIVITY", 0);
				mViewWeb.reload();
				is_ok = true;
				getActivity().setResult(Activity.RESULT_OK);
			}
			break;
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				mViewWeb.reload();
			}
			break;
		case JockeyEventCommonHandler.MODIFY_PAY_PASSWORD:
			if (resultCode == Activity.RESULT_OK) {
				mViewWeb.getJockeyHandler().send("setRefresh", mViewWeb);
			}
			break;
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				mViewWeb.reload();
			}
			break;
		//登录信息同步
		case INTENT_LOGIN_NO_REFRESH:
			// Sends the current auth token and the user as Gson JSON in setUserInfo, without
			// reloading the page.
			if (resultCode == Activity.RESULT_OK) {

				final Map<String, String> jckey = new HashMap<String, String>();
				final UserModel userModel = UserHolderUtil.getUserHolder(getActivity()).getUser();
				Gson gson = new Gson();
				jckey.put("auth_token", UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
				jckey.put("user_info", gson.toJson(userModel));
				//同步登录信息至网页端
				mViewWeb.getJockeyHandler().send("setUserInfo", mViewWeb,jckey);
			}
			break;
		case INTENT_LOGIN_LIVEVIDEO_REFRESH:
			if (resultCode == Activity.RESULT_OK) {
				if (getActivity() instanceof MainActivity) {
					final Map<String, String> jckey = new HashMap<String, String>();
					final UserModel userModel = UserHolderUtil.getUserHolder(getActivity()).getUser();
					Gson gson = new Gson();
					jckey.put("auth_token", UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
					jckey.put("user_info", gson.toJson(userModel));
					mViewWeb.getJockeyHandler().send("setUserInfo", mViewWeb,jckey);
				} else {
					BJActionUtil.sendToTarget(getActivity(), url);
					getActivity().finish();
				}
			}
			break;
		case 1021:
			if (resultCode == Activity.RESULT_OK) {
				mViewWeb.reload();
			}
			break;
		// Result of the tips screen opened by onBackPressed. Both OK and cancel either rotate back
		// to portrait or, in portrait, finish or go back. Only RESULT_OK also sets this activity's
		// result to OK.
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setScreenOrientation("portrait");
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					finishForResult();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setScreenOrientation("portrait");
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					finishForResult();
				}
			}
			break;
		// Passes only successful results with data on to the web view.
		case JockeyEventCommonHandler.H5_NEW_WINDOW_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK && data != null) {// 返回订单
				mViewWeb.onPageResult(requestCode, resultCode, data);
			}
			break;
		// Forwards the chosen address text and both coordinates as strings in setAddress.
		case AddressSelectActivity.REQUEST_ADDRESS_SELECT:
			if (resultCode == Activity.RESULT_OK && data != null) {// 地址返回
				Map<String, String> kv = new HashMap<String, String>();
				kv.put("address",data.getStringExtra("address_web"));
                kv.put("lat", data.getStringExtra("address_lat_web"));
                kv.put("lng", data.getStringExtra("address_lng_web"));
				mViewWeb.getJockeyHandler().send("setAddress", mViewWeb,kv);
			}
			break;
		default:
			if (resultCode == Activity.RESULT_OK) {
				mViewWeb.reload();
			}
			break;
		}
	}
	
	/**
	 * Writes the bitmap as a quality-60 JPEG to one fixed cache file in a hidden images folder on
	 * external storage, deleting any earlier copy first. Errors creating the folder are swallowed.
	 * The same File is returned whether or not the write succeeded.
	 */
	private File saveBitmap(Bitmap bitmap) {
		  File ls = new File(Environment.getExternalStorageDirectory() + "/.mingke/Images/");
		  if (!ls.exists()) {
	          try{
	        	  ls.mkdirs();
	          } catch (Exception e){

	          }
	      }
	   File f = new File(Environment.getExternalStorageDirectory() + "/.mingke/Images/", "cacheUploadPic.jpg");
		if (f.exists()) {
			 f.delete();
		   }
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// format
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			MyDebug.print("saveBitmap:" + bitmap.getByteCount());
			MyDebug.print("saveFile:"+f.length());
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeSilently(out);
		}
		return f;
	}
	
	/**
	 * Returns null when decoding throws. BitmapFactory.decodeFile also yields null for files it
	 * cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
        	bitmap = compressImageFromFile(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	
	/**
	 * Decodes twice: first only the bounds, then the pixels with an integer sample size. That size
	 * is the longer side divided by 1080, truncated. A 4000x3000 photo gives 3, while a 1000x800
	 * photo or any square image keeps 1. RGB_565 uses two bytes per pixel instead of four for
	 * ARGB_8888. The decoder may round the sample size down to a power of two, so 3 can decode at
	 * half size.
	 */
	private static Bitmap compressImageFromFile(String srcPath) {
	      BitmapFactory.Options newOpts = new BitmapFactory.Options();
	      newOpts.inJustDecodeBounds = true;//只读边,不读内容
	      Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
	      newOpts.inJustDecodeBounds = false;
	      int w = newOpts.outWidth;
	      int h = newOpts.outHeight;
	      float hh = 1080f;
	      float ww =1080f;
	      int be = 1;//be=1表示不缩放
	      if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
	       be = (int) (newOpts.outWidth / ww);
	      } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
	       be = (int) (newOpts.outHeight / hh);
	      }
	      if (be <= 0) be = 1;
	      newOpts.inSampleSize = be;//设置缩放比例
	      newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
		  newOpts.inPurgeable = true ;
		  newOpts.inInputShareable = true ;
	      //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
	      bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
	      return bitmap;
	    }

	/**
	 * Handles app-wide events on the main thread. QUESTION_REFRESH reloads only when its number
	 * equals qnumber, and PAY_REFRESH always reloads. WEBVIEW_FINISH_LIVE closes the activity
	 * unless in offline mode, and LOG_OUT sends loginOut to the page.
	 */
	public void onEventMainThread(MyEventBusType eventBusType) {
		
		if (eventBusType.EventID == MyEventBusType.QUESTION_REFRESH && eventBusType.getValueForKey("number").equals(this.qnumber)) {
			mViewWeb.reload();
			refreshView.setRefreshing(false);
		} else if (eventBusType.EventID == MyEventBusType.PAY_REFRESH) {
			mViewWeb.reload();
		} else if (eventBusType.EventID == MyEventBusType.WEBVIEW_FINISH_LIVE && !isOfflinePlayer) {
			getActivity().finish();
		} else if(eventBusType.EventID == MyEventBusType.LOG_OUT) {
			mViewWeb.getJockeyHandler().send("loginOut", mViewWeb);
		}
	}

	/**
	 * Both network methods post to a Handler instead of switching views inline. noNetwork skips
	 * the switch while the activity is finishing and also hides any video view.
	 */
	public void hasNetwork() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mViewWeb != null) {
					noNetContainer.setVisibility(View.GONE);
					mViewWeb.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void noNetwork() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(getActivity())) {
					noNetContainer.setVisibility(View.VISIBLE);
					mViewWeb.setVisibility(View.GONE);
					if (livePlayerVideoView != null) {
						livePlayerVideoView.hideVideoView();
					}
				}
			}
		});
	}

	/**
	 * The loading indicator is suppressed in playback mode. stopLoading always stops it and also
	 * ends any pull-refresh in progress.
	 */
	public void startLoading() {
		if (!isLivePlayback) {
			viewLoading.start();
		}
		
	}

	public void stopLoading(){
		viewLoading.stop();
		if (refreshView.isRefreshing()){
			refreshView.setRefreshing(false);
		}
	}

	/**
	 * true shows the refresh spinner. false hides it in both branches, and the branch for a
	 * disabled layout also re-applies enabled false.
	 */
	public void setRefresh(boolean b) {
			if (b) {
				refreshView.setRefreshing(b);
			} else {
				if (refreshView.isEnabled()) {
					refreshView.setRefreshing(b);
				} else {
					refreshView.setRefreshing(b);
					setSwipeRefreshEnable(b);
				}
			}
	}

	public void setRewardIcon() {
		imgReward.setVisibility(View.VISIBLE);
	}
	
	public boolean getSwipeRefreshEnable() {
		return refreshView.isEnabled();
	}
	
	/**
	 * Landscape hides the title bar and, in live or playback mode, goes full screen. Portrait
	 * clears full screen in those modes and otherwise shows the title bar again. When orientation
	 * events are on, the page gets setOrientationComplete with 0 for portrait and 1 for anything
	 * else.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		//横屏、竖屏处理
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isLiveLesson || isLivePlayback) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} 
			titleContainer.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if (!isLiveLesson && !isLivePlayback) {
				titleContainer.setVisibility(View.VISIBLE);
			} else {
			    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
	    }
		
		if (liveOrientationChangeNotification) {
			final int orientation = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
			MyLog.d("rtcplayer", "onConfigurationChanged onOrientationChanged orientation " + orientation);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Map<Object, Object> kv = new HashMap<Object, Object>();
					kv.put("orientation", orientation);
			
					MyLog.d("Jockey", "jockey send setOrientationComplete" + kv);
					mViewWeb.getJockeyHandler().send("setOrientationComplete", mViewWeb, kv);
				}
			});
		}
	}

}
