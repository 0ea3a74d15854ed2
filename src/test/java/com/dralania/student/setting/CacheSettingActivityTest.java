package com.dralania.student.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.AppCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Download settings: the chosen video quality and the mobile-network switch are stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class CacheSettingActivityTest {

    @Test
    public void chosenQualityIsStoredAndShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CacheDefinitionSettingActivity.class);
        intent.putExtra("CACHE_DEFINITION", CacheDefinitionSettingActivity.cacheDefinitionArray[0][0]);
        CacheDefinitionSettingActivity choose = Robolectric.buildActivity(CacheDefinitionSettingActivity.class, intent).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.activity_cache_definition_setting_ltView);
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_adapter_cache_definition_setting_txt_name).performClick();

        assertEquals(CacheDefinitionSettingActivity.cacheDefinitionArray[2][0],
                AppCacheHolder.getAppCacheHolder(choose).getCacheDefinitionSetting());
        CacheSettingActivity settings = Robolectric.buildActivity(CacheSettingActivity.class).setup().get();
        TextView shown = (TextView) settings.findViewById(R.id.activity_cache_setting_definitionSetting_txt_definition);
        assertEquals("超清", shown.getText().toString());
    }

    @Test
    public void mobileNetworkSwitchTurnsOffAndStaysOff() {
        AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication()).setAllowCacheBySim(CacheSettingActivity.CACHE_BY_SIM_ALLOW);
        CacheSettingActivity settings = Robolectric.buildActivity(CacheSettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_cache_setting_rl_allowSIMcache_img_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppCacheHolder.getAppCacheHolder(settings).isAllowCacheBySim());
    }
}
