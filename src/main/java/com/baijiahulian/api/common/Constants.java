/*
 * Holds build-mode codes, mutable runtime settings, result codes and endpoint paths; the endpoint
 * methods prefix BASE_URL each time they are called.
 */
package com.baijiahulian.api.common;

public class Constants {
    /**
     * 正式版
     */
    public static final int APP_CONFIG_STATUS_FORMAL = 1;
    /**
     * 内部测试版
     */
    public static final int APP_CONFIG_STATUS_DEV = 2;
    /**
     * 公测版
     */
    public static final int APP_CONFIG_STATUS_BETA = 3;
    /**
     * 测试版
     */
    public static final int APP_CONFIG_STATUS_TEST_OLD = 4;
    /**
     * 支付测试版
     */
    public static final int APP_CONFIG_STATUS_TEST = 5;
    /**
     * 线上支付版
     */
    public static final int APP_CONFIG_STATUS_PAY = 6;

    /**
     * Compared with APP_CONFIG_STATUS_FORMAL; any other value turns on request debug logging in
     * MyDebugParams and GetSignatrueApi.
     */
    public static int APP_CONFIG_STATUS;

    public static String BAIDU_PUSH_STATUS;

    public static String BASE_URL;

    public static String mMode;

    /**
     * The value of a ResultModel's code that NewsApi treats as success.
     */
    public static final int SUCCESS = 1;

    public static final int STATUS_SUCCESS = 0;

    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * When this is null or empty, StatisticApi sends user_number without a value.
     */
    public static String USER_NUMBER = null;

    public static String IMEI = "";

    public static String Hubble_EVENT_TYPE_PAGE = "1";

    public static String Hubble_EVENT_TYPE_CLICK = "2";

    public static final String STATISTIC_ARTICLE = "http://click.app.example/article";

    public static final String IMAGE_CACHE_FILE = "/.newsapp/Images/";

    /**
     * Reported to ApiListener.onFailed when the HTTP request itself fails.
     */
    public static final int ERROR_CODE = -1;
    public static final String ERROR_INFO = "连接失败，请检查网络";

    /**
     * URL START
     */
    private static final String ANONY_AUTH_LOGIN_URL = "auth/anonymous";
    /**
     * Each path has two segments, and the signature uses both. These fields are not final, so the
     * methods read whatever value they hold at call time.
     */
    public static String NEWS_HEADER = "news/header";
    public static String NEWS_BODY = "news/body";
    public static String NEWS_CUSTOM_CHANNEL = "news/customChannel";
    public static String ANONY_AUTH_LOGIN_URL(){ return BASE_URL+ANONY_AUTH_LOGIN_URL; }
    public static String NEWS_HEADER(){ return BASE_URL+NEWS_HEADER; }
    public static String NEWS_BODY(){ return BASE_URL+NEWS_BODY; }
    public static String NEWS_CUSTOM_CHANNEL(){ return BASE_URL+NEWS_CUSTOM_CHANNEL; }
}
