package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.R;
import com.dralania.student.main.MainActivity;
import com.dralania.student.util.AppCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide after install (LauncherActivity's guide flag): it fetches the home page's city ahead, and its button enters the app. */
@RunWith(RobolectricTestRunner.class)
public class OldGuideActivityTest extends StandInScreens {

    @Test
    public void guideKeepsTheHomeCityAndEntersTheApp() throws Exception {
        AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(context);
        OldGuideActivity guide = open(OldGuideActivity.class, intent(OldGuideActivity.class));
        await(() -> cache.getValueForKey("CACHE_CITY_NAME") != null);
        assertEquals("北京", cache.getValueForKey("CACHE_CITY_NAME"));

        guide.findViewById(R.id.fragment_guide_v1_btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());
    }
}
