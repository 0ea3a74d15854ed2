/*
 * Shows a city picker whose list header holds the saved city, the GPS-located city, an optional
 * role button and a grid of hot cities, above an alphabetical city list with a letter index. City
 * data comes from a cached JSON copy or, failing that, from AreaApi; either way the header is set
 * up, handleCityList flattens the letter groups into cityList and headPosition, and a name array
 * feeds the list adapter. Picking a list city or the located city stores its id and name in
 * AppCacheHolder, reports the id to HubbleStatisticsSDK and closes with RESULT_OK. The activity is
 * registered on EventBus for its whole life and closes itself when a REFRESH_GUESS_YOUR_COURSE
 * event arrives.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.HotCityGridAdapter;
import com.dralania.student.adapter.NewChangeCityAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AreaApi;
import com.dralania.student.common.Constants;
import com.dralania.student.interest.NewInterestSelectionActivity;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.chosecityview.ChooseCityStickyListHeadersListView;
import com.dralania.student.view.chosecityview.IndexScroller;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that serves as its own click listener, but only for the title bar back button; every
 * other button gets an anonymous listener.
 */
public class NewChangeCityActivity extends BaseActivity implements OnClickListener {

    /**
     * Every city in letter order A to Z, appended by handleCityList; a list row's position minus
     * the one header row is its index here.
     */
    private List<CityModel> cityList          = new ArrayList<CityModel>();
    /**
     * City names in the same order as cityList, rebuilt by initStringList and handed to
     * NewChangeCityAdapter as an array.
     */
    private List<String> cityStringList       = new ArrayList<String>();
    private ChooseCityStickyListHeadersListView listCity;
    private NewChangeCityAdapter newAdapter;
    private HotCityGridAdapter hotCityAdapter;
    /**
     * Hot cities from the latest result, shown by the header grid through setGridAdapter.
     */
    private CityModel[] hotcityList;

    private Button           btnBack;
    private Button           btnCurrent;
    private Button           btnLocation;
    private TextView         txtTitle;

    /**
     * These header widgets live in headView, inflated in initHeadView, not in the activity layout.
     */
    private TextView txtInterestLable;
    private RelativeLayout llInterest;
    private TextView btnInterest;
    private MyGridView       headGridView;
    private View             headView;

    /**
     * Coordinates from the launching intent, or the Constants defaults when absent; getCurrentCity
     * sends them to the server.
     */
    private String           lng;
    private String           lat;

    /**
     * Shown with noNetContainer when getCity fails; clicking it calls getCity again.
     */
    private NoNetWorkView    noNetView;

    // Cumulative number of cities up to and including each initial letter A-Z
    private int[]            headPosition     = new int[26];
    private RelativeLayout   noNetContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLocation must run before initView, because initView calls initHeadView, which calls
        // getCurrentCity, and that reads lat and lng.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_change_city);
        EventBus.getDefault().register(this);
        initLocation();
        initView();
        registerListener();
    }

    /**
     * EventBus from de.greenrobot delivers to methods named onEventMainThread on the UI thread;
     * only REFRESH_GUESS_YOUR_COURSE closes the picker and other event IDs are ignored.
     */
    public void onEventMainThread(MyEventBusType event) {

        if (event.EventID == MyEventBusType.REFRESH_GUESS_YOUR_COURSE) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding and calling this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a new list instead of clearing the old one, so the names keep cityList's order; an
     * empty cityList gives an empty array to the adapter.
     */
    private void initStringList(List<CityModel> list) {
        cityStringList = new ArrayList<String>();
        for (CityModel e : list) {
            cityStringList.add(e.name);
        }
    }

    /**
     * Starts the picker with request code 1009, so the caller receives RESULT_OK in
     * onActivityResult when a city is chosen; null coordinates are replaced in initLocation.
     */
    public static void intentToNewChangeCityActivity(Activity context, String lat, String lng) {
        Intent it = new Intent(context, NewChangeCityActivity.class);
        it.putExtra("lat", lat);
        it.putExtra("lng", lng);
        context.startActivityForResult(it, 1009);
    }

    private void initLocation() {
        lng = getIntent().getStringExtra("lng");
        lat = getIntent().getStringExtra("lat");
        if (lng == null) {
            lng = Constants.DEFAULT_LNG;
        }
        if (lat == null) {
            lat = Constants.DEFAULT_LAT;
        }
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("选择学习阶段和城市");
        noNetContainer = (RelativeLayout) findViewById(R.id.activity_new_change_city_noNetContaienr);
        listCity = (ChooseCityStickyListHeadersListView) findViewById(R.id.activity_new_change_city_listView);
        // The index scroller reports the letter index touched, 0 for A up to 25 for Z.
        listCity.setOnTopListener(new IndexScroller.onTopViewSelected() {

            @Override
            public void onScrollSelected(int position) {
                // The index letter maps to the running total of the letters before it, plus one for
                // the header row. For example, with 3 A cities and 2 B cities, headPosition is
                // {3, 5, ...}, so choosing B (index 1) selects list position 4.
                listCity.setSelection(position == 0 ? 1 : headPosition[position - 1] + 1);
            }

        });
        noNetView = (NoNetWorkView) findViewById(R.id.activity_new_change_city_noNetView);
        initHeadView();

        listCity.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one because of the header view
                if (position < listCity.getHeaderViewsCount()) {
                    return;
                }
                // The lifetime is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, or 30 days; the L
                // suffix keeps the product a long, since it is larger than the int maximum of
                // 2,147,483,647.
                AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).saveKeyValueForTime("CACHE_CITY_ID",
                        cityList.get(position - 1).id, 30L * 24 * 60 * 60 * 1000);
                AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).saveKeyValueForTime("CACHE_CITY_NAME",
                        cityList.get(position - 1).name, 30L * 24 * 60 * 60 * 1000);
                // The statistics SDK gets the same id that was just cached, so later events carry
                // the new city.
                HubbleStatisticsSDK.setCityId(cityList.get(position - 1).id);
                // The result must be set before finish so the caller sees RESULT_OK and not the
                // default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();

            }
        });

        noNetView.setOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getCity();
            }
        });

        // Runs last because getData adds headView, which initHeadView has just built.
        getData();

    }

    /**
     * Cache first: if the JSON that getCity stored under this key is still present, it is parsed
     * with MyGson and the list is built without a network call; otherwise getCity fetches it.
     */
    private void getData() {
        showProgressDialog();
        String cache = AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).getValueForKey(
                "CITY_LIST_CACHE_VIRSON_2");
        if (cache != null) {

            ResultModel model = MyGson.gson.fromJson(cache, ResultModel.class);
            hotcityList = model.result.hotCityList;
            // On older Android versions ListView throws if addHeaderView is called after an
            // adapter is set, so any adapter is cleared first; the count check keeps the header
            // from being added twice when the list is rebuilt.
            if(listCity.getHeaderViewsCount()==0){
                listCity.setAdapter(null);
                listCity.addHeaderView(headView);
            }
            setHeadViewData();
            setGridAdapter(hotcityList);
            // Redraw the header after its visibility and grid contents changed.
            headView.invalidate();
            // handleCityList must come before initStringList, because the names are read from the
            // cityList it fills.
            handleCityList(model);
            initStringList(cityList);
            // The adapter gets a fixed array copy of the names, so the list is replaced by a new
            // adapter each time instead of being notified.
            newAdapter = new NewChangeCityAdapter(NewChangeCityActivity.this, cityStringList.toArray(new String[cityStringList.size()]));
            listCity.setAdapter(newAdapter);
            dismissProgressDialog();
        } else {
            getCity();
        }
    }

    /**
     * Only the back button is wired here; the header buttons get their listeners in initHeadView
     * and the callbacks.
     */
    private void registerListener() {
        btnBack.setOnClickListener(this);
    }

    /**
     * Network path: shows the progress dialog, and both callbacks dismiss it, so any new branch
     * must dismiss it as well.
     */
    private void getCity() {
        showProgressDialog();
        AreaApi.getCityList(NewChangeCityActivity.this, UserHolderUtil.getUserHolder(NewChangeCityActivity.this).getAutoAuth(),
                new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String resultText) {
                        // Hides the no-network views in case an earlier failed attempt showed
                        // them.
                        noNetView.setVisibility(View.GONE);
                        noNetContainer.setVisibility(View.GONE);
                        ResultModel model = (ResultModel) obj;
                        hotcityList = model.result.hotCityList;

                        if(listCity.getHeaderViewsCount()==0){
                            listCity.setAdapter(null);
                            listCity.addHeaderView(headView);
                        }
                        setHeadViewData();
                        setGridAdapter(hotcityList);
                        headView.invalidate();
                        handleCityList(model);
                        initStringList(cityList);
                        newAdapter = new NewChangeCityAdapter(NewChangeCityActivity.this, cityStringList.toArray(new String[cityStringList
                                .size()]));
                        listCity.setAdapter(newAdapter);
                        // The result is stored through the same MyGson so getData can parse it
                        // back; its lifetime is 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, or two
                        // days.
                        AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).saveKeyValueForTime(
                                "CITY_LIST_CACHE_VIRSON_2", MyGson.gson.toJson(model), 2L * 24 * 60 * 60 * 1000);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        // On failure the header and list stay as they were, and the no-network
                        // view offers a retry through getCity.
                        showToast(errorString);
                        dismissProgressDialog();
                        noNetContainer.setVisibility(View.VISIBLE);
                        noNetView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; any id other than the back button falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * A null role hides all three interest views; otherwise the button shows the role and opens
     * NewInterestSelectionActivity with both flags true.
     */
    private void setHeadViewData() {
        String role = AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).getUserRole();
        if (role == null) {
            txtInterestLable.setVisibility(View.GONE);
            llInterest.setVisibility(View.GONE);
            btnInterest.setVisibility(View.GONE);
        } else {
            txtInterestLable.setVisibility(View.VISIBLE);
            llInterest.setVisibility(View.VISIBLE);
            btnInterest.setVisibility(View.VISIBLE);
            btnInterest.setText(role);
            btnInterest.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewInterestSelectionActivity.start(NewChangeCityActivity.this, true, true);
                }
            });
        }
    }

    /**
     * Inflated with a null parent because the view is added as a list header; its child views must
     * be looked up through headView and not through the activity.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(NewChangeCityActivity.this).inflate(R.layout.view_new_change_city_headview, null);
        headGridView = (MyGridView) headView.findViewById(R.id.view_new_change_city_headview_grid_hot);
        btnCurrent = (Button) headView.findViewById(R.id.view_new_change_city_headview_btnCurrent);
        txtInterestLable = (TextView) headView.findViewById(R.id.view_new_change_city_headview_txt_lable_interest);
        llInterest = (RelativeLayout) headView.findViewById(R.id.view_new_change_city_headview_ll_interest);
        btnInterest = (TextView) headView.findViewById(R.id.view_new_change_city_headview_btn_interest);
        btnLocation = (Button) headView.findViewById(R.id.view_new_change_city_headview_btnLocation);
        // Keeping the current city just closes the picker; no result is set, so the caller gets
        // RESULT_CANCELED.
        btnCurrent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The located city loads asynchronously, while the current-city button shows the name
        // cached under CACHE_CITY_NAME by an earlier choice.
        getCurrentCity();
        btnCurrent.setText(AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).getValueForKey("CACHE_CITY_NAME"));
    }

    /**
     * Asks the server for the city at lat and lng; on success the location button saves that city
     * just as a list click does, and on failure it becomes a retry button that calls this method
     * again.
     */
    private void getCurrentCity() {
        AreaApi.getCurrentCity(NewChangeCityActivity.this, UserHolderUtil.getUserHolder(NewChangeCityActivity.this).getAutoAuth(), lat, lng,
                new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String resultText) {
                        // Declared final so the click listener below can capture it and read the
                        // city when the button is pressed, not when the reply arrives.
                        final ResultModel model = (ResultModel) obj;
                        btnLocation.setText(model.result.current_city.name);
                        btnLocation.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same keys and 30-day lifetime as a list click, so both ways of
                                // choosing leave the cache in the same state.
                                AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).saveKeyValueForTime("CACHE_CITY_ID",
                                        model.result.current_city.id, 30L * 24 * 60 * 60 * 1000);
                                AppCacheHolder.getAppCacheHolder(NewChangeCityActivity.this).saveKeyValueForTime("CACHE_CITY_NAME",
                                        model.result.current_city.name, 30L * 24 * 60 * 60 * 1000);
                                setResult(RESULT_OK);
                                HubbleStatisticsSDK.setCityId(model.result.current_city.id);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        showToast(errorString);
                        btnLocation.setText("定位失败,请点击重试");
                        btnLocation.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Shows a status text at once, since the new request answers
                                // asynchronously and the callbacks replace the text and listener.
                                btnLocation.setText("定位中..");
                                getCurrentCity();
                            }
                        });
                    }
                });
    }

    /**
     * Builds a new grid adapter for each result; its click handler only sets RESULT_OK and closes
     * the picker.
     */
    private void setGridAdapter(CityModel[] hotcityList) {
        hotCityAdapter = new HotCityGridAdapter(NewChangeCityActivity.this, hotcityList);
        hotCityAdapter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                setResult(RESULT_OK);
                finish();
            }
        });
        headGridView.setAdapter(hotCityAdapter);
    }

    // Appends the cities of each letter group and records the running totals in headPosition
    private void handleCityList(ResultModel model) {

        // Group A sets the first total; each later group adds its size to the previous total, or
        // copies it when the group is null, so the totals never decrease. With A of 3, B null and
        // C of 2, headPosition starts {3, 3, 5}, and choosing C in the index selects position 4.
        if (model.result.cityList.A != null) {
            cityList.addAll(model.result.cityList.A);
            headPosition[0] = model.result.cityList.A.size();
        }
        if (model.result.cityList.B != null) {
            cityList.addAll(model.result.cityList.B);
            headPosition[1] = headPosition[0] + model.result.cityList.B.size();
        } else {
            headPosition[1] = headPosition[0];
        }

        if (model.result.cityList.C != null) {
            cityList.addAll(model.result.cityList.C);
            headPosition[2] = headPosition[1] + model.result.cityList.C.size();
        } else {
            headPosition[2] = headPosition[1];
        }
        if (model.result.cityList.D != null) {
            cityList.addAll(model.result.cityList.D);
            headPosition[3] = headPosition[2] + model.result.cityList.D.size();
        } else {
            headPosition[3] = headPosition[2];
        }
        if (model.result.cityList.E != null) {
            cityList.addAll(model.result.cityList.E);
            headPosition[4] = headPosition[3] + model.result.cityList.E.size();
        } else {
            headPosition[4] = headPosition[3];
        }
        if (model.result.cityList.F != null) {
            cityList.addAll(model.result.cityList.F);
            headPosition[5] = headPosition[4] + model.result.cityList.F.size();
        } else {
            headPosition[5] = headPosition[4];
        }
        if (model.result.cityList.G != null) {
            cityList.addAll(model.result.cityList.G);
            headPosition[6] = headPosition[5] + model.result.cityList.G.size();
        } else {
            headPosition[6] = headPosition[5];
        }
        if (model.result.cityList.H != null) {
            cityList.addAll(model.result.cityList.H);
            headPosition[7] = headPosition[6] + model.result.cityList.H.size();
        } else {
            headPosition[7] = headPosition[6];
        }
        if (model.result.cityList.I != null) {
            cityList.addAll(model.result.cityList.I);
            headPosition[8] = headPosition[7] + model.result.cityList.I.size();
        } else {
            headPosition[8] = headPosition[7];
        }
        if (model.result.cityList.J != null) {
            cityList.addAll(model.result.cityList.J);
            headPosition[9] = headPosition[8] + model.result.cityList.J.size();
        } else {
            headPosition[9] = headPosition[8];
        }
        if (model.result.cityList.K != null) {
            cityList.addAll(model.result.cityList.K);
            headPosition[10] = headPosition[9] + model.result.cityList.K.size();
        } else {
            headPosition[10] = headPosition[9];
        }
        if (model.result.cityList.L != null) {
            cityList.addAll(model.result.cityList.L);
            headPosition[11] = headPosition[10] + model.result.cityList.L.size();
        } else {
            headPosition[11] = headPosition[10];
        }
        if (model.result.cityList.M != null) {
            cityList.addAll(model.result.cityList.M);
            headPosition[12] = headPosition[11] + model.result.cityList.M.size();
        } else {
            headPosition[12] = headPosition[11];
        }
        if (model.result.cityList.N != null) {
            cityList.addAll(model.result.cityList.N);
            headPosition[13] = headPosition[12] + model.result.cityList.N.size();
        } else {
            headPosition[13] = headPosition[12];
        }
        if (model.result.cityList.O != null) {
            cityList.addAll(model.result.cityList.O);
            headPosition[14] = headPosition[13] + model.result.cityList.O.size();
        } else {
            headPosition[14] = headPosition[13];
        }
        if (model.result.cityList.P != null) {
            cityList.addAll(model.result.cityList.P);
            headPosition[15] = headPosition[14] + model.result.cityList.P.size();
        } else {
            headPosition[15] = headPosition[14];
        }
        if (model.result.cityList.Q != null) {
            cityList.addAll(model.result.cityList.Q);
            headPosition[16] = headPosition[15] + model.result.cityList.Q.size();
        } else {
            headPosition[16] = headPosition[15];
        }
        if (model.result.cityList.R != null) {
            cityList.addAll(model.result.cityList.R);
            headPosition[17] = headPosition[16] + model.result.cityList.R.size();
        } else {
            headPosition[17] = headPosition[16];
        }
        if (model.result.cityList.S != null) {
            cityList.addAll(model.result.cityList.S);
            headPosition[18] = headPosition[17] + model.result.cityList.S.size();
        } else {
            headPosition[18] = headPosition[17];
        }
        if (model.result.cityList.T != null) {
            cityList.addAll(model.result.cityList.T);
            headPosition[19] = headPosition[18] + model.result.cityList.T.size();
        } else {
            headPosition[19] = headPosition[18];
        }
        if (model.result.cityList.U != null) {
            cityList.addAll(model.result.cityList.U);
            headPosition[20] = headPosition[19] + model.result.cityList.U.size();
        } else {
            headPosition[20] = headPosition[19];
        }
        if (model.result.cityList.V != null) {
            cityList.addAll(model.result.cityList.V);
            headPosition[21] = headPosition[20] + model.result.cityList.V.size();
        } else {
            headPosition[21] = headPosition[20];
        }
        if (model.result.cityList.W != null) {
            cityList.addAll(model.result.cityList.W);
            headPosition[22] = headPosition[21] + model.result.cityList.W.size();
        } else {
            headPosition[22] = headPosition[21];
        }
        if (model.result.cityList.X != null) {
            cityList.addAll(model.result.cityList.X);
            headPosition[23] = headPosition[22] + model.result.cityList.X.size();
        } else {
            headPosition[23] = headPosition[22];
        }
        if (model.result.cityList.Y != null) {
            cityList.addAll(model.result.cityList.Y);
            headPosition[24] = headPosition[23] + model.result.cityList.Y.size();
        } else {
            headPosition[24] = headPosition[23];
        }
        // After Z, headPosition[25] equals the number of cities this call appended to cityList.
        if (model.result.cityList.Z != null) {
            cityList.addAll(model.result.cityList.Z);
            headPosition[25] = headPosition[24] + model.result.cityList.Z.size();
        } else {
            headPosition[25] = headPosition[24];
        }
    }

}
