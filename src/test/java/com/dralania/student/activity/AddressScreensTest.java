package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dralania.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Picking a place on the stand-in's areas: AddressSelectActivity, whose "所在地区" opens AddressLocationSelectActivity. */
public class AddressScreensTest extends StandInScreens {
    public AddressScreensTest() {
        super(true, true);
    }


    private static void tapRow(final AddressLocationSelectActivity screen, int row, final int levelShown) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.activity_address_location_select_listview);
        await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, row, row);
        if (levelShown != 0) {
            await(() -> screen.findViewById(levelShown).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void addressLocationSelectGivesProvinceCityAndDistrict() throws Exception {
        AddressLocationSelectActivity screen = open(AddressLocationSelectActivity.class);
        tapRow(screen, 0, R.id.activity_address_location_select_tv_level1);
        assertEquals("北京市", text(screen, R.id.activity_address_location_select_tv_level1));
        tapRow(screen, 0, R.id.activity_address_location_select_tv_level2);
        tapRow(screen, 1, 0);
        Intent picked = resultOf(screen);
        assertEquals("北京市", picked.getStringExtra("location_province"));
        assertEquals("朝阳区", picked.getStringExtra("location_district"));
        assertEquals(text(screen, R.id.activity_address_location_select_tv_level2), picked.getStringExtra("location_city"));
    }

    /** Provinces tapped while their cities can't be had (no server): the picker stays at the provinces and picks none. */
    @Test
    public void addressLocationSelectStaysAtTheProvincesWhenTheirCitiesFail() throws Exception {
        AddressLocationSelectActivity screen = open(AddressLocationSelectActivity.class);
        rows((ListView) screen.findViewById(R.id.activity_address_location_select_listview));
        server.stop();
        for (int row = 0; row < 2; row++) {
            final int toasts = ShadowToast.shownToastCount();
            tapRow(screen, row, 0);
            await(() -> ShadowToast.shownToastCount() > toasts);
        }
        tapRow(screen, 2, 0);
        assertFalse(screen.isFinishing());
    }

    /** The web page's "getAddress" with the address it holds: the screen places it and names its area; the area opens the picker. */
    @Test
    public void addressSelectPlacesTheGivenAddressAndOpensTheAreaPicker() throws Exception {
        final AddressSelectActivity screen = open(AddressSelectActivity.class, AddressSelectActivity.INTENT_ADDRESS_SELECT_FROM_WEB,
                "北京市海淀区中关村大街27号");
        await(() -> text(screen, R.id.activity_address_select_tv_city).endsWith("海淀区"));
        assertEquals("北京市 > 北京 > 海淀区", text(screen, R.id.activity_address_select_tv_city));
        screen.findViewById(R.id.activity_address_select_tv_city).performClick();
        assertEquals(AddressLocationSelectActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** The page's address is the street alone (no city or district before it): the screen still places it and names its area. */
    @Test
    public void addressSelectPlacesAStreetGivenWithoutItsArea() throws Exception {
        final AddressSelectActivity screen = open(AddressSelectActivity.class, AddressSelectActivity.INTENT_ADDRESS_SELECT_FROM_WEB,
                "中关村大街");
        await(() -> text(screen, R.id.activity_address_select_tv_city).endsWith("海淀区"));
        assertEquals("北京市 > 北京 > 海淀区", text(screen, R.id.activity_address_select_tv_city));
    }
}
