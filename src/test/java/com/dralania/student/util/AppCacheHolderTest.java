package com.dralania.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cached values (channel, city, server choice ...) are read back only while their lifetime lasts. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheHolderTest {

    @Test
    public void valueIsReadUntilItsLifetimeEnds() {
        AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication());
        cache.saveKeyValueForTime("CACHE_CITY_ID", "17", AppCacheHolder.DAY);
        assertEquals("17", cache.getValueForKey("CACHE_CITY_ID"));
        cache.saveKeyValueForTime("CACHE_CITY_ID", "18", 0);
        assertNull(cache.getValueForKey("CACHE_CITY_ID"));
        assertNull(cache.getValueForKey("NEVER_SAVED"));
    }
}
