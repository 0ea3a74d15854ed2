/*
 * Shows the subjects taught around the user's position and lets the user pick another address.
 * onCreate wires the views, starts a location client and shows a progress dialog. The first
 * location callback stops the client, stores longitude and latitude as strings, passes them to the
 * statistics SDK and calls loadData. loadData clears the list, queries SearchTeacherApi with the
 * auth token, coordinates and radius, then fills the adapter and labels or shows the empty view,
 * dismissing the dialog either way. An address chosen in AddressSelectActivity replaces the
 * coordinates, address and radius and reloads, and tapping a subject opens LbsActivity.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherAroundAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.UserHolderUtil;

public class TeacherAroundActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvLocation;
    private TextView tvDistance;
    private TextView tvNum;

    private RelativeLayout rlEmpty;
    private Button rlBack;
    private RelativeLayout rlLocalAddress;

    private ListView lvSubjectList;
    private TeacherAroundAdapter teacherAroundAdapter;

    private LocationClient mLocClient;
    /**
     * The same listener instance is registered when location starts and unregistered in onDestroy,
     * so it must stay this one object.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Last successful response, shared by the request callback and the list's item click listener,
     * which indexes its subject_list by row position.
     */
    private ResultModel resultData;

    private ProcessDialogUtil1 utilProcess = new ProcessDialogUtil1();
    /**
     * Stays null until an address is chosen or the first successful load fills it from the
     * response's area_address.
     */
    private String address;
    /**
     * Null on the first location-triggered load unless an address was chosen first; after each
     * successful load it holds the radius from the response.
     */
    private String radius;
    private String lng;
    private String lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_around);

        initView();
        registerListener();
        initData();

        // Location is requested before the dialog is shown; the dialog is dismissed by loadData's
        // callbacks or by the location failure branch.
        initLocation();

        utilProcess.showProcessDialog(TeacherAroundActivity.this);
    }


    @Override
    protected void onDestroy() {
        // Guards the teardown in case the location client was never created.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }


    private void initData() {
        tvTitle.setText("附近老师");

        // teacherAroundAdapter is still null here, since it is only built in loadData, so the list
        // starts with no adapter.
        lvSubjectList.setAdapter(teacherAroundAdapter);
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvDistance = (TextView) findViewById(R.id.tv_around_teacher_distance);
        tvNum = (TextView) findViewById(R.id.tv_around_teacher_num);


        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        rlBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        rlLocalAddress = (RelativeLayout) findViewById(R.id.rl_local_address);

        lvSubjectList = (ListView) findViewById(R.id.lv_teacher);
    }


    private void registerListener() {
        rlBack.setOnClickListener(this);
        rlLocalAddress.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent addressIntent;
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;

            case R.id.rl_local_address:
                addressIntent = new Intent();
                addressIntent.setClass(TeacherAroundActivity.this, AddressSelectActivity.class);
                // Current address, coordinates and radius are passed so the selection screen can
                // start from them; any of them may still be null.
                addressIntent.putExtra("address_select", address);
                addressIntent.putExtra("address_select_lat", lat);
                addressIntent.putExtra("address_select_lng", lng);
                addressIntent.putExtra("radius", radius);
                // The request code lets onActivityResult match this result.
                startActivityForResult(addressIntent, AddressSelectActivity.REQUEST_ADDRESS_SELECT);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, and the data intent is read only
        // when RESULT_OK.
        if (requestCode == AddressSelectActivity.REQUEST_ADDRESS_SELECT && resultCode == RESULT_OK) {

            lat = data.getStringExtra("address_lat_web");
            lng = data.getStringExtra("address_lng_web");

            address = data.getStringExtra("address_web");
            tvLocation.setText(address);

            radius = data.getStringExtra("radius");

            // Reloads with the newly chosen coordinates and radius; the dialog shown next is
            // dismissed by loadData's callbacks.
            loadData();

            utilProcess.showProcessDialog(TeacherAroundActivity.this);
        }
    }


    private void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but onReceiveLocation stops the client on its first
        // callback, so in practice one fix is taken.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    private void loadData() {

        // Drops the previous adapter and response before the new request so the old list is not
        // shown under the new parameters.
        lvSubjectList.setAdapter(null);
        teacherAroundAdapter = null;
        resultData = null;

        rlEmpty.setVisibility(View.GONE);

        // The auth token, longitude, latitude and radius are sent as strings; the answer arrives
        // through the ApiListener callbacks.
        SearchTeacherApi.aroundSubject(TeacherAroundActivity.this, UserHolderUtil
                .getUserHolder(TeacherAroundActivity.this).getAutoAuth(), lng, lat, radius, new
                ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        resultData = (ResultModel) obj;

                        lvSubjectList.setVisibility(View.VISIBLE);

                        // A null or zero-length subject_list counts as no results: the empty view
                        // is shown and the list hidden with INVISIBLE.
                        if (resultData.result.subject_list == null
                                || resultData.result.subject_list.length == 0) {
                            rlEmpty.setVisibility(View.VISIBLE);
                            lvSubjectList.setVisibility(View.INVISIBLE);
                        } else {
                            teacherAroundAdapter = new TeacherAroundAdapter(TeacherAroundActivity
                                    .this, resultData.result.subject_list);
                            lvSubjectList.setAdapter(teacherAroundAdapter);

                            lvSubjectList.setVisibility(View.VISIBLE);

                            // Only fills the address when none is set, so an address chosen by the
                            // user is kept over the response's area_address.
                            if (address == null) {
                                address = resultData.result.area_address;
                            }

                            tvLocation.setText(address);
                            tvDistance.setText(resultData.result.radius);
                            // Remembers the response's radius so later address selections and
                            // reloads start from it.
                            radius = resultData.result.radius;

                            tvNum.setText(resultData.result.teacher_count);
                        }
                        utilProcess.dismissProcessDialog();
                    }


                    @Override
                    public void onFailed(int result, String info) {
                        showToast(info);
                        utilProcess.dismissProcessDialog();
                        // On failure the empty view replaces the list and the dialog is closed,
                        // just as for an empty result.
                        rlEmpty.setVisibility(View.VISIBLE);
                        lvSubjectList.setVisibility(View.INVISIBLE);

                    }
                });

        // Set again on each load, replacing the earlier listener; the row position indexes the
        // same subject_list the adapter was built from.
        lvSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeacherAroundActivity.this, LbsActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                // Passes the response's radius rather than the field; both hold the same value
                // after a successful load.
                intent.putExtra("radius", resultData.result.radius);
                intent.putExtra("subject_id", resultData.result.subject_list[position].id);
                intent.putExtra("subject_name", resultData.result.subject_list[position].name);
                startActivity(intent);
            }
        });
    }


    /**
     * Receives location results and turns the first one into a data load or a failure message.
     */
    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation poiLocation) {
        }


        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping on the first callback means one fix per screen; after a failure only an
            // address selection can trigger a load.
            mLocClient.stop();

            // location types that carry a usable position
            switch (location.getLocType()) {
                // Only these location types give coordinates that the code treats as usable; every
                // other type falls to the failure branch.
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeNetWorkLocation:
                    // Coordinates become strings by concatenation, e.g. a longitude of 116.4
                    // becomes "116.4".
                    lng = location.getLongitude() + "";
                    lat = location.getLatitude() + "";
                    HubbleStatisticsSDK.setLongitude(lng);
                    HubbleStatisticsSDK.setLatitude(lat);

                    loadData();
                    break;

                default:
                    // Without a fix no request is made, so the list keeps no adapter and only the
                    // dialog is closed.
                    utilProcess.dismissProcessDialog();
                    showToast("定位失败");
            }
        }
    }
}
