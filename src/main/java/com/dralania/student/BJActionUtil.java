/*
 * Routes action links to app screens. A static initializer sets up the shared BJAction dispatcher,
 * clears a list of action keys and then registers one ActionHandler per key. sendToTarget hands
 * each target string to BJAction; if BJAction declines an http or https link, the app opens it in
 * its own article or web view screen. Each handler is an ActionHandler, whose doPerform
 * URL-decodes the payload before handler builds an Intent from it, often after a login check. The
 * static isPushBl flag is set by the three-argument sendToTarget and cleared by the start helpers,
 * which add task flags when it was set. The kfLogin action chains a confirmation dialog, a logout
 * and a fresh login through setLogonOut and setKfLogin.
 */
package com.dralania.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.dralania.student.util.BJUrl;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.User;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.dralania.student.activity.AppointmentDateActivity;
import com.dralania.student.activity.ArticleDetailActivity;
import com.dralania.student.activity.CategoryActivity;
import com.dralania.student.activity.CommentsAboutMeActivity;
import com.dralania.student.activity.CourseAddressActivity;
import com.dralania.student.activity.CourseCenterActivity;
import com.dralania.student.activity.CourseCenterListActivity;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.activity.EnterRoomActivity;
import com.dralania.student.activity.FoundTeacherActivity;
import com.dralania.student.activity.HelpFindTeacherActivity;
import com.dralania.student.activity.HelpFindTeacherHistoryActivity;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.HotVideoCourseActivity;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.MyCouponActivity;
import com.dralania.student.activity.MyScheduleDetailActivity;
import com.dralania.student.activity.MyTeacherDetailActivity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.activity.NewLiveHallActivity;
import com.dralania.student.activity.NewPayResultActivity;
import com.dralania.student.activity.OrderActivity;
import com.dralania.student.activity.PersonnalInfoActivity;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.activity.QuestionChatWebviewActivity;
import com.dralania.student.activity.QuickClassRoomActivity;
import com.dralania.student.activity.RecommendForMeActivity;
import com.dralania.student.activity.ReportViolationActivity;
import com.dralania.student.activity.SystemMessageActivity;
import com.dralania.student.activity.TeacherAroundActivity;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.activity.ThirdCallActivity;
import com.dralania.student.activity.TopicsActivity;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.activity.WalletActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.chat.AnonymousChatHandler;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.coursetable.MyCourseActivity;
import com.dralania.student.duiba.CreditActivity;
import com.dralania.student.duiba.MyCreditActivity;
import com.dralania.student.interest.ChooseYourInterestingActivity;
import com.dralania.student.interest.GuessYourCourseActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.material.MaterialCenterActivity;
import com.dralania.student.material.MaterialPreviewActivity;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.mydownloadandreplay.MyDownloadAndReplayActivity;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.BJActionNotFoundException;
import com.dralania.student.util.ContactSharePref;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.video.LivePlayBackActivity;
import com.dralania.student.video.VideoCourseDetailBJActivity;
import com.dralania.student.video.VideoUtils;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and methods. The first use of the class runs the static initializer
 * below, so the action table is in place before any sendToTarget call reaches BJAction.
 */
public class BJActionUtil {
    /**
     * Shared dispatcher taken from BJAction.getInstance after initialAction. registerSchema,
     * unregisterSchema and handleTarget all use this one instance, so it must be assigned before
     * either schema method runs.
     */
    private static BJAction bjAction;
    /**
     * Set only by the three-argument sendToTarget. It is reset to false by startActivity,
     * startActivityWithFlag, startActivityForResult and the native video branch of handleTarget.
     * While it is true, the next of those launches adds task flags for a caller that may not be an
     * Activity. Handlers that call context.startActivity or a screen's start method directly leave
     * it as it is.
     */
    private static boolean isPushBl;

    static {
        // Order matters here. initialAction runs before the instance is stored, and bjAction must
        // be assigned before unregisterSchema and registerSchema dereference it. Unbinding first
        // means the listed keys are cleared before registerSchema binds them. articleHosts is
        // declared after this block and is still null while it runs; that does no harm because
        // only handleTarget reads it.
        BJAction.getInstance().initialAction("bjhlstudent", "o.c", null, "a");
        bjAction = BJAction.getInstance();
        unregisterSchema();
        registerSchema();
    }

    /**
     * Dispatches target without changing isPushBl, so a value left by an earlier three-argument
     * call still applies to the next launch helper. The post-login re-dispatches in this class
     * also come through here.
     */
    public static void sendToTarget(Context context, String target) {
        handleTarget(context, target);
    }

    /**
     * Entry point for launches that may not come from an Activity. isXgBl is stored in isPushBl
     * before dispatch so that the helper that finally starts an Activity can add
     * FLAG_ACTIVITY_NEW_TASK. Android requires that flag when an Activity is started from a
     * non-Activity context.
     */
    public static void sendToTarget(Context context, String target, boolean isXgBl) {
        isPushBl = isXgBl;
        handleTarget(context, target);
    }

    //处理跳转到目标的方法
    private static void handleTarget(final Context context, final String target) {
        // Targets that StringUtils.isEmpty reports as empty are ignored, and nothing opens.
        if (!StringUtils.isEmpty(target)) {
            // Login gate: a logged-out user whose target contains is_login=1 anywhere in the
            // string gets the login screen instead. After a successful login, the same target is
            // dispatched again through the two-argument sendToTarget. This is a plain substring
            // check, so a value such as is_login=10 also matches.
            if (!UserHolderUtil.getUserHolder(context).checkLogin() && target.contains("is_login=1")) {
                NewLoginActivity.start(context, new NativeLivingManager.OnNativeLivingLoginListener() {
                    @Override
                    public void onSuccess() {
                        sendToTarget(context, target);
                    }
                });
                return;
            }

            // Starts as true. If BJAction.sendToTarget throws, the catch leaves it true and the
            // web fallback is skipped; only an explicit false from BJAction reaches the fallback.
            boolean isProtocolSupport = true;

            //1.通过协议栈来启动Activity，如果能启动，说明是协议栈相关的，否则进行自定义处理。
            try {
                // BJAction returns false when it does not handle the target, which sends control
                // to the fallback below.
                isProtocolSupport = bjAction.sendToTarget(context, target);

                //渠道统计
                BJUrl bjTarget = BJUrl.parse(target);
                // Channel reporting runs after dispatch whether or not BJAction handled the
                // target, as long as the dispatch did not throw. A web link carrying source=push
                // is therefore reported too. The value is passed through String.valueOf before it
                // is sent.
                if (bjTarget.getParameters() != null && bjTarget.getParameters().containsKey("source")) {
                    AuthApi.sourceFiledReport(context, String.valueOf(bjTarget.getParameters().get("source")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fallback for targets that BJAction declined. The target is parsed again and routed
            // by protocol and then by host.
            if (!isProtocolSupport) {
                BJUrl bjUrl = BJUrl.parse(target);
                //如果不支持该协议，并且是网络协议，则在应用内部打开这个url地址
                if (bjUrl.getProtocol().equals("http") || bjUrl.getProtocol().equals("https")) {
                    // Links that VideoUtils recognises as video course pages open the native
                    // detail screen using the number query parameter. isPushBl is passed along and
                    // then cleared here, because this path does not go through startActivity.
                    if (VideoUtils.isStartNativeVideoCourseDetail(target)) {
                        String number = bjUrl.getParameters().get("number");
                        VideoUtils.startNativeVideoCourseDetail(context, number, isPushBl);
                        isPushBl = false;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("URL", target);
                        // Hosts are compared by exact string equality with articleHosts, so a
                        // subdomain or a different letter case does not match and falls through to
                        // the generic web view. The URL extra is already set, so the article
                        // screen receives the full target.
                        for (String articleHost : articleHosts) {
                            if (bjUrl.getHost().equals(articleHost)) {
                                intent.setClass(context, ArticleDetailActivity.class);
                                startActivity(context, intent);
                                return;
                            }
                        }

                        // HIDE_TITLE is true when student_hide_title appears anywhere in the
                        // target, whether in the path, the query or the fragment.
                        intent.putExtra("HIDE_TITLE",
                                target.indexOf("student_hide_title") > -1 ? true : false);
                        intent.setClass(context, MyWebViewActivity.class);
                        startActivity(context, intent);
                    }
                } else {
                    //否则，打印协议未找到的异常
                    BJActionNotFoundException bjActionNotFoundException = new BJActionNotFoundException(target);
                    // A non-web target that no handler took only produces a logged stack trace.
                    // The exception is created for that trace and never thrown, so the caller sees
                    // no error and nothing opens.
                    bjActionNotFoundException.printStackTrace();
                }
            }
        }
    }

    /**
     * Launch helper used by most handlers. When isPushBl is set, it is consumed first. setFlags
     * then replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone, so intents
     * that need other flags go through startActivityWithFlag instead.
     */
    private static void startActivity(Context context, Intent intent) {
        if (isPushBl) {
            isPushBl = false;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * For intents that carry their own flags. The push flag is cleared but the intent is started
     * unchanged, so flags such as the NEW_TASK and CLEAR_TOP that video_course sets survive.
     */
    private static void startActivityWithFlag(Context context, Intent intent) {
        if (isPushBl) {
            isPushBl = false;
            context.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Casts context to Activity, so callers must pass an Activity. The baidu_ handlers check
     * instanceof first and add_interest branches on it, while ask_question and find_teacher rely
     * on the context being one. For push launches, setFlags replaces existing flags with NEW_TASK
     * and EXCLUDE_FROM_RECENTS before starting.
     */
    private static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (isPushBl) {
            isPushBl = false;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Binds each action key to an anonymous ActionHandler. Several handlers compare type with
     * their own key and do nothing when it differs. Handlers either build an Intent from payload
     * strings and pass it to one of the start helpers, or call a screen's static start method
     * directly; the direct calls skip the isPushBl handling.
     */
    private static void registerSchema() {

        //资讯模块
        bjAction.on("article", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Ignores type and payload and opens the XXTT main screen, which is the same
                // target as the talrolor action.
                XXTTProvideMethod.jumperMainActivity(context);
            }
        });
        //客服聊天页面
        bjAction.on("course_consultant", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Logged-in users chat with the customer-service user held by BJIMManager.
                // Logged-out users go to the anonymous chat flow instead.
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    User kefu = BJIMManager.getInstance().getCustomWaiter();
                    // When the service user has no avatar yet, a local drawable name and a display
                    // name are filled in and the user is stored back through setUser before the
                    // chat opens.
                    if (com.baijiahulian.common.utils.StringUtils.isEmpty(kefu.getAvatar())) {
                        kefu.setAvatar("ic_cservice_big_n");
                        kefu.setName("课程助手");
                        BJIMManager.getInstance().setUser(kefu);
                    }

                    Intent intent = new Intent(context, NewChatActivity.class);
                    intent.putExtra("USER_ID", kefu.getUser_id());
                    intent.putExtra("USER_ROLE", kefu.getRole().value());

                    // Started with context.startActivity directly, so isPushBl is neither read nor
                    // cleared on this path.
                    context.startActivity(intent);
                } else {
                    AnonymousChatHandler.getHandler().jump(context);
                }

            }
        });

        //电话预约接口
        bjAction.on("bell_call", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Does nothing without to_number. avatar and display_name are passed as found and
                // may be null.
                if (payload.containsKey("to_number")) {
                    ThirdCallActivity.LoginThirdCallActivity(context, payload.get("to_number"), payload.get("avatar"), payload.get("display_name"));
                }
            }
        });

        //找老师
        bjAction.on("seek_teacher", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                // A logged-out user gets only the login screen. Unlike the is_login=1 gate in
                // handleTarget, no listener reopens the requested page after login.
                if (!UserHolderUtil.getUserHolder(context).checkLogin()) {
                    intent.setClass(context, NewLoginActivity.class);
                } else {
                    intent.setClass(context, HelpFindTeacherActivity.class);
                }
                startActivity(context, intent);
            }
        });
        //提问
        bjAction.on("ask_question", new ActionHandler() {
            @Override
            public void handler(final Context context, String type, Map<String, String> payload) {
                // Acts only when type equals this key. Logged-out users get the login screen with
                // request code 1011, which goes through startActivityForResult and so needs an
                // Activity context.
                if (type.equals("ask_question")) {
                    if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                        Intent toQuestionIntent = new Intent(context, QuestionAskActivity.class);
                        startActivity(context, toQuestionIntent);
                    } else {
                        Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                        startActivityForResult(context, toLoginIntent, 1011);
                    }
                }
            }
        });
        //找老师历史记录
        bjAction.on("seek_teacher_history", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                if (!UserHolderUtil.getUserHolder(context).checkLogin()) {
                    intent.setClass(context, NewLoginActivity.class);
                } else {
                    intent.setClass(context, HelpFindTeacherHistoryActivity.class);
                }
                startActivity(context, intent);
            }
        });
        //找老师订单
        bjAction.on("seek_teacher_apply", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, FoundTeacherActivity.class);
                intent.putExtra("found_order_number", payload.get("order_num"));
                intent.putExtra("if_open", true);
                startActivity(context, intent);
            }
        });

        //举报
        bjAction.on("toReport", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                ReportViolationActivity.start(context);
            }
        });

        //机构搜索
        bjAction.on("lbs_organization", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                // The query gets a trailing space, so q=math becomes a SEARCH of "math ". Without
                // q, SEARCH is a single space.
                if (payload.containsKey("q")) {
                    intent.putExtra("SEARCH", payload.get("q") + " ");
                } else {
                    intent.putExtra("SEARCH", " ");
                }

                intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_ORGANIZATION);
                if (payload.containsKey("sort")) {
                    intent.putExtra("SEARCH_SORT", payload.get("sort"));
                }

                intent.putExtra("SCHEME", true);

                startActivity(context, intent);
            }
        });
        //课程搜索
        bjAction.on("course_search", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_COURSE);
                if (payload.containsKey("q")) {
                    intent.putExtra("SEARCH", payload.get("q") + " ");
                } else {
                    intent.putExtra("SEARCH", " ");
                }
                if (payload.containsKey("lesson_way")) {
                    intent.putExtra("SEARCH_LESSON_WAY", payload.get("lesson_way"));
                }
                if (payload.containsKey("sort")) {
                    intent.putExtra("SEARCH_SORT", payload.get("sort"));
                }
                //学科的筛选
                if (payload.containsKey("subject_id")) {
                    intent.putExtra("CATEGORY-ID", payload.get("subject_id"));
                }
                if (payload.containsKey("subject_name")) {
                    intent.putExtra("CATEGORY-NAME", payload.get("subject_name"));
                }
                //课程类型
                if (payload.containsKey("course_type")) {
                    // course_type writes the same SEARCH_LESSON_WAY extra as lesson_way and runs
                    // later. So with lesson_way=1 and course_type=2, the intent ends up with 2.
                    intent.putExtra("SEARCH_LESSON_WAY", payload.get("course_type"));
                }

                intent.putExtra("SCHEME", true);

                startActivity(context, intent);
            }
        });
        //老师搜索
        bjAction.on("teacher_search", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                // The hint comes from AppCacheHolder, not from the payload.
                intent.putExtra("SEARCH_HINT", AppCacheHolder.getAppCacheHolder(context).getSearchHint());

                intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_TEACHER);
                // Unlike the organisation and course searches, SEARCH is left unset when q is
                // absent, rather than set to a space.
                if (payload.containsKey("q")) {
                    intent.putExtra("SEARCH", payload.get("q") + " ");
                }
                if (payload.containsKey("approach")) {
                    intent.putExtra("SEARCH_APPROACH", payload.get("approach"));
                }
                if (payload.containsKey("sort")) {
                    intent.putExtra("SEARCH_SORT", payload.get("sort"));
                }
                if (payload.containsKey("city_id")) {
                    intent.putExtra("CITY_ID", payload.get("city_id"));
                }
                //学科的筛选
                if (payload.containsKey("subject_id")) {
                    intent.putExtra("CATEGORY-ID", payload.get("subject_id"));
                }
                if (payload.containsKey("subject_name")) {
                    intent.putExtra("CATEGORY-NAME", payload.get("subject_name"));
                }

                // 搜索&筛选的访问量统计
                intent.putExtra("STATISTIC", "&source=ainterest");
                intent.putExtra("SCHEME", true);

                startActivity(context, intent);
            }
        });

        //百度union搜索
        bjAction.on("baidu_search1", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("baidu_search1")) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchActivity.class);
                    intent.putExtra("SCHEME", true);
                    // BAIDU_SEARCH and the teacher search type are set only when query is present.
                    // Without it, SearchActivity opens with only the SCHEME extra.
                    if (payload.containsKey("query")) {
                        intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_TEACHER);
                        intent.putExtra("BAIDU_SEARCH", true);
                        intent.putExtra("SEARCH", payload.get("query"));
                    }
                    // Starts only from an Activity, because startActivityForResult casts the
                    // context; from any other context this action opens nothing. All the baidu_
                    // handlers use request code 1000.
                    if (context instanceof Activity) {
                        startActivityForResult(context, intent, 1000);
                    }
                }
            }
        });
        //百度union搜索
        bjAction.on("baidu_search2", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("baidu_search2")) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchActivity.class);
                    intent.putExtra("SCHEME", true);
                    // Mirrors baidu_search1 but uses the course search type.
                    if (payload.containsKey("query")) {
                        intent.putExtra("SEARCH", payload.get("query"));
                        intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_COURSE);
                        intent.putExtra("BAIDU_SEARCH", true);
                    }
                    if (context instanceof Activity) {
                        startActivityForResult(context, intent, 1000);
                    }
                }
            }
        });
        //全局搜索
        bjAction.on("student_search", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("student_search")) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchActivity.class);
                    intent.putExtra("SCHEME", true);
                    // No SEARCH_TYPE is set here, and SEARCH carries query only when it is
                    // present.
                    if (payload.containsKey("query")) {
                        intent.putExtra("SEARCH", payload.get("query"));
                    }
                    startActivity(context, intent);
                }
            }
        });

        //课程百科
        bjAction.on("category", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Opens only when dispatched from MainActivity; from any other context the action
                // does nothing.
                if (context instanceof MainActivity) {
                    CategoryActivity.start(context);
                }
            }
        });

        //首页
        bjAction.on("student_index", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Returns to the main screen only when dispatched from NewPayResultActivity;
                // elsewhere the action is ignored.
                if (context instanceof NewPayResultActivity) {
                    ActivityController.goToMainActivity();
                }
            }
        });

        //打开视频tab
        bjAction.on("video", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, HomeVideoActivity.class);
                startActivity(context, intent);
            }
        });

        //热门视频排行榜
        bjAction.on("video_rank", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, HotVideoCourseActivity.class);
                // type is copied through even when it is absent, in which case the extra is null.
                intent.putExtra("type", payload.get("type"));
                startActivity(context, intent);
            }
        });

        //快速上课
        bjAction.on("app_bell", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                // Logged-out users get the login screen and the status text is dropped. Logged-in
                // users get QuickClassRoomActivity, with STATUS_TEXT when it is supplied.
                if (!UserHolderUtil.getUserHolder(context).checkLogin()) {
                    intent.setClass(context, NewLoginActivity.class);
                } else {
                    intent.setClass(context, QuickClassRoomActivity.class);
                    if (payload.containsKey("status_text")) {
                        intent.putExtra("STATUS_TEXT", payload.get("status_text"));
                    }
                }
                startActivity(context, intent);
            }
        });
        //您在意的课程
        bjAction.on("course_prefer", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, GuessYourCourseActivity.class);
                startActivity(context, intent);
            }
        });

        //附近老师
        bjAction.on("lbs_teacher", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent lbsIntent = new Intent(context, TeacherAroundActivity.class);
                startActivity(context, lbsIntent);
            }
        });

        //推荐老师
        bjAction.on("find_teacher", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {

                if (type.equals("find_teacher")) {
                    Intent recommendIntent = new Intent(context, RecommendForMeActivity.class);
                    // There is no instanceof Activity check here, so the context passed in must be
                    // an Activity for startActivityForResult. The request code is 1010.
                    startActivityForResult(context, recommendIntent, 1010);
                }
            }
        });

        //订单列表 student_order_list
        bjAction.on("student_order_list", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_order_list")) {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderActivity.class);
                        if (payload.containsKey("type")) {
                            // type must be an integer string. For example, type=2 gives orderType
                            // 2, while a non-numeric value makes Integer.valueOf throw
                            // NumberFormatException.
                            intent.putExtra("orderType", Integer.valueOf(payload.get("type")));
                        }
                        startActivity(context, intent);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });

        //订单 student_order
        bjAction.on("student_order", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_order")) {
                        Intent intent = new Intent();
                        intent.setClass(context, MyWebViewActivity.class);
                        if (payload.containsKey("purchase_id")) {
                            // purchase_id is appended to the order-detail path under BASE_WEB_URL.
                            // Without it, the web view starts with no URL extra.
                            intent.putExtra("URL", Constants.BASE_WEB_URL + "student_center/order_detail?purchase_id=" + payload.get("purchase_id"));
                        }
                        startActivity(context, intent);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });
        //系统消息
        bjAction.on("student_se_me", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_se_me")) {
                        Intent intent = new Intent();
                        intent.setClass(context, SystemMessageActivity.class);
                        startActivity(context, intent);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });

        //老师详情 student_mytec_detail
        bjAction.on("student_mytec_detail", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Login-gated, and the extra here is named TEACHER_ID. By contrast,
                // student_tec_det opens TeacherInfoActivityV2 with a user_id extra and no login
                // check.
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_mytec_detail")) {
                        Intent intent = new Intent();
                        intent.setClass(context, MyTeacherDetailActivity.class);
                        if (payload.containsKey("tid")) {
                            intent.putExtra("TEACHER_ID", payload.get("tid"));
                        }
                        startActivity(context, intent);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });

        //老师详情广播 student_tec_det
        bjAction.on("student_tec_det", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("student_tec_det")) {
                    Intent intent = new Intent();
                    intent.setClass(context, TeacherInfoActivityV2.class);
                    if (payload.containsKey("tid")) {
                        intent.putExtra("user_id", payload.get("tid"));
                    }
                    startActivity(context, intent);
                }
            }
        });

        //钱包 student_wallet
        bjAction.on("student_wallet", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_wallet")) {
                        // Calls WalletActivity.launch directly, so isPushBl is not consumed on
                        // this path.
                        WalletActivity.launch(context);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });

        //机构详情 student_org
        bjAction.on("student_org", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("student_org")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyWebViewActivity.class);
                    if (payload.containsKey("org_id")) {
                        // Builds the page address from BASE_ORG_URL, a slash and org_id, so
                        // org_id=123 gives BASE_ORG_URL/123. Without org_id, the web view gets no
                        // URL.
                        intent.putExtra("URL", Constants.BASE_ORG_URL + "/" + payload.get("org_id"));
                    }
                    startActivity(context, intent);
                }
            }
        });

        //我的优惠券 student_coupon
        bjAction.on("student_coupon", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_coupon")) {
                        Intent intent = new Intent();
                        intent.setClass(context, MyCouponActivity.class);
                        // type is passed as a string extra here, whereas student_order_list
                        // converts its type to an Integer.
                        if (payload.containsKey("type")) {
                            intent.putExtra("type", payload.get("type"));
                        }
                        startActivity(context, intent);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });

        //关于我的点评 student_mycr
        bjAction.on("student_mycr", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    if (type.equals("student_mycr")) {
                        Intent intent = new Intent();
                        intent.setClass(context, CommentsAboutMeActivity.class);
                        startActivity(context, intent);
                    }
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });


        //直播课堂
        bjAction.on("live_room", new ActionHandler() {
            @Override
            public void handler(final Context context, String type, final Map<String, String> payload) {

                // micro_live is the string 0 unless is_micro_live has a non-empty value, which is
                // then passed on unchanged.
                String micro_live = "0";
                if (!TextUtils.isEmpty(payload.get("is_micro_live"))) {
                    micro_live = payload.get("is_micro_live");
                }

                // The trial branch needs is_support_trial to be present and equal to 1 after
                // Integer.valueOf. An absent or empty value takes the else branch, and a
                // non-numeric one throws NumberFormatException. Only the trial branch checks
                // login; rooms without trial are entered directly with the payload fields.
                if (!TextUtils.isEmpty(payload.get("is_support_trial")) &&
                        Integer.valueOf(payload.get("is_support_trial")) == 1) {  // 支持试听

                    if (UserHolderUtil.getUserHolder(context).checkLogin()) { // 登录

                        // Every room, signature, user and teacher field comes straight from the
                        // payload. None of them is checked here, so absent keys reach
                        // enterLivingRoom as null.
                        NativeLivingManager.enterLivingRoom(context,
                                payload.get("room_id"),
                                payload.get("sign"),
                                payload.get("partner_id"),
                                payload.get("user_number"),
                                payload.get("user_role"),
                                payload.get("user_name"),
                                payload.get("user_avatar"),
                                payload.get("teacher_number"),
                                payload.get("teacher_name"),
                                payload.get("teacher_avatar"),
                                micro_live
                        );

                    } else { // 未登录

                        // For a logged-out user, the room is not entered with this payload. After
                        // login, the server is asked for a fresh target for room_id, and that URL
                        // is dispatched again.
                        NewLoginActivity.start(context, new NativeLivingManager.OnNativeLivingLoginListener() {
                            @Override
                            public void onSuccess() {

                                // Authenticated with the token saved by the login that just
                                // completed. On success, the returned result.url goes back through
                                // sendToTarget, where it is routed again like any other target.
                                NativePlayerApi.refreshLiveSchema(context,
                                        UserHolderUtil.getUserHolder(context).getAutoAuth(),
                                        payload.get("room_id"),
                                        new ApiListener() {
                                            @Override
                                            public void onSuccess(Object obj, String string) {
                                                ResultModel resultModel = (ResultModel) obj;
                                                if (!TextUtils.isEmpty(resultModel.result.url)) {
                                                    sendToTarget(context, resultModel.result.url);
                                                }
                                            }

                                            // A failed refresh is dropped with no message, which
                                            // leaves the user logged in but outside the room.
                                            @Override
                                            public void onFailed(int statusCode, String responseString) {

                                            }
                                        });
                            }
                        });
                    }

                } else {

                    NativeLivingManager.enterLivingRoom(context,
                            payload.get("room_id"),
                            payload.get("sign"),
                            payload.get("partner_id"),
                            payload.get("user_number"),
                            payload.get("user_role"),
                            payload.get("user_name"),
                            payload.get("user_avatar"),
                            payload.get("teacher_number"),
                            payload.get("teacher_name"),
                            payload.get("teacher_avatar"),
                            micro_live
                    );
                }
            }
        });

        // Same trial and login rules as live_room, but the room is entered by room_no through
        // EnterRoomActivity. An empty room_no shows a short toast instead.
        bjAction.on("live_room2", new ActionHandler() {
            @Override
            public void handler(final Context context, String type, final Map<String, String> payload) {

                String micro_live = "0";
                if (!TextUtils.isEmpty(payload.get("is_micro_live"))) {
                    micro_live = payload.get("is_micro_live");
                }

                if (!TextUtils.isEmpty(payload.get("is_support_trial")) &&
                        Integer.valueOf(payload.get("is_support_trial")) == 1) {  // 支持试听

                    if (UserHolderUtil.getUserHolder(context).checkLogin()) { // 登录

                        String room_no = payload.get("room_no");
                        if (!TextUtils.isEmpty(room_no)) {
                            EnterRoomActivity.start(context, room_no);
                        } else {
                            ToastUtils.showShortToast(context, "无效的room_no");
                        }

                    } else { // 未登录

                        NewLoginActivity.start(context, new NativeLivingManager.OnNativeLivingLoginListener() {
                            @Override
                            public void onSuccess() {

                                // The refresh request uses room_id from the payload, while entry
                                // on the other paths of this action uses room_no.
                                NativePlayerApi.refreshLiveSchema(context,
                                        UserHolderUtil.getUserHolder(context).getAutoAuth(),
                                        payload.get("room_id"),
                                        new ApiListener() {
                                            @Override
                                            public void onSuccess(Object obj, String string) {
                                                ResultModel resultModel = (ResultModel) obj;
                                                if (!TextUtils.isEmpty(resultModel.result.url)) {
                                                    sendToTarget(context, resultModel.result.url);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int statusCode, String responseString) {

                                            }
                                        });
                            }
                        });
                    }

                } else {

                    String room_no = payload.get("room_no");
                    if (!TextUtils.isEmpty(room_no)) {
                        EnterRoomActivity.start(context, room_no);
                    } else {
                        ToastUtils.showShortToast(context, "无效的room_no");
                    }
                }
            }
        });


        //一对一课程详情 student_class
        bjAction.on("student_class", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("student_class")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyWebViewActivity.class);
                    if (payload.containsKey("id")) {
                        // id is sent as the number query parameter of the class course page under
                        // BASE_WEB_URL.
                        intent.putExtra("URL", Constants.BASE_WEB_URL + "teacher/classCourseDetail?number=" + payload.get("id"));
                    }
                    startActivity(context, intent);
                }
            }
        });


        //打开MyWebViewActivity url
        bjAction.on("url", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("url")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyWebViewActivity.class);
                    if (payload.containsKey("url")) {
                        String urlString = payload.get("url");
                        try {
                            // ActionHandler has already decoded the payload once, so this is a
                            // second decode. A value that arrived as %2520 is %20 after the first
                            // pass and a space here. If the result still lacks an http or https
                            // prefix, the payload value is decoded again from the start.
                            urlString = URLDecoder.decode(payload.get("url"), "utf-8");
                            if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                                urlString = URLDecoder.decode(payload.get("url"), "utf-8");
                            }
                            // Any URL containing duiba/login opens the credit screen instead of
                            // the web view, and the handler ends there.
                            if (urlString.contains("duiba/login")) {
                                CreditActivity.start(context);
                                return;
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        intent.putExtra("URL", urlString);
                        // URLs carrying gsxnativevideoid open the native video detail screen
                        // instead. BJUrl.parseQuery extracts the query parameters, and the same
                        // parse also supplies the optional zn value.
                        if (urlString.contains("gsxnativevideoid")) {
                            com.dralania.student.util.BJUrl bjUrl = com.dralania.student.util.BJUrl.parseQuery(urlString);
                            // A non-empty zn is reported as a click event under traffic_source,
                            // with zn as its only parameter, before the screen opens.
                            if (!TextUtils.isEmpty(bjUrl.getParameters().get("zn"))) {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("zn", bjUrl.getParameters().get("zn"));
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "traffic_source", null, hashMap);
                            }
                            Intent videoIntent = new Intent(context, VideoCourseDetailActivity.class);
                            // Flags are set here and the intent is started with
                            // context.startActivity, so isPushBl is not consumed. NEW_TASK also
                            // allows the launch from a non-Activity context.
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            videoIntent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, bjUrl.getParameters().get("gsxnativevideoid"));
                            context.startActivity(videoIntent);
                        } else {
                            // Only reached when url is present; without a url key, this handler
                            // starts nothing.
                            startActivity(context, intent);
                        }
                    }
                }
            }
        });

        //百度union搜索 老师
        bjAction.on("baidu_tec_det", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("baidu_tec_det")) {
                    Intent intent = new Intent();
                    intent.setClass(context, TeacherInfoActivityV2.class);
                    if (payload.containsKey("tid")) {
                        // BAIDU_SEARCH is set only together with tid, and the whole action does
                        // nothing unless the context is an Activity.
                        intent.putExtra("user_id", payload.get("tid"));
                        intent.putExtra("BAIDU_SEARCH", true);
                    }
                    if (context instanceof Activity) {
                        startActivityForResult(context, intent, 1000);
                    }
                }
            }
        });
        //百度union搜索 机构详情
        bjAction.on("baidu_org", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("baidu_org")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyWebViewActivity.class);
                    if (payload.containsKey("org_id")) {
                        intent.putExtra("URL", Constants.BASE_ORG_URL + "/" + payload.get("org_id"));
                        intent.putExtra("BAIDU_SEARCH", true);
                    }
                    if (context instanceof Activity) {
                        startActivityForResult(context, intent, 1000);
                    }
                }
            }
        });
        //百度union搜索 一对一课程详情
        bjAction.on("baidu_class", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (type.equals("baidu_class")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyWebViewActivity.class);
                    if (payload.containsKey("id")) {
                        intent.putExtra("URL", Constants.BASE_WEB_URL + "teacher/classCourseDetail?number=" + payload.get("id"));
                        intent.putExtra("BAIDU_SEARCH", true);
                    }
                    if (context instanceof Activity) {
                        startActivityForResult(context, intent, 1000);
                    }
                }
            }
        });
        //我的课程 student_course
        bjAction.on("student_course", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Logged-out users get no screen at all here, unlike most login-gated actions,
                // which open the login screen.
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyCourseActivity.class);
                    startActivity(context, intent);
                }
            }
        });

        //课程群 student_con
        bjAction.on("student_con", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    Intent webIntent = new Intent();
                    webIntent.setClass(context, NewChatActivity.class);
                    // group_id takes precedence over c_id, so a payload with both opens the group
                    // chat. The c_id branch also parses c_role as an integer for USER_ROLE.
                    if (payload.containsKey("group_id")) {
                        try {
                            webIntent.putExtra("GROUP_ID", Long.parseLong(payload.get("group_id")));
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    } else if (payload.containsKey("c_id")) {
                        try {
                            webIntent.putExtra("USER_ID", Long.parseLong(payload.get("c_id")));
                            webIntent.putExtra("USER_ROLE", Integer.parseInt(payload.get("c_role")));
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                    // String.valueOf turns an absent im_course_adviser into the text null, and
                    // that text is what the chat screen receives.
                    webIntent.putExtra("kefu_adviser_id", String.valueOf(payload.get("im_course_adviser")));
                    //是否忽略传入的课程URL参数
                    String is_ignore_course_url = payload.get("is_ignore_course_url");
                    // course_url is passed unless is_ignore_course_url parses as true.
                    // Boolean.valueOf accepts only true, in any letter case, so
                    // is_ignore_course_url=1 still passes course_url. An absent course_url is sent
                    // as the text null.
                    if (TextUtils.isEmpty(is_ignore_course_url)) {
                        webIntent.putExtra("course_url", String.valueOf(payload.get("course_url")));
                    } else {
                        boolean isIgnoreCourseUrl = Boolean.valueOf(is_ignore_course_url);
                        if (!isIgnoreCourseUrl) {
                            webIntent.putExtra("course_url", String.valueOf(payload.get("course_url")));
                        }
                    }
                    startActivity(context, webIntent);
                } else {
                    Intent toLoginIntent = new Intent(context, NewLoginActivity.class);
                    startActivity(context, toLoginIntent);
                }
            }
        });

        //推荐我的&消息 student_rec_con
        bjAction.on("student_rec_con", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, MessageActivity.class);
                startActivity(context, intent);
            }
        });

        //问答详情
        bjAction.on("student_questionDetails", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, MyWebViewActivity.class);
                // number is concatenated into the question-detail query under BASE_WEB_URL; an
                // absent number appears as null in the URL.
                intent.putExtra("URL", Constants.BASE_WEB_URL + "/wenda/questionDetail?number=" + payload.get("number"));
                startActivity(context, intent);
            }
        });

        //老道整解
        bjAction.on("student_AnswerDetail", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, QuestionChatWebviewActivity.class);
                // Builds the answer page query from number and teacher_id and opens it in
                // QuestionChatWebviewActivity instead of the plain web view.
                intent.putExtra("URL", Constants.BASE_WEB_URL + "/wenda/questionAnswer?number=" + payload.get("number") + "&teacher_id=" + payload.get("teacher_id"));
                startActivity(context, intent);
            }
        });

        //找名师
        bjAction.on("seek_teacher_apply", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Same key and body as the earlier seek_teacher_apply registration: order_num
                // becomes found_order_number, and if_open is true.
                Intent intent = new Intent(context, FoundTeacherActivity.class);
                intent.putExtra("found_order_number", payload.get("order_num"));
                intent.putExtra("if_open", true);
                startActivity(context, intent);
            }
        });

        //课后评价
        bjAction.on("student_comment_purchase", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, NewCommentCourseActivity.class);
                // purchase_id and serial_number are copied through as strings, and are null when
                // absent.
                intent.putExtra("purchase_id", payload.get("purchase_id"));
                intent.putExtra("serial_number", payload.get("serial_number"));
                startActivity(context, intent);
            }
        });
        //上课调整确认
        bjAction.on("student_lessons_need_confirm", new ActionHandler() {
            @Override
            public void handler(final Context context, String type, Map<String, String> payload) {

                //是否在消息中心的系统消息里面点击的Action，如果是，则取详情，如果不是，则切换到消息中心去给用户看
                if (context instanceof SystemMessageActivity) {
                    // Inside the system message list, the lesson detail is fetched by
                    // serial_number behind a progress dialog. The dialog is dismissed on both
                    // outcomes before anything else happens.
                    final ProcessDialogUtil processDialogUtil = new ProcessDialogUtil(context);
                    processDialogUtil.show();
                    CourseTimeTableApi.getLessonDetail(context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                            payload.get("serial_number"), new ApiListener() {
                                @Override
                                public void onSuccess(Object obj, String string) {
                                    processDialogUtil.dismiss();

                                    ResultModel resultModel = (ResultModel) obj;
                                    // MyScheduleDetailActivity reads a list, so the single lesson
                                    // from the response is wrapped in a one-element ArrayList
                                    // under LESSONS. This start goes through context.startActivity
                                    // directly.
                                    ArrayList<LessonInfoModel> cacheLessonInfoModels = new ArrayList<LessonInfoModel>();
                                    cacheLessonInfoModels.add(resultModel.result.content);
                                    Intent intent = new Intent(context, MyScheduleDetailActivity.class);
                                    intent.putExtra("LESSONS", cacheLessonInfoModels);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onFailed(int statusCode, String responseString) {
                                    // On failure the dialog closes and nothing opens.
                                    processDialogUtil.dismiss();
                                }
                            });
                } else {
                    // From any other context, the user is sent to the system message list, where
                    // tapping the same action takes the branch above.
                    Intent intent = new Intent(context, SystemMessageActivity.class);
                    startActivity(context, intent);
                }
            }
        });

        //直播回放课程
        bjAction.on("playback_course", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Passes number and a fixed false to LivePlayBackActivity.start, which launches
                // without the isPushBl handling.
                LivePlayBackActivity.start(context, payload.get("number"), false);
            }
        });

        //视频课程详情
        bjAction.on("video_course", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Boolean isLiveBack = false;
                int islive = 0;
                String number = payload.get("number");
                String liveBackStr = payload.get("is_playback_video_course");
                // is_playback_video_course=1 marks a playback course. An absent or empty value
                // leaves islive at 0 and isLiveBack false, any other integer also gives false, and
                // non-numeric text throws NumberFormatException.
                if (liveBackStr != null && liveBackStr.length() > 0) {
                    islive = Integer.parseInt(liveBackStr);
                }
                if (islive == 1) {
                    isLiveBack = true;
                }

                Intent intent = new Intent(context, VideoCourseDetailBJActivity.class);
                intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, payload.get("number"));
                intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_ISLIVEBACK, isLiveBack);
                // These flags are the reason startActivityWithFlag is used next: on push launches,
                // startActivity would replace them with NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityWithFlag(context, intent);

            }
        });
        //添加兴趣
        bjAction.on("add_interest", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                if (context instanceof Activity) {//在Activity里面点击的添加兴趣，直接跳转
                    Intent intent = new Intent(context, ChooseYourInterestingActivity.class);
                    // Inside an Activity, the interest picker is started for a result with
                    // REQUER_SELECT_INTEREST. From any other context it is started through
                    // startActivity instead.
                    startActivityForResult(context, intent, ChooseYourInterestingActivity.REQUER_SELECT_INTEREST);
                } else {
                    //从外部跳转进来的，则跳转到我的兴趣activity
                    Intent intent = new Intent(context, ChooseYourInterestingActivity.class);
                    startActivity(context, intent);
                }
            }
        });


        //直播课堂
        bjAction.on("live_today", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Opens the same screen as student_livehouse.
                Intent intent = new Intent(context, NewLiveHallActivity.class);
                startActivity(context, intent);
            }
        });


        //文章详情
        bjAction.on("article_detail", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                if (payload.containsKey("url")) {
                    String urlString = payload.get("url");
                    try {
                        // Second decode after ActionHandler's, as in the url action. Without url,
                        // the article screen starts with no URL extra.
                        urlString = URLDecoder.decode(payload.get("url"), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    intent.putExtra("URL", urlString);
                }
                startActivity(context, intent);
            }
        });


        //课程详情
        bjAction.on("course_detail", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The payload's cid maps to the course_id extra.
                intent.putExtra("course_id", payload.get("cid"));
                startActivity(context, intent);
            }
        });


        //老师点评
        bjAction.on("teacher_detail_evaluate", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent commentIntent = new Intent(context, TeacherCommentsActivity.class);
                // The payload's teacher_number maps to the teacher_id extra.
                commentIntent.putExtra("teacher_id", payload.get("teacher_number"));
                startActivity(context, commentIntent);
            }
        });

        //我的点评
        bjAction.on("course_no_evaluate", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, OrderActivity.class);
                if (payload.containsKey("type")) {
                    // orderType is fixed at 4 whenever a type key is present, whatever its value.
                    // Without it, OrderActivity gets no orderType.
                    intent.putExtra("orderType", 4);
                }
                startActivity(context, intent);
            }
        });


        //申请版主
        bjAction.on("sns_moderatorRequest", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // groupID stays -1 when groupID is absent or not a number. parseLong on null
                // throws NumberFormatException, the empty catch absorbs it, and the intent is
                // still built and started with -1.
                long groupID = -1L;
                try {
                    groupID = Long.parseLong(payload.get("groupID"));
                } catch (Exception e) {
                }
                String groupName = payload.get("groupName");
                String groupAvatar = payload.get("groupAvatar");
                String managerProtocolUrl = payload.get("managerProtocolUrl");
                startActivity(context, IntentCommonBuilder.getApplyAdminIntent(groupID, groupName, groupAvatar, managerProtocolUrl));
            }
        });
        //发布主题帖
        bjAction.on("sns_addThread", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                long groupID = -1L;
                try {
                    groupID = Long.parseLong(payload.get("groupID"));
                } catch (Exception e) {
                }
                // Uses the same -1 fallback for groupID as the moderator request above.
                startActivity(context, IntentCommonBuilder.publishThreadIntent(groupID));
            }
        });
        //查看回复详情
        bjAction.on("sns_toForumCommentBrowse", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                long postId;
                try {
                    // thread_id and group_id are parsed only as a check. If either fails, postId
                    // falls back to -1 even when post_id parsed, so post_id=5 with no thread_id
                    // opens the reply detail for -1.
                    postId = Long.parseLong(payload.get("post_id"));
                    Long threadId = Long.parseLong(payload.get("thread_id"));
                    Long groupID = Long.parseLong(payload.get("group_id"));
                } catch (Exception e) {
                    postId = -1L;
                }
                startActivity(context, IntentCommonBuilder.getReplyDetailIntent(postId));
            }
        });
        //查看消息
        bjAction.on("sns_toForumMessageList", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Reads no payload and opens the message list intent from IntentCommonBuilder.
                startActivity(context, IntentCommonBuilder.getMessageListIntent());
            }
        });
        //小组首页
        bjAction.on("sns_toForumPage", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Acts only when the top Activity tracked by ActivityController is MainActivity.
                // It switches to fragment index 8 and then selects the social container; otherwise
                // nothing happens.
                if (ActivityController.getTop() instanceof MainActivity) {
                    ((MainActivity) ActivityController.getTop()).changeFragment(8);
                    ((MainActivity) ActivityController.getTop()).clickSocialContainer();
                }
            }
        });
        //查看小组主页
        bjAction.on("sns_toThreadBrowse", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                long groupID = -1L;
                try {
                    // group_id defaults to -1 on absent or non-numeric input, and the GroupModel
                    // carries only that id.
                    groupID = Long.parseLong(payload.get("group_id"));

                } catch (Exception e) {
                }
                GroupModel groupModel = new GroupModel();
                groupModel.setGroupId(groupID);
                startActivity(context, IntentCommonBuilder.getGroupHomeIntent(groupModel));
            }
        });
        //查看帖子详情
        bjAction.on("sns_toThreadInfo", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                long threadID;
                long groupID = -1L;
                try {
                    // If thread_id fails, both ids stay -1. If thread_id parses but group_id
                    // fails, threadID is reset to -1 and groupID stays -1. For thread_id=7 and
                    // group_id=3, the model carries group 3 and thread 7.
                    threadID = Long.parseLong(payload.get("thread_id"));
                    groupID = Long.parseLong(payload.get("group_id"));
                } catch (Exception e) {
                    threadID = -1L;
                }
                ThreadModel threadModel = new ThreadModel();
                threadModel.setGroupId(groupID);
                threadModel.setId(threadID);
                startActivity(context, IntentCommonBuilder.getThreadDetailIntent(threadModel));
            }
        });


        //直播课堂
        bjAction.on("student_livehouse", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Opens the same screen as live_today.
                Intent intent = new Intent(context, NewLiveHallActivity.class);
                startActivity(context, intent);
            }
        });

        //我的话题
        bjAction.on("topic_list", new ActionHandler() {
            @Override
            public void handler(final Context context, String type, Map<String, String> payload) {
                // Reads no payload and opens TopicsActivity through startActivity.
                Intent intent = new Intent(context, TopicsActivity.class);
                startActivity(context, intent);
            }
        });

        //个人中心
        bjAction.on("student_info", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, PersonnalInfoActivity.class);
                startActivity(context, intent);
            }
        });

        //我的积分
        bjAction.on("toMyIntergal", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent();
                intent.setClass(context, MyCreditActivity.class);
                startActivity(context, intent);
            }
        });

        //我的回放
        bjAction.on("playback_list", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // Logged-out users get nothing. Logged-in users land on the replay fragment of
                // MyDownloadAndReplayActivity.
                if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                    MyDownloadAndReplayActivity.start(context, MyDownloadAndReplayActivity.DownloadFragmentType.FRAGMENT_MY_REPLAY);
                }
            }
        });


        //直播课堂跳转，LIVE_ON_LINE
        bjAction.on("student_online_course", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // class_course_number and purchase_id are passed unchanged to
                // CourseCenterActivity.start.
                CourseCenterActivity.start(context, payload.get("class_course_number"), payload.get("purchase_id"));
            }
        });
        //直播课堂跳转 预约直播课中心
        bjAction.on("class_schedule_list", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                CourseCenterListActivity.start(context, payload.get("number"));
            }
        });

        //预约课表
        bjAction.on("reserve_lesson", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, AppointmentDateActivity.class);
                intent.putExtra("ORDER_ID", payload.get("purchase_id"));

                // Started through context.startActivity directly, so isPushBl is untouched;
                // purchase_id is sent as ORDER_ID.
                context.startActivity(intent);
            }
        });


        //跳转访问XXTT相关的原生页面
        bjAction.on("talrolor", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                XXTTProvideMethod.jumperMainActivity(context);
            }
        });


        //跳转访问XXTT相关的原生详情页面
        bjAction.on("talrolor_itemdetail", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                long item_id;
                int item_type = -1;
                try {
                    // If only item_type fails to parse, the shared catch still resets item_id to
                    // -1. So item_id=42 with a non-numeric item_type opens nothing.
                    item_id = Long.parseLong(payload.get("item_id"));
                    item_type = Integer.parseInt(payload.get("item_type"));
                } catch (Exception e) {
                    item_id = -1L;
                }
                // -1 is the only value treated as invalid; any parsed id, including zero and
                // negative ids, reaches jumperArticleDetail.
                if (item_id != -1L) {
                    XXTTProvideMethod.jumperArticleDetail(context, item_id, item_type);
                }

            }
        });

        //跳转到QQ群
        bjAction.on("joinQQGroup", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                String key = payload.get("key");
                // An empty key does nothing. A non-empty key is appended unchanged to a fixed deep
                // link. If no installed app handles that link, startActivity throws and a short
                // toast reports that the group could not be opened.
                if (!TextUtils.isEmpty(key)) {
                    Intent intent = new Intent();
                    intent.setData(Uri
                            .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "未能打开QQ群，请确认已安装QQ手机应用并连接网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //用于打开某个课程下面的学习资料页面
        bjAction.on("class_material_list", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                // course_number and course_type are passed through, and are null when absent.
                MaterialCenterActivity.start(context, payload.get("course_number"), payload.get("course_type"));
            }
        });

        //用于打开某个课程下面的学习资料的详细页
        bjAction.on("class_single_material_preview", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                MaterialPreviewActivity.start(context, payload.get("fid"), payload.get("course_number"), payload.get("course_type"));
            }
        });
        // location is read as lat,lng, so 39.9,116.4 gives lat 39.9 and lng 116.4 as string
        // extras. A value without a comma makes index 1 throw ArrayIndexOutOfBoundsException.
        // address is sent only when location is empty, and the intent is started with
        // context.startActivity directly.
        bjAction.on("map_locate", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                Intent intent = new Intent(context, CourseAddressActivity.class);
                String lcoation = payload.get("location");
                String address = payload.get("address");
                if (!TextUtils.isEmpty(lcoation)) {
                    intent.putExtra("lat", lcoation.split(",")[0]);
                    intent.putExtra("lng", lcoation.split(",")[1]);
                } else {
                    intent.putExtra("address", address);
                }
                context.startActivity(intent);
            }
        });

        //用于拨打电话的协议
        bjAction.on("callPhone", new ActionHandler() {
            @Override
            public void handler(Context context, String type, Map<String, String> payload) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call. NEW_TASK lets it start from a non-Activity context, and any exception
                    // is swallowed, so a failing launch opens nothing.
                    if (!TextUtils.isEmpty(payload.get("phone"))) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + payload.get("phone")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });


        //用于kf自定义菜单登录kf账户的协议
        bjAction.on("kfLogin", new ActionHandler() {
            @Override
            public void handler(final Context context, String type, final Map<String, String> payload) {
                // 链接可来自任何网页或应用，换账号前须用户确认
                new AlertDialog.Builder(context).setMessage("切换到客服账号？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Login is checked when the user confirms, not when the dialog is built.
                        if(UserHolderUtil.getUserHolder(context).checkLogin()){
                            // The server logout result is not used. Both success and failure clear
                            // local state through setLogonOut and then log in with the payload
                            // token.
                            AuthApi.loginOut(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), new ApiListener() {
                                @Override
                                public void onSuccess(Object obj, String string) {
                                    setLogonOut(context);
                                    setKfLogin(payload, context);
                                }

                                @Override
                                public void onFailed(int statusCode, String responseString) {
                                    setLogonOut(context);
                                    setKfLogin(payload, context);
                                }
                            });
                        }else {
                            // With no current user there is nothing to clear, so the payload login
                            // starts at once.
                            setKfLogin(payload, context);
                        }
                    }
                }).show();
            }
        });


    }

    /**
     * Local logout: drops the saved user and contact preferences, notifies subscribers and blanks
     * the cached profile. Within this class it is called only by kfLogin, before setKfLogin.
     */
    private static void setLogonOut(Context context) {
        UserHolderUtil.getUserHolder(context).cancelUser();
        ContactSharePref.getSingleton(context).cleanAllValue();
        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOG_OUT));
        // Posted sticky, so a subscriber that registers later still receives the refresh request.
        // LOG_OUT above is a plain post and reaches only current subscribers.
        EventBus.getDefault().postSticky(new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE));
        // The mineInfo cache entry is overwritten with an empty value and a time argument of 1,
        // not removed.
        AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("mineInfo", "", 1);
        // The social layer is told that its account changed, passing the account it currently
        // reports.
        MyApplication.getInstance().getSocailHandler().notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
        //同时登出XXTT账户
        XXTTProvideMethod.logout();
    }

    /**
     * Loads the profile for the payload's app_token and saves it as the current user. On failure
     * nothing is saved, so a kfLogin that first logged out leaves the app with no user.
     */
    private static void setKfLogin(final Map<String, String> payload,
                                   final Context context) {
        StudentAppApi.getStudentInfo(context, payload.get("app_token"), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String string) {

                ResultModel resultModel = (ResultModel) obj;
                // The raw response string is cached as mineInfo for AppCacheHolder.DAY, replacing
                // the blank entry that setLogonOut wrote.
                AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("mineInfo", string, AppCacheHolder.DAY);
                UserModel userModel = resultModel.result.user;

                // The account number comes from the payload's user_number and overrides whatever
                // the profile response held.
                userModel.number = payload.get("user_number");

                UserHolderUtil.getUserHolder(context).saveUser(userModel,  payload.get("app_token"),  payload.get("im_token"));
                // The cookie reads the auth token back from the user holder, so saveUser on the
                // line above must run first.
                CookieManagerUtils.setCookie(context, "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(context).getAutoAuth());
                // A login runnable left pending by the social layer is run once and then cleared,
                // so a later login does not run it again.
                if (MyApplication.getInstance().getSocailHandler().getLoginRunnable() != null) {
                    MyApplication.getInstance().getSocailHandler().getLoginRunnable().run();
                    MyApplication.getInstance().getSocailHandler().cleanLoginRunnable();
                }

                // LOGIN_SUCCESS is posted last, after the user, the cookie and the social state
                // are in place.
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));

            }

            // Failures are ignored and no message is shown.
            @Override
            public void onFailed(int statusCode, String responseString) {

            }
        });


    }

    /**
     * Unbinds each listed key from the shared dispatcher; it is public, and the static initializer
     * runs it before registerSchema. student_cate appears only in this list. Keys such as
     * bell_call, lbs_organization, video, video_rank, student_index, live_room2, student_livehouse
     * and article are registered but not listed here, so they stay bound after this runs.
     */
    public static void unregisterSchema() {

        //课程搜索
        bjAction.off("course_search");
        //老师搜索
        bjAction.off("teacher_search");
        //附近老师
        bjAction.off("lbs_teacher");
        //推荐老师
        bjAction.off("find_teacher");
        //提问
        bjAction.off("ask_question");
        //快速上课
        bjAction.off("app_bell");
        //您在意的课程
        bjAction.off("course_prefer");
        //找老师
        bjAction.off("seek_teacher");
        //找老师历史记录
        bjAction.off("seek_teacher_history");
        //订单列表
        bjAction.off("student_order_list");
        //订单
        bjAction.off("student_order");
        //系统消息
        bjAction.off("student_se_me");
        //老师详情
        bjAction.off("student_mytec_detail");
        //老师详情广播
        bjAction.off("student_tec_det");
        //钱包
        bjAction.off("student_wallet");
        //机构详情
        bjAction.off("student_org");
        //我的优惠券
        bjAction.off("student_coupon");
        //关于我的点评
        bjAction.off("student_mycr");
        //全局搜索
        bjAction.off("student_search");

        //一对一课程详情
        bjAction.off("student_class");


        //课程百科
        bjAction.off("student_cate");

        //打开app内部的webview activity
        bjAction.off("url");

        //百度union搜索
        bjAction.off("baidu_search1");
        //百度union搜索
        bjAction.off("baidu_search2");
        //百度union搜索 老师
        bjAction.off("baidu_tec_det");
        //百度union搜索 机构详情
        bjAction.off("baidu_org");
        //百度union搜索 一对一课程详情
        bjAction.off("baidu_class");

        //推荐我的&消息
        bjAction.off("student_rec_con");
        //课程群
        bjAction.off("student_con");
        //我的课程
        bjAction.off("student_course");

        //问答详情
        bjAction.off("student_questionDetails");

        //老道整解
        bjAction.off("student_AnswerDetail");

        //找名师
        bjAction.off("seek_teacher_apply");

        //课后评价
        bjAction.off("student_comment_purchase");

        //上课调整确认
        bjAction.off("student_lessons_need_confirm");


        //视频课程详情
        bjAction.off("video_course");

        //添加兴趣
        bjAction.off("add_interest");

        //直播课堂
        bjAction.off("live_today");

        //文章详情
        bjAction.off("article_detail");

        //学科
        bjAction.off("category");
        //课程详情
        bjAction.off("course_detail");

        //老师点评
        bjAction.off("teacher_detail_evaluate");

        //我的点评
        bjAction.off("course_no_evaluate");


        //申请版主
        bjAction.off("sns_moderatorRequest");
        //发布主题帖
        bjAction.off("sns_addThread");
        //查看回复详情
        bjAction.off("sns_toForumCommentBrowse");
        //查看消息
        bjAction.off("sns_toForumMessageList");
        //小组首页
        bjAction.off("sns_toForumPage");
        //查看小组主页
        bjAction.off("sns_toThreadBrowse");
        //查看帖子详情
        bjAction.off("sns_toThreadInfo");


        //在线客服聊天界面
        bjAction.off("course_consultant");

        //话题列表
        bjAction.off("topic_list");

        //举报
        bjAction.off("toReport");

        //我的积分
        bjAction.off("toMyIntergal");

        //直播
        bjAction.off("live_room");

        //我的回放
        bjAction.off("playback_list");

        //直播课堂跳转，LIVE_ON_LINE
        bjAction.off("student_online_course");

        //直播课堂跳转，预约课中心
        bjAction.off("class_schedule_list");

        //预约课表
        bjAction.off("reserve_lesson");


        //跳转访问XXTT阅读相关的原生页面
        bjAction.off("talrolor");

        //直跳转访问XXTT阅读详情原生页面
        bjAction.off("talrolor_itemdetail");

        //展示地图定位
        bjAction.off("map_locate");

        //拨打电话
        bjAction.off("callPhone");

        //跳转到QQ群
        bjAction.off("joinQQGroup");

        //用于打开某个课程下面的学习资料页面
        bjAction.off("class_material_list");

        //用于打开某个课程下面的学习资料的详细页
        bjAction.off("class_single_material_preview");


        //用于kf自定义菜单登录kf账户的协议
        bjAction.off("kfLogin");

    }

    /**
     * Base for every handler registered here. doPerform is final, so no subclass can skip the
     * decoding step. Each payload value is URL-decoded in place before handler runs, so handlers
     * read decoded strings.
     */
    abstract static class ActionHandler implements BJAction.BJActionHandler {

        @Override
        public final void doPerform(Context context, String s, Map<String, String> map) {
            // A null or empty payload is passed to handler unchanged; handlers that call payload
            // methods assume it is not null.
            if (map != null && map.size() != 0) {
                for (Map.Entry<String, String> item : map.entrySet()) {
                    try {
                        // Decoding writes back through Map.Entry.setValue, so the map must be
                        // mutable. URLDecoder also turns plus signs into spaces, so a%20b+c
                        // becomes a b c.
                        item.setValue(URLDecoder.decode(item.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
            // The type and the decoded map are forwarded as they are.
            handler(context, s, map);
        }
        /**
         * Receives the action key as s and the already-decoded payload as map.
         */
        public abstract void handler(Context context, String s, Map<String, String> map);
    }

    /**
     * Exact hosts whose http and https links handleTarget opens in ArticleDetailActivity instead
     * of the generic web view.
     */
    private static final String[] articleHosts = {
            "news.m.tutorapp.example",
            "news.tutorapp.example",
            "dev-news.m.tutorapp.example",
            "beta-news.m.tutorapp.example"
    };

}
