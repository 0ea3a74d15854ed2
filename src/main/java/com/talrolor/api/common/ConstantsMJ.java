package com.talrolor.api.common;

/**
 * Per-flavour values: app code sent with share links, the logo shared when an item has no
 * picture, and the app ids registered with WeChat and QQ (none here: the sign-in SDKs are
 * stand-ins that report the platform as not available).
 */
public class ConstantsMJ {
    public static final int APP_CODE = 0;
    public static String APP_LOGO = "";
    public static final String WX_APPID = "";
    public static final String QQ_APPID = "";
}
