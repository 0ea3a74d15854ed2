package com.dralania.student.host;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric host: a phone has an ANDROID_ID and Robolectric's settings hold none, so before each test's application
 * is made it is given one.
 */
public class AndroidIdOn implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }
}
