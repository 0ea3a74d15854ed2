package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.model.LbsGroupModel;
import com.dralania.student.util.AppCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Choosing the city, and the teachers of one place of the map. */
@RunWith(RobolectricTestRunner.class)
public class PlaceScreensTest extends StandInScreens {

    @Test
    public void cityScreenLocatesTheNearestCityAndTappingItKeepsIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewChangeCityActivity.intentToNewChangeCityActivity(from, "31.22", "121.47");
        NewChangeCityActivity cities = openNext(from, NewChangeCityActivity.class);
        assertEquals("上海", awaitText(cities, R.id.view_new_change_city_headview_btnLocation, "上海"));
        // the cities by initial: 北京 (B), 成都 (C), 上海 (S)
        assertEquals("成都", rowText(cities, R.id.activity_new_change_city_listView, 1, R.id.item_new_change_city_txt));

        cities.findViewById(R.id.view_new_change_city_headview_btnLocation).performClick();
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cities).getResultCode());
        assertEquals("2", AppCacheHolder.getAppCacheHolder(context).getValueForKey("CACHE_CITY_ID"));
    }

    @Test
    public void tappingTheCityListsHeaderLeavesTheScreenOpen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewChangeCityActivity.intentToNewChangeCityActivity(from, "31.22", "121.47");
        NewChangeCityActivity cities = openNext(from, NewChangeCityActivity.class);
        await(() -> rowText(cities, R.id.activity_new_change_city_listView, R.id.item_new_change_city_txt) != null);
        ListView list = (ListView) cities.findViewById(R.id.activity_new_change_city_listView);
        // row 0 is the header (current, located and hot cities), not a city
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(cities.isFinishing());
    }

    @Test
    public void mapPlaceListsItsTeachersAndATapOpensOne() throws Exception {
        LbsGroupModel place = new LbsGroupModel();
        place.lat = 39.91;
        place.lng = 116.41;
        place.count = "2";
        // as LbsActivity's filters give it: any sex
        Intent intent = intent(MapSearchResultActivity.class).putExtra("GROUP_MODEL", place).putExtra("sex", -1);
        MapSearchResultActivity teachers = open(MapSearchResultActivity.class, intent);
        assertEquals("2位老师", text(teachers, R.id.titlebar_with_back_txt_title));
        await(() -> rowText(teachers, R.id.activity_map_searchresult_listView, 1, R.id.item_adapter_search_teacher_result_txt_name) != null);
        assertEquals("王建国", rowText(teachers, R.id.activity_map_searchresult_listView, R.id.item_adapter_search_teacher_result_txt_name));
        assertEquals("孙丽", rowText(teachers, R.id.activity_map_searchresult_listView, 1, R.id.item_adapter_search_teacher_result_txt_name));

        ((ListView) teachers.findViewById(R.id.activity_map_searchresult_listView)).performItemClick(null, 1, 1);
        Intent next = started(teachers);
        assertEquals(TeacherInfoActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("200006", next.getStringExtra("user_id"));
    }
}
