/*
 * Reads the system screen brightness setting through a resolver captured at construction,
 * returning 255 when the setting is absent.
 */
package com.dralania.student.video;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class BrightnessHelper {
    private ContentResolver resolver;

    BrightnessHelper(Context context) {
        resolver = context.getContentResolver();
    }

    public int getBrightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }

}
