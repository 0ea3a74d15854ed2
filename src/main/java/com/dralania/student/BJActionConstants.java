/*
 * Holds the string action names, one per destination page or operation, grouped under the comment
 * lines into schema actions, schema lines, request keys, conversation, forum, detail, class,
 * module and click actions. Each is a compile-time constant, so Java inlines its value into the
 * classes that use it, and a changed value only takes effect once those classes are recompiled.
 */
package com.dralania.student;

public class BJActionConstants {
    // schema action
    public static final String SCHEMA_ACTION_QUESTION_DETAIL = "student_questionDetails";//问答详情
    public static final String SCHEMA_ACTION_STUDENT_LESSON_NEED_CONFIRM = "student_lessons_need_confirm";//需要确认上课列表
    public static final String SCHEMA_ACTION_QUESTION_ANSWER_DETAIL = "student_AnswerDetail";//问答详情（带有高亮回复）
    public static final String SCHEMA_VIDEO_COURSE = "video_course";//课程
    public static final String SCHEMA_NEWS = "article";//新闻

    public static final String SCHEMA_ACTION_STUDENT_COMMENT = "student_comment_purchase";//学生评价

    // schema line
    public static final String CONPON_MANAGER = "student_coupon";//我的优惠券
    public static final String SCHEMA_ACTION_FIND_TEACHER = "find_teacher";//找老师
    public static final String SCHEMA_ACTION_TEACHER_SEARCH = "teacher_search";//老师搜索
    public static final String SCHEMA_ACTION_COURSE_SEARCH = "course_search";//课程搜索
    public static final String SCHEMA_ACTION_LBS_TEACHER = "lbs_teacher";//首页老师feed
    public static final String SCHEMA_ACTION_COURSE_PREFER = "course_prefer";//首页精品课
    public static final String LIVE_TODAY = "live_today";//今日直播


    /**
     * The ENTRENCE_ names mark entry points such as the home-page video entry and the category
     * page, and their values are plain words with no prefix.
     */
    public static final String ENTRENCE_VIDEO = "video";//首页视频入口
    public static final String ENTRENCE_CATEGORY = "category";//分类页

    public static final String ENTRENCE_SEEK_TEACHER_HISTORY = "seek_teacher_history";//求老师u历史记录
    public static final String SCHEMA_ACTION_SEEK_TEACHER = "seek_teacher";//求老师
    public static final String ENTRENCE_ASK_QUESTION = "ask_question";//我要提问
    public static final String ENTRENCE_LBS_ORGANIZATION = "lbs_organization";//机构列表
    public static final String SCHEMA_ACTION_SEEK_TEACHER_APPLY = "seek_teacher_apply";//提交我的申请
    public static final String SCHEMA_ACTION_APP_BELL = "app_bell";//APP铃声
    public static final String ADD_INTEREST = "add_interest";//加入我的兴趣

    // asyn http request uri
    public static final String INDEX = "student_index";//学生首页
    public static final String SEARCH = "student_search";//学生搜索
    public static final String WEB_URL = "url";//Web链接

    public static final String CATEGORY = "student_cate";//分类
    public static final String COURSE = "student_course";//课程列表页
    public static final String STUDENT_INFO = "student_info";//学生信息

    public static final String MY_CREDIT = "student_mycr";//我的积分
    public static final String MESSAGE = "student_rec_con";//我的咨询
    public static final String SYSTEM_MESSAGE = "student_se_me";//系统消息

    /**
     * Both values are described as live-broadcast pages even though their names and values say
     * playback.
     */
    public static final String PLAYBACK_LIST = "playback_list";//直播列表
    public static final String PLAYBACK_COURSE = "playback_course";//直播
    public static final String REQUEST_MODERATOR = "sns_moderatorRequest";//申请版主弹框
    public static final String WALLET_MANAGER = "student_wallet";//我的钱包

    public static final String TOPIC_LIST = "topic_list";//课程话题详情  --- 单课程详情页
    /**
     * Covers both the bottom reserve button on the single-course page and reserving from today's
     * in-person lessons.
     */
    public static final String RESERVE_LESSON = "reserve_lesson";//单课程预约 ---- 点击底部预约，以及今日面授点击预约
    public static final String VIDEO_RANK = "video_rank";//视频排行榜

    //会话
    public static final String MESSAGE_DETAIL = "student_con"; //会话详情
    public static final String KF_LOGIN = "kfLogin";//客服登录
    //论坛
    public static final String TO_FORUM = "sns_toForumPage"; //进入论坛
    public static final String TO_THREAD = "sns_toThreadBrowse";//进入热门话题
    public static final String CALL_PHONE = "callPhone";//打电话
    public static final String ADD_THREAD = "sns_addThread";//发布话题
    public static final String TO_REPORT = "toReport";//评论页举报
    public static final String TO_FORUM_MESSAGE_LIST = "sns_toForumMessageList";//消息列表
    public static final String TO_FORUM_COMMENT = "sns_toForumCommentBrowse";//回复列表
    public static final String TO_THREAD_INFO = "sns_toThreadInfo";//进入回复页面DialogFragment
    public static final String JOIN_QQ_GROUP = "joinQQGroup";//加入QQ群组
    /**
     * Opens the points page and takes no parameters, per its comment.
     */
    public static final String TO_MY_INTERGAL = "toMyIntergal"; //进入积分页(无参)

    public static final String COURSE_NO_EVALUATE = "course_no_evaluate"; //代替评价的课程表评价入口
    public static final String TEACHER_DETAIL_EVALUATE = "teacher_detail_evaluate"; //老师评价页

    // detail
    public static final String COURSE_DETAIL = "course_detail";//课程详情
    /**
     * TEACHER_DETAIL and the prefixed teacher detail further down share one description but have
     * different values, so each must be matched on its own.
     */
    public static final String TEACHER_DETAIL = "student_tec_det";//老师详情
    public static final String MY_TEACHER_DETAIL = "student_mytec_detail";//我的老师详情
    public static final String CLASS_DETAIL = "student_class";//班级详情
    public static final String ORDER_DETAIL = "student_order";//订单详情
    public static final String ORG_DETAIL = "student_org";//机构详情
    //班级相关接口
    public static final String CLASS_SCHEDULE_LIST = "class_schedule_list";//班级课程上课时间列表
    public static final String CLASS_MATERIALS_LIST = "class_material_list";//班级课程课件列表
    public static final String MAP_LOCATE = "map_locate";//地图定位
    public static final String CLASS_SINGLE_MATERIAL_PREVIEW = "class_single_material_preview";//查看单课程课件
    public static final String ARTICLE_DETAIL = "article_detail";//发现页文章的详情

    public static final String ORDER_LIST = "student_order_list";//订单列表
    public static final String STUDENT_ONLINE_COURSE = "student_online_course";//体验课列表
    public static final String STUDENT_CONSULTANT = "course_consultant";//学生顾问

    public static final String STUDENT_LIVEHOUSE = "student_livehouse";//语音直播课
    /**
     * These five form a separate family with their own prefix; the two search values differ only
     * in the trailing digit, 1 for teachers and 2 for courses.
     */
    public static final String BAIDU_CLASS_DETAIL = "baidu_class";
    public static final String BAIDU_ORG_DETAIL = "baidu_org";
    public static final String BAIDU_TEACHER_DETAIL = "baidu_tec_det";//老师详情
    public static final String BAIDU_SEARCH_TEACHER = "baidu_search1";//老师搜索
    public static final String BAIDU_SEARCH_COURSE = "baidu_search2";//课程搜索

    //模块定位
    public static final String TO_TALROLOR = "talrolor"; //头条feed流
    /**
     * The item value extends the feed value with a suffix, so matching by prefix would confuse the
     * two.
     */
    public static final String TO_TALROLOR_ITEM = "talrolor_itemdetail"; //头条详情

    // click action
    public static final String TO_LIVE_ROOM = "live_room";//进入直播间
    /**
     * TO_LIVE_ROOM and this one both enter a live room but are separate values; likewise
     * THIRD_CALL and CALL_PHONE both place a call under different values.
     */
    public static final String TO_LIVE_ROOM_V2 = "live_room2";//进入直播间
    public static final String THIRD_CALL = "bell_call";//打电话

}
