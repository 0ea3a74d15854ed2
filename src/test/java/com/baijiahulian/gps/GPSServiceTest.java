package com.baijiahulian.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A location fix reaches every listener with its result code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPSServiceTest {

    @After
    public void tearDown() {
        System.clearProperty(LocationClient.PROPERTY_LOCATION);
    }

    private List<GPSCoordinate> fixes() {
        final List<GPSCoordinate> fixes = new ArrayList<>();
        GPSService service = new GPSService(RuntimeEnvironment.getApplication());
        service.addListener(fixes::add);
        ShadowLooper.idleMainLooper();
        return fixes;
    }

    @Test
    public void fixReachesListenerAsSuccess() {
        System.setProperty(LocationClient.PROPERTY_LOCATION, "40.05,116.3");
        List<GPSCoordinate> fixes = fixes();
        assertEquals(1, fixes.size());
        assertEquals(GPSService.CODE_GPS_SUCCESSFULL, fixes.get(0).getError_code());
        assertEquals(40.05, fixes.get(0).getBdlocation().getLatitude(), 1e-9);
    }

    @Test
    public void failedFixIsReportedUnknown() {
        List<GPSCoordinate> fixes = fixes();
        assertEquals(1, fixes.size());
        assertNotNull(fixes.get(0).getBdlocation());
        assertEquals(GPSService.CODE_GPS_UNKNOW, fixes.get(0).getError_code());
    }
}
