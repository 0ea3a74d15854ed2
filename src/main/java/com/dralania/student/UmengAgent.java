/*
 * Sends Umeng analytics events only in the formal app configuration. The static block runs once on
 * first use of the class and reads the integer APP_SERVICE_CONFIG from the application's manifest
 * meta-data through MyApplication.getInstance(). Each onEvent overload forwards to MobclickAgent
 * only when that value equals Constants.APP_CONFIG_STATUS_FORMAL, and does nothing otherwise. The
 * string constants are the event IDs callers pass; the string value, not the Java name, is what is
 * reported, so PAGE_INDEX_COURSE_MORE sends pageIndexMore.
 */
package com.dralania.student;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralania.student.common.Constants;
import com.dralania.student.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengAgent
{
	/**
	 * Holds the configuration read once by the static block and compared by every onEvent call.
	 */
	private static int appStatusManifest = 0;

	static
	{
		ApplicationInfo appInfo = null;
		try
		{
			// The application instance must already exist when UmengAgent is first touched,
			// because this block runs at that moment.
			Context context = MyApplication.getInstance();
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Bundle.getInt gives 0 for a missing key, so a manifest without APP_SERVICE_CONFIG yields
		// 0, and events are then sent only if APP_CONFIG_STATUS_FORMAL is also 0.
		appStatusManifest = appInfo.metaData.getInt("APP_SERVICE_CONFIG");
	}

	// =============================主页========================
	// 主页点击
	public static final String PAGE_INDEX_CLICK = "PageIndexClick";
	// 发现点击
	public static final String PAGE_DISCOVER_CLICK = "PageDiscoverClick";
	// 消息点击
	public static final String PAGE_MESSAGE_CLICK = "PageMessageClick";
	// 我的点击
	public static final String PAGE_MINE_CLICK = "PageMineClick";

	// =============================首页========================
	// 首页banner
	public static final String PAGE_INDEX_BANNER = "pageIndexBanner";
	// 首页分类
	public static final String PAGE_INDEX_CATEGORY = "pageIndexCategory";
	// 首页通栏（课程）
	public static final String PAGE_INDEX_COURSE = "pageIndexCourse";
	// 首页通栏“为你推荐”
	public static final String PAGE_INDEX_COURSE_GUESS = "pageIndexCourseGuess";
	// 首页通栏“本地老师”
	public static final String PAGE_INDEX_COURSE_LOCAL_TEACHER = "pageIndexCourseLocalTeacher";
	// 首页通栏（更多）
	public static final String PAGE_INDEX_COURSE_MORE = "pageIndexMore";
	// 首页侧边栏
	public static final String PAGE_INDEX_SLIDE_BAR = "pageIndexSlideBar";
	// 首页搜索按钮
	public static final String PAGE_INDEX_SEARCH = "pageIndexSearch";
	// 首页上滑展示用户
	public static final String PAGE_INDEX_FLING = "pageIndexSectionShow";

	// =============================课程分类========================
	public static final String PAGE_COURSE_CLICK = "PageCourseClick";

	// =============================发现========================
	// 订阅我们
	public static final String PAGE_INDEX_TO_FOCUS = "indexToFocus";
	// 分类列表页
	public static final String PAGE_ARTICLE_CHANNEL = "articleChannel";
	// 内容列表 页面
	public static final String PAGE_DISCOVER_CONTENT_CLICK = "DiscoveryContentClick";

	// =============================我的========================
	// 个人信息
	public static final String PAGE_MINE_PERSONAL_INFO = "PageMinePersonalInfo";
	// 视频课
	public static final String PAGE_MINE_VIDEOCLASS = "PageMineVideoClass";
	// 购买课程
	public static final String PAGE_MINE_ORDER = "PageMineOrder";
	// 收藏关注
	public static final String PAGE_MINE_COLLECTION = "PageMineCollection";
	// 钱包
	public static final String PAGE_MINE_PURSE = "PageMinePurse";
	// 我的优惠券
	public static final String PAGE_MINE_COUPON = "PageMineCoupon";

	// =============================老师主页========================
	// 聊天
	public static final String PAGE_TEACHER_DETAIL_CHAT = "teacherDetailChat";
	// 分享
	public static final String PAGE_TEACHER_DETAIL_SHARE = "teacherDetailShare";
	// 收藏
	public static final String PAGE_TEACHER_DETAIL_COLLECT = "teacherDetailCollect";
	
	// =============================邀请========================
	public static final String PAGE_INVITATION_WEIBO = "PageInvitationWeiBo";
	/**
	 * One event ID per share channel on the invitation page.
	 */
	public static final String PAGE_INVITATION_WECHAT = "PageInvitationWeChat";
	public static final String PAGE_INVITATION_MOMENT = "PageInvitationWeChatMoment";

	// =============================注册========================
	public static final String PAGE_REGISTER_SUCCESS_BY_SMS = "smsSuccess";
	/**
	 * Registration success is counted separately for each way of signing up: SMS, password and
	 * code.
	 */
	public static final String PAGE_REGISTER_SUCCESS_BY_PW = "pwSuccess";
	public static final String PAGE_REGISTER_SUCCESS_BY_CODE = "codeSuccess";

	// =============================注册成功========================

	// 兴趣点击
	public static final String PAGE_RECOMMEND_TO_INTEREST = "interestClick";

	// 选择兴趣
	public static final String PAGE_INTEREST_GUIDE_CHOOSE_CLICK = "guideInterestClick";
	/**
	 * The guide has two events: choosing an interest and choosing a category.
	 */
	public static final String PAGE_INTEREST_GUIDE_CATEGORY_CLICK = "guideInterestCategoryClick";

	// 选择其他兴趣
	public static final String PAGE_INTEREST_CHOOSE_OTHER_INTEREST = "addOtherInterestClick";
	public static final String PAGE_INTEREST_CHOOSE_OTHER_INTEREST_CLICK = "otherInterestClick";

	// =============================登录========================
	// 新浪登录
	public static final String PAGE_LOGIN_WAY_SINA_CLICK = "sinaLoginClick";
	// qq登录
	public static final String PAGE_LOGIN_WAY_QQ_CLICK = "qqLoginClick";
	// 微信登录
	public static final String PAGE_LOGIN_WAY_WECHAT_CLICK = "wechatLoginClick";
	// 密码登录
	public static final String PAGE_LOGIN_WAY_PWLOGIN_CLICK = "pwLoginClick";
	// 验证码登录
	public static final String PAGE_LOGIN_WAY_VCLOGIN_CLICK = "codeLoginClick";
	// 注册登录
	public static final String PAGE_LOGIN_WAY_REGISTER_CLICK = "registerClick";

	// =============================点评========================
	// 开始编写点评
	public static final String PAGE_COMMENT_CLICK = "commentClick";
	// 点评编写汇总
	public static final String PAGE_COMMENT_EDIT_SUMMARY = "commentEditSummary";
	// 各个分类成功点评汇总
	public static final String PAGE_COMMENT_EDIT_SUCCESS_CATEGORY = "commentEditSuccessCategory";
	// 点评发布成功汇总
	public static final String PAGE_COMMENT_EDIT_DELIVER_SUCCESS_SUMMARY = "commentEditDeliverSuccessSummary";
	// 发布点评赞
	public static final String PAGE_PRAISE_CLICK = "commentPraiseClick";
	// 点评筛选
	public static final String PAGE_FILTER_COMMENT_CLICK = "commentFilterClick";

	// 离线课程展示
	public static final String PAGE_INDEX_OFFLINE_COURSE_SHOW = "pageIndexOfflineCourseShow";

	/**
	 * In any configuration other than formal, the call is a no-op.
	 */
	public static void onEvent(Context context, String eventID)
	{
		if (appStatusManifest == Constants.APP_CONFIG_STATUS_FORMAL)
		{
			MobclickAgent.onEvent(context, eventID);
		}
	}

	public static void onEvent(Context context, String eventID, String label)
	{
		// The label is logged in every configuration, even when nothing is sent to Umeng.
		MyLog.e("umeng", label);

		if (appStatusManifest == Constants.APP_CONFIG_STATUS_FORMAL)
		{
			MobclickAgent.onEvent(context, eventID, label);
		}
	}

	/**
	 * The attribute map goes to MobclickAgent as given, with the event ID.
	 */
	public static void onEvent(Context context, String eventID,
			Map<String, String> attributes)
	{
		if (appStatusManifest == Constants.APP_CONFIG_STATUS_FORMAL)
		{
			MobclickAgent.onEvent(context, eventID, attributes);
		}
	}
}
