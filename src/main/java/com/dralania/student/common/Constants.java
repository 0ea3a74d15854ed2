package com.dralania.student.common;

/**
 * Server addresses, the environment and the values of the running install (channel, version,
 * device, position) that the Api classes and screens read.
 * MyApplication.onCreate calls initHttps, then initConfig with the environment code
 * (APP_SERVICE_CONFIG of the manifest, or the one stored by the server switch in AboutUsActivity).
 * Each URL method joins the current base address at the time it is called.
 */
public class Constants {

    /** Environments, as the server switch stores them ("1".."6"). */
    public static final int APP_CONFIG_STATUS_FORMAL = 1;
    public static final int APP_CONFIG_STATUS_DEV = 2;
    public static final int APP_CONFIG_STATUS_BETA = 3;
    public static final int APP_CONFIG_STATUS_TEST_OLD = 4;
    /** TEST: the server stand-in on this machine (127.0.0.1, port from student.server.port). */
    public static final int APP_CONFIG_STATUS_TEST = 5;
    public static final int APP_CONFIG_STATUS_PAY = 6;

    /** APP_CONFIG_HTTPS: 12 sends plain HTTP, 11 HTTPS (AboutUsActivity's "HTTP请求"/"HTTPS请求"). */
    public static final int HTTP_CODE = 12;
    public static final int HTTPS_CODE = 11;

    /** System property naming the port of the server stand-in, and its default. */
    public static final String SERVER_PORT_PROPERTY = "student.server.port";
    public static final String DEFAULT_SERVER_PORT = "8787";

    public static int APP_CONFIG_STATUS;

    private static String SCHEME = "http://";

    public static String BASE_URL;
    public static String BASE_WEB_URL;
    public static String BASE_HTTP_URL;
    public static String BASE_ORG_URL;

    public static String mMode = "00";

    public static String CHANNEL;
    public static String CHANNEL_ID;
    public static String VERSION;
    public static String PLATFORM;
    public static String OS;
    public static String MAC;
    public static String IMEI = "";
    public static String UMENG_UDID;

    public static String CITY_ID;
    public static String LNG;
    public static String LAT;
    public static final String DEFAULT_LNG = "116.307852";
    public static final String DEFAULT_LAT = "40.057031";

    public static String BAIDU_PUSH_STATUS = "0";
    public static String BAIDU_PUSH_UID;
    public static String BAIDU_PUSH_CID;

    public static String GROUP_ID;

    public static String Hubble_EVENT_TYPE_CLICK = "2";
    public static String Hubble_EVENT_TYPE_SHOW = "3";

    public static void initHttps(int httpCode) {
        SCHEME = httpCode == HTTPS_CODE ? "https://" : "http://";
    }

    public static void initConfig(int environmentCode) {
        APP_CONFIG_STATUS = environmentCode;
        String api;
        String web;
        String org;
        switch (environmentCode) {
            case APP_CONFIG_STATUS_DEV:
                api = SCHEME + "dev-api.tutoring.example/";
                web = SCHEME + "dev-m.tutoring.example/";
                org = SCHEME + "dev-m.tutoring.example/org";
                break;
            case APP_CONFIG_STATUS_BETA:
                api = SCHEME + "beta-api.tutoring.example/";
                web = SCHEME + "beta-m.tutoring.example/";
                org = SCHEME + "beta-m.tutoring.example/org";
                break;
            case APP_CONFIG_STATUS_TEST_OLD:
                api = SCHEME + "test-api.tutoring.example/";
                web = SCHEME + "test-m.tutoring.example/";
                org = SCHEME + "test-m.tutoring.example/org";
                break;
            case APP_CONFIG_STATUS_TEST:
                // The server stand-in speaks plain HTTP.
                String local = "http://127.0.0.1:" + System.getProperty(SERVER_PORT_PROPERTY, DEFAULT_SERVER_PORT) + "/";
                api = local;
                web = local + "m/";
                org = local + "m/org";
                break;
            case APP_CONFIG_STATUS_PAY:
                api = SCHEME + "pay-test-api.tutoring.example/";
                web = SCHEME + "pay-test-m.tutoring.example/";
                org = SCHEME + "pay-test-m.tutoring.example/org";
                break;
            default:
                api = SCHEME + "api.tutoring.example/";
                web = SCHEME + "m.tutoring.example/";
                org = SCHEME + "m.tutoring.example/org";
                break;
        }
        BASE_URL = api;
        BASE_HTTP_URL = api;
        BASE_WEB_URL = web;
        BASE_ORG_URL = org;
    }

    /*
     * URLs: each joins the current base address when it is called.
     */
    public static String ACCOUNT_RECORD_LIST() { return BASE_URL + "api/account_record_list"; }
    public static String ADDFAVOURITECOURSE() { return BASE_URL + "api/addfavouritecourse"; }
    public static String ADD_BAND_CARD() { return BASE_URL + "api/add_band_card"; }
    public static String ADD_BIND() { return BASE_URL + "api/add_bind"; }
    public static String ADD_COMMENT_ADDITION() { return BASE_URL + "api/add_comment_addition"; }
    public static String ADD_FAVOURITE_TEACHER() { return BASE_URL + "api/add_favourite_teacher"; }
    public static String ADD_TEACHER_COMMENT_LIST() { return BASE_URL + "api/add_teacher_comment_list"; }
    public static String ALL_SUBJECT_LIST() { return BASE_URL + "api/all_subject_list"; }
    public static String ANONY_AUTH_LOGIN_URL() { return BASE_URL + "auth/anonymous"; }
    public static String APPEAL_COURSE() { return BASE_URL + "api/appeal_course"; }
    public static String AROUND_SUBJECT() { return BASE_URL + "api/around_subject"; }
    public static String AROUND_TEACHER() { return BASE_URL + "api/around_teacher"; }
    public static String AUTH_LOGIN_URL() { return BASE_URL + "api/auth_login_url"; }
    public static String BAIDU_PUSH_CALLBACK_STATISTIC() { return BASE_URL + "api/baidu_push_callback_statistic"; }
    public static String BINDING() { return BASE_URL + "api/binding"; }
    public static String BOOT_GET_PREFER() { return BASE_URL + "api/boot_get_prefer"; }
    public static String BOOT_GET_ROLE() { return BASE_URL + "api/boot_get_role"; }
    public static String BOOT_SET_PREFER() { return BASE_URL + "api/boot_set_prefer"; }
    public static String CALL() { return BASE_URL + "api/call"; }
    public static String CANCEL_COURSE() { return BASE_URL + "api/cancel_course"; }
    public static String CANCEL_ORDER() { return BASE_URL + "api/cancel_order"; }
    public static String CANCEL_ORDER_DETAIL() { return BASE_URL + "api/cancel_order_detail"; }
    public static String CAPTCHA() { return BASE_URL + "api/captcha?app=student"; }
    public static String CATEGORY() { return BASE_URL + "api/category"; }
    public static String CHECKSMSCODE() { return BASE_URL + "api/checksmscode"; }
    public static String CHECKTRIALCOURSE() { return BASE_URL + "api/checktrialcourse"; }
    public static String CHECK_HAS_COMMENT() { return BASE_URL + "api/check_has_comment"; }
    public static String CHECK_HAS_PAY_PASSWORD() { return BASE_URL + "api/check_has_pay_password"; }
    public static String CHECK_LIVE() { return BASE_URL + "api/check_live"; }
    public static String CHECK_SECRETKEY() { return BASE_URL + "api/check_secretkey"; }
    public static String CLASSCOURSEDETAIL() { return BASE_URL + "api/classcoursedetail"; }
    public static String CLASS_COURSE_CENTER() { return BASE_URL + "api/class_course_center"; }
    public static String CLASS_COURSE_SEARCH() { return BASE_URL + "api/class_course_search"; }
    public static String CLASS_TIME_TABLE() { return BASE_URL + "api/class_time_table"; }
    public static String COMMENT_GET_PURCHASE_INFO() { return BASE_URL + "api/comment_get_purchase_info"; }
    public static String COMMENT_YOUR_TEACHER() { return BASE_URL + "api/comment_your_teacher"; }
    public static String CONFIRM_PAY_LESSON() { return BASE_URL + "api/confirm_pay_lesson"; }
    public static String COURSELIST() { return BASE_URL + "api/courselist"; }
    public static String COURSESEARCHSUBJECT() { return BASE_URL + "api/coursesearchsubject"; }
    public static String COURSE_NEARBY() { return BASE_URL + "api/course_nearby"; }
    public static String COURSE_SEARCH() { return BASE_URL + "api/course_search"; }
    public static String COURSE_SUBJECTS() { return BASE_URL + "api/course_subjects"; }
    public static String CREATETRIALCOURSE() { return BASE_URL + "api/createtrialcourse"; }
    public static String CREATE_DRAW_CASH() { return BASE_URL + "api/create_draw_cash"; }
    public static String CREATE_REWARD() { return BASE_URL + "api/create_reward"; }
    public static String CURRENT_POI() { return BASE_URL + "api/current_poi"; }
    public static String CUSTOMER_SEVICE_TEL() { return BASE_URL + "api/customer_sevice_tel"; }
    public static String DELETE_CLOUD_HISTORY() { return BASE_URL + "api/delete_cloud_history"; }
    public static String DELETE_FAVOURITE_TEACHER() { return BASE_URL + "api/delete_favourite_teacher"; }
    public static String DELETE_ORDER() { return BASE_URL + "api/delete_order"; }
    public static String DELFAVOURITECOURSE() { return BASE_URL + "api/delfavouritecourse"; }
    public static String DESTROY_BIND() { return BASE_URL + "api/destroy_bind"; }
    public static String DRAWCASH_ADDBANK() { return BASE_URL + "api/drawcash_addbank"; }
    public static String DRAWCASH_BANKLIST() { return BASE_URL + "api/drawcash_banklist"; }
    public static String DRAW_CASH() { return BASE_URL + "api/draw_cash"; }
    public static String FEEDBACK_PROTECTION() { return BASE_WEB_URL + "feedback/protection"; }
    public static String FEEDBACK_REPORT() { return BASE_WEB_URL + "feedback/report"; }
    public static String FILTER_SUBJECT_LIST() { return BASE_URL + "api/filter_subject_list"; }
    public static String FIND_TEACHER_CONFIRM_TEACHER() { return BASE_URL + "api/find_teacher_confirm_teacher"; }
    public static String FIND_TEACHER_NEWORDER() { return BASE_URL + "api/find_teacher_neworder"; }
    public static String FIND_TEACHER_ORDERLIST() { return BASE_URL + "api/find_teacher_orderlist"; }
    public static String FIND_TEACHER_TEACHERLIST() { return BASE_URL + "api/find_teacher_teacherlist"; }
    public static String FOCUS_ADD_FOCUS() { return BASE_URL + "api/focus_add_focus"; }
    public static String FOCUS_REMOVE_FOCUS() { return BASE_URL + "api/focus_remove_focus"; }
    public static String FORGET_PASSWORD() { return BASE_URL + "api/forget_password"; }
    public static String FORGET_PASSWORD_SMS() { return BASE_URL + "api/forget_password_sms"; }
    public static String GET_ACCOUNT_STUDENT() { return BASE_URL + "api/get_account_student"; }
    public static String GET_AREA_LIST() { return BASE_URL + "api/get_area_list"; }
    public static String GET_ARTICLE_LIST() { return BASE_URL + "api/get_article_list"; }
    public static String GET_BANK_ACCOUNT_CITYLIST() { return BASE_URL + "api/get_bank_account_citylist"; }
    public static String GET_BANK_LIST() { return BASE_URL + "api/get_bank_list"; }
    public static String GET_CAN_COMMENT_ORDER_LIST() { return BASE_URL + "api/get_can_comment_order_list"; }
    public static String GET_CATEGORY_BANNER() { return BASE_URL + "api/get_category_banner"; }
    public static String GET_CITY_LIST() { return BASE_URL + "api/get_city_list"; }
    public static String GET_CLOUD_HISTORY() { return BASE_URL + "api/get_cloud_history"; }
    public static String GET_CLOUD_PLAYBACK_INFO() { return BASE_URL + "api/get_cloud_playback_info"; }
    public static String GET_CLOUD_VIDEO_COURSE_INFO() { return BASE_URL + "api/get_cloud_video_course_info"; }
    public static String GET_CODE() { return BASE_URL + "api/get_code"; }
    public static String GET_COMMENT_SHARE() { return BASE_URL + "api/get_comment_share"; }
    public static String GET_COUNTRY_MOBILE() { return BASE_URL + "api/get_country_mobile"; }
    public static String GET_COUPON() { return BASE_URL + "api/get_coupon"; }
    public static String GET_COUPON_TRIAL() { return BASE_URL + "api/get_coupon_trial"; }
    public static String GET_COURSE_LIST() { return BASE_URL + "api/get_course_list"; }
    public static String GET_COURSE_LIST_TOP_BANNER() { return BASE_URL + "api/get_course_list_top_banner"; }
    public static String GET_COURSE_RECOMMEND() { return BASE_URL + "api/get_course_recommend"; }
    public static String GET_COURSE_SHARE() { return BASE_URL + "api/get_course_share"; }
    public static String GET_COURSE_SHARE_INFO() { return BASE_URL + "api/get_course_share_info"; }
    public static String GET_CURRENT_CITY() { return BASE_URL + "api/get_current_city"; }
    public static String GET_DAILY_MASTER_VIDEO() { return BASE_URL + "api/get_daily_master_video"; }
    public static String GET_FANS_LIST() { return BASE_URL + "api/get_fans_list"; }
    public static String GET_FOCUS_LIST() { return BASE_URL + "api/get_focus_list"; }
    public static String GET_GEOCODER_FROM_ADDRESS() { return BASE_URL + "api/get_geocoder_from_address"; }
    public static String GET_GEO_INFO_FROM_GEOCODER() { return BASE_URL + "api/get_geo_info_from_geocoder"; }
    public static String GET_GOOD_COURSE() { return BASE_URL + "api/get_good_course"; }
    public static String GET_LESSON_DETAIL() { return BASE_URL + "api/get_lesson_detail"; }
    public static String GET_LIVE_NAVIGATE() { return BASE_URL + "api/get_live_navigate"; }
    public static String GET_LIVE_REPLAY_VIDEO_INFO() { return BASE_URL + "api/get_live_replay_video_info"; }
    public static String GET_LIVE_ROOM_INFO() { return BASE_URL + "api/get_live_room_info"; }
    public static String GET_LIVE_VIDEO_INFO() { return BASE_URL + "api/get_live_video_info"; }
    public static String GET_LOGIN_SMSCODE_URL() { return BASE_URL + "api/get_login_smscode_url"; }
    public static String GET_MORE_COMMENT() { return BASE_URL + "api/get_more_comment"; }
    public static String GET_MY_TEACHER_COMMENTLIST() { return BASE_URL + "api/get_my_teacher_commentlist"; }
    public static String GET_MY_TEACHER_DETAIL_ORDER_LIST() { return BASE_URL + "api/get_my_teacher_detail_order_list"; }
    public static String GET_MY_TEACHER_LIST() { return BASE_URL + "api/get_my_teacher_list"; }
    public static String GET_ORDER_DETAILS() { return BASE_URL + "api/get_order_details"; }
    public static String GET_ORDER_LIST() { return BASE_URL + "api/get_order_list"; }
    public static String GET_PLAYBACK_LIST() { return BASE_URL + "api/get_playback_list"; }
    public static String GET_RECOMMEND_GENERALCOURSE() { return BASE_URL + "api/get_recommend_generalcourse"; }
    public static String GET_REGISTER_SMSCODE_URL() { return BASE_URL + "api/get_register_smscode_url"; }
    public static String GET_REPLAY_VIDEO_INFO() { return BASE_URL + "api/get_replay_video_info"; }
    public static String GET_REPLAY_VIDEO_LIST() { return BASE_URL + "api/get_replay_video_list"; }
    public static String GET_SINGLE_COURSE_INFO() { return BASE_URL + "api/get_single_course_info"; }
    public static String GET_STUDENT_COURSE() { return BASE_URL + "api/get_student_course"; }
    public static String GET_STUDENT_COURSE_TIMETABLE() { return BASE_URL + "api/get_student_course_timetable"; }
    public static String GET_TEACHER_COMMENT() { return BASE_URL + "api/get_teacher_comment"; }
    public static String GET_TEACHER_COMMENT_BY_COURSE() { return BASE_URL + "api/get_teacher_comment_by_course"; }
    public static String GET_TEACHER_COUPON() { return BASE_URL + "api/get_teacher_coupon"; }
    public static String GET_TEACHER_LESSON_CLASS() { return BASE_URL + "api/get_teacher_lesson_class"; }
    public static String GET_TEACHER_MEDIA_LIST() { return BASE_URL + "api/get_teacher_media_list"; }
    public static String GET_TEACHER_MEMBERSHIP() { return BASE_URL + "api/get_teacher_membership"; }
    public static String GET_TEACHER_USABLE_TIME() { return BASE_URL + "api/get_teacher_usable_time"; }
    public static String GET_VIDEO_COURSE_DETAIL() { return BASE_URL + "api/get_video_course_detail"; }
    public static String GET_VIDEO_RECOMMEND() { return BASE_URL + "api/get_video_recommend"; }
    public static String GIFT_CREATE_GIFT_ORDER() { return BASE_URL + "api/gift_create_gift_order"; }
    public static String GIFT_LIVE_HELP() { return BASE_WEB_URL + "gift/live_help"; }
    public static String HISTORYCOURSELIST() { return BASE_URL + "api/historycourselist"; }
    public static String ILLEGLE_REPORT() { return BASE_URL + "api/illegle_report"; }
    public static String IS_PLAY_BACK_VIDEO_COURSE() { return BASE_URL + "api/is_play_back_video_course"; }
    public static String LIUDAN_PAGE() { return BASE_WEB_URL + "liudan/index?"; }
    public static String LOGIN_BY_SMS_URL() { return BASE_URL + "api/login_by_sms_url"; }
    public static String LOGIN_OUT() { return BASE_URL + "api/login_out"; }
    public static String MATERIAL_LIST() { return BASE_URL + "api/material_list"; }
    public static String MODIFY_COMMENT() { return BASE_URL + "api/modify_comment"; }
    public static String MODIFY_LOGIN_PASSWORD() { return BASE_URL + "api/modify_login_password"; }
    public static String MODIFY_MOBILE() { return BASE_URL + "api/modify_mobile"; }
    public static String MY_COMMENT_LIST() { return BASE_URL + "api/my_comment_list"; }
    public static String MY_V1_COMMENT_ADDITIONAL() { return BASE_URL + "api/my_v1_comment_additional"; }
    public static String MY_V1_COMMENT_LIST() { return BASE_URL + "api/my_v1_comment_list"; }
    public static String MY_V1_COMMENT_LIST_VIDEO() { return BASE_URL + "api/my_v1_comment_list_video"; }
    public static String MY_V1_COMMENT_MODIFY() { return BASE_URL + "api/my_v1_comment_modify"; }
    public static String MY_V1_COMMENT_SAVE() { return BASE_URL + "api/my_v1_comment_save"; }
    public static String MY_V1_COMMENT_THUMB_OPERATE() { return BASE_URL + "api/my_v1_comment_thumb_operate"; }
    public static String NEWS_BODY() { return BASE_URL + "news/body"; }
    public static String NEWS_CUSTOM_CHANNEL() { return BASE_URL + "news/customChannel"; }
    public static String NEWS_HEADER() { return BASE_URL + "news/header"; }
    public static String ORDER_DETAIL_APPEAL() { return BASE_URL + "api/order_detail_appeal"; }
    public static String ORDER_SEARCH() { return BASE_URL + "api/order_search"; }
    public static String ORGANIZATION_SEARCH() { return BASE_URL + "api/organization_search"; }
    public static String PLAYBACK_COURSE_SCHEDULES() { return BASE_URL + "api/playback_course_schedules"; }
    public static String POST_COMMENT() { return BASE_URL + "api/post_comment"; }
    public static String QRESERVELESSON() { return BASE_URL + "api/qreservelesson"; }
    public static String QRESERVENOTICE() { return BASE_URL + "api/qreservenotice"; }
    public static String QRESERVE_NOTICE2() { return BASE_URL + "api/qreserve_notice2"; }
    public static String QUESTION_ALL_SUBJECT() { return BASE_URL + "api/question_all_subject"; }
    public static String QUESTION_DALIY_SIGN_IN() { return BASE_URL + "api/question_daliy_sign_in"; }
    public static String QUESTION_GET_CREDIT() { return BASE_URL + "api/question_get_credit"; }
    public static String QUESTION_LIST() { return BASE_URL + "api/question_list"; }
    public static String QUESTION_SEND_ANSWER() { return BASE_URL + "api/question_send_answer"; }
    public static String QUESTION_SUBMIT() { return BASE_URL + "api/question_submit"; }
    public static String QUIK_RECOMMEND_TEACHER() { return BASE_URL + "api/quik_recommend_teacher"; }
    public static String REFRESH_LIVE_SCHEMA() { return BASE_URL + "api/refresh_live_schema"; }
    public static String REQUEST_INTEREST_LABEL() { return BASE_URL + "api/request_interest_label"; }
    public static String REQUEST_LIVE_ROOM_TRIAL_REPORT() { return BASE_URL + "api/request_live_room_trial_report"; }
    public static String RESET_PAY_PASSWORD() { return BASE_URL + "api/reset_pay_password"; }
    public static String SAVE_INTEREST_LABEL() { return BASE_URL + "api/save_interest_label"; }
    public static String SCHEDULE_LIST() { return BASE_URL + "api/schedule_list"; }
    public static String SEARCH_SUGGESTION() { return BASE_URL + "api/search_suggestion"; }
    public static String SEARCH_TEACHER() { return BASE_URL + "api/search_teacher"; }
    public static String SEARCH_TEACHER_AROUND() { return BASE_URL + "api/search_teacher_around"; }
    public static String SENDBANKSMSVERIFY() { return BASE_URL + "api/sendbanksmsverify"; }
    public static String SEND_FEEDBACK() { return BASE_URL + "api/send_feedback"; }
    public static String SEND_MODIFY_LOGIN_PASSWORD_SMS() { return BASE_URL + "api/send_modify_login_password_sms"; }
    public static String SEND_RESET_PAY_PWD_SMS_CODE() { return BASE_URL + "api/send_reset_pay_pwd_sms_code"; }
    public static String SEND_SMS_CODE() { return BASE_URL + "api/send_sms_code"; }
    public static String SET_FENQI_CHOICE() { return BASE_URL + "api/set_fenqi_choice"; }
    public static String SET_PUSH_INFO() { return BASE_URL + "user/setPushInfo"; }
    public static String SET_STUDENT_CONFIRM_RESERVE() { return BASE_URL + "api/set_student_confirm_reserve"; }
    public static String SET_STUDENT_RESERVE_LESSON() { return BASE_URL + "api/set_student_reserve_lesson"; }
    public static String SHARE_STATISTICS() { return BASE_URL + "api/share_statistics"; }
    public static String SHOWPHOTOS() { return BASE_URL + "api/showphotos"; }
    public static String SIGN_UP() { return BASE_URL + "api/sign_up"; }
    public static String SINGLE_MATERIAL_PREVIEW() { return BASE_URL + "api/single_material_preview"; }
    public static String STATIC_SEARCH_CLICK() { return BASE_URL + "api/static_search_click"; }
    public static String STUDENT_COMMENT() { return BASE_URL + "api/student_comment"; }
    public static String STUDENT_REGISTER_URL() { return BASE_URL + "api/student_register_url"; }
    public static String STUDENT_VIDEO_COURSE() { return BASE_URL + "api/student_video_course"; }
    public static String STUDENT_VIDEO_COURSE_DELETE() { return BASE_URL + "api/student_video_course_delete"; }
    public static String SUBJECT_LIST() { return BASE_URL + "api/subject_list"; }
    public static String SUPPORT_COMMENT() { return BASE_URL + "api/support_comment"; }
    public static String TEACHER_COMMENT_2() { return BASE_URL + "api/teacher_comment_2"; }
    public static String TEACHER_DETAIL() { return BASE_URL + "api/teacher_detail"; }
    public static String TEACHER_DETAIL3() { return BASE_URL + "api/teacher_detail3"; }
    public static String TEACHER_NEARBY() { return BASE_URL + "api/teacher_nearby"; }
    public static String TEACHER_SEARCH() { return BASE_URL + "api/teacher_search"; }
    public static String TEACHER_SUBJECTS() { return BASE_URL + "api/teacher_subjects"; }
    public static String TEACHER_WEEK_WORK() { return BASE_URL + "api/teacher_week_work"; }
    public static String TIP_HIT_BACK() { return BASE_URL + "api/tip_hit_back"; }
    public static String TOKEN_CHECK() { return BASE_URL + "api/token_check"; }
    public static String TRIALCOURSE() { return BASE_URL + "api/trialcourse"; }
    public static String TRIAL_FEED_BACK() { return BASE_URL + "api/trial_feed_back"; }
    public static String TRIAL_INFO() { return BASE_URL + "api/trial_info"; }
    public static String TRIAL_INFO_BACK() { return BASE_URL + "api/trial_info_back"; }
    public static String UNBINDBANK() { return BASE_URL + "api/unbindbank"; }
    public static String UNBOUND_BANKCARD() { return BASE_URL + "api/unbound_bankcard"; }
    public static String UPDATE_COURSE_RESERVE_TIME() { return BASE_URL + "api/update_course_reserve_time"; }
    public static String UPLOAD_AUDIO() { return BASE_URL + "api/upload_audio"; }
    public static String UPLOAD_CLOUD_HISTORY() { return BASE_URL + "api/upload_cloud_history"; }
    public static String UPLOAD_IMAGE() { return BASE_URL + "api/upload_image"; }
    public static String VIDEOCOURSELIST() { return BASE_URL + "api/videocourselist"; }
    public static String VIDEO_ADD_FREE() { return BASE_URL + "api/video_add_free"; }
    public static String VIRIFY_CODE_URL() { return BASE_URL + "api/virify_code_url"; }
    public static String initConfig() { return BASE_URL + "api/initconfig"; }
    public static String initHttps() { return BASE_URL + "api/inithttps"; }
    public static String IM_CUSTOM_ACCESS() { return BASE_URL + "api/im_custom_access"; }
    public static String IM_ANONYMOUS_TOKEN() { return BASE_URL + "api/im_anonymous_token"; }
    public static String IM_GET_NOTIFY() { return BASE_URL + "api/im_get_notify"; }
    public static String IM_GROUP_DETAIL() { return BASE_URL + "api/im_group_detail"; }
    public static String IM_RECENT_CONTACTS() { return BASE_URL + "api/im_recent_contacts"; }
    public static String IM_GET_FAQ() { return BASE_URL + "api/im_get_faq"; }
    public static String IM_PERMIT_CHAT() { return BASE_URL + "api/im_permit_chat"; }
    public static String JIFEN_MY() { return BASE_URL + "api/jifen_my"; }
    public static String JIFEN_CREDIT_LIST() { return BASE_URL + "api/jifen_credit_list"; }
    public static String JIFEN_RECEIVE() { return BASE_URL + "api/jifen_receive"; }
    public static String PAY_PRODUCT_PURCHASE() { return BASE_URL + "api/pay_product_purchase"; }
    public static String PAY_MOTO_CARD_LIST() { return BASE_URL + "api/pay_moto_card_list"; }
    public static String PAY_MOTO_BANK_LIST() { return BASE_URL + "api/pay_moto_bank_list"; }
    public static String PAY_RESULT() { return BASE_URL + "api/pay_result"; }
    public static String PAY_RESULT_V1() { return BASE_URL + "api/pay_result_v1"; }
    public static String PAY_CREATE_RECHARGE() { return BASE_URL + "api/pay_create_recharge"; }
    public static String PAY_WECHAT_RETURN() { return BASE_URL + "api/pay_wechat_return"; }
    public static String PAY_THIRD_PART() { return BASE_URL + "api/pay_third_part"; }
    public static String PAY_NOTIFY() { return BASE_URL + "api/pay_notify"; }
    public static String PAY_UNION_NOTIFY() { return BASE_URL + "api/pay_union_notify"; }
    public static String PAY_COURSE_INFO() { return BASE_URL + "api/pay_course_info"; }
    public static String PAY_CARD_VERIFY() { return BASE_URL + "api/pay_card_verify"; }
    public static String PAY_MOTO_PAY() { return BASE_URL + "api/pay_moto_pay"; }
    public static String PAY_RECHARGE_MOTO_PAY() { return BASE_URL + "api/pay_recharge_moto_pay"; }
    public static String SYNC_CONFIG() { return BASE_URL + "api/sync_config"; }
    public static String FUTURE_AND_PROCESSING_COURSES() { return BASE_URL + "api/future_and_processing_courses"; }
    public static String FUTURE_AND_PROCESSING_COURSES_LIST() { return BASE_URL + "api/future_and_processing_courses_list"; }
    public static String RECOMMEND_COURSE_PREFER() { return BASE_URL + "api/recommend_course_prefer"; }
    public static String COURSE_PREFER() { return BASE_URL + "api/course_prefer"; }
    public static String GET_PREFER() { return BASE_URL + "api/get_prefer"; }
    public static String SET_PREFER() { return BASE_URL + "api/set_prefer"; }
    public static String SET_CONFIG() { return BASE_URL + "api/set_config"; }
    public static String DISCOVER() { return BASE_URL + "api/discover"; }
    public static String DISCOVER_RANK() { return BASE_URL + "api/discover_rank"; }
    public static String STUDENT_INDEX_DATA() { return BASE_URL + "api/student_index_data"; }
    public static String STUDENT_INDEX_DATA_B() { return BASE_URL + "api/student_index_data_b"; }
    public static String STUDENT_INDEX_CLASSIFY_DATA() { return BASE_URL + "api/student_index_classify_data"; }
    public static String STUDENT_INDEX_JINGXUAN() { return BASE_URL + "api/student_index_jingxuan"; }
    public static String FAVORITE_LIST() { return BASE_URL + "api/favorite_list"; }
    public static String ADD_FAVOURITE() { return BASE_URL + "api/add_favourite"; }
    public static String DEL_FAVOURITE() { return BASE_URL + "api/del_favourite"; }
    public static String USE_INVITE_CODE() { return BASE_URL + "api/use_invite_code"; }
    public static String ONLINE_LEARNING() { return BASE_URL + "api/online_learning"; }
    public static String LIVE_HALL() { return BASE_URL + "api/live_hall"; }
    public static String LIVE_TODAY() { return BASE_URL + "api/live_today"; }
    public static String TOPIC_LIST() { return BASE_URL + "api/topic_list"; }
    public static String UPDATE_STUDENT_INFO() { return BASE_URL + "api/update_student_info"; }
    public static String SPECIAL_START_PAGE() { return BASE_URL + "api/special_start_page"; }
    public static String VIDEO_RANK() { return BASE_URL + "api/video_rank"; }
    public static String STUDENT_INDEX_V1_CLASSIFY_DATA() { return BASE_URL + "api/student_index_v1_classify_data"; }
    public static String COURSE_MATERIAL_INFO() { return BASE_URL + "api/course_material_info"; }
    public static String IM_KEFU_GREET() { return BASE_URL + "api/im_kefu_greet"; }
    public static String IM_CALL_ME_BACK_CHECK() { return BASE_URL + "api/im_call_me_back_check"; }
    public static String IM_CALL_ME_BACK() { return BASE_URL + "api/im_call_me_back"; }
    public static String GET_NEWS() { return BASE_URL + "api/get_news"; }
    public static String SEND_PUSH_TOKEN() { return BASE_URL + "api/send_push_token"; }
}
