/*
 * Identifies the device maker by comparing Build.MANUFACTURER, read once when the class loads,
 * with exact case-sensitive names. Any other spelling or maker makes every check return false.
 */
package com.dralania.student.push;

import android.os.Build;

public class OSUtils {
    // 小米手机标识
    public static final String OS_XIAOMI       = "Xiaomi";
    // 华为手机标识
    public static final String OS_HUAWEI       = "HUAWEI";
    // 魅族手机标识
    public static final String OS_MEIZU       = "Meizu";
    // 当前设备厂商
    public static String       M_OS   = Build.MANUFACTURER;
    public static String getOs() {
        return M_OS;
    }
    public static boolean isXiaomi() {
        return M_OS.equals(OS_XIAOMI);
    }
    public static boolean isMeizu(){
        return M_OS.equals(OS_MEIZU);
    }
    public static boolean isHuawei(){
        return M_OS.equals(OS_HUAWEI);
    }
}
