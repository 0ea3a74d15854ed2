/*
 * Defines the integer event codes posted on the event bus, plus a small event object that carries
 * one code and optional string parameters. A sender builds an instance with a code, may attach
 * key/value strings with addParmas, and posts it. Receivers switch on the public EventID field and
 * read extras with getValueForKey. The codes fall into loose groups: 0 to 2 for network state, 111
 * for leaving the app, 1001 to 1009 and 10010 to 10026 for refresh and navigation events, and
 * 100001 to 100031 for guides, video course and offline download events.
 */
package com.dralania.student.myevent;

import java.util.HashMap;

public class MyEventBusType {
    /**
     * The code receivers switch on. It is public and mutable, and the constructor here sets it
     * once.
     */
    public int EventID;

    /**
     * The NETWORK_STATE values 0 to 2 share no value with any other constant in this class.
     */
    public static final int NETWORK_STATE_NO_NETWORK = 0;

    public static final int NETWORK_STATE_WIFI = 1;

    public static final int NETWORK_STATE_MOBILE = 2;

    public static final int QUESTION_REFRESH = 1001;

    public static final int QUESTION_OPEN = 1002;

    public static final int PAY_REFRESH = 1003;

    public static final int TEACHER_INFO_REFRESH = 1004;

    public static final int OPEN_CHAT = 1005;

    public static final int REFUSH_CHAT = 1006;

    public static final int POP_DIALOG = 1007;

    public static final int REFRESH_TEACHER = 1008;

    public static final int REFRESH_INDEX = 1009;

    /**
     * PUSH_TO has the same value, 10010, as OPEN_FOUND_TEACHER. A receiver cannot tell the two
     * apart, and one switch can list only one of them as a case.
     */
    public static final int PUSH_TO = 10010;

    public static final int COMMENT_COMPLETED = 10012;

    // 退出应用
    public static final int FINISH_LAUNCHER = 111;

    public static final int REFRESH_VIDEO = 10013;

    public static final int REFRESH_GUESS_YOUR_COURSE = 10014;

    public static final int REFRESH_MY_VIDEO_TAB = 10015;

    public static final int REFRESH_STUDY_RECORD_TAB = 10016;

    public static final int RERRESH_VIDEO_COURSE_DETAIL = 10017;

    public static final int RERRESH_PALY_HISTORY_SAVA = 10018;

    public static final int LOGIN_SUCCESS = 10019;

    public static final int LOG_OUT = 10020;

    public static final int REPLAY_FETCH_VIDEO_LIST = 10021;

    public static final int REPLAY_FETCH_VIDEO_INFO = 10022;

    public static final int REFRESH_ORDER_LIST_BY_APPOINT_COURSE_SUCCESS = 10023;

    public static final int REFRESH_ORDER_LIST_BY_PAY_SUCCESS = 10024;

    public static final int REFRESH_ORDER_LIST_BY_COMMENT_SUCCESS = 10025;

    public static final int RELOAD_CACHE_DEFINITION_SETTING = 10026;

    public static final int LIVE_HALL_GUIDE_CHANGE_GONE = 100020;

    public static final int COURSE_AND_COMMENT_SHARE_PIC_PATH = 100029;

    // 点击查看全部评论
    public static final int VIDEO_COURSE_CLICK_COMMENT_MORE = 100025;

    // 显示优惠券界面
    public static final int VIDEO_COURSE_COUPON_VIEW_SHOW = 100026;

    public static final int COURSE_TABLE_FIRST_GUIDE_VISIBLE = 100017;

    public static final int COURSE_TABLE_FIRST_GUIDE_GONE = 100018;

    public static final int GOOD_COURSE_GUIDE_CHANGE_GONE = 100031;

    public static final int MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_VISIVLE = 100014;

    public static final int MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE = 100015;

    // 隐藏我的引导页
    public static final int MAIN_FIRST_GUIDE_CHANGE_GONE = 100013;

    public static final int URL_OPEN = 10011;

    public static final int MAIN_FIRST_GUIDE_CHANGE_VISIBLE = 100012;

    public static final int VIDEO_COURSE_STAGE_VIEW_SHOW = 100019;

    public static final int WEBVIEW_FINISH_LIVE = 100011;

    public static final int ORDER_DELETE_CODE = 100030;

    public static final int SEARCH_SELECT_TITLE_SHOW = 100021;

    public static final int SEARCH_SELECT_RESEARCH = 100023;

    public static final int SEARCH_SELECT_TITLE_HIDE = 100022;

    public static final int VIDEO_COURSE_CLICK_POSITION = 100024;

    // 发现老师页面跳转
    public static final int OPEN_FOUND_TEACHER = 10010;

    /**
     * 视频课程切换倍速
     */
    public static final int VIDEO_COURSE_SPEED = 100027;

    /**
     * 视频课程切换清晰度
     */
    public static final int VIDEO_COURSE_DEFINITION = 100028;

    /**
     * The OFFLINE_DOWNLOAD codes run from 100001 to 100008. The two OFFLINE_VIDEO_DELETE codes
     * below continue at 100009 and 100010.
     */
    public static final int OFFLINE_DOWNLOAD_PROGRESS = 100001;

    public static final int OFFLINE_DOWNLOAD_COMPLETE = 100002;

    public static final int OFFLINE_DOWNLOAD_STOP = 100003;

    public static final int OFFLINE_DOWNLOAD_START = 100004;

    public static final int OFFLINE_DOWNLOAD_DELETE_TASK = 100005;

    public static final int OFFLINE_DOWNLOAD_ALL_START = 100006;

    public static final int OFFLINE_DOWNLOAD_ALL_PAUSE = 100007;

    // 更新状态
    public static final int OFFLINE_DOWNLOAD_STATE_CHANGE = 100008;

    public static final int OFFLINE_VIDEO_DELETE_COURSE = 100009;

    public static final int OFFLINE_VIDEO_DELETE_SECTION = 100010;

    /**
     * The string parameters attached to this event. The constructor replaces the null start value
     * with an empty map, so addParmas and getValueForKey always find a map on any constructed
     * instance.
     */
    private HashMap<String, String> parmas = null;

    public MyEventBusType(int EventID) {
        super();
        this.EventID = EventID;
        parmas = new HashMap<String, String>();
    }

    /**
     * Stores value under key. Adding the same key again replaces the earlier value, because
     * HashMap keeps one entry per key.
     */
    public void addParmas(String key, String value) {
        parmas.put(key, value);
    }

    /**
     * Returns the value stored for key, or null when nothing was added under it.
     */
    public String getValueForKey(String key) {
        return parmas.get(key);
    }
}
