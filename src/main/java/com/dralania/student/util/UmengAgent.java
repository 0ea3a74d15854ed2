/*
 * Gates analytics event reporting behind a manifest flag and supplies the event ID strings that
 * callers pass in. Each public onEvent overload first calls isFormalStatus. On its first call,
 * isFormalStatus reads the APP_SERVICE_CONFIG integer from the application's manifest meta-data,
 * caches it in the static appStatusManifest field and compares it with
 * Constants.APP_CONFIG_STATUS_FORMAL. Only when they match is the call forwarded to Umeng's
 * MobclickAgent; otherwise nothing is recorded and nothing is returned to signal it. The cached
 * value is shared by all three overloads and every caller for the life of the process, and the
 * string constants carry no logic of their own.
 */
package com.dralania.student.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralania.student.common.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Every member is static, so callers use the class without creating an instance, and the cached
 * status is process-wide rather than tied to the Context passed in; any Context from the same
 * package yields the same package name and therefore the same manifest value.
 */
public class UmengAgent {
    /**
     * The value -1 marks "not read yet"; after the first lookup the field holds whatever
     * APP_SERVICE_CONFIG contained. Since Bundle.getInt yields 0 for a missing key, an absent
     * entry caches 0 and is not looked up again, while a manifest value of exactly -1 would look
     * unread and trigger a fresh PackageManager lookup on every call.
     */
    private static int appStatusManifest = -1;

    /**
     * Event IDs are matched by their exact string on the analytics side, so renaming a constant
     * leaves reports unchanged, but editing its value starts a separate event series with no
     * earlier history.
     */
    public static final String HTTP_RESPONSE = "HTTPResponse";  // HTTP请求,参数为服务器返回的错误码
    public static final String XUESHENGFENXIAORUKOU_ZHIFUCG = "xueshengfenxiaorukou_zhifucg"; // 学生分销，分销入口，支付成功，领取优惠券
    public static final String XUESHENGFENXIAOCLICK_ZHIFUCG = "xueshengfenxiaoclick_zhifucg"; // 学生分销，评论卡完成页，支付成功领取优惠券

    public static final String VIOLATION_COMPLAINT_CLICK = "Violation_complaintclick";          //投诉
    public static final String MY_COURSE_CLICK = "MyCourse_click";          //课程列表页点击
    public static final String ADDITIONAL_EVALUATION = "additional_evaluation";          //追评
    public static final String DELETE_EVALUATION = "delete_evaluation";          //删除评价
    public static final String REVISION_EVALUATION = "revision_evaluation";          //修改评价
    public static final String MATERIAL_DOWNLOAD = "materials_download";          //资料下载
    public static final String ACTIVE_EVALUATION = "active_evaluation";          //激活评价按钮

    /**
     * Whatever string is passed as evtId reaches MobclickAgent unchanged, so these values must
     * match the event IDs expected on the analytics side character for character, including case.
     */
    public static final String SHARECARD_AMOUNT = "sharecard_amount";          //课程页点击分享卡片

    /**
     * Each COMMENTCARD_ channel click has a matching _succeed event, so dividing the two gives a
     * per-channel completion rate; for example 200 commentcard_wechat and 150
     * commentcard_wechat_succeed events give 150 / 200 = 75%.
     */
    public static final String COMMENTCARD_AMOUNT = "commentcard_amount";       // 评价卡
    public static final String COMMENTCARD_WECHAT = "commentcard_wechat";        // 点击微信
    public static final String COMMENTCARD_QQ = "commentcard_qq";           // 点击qq空间
    public static final String COMMENTCARD_SINA = "commentcard_sina";           // 点击新浪微博
    public static final String COMMENTCARD_MOMENTS = "commentcard_moments";        // 点击朋友圈
    public static final String COMMENTCARD_WECHAT_SUCCEED = "commentcard_wechat_succeed";  // 分享到微信成功
    public static final String COMMENTCARD_QQ_SUCCEED = "commentcard_qq_succeed";  // 分享到qq空间成功
    public static final String COMMENTCARD_SINA_SUCCEED = "commentcard_sina_succeed";  // 分享到新浪微博成功
    public static final String COMMENTCARD_MOMENTS_SUCCEED = "commentcard_moments_succeed";  // 分享到朋友圈成功

    public static final String COMMENT_SUCCESS_DIALOG = "commentShare"; // 评论成功弹框

    /**
     * Uses the same click and _succeed pairing as the comment-card group, with a detail_ prefix so
     * shares after payment are counted apart from comment-card shares; DETAIL_SHARECARD_CLICK has
     * no _succeed partner and stands alone.
     */
    public static final String DETAIL_SHARECARD_WECHAT = "detail_sharecard_wechat";        // 学生支付成功分享卡片点击微信
    public static final String DETAIL_SHARECARD_QQ = "detail_sharecard_qq";           // 学生支付成功分享卡片点击qq空间
    public static final String DETAIL_SHARECARD_SINA = "detail_sharecard_sina";           // 学生支付成功分享卡片点击新浪微博
    public static final String DETAIL_SHARECARD_CLICK = "detail_sharecard_click";           // 学生支付成功分享卡片点击区域
    public static final String DETAIL_SHARECARD_MOMENTS = "detail_sharecard_moments";        // 学生支付成功分享卡片点击朋友圈
    public static final String DETAIL_SHARECARD_WECHAT_SUCCEED = "detail_sharecard_wechat_succeed";  // 学生支付成功分享卡片分享到微信成功
    public static final String DETAIL_SHARECARD_QQ_SUCCEED = "detail_sharecard_qq_succeed";  // 学生支付成功分享卡片分享到qq空间成功
    public static final String DETAIL_SHARECARD_SINA_SUCCEED = "detail_sharecard_sina_succeed";  // 学生支付成功分享卡片分享到新浪微博成功
    public static final String DETAIL_SHARECARD_MOMENTS_SUCCEED = "detail_sharecard_moments_succeed";  // 学生支付成功分享卡片分享到朋友圈成功

    /**
     * COMMENT_SUCCESS_DIALOG holds commentShare and this one holds commentSuccessShare, two
     * different IDs, so the dialog and the share action are tallied in separate series.
     */
    public static final String COMMENT_SUCCESS_SHARE = "commentSuccessShare";   // 评价成功分享

    // 登录注册类
    public static final String PAGE_LOGIN_WAY_VCLOGIN_CLICK = "codeLoginClick";            // 点击验证码登录
    /**
     * Values in the login group are short camelCase words with no page prefix, so the value, not
     * the constant name, is what to search for in reports; the three register-success IDs split
     * success by registration method.
     */
    public static final String PAGE_LOGIN_WAY_PWLOGIN_CLICK = "pwLoginClick";              // 点击密码登录
    public static final String PAGE_LOGIN_WAY_WECHAT_CLICK = "wechatLoginClick";           // 微信登录
    public static final String PAGE_LOGIN_WAY_QQ_CLICK = "qqLoginClick";                 // QQ登录
    public static final String PAGE_LOGIN_WAY_SINA_CLICK = "sinaLoginClick";             // sina登录
    public static final String PAGE_LOGIN_WAY_REGISTER_CLICK = "registerClick";          // 新用户注册
    public static final String PAGE_REGISTER_SUCCESS_BY_PW = "pwSuccess";                // 密码注册成功
    public static final String PAGE_REGISTER_SUCCESS_BY_SMS = "smsSuccess";              // 短信注册成功,弹窗点击确认
    public static final String PAGE_REGISTER_SUCCESS_BY_CODE = "codeSuccess";            // 验证码注册成功,弹窗点击确认

    // 首页
    public static final String PAGE_INDEX_INDIVIDUATION_SKU = "PageIndexIndividuationSKU"; // 首页用户个性化SKU推荐
    /**
     * Home-page IDs mix naming styles (PageIndex..., PageIndexVideoLesson_..., pageIndex...), and
     * since matching is exact and case-sensitive, PageIndexClick and a lower-case pageIndex...
     * value are unrelated events.
     */
    public static final String PAGE_INDEX_VIDEO_LESSON_VIDEO_RECORD = "PageIndexVideoLesson_VideoRecord"; // 首页视频课程播放记录
    public static final String PAGEINDEXVIDEOLESSON_CLASSIFYCLICK = "PageIndexVideoLesson_ClassifyClick";             // 视频课程分类点击
    public static final String PAGEINDEXVIDEOLESSON_FREERANKINGLISTCLICK = "PageIndexVideoLesson_FreeRankingListClick"; // 视频课程免费榜点击
    public static final String PAGEINDEXVIDEOLESSON_HOTVIDEOCLICK = "PageIndexVideoLesson_HotVideoClick";             // 视频课程热门视频点击
    public static final String PAGEINDEXVIDEOLESSON_PAYRANKINGLISTCLICK = "PageIndexVideoLesson_PayRankingListClick";   // 视频课程付费榜点击
    public static final String PAGEINDEXVIDEOLESSON_PERSONALIZEDCLICK = "PageIndexVideoLesson_personalizedClick";     // 视频课程个性化推荐点击
    public static final String PAGEINDEXVIDEOLESSON_RANKINGLISTCLICK = "PageIndexVideoLesson_RankingListClick";       // 视频课程排行榜点击
    public static final String PAGEINDEXVIDEOLESSON_SEARCHCLICK = "PageIndexVideoLesson_SearchClick";                 // 视频课程搜索点击
    /**
     * PAGEINDEXSEARCH, PAGEINDEXCHANGECITY and PAGEINDEXSCAN hold the same values as
     * PAGE_INDEX_SEARCH, PAGE_INDEX_CHANGE_CITY and PAGE_INDEX_SCAN further down, so a caller may
     * use either name and the counts land in one series.
     */
    public static final String PAGEINDEXSEARCH = "PageIndexSearch";                     // 搜索（按住语音）
    public static final String PAGEINDEXCHANGECITY = "PageIndexChangeCity";             // 切换城市
    public static final String PAGEINDEXSCAN = "PageIndexScan";                        // 扫描（社交互动）
    /**
     * Each bottom tab has its own event ID here, one per tab, whereas PAGE_TAB_CLICK further down
     * is a single separate ID; counts sent to one never appear under the other.
     */
    public static final String PAGEINDEXTABCLICK = "PageIndexTabClick";
    public static final String PAGE_INDEX_STUDY = "PageIndexStudy";                      // 精选课程
    public static final String PAGE_INDEX_INFORMATION = "PageIndexInformation";                   //  著名公司
    public static final String PAGE_INDEX_INTEREST_LABLE = "PageIndexInterestLabel";
    public static final String PAGECOURSETABCLICK = "PageCourseTabClick";
    public static final String PAGECLASSIFYTABCLICK = "PageClassifyTabClick";
    public static final String PAGECOMMUNITYTABCLICK = "PageCommunityTabClick";
    public static final String PAGEMINETABCLICK = "PageMineTabClick";

    /**
     * Most A_ and B_ constants come in pairs whose values differ only in the leading letter, so
     * the same action is counted under two IDs depending on which constant the caller passes;
     * which one is sent is decided at the call site, not here.
     */
    public static final String A_INTEREST_SELECTION_JUMP = "AinterestSelectionJump";                   //  兴趣-进入兴趣列表
    public static final String B_INTEREST_SELECTION_JUMP = "BinterestSelectionJump";
    public static final String A_PAGEINDEX_INTEREST_SELECTION = "ApageIndex_InterestSelection";                   //  兴趣-进入兴趣列表
    public static final String B_PAGEINDEX_INTEREST_SELECTION = "BpageIndex_InterestSelection";
    public static final String A_PAGEINDEX_CITY = "ApageIndex_City";              //  切换城市(城市图标,文字)
    public static final String B_PAGEINDEX_CITY = "BpageIndex_City";
    public static final String A_PAGEINDEX_SEARCH = "ApageIndex_Search";               //  搜索
    public static final String B_PAGEINDEX_SEARCH = "BpageIndex_Search";
    public static final String A_PAGEINDEX_BANNER = "ApageIndex_Banner";               //  首页所有的广告
    public static final String B_PAGEINDEX_BANNER = "BpageIndex_Banner";
    public static final String A_PAGEINDEX_CATEGORY = "ApageIndex_Category";                //  大导航(所有的二级页面)
    public static final String B_PAGEINDEX_CATEGORY = "BpageIndex_Category";

    /**
     * B_PAGEINDEX_TEACHER_ANSWER and several B_ entries below have no A_ partner, so their series
     * exist only under the B prefix.
     */
    public static final String A_PAGEINDEX_FIND_TEACHERS = "ApageIndex_Findteachers";          //  热门老师
    public static final String B_PAGEINDEX_FIND_TEACHERS = "BpageIndex_Findteachers";
    public static final String B_PAGEINDEX_TEACHER_ANSWER = "BpageIndex_TeacherAnswer";         //  老师来问答
    /**
     * A_PAGEINDEX_SPECIALL (ApageIndex_Speciall) and A_PAGEINDEX_SPECIAL (ApageIndex_Special) are
     * two different event IDs, so choosing one constant over the other sends the count to a
     * different series.
     */
    public static final String A_PAGEINDEX_SPECIALL = "ApageIndex_Speciall";              //  一折购二级列表->一折购
    public static final String B_PAGEINDEX_SPECIAL = "BpageIndex_Special";
    public static final String B_PAGEINDEX_SPECIAL_MORE = "BpageIndex_SpecialMore";          // 一折购更多按钮
    public static final String B_PAGEINDEX_VIDEO = "BpageIndex_Video";                 //  视频直播->试听课
    public static final String B_PAGEINDEX_VIDEO_MORE = "BpageIndex_VideoMore";             // 视频直播更多
    public static final String A_PAGEINDEX_SPECIAL = "ApageIndex_Special";                  //  试听课->直播
    public static final String B_PAGEINDEX_LIVE = "BpageIndex_Live";
    public static final String B_PAGEINDEX_LIVE_MORE = "BpageIndex_LiveMore";            // 试听课->更多按钮
    public static final String B_PAGEINDEX_KAOYAN = "BpageIndex_Kaoyan";                  //  精进学堂->老师替学生答疑
    public static final String B_PAGEINDEX_KAOYANMORE = "BpageIndex_KaoyanMore";            // 精进学堂->更多按钮
    public static final String B_PAGEINDEX_PARTY_SCHOOL = "BpageIndex_PartySchool";        // 党政学堂
    public static final String B_PAGEINDEX_PARTYSCHOOL_SPECIAL = "BpageIndex_PartySchoolSpecial";     // 党政学堂 一折购
    public static final String B_PAGEINDEX_PARTYSCHOOL_SPECIAL_MORE = "BpageIndex_PartySchoolSpecialMore";    // 党政学堂一折购更多按钮

    public static final String B_PAGEINDEX_ARTICLE = "BpageIndex_Article";              // 首页->推荐文章
    public static final String B_PAGEINDEX_ARTICLE_MORE = "BpageIndex_ArticleMore";      // 首页->推荐文章更多按钮

    // 漫灌各个频道
    public static final String INDEX_BANNER = "index_banner";                            // 轮播图
    /**
     * The _show entries record entering a section and the plain ones record item clicks, so clicks
     * over shows give a click-through rate; for example 30 index_good over 600 index_good_show is
     * 5%.
     */
    public static final String INDEX_CHANNEL = "index_channel";                          // 频道入口图标
    public static final String INDEX_GOOD_SHOW = "index_good_show";                      // 进入好老师
    public static final String INDEX_GOOD = "index_good";                                // 好老师点击事件
    public static final String INDEX_GOOD_MORE = "index_good_more";                     // 好老师更多
    public static final String INDEX_OPEN_SHOW = "index_open_show";                     // 进入公开课
    public static final String INDEX_OPEN = "index_open";                               // 公开课点击事件
    public static final String INDEX_OPEN_MORE = "index_open_more";                   // 公开课更多
    public static final String INDEX_OPEN_NEXT = "index_open_next";                // 公开课下一页
    public static final String INDEX_SEARCH = "index_search";                          // 搜索文字点击事件
    /**
     * INDEX_SIGN's value is the bare word sign with no index_ prefix, so a prefix filter on index_
     * in reports will not include it.
     */
    public static final String INDEX_SIGN = "sign";
    public static final String A_PAGE_MESSAGE_CLICK = "Apage_MessageClick";        //  消息
    public static final String B_PAGE_MESSAGE_CLICK = "Bpage_MessageClick";
    /**
     * These three repeat the values of PAGEINDEXSCAN, PAGEINDEXSEARCH and PAGEINDEXCHANGECITY
     * above, so events sent through either pair of names merge into one count.
     */
    public static final String PAGE_INDEX_SCAN = "PageIndexScan";                            // 首页右上角扫一扫
    public static final String PAGE_INDEX_SEARCH = "PageIndexSearch";                        // 首页搜索
    public static final String PAGE_INDEX_CHANGE_CITY = "PageIndexChangeCity";               // 首页切换城市
    public static final String PAGE_INDEX_CLICK = "PageIndexClick";                          // 首页点击
    public static final String PAGE_INDEX_FLING = "pageIndexSectionShow";                    // 首页滑动
    public static final String PAGE_INDEX_CATEGORY = "pageIndexCategory";                    // 点击第一列四个图标
    public static final String PAGE_INDEX_OFFLINE_COURSE_SHOW = "pageIndexOfflineCourseShow";// 线下课程点击
    public static final String PAGE_INDEX_COURSE = "pageIndexCourse";                        // 线下课程点击行为
    public static final String PAGE_INDEX_TO_FOCUS = "indexToFocus";                        // 首页滑动到焦点图
    public static final String PAGE_INDEX_SLIDE_BAR = "pageIndexSlideBar";                    // 轮播图点击
    public static final String PAGE_INDEX_BANNER = "PageIndexBanner";                        // banner广告点击
    public static final String PAGE_INDEX_CATEGORY_CLICK = "PageIndexCategoryClick";                        // 分类点击
    public static final String PAGE_INDEX_COURSE_MORE = "pageIndexMore";                     // 点击更多按钮
    public static final String PAGE_INDEX_COURSE_GUESS = "pageIndexCourseGuess";             // 猜你喜欢
    public static final String PAGE_INDEX_COURSE_LOCAL_TEACHER = "pageIndexCourseLocalTeacher";             // 本地老师
    public static final String PAGE_INDEX_CONSULT = "Consultant_click";                     // 点击右上角咨询按钮

    public static final String PAGE_TAB_CLICK = "PageTabClick";                              // 首页底部导航栏点击
    public static final String PAGE_SOCIAL_CLICK = "PageSocialClick";                        // 社交频道点击
    public static final String PAGE_DISCOVER_CLICK = "PageDiscoverClick";                    // 发现频道点击
    /**
     * PAGE_DISCOVER_CONTENT_CLICK and DISCOVERYCONTENTCLICK both hold DiscoveryContentClick and
     * merge in reports, while DISCOVERY_CLICK holds discovery_content, a distinct event.
     */
    public static final String PAGE_DISCOVER_CONTENT_CLICK = "DiscoveryContentClick";        // 发现频道内容点击 包括分享的文章 讨论的文章
    public static final String DISCOVERYCONTENTCLICK = "DiscoveryContentClick";              // 发现频道内容点击
    public static final String DISCOVERY_CLICK = "discovery_content";                        // 发现内容点击
    public static final String PAGE_ARTICLE_CHANNEL = "articleChannel";                        // 文章频道点击
    public static final String PAGE_MINE_CLICK = "PageMineClick";                            // 我的频道点击
    public static final String PAGE_MINE_MESSAGE = "PageMineMessage";                        // 消息中心
    public static final String PAGE_MINE_ORDER = "PageMineOrder";                            // 我的订单
    public static final String PAGE_MINE_COLLECTION = "PageMineCollection";                  // 我的收藏
    public static final String PAGE_MINE_PURSE = "PageMinePurse";                            // 我的钱包
    public static final String PAGE_MINE_COUPON = "PageMineCoupon";                          // 我的优惠劵
    public static final String PAGE_MINE_FEEDBACK = "PageMineFeedback";                      // 反馈
    public static final String PAGE_MINE_SETTINGS = "PageMineSettings";                      // 设置
    public static final String PAGE_MINE_LOGIN = "PageMineLogin";    // 我的登录
    public static final String PAGE_MINE_MYVIDEO_LESSON_VIDEO_RECORD = "PageMineMyVideoLesson_VideoRecord"; // 我的视频课程播放记录
    public static final String PAGE_MINE_MY_VIDEO_LESSON = "PageMineMyVideoLesson"; // 我的视频课程
    /**
     * The download-page IDs share the PageMineMyVideoLesson_DownloadPage prefix, so a prefix
     * filter in reports gathers the page itself together with its two sub-entries.
     */
    public static final String PAGE_MINE_MY_VIDEOLESSON_DOWNLOAD_PAGE = "PageMineMyVideoLesson_DownloadPage"; //视频下载
    public static final String PAGE_MINE_MY_VIDEOLESSON_DOWNLOAD_PAGE_DOWNLOADING = "PageMineMyVideoLesson_DownloadPageDownloading"; //视频下载chehua
    public static final String PAGE_MINE_MY_VIDEOLESSON_DOWNLOAD_PAGE_DOWNLOAD_LESSON = "PageMineMyVideoLesson_DownloadPageDownloadLesson"; //视频下载chehua
    public static final String PAGE_MINE_MYVIDEO_LESSON_VIDEO_RECORD_SKU_CLICK = "PageMineMyVideoLesson_ VideoRecordSKUClick"; // 我的视频课程播放记录sku点击
    public static final String PAGE_MINE_MY_LESSON = "PageMineMyLesson";                     // 我的课程
    public static final String PAGE_MINE_WALLET = "PageMineWallet";                          // 钱包
    public static final String PAGE_MINE_PERSONAL_INFO = "PageMinePersonalInfo";             // 个人信息
    // 收藏
    public static final String PAGE_MINE_MY_COLLECT = "PageMineMyCollect";                   // 我的收藏
    // 兴趣
    public static final String PAGE_MINE_MY_INTEREST = "PageMineMyInterest";                 // 我的兴趣
    // 积分
    public static final String PAGE_MINE_MY_INTEGRAL = "PageMineMyIntegral";                   // 我的积分
    // 代金券
    public static final String PAGE_MINE_MY_CREDIT = "PageMineMyCredit";                 // 我的代金券

    //	========================= 活动 ====================================
    public static final String PAGE_INDEX_ACTIVITY_CLICK = "PageIndexActivityClick";        // 首页 --> 活动

    //===========================老师身份首页===============================================================
    public static final String PAGEDISCOVERYSIGN = "PageDiscoverySign";//签到
    /**
     * The teacher-side discovery IDs use the PageDiscovery prefix; PAGEDISCOVERYASK and
     * B_PAGEINDEX_TEACHER_ANSWER have the same description but different values, so those two are
     * counted apart.
     */
    public static final String PAGEDISCOVERYASK = "PageDiscoveryAsk";  //老师来问答
    public static final String PAGEDISCOVERYRECOMMEND = "PageDiscoveryRecommend";//推荐老师
    public static final String PAGEDISCOVERYRICHSCAN = "PageDiscoveryRichScan";//知多点扫描
    public static final String PAGEDISCOVERYSTUDYINFORMATION = "PageDiscoveryStudyInformation";//学信资讯

    // 课程描述页
    public static final String PAGE_COURSE_CLICK = "PageCourseClick";                        // 课程频道点击
    /**
     * COURSEPAGE_PV and COURSEPAGEWITHTEST_PV further down are separate page-view IDs, so views of
     * the two course-page kinds must be added by hand to get a total.
     */
    public static final String COURSEPAGE_PV = "CoursePage_PV";     //课程详情页PV
    public static final String COURSEPAGE_COURSE_QRCODECLICK = "CoursePage_Course_QRCodeClick";     //课程二维码
    public static final String COURSEPAGE_COURSE_SHARECLICK = "CoursePage_Course_ShareClick";     //课程分享
    public static final String COURSEPAGE_COURSE_CIRCLECLICK = "CoursePage_Course_CircleClick";     //朋友圈
    public static final String COURSEPAGE_COURSE_WECHATCLICK = "CoursePage_Course_WeChatClick";     //微信
    public static final String COURSEPAGE_COURSE_IMCLICK = "CoursePage_Course_IMClick";     //微博
    public static final String COURSEPAGE_COURSE_INSCLICK = "CoursePage_Course_InsClick";     //qq控件
    public static final String COURSEPAGE_COURSE_FAVORITECLICK = "CoursePage_Course_FavoriteClick";     //点击收藏
    public static final String COURSEPAGE_COURSE_TEACHERCLICK = "CoursePage_Course_TeacherClick";     //老师头像
    public static final String COURSEPAGE_COURSE_ARRANGECLICK = "CoursePage_Course_ArrangeClick";     //课程安排
    public static final String COURSEPAGE_COURSE_TOTALEVALUATECLICK = "CoursePage_Course_TotalEvaluateClick";     //课程总评价
    public static final String COURSEPAGE_COURSE_SEEDETAIL = "CoursePage_Course_SeeDetail";     //查看详情
    public static final String COURSEPAGE_COURSETABCLICK = "CoursePage_CourseTABClick";     //课程安排tab点击
    public static final String COURSEPAGE_DETAILTABCLICK = "CoursePage_DetailTABClick";     //详情tab点击
    public static final String COURSEPAGE_DETAIL_RELATEDCLICK = "CoursePage_Detail_RelatedClick";     //详情标签点击
    public static final String COURSEPAGE_DETAIL_RELATEDVIEW = "CoursePage_Detail_RelatedView";     //详情标签是否产生图文浏览
    public static final String COURSEPAGE_OPINIONCLICK = "CoursePage_OpinionClick";     //评价点击

    /**
     * The hot-word show and click IDs pair up like the section show and click IDs above; for
     * example 40 clicks after 400 list shows is a 10% hot-word click rate.
     */
    public static final String SEARCH_HOT_WORK_SHOW = "Search_Hotword_List_Show";           //热词列表是否展示
    public static final String SEARCH_HOT_WORD_CLICK = "Search_Hotword_Item_Click";          //热词点击

    public static final String SWITCHIDENTITY_HEAD = "SwitchIdentity_Head";                            // 学生->消息头像
    public static final String SWITCHIDENTITY_CLICK = "SwitchIdentity_Click";                          // 切换身份 ->角色

    // 搜索结果
    public static final String PAGE_RECOMMEND_TO_INTEREST = "interestClick";                              // 推荐

    /**
     * These message IDs are separate from PAGE_MINE_MESSAGE and the A_/B_ message IDs, so
     * message-entry taps are split by the page they come from.
     */
    public static final String DISCOVERY_CLICK_MESSAGE = "PageDiscoveryMessage";              // 发现页 消息
    public static final String MY_COURSE_CLICK_MESSAGE = "PageMyCourseMessage";               // 课程 消息

    /**
     * VideoPage_RealDownload counts confirmed downloads from the dialog, while VIDEOPAGE_DOWNLOAD
     * further down counts the first tap, so their ratio gives a confirm rate; 12 real downloads
     * after 48 taps is 25%.
     */
    public static final String VIDEOPAGE_REALDOWNLOAD = "VideoPage_RealDownload";     //视屏详情页面_点击弹框    实际下载

    // 老师详情评论操作
    public static final String PAGE_PRAISE_CLICK = "commentPraiseClick";        // 点赞按钮点击
    public static final String PAGE_COMMENT_EDIT_SUMMARY = "commentEditSummary"; // 编辑标签
    public static final String PAGE_COMMENT_EDIT_DELIVER_SUCCESS_SUMMARY = "commentEditDeliverSuccessSummary"; // 编辑标签确认点击
    public static final String PAGE_COMMENT_CLICK = "commentClick";             // 评论按钮
    public static final String PAGE_FILTER_COMMENT_CLICK = "commentFilterClick";// 筛选点击
    public static final String PAGE_COMMENT_EDIT_SUCCESS_CATEGORY = "commentEditSuccessCategory";// 编辑标签成功点击
    // 推荐老师
    public static final String PAGE_TEACHER_DETAIL_CHAT = "teacherDetailChat";             // 老师详情 立即咨询
    public static final String PAGE_TEACHER_DETAIL_COLLECT = "teacherDetailCollect";        // 老师详情 收藏
    public static final String PAGE_TEACHER_DETAIL_SHARE = "teacherDetailShare";           // 老师详情 分享

    // 邀请朋友
    public static final String PAGE_INVITATION_MOMENT = "PageInvitationWeChatMoment";     // 邀请朋友页 朋友圈按钮点击
    /**
     * The invitation IDs give one ID per channel, so each channel's share of invitations can be
     * read directly from its own count.
     */
    public static final String PAGE_INVITATION_WECHAT = "PageInvitationWeChat";           // 邀请朋友页 微信好友按钮点击
    public static final String PAGE_INVITATION_WEIBO = "PageInvitationWeiBo";             // 邀请朋友页 微博按钮点击

    // 评论引导页
    public static final String RECOMMENT_EDIT_SUCCESS_CLICK = "reCommentEditSuccessClick";             // 编辑标签引导页标签点击

    // 注册成功引导兴趣
    public static final String INTEREST_SELECTION_ROLE = "interestSelectionRole";                   // 兴趣首页角色选择
    /**
     * The interest-guide IDs split the guide into animation tap, category choice, opening more
     * interests and confirming them, so the counts of successive steps show where users stop.
     */
    public static final String PAGE_INTEREST_GUIDE_CHOOSE_CLICK = "guideInterestAnimClick";        // 引导点击动画按钮
    public static final String PAGE_INTEREST_GUIDE_CATEGORY_CLICK = "guideInterestCategoryClick";  // 选择分类点击
    public static final String PAGE_INTEREST_CHOOSE_OTHER_INTEREST = "addOtherInterestClick";       // 选择更多兴趣点击
    public static final String PAGE_INTEREST_CHOOSE_OTHER_INTEREST_CLICK = "otherInterestClick";    // 选择更多兴趣确认点击
    public static final String INTEREST_SELECTION_JUMP = "interestSelectionJump";              // 兴趣 -> 进入兴趣列表

    public static final String EDITTAG_CLICK = "Edittag_Click";              // 编辑标签

    //	========================= 视频 ====================================
    public static final String VIDEOPAGE_DOWNLOAD = "VideoPage_Download";     //视屏详情页面 下载
    /**
     * APP_VIDEO_CLICK holds APP_video, which shares no prefix with the VideoPage_ or VideoTab_
     * IDs, so it is not picked up by filters on those prefixes.
     */
    public static final String APP_VIDEO_CLICK = "APP_video";                 //视频点击

    //首页推荐
    public static final String RECOMMEND_EXPO = "Recommend_Expo";         //推荐-炫耀
    //支付
    public static final String PAYRESULT_CLICK = "PayResult_Click";         //支付成功页-关闭/完成

    //   直播中心
    public static final String LIVEZONE_SIGNUP = "LiveZone_Signup";
    /**
     * The LiveZone_ IDs share one prefix, so a prefix filter in reports gathers every live-center
     * action together.
     */
    public static final String LIVEZONE_PAY = "LiveZone_Pay";
    public static final String LIVEZONE_FREE = "LiveZone_Free";
    public static final String LIVEZONE_REFRESH = "LiveZone_Refresh";
    public static final String LIVEZONE_DISPLAY = "LiveZone_Display";
    public static final String LIVEZONE_LOADMORE = "LiveZone_Loadmore";
    public static final String LIVEZONE_ENTERCLASS = "LiveZone_Enterclass"; // 进入课堂

    // 我的课程页面
    public static final String MYCOURSE_NOWTOEND = "mycourse_nowToend"; // 正在进行和已结束

    /**
     * Like every ID, this is recorded only when the formal-status check passes, so failures in
     * builds without the formal manifest value are not counted.
     */
    public static final String ANONY_AUTH_FAILED = "anonyAuthFailed";	// 匿名授权失败计数

    public static final String USER_ROLE = "user_role";               //用户身份角色

    //排行榜
    public static final String VIDEO_RANKING_CLICK = "Video_Ranking_Click";          //排行榜页_点击排行
    public static final String VIDEO_RANKING_FREE_CLICK = "Video_Ranking_Free_Click";  //排行榜页_点击免费榜单
    public static final String VIDEO_RANKING_PAY_CLICK = "Video_Ranking_Pay_Click"; //排行榜页_点击付费榜单

    // 课程详情页试用
    public static final String COURSEPAGEWITHTEST_PV = "CoursePageWithTest_PV";     //课程详情页PV
    /**
     * The trial course-page group has its own PV ID plus separate sign-up, try and listen-entry
     * IDs, so buy over PV gives this page's conversion; 9 buys after 300 views is 3%.
     */
    public static final String COURSEPAGEWITHTEST_BUY = "CoursePageWithTest_Buy";    //我要报名
    public static final String COURSEPAGE_USETEST = "CoursePage_UseTest";    //我要试用
    public static final String COURSEPAGE_CLICKTEST = "CoursePage_ClickTest";    //试听入口

    public static final String HOMEPAGEENTRYSUBJECT = "HomePageEntrySubject";                // 首页 ---> 专题入口

    /**
     * The two TotalClick IDs cover taps on any slot of their area, while the numbered IDs name one
     * slot each: _1 to _8 for function entrances, _1 and _2 for operation events, _1 to _4 for
     * activity events.
     */
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK = "HomeFunctionEntrance_TotalClick";
    public static final String HOME_EVE_ENTR_TOTLE_CLICK = "HomeEventsEntrance_TotalClick";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_1 = "FunctionEntrance_Click_1";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_2 = "FunctionEntrance_Click_2";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_3 = "FunctionEntrance_Click_3";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_4 = "FunctionEntrance_Click_4";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_5 = "FunctionEntrance_Click_5";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_6 = "FunctionEntrance_Click_6";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_7 = "FunctionEntrance_Click_7";
    public static final String HOME_FUNC_ENTR_TOTLE_CLICK_8 = "FunctionEntrance_Click_8";
    public static final String OPER_EVE_CLICK_1 = "OperationEvents_Click_1";
    public static final String OPER_EVE_CLICK_2 = "OperationEvents_Click_2";
    public static final String ACT_EVE_CLICK_1 = "ActivityEvents_Click_1";
    public static final String ACT_EVE_CLICK_2 = "ActivityEvents_Click_2";
    public static final String ACT_EVE_CLICK_3 = "ActivityEvents_Click_3";
    public static final String ACT_EVE_CLICK_4 = "ActivityEvents_Click_4";

    /**
     * Today_Free and Today_Pay differ from their Button variants, so a tap on an item and a tap on
     * its button land in different series.
     */
    public static final String VIDEOTAB_BANNER = "VideoTab_Banner";
    public static final String VIDEOTAB_CATEGORY = "VideoTab_Category";
    public static final String VIDEOTAB_HOT = "VideoTab_Hot";
    public static final String VIDEOTAB_RECOMMEND = "VideoTab_Recommend";
    public static final String VIDEOTAB_TODAY_FREE = "VideoTab_Today_Free";
    public static final String VIDEOTAB_TODAY_PAY = "VideoTab_Today_Pay";
    public static final String VIDEOTAB_TODAY_FREEBUTTON = "VideoTab_Today_FreeButton";
    public static final String VIDEOTAB_TODAY_PAYBUTTON = "VideoTab_Today_PayButton";
    public static final String VIDEOTAB_TODAY_DISPLAYTIMES = "VideoTab_Today_Displaytimes";
    public static final String VIDEOTAB_TODAY = "VideoTab_Today";

    /**
     * These share the VideoPage_ prefix with VIDEOPAGE_DOWNLOAD and VIDEOPAGE_REALDOWNLOAD above,
     * so all video detail page actions group together under that prefix in reports.
     */
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_PV = "VideoPage_PV";                                // 视频详情页pv
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_COLLECT = "VideoPage_Collect";                      // 视频详情页点击收藏
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_AVATAR_CLICK = "VideoPage_AvatarClick";            // 视频详情页点击用户头像
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_ADD_FREE = "VideoPage_AddFree";                    // 视频详情页点击添加vip课
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_SHARE = "VideoPage_Share";                         // 视频详情页点击分享
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_DOWNLOAD_ICON = "VideoPage_DownloadIcon";          // 视频详情页点击下载图标
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_DOWNLOAD_PAGE_START_DOWNLOAD = "VideoPage_DownloadPageStartDownload"; // 视频详情页点击开始下载按钮
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_DOWNLOAD_PAGE_DEFINITION = "VideoPage_DownloadPageDefinition";         // 视频详情页点击下载页清晰度按钮
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_RELATE_CLICK = "VideoPage_RelateClick";           // 视频详情页点击相关视频入口
    public static final String VIDEO_COURSE_DETAIL_VIDEO_PAGE_SEE_DETAIL = "VideoPage_SeeDetail";               // 视频详情页点击课程简介入口

    /**
     * Records a bare event count. When the app is not in formal status the call returns silently,
     * so callers do not need a build check of their own.
     */
    public static void onEvent(Context context, String evtId) {
        if (isFormalStatus(context)) {
            MobclickAgent.onEvent(context, evtId);
        }
    }

    /**
     * Sends the event together with the caller's key/value pairs; the map is passed through as
     * given, so its keys and values are exactly what appears as attributes in reports.
     */
    public static void onEvent(Context context, String evtId, Map<String, String> map) {
        if (isFormalStatus(context)) {
            MobclickAgent.onEvent(context, evtId, map);
        }
    }

    /**
     * Records the event with a single text label, which lets one evtId be broken down by label in
     * reports.
     */
    public static void onEvent(Context context, String evtId, String label) {
        // This log runs before the status check, so on the very first call of the process it
        // prints -1, because isFormalStatus has not yet filled the cache; it is written whether or
        // not the event is then reported.
        MyLog.e("umeng", label + ":" + appStatusManifest);
        if (isFormalStatus(context)) {
            MobclickAgent.onEvent(context, evtId, label);
        }
    }

    // Events are only reported when the manifest meta-data APP_SERVICE_CONFIG is 1
    private static boolean isFormalStatus(Context context) {
        // Loads the status lazily once per process; later calls skip the PackageManager lookup.
        // There is no locking, so threads making their first call at the same moment may each do
        // the lookup, and each stores the value read from the same manifest.
        if (appStatusManifest == -1) {
            ApplicationInfo info = null;
            try {
                // GET_META_DATA is required here; without that flag the returned ApplicationInfo
                // has a null metaData bundle.
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                                                      PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Bundle.getInt returns 0 when the key is absent or holds a non-integer value, so a
            // missing APP_SERVICE_CONFIG caches 0 rather than staying -1.
            appStatusManifest = info.metaData.getInt("APP_SERVICE_CONFIG");
        }
        // Only an exact match with the formal constant enables reporting; any other cached value,
        // whether read from the manifest or 0 from a missing key, turns all three onEvent
        // overloads into no-ops.
        return appStatusManifest == Constants.APP_CONFIG_STATUS_FORMAL;
    }
}
