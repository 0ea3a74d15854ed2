// Stand-in for the ImmersionBar library (com.gyf.immersionbar.ImmersionBar), which no registry serves.
// Changes nothing: the status and navigation bars stay as the activity's theme sets them.
package com.gyf.immersionbar;

import android.app.Activity;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public ImmersionBar navigationBarEnable(boolean enable) {
        return this;
    }

    public void init() {
    }
}
