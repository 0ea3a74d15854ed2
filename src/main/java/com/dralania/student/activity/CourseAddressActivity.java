package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;

/**
 * Where a lesson takes place. Callers give "lat" and "lng" (as floats or as strings) and/or the
 * free-text "address". The address is shown as text; coordinates other than (0, 0) centre the map.
 */
public class CourseAddressActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_address);
        ((TextView) findViewById(R.id.titlebar_with_back_txt_title)).setText(R.string.course_address_title);
        ((Button) findViewById(R.id.titlebar_with_back_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtAddress = (TextView) findViewById(R.id.activity_course_address_txt_address);
        String address = getIntent().getStringExtra("address");
        txtAddress.setText(address == null ? "" : address);

        mMapView = (MapView) findViewById(R.id.activity_course_address_map);
        double lat = coordinate("lat");
        double lng = coordinate("lng");
        if (lat != 0 || lng != 0) {
            BaiduMap map = mMapView.getMap();
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    /** The extra as a number, whether it was put as a Float or as a String; 0 when absent or unreadable. */
    private double coordinate(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
