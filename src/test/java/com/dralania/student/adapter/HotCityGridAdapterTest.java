package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.student.R;
import com.dralania.student.model.CityModel;
import com.dralania.student.util.AppCacheHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tap on a hot city stores it as the chosen city, as a tap on the city list does, then tells the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HotCityGridAdapterTest {

    @Test
    public void tappedCityIsStoredBeforeTheScreenIsTold() {
        final Context context = RuntimeEnvironment.getApplication();
        CityModel city = new CityModel();
        city.id = "17";
        city.name = "杭州";
        HotCityGridAdapter adapter = new HotCityGridAdapter(context, new CityModel[]{city});
        final List<String> seen = new ArrayList<>();
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seen.add(AppCacheHolder.getAppCacheHolder(context).getValueForKey("CACHE_CITY_NAME"));
            }
        });
        adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.item_hot_city_grid_txt).performClick();
        assertEquals("17", AppCacheHolder.getAppCacheHolder(context).getValueForKey("CACHE_CITY_ID"));
        assertEquals("[杭州]", seen.toString());
    }
}
