/*
 * Drives the home tab: it shows cached home data at once when present, gets a device position,
 * fetches fresh home data for that position or a saved city, and renders it into a pull-to-refresh
 * list with one header and one footer. Control runs from view creation through isHasIndexCache to
 * startLocation, whose listener calls getData; a successful response goes either to saveIndexData
 * or, when the returned city differs from the saved one, to a confirmation dialog. The fields lng,
 * lat, cityID, cacheCityId and resultModel carry state between these steps; lng and lat hold the
 * last position and are what the success paths write into cookies and storage. Persisted values go
 * through AppCacheHolder under string keys that this class both writes and reads back, and those
 * writes run on a background pool.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.compat.ISocialCompat;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.MyLearnCreditActivity;
import com.dralania.student.activity.NewChangeCityActivity;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.adapter.NewIndexItemAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.IndexRecommendFootView;
import com.dralania.student.view.NewIndexFragmentHeadViewV3;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.PullRefreshListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener
{

	/**
	 * Base key of the serialized home response; getIndexFragmentCache and saveIndexFragmentCache
	 * both append Constants.VERSION, so the key actually stored is this string plus that suffix.
	 */
	public static final String INDEX_FRAGMENT_CACHE_KEY = "INDEX_FRAGMENT_CACHE_V4";
	/**
	 * Serves as the request code for the search screen, as the sticky event ID that onResume
	 * reacts to, and as an onActivityResult case that reloads using the saved city ID.
	 */
	public static final int REQUEST_SELECTED_CITY = 1009;


	public static final int INDEXFRAGMENT_RECOMMEND = 1010;

	/**
	 * 问答
	 */
	public static final int REQUEST_QUESTION = 1011;

	/**
	 * 签到
	 */
	public static final int REQUEST_SIGNIN = 1012;

	private View view;
	private LinearLayout llCityContainer;
	private TextView txtCity;
	private TextView editSearch;
	private ImageView imgBarcode;
	private RelativeLayout rlMessageContainer;

	private TextView txtMessageNum;
	private TextView txtMessageDot;

	private MainActivity mActivity;

	private PullRefreshListView listView;

	private NoNetWorkView noNetView;

	private NewIndexFragmentHeadViewV3 headView;
	private NewIndexItemAdapter adapter;
	private IndexRecommendFootView reFootView;

	private ImageView mBackToTopView;

	private static final String pkg = "com.google.zxing.client.android";// 应用的包名

	private String hint; // 搜索默认提示

	/**
	 * Latest home response, taken from the cache or the network; setUpViewValue reads every
	 * section from it, so it must be non-null whenever that method runs.
	 */
	private ResultModel resultModel;

	/**
	 * Non-null only between startLocation and stopLocation; startLocation always stops and
	 * replaces any earlier client.
	 */
	public LocationClient mLocationClient = null;

	/**
	 * One listener instance is shared by every client, so stopLocation unregisters the same object
	 * that startLocation registered.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Last position as decimal strings, set by the location callback from a real fix or from the
	 * saved or default fallback, and reused by later refreshes, cookies and stored values.
	 */
	private String lat;
	private String lng;

	/**
	 * City ID the user last kept, re-read from AppCacheHolder at the start of each network success
	 * and each refresh; null means no city has been saved yet.
	 */
	private String cacheCityId = null;
	/**
	 * City ID sent with location-based requests; it is assigned only when the search/city screen
	 * returns OK, so until then location requests send null.
	 */
	private String cityID;

	/**
	 * List indices used for one-time exposure events in onScroll; -1 means unknown, and while
	 * position_recommend is -1 none of the three events can fire.
	 */
	private int position_recommend = -1;
	private int position_offline_course = -1;

	/**
	 * Each flag lets its exposure event fire at most once per fragment instance; nothing here sets
	 * them back to false.
	 */
	private boolean page_end = false;
	private boolean page_recommend = false;
	private boolean page_offline_course = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The views are looked up before newRegisterListener runs, because that method
		// dereferences the fields newInitView fills.
		view = inflater.inflate(R.layout.fragment_index_new_v3, null);
		newInitView();
		newRegisterListener();
		return view;
	}


	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// onAttach runs before onCreateView, so mActivity is already set when newInitView builds
		// the header and footer with it; the cast requires the host to be a MainActivity.
		mActivity = (MainActivity) activity;
	}

	private void newInitView()
	{
		llCityContainer = (LinearLayout) view.findViewById(R.id.fragment_index_new_ll_cityContainer);
		txtCity = (TextView) view.findViewById(R.id.fragment_index_new_txtCity);
		editSearch = (TextView) view.findViewById(R.id.fragment_index_new_editSearch);
		imgBarcode = (ImageView) view.findViewById(R.id.fragment_index_new_ll_btn_barcode);
		rlMessageContainer = (RelativeLayout) view.findViewById(R.id.fragment_index_new_message_container);

		txtMessageNum = (TextView) view.findViewById(R.id.fragment_index_new_btn_message_txt_num);
		txtMessageDot = (TextView) view.findViewById(R.id.fragment_index_new_btn_message_txt_dot);

		mBackToTopView = (ImageView) view.findViewById(R.id.fragment_index_new_backToTop);
		// Hidden at start; only the two scroll callbacks make it visible.
		mBackToTopView.setVisibility(View.GONE);
		mBackToTopView.setOnClickListener(this);
		noNetView = (NoNetWorkView) view.findViewById(R.id.fragment_index_new_noNetWorkView);

		listView = (PullRefreshListView) view.findViewById(R.id.fragment_index_new_listView);
		listView.setOnScrollListener(this);
		// Pull-to-refresh and the no-network retry both go through refresh(), which chooses
		// between a city-only fetch and the full cache-plus-location path.
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refresh();
			}
		});
		headView = new NewIndexFragmentHeadViewV3(mActivity);
		// A placeholder footer, so setUpViewValue always has an instance to remove before adding
		// the real one.
		reFootView = new IndexRecommendFootView(mActivity, 0);
		noNetView.setOnClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refresh();
			}
		});

		// The header is added before any adapter is set, which older ListView versions require; it
		// also shifts every row index that the scroll checks use.
		listView.addHeaderView(headView);
		listView.setDividerHeight(0);
		//先读取缓存
		isHasIndexCache();
	}

	/**
	 * The null guard makes calls that arrive before onCreateView do nothing; the number and the
	 * dot are always kept mutually exclusive.
	 */
	public void setUnreadMessageNum(String num)
	{
		if (txtMessageNum == null || txtMessageDot == null)
			return;
		txtMessageDot.setVisibility(View.GONE);
		txtMessageNum.setVisibility(View.VISIBLE);
		txtMessageNum.setText(num);
	}

	public void setUnreadMessageDot()
	{
		if (txtMessageNum == null || txtMessageDot == null)
			return;
		txtMessageDot.setVisibility(View.VISIBLE);
		txtMessageNum.setVisibility(View.GONE);
	}

	/**
	 * Hides both indicators; used when logged out, when both counts are zero, and when the IM
	 * manager reports an auth error.
	 */
	public void clearUnreadMessage()
	{
		if (txtMessageNum == null || txtMessageDot == null)
			return;
		txtMessageDot.setVisibility(View.GONE);
		txtMessageNum.setVisibility(View.GONE);
	}

	/**
	 * With no cache it shows a progress dialog and waits for a position; with a cache it renders
	 * that at once and still starts location so fresh data replaces it. Both getData callbacks
	 * dismiss the dialog.
	 */
	private void isHasIndexCache()
	{
		resultModel = getIndexFragmentCache(INDEX_FRAGMENT_CACHE_KEY);
		// 如果没有缓存就
		if (resultModel == null)
		{
			showProgressDialog();
			startLocation();
		} else
		{
			setUpViewValue(true);
			startLocation();
			mainHasNetWork();

		}
	}

	/**
	 * Swaps the list for the retry view; reached only when a fetch fails and no cache exists.
	 */
	public void mainNONetWork()
	{// 没有网络缓存
		listView.setVisibility(View.GONE);
		noNetView.setVisibility(View.VISIBLE);
	}

	public void mainHasNetWork()
	{
		// 有网络缓存
		listView.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the whole screen from resultModel: a new adapter each time, the banner list or an
	 * empty banner header, categories, the focus section and a footer whose constructor flag is 1
	 * when a recommend section exists and 0 otherwise. It expects city, search_bar, banner_list
	 * and block in the model.
	 */
	private void setUpViewValue(boolean isCache)
	{

		// When the fragment is detached nothing is redrawn and the previous content stays.
		if (mActivity != null)
		{
			txtCity.setText(resultModel.result.city.name);
			hint = resultModel.result.search_bar.placeholder;
			editSearch.setText(hint);
			adapter = new NewIndexItemAdapter(mActivity);
			adapter.setData(resultModel.result);

			listView.setAdapter(adapter);

			if (resultModel.result.banner_list.size() > 0)
			{
				headView.changeBannerList(resultModel.result.banner_list);
			} else
			{
				headView.clearBannerList();
			}

			headView.updateCategoryData(mActivity, resultModel.result.category);

			headView.setupCS(resultModel.result.focus);

			// Removing before adding keeps exactly one footer across repeated renders.
			listView.removeFooterView(reFootView);
			if (resultModel.result.recommend != null)
			{
				reFootView = new IndexRecommendFootView(mActivity, 1);
				listView.addFooterView(reFootView);
			} else
			{
				reFootView = new IndexRecommendFootView(mActivity, 0);
				listView.addFooterView(reFootView);
			}

			// Takes the first block whose name contains "线下" and stops; if none matches,
			// position_offline_course keeps its earlier value, initially -1.
			for (int i = 0; i < resultModel.result.block.size(); i++)
			{
				if (resultModel.result.block.get(i).name.contains("线下"))
				{
					position_offline_course = i;
					break;
				}
			}

			// Example: with 5 blocks this is 7, and onScroll reports the recommend section once
			// list index 7 is among the visible rows.
			position_recommend = resultModel.result.block.size() + 2;

		}
	}


	private void newRegisterListener()
	{
		llCityContainer.setOnClickListener(this);
		editSearch.setOnClickListener(this);
		imgBarcode.setOnClickListener(this);
		rlMessageContainer.setOnClickListener(this);
	}


	@Override
	public void onResume()
	{
		super.onResume();
		if (headView != null)
		{
			headView.onResume();
		}

		// A sticky MyEventBusType posted elsewhere with ID REQUEST_SELECTED_CITY triggers a
		// reload; removing it first stops later resumes from reloading again.
		MyEventBusType event = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
		if (event != null)
		{
			switch (event.EventID)
			{
				case REQUEST_SELECTED_CITY:

					EventBus.getDefault().removeStickyEvent(event);
					refresh();
					break;
			}
		}

		if (UserHolderUtil.getUserHolder(getActivity()).checkLogin())
		{
			try{
				// Index 0 is shown as a count and index 1 only as a dot: {150, 0} shows "99+", {5,
				// 0} shows "5", {0, 3} shows the dot, {0, 0} clears both.
				int[] msgCount = BJIMManager.getInstance().getUnreadNumInfo();
				String num =msgCount[0]+"";
				if (msgCount[0]>99){
					num = "99+";
				}
				if (msgCount[0]>0)
				{
					setUnreadMessageNum(num);
				}
				else if(msgCount[1]>0)
				{
					setUnreadMessageDot();

				}
				else
				{
					clearUnreadMessage();

				}
			}catch(AuthErrorException e)
			{//没有登录的时候默认不显示
				clearUnreadMessage();
			}
		}
		else
		{
			clearUnreadMessage();
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();
		if (headView != null)
		{
			headView.onPause();
		}
	}

	/**
	 * Fetches home data for a position or a city: refresh paths pass null coordinates with a city
	 * ID, the location path passes coordinates with cityID. Both callbacks first end the progress
	 * dialog and the pull-to-refresh spinner.
	 */
	private void getData(String lng, String lat, String cityId)
	{
		StudentAppApi.getStudentIndexData(mActivity, UserHolderUtil.getUserHolder(mActivity).getAutoAuth(), lng, lat, cityId, new ApiListener()
		{
			@Override
			public void onSuccess(Object obj, final String result)
			{

				dismissProgressDialog();
				changeRefreshState();
				mainHasNetWork();
				// The response is kept before the city check so saveIndexData, the dialog and
				// setUpViewValue all see the same model.
				resultModel = (ResultModel) obj;
				// Three outcomes: no saved city, or the same city, saves and shows the response; a
				// different city the user already declined refetches the saved one; any other
				// different city asks the user. Example: saved "1", returned "2", declined "2"
				// gives getData(null, null, "1").
				cacheCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
				final String cancleCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CANCLE_CITY_ID");
				//有缓存城市Id
				if (cacheCityId != null)
				{
					//定位到了上一次选择的城市
					if (cacheCityId.equals(resultModel.result.city.id))
					{
						saveIndexData(resultModel, result);
					} else
					{//切换到了未知城市
						//判断取消未确定的城市Id
						if (cancleCityId == null)
						{
							//弹出提示
							notifyChangeCity(resultModel, result);
						} else
						{//曾经有取消的城市id
							//如果要取消的城市id等于切换到的未知城市id,此时取缓存城市id
							if (cancleCityId.equals(resultModel.result.city.id))
							{
								// This re-request carries no coordinates, so the server gets only
								// the saved city and the answer matches it.
								getData(null, null, cacheCityId);
							} else
							{//弹出提示
								notifyChangeCity(resultModel, result);
							}
						}
					}
				} else
				{
					saveIndexData(resultModel, result);
				}
			}

			@Override
			public void onFailed(int result, String info)
			{
				dismissProgressDialog();
				changeRefreshState();
				// Falls back to whatever is stored, else to the no-network view; the toast with
				// the failure text shows in both cases.
				resultModel = getIndexFragmentCache(INDEX_FRAGMENT_CACHE_KEY);
				if (resultModel != null)
				{
					setUpViewValue(true);
				} else
				{
					mainNONetWork();
				}
				showToast(info);
			}
		});
	}

	private void startLocation()
	{
		// Stopping first keeps at most one client registered with myListener.
		stopLocation();
		mLocationClient = new LocationClient(mActivity.getApplicationContext()); // 声明LocationClient类

		LocationClientOption option = new LocationClientOption();
		// Battery-saving mode without address lookup; only coordinates are read from the result.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(false);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	private void stopLocation()
	{
		if (mLocationClient != null)
		{
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}


	/**
	 * 提示切换城市
	 *
	 * @param model
	 * @param result
	 */
	private void notifyChangeCity(final ResultModel model, final String result)
	{
		// When the host activity is finishing, no dialog is shown and the fetched data is neither
		// saved nor shown.
		if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(getActivity()))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setIcon(R.mipmap.ic_launcher_student);
			builder.setTitle("切换城市");
			builder.setMessage("系统定位到您在" + model.result.city.name + ",需要切换到" + model.result.city.name
					+ "吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{

					// Accepting runs the same steps as saveIndexData and also stores null under
					// CANCLE_CITY_ID, but does not list push tags.
					setUpViewValue(false);
					setCookie(model);
					MyThreadPool.getMyThreadPool().execute(new Runnable()
					{
						@Override
						public void run()
						{
							saveIndexFragmentCache(result);
							AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_ID",
									model.result.city.id, 30 * 24 * 3600 * 1000l);
							AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_NAME",
									model.result.city.name, 30 * 24 * 3600 * 1000l);
							AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LONGITUDE",
									lng, 30 * 24 * 3600 * 1000l);
							AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LATITUDE",
									lat, 30 * 24 * 3600 * 1000l);
							AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CANCLE_CITY_ID",
									null, 30 * 24 * 3600 * 1000l);
							HubbleStatisticsSDK.setCityId(model.result.city.id);
							ISocialCompat.Location location = new ISocialCompat.Location();
							location.cityId = model.result.city.id;
							location.cityName = model.result.city.name;
							// A null or non-numeric lat or lng only leaves those fields unset; the
							// exception is printed and notifyLocationChanged still runs with the
							// city ID and name.
							try
							{
								location.latitude = DoubleUtils.parseDouble(lat);
								location.longitude = DoubleUtils.parseDouble(lng);

							} catch (Exception e)
							{
								e.printStackTrace();
							}

							MyApplication.getInstance().getSocailHandler().notifyLocationChanged(location);
						}
					});


				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Storing the declined city means a later response for it is answered by
					// refetching cacheCityId without asking; then the saved city is reloaded now.
					AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CANCLE_CITY_ID", model.result.city.id, 30 * 24 * 3600 * 1000l);
					getData(null, null, cacheCityId);
				}
			});

			builder.show();
		}
	}

	/**
	 * 更新保存Index缓存
	 *
	 * @param model
	 * @param result
	 */
	private void saveIndexData(final ResultModel model, final String result)
	{
		// The UI and cookies are updated before the pool task starts; storage, the location notice
		// and the push tag query run on the pool.
		setUpViewValue(false);
		setCookie(model);
		MyThreadPool.getMyThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				saveIndexFragmentCache(result);
				AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_ID",
						model.result.city.id, 30 * 24 * 3600 * 1000l);
				AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_NAME",
						model.result.city.name, 30 * 24 * 3600 * 1000l);
				AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LONGITUDE",
						lng, 30 * 24 * 3600 * 1000l);
				AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LATITUDE",
						lat, 30 * 24 * 3600 * 1000l);

				ISocialCompat.Location location = new ISocialCompat.Location();
				location.cityId = model.result.city.id;
				location.cityName = model.result.city.name;
				try
				{
					location.latitude = DoubleUtils.parseDouble(lat);
					location.longitude = DoubleUtils.parseDouble(lng);

				} catch (Exception e)
				{
					e.printStackTrace();
				}

				MyApplication.getInstance().getSocailHandler().notifyLocationChanged(location);

				// Push tags are listed only when the push service reports a connection.
				if (PushManager.isConnected(mActivity))
				{
					PushManager.listTags(mActivity);
				}

			}
		});
	}

	private void setCookie(ResultModel model)
	{
		// Writes auth token, city ID, coordinates and device number as cookies; string
		// concatenation turns a null lng or lat into the text null.
		CookieManagerUtils.setCookies(getActivity(), "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), "CITY_ID=" + model.result.city.id,
				"lng=" + lng, "lat=" + lat, "device_no=" + Constants.IMEI);
		if (!StringUtils.isEmpty(model.result.city.name))
		{
			try
			{
				// The name is URL-encoded as UTF-8 so non-ASCII text fits a cookie value; every
				// Java platform must support UTF-8, so this catch does not fire in practice.
				CookieManagerUtils.setCookie(getActivity(), "CITY_NAME=" + URLEncoder.encode(model.result.city.name, "UTF-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each branch records its click statistics and then navigates; the scan button opens the
		// login screen instead when no user is logged in, and the city picker receives the last
		// lat and lng.
		switch (v.getId())
		{
			case R.id.fragment_index_new_message_container://消息
				UmengAgent.onEvent(mActivity,"Apage_MessageClick");
				AdhocTracker.incrementStat(mActivity,"card_message",1);
				HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexInformation", "", null);
				Intent msgIntent = new Intent(mActivity,MessageActivity.class);
				startActivity(msgIntent);
				break;
			case R.id.fragment_index_new_editSearch:
				AdhocTracker.incrementStat(mActivity,"card_search",1);
				UmengAgent.onEvent(mActivity,"ApageIndex_Search");
				HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexSearch", "", null);
				startSearchHistoryIntent();
				break;
			case R.id.fragment_index_new_backToTop:
				// Smooth-scrolls to position 0, the top of the list.
				listView.smoothScrollToPosition(0);
				break;
			case R.id.fragment_index_new_ll_cityContainer:
				NewChangeCityActivity.intentToNewChangeCityActivity(mActivity, lat, lng);
				UmengAgent.onEvent(mActivity,"ApageIndex_City");
				HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexChangeCity", "", null);
				break;
			//扫描
			case R.id.fragment_index_new_ll_btn_barcode:
				UmengAgent.onEvent(mActivity,"PageIndexScan");
				HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexScan", "", null);
				if (UserHolderUtil.getUserHolder(mActivity).checkLogin())
				{
					startBarcodeActivity();
				} else
				{
					Intent loginIntent = new Intent(mActivity, NewLoginActivity.class);
					startActivity(loginIntent);
				}
				break;
		}
	}

	/**
	 * 用于启动二维码扫描页面
	 */
	private void startBarcodeActivity()
	{
		Intent openCameraIntent = new Intent();
		// The capture screen is addressed by class name within this app's package, so no
		// compile-time reference to it is needed.
		openCameraIntent.setClassName(mActivity.getApplicationContext(), "com.google.zxing.client.android.activity.CaptureActivity");
		startActivity(openCameraIntent);
	}

	private void startSearchHistoryIntent()
	{
		Intent intent = new Intent();
		intent.setClass(mActivity, NewSearchHistorySuggestionActivity.class);
		// The current placeholder is forwarded only once one has been loaded from a response.
		if (hint != null)
		{
			intent.putExtra("SEARCH_HINT", hint);
		}
		intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_TEACHER);
		intent.putExtra("STATISTIC", "&source=asearch");
		startActivityForResult(intent, REQUEST_SELECTED_CITY);
	}

	/**
	 * 保存首页缓存
	 *
	 * @param result
	 */
	private void saveIndexFragmentCache(String result)
	{
		// The suffix must match the one getIndexFragmentCache reads with, or the saved copy is
		// never found; the lifetime is the same 2,592,000,000 product used for the other stored
		// values.
		AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime(INDEX_FRAGMENT_CACHE_KEY + Constants.VERSION,
				result, 30 * 24 * 3600 * 1000l);

	}

	/**
	 * 获取首页缓存
	 *
	 * @return
	 */
	private ResultModel getIndexFragmentCache(String key)
	{
		// Returns null when nothing is stored under the versioned key; otherwise Gson rebuilds the
		// model from the stored JSON text.
		String cacheString = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey(key + Constants.VERSION);
		ResultModel model = null;
		if (cacheString != null)
		{
			Gson gson = new Gson();
			model = gson.fromJson(cacheString, ResultModel.class);
		}
		return model;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 8 and 2015 only refresh on OK; REQUEST_QUESTION and REQUEST_SIGNIN open their
		// follow-up screen once the earlier screen returns OK.
		switch (requestCode)
		{
			case 8:
				if (resultCode == Activity.RESULT_OK)
				{
					refresh();
				}
				break;

			case REQUEST_SELECTED_CITY:
				if (resultCode == Activity.RESULT_OK)
				{

					// Reads the city the returning screen saved and fetches it without
					// coordinates; the value also stays in cityID for later location-based
					// requests.
					cityID = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
					getData(null, null, cityID);
				}
				break;

			case REQUEST_QUESTION:
				if (resultCode == Activity.RESULT_OK)
				{
					Intent toQuestionIntent = new Intent(mActivity, QuestionAskActivity.class);
					mActivity.startActivity(toQuestionIntent);
				}
				break;
			case REQUEST_SIGNIN:
				if (resultCode == Activity.RESULT_OK)
				{
					Intent toSigninIntent = new Intent(mActivity, MyLearnCreditActivity.class);
					toSigninIntent.putExtra("toSignIn", true);
					mActivity.startActivity(toSigninIntent);
				}
				break;
			case 2015:
				if (resultCode == Activity.RESULT_OK)
				{
					refresh();

				}
				break;
		}
	}

	// 获取地理位置
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Stopping on the first callback means each startLocation call leads to one getData
			// call.
			mLocationClient.stop();
			// Five result types count as a fix; any other type shows a toast and falls back to
			// saved LONGITUDE and LATITUDE, then to the Constants defaults.
			switch (location.getLocType())
			{
				case BDLocation.TypeGpsLocation:// GPS定位结果
				case BDLocation.TypeCacheLocation:// 缓存定位结果
				case BDLocation.TypeOffLineLocation:// 离线定位结果
				case BDLocation.TypeOffLineLocationNetworkFail:
				case BDLocation.TypeNetWorkLocation:// 网络定位结果
					lng = location.getLongitude() + "";
					lat = location.getLatitude() + "";
					HubbleStatisticsSDK.setLongitude(lng);
					HubbleStatisticsSDK.setLatitude(lat);

					break;
				default:
					showToast("定位失败");
					lng = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("LONGITUDE");
					if (lng == null)
					{
						lng = Constants.DEFAULT_LNG;
					}
					lat = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("LATITUDE");
					if (lat == null)
					{
						lat = Constants.DEFAULT_LAT;
					}
					break;
			}

			// Runs after both branches, so a failed fix still loads data; cityID is null until a
			// city has been returned.
			getData(lng, lat, cityID);
		}

	}

	@Override
	public void onDestroyView()
	{
		// Stopping before the views go away keeps the listener from calling getData against a
		// destroyed view.
		stopLocation();
		super.onDestroyView();
	}

	/**
	 * 主页模块与课程点击统计
	 *
	 * @param context
	 * @param indexBlock
	 * @param more
	 */
	public static void indexUmengAnalysis(Context context, IndexBlockModel indexBlock, boolean more)
	{
		if (context == null || indexBlock == null)
		{
			return;
		}
		if (more)
		{
			UmengAgent.onEvent(context, "pageIndexMore", indexBlock.more.tag);
		} else
		{
			indexUmengAnalysis(context, indexBlock);
		}

	}

	/**
	 * Sends pageIndexCourse with the block name; a null context or block sends nothing.
	 */
	public static void indexUmengAnalysis(Context context, IndexBlockModel indexBlock)
	{
		if (context == null || indexBlock == null)
		{
			return;
		}
		UmengAgent.onEvent(context, "pageIndexCourse", indexBlock.name);
	}


	/**
	 * With no saved city it repeats the startup path of cache plus location; with one, it fetches
	 * that city directly without coordinates.
	 */
	private void refresh()
	{
		cacheCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
		if (cacheCityId == null)
		{
			isHasIndexCache();
		} else
		{
			getData(null, null, cacheCityId);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Image loading pauses only during a fling and resumes in every other state.
		switch (scrollState)
		{
			case SCROLL_STATE_TOUCH_SCROLL:
				ImageLoader.getInstance().resume();
				break;
			case SCROLL_STATE_IDLE:
				ImageLoader.getInstance().resume();
				// Once scrolling stops, the button shows only when the first visible position is
				// above 1.
				if (listView.getFirstVisiblePosition() > 1)
				{
					mBackToTopView.setVisibility(View.VISIBLE);
				} else
				{
					mBackToTopView.setVisibility(View.GONE);
				}
				break;
			case SCROLL_STATE_FLING:
				ImageLoader.getInstance().pause();
				break;
			default:
				ImageLoader.getInstance().resume();
				break;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Shows the button while scrolled off the top and the content is longer than the screen:
		// first=3, visible=6, total=20 shows it; first=0 hides it.
		if (firstVisibleItem > 0 && totalItemCount > visibleItemCount)
		{
			mBackToTopView.setVisibility(View.VISIBLE);
		} else
		{
			mBackToTopView.setVisibility(View.GONE);
		}

		// Exposure events wait until setUpViewValue has set position_recommend.
		if (position_recommend != -1)
		{
			// The last row being visible is counted as reaching the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount)
			{
				if (!page_end)
				{
					page_end = true;
					UmengAgent.onEvent(getActivity(), "pageIndexSectionShow", "首页底部");
				}
			}

			// True exactly when index position_recommend is visible: with firstVisibleItem 4 and 5
			// visible rows, indices 4 to 8 qualify.
			if (position_recommend + 1 > firstVisibleItem && (position_recommend + 1) <= firstVisibleItem + visibleItemCount)
			{
				if (!page_recommend)
				{
					page_recommend = true;
					UmengAgent.onEvent(getActivity(), "pageIndexSectionShow", "为你定制");
				}
			}

			// Same visibility test for the first offline-course block, skipped when no block name
			// matched.
			if (position_offline_course != -1 && (position_offline_course + 1 > firstVisibleItem && (position_offline_course + 1) <= firstVisibleItem + visibleItemCount))
			{
				if (!page_offline_course)
				{
					page_offline_course = true;
					UmengAgent.onEvent(getActivity(), "pageIndexSectionShow", "线下班课");
				}
			}

		}
	}


	/**
	 * Called from both getData callbacks, so the pull animation ends whether the fetch succeeds or
	 * fails.
	 */
	private void changeRefreshState()
	{
		listView.onRefreshComplete();

	}


}
