package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** Areas, subway lines and the seeded geocoding of the server stand-in, through AreaApi. */
public class AreaApiStandInTest extends SignedInStandIn {
    @Test
    public void areasGoDownLevelByLevel() throws Exception {
        AuthApiStandInTest.StandIn.Answer provinces = answer();
        AreaApi.getAreaList(context, "0", token, "1", provinces);
        assertEquals("北京市", provinces.ok().area_list.get(0).name);
        AuthApiStandInTest.StandIn.Answer districts = answer();
        AreaApi.getAreaList(context, "1", token, "3", districts);
        assertEquals("朝阳区", districts.ok().area_list.get(1).name);
        assertEquals("地铁10号线", districts.ok().subway_list[1].name);
        AuthApiStandInTest.StandIn.Answer wrong = answer();
        AreaApi.getAreaList(context, "1", token, "2", wrong);
        assertEquals(5301, wrong.failure());
    }

    @Test
    public void addressesAndPointsAreLookedUpAmongTheSeededPlaces() throws Exception {
        AuthApiStandInTest.StandIn.Answer exact = answer();
        AreaApi.getGeoCoderFromAddress(context, token, "北京市海淀区中关村大街27号", exact);
        ResultDataModel place = exact.ok();
        assertEquals(39.9834, place.location.lat, 1e-6);
        assertEquals(1, place.confidence);
        AuthApiStandInTest.StandIn.Answer rough = answer();
        AreaApi.getGeoCoderFromAddress(context, token, "北京朝阳区", rough);
        assertEquals(0, rough.ok().confidence);
        AuthApiStandInTest.StandIn.Answer nowhere = answer();
        AreaApi.getGeoCoderFromAddress(context, token, "火星基地", nowhere);
        assertEquals(5303, nowhere.failure());

        AuthApiStandInTest.StandIn.Answer back = answer();
        AreaApi.getAddressFromGeoCoder(context, token, "39.98", "116.31", back);
        ResultDataModel area = back.ok();
        assertEquals("海淀区", area.area.district.name);
        assertEquals("北京市", area.area.province.name);
        assertEquals("中关村大街", area.addressComponent.street);
    }
}
