/*
 * Connects the JavaScript side of a MyCommonWebView page to native screens and data through Jockey
 * events. bind attaches the Jockey instance to the web view and registers one handler per event
 * name. Most handlers first pass checkTimeRequire, which accepts only pages from a fixed host list
 * and drops repeats of the same event within one second. They then either start an activity
 * through viewWeb or answer the page with jockey.send under a set-prefixed event name. Handlers
 * that drive the player, title bar or sockets act only when the web view's context is an Activity,
 * and delegate to MyWebViewFragment. clearJockey removes the events by name when the page goes
 * away.
 */
package com.dralania.student.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.baijiahulian.jockeyjs.Jockey;
import com.baijiahulian.jockeyjs.JockeyHandler;
import com.baijiahulian.jockeyjs.JockeyImpl;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.player.sdk.base.utils.FileUtil;
import com.valravia.player.sdk.utils.Aes;
import com.valravia.plugins.share.fragment.ShareEventHandler;
import com.valravia.social.common.IntentCommonBuilder;
import com.dralania.student.BJActionConstants;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.AddressSelectActivity;
import com.dralania.student.activity.AppointmentDateActivity;
import com.dralania.student.activity.ArticleDetailActivity;
import com.dralania.student.activity.CourseAddressActivity;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.activity.EnterRoomActivity;
import com.dralania.student.activity.HelpFindTeacherHistoryActivity;
import com.dralania.student.activity.HisFollowsActivity;
import com.dralania.student.activity.ModifyPayPasswordActivity;
import com.dralania.student.activity.CancleOrderActivity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.activity.NewPayResultActivity;
import com.dralania.student.activity.OrderActivity;
import com.dralania.student.activity.OrderDetailAppealActivity;
import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.activity.QuestionChatWebviewActivity;
import com.dralania.student.activity.TakePhotoActivity;
import com.dralania.student.activity.TeacherClassActivity;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.activity.ThirdCallActivity;
import com.dralania.student.activity.ViewMultiPhotoPagerActivity;
import com.dralania.student.activity.ViewQuestionPicActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.chat.AnonymousChatHandler;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.SavePhoneNumDialog;
import com.dralania.student.dialog.WarmTipsDialog;
import com.dralania.student.duiba.CreditActivity;
import com.dralania.student.duiba.MyCreditActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.PlayBackInfoUrlsModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;
import com.dralania.student.service.LocalServerConnection;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.BJUrl;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.video.VideoCourseDetailBJActivity;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.OfflineCacheSectionListView;
import com.dralania.student.view.image.RectangleImageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * One instance serves a single web view and fragment pair. Its fields hold that pair, the
 * per-event throttle times, the optional offline section list, and the payment ids stored by the
 * last toPay event.
 */
public class JockeyEventCommonHandler {

    /**
     * 0x0400 is 1024; toNewWindow starts ordinary web pages with this request code.
     */
    public static final int H5_NEW_WINDOW_REQUEST_CODE = 0x0400;//把h5里页面跳转到新h5页面的request_code
    /**
     * 0x0401 is 1025; both paths of toSetPayPassword use it to open ModifyPayPasswordActivity.
     */
    public static final int MODIFY_PAY_PASSWORD = 0x0401; //修改支付密码
    private String purchase_id;
    private String timestamp;
    private MyCommonWebView viewWeb;
    private MyWebViewFragment webViewFragment;
    /**
     * Query keys stripped from every URL handed to sharing, both in the share handlers and in
     * convertShareModel, through BJUrl.removeParameters. The same list applies to every channel.
     */
    private final String[] parametersToRemove = new String[]{"sw", "pw", "net", "d", "category_id"};

    /**
     * Must run before the page fires any event, since every handler dereferences viewWeb and many
     * use webViewFragment. The Jockey object is configured on the web view first, and the handlers
     * are registered afterwards.
     */
    public void bind(MyCommonWebView viewWeb, MyWebViewFragment webViewFragment) {
        this.viewWeb = viewWeb;
        this.webViewFragment = webViewFragment;
        jockey.configure(viewWeb);
        setJockeyEvents();
    }

    /**
     * Exposes the Jockey instance so callers can send or register events outside this class.
     */
    public Jockey getJockey() {

        return jockey;
    }

    /**
     * Thin pass-through to the Jockey instance. The getLocation handler replies through it, while
     * the other handlers call jockey.send directly.
     */
    public void send(String type, WebView view, Object payload) {
        jockey.send(type, view, payload);
    }

    public void send(String type, WebView view) {
        jockey.send(type, view);
    }

    private String readJson(String name) {
        String res = "";
        try {
            InputStream in = viewWeb.getResources().getAssets()
                    .open(name);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Rewrites the cached file at savePath/sectionId in place. Nothing happens for a null video,
     * or for a null or empty confusion array. The whole file is read and compared byte for byte
     * with confusion. Only on an exact match are the bytes passed through Aes.decode and written
     * back from offset 0. A file whose content differs from the stored array is left untouched.
     */
    private void deCodeVideoFile(OfflineVideo offlineVideo) {
        if (offlineVideo == null) {
            return;
        }
        byte[] tempByte = offlineVideo.confusion;
        if (tempByte == null || tempByte.length <= 0) {
            return;
        }
        byte[] bytes = FileUtil.readFile(offlineVideo.savePath + "/" + offlineVideo.sectionId);
        if (Arrays.equals(tempByte, bytes)) {
            byte[] newBytes = Aes.decode(bytes);
            FileUtil.coverContent(offlineVideo.savePath
                    + "/" + offlineVideo.sectionId, newBytes, 0);
        }
    }

    /**
     * 把页面返回的 h5_data 以 setPayload 事件传回网页
     */
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not consulted, so every returned page is forwarded the
        // same way. h5_data is parsed as a LinkedHashMap so the page sees keys in their JSON
        // order. A null Intent or malformed JSON throws inside the try; the exception is only
        // printed, and no setPayload is sent.
        Map<Object, Object> map = null;
        try {
            map = MyGson.gson.fromJson(data.getStringExtra("h5_data"), new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            jockey.send("setPayload", viewWeb, (Object) map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Obtained from JockeyImpl.getDefault() when the object is constructed, so it already exists
     * when bind configures it. Handlers are registered on it by event name in setJockeyEvents and
     * removed by name in clearJockey.
     */
    private Jockey jockey = JockeyImpl.getDefault();

    /**
     * Registers every event handler. Each anonymous handler reads viewWeb and webViewFragment when
     * it runs, not at registration, so it uses whatever bind last stored. Several handlers cast
     * numeric payload values to Double, and ids pass through convertLongIdToString to avoid
     * scientific notation. An event added here also needs a matching off call in clearJockey.
     */
    public void setJockeyEvents() {
        jockey.on("startPage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Without CLASS the target is MyWebViewActivity. With CLASS, the value is loaded
                // as a fully qualified class name. If that class cannot be found, the exception is
                // only printed and the intent is started without a component.
                if (checkTimeRequire("startPage")) {
                    Intent intent = new Intent();
                    if (payload.containsKey("CLASS")) {
                        try {
                            Class toClass = Class.forName((String) payload.get("CLASS"));
                            intent.setClass(viewWeb.getContext(), toClass);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent.setClass(viewWeb.getContext(), MyWebViewActivity.class);
                    }
                    // Every payload entry, CLASS included, becomes a String extra. Each value is
                    // cast to String, so a number or boolean value ends the handler with a
                    // ClassCastException before anything starts.
                    for (Object o : payload.keySet()) {
                        intent.putExtra((String) o, (String) payload.get(o));
                    }
                    viewWeb.startPage(intent);
                }
            }
        });
        jockey.on("startPageForResult", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Works like startPage, except that REQUEST_CODE is unboxed from the payload as an
                // Integer and handed to startPageForResult.
                if (checkTimeRequire("startPageForResult")) {
                    Intent intent = new Intent();
                    int requestCode = (int) payload.get("REQUEST_CODE");
                    if (payload.containsKey("CLASS")) {
                        try {
                            Class toClass = Class.forName((String) payload.get("CLASS"));
                            intent.setClass(viewWeb.getContext(), toClass);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent.setClass(viewWeb.getContext(), MyWebViewActivity.class);
                    }
                    for (Object o : payload.keySet()) {
                        intent.putExtra((String) o, (String) payload.get(o));
                    }
                    viewWeb.startPageForResult(intent, requestCode);
                }
            }
        });
        jockey.on("setPageResult", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Hands the whole payload to viewWeb as an OK result. Nothing closes the page
                // here, unlike finish below.
                if (checkTimeRequire("setPageResult")) {
                    viewWeb.setPageResult(Activity.RESULT_OK, payload);
                }
            }
        });
        jockey.on("getPageData", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Replies with the extras of the Intent that opened this page, as a setPageData
                // event. A page started through startPage can therefore read back the values put
                // there.
                if (checkTimeRequire("getPageData")) {
                    Bundle bundle = viewWeb.getPageData().getExtras();
                    jockey.send("setPageData", viewWeb, bundle);
                }
            }
        });
        jockey.on("setPageTitleType", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setPageTitleType")) {
                    // PAGE_TYPE is unboxed as an Integer and passed unchanged to the web view.
                    int pageTitleType = (int) payload.get("PAGE_TYPE");
                    viewWeb.setPageTitleType(pageTitleType);
                }
            }
        });
        jockey.on("finish", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // The payload is stored as the OK result before the page closes, so it is in place
                // when the caller is resumed. When the host activity is MainActivity, only the
                // result is set and viewWeb.finish is not called.
                if (checkTimeRequire("finish")) {
                    viewWeb.setPageResult(Activity.RESULT_OK, payload);
                    if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                }
            }
        });
        jockey.on("toTeacherDetail", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toTeacherDetail")) {
                    // number may arrive as a Double. convertLongIdToString turns 12345678.0, which
                    // Java prints as 1.2345678E7, into "12345678", and turns a missing key into
                    // "-1".
                    String id = convertLongIdToString(payload.get("number"));
                    Intent teacherIntent = new Intent();
                    teacherIntent.setClass(viewWeb.getContext(), TeacherInfoActivityV2.class);
                    teacherIntent.putExtra("user_id", id);
                    // The tab arrives as a string such as "2" and is passed on as an int extra. A
                    // non-numeric string makes Integer.valueOf throw.
                    if (payload.get("teacher_detail_tab") != null) {
                        String tabs = (String) payload.get("teacher_detail_tab");
                        int tab = Integer.valueOf(tabs);
                        teacherIntent.putExtra("teacher_detail_tab", tab);
                    }
                    viewWeb.startPage(teacherIntent);
                }
            }
        });
        jockey.on("toTeacherComments", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toTeacherComments")) {
                    // teacher_id goes through the same id conversion, so a missing id reaches the
                    // comments screen as "-1".
                    String teacher_id = convertLongIdToString(payload.get("teacher_id"));
                    Intent teacherIntent = new Intent();
                    teacherIntent.setClass(viewWeb.getContext(), TeacherCommentsActivity.class);
                    teacherIntent.putExtra("teacher_id", teacher_id);
                    viewWeb.startPage(teacherIntent);
                }
            }
        });

        jockey.on("toClassCourseDetail", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toClassCourseDetail")) {
                    // Opens the URL in MyWebViewActivity with the fixed class-detail title,
                    // through startPage and not for result.
                    String url = (String) payload.get("url");
                    Intent urlIntent = new Intent();
                    urlIntent.setClass(viewWeb.getContext(), MyWebViewActivity.class);
                    urlIntent.putExtra("URL", url);
                    urlIntent.putExtra("NAME", "班课详情");
                    viewWeb.startPage(urlIntent);
                }
            }
        });
        jockey.on("toPayCoursePurchase", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toPayCoursePurchase")) {
                    // After the pay screen starts, this page closes unless it is hosted in
                    // MainActivity.
                    String id = convertLongIdToString(payload.get("purchase_id"));
                    MyDebug.print("purchase_id=" + id);
                    if (id != null) {
                        PayOrderSdkActivity.start(viewWeb.getContext(), id);
                        if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                    }
                }
            }
        });
        jockey.on("toClassCourse", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toClassCourse")) {
                    // Unlike the other ids, number is cast straight to String with no Double
                    // conversion. A missing number skips the launch entirely.
                    String course_id = (String) payload.get("number");
                    if (course_id != null) {
                        Intent courseIntent = new Intent(viewWeb.getContext(), CourseDetailActivity.class);
                        courseIntent.putExtra("course_id", course_id);
                        viewWeb.startPage(courseIntent);
                    }
                }
            }
        });
        jockey.on("toClassCourseMoreList", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toClassCourseMoreList")) {
                    // The list screen is started, and then this page closes unless it is hosted in
                    // MainActivity.
                    String id = convertLongIdToString(payload.get("teacher_number"));
                    String title = (String) payload.get("teacher_title");
                    MyDebug.print("teacher_number=" + id);
                    Intent moreIntent = new Intent(viewWeb.getContext(), TeacherClassActivity.class);
                    moreIntent.putExtra("teacher_number", id);
                    moreIntent.putExtra("teacher_name", title);
                    viewWeb.startPage(moreIntent);
                    if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                }
            }
        });
        jockey.on("toNewWindow", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                // URLs carrying gsxnativevideoid leave the web view for the native video detail
                // screen. All other URLs open another web page for result.
                if (checkTimeRequire("toNewWindow")) {
                    String url = (String) payload.get("url");
                    String title = (String) payload.get("title");
                    Boolean isLiveBack = (Boolean) payload.get("isLiveBack");
                    if (url.contains("gsxnativevideoid")) {
                        // Example: for a URL whose query holds gsxnativevideoid=123&zn=abc, a
                        // click event with zn=abc goes to the statistics SDK under traffic_source.
                        // The detail screen then opens with number "123". Without zn, or with zn
                        // empty, no event is sent.
                        BJUrl bjUrl = BJUrl.parseQuery(url);
                        if (!TextUtils.isEmpty(bjUrl.getParameters().get("zn"))) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("zn", bjUrl.getParameters().get("zn"));
                            HubbleStatisticsSDK.onEvent(viewWeb.getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "traffic_source", null, param);
                        }

                        Intent intent = new Intent(viewWeb.getContext(), VideoCourseDetailBJActivity.class);
                        // NEW_TASK with CLEAR_TOP is started straight from the context, not
                        // through viewWeb. An existing detail screen in the task is brought
                        // forward and the activities above it are dropped.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_ISLIVEBACK, isLiveBack);
                        intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, bjUrl.getParameters().get("gsxnativevideoid"));
                        viewWeb.getContext().startActivity(intent);
                    } else {
                        Intent urlIntent = new Intent();
                        urlIntent.setClass(viewWeb.getContext(), MyWebViewActivity.class);
                        urlIntent.putExtra("URL", url);
                        urlIntent.putExtra("NAME", title);
                        // The current page URL travels as REFERER, and H5_NEW_WINDOW_REQUEST_CODE
                        // marks the request.
                        urlIntent.putExtra("REFERER", viewWeb.getUrl());
                        viewWeb.startPageForResult(urlIntent, H5_NEW_WINDOW_REQUEST_CODE);
                    }
                }
            }
        });
        jockey.on("toNewOnlineWindow", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toNewOnlineWindow")) {
                    String url = (String) payload.get("url");
                    String title = (String) payload.get("title");
                    // The URL is routed through BJActionUtil.sendToTarget, the same router the
                    // action and urlSchemeRoute events use.
                    BJActionUtil.sendToTarget(viewWeb.getContext(), url);
                }
            }
        });
        jockey.on("getUserInfo", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("getUserInfo")) {
                    MyLog.e("getUserInfo", "getUserInfo");
                    // For a logged-in user, the reply carries the auth token and the user model
                    // serialized to a JSON string, so the page receives user_info as text to
                    // parse. Otherwise login starts with INTENT_LOGIN_LIVEVIDEO_REFRESH, and this
                    // handler sends nothing.
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        HashMap<String, String> data = new HashMap<>();
                        UserModel info = UserHolderUtil.getUserHolder(viewWeb.getContext()).getUser();
                        Gson gson = new Gson();
                        data.put("auth_token", UserHolderUtil.getUserHolder(viewWeb.getContext()).getAutoAuth());
                        data.put("user_info", gson.toJson(info));
                        jockey.send("setUserInfo", viewWeb, data);
                    } else {//没登录的话，先去登录
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(viewWeb.getContext(), NewLoginActivity.class);
                        viewWeb.startPageForResult(loginIntent, MyWebViewFragment.INTENT_LOGIN_LIVEVIDEO_REFRESH);
                    }
                }
            }
        });
        jockey.on("getClassData", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                // Serves a cached offline lesson to the player page. It runs without
                // checkTimeRequire, so neither the host list nor the one-second limit applies.
                // classId is preferred over sectionId; with neither key present, null is looked
                // up.
                HashMap<String, String> map = new HashMap<>();
                String classId = null;
                if (payload.containsKey("classId")) {
                    classId = (String) payload.get("classId");
                } else if (payload.containsKey("sectionId")) {
                    classId = (String) payload.get("sectionId");
                }

                // The cached video supplies courseKey. The course holds the stored course JSON,
                // which is parsed back into a ResultModel and patched below.
                OfflineVideo offlineVideo = OfflineVideoManager.getInstance().findVideo(classId);
                OfflineCourse offlineCourse = OfflineVideoManager.getInstance().findCourse(offlineVideo.courseKey);
                ResultModel model = (ResultModel) MyGson.fromJson(viewWeb.getContext(), offlineCourse.getCourseJson(), ResultModel.class);
                //更新一下courselist
                List<LessonInfoModel> lessonList = new ArrayList<>();
                // lesson_list is rebuilt from the videos actually cached for this course, each
                // marked playable. This replaces whatever the stored JSON listed.
                List<OfflineVideo> videoList = OfflineVideoManager.getInstance().getVideos(offlineCourse.courseKey);
                for (OfflineVideo e : videoList) {
                    LessonInfoModel lessonListModel = new LessonInfoModel();
                    lessonListModel.name = e.title;
                    lessonListModel.can_playback = true;
                    lessonListModel.class_id = e.sectionId;
                    // expireTime is in seconds, so it is scaled by 1000 before the comparison with
                    // the millisecond clock, and 0 means no expiry. A lesson is kept when
                    // expireTime is 0 or still in the future, so expired downloads drop out of
                    // lesson_list.
                    if (e.expireTime * 1000L > System.currentTimeMillis() || e.expireTime == 0) {
                        lessonList.add(lessonListModel);
                    }
                }
                model.result.lesson_list = lessonList;

                // 播放地址指向本地缓存文件
                for (PlayBackInfoUrlsModel e : model.result.play_info.urls) {
                    e.url = offlineVideo.savePath + "/" + offlineVideo.sectionId;
                }
                // The fragment records the offline video being played only when the context is an
                // Activity.
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.setCurrentOfflineVideo(offlineVideo);
                }

                // Decoding runs before the reply is sent, so the file is already rewritten when
                // the page starts playing it.
                deCodeVideoFile(offlineVideo);

                // Signal files are requested from a server on the device's loopback interface,
                // port 8000.
                model.result.signal_file.prefix = "http://127.0.0.1:8000";

                // The payload moves from result to data with code 0. result is then cleared, so
                // the serialized JSON carries only data.
                model.data = model.result;
                model.code = 0;
                model.result = null;

                // The local server connection is obtained for the video's save directory before
                // the page is told to load.
                LocalServerConnection.getInstance(offlineVideo.savePath);

                String jsonString = MyGson.gson.toJson(model);
                // The patched model is sent as one JSON string under class_data in a setClassData
                // event.
                map.put("class_data", jsonString);
                jockey.send("setClassData", viewWeb, map);
            }
        });
        jockey.on("cacheVideo", new JockeyHandler() {
            @Override
            public void doPerform(final Map<Object, Object> payload) {
                // Does nothing until bindOfflineCacheSectionListView has stored a list view; there
                // is no time gate. The height goes through DoubleUtils.parseDouble on its string
                // form, so 300.0 is read from "300.0". It is truncated to 300, and dip2px converts
                // it to pixels for the list.
                if (mCacheSectionListView != null) {
                    mCacheSectionListView.getLayoutParams().height = DipToPx.dip2px(viewWeb.getContext(), Double.valueOf(DoubleUtils.parseDouble(String.valueOf(payload.get("height")))).intValue());
                    // classId selects the replay download path and wins when both keys are
                    // present. Otherwise number selects the live-video course path. Neither key
                    // leaves the list unchanged apart from its height.
                    if (payload.containsKey("classId")) {
                        VideoApi.getCloudPlaybackInfo(viewWeb.getContext(), UserHolderUtil.getUserHolder(viewWeb.getContext()).getAutoAuth(), String.valueOf(payload.get("classId")), "0",
                                new ApiListener() {
                                    @Override
                                    public void onSuccess(Object obj, String result) {
                                        ResultModel model = (ResultModel) obj;
                                        // course_detail becomes video_courses, and the download
                                        // type marks these items as replays for
                                        // VideoDownloadManager.
                                        model.result.video_courses = model.result.course_detail;
                                        model.result.downLoadCourseType = VideoDownloadManager.DOWNLOAD_TYPE_REPLAY;
                                        model.result.video_courses.name = model.result.course_detail.name;
                                        model.result.video_courses.number = model.result.course_detail.number;
                                        model.result.video_courses.portrait = model.result.course_detail.portrait;
                                        List<VideoCourseDetailItemModel> videoItems = new ArrayList<>();
                                        // Only lessons flagged can_download become items. Each
                                        // item keeps the raw response text through setCourseJson.
                                        for (LessonInfoModel e : model.result.lesson_list) {
                                            if (e.can_download) {
                                                VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
                                                courseModel.title = e.name;
                                                courseModel.section_id = e.class_id;
                                                courseModel.expireTime = e.expire_time;
                                                courseModel.number = model.result.course_detail.number;
                                                courseModel.index = e.index;
                                                courseModel.setCourseJson(result);
                                                videoItems.add(courseModel);
                                            }
                                        }
                                        model.result.video_courses.video_items = videoItems;
                                        // With no downloadable lesson, the user sees a toast and
                                        // the list stays hidden. onFailed is empty, so API
                                        // failures leave the screen as it was.
                                        if (model.result.video_courses.video_items.size() == 0) {
                                            CustemToast.makeBottomToast(viewWeb.getContext(), "暂无可下载课节", Toast.LENGTH_SHORT);
                                        } else {
                                            mCacheSectionListView.setData(model.result);
                                            mCacheSectionListView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int result, String info) {

                                    }
                                });
                    } else if (payload.containsKey("number")) {
                        VideoApi.getCloudVideoCourseInfo(viewWeb.getContext(), UserHolderUtil.getUserHolder(viewWeb.getContext()).getAutoAuth(), String.valueOf(payload.get("number")),
                                new ApiListener() {
                                    @Override
                                    public void onSuccess(Object obj, String result) {
                                        ResultModel model = (ResultModel) obj;
                                        model.result.video_courses = model.result.course_detail;
                                        // The response is shaped as in the replay path, with the
                                        // live-video download type, and each item also keeps its
                                        // preface.
                                        model.result.downLoadCourseType = VideoDownloadManager.DOWNLOAD_TYPE_LIVE_VIDEO;
                                        model.result.video_courses.name = model.result.course_detail.name;
                                        model.result.video_courses.number = model.result.course_detail.number;
                                        model.result.video_courses.portrait = model.result.course_detail.portrait;
                                        List<VideoCourseDetailItemModel> videoItems = new ArrayList<>();
                                        for (LessonInfoModel e : model.result.lesson_list) {
                                            if (e.can_download) {
                                                VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
                                                courseModel.title = e.name;
                                                courseModel.section_id = e.class_id;
                                                courseModel.expireTime = e.expire_time;
                                                courseModel.number = model.result.course_detail.number;
                                                courseModel.index = e.index;
                                                courseModel.preface = e.preface;
                                                courseModel.setCourseJson(result);
                                                videoItems.add(courseModel);
                                            }
                                        }
                                        model.result.video_courses.video_items = videoItems;
                                        if (model.result.video_courses.video_items.size() == 0) {
                                            CustemToast.makeBottomToast(viewWeb.getContext(), "暂无可下载课节", Toast.LENGTH_SHORT);
                                        } else {
                                            // The course expire_time is copied from the first
                                            // downloadable item in lesson order.
                                            model.result.expire_time = model.result.video_courses.video_items.get(0).expireTime;

                                            mCacheSectionListView.setData(model.result);
                                            mCacheSectionListView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int result, String info) {

                                    }
                                });
                    }
                }
            }
        });
        jockey.on("getVersionInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                MyLog.e("ddd", "ddd");
                // Replies with the app version name, the fixed os value, the device id held in
                // Constants.IMEI and the channel, as a setVersionInfo event.
                if (checkTimeRequire("getVersionInfo")) {
                    PackageInfo info = null;
                    HashMap<String, String> data = new HashMap<>();
                    try {
                        info = viewWeb.getContext().getPackageManager().
                                getPackageInfo(viewWeb.getContext().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    data.put("version", info.versionName);
                    data.put("os", "android");
                    data.put("uuid", Constants.IMEI);
                    data.put("channel", Constants.CHANNEL);
                    jockey.send("setVersionInfo", viewWeb, data);
                }
            }
        });
        jockey.on("getAuthToken", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                // Sends the token alone, whether or not the user is logged in. No login screen is
                // started here.
                if (checkTimeRequire("getAuthToken")) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("auth_token", UserHolderUtil.getUserHolder(viewWeb.getContext()).getAutoAuth());
                    jockey.send("setAuthToken", viewWeb, data);
                }
            }
        });
        jockey.on("setPageTitle", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setPageTitle")) {
                    // String.valueOf turns a missing title into the text "null".
                    viewWeb.setPageTitle(String.valueOf(payload.get("title")));
                }
            }
        });
        jockey.on("getCheckLogin", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("getCheckLogin")) {
                    MyLog.e("getCheckLogin", "getCheckLogin");
                    HashMap<String, Integer> data = new HashMap<>();
                    // isLogin is sent as the integer 1 or 0, not as a boolean.
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        data.put("isLogin", 1);
                    } else {
                        data.put("isLogin", 0);
                    }
                    jockey.send("setCheckLogin", viewWeb, data);
                }
            }
        });
        jockey.on("toThirdPartyPayment", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toThirdPartyPayment")) {
                    // A missing purchase_id reaches the pay screen as "-1" from
                    // convertLongIdToString. The page then closes unless it is hosted in
                    // MainActivity.
                    String purchase_id = convertLongIdToString(payload.get("purchase_id"));
                    MyLog.e("pid", purchase_id);
                    PayOrderSdkActivity.start(viewWeb.getContext(), purchase_id);
                    if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                }
            }
        });
        jockey.on("setShareWeixin", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setShareWeixin")) {
                    // The shared URL is stripped of the parametersToRemove keys before the share
                    // sheet for this fixed channel opens. title, content and img pass through as
                    // given.
                    String url = BJUrl.removeParameters((String) payload.get("url"), Arrays.asList(parametersToRemove));
                    String content = (String) payload.get("content");
                    String title = (String) payload.get("title");
                    String pic_url = (String) payload.get("img");
                    ShareEventHandler shareEventHandler = new ShareEventHandler(viewWeb.getContext());
                    shareEventHandler.showShare(ShareEventHandler.CHANNEL_WX, title, content, url, pic_url);
                }
            }
        });

        jockey.on("setContactList", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setContactList")) {
                    // The save-number dialog opens only when the cached service-phone flag is set.
                    // Otherwise the event has no effect.
                    if (AppCacheHolder.getAppCacheHolder(viewWeb.getContext()).readServicePhoneFlag()) {
                        SavePhoneNumDialog dialog = new SavePhoneNumDialog(viewWeb.getContext(), R.style.MyTheme_Dialog);
                        dialog.show();
                    }
                }
            }
        });

        jockey.on("setSharePyq", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setSharePyq")) {
                    // Same flow as setShareWeixin, with only the channel constant changed.
                    String url = BJUrl.removeParameters((String) payload.get("url"), Arrays.asList(parametersToRemove));
                    String content = (String) payload.get("content");
                    String title = (String) payload.get("title");
                    String pic_url = (String) payload.get("img");
                    ShareEventHandler shareEventHandler = new ShareEventHandler(viewWeb.getContext());
                    shareEventHandler.showShare(ShareEventHandler.CHANNEL_PYQ, title, content, url, pic_url);
                }
            }
        });
        jockey.on("doShare", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("doShare")) {
                    // At most one channel is shared: the first non-null map in the order sms,
                    // weibo, weixin, pyq, qq, qzone. If none is present, nothing is shown.
                    Map<Object, Object> share_sms = null,
                            share_weibo = null,
                            share_weixin = null,
                            share_pyq = null,
                            share_qq = null,
                            share_qzone = null;

                    // The casts run in sequence inside one try, so a wrong type stops the chain.
                    // The failing map and every map after it stay null.
                    try {
                        share_sms = (Map<Object, Object>) payload.get("share_sms");
                        share_weibo = (Map<Object, Object>) payload.get("share_weibo");
                        share_weixin = (Map<Object, Object>) payload.get("share_weixin");
                        share_pyq = (Map<Object, Object>) payload.get("share_pyq");
                        share_qq = (Map<Object, Object>) payload.get("share_qq");
                        share_qzone = (Map<Object, Object>) payload.get("share_qzone");
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                    // The top-level url, content, title and img are read, but each branch below
                    // uses the values inside its own channel map.
                    String url = BJUrl.removeParameters((String) payload.get("url"), Arrays.asList(parametersToRemove));
                    String content = (String) payload.get("content");
                    String title = (String) payload.get("title");
                    String img = (String) payload.get("img");

                    ShareEventHandler shareEventHandler = new ShareEventHandler(viewWeb.getContext());
                    if (share_sms != null) {
                        shareEventHandler.showShare(ShareEventHandler.CHANNEL_SMS,
                                (String) share_sms.get("title"),
                                (String) share_sms.get("content"),
                                BJUrl.removeParameters((String) share_sms.get("url"), Arrays.asList(parametersToRemove)),
                                (String) share_sms.get("img"));
                    } else if (share_weibo != null) {
                        String weibo_url = (String) share_weibo.get("url");
                        // String.replace changes every occurrence of https in the image URL, not
                        // only the scheme. A missing img throws here.
                        String weibo_img = ((String) share_weibo.get("img")).replace("https", "http");

                        shareEventHandler.showShare(ShareEventHandler.CHANNEL_WEIBO,
                                (String) share_weibo.get("title"),
                                (String) share_weibo.get("content"),
                                BJUrl.removeParameters(weibo_url, Arrays.asList(parametersToRemove)),
                                weibo_img);
                    } else if (share_weixin != null) {
                        shareEventHandler.showShare(ShareEventHandler.CHANNEL_WX,
                                (String) share_weixin.get("title"),
                                (String) share_weixin.get("content"),
                                BJUrl.removeParameters((String) share_weixin.get("url"), Arrays.asList(parametersToRemove)),
                                (String) share_weixin.get("img"));
                    } else if (share_pyq != null) {
                        shareEventHandler.showShare(ShareEventHandler.CHANNEL_PYQ,
                                (String) share_pyq.get("title"),
                                (String) share_pyq.get("content"),
                                BJUrl.removeParameters((String) share_pyq.get("url"), Arrays.asList(parametersToRemove)),
                                (String) share_pyq.get("img"));
                    } else if (share_qq != null) {
                        shareEventHandler.showShare(ShareEventHandler.CHANNEL_QQ,
                                (String) share_qq.get("title"),
                                (String) share_qq.get("content"),
                                BJUrl.removeParameters((String) share_qq.get("url"), Arrays.asList(parametersToRemove)),
                                (String) share_qq.get("img"));
                    } else if (share_qzone != null) {
                        shareEventHandler.showShare(ShareEventHandler.CHANNEL_QZONE,
                                (String) share_qzone.get("title"),
                                (String) share_qzone.get("content"),
                                BJUrl.removeParameters((String) share_qzone.get("url"), Arrays.asList(parametersToRemove)),
                                (String) share_qzone.get("img"));
                    }
                }
            }
        });

        /*
        弹出分享面板
         */
        jockey.on("doSharePanel", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Fills the share panel and opens it, only when the context is an Activity.
                // Channel maps are cast the same way as in doShare, so one wrong type leaves it
                // and the later maps null.
                if (checkTimeRequire("doSharePanel")) {
                    Map<Object, Object> share_sms = null,
                            share_weibo = null,
                            share_weixin = null,
                            share_pyq = null,
                            share_qq = null,
                            share_course = null,
                            share_qzone = null;

                    try {
                        share_sms = (Map<Object, Object>) payload.get("share_sms");
                        share_weibo = (Map<Object, Object>) payload.get("share_weibo");
                        share_weixin = (Map<Object, Object>) payload.get("share_weixin");
                        share_pyq = (Map<Object, Object>) payload.get("share_pyq");
                        share_qq = (Map<Object, Object>) payload.get("share_qq");
                        share_qzone = (Map<Object, Object>) payload.get("share_qzone");
                        share_course = (Map<Object, Object>) payload.get("share_course");
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                    String url = BJUrl.removeParameters((String) payload.get("url"), Arrays.asList(parametersToRemove));
                    String content = (String) payload.get("content");
                    String title = (String) payload.get("title");
                    String pic_url = (String) payload.get("img");
                    String course_number = null;
                    int course_type = 0;
                    // course_number stays null and course_type stays 0 when share_course or its
                    // keys are missing. course_type goes through getMapInt, so 3.0 becomes 3.
                    if (share_course != null) {
                        course_number = share_course.get("course_number") == null ? null : (String) share_course.get("course_number");
                        course_type = share_course.get("course_type") == null ? 0 : getMapInt(share_course, "course_type");
                    }

                    if (viewWeb.getContext() instanceof Activity) {
                        // A full ShareInfoModel is built only when all six channel maps are
                        // present. If any one is missing, the panel falls back to the top-level
                        // title, content, url and img plus the course fields.
                        if (share_weibo != null && share_sms != null && share_weixin != null && share_pyq != null && share_qq != null && share_qzone != null) {
                            ShareInfoModel model = new ShareInfoModel();
                            model.share_weixin = convertShareModel(share_weixin);
                            model.share_pyq = convertShareModel(share_pyq);
                            model.share_weibo = convertShareModel(share_weibo);
                            model.share_qq = convertShareModel(share_qq);
                            model.share_qzone = convertShareModel(share_qzone);
                            model.share_sms = convertShareModel(share_sms);
                            model.share_course = convertShareCourseModel(share_course);

                            webViewFragment.showShare(model);
                        } else {
                            webViewFragment.showShare(title, content, url, pic_url, course_number, course_type);
                        }
                        // The panel opens only after the fragment has been given its data.
                        webViewFragment.clickShare();
                    }
                }
            }
        });
        jockey.on("setShareInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Stores share data without opening a panel. The host is chosen by the first test
                // that matches. An Activity context uses the fragment and switches its title bar
                // to the share type; otherwise QuestionChatWebviewActivity or
                // ArticleDetailActivity receives the data directly.
                if (checkTimeRequire("setShareInfo")) {
                    Map<Object, Object> share_sms = null,
                            share_weibo = null,
                            share_weixin = null,
                            share_pyq = null,
                            share_qq = null,
                            share_qzone = null,
                            share_course = null,
                            share_reward = null;

                    try {
                        share_sms = (Map<Object, Object>) payload.get("share_sms");
                        share_weibo = (Map<Object, Object>) payload.get("share_weibo");
                        share_weixin = (Map<Object, Object>) payload.get("share_weixin");
                        share_pyq = (Map<Object, Object>) payload.get("share_pyq");
                        share_qq = (Map<Object, Object>) payload.get("share_qq");
                        share_qzone = (Map<Object, Object>) payload.get("share_qzone");
                        share_course = (Map<Object, Object>) payload.get("share_course");
                        share_reward = (Map<Object, Object>) payload.get("share_reward");
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                    String url = BJUrl.removeParameters((String) payload.get("url"), Arrays.asList(parametersToRemove));
                    String content = (String) payload.get("content");
                    String title = (String) payload.get("title");
                    String pic_url = (String) payload.get("img");

                    String course_number = null;
                    int course_type = 0;
                    if (share_course != null) {
                        course_number = share_course.get("course_number") == null ? null : (String) share_course.get("course_number");
                        course_type = share_course.get("course_type") == null ? 0 : getMapInt(share_course, "course_type");
                    }

                    if (viewWeb.getContext() instanceof Activity) {
                        webViewFragment.setPageTitleType(MyWebViewFragment.TITLE_TYPE_SHARE);
                        if (share_weibo != null && share_sms != null && share_weixin != null && share_pyq != null && share_qq != null && share_qzone != null) {
                            ShareInfoModel model = new ShareInfoModel();
                            model.share_weixin = convertShareModel(share_weixin);
                            model.share_pyq = convertShareModel(share_pyq);
                            model.share_weibo = convertShareModel(share_weibo);
                            model.share_qq = convertShareModel(share_qq);
                            model.share_qzone = convertShareModel(share_qzone);
                            model.share_sms = convertShareModel(share_sms);
                            model.share_course = convertShareCourseModel(share_course);
                            // share_reward is optional and fills only price and brief, through
                            // convertRewardModel. The fallback path does not use it.
                            if (share_reward != null) {
                                model.share_reward = convertRewardModel(share_reward);
                            }
                            webViewFragment.showShare(model);
                        } else {
                            webViewFragment.showShare(title, content, url, pic_url, course_number, course_type);
                        }
                    } else if (viewWeb.getContext() instanceof QuestionChatWebviewActivity) {
                        ((QuestionChatWebviewActivity) viewWeb.getContext()).setShareIconVisibility(true);
                        // At this point the share icon is already visible; the rest of the branch
                        // mirrors the fragment case.
                        if (share_weibo != null && share_sms != null && share_weixin != null && share_pyq != null && share_qq != null && share_qzone != null) {
                            ShareInfoModel model = new ShareInfoModel();
                            model.share_weixin = convertShareModel(share_weixin);
                            model.share_pyq = convertShareModel(share_pyq);
                            model.share_weibo = convertShareModel(share_weibo);
                            model.share_qq = convertShareModel(share_qq);
                            model.share_qzone = convertShareModel(share_qzone);
                            model.share_sms = convertShareModel(share_sms);
                            model.share_course = convertShareCourseModel(share_course);
                            if (share_reward != null) {
                                model.share_reward = convertRewardModel(share_reward);
                            }
                            ((QuestionChatWebviewActivity) viewWeb.getContext()).showShare(model);
                        } else {
                            ((QuestionChatWebviewActivity) viewWeb.getContext()).showShare(title, content, url, pic_url, course_number, course_type);
                        }
                    } else if(viewWeb.getContext() instanceof ArticleDetailActivity){
                        // Same split for ArticleDetailActivity, with no title-bar or icon change.
                        if (share_weibo != null && share_sms != null && share_weixin != null && share_pyq != null && share_qq != null && share_qzone != null) {
                            ShareInfoModel model = new ShareInfoModel();
                            model.share_weixin = convertShareModel(share_weixin);
                            model.share_pyq = convertShareModel(share_pyq);
                            model.share_weibo = convertShareModel(share_weibo);
                            model.share_qq = convertShareModel(share_qq);
                            model.share_qzone = convertShareModel(share_qzone);
                            model.share_sms = convertShareModel(share_sms);
                            model.share_course = convertShareCourseModel(share_course);
                            if (share_reward != null) {
                                model.share_reward = convertRewardModel(share_reward);
                            }
                            ((ArticleDetailActivity) viewWeb.getContext()).showShare(model);
                        } else {
                            ((ArticleDetailActivity) viewWeb.getContext()).showShare(title, content, url, pic_url, course_number, course_type);
                        }
                    }
                }
            }
        });
        jockey.on("toViewImage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toViewImage")) {
                    String img_path = (String) payload.get("url");
                    Intent intent = new Intent(viewWeb.getContext(), ViewQuestionPicActivity.class);
                    intent.putExtra("img_path", img_path);
                    intent.putExtra("pic_from_url", true);
                    viewWeb.startPage(intent);
                }
            }
        });
        jockey.on("toViewImages", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toViewImages")) {
                    // index arrives as a Double and is truncated with intValue, so 2.0 opens the
                    // pager at position 2.
                    ArrayList<String> img_path = (ArrayList<String>) payload.get("img_list");
                    Double index = new Double((Double) payload.get("index"));
                    ViewMultiPhotoPagerActivity.start(viewWeb.getContext(), img_path, index.intValue());
                }
            }
        });
        jockey.on("toAnswerDetailWindow", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toAnswerDetailWindow")) {
                    String url = (String) payload.get("url");
                    // DecimalFormat with pattern # prints the numeric ids without a fraction or
                    // exponent, so 12345678.0 becomes "12345678". A fractional value is rounded to
                    // a whole number, and a missing id makes format throw.
                    DecimalFormat format = new DecimalFormat("#");
                    String teacher_id = format.format(payload.get("teacher_id"));
                    String question_id = format.format(payload.get("question_id"));
                    // ext_params is optional. Without it, user_number and user_role go out as null
                    // extras.
                    HashMap<String, String> extParams = (HashMap<String, String>) payload.get("ext_params");
                    String userNumber = null;
                    String userRole = null;
                    if (extParams != null) {
                        userNumber = extParams.get("user_number");
                        userRole = extParams.get("user_role");
                    }
                    Intent intent = new Intent(viewWeb.getContext(), QuestionChatWebviewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("teacher_id", teacher_id);
                    intent.putExtra("question_id", question_id);
                    intent.putExtra("user_number", userNumber);
                    intent.putExtra("user_role", userRole);
                    viewWeb.startPage(intent);
                }
            }
        });

        jockey.on("IM", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                MyLog.e("IM", "IM");
                if (checkTimeRequire("IM")) {
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        Intent webIntent = new Intent();

                        webIntent.setClass(viewWeb.getContext(), NewChatActivity.class);
                        // A non-empty group_id that parses to a value above 0 opens a group chat.
                        // Otherwise c_id and c_role must be numeric strings for a one-to-one chat,
                        // and a missing or non-numeric value throws from parseLong or parseInt.
                        if (payload.containsKey("group_id") && !StringUtils.isEmpty((String) payload.get("group_id")) && Long.parseLong((String) payload.get("group_id")) > 0) {
                            webIntent.putExtra("GROUP_ID", Long.parseLong((String) payload.get("group_id")));
                        } else {
                            webIntent.putExtra("USER_ID", Long.parseLong((String) payload.get("c_id")));
                            webIntent.putExtra("USER_ROLE", Integer.parseInt((String) payload.get("c_role")));
                        }
                        webIntent.putExtra("PAGE_STR", (String) payload.get("current_page"));
                        // String.valueOf turns a missing im_course_adviser into the text "null".
                        // course_url is added only when its key is present.
                        webIntent.putExtra("kefu_adviser_id", String.valueOf(payload.get("im_course_adviser")));

                        if (payload.containsKey("course_url")) {
                            webIntent.putExtra("course_url", String.valueOf(payload.get("course_url")));
                        }

                        viewWeb.startPage(webIntent);
                    } else {
                        // Logged-out users get the login screen with request code 0. This handler
                        // does not open the chat afterwards.
                        Intent intent = new Intent(viewWeb.getContext(), NewLoginActivity.class);
                        viewWeb.startPageForResult(intent, 0);
                    }
                }
            }
        });
        jockey.on("toMakePhoneCall", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toMakePhoneCall")) {
                    String phone_number = convertLongIdToString(payload.get("phone_number"));
                    // ACTION_DIAL only fills in the dialer with the number, and the user still
                    // places the call. A missing number gives tel:-1.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone_number));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewWeb.startPage(phoneIntent);
                }
            }
        });
        jockey.on("MakePhoneCall", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("MakePhoneCall")) {
                    // Same as toMakePhoneCall, but the number is read from tel.
                    String phone_number = convertLongIdToString(payload.get("tel"));
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone_number));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewWeb.startPage(phoneIntent);
                }
            }
        });
        jockey.on("toPayResult", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toPayResult")) {
                    // The result screen opens with the converted id, and then this page closes
                    // unless it is hosted in MainActivity.
                    String purchase_id = convertLongIdToString(payload.get("purchase_id"));
                    Intent intent = new Intent(viewWeb.getContext(), NewPayResultActivity.class);
                    intent.putExtra("purchase_id", purchase_id);
                    viewWeb.startPage(intent);
                    if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                }
            }
        });
        jockey.on("OrderControlLesson", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("OrderControlLesson")) {
                    String id = convertLongIdToString(payload.get("purchase_id"));
                    MyLog.e("purchase_id", id + "");
                    Intent intent = new Intent();
                    intent.setClass(viewWeb.getContext(), AppointmentDateActivity.class);
                    intent.putExtra("ORDER_ID", id + "");
                    // The order id goes out under ORDER_ID, with request code 1001.
                    viewWeb.startPageForResult(intent, 1001);
                }
            }
        });

        jockey.on("toTeacherClassList", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toTeacherClassList")) {
                    // Unlike toClassCourseMoreList, this keeps the current page open. A missing
                    // title becomes the text "null".
                    String title = String.valueOf(payload.get("title"));
                    String teacher_number = convertLongIdToString(payload.get("teacher_number"));
                    Intent intent = new Intent();
                    intent.setClass(viewWeb.getContext(), TeacherClassActivity.class);
                    intent.putExtra("teacher_name", title);
                    intent.putExtra("teacher_number", teacher_number);
                    viewWeb.startPage(intent);
                }
            }
        });
        jockey.on("OrderControlPay", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("OrderControlPay")) {
                    // The pay screen receives the id under order_id with request code 1021. The
                    // page then closes unless it is hosted in MainActivity.
                    String id = convertLongIdToString(payload.get("purchase_id"));
                    Intent payIntent = new Intent(viewWeb.getContext(), PayOrderSdkActivity.class);
                    payIntent.putExtra("order_id", id);
                    viewWeb.startPageForResult(payIntent, 1021);
                    if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                }
            }
        });
        jockey.on("OrderControlAgain", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("OrderControlAgain")) {
                    // Reads teacher_id and opens the same teacher screen as toTeacherDetail,
                    // without a tab.
                    String id = convertLongIdToString(payload.get("teacher_id"));
                    Intent teacherIntent = new Intent();
                    teacherIntent.setClass(viewWeb.getContext(), TeacherInfoActivityV2.class);
                    teacherIntent.putExtra("user_id", id);
                    viewWeb.startPage(teacherIntent);
                }
            }
        });
        jockey.on("OrderControlCancel", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("OrderControlCancel")) {
                    String id = convertLongIdToString(payload.get("purchase_id"));
                    Intent cancelOrderIntent = new Intent(viewWeb.getContext(), CancleOrderActivity.class);
                    cancelOrderIntent.putExtra("purchase_id", id);
                    // type is normalized to "0" or "1". Both the string "0" and a numeric 0,
                    // printed as "0.0", map to "0"; any other present value maps to "1". Without
                    // type, no extra is set. The request code is 10101.
                    if (payload.get("type") != null) {
                        if (String.valueOf(payload.get("type")).equals("0") || String.valueOf(payload.get("type")).equals("0.0")) {
                            cancelOrderIntent.putExtra("type", "0");
                        } else {
                            cancelOrderIntent.putExtra("type", "1");
                        }
                    }
                    viewWeb.startPageForResult(cancelOrderIntent, 10101);
                }
            }
        });
        jockey.on("OrderControlComment", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("OrderControlComment")) {
                    String id = convertLongIdToString(payload.get("purchase_id"));
                    String class_type = String.valueOf(payload.get("class_type"));
                    // close_page defaults to false and is unboxed as a Boolean when present. The
                    // page closes only when close_page is true and the host is not MainActivity.
                    Boolean close_page = false;
                    if (payload.containsKey("close_page")) {
                        close_page = (Boolean) payload.get("close_page");
                    }
                    Intent commentIntent = new Intent();
                    commentIntent.setClass(viewWeb.getContext(), NewCommentCourseActivity.class);
                    commentIntent.putExtra("purchase_id", id);
                    viewWeb.startPageForResult(commentIntent, 1);
                    if (close_page && !(viewWeb.getActivity() instanceof MainActivity)) {
                        viewWeb.finish();
                    }
                }
            }
        });

        jockey.on("newOrderComment", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("newOrderComment")) {
                    // Unlike OrderControlComment, purchase_id goes through String.valueOf, so a
                    // missing id becomes "null". serial_number is passed along as well.
                    String id = String.valueOf(payload.get("purchase_id"));
                    String serial_number = String.valueOf(payload.get("serial_number"));
                    Boolean close_page = false;
                    if (payload.containsKey("close_page")) {
                        close_page = (Boolean) payload.get("close_page");
                    }
                    Intent commentIntent = new Intent();
                    commentIntent.setClass(viewWeb.getContext(), NewCommentCourseActivity.class);
                    commentIntent.putExtra("purchase_id", id);
                    commentIntent.putExtra("serial_number", serial_number);
                    viewWeb.startPageForResult(commentIntent, 1);
                    if (close_page && !(viewWeb.getActivity() instanceof MainActivity)) {
                        viewWeb.finish();
                    }
                }
            }
        });
        jockey.on("OrderAppeal", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("OrderAppeal")) {
                    // The converted purchase_id is sent under the serial_number key, with request
                    // code 10.
                    String id = convertLongIdToString(payload.get("purchase_id"));
                    Intent appealIntent = new Intent(viewWeb.getContext(), OrderDetailAppealActivity.class);
                    appealIntent.putExtra("serial_number", id);
                    viewWeb.startPageForResult(appealIntent, 10);
                }
            }
        });
        jockey.on("setSwipeRefreshEnable", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setSwipeRefreshEnable")) {
                    boolean b = (boolean) payload.get("swipe_refresh_status");
                    viewWeb.setSaveEnabled(b);
                }
            }
        });
        jockey.on("setScreenOrientation", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // The orientation string is passed unchanged to the fragment, and only when the
                // context is an Activity.
                if (checkTimeRequire("setScreenOrientation")) {
                    String screen_orientation = (String) payload.get("screen_orientation");
                    if (viewWeb.getContext() instanceof Activity) {
                        webViewFragment.setScreenOrientation(screen_orientation);
                    }
                }
            }
        });

        jockey.on("toMap", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Started straight from the context rather than through viewWeb. lat and lng are
                // unboxed as Float extras.
                if (checkTimeRequire("toMap")) {
                    String address = (String) payload.get("address");
                    Intent intent = new Intent(viewWeb.getContext(), CourseAddressActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("lat", (Float) payload.get("lat"));
                    intent.putExtra("lng", (Float) payload.get("lng"));
                    viewWeb.getContext().startActivity(intent);
                }
            }
        });

        jockey.on("toVideoCourse", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toVideoCourse")) {
                    Intent intent = new Intent(viewWeb.getContext(), MyVideoCourseActivity.class);
                    viewWeb.getContext().startActivity(intent);
                }
            }
        });

        jockey.on("toVideoCourseDetail", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toVideoCourseDetail")) {
                    // Same launch as the native branch of toNewWindow, except that number comes
                    // from the payload and no statistics event is sent.
                    String number = convertLongIdToString(payload.get("number"));
                    Boolean isLiveBack = (Boolean) payload.get("isLiveBack");
                    Intent intent = new Intent(viewWeb.getContext(), VideoCourseDetailBJActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_ISLIVEBACK, isLiveBack);
                    intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, number);
                    viewWeb.getContext().startActivity(intent);
                }
            }
        });
        jockey.on("getAddress", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("getAddress")) {
                    // The current address fields are passed as strings. The chosen address comes
                    // back under request code REQUEST_ADDRESS_SELECT.
                    String address = (String) payload.get("address");
                    String locate = (String) payload.get("locate");
                    String lat = (String) payload.get("lat");
                    String lng = (String) payload.get("lng");
                    Intent addressIntent = new Intent();
                    addressIntent.setClass(viewWeb.getContext(), AddressSelectActivity.class);
                    addressIntent.putExtra("address_select", address);
                    addressIntent.putExtra("address_select_lat", lat);
                    addressIntent.putExtra("address_select_lng", lng);
                    addressIntent.putExtra("address_select_locate", locate);
                    viewWeb.startPageForResult(addressIntent, AddressSelectActivity.REQUEST_ADDRESS_SELECT);
                }
            }
        });
        jockey.on("setFavouriteInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setFavouriteInfo")) {
                    // fav_status "1" shows the favourite button as set, and any other value shows
                    // it as unset. The payload is handed to saveJockeyData on the host. A missing
                    // status does nothing.
                    String favStatus = (String) payload.get("fav_status");
                    if (viewWeb.getContext() instanceof Activity && favStatus != null) {
                        webViewFragment.setPageTitleType(MyWebViewFragment.TITLE_TYPE_FAVOURITE);
                        if (favStatus.equals("1")) {
                            webViewFragment.showBtnFavourite(true);
                        } else {
                            webViewFragment.showBtnFavourite(false);
                        }
                        webViewFragment.saveJockeyData(payload);
                    } else if (viewWeb.getContext() instanceof ArticleDetailActivity && favStatus != null) {
                        if (favStatus.equals("1")) {
                            ((ArticleDetailActivity) viewWeb.getContext()).showFav(true);
                        } else {
                            ((ArticleDetailActivity) viewWeb.getContext()).showFav(false);
                        }
                        ((ArticleDetailActivity) viewWeb.getContext()).saveJockeyData(payload);
                    }
                }
            }
        });

        jockey.on("setSearchInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setSearchInfo")) {
                    // Only switches the fragment's title bar to the search type, in an Activity
                    // context.
                    if (viewWeb.getContext() instanceof Activity) {
                        webViewFragment.setPageTitleType(MyWebViewFragment.TITLE_TYPE_SEARCH);
                    }
                }
            }
        });

        jockey.on("setToFillInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setToFillInfo")) {
                    if (viewWeb.getContext() instanceof Activity) {
                        // The url is handed to the fragment's title bar through setTitleAdd, only
                        // in an Activity context.
                        webViewFragment.setTitleAdd((String) payload.get("url"));
                    }
                }
            }
        });

        jockey.on("getLocation", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("getLocation")) {
                    // Values come from the app cache as stored strings under lng, lat, CITY_ID and
                    // CITY_NAME, and are sent back as setLocation.
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("lng", AppCacheHolder.getAppCacheHolder(viewWeb.getContext()).getValueForKey("LONGITUDE"));
                    data.put("lat", AppCacheHolder.getAppCacheHolder(viewWeb.getContext()).getValueForKey("LATITUDE"));
                    data.put("CITY_ID", AppCacheHolder.getAppCacheHolder(viewWeb.getContext()).getValueForKey("CACHE_CITY_ID"));
                    data.put("CITY_NAME", AppCacheHolder.getAppCacheHolder(viewWeb.getContext()).getValueForKey("CACHE_CITY_NAME"));
                    send("setLocation", viewWeb, data);
                }
            }
        });

        jockey.on("wsConnect", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Socket events are logged and relayed by guid to the fragment without
                // checkTimeRequire. Several messages for one socket within a second therefore all
                // go through.
                printPayload("wsConnect", payload);
                String guid = (String) payload.get("guid");
                String url = (String) payload.get("url");
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.wsConnectHandler(guid, url);
                }
            }
        });

        jockey.on("wsSend", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("wsSend", payload);
                String guid = (String) payload.get("guid");
                String data = (String) payload.get("data");
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.wsSendHandler(guid, data);
                }
            }
        });

        jockey.on("wsClose", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("wsClose", payload);
                String guid = (String) payload.get("guid");
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.wsCloseHandler(guid);
                }
            }
        });

        jockey.on("wsState", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("wsState", payload);
                String guid = (String) payload.get("guid");
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.wsStateHandler(guid);
                }
            }
        });
        jockey.on("toSetPayPassword", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toSetPayPassword")) {
                    // isForget "1" opens the password screen at once. Any other value, or none,
                    // first shows a tips dialog whose confirm button opens the screen and then
                    // dismisses the dialog.
                    String isForget = (String) payload.get("isForget");
                    if (isForget != null && isForget.equals("1")) {
                        Intent intent = new Intent(viewWeb.getContext(), ModifyPayPasswordActivity.class);
                        viewWeb.startPageForResult(intent, MODIFY_PAY_PASSWORD);
                    } else {
                        WarmTipsDialog warmTipsDialog = new WarmTipsDialog(viewWeb.getContext(), R.style.MyTheme_ReSendDialog, "", "", "");
                        warmTipsDialog.show();
                        warmTipsDialog.setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(viewWeb.getContext(), ModifyPayPasswordActivity.class);
                                viewWeb.startPageForResult(intent, MODIFY_PAY_PASSWORD);
                                warmTipsDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        jockey.on("toThreeSlideCall", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toThreeSlideCall")) {
                    // All four keys must be present. Each is turned into text with toString, so a
                    // missing one throws.
                    ThirdCallActivity.h5ThirdCallActivity(viewWeb.getContext(), payload.get("number").toString(), payload.get("avatar_url").toString(), payload.get("name").toString(), payload.get("to_role").toString());
                }
            }
        });
        jockey.on("toOrderList", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toOrderList")) {
                    // Only the exact strings "2" and "3" are swapped with each other. Any other
                    // type passes through unchanged, including a numeric value printed as "2.0".
                    // Example: "2" opens the list with orderType "3".
                    String order_type = payload.get("type").toString();
                    if (order_type.equals("2")) {
                        order_type = "3";
                    } else if (order_type.equals("3")) {
                        order_type = "2";
                    }
                    Intent orderIntent = new Intent(viewWeb.getContext(), OrderActivity.class);
                    orderIntent.putExtra("orderType", order_type);
                    viewWeb.startPage(orderIntent);
                }
            }
        });

        jockey.on("toSeekTeacherHistory", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toSeekTeacherHistory")) {
                    // Logged-out users get the login screen through startPage, not for result.
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        Intent intent = new Intent(viewWeb.getContext(), HelpFindTeacherHistoryActivity.class);
                        viewWeb.startPage(intent);
                    } else {
                        Intent intent = new Intent(viewWeb.getContext(), NewLoginActivity.class);
                        viewWeb.startPage(intent);
                    }
                }
            }
        });

        //音视频SDK的Jockey
        jockey.on("playAV", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Player events are logged and relayed to the fragment without checkTimeRequire,
                // and only when the context is an Activity.
                printPayload("playAV", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.playAVHandler(payload);
                }
            }
        });

        jockey.on("playAVClose", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("playAVClose", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.playAVCloseHandler(payload);
                }
            }
        });

        jockey.on("playAVRelease", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Release goes to the same close handler as playAVClose.
                printPayload("playAVRelease", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.playAVCloseHandler(payload);
                }
            }
        });

        jockey.on("showVideo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("showVideo", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.showVideoHandler(payload);
                }
            }
        });

        jockey.on("hideVideo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("hideVideo", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.hideVideoHandler(payload);
                }
            }
        });

        jockey.on("publishAV", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("publishAV", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.publishAVHandler(payload);
                }
            }
        });

        jockey.on("publishAVClose", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("publishAVClose", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.publishAVCloseHandler(payload);
                }
            }
        });

        jockey.on("publishAVRelease", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Release goes to the same close handler as publishAVClose.
                printPayload("publishAVRelease", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.publishAVCloseHandler(payload);
                }
            }
        });

        jockey.on("attachAudio", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("attachAudio", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.attachAudioHandler();
                }
            }
        });

        jockey.on("detachAudio", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("detachAudio", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.detachAudioHandler();
                }
            }
        });

        jockey.on("attachVideo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("attachVideo", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.attachVideoHandler();
                }
            }
        });

        jockey.on("detachVideo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("detachVideo", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.detachVideoHandler();
                }
            }
        });

        jockey.on("initPlayer", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("initPlayer", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.initPlayerHandler(payload);
                }
            }
        });

        jockey.on("hideTitleBar", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("hideTitleBar", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.hideTitleBarHandler();
                }
            }
        });

        jockey.on("showTitleBar", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("showTitleBar", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.showTitleBarHandler();
                }
            }
        });

        jockey.on("goBack", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("goBack", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.goBackHandler();
                }
            }
        });

        jockey.on("toShare", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // No logging and no time gate; the fragment receives no payload.
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.toShareHandler();
                }
            }
        });

        jockey.on("orientationChangeNotification", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("orientationChangeNotification", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.orientationChangeNotificationHandler(payload);
                }
            }
        });

        jockey.on("setOrientation", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("setOrientation", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.setOrientationHandler(payload);
                }
            }
        });

        jockey.on("getStreamInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.getStreamInfoHandler(payload);
                }
            }
        });

        jockey.on("setAVBufferTime", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("setAVBufferTime", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.setAVBufferTimeHandler(payload);
                }
            }
        });

        jockey.on("setSwitchConfig", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                printPayload("setSwitchConfig", payload);
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.setSwitchConfigHandler(payload);
                }
            }
        });

        jockey.on("toPay", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Stores purchase_id and timestamp on this object for getPurchase_id and
                // getTimestamp. It also sets the static WXPayCallback flag on MyWebViewFragment
                // before any payment starts. There is no checkTimeRequire here.
                purchase_id = (String) payload.get("purchase_id");
                timestamp = convertLongIdToString(payload.get("timestamp"));
                MyWebViewFragment.WXPayCallback = true;
                String type = (String) payload.get("type");
                // money is unboxed from a Double, and type must be a numeric string. Type 1 starts
                // payment with last argument 3, type 2 with last argument 2, and any other type
                // starts nothing. Example: type "1" with money 99.5 calls start(context, id,
                // 99.5f, 3).
                double money = (double) payload.get("money");

                if (Integer.valueOf(type).intValue() == 1) {
                    if (purchase_id != null) {
                        PayOrderSdkActivity.start(viewWeb.getContext(), purchase_id, (float) money, 3);
                    }
                } else if (Integer.valueOf(type).intValue() == 2) {
                    if (purchase_id != null) {
                        PayOrderSdkActivity.start(viewWeb.getContext(), purchase_id, (float) money, 2);
                    }

                }
            }
        });

        jockey.on("toDefaultBrowser", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toDefaultBrowser")) {
                    // ACTION_VIEW with no target class lets the system choose the app that opens
                    // the URL.
                    String url = (String) payload.get("url");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    viewWeb.getContext().startActivity(intent);
                }
            }
        });

        jockey.on("writeComment", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("writeComment")) {
                    // Only an ArticleDetailActivity host handles this; in any other host the event
                    // has no effect.
                    String place_holder = (String) payload.get("place_holder");
                    String article_number = (String) payload.get("article_number");
                    String comment_id = (String) payload.get("comment_id");
                    if (viewWeb.getContext() instanceof ArticleDetailActivity) {
                        ((ArticleDetailActivity) viewWeb.getContext()).showCmt(place_holder, article_number, comment_id);
                    }
                }
            }
        });

        jockey.on("sendWebMessage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("sendWebMessage")) {
                    // Only an ArticleDetailActivity host receives the comment count.
                    String cmt_num = (String) payload.get("comment_num");
                    if (viewWeb.getContext() instanceof ArticleDetailActivity) {
                        ((ArticleDetailActivity) viewWeb.getContext()).showCmtNum(cmt_num);
                    }
                }
            }
        });

        jockey.on("uploadImage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("uploadImage")) {
                    // Started with request code 110 on the host activity itself rather than
                    // through viewWeb, using the dynamic crop type.
                    Intent intent = new Intent(viewWeb.getContext(), TakePhotoActivity.class);
                    intent.putExtra("crop_type", RectangleImageActivity.CROP_TYPE_DYNAMIC);
                    ((Activity) viewWeb.getContext()).startActivityForResult(intent, 110);
                }
            }
        });

        jockey.on("uploadAudio", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("uploadAudio")) {
                    if (viewWeb.getContext() instanceof Activity) {
                        // max_time defaults to 0 and is parsed from its string form. "60" gives
                        // 60, while a numeric value printed as "60.0" fails parseInt and leaves 0.
                        int max_time = 0;
                        if (payload.containsKey("max_time")) {
                            try {
                                max_time = Integer.parseInt("" + payload.get("max_time"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        webViewFragment.uploadAudio(max_time);
                    }
                }
            }
        });

        jockey.on("toNews", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toNews")) {
                    Intent intent = new Intent(viewWeb.getContext(), ArticleDetailActivity.class);
                    intent.putExtra("URL", (String) payload.get("url"));
                    viewWeb.getContext().startActivity(intent);
                }
            }
        });

        jockey.on("sns_moderatorRequest", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> map) {
                // A missing or non-numeric groupID leaves gid at -1. The builder still receives
                // the group name, avatar and protocol URL as given.
                long gid = -1;
                try {
                    gid = Long.parseLong((String) map.get("groupID"));
                } catch (Exception e) {
                }
                String groupName = (String) map.get("groupName");
                String groupAvatar = (String) map.get("groupAvatar");
                String managerUrl = (String) map.get("managerProtocolUrl");
                viewWeb.getContext().startActivity(IntentCommonBuilder.getApplyAdminIntent(gid, groupName, groupAvatar, managerUrl));
            }
        });

        jockey.on("sns_addThread", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> map) {
                // A missing or non-numeric groupID leaves gid at -1 for the publish intent.
                long gid = -1;
                try {
                    gid = Long.parseLong((String) map.get("groupID"));
                } catch (Exception e) {
                }
                viewWeb.getContext().startActivity(IntentCommonBuilder.publishThreadIntent(gid));
            }
        });

        jockey.on("hermesDoctor", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
            }
        });

        jockey.on("openFansPage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                String user_number = (String) payload.get("user_number");
                Intent intent = new Intent();
                // When the logged-in user's number equals user_number, the own-fans page type is
                // used; otherwise the other user's type is used. checkLogin is tested first, so a
                // logged-out session does not call getUser.
                if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin() && UserHolderUtil.getUserHolder(viewWeb.getContext()).getUser().number.equals(user_number)) {
                    intent.setClass(viewWeb.getContext(), HisFollowsActivity.class);
                    intent.putExtra("PAGE_TYPE", HisFollowsActivity.TYPE_MY_FANS);
                } else {
                    intent.setClass(viewWeb.getContext(), HisFollowsActivity.class);
                    intent.putExtra("PAGE_TYPE", HisFollowsActivity.TYPE_FANS);
                }
                intent.putExtra("USER_NUMBER", user_number);
                intent.putExtra("USER_ROLE", (String) payload.get("user_role"));
                viewWeb.getContext().startActivity(intent);
            }
        });

        jockey.on("openFocusPage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                String user_number = (String) payload.get("user_number");
                Intent intent = new Intent();
                // Same split as openFansPage, using the focus page types.
                if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin() && UserHolderUtil.getUserHolder(viewWeb.getContext()).getUser().number.equals(user_number)) {
                    intent.setClass(viewWeb.getContext(), HisFollowsActivity.class);
                    intent.putExtra("PAGE_TYPE", HisFollowsActivity.TYPE_MY_FOCUS);
                } else {
                    intent.setClass(viewWeb.getContext(), HisFollowsActivity.class);
                    intent.putExtra("PAGE_TYPE", HisFollowsActivity.TYPE_FOCUS);
                }
                intent.putExtra("USER_NUMBER", user_number);
                intent.putExtra("USER_ROLE", (String) payload.get("user_role"));
                viewWeb.getContext().startActivity(intent);
            }
        });

        jockey.on("toAnswerPage", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toAnswerPage")) {
                    // A logged-in user opens the ask screen with the optional ext_params values.
                    // Otherwise login starts with request code 0.
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        Intent intent = new Intent(viewWeb.getContext(), QuestionAskActivity.class);
                        HashMap<String, String> extParams = (HashMap<String, String>) payload.get("ext_params");
                        String userNumber = null;
                        String userRole = null;
                        if (extParams != null) {
                            userNumber = extParams.get("user_number");
                            userRole = extParams.get("user_role");
                        }
                        intent.putExtra("user_number", userNumber);
                        intent.putExtra("user_role", userRole);
                        viewWeb.startPage(intent);
                    } else {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(viewWeb.getContext(), NewLoginActivity.class);
                        viewWeb.startPageForResult(loginIntent, 0);
                    }
                }
            }
        });

        jockey.on("toQuestionDetail", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toQuestionDetail")) {
                    // PULL_REFRESH is set for the new web page. Logged-out users go to login with
                    // request code 0 instead.
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        Intent intent = new Intent(viewWeb.getContext(), MyWebViewActivity.class);
                        intent.putExtra("URL", (String) payload.get("url"));
                        intent.putExtra("PULL_REFRESH", true);
                        viewWeb.getContext().startActivity(intent);
                    } else {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(viewWeb.getContext(), NewLoginActivity.class);
                        viewWeb.startPageForResult(loginIntent, 0);
                    }
                }
            }
        });

        jockey.on("getLoginInfo", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("getLoginInfo")) {
                    // Same reply as getUserInfo. Only the login request code differs:
                    // INTENT_LOGIN_NO_REFRESH.
                    if (UserHolderUtil.getUserHolder(viewWeb.getContext()).checkLogin()) {
                        HashMap<String, String> data = new HashMap<>();
                        UserModel info = UserHolderUtil.getUserHolder(viewWeb.getContext()).getUser();
                        Gson gson = new Gson();
                        data.put("auth_token", UserHolderUtil.getUserHolder(viewWeb.getContext()).getAutoAuth());
                        data.put("user_info", gson.toJson(info));
                        jockey.send("setUserInfo", viewWeb, data);
                    } else {//没登录的话，先去登录
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(viewWeb.getContext(), NewLoginActivity.class);
                        viewWeb.startPageForResult(loginIntent, MyWebViewFragment.INTENT_LOGIN_NO_REFRESH);
                    }
                }
            }
        });
        jockey.on("anonymousIM", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("anonymousIM")) {
                    AnonymousChatHandler.getHandler().showDialog(viewWeb.getActivity());
                }
            }
        });

        // 底层事件
        jockey.on("action", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Routes named actions to native targets. name must equal the value of one public
                // field of BJActionConstants, found by reflection; any other name is not routed.
                String action = (String) payload.get("name");
                String token = (String) payload.get("token");
                Map<Object, Object> data = (Map<Object, Object>) payload.get("data");

                Map<Object, Object> callback_data = new HashMap<>();
                int callback_code = 0;


                Class classType = BJActionConstants.class;
                // getFields returns the public fields, and get(null) reads each as a static value.
                // The loop stops at the first match.
                Field[] fields = classType.getFields();
                boolean isSchema = false;
                for (Field field : fields) {
                    Object o = null;
                    try {
                        o = field.get(null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(o.toString()) && o.toString().equals(action)) {
                        isSchema = true;
                        break;
                    }
                }

                if (isSchema) {
                    String url_ext = "";
                    if (data != null) {
                        // Each data entry is appended as &key=value without URL encoding. Example:
                        // name x with data {id: "5"} yields the fixed scheme prefix followed by
                        // a=x&id=5.
                        for (Object o : data.keySet()) {
                            url_ext += "&" + o.toString() + "=" + data.get(o).toString();
                        }
                    }
                    BJActionUtil.sendToTarget(viewWeb.getContext(), "bjhlstudent://o.c?a=" + action + url_ext);
                    callback_code = 0;
                }


                // A callback goes back with the caller's token, code 0 and data holding the JSON
                // of an empty map, whether or not the name matched.
                Map<Object, Object> callback_payload = new HashMap<>();
                callback_payload.put("data", MyGson.gson.toJson(callback_data));
                callback_payload.put("token", token);
                callback_payload.put("code", callback_code);
                jockey.send("callback", viewWeb, callback_payload);
            }
        });

        jockey.on("play", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.playHandler(payload);
                }
            }
        });

        jockey.on("pause", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.pauseHandler(payload);
                }
            }
        });

        jockey.on("joinQQGroup", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                // No time gate, and the boolean result of joinQQGroup is not reported to the page.
                String key = (String) payload.get("key");
                joinQQGroup(key);
            }
        });

        jockey.on("seek", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.seekHandler(payload);
                }
            }
        });

        jockey.on("load", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.reloadHandler(payload);
                }
            }
        });

        jockey.on("uninitPlayer", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (viewWeb.getContext() instanceof Activity) {
                    webViewFragment.uninitPlayerHandler(payload);
                }
            }
        });

        jockey.on("urlSchemeRoute", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // A missing url does nothing. Any other value is turned into text and routed by
                // BJActionUtil.
                if (checkTimeRequire("urlSchemeRoute")) {
                    if (payload.get("url") != null) {
                        BJActionUtil.sendToTarget(viewWeb.getContext(), String.valueOf(payload.get("url")));
                    }
                }
            }
        });
        jockey.on("toMyIntergal", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toMyIntergal")) {
                    MyCreditActivity.start(viewWeb.getContext());
                }
            }
        });
        jockey.on("toCreditMall", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toMyIntergal")) {
                    CreditActivity.start(viewWeb.getContext());
                }
            }
        });
        jockey.on("setCourseExpiredInfo", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("setCourseExpiredInfo")) {
                    // Both values must be non-empty strings. The timestamp is parsed as a long and
                    // passed to OfflineVideoManager with the literal 2. A non-numeric timestamp
                    // throws from parseLong.
                    String expiredTimeStamp = (String) payload.get("expiredTimeStamp");
                    String number = (String) payload.get("number");
                    if (!TextUtils.isEmpty(expiredTimeStamp) && !TextUtils.isEmpty(number)) {
                        OfflineVideoManager.getInstance().updateVideoExpireTime(number, Long.parseLong(expiredTimeStamp), 2);
                    }
                }
            }
        });
        // 第三方充值
        jockey.on("toFqThirdPartyPayment", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toFqThirdPartyPayment")) {
                    // Starts payment with amount 0 and last argument 4. The page then closes
                    // unless it is hosted in MainActivity.
                    String purchase_id = convertLongIdToString(payload.get("purchase_id"));
                    PayOrderSdkActivity.start(viewWeb.getContext(), purchase_id, 0, 4);
                    if (!(viewWeb.getActivity() instanceof MainActivity)) viewWeb.finish();
                }
            }
        });

        jockey.on("speedUp", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("speedUp")) {
                    try {
                        // atempo must be a numeric string, so "1.5" gives 1.5f. A parse failure or
                        // an exception from the fragment is only logged.
                        float atempo = Float.valueOf((String) payload.get("atempo"));
                        webViewFragment.speedUpMediaPlayer(atempo);
                    } catch (Exception e) {
                        Log.e("speedUp", e.toString());
                    }

                }
            }
        });
        // 跳转直播课
        jockey.on("toLiveLessonCourse", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                if (checkTimeRequire("toLiveLessonCourse")) {
                    // An empty or missing room_no shows a toast and does not enter a room.
                    String room_no = (String) payload.get("room_no");
                    if (TextUtils.isEmpty(room_no)) {
                        CustemToast.makeMiddleToast(viewWeb.getContext(), "room_no为null,请稍候再试", Toast.LENGTH_SHORT);
                    } else {
                        EnterRoomActivity.start(viewWeb.getContext(), room_no);
                    }
                }
            }
        });
    }


    /**
     * Null until bindOfflineCacheSectionListView runs. cacheVideo checks it and does nothing while
     * it is null.
     */
    private OfflineCacheSectionListView mCacheSectionListView;

    /**
     * Must run before cacheVideo events for the list to appear. Passing null makes cacheVideo a
     * no-op again.
     */
    public void bindOfflineCacheSectionListView(OfflineCacheSectionListView cacheSectionListView) {
        mCacheSectionListView = cacheSectionListView;
    }

    /**
     * Returns true only when a non-empty key was appended to the fixed intent URI and
     * startActivity did not throw. An empty key, or no app that handles the URI, gives false.
     */
    public boolean joinQQGroup(String key) {
        boolean flag = false;
        if (!TextUtils.isEmpty(key)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

            try {
                viewWeb.getContext().startActivity(intent);
                flag = true;
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Last purchase_id stored by toPay; null until that event arrives.
     */
    public String getPurchase_id() {
        return purchase_id;
    }

    /**
     * Last timestamp stored by toPay after id conversion; null until that event arrives.
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Turns a payload id into text without scientific notation. Java prints a Double of 10^7 or
     * more with an exponent, so 12345678.0 arrives as "1.2345678E7" and BigDecimal.toPlainString
     * gives "12345678". Values without E are kept as printed, so 42.0 stays "42.0" and strings
     * pass unchanged. Non-numeric text containing E falls back to its raw form, and null gives
     * "-1".
     */
    private String convertLongIdToString(Object o) {
        String s = "";
        try {
            if (o.toString().contains("E")) {
                BigDecimal b = new BigDecimal(o.toString());
                s = b.toPlainString();
            } else {
                s = o.toString();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            s = o.toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
            s = "-1";
        }
        return s;
    }

    /**
     * Last accepted time in milliseconds for each event name, used by checkTimeRequire. Rejected
     * calls do not update it.
     */
    private HashMap<String, Long> timeRecorder = new HashMap<>();
    /**
     * Hosts whose pages may trigger gated events. An entry with a port can only match host text
     * that includes that port, because the port-stripped name no longer carries one. Entries
     * without a port also match their subdomains.
     */
    private final String[] domainAvailable = new String[]{"tutorapp.example", "tutorlink.example", "192.168.18.80:8081", "172.24.61.12:9091", "172.24.29.21:8081", "172.24.29.14:8081", "172.24.29.19:8081", "172.24.29.8:8081", "172.24.29.25:8081", "172.24.61.11:8080"};

    /**
     * Gate used by most handlers. The page host is accepted when it, or the same host with its
     * port cut off at the last colon, equals an allowed entry or ends with a dot plus that entry.
     * Example: for an entry d, a page host m.d:8080 becomes m.d, which ends in .d and passes.
     */
    private boolean checkTimeRequire(String JockyEventName) {
        boolean domainAllowed = false;

        String host = BJUrl.parse(viewWeb.getUrl()).getHost();
        String hostName = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;

        for (String domain_a : domainAvailable) {
            if (isHostInDomain(host, domain_a) || isHostInDomain(hostName, domain_a)) {
                domainAllowed = true;
            }
        }

        // A page from any other host gets an alert showing its URL, and the event is dropped. The
        // alert appears again on each such call.
        if (!domainAllowed) {
            new AlertDialog.Builder(viewWeb.getContext())
                    .setTitle("尚未授权")
                    .setMessage(viewWeb.getUrl())
                    .setNegativeButton("确定", null)
                    .show();
            return false;
        } else {
            // viewWeb.JSloadedSuccessed runs before the throttle check, so it is called even when
            // the event is then dropped.
            viewWeb.JSloadedSuccessed();

            long now = System.currentTimeMillis();

            // Throttle per event name. The first call is accepted, and later calls only when more
            // than 1000 ms have passed since the last accepted one. Example: accepted at 0 ms,
            // rejected at 700 ms, accepted at 1001 ms, because the 700 ms call did not reset the
            // clock.
            if (!timeRecorder.containsKey(JockyEventName)) {
                timeRecorder.put(JockyEventName, now);
                return true;
            } else if (now - timeRecorder.get(JockyEventName) > 1000) { // 一秒间隔
                timeRecorder.put(JockyEventName, now);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The dot before domain stops a host that merely ends with the same letters from matching.
     * Only the entry itself or its subdomains pass.
     */
    private boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Fills only the url, title, content and img positions of the constructor, with the url
     * stripped of parametersToRemove. Every other position is null. src must not be null.
     */
    private ShareInfoModel convertShareModel(Map<Object, Object> src) {
        return new ShareInfoModel(null, null,
                BJUrl.removeParameters((String) src.get("url"), Arrays.asList(parametersToRemove)),
                (String) src.get("title"),
                (String) src.get("content"),
                (String) src.get("img"),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * A null share_course yields null. Otherwise course_number and course_type are copied, the
     * type going through getMapInt so a missing or non-Double value becomes 0.
     */
    private ShareInfoModel.ShareCourse convertShareCourseModel(Map<Object, Object> src) {
        ShareInfoModel.ShareCourse course = null;
        if (src == null) {
            course = null;
        } else {
            int courseType = getMapInt(src, "course_type");
            course = new ShareInfoModel.ShareCourse(
                    (String) src.get("course_number"),
                    courseType);
        }

        return course;
    }

    /**
     * Expects a Double and truncates it, so 3.0 and 3.9 both give 3. A missing key, a null value
     * or another type throws inside the try and yields 0.
     */
    private int getMapInt(Map<Object, Object> map, String key) {
        int courseType = 0;
        try {
            Double x = (Double) map.get(key);
            courseType = x.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseType;
    }

    /**
     * Fills only the price and brief positions of the constructor; every other position is null.
     */
    private ShareInfoModel convertRewardModel(Map<Object, Object> src) {
        return new ShareInfoModel(null, null,
                null,
                null,
                null,
                null,
                (String) src.get("price"),
                (String) src.get("brief"),
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Logs the whole map once, then each entry on its own line between start and end markers.
     * Entries with a null key are skipped, and a null payload logs nothing.
     */
    private void printPayload(String func, Map<Object, Object> payload) {
        if (payload != null) {
            MyLog.i("Jockey", ">>>>>>>>>> " + func + " >>>>>>>>>>");
            System.out.println(payload.toString());
            for (Object o : payload.keySet()) {
                if (o != null)
                    MyLog.i("Jockey", o.toString() + " = " + payload.get(o).toString());
            }
            MyLog.i("Jockey", "<<<<<<<<<< " + func + " <<<<<<<<<<");
        }
    }

    /**
     * Unregisters events by name from the Jockey instance, so it stops dispatching to handlers
     * that hold this viewWeb and fragment. Only the names listed here are removed; an event added
     * to setJockeyEvents needs its own off call here.
     */
    public void clearJockey() {
        jockey.off("startPage");
        jockey.off("startPageForResult");
        jockey.off("setPageResult");
        jockey.off("getPageData");
        jockey.off("setPageTitleType");
        jockey.off("finish");
        jockey.off("toTeacherDetail");
        jockey.off("toClassCourseMoreList");
        jockey.off("toPayCoursePurchase");
        jockey.off("toClassCourseDetail");
        jockey.off("toNewWindow");
        jockey.off("toNewOnlineWindow");
        jockey.off("getUserInfo");
        jockey.off("getVersionInfo");
        jockey.off("getAuthToken");
        jockey.off("setPageTitle");
        jockey.off("toPayCoursePurchase");
        jockey.off("getCheckLogin");
        jockey.off("setShareInfo");
        jockey.off("toViewImage");
        jockey.off("toViewImages");
        jockey.off("toAnswerDetailWindow");
        jockey.off("IM");
        jockey.off("toMakePhoneCall");
        jockey.off("MakePhoneCall");
        jockey.off("toPayResult");
        jockey.off("OrderControlLesson");
        jockey.off("toTeacherClassList");
        jockey.off("OrderControlPay");
        jockey.off("OrderControlAgain");
        jockey.off("OrderControlCancel");
        jockey.off("OrderControlComment");
        jockey.off("newOrderComment");
        jockey.off("OrderAppeal");
        jockey.off("setSwipeRefreshEnable");
        jockey.off("setScreenOrientation");
        jockey.off("toMap");
        jockey.off("toVideoCourse");
        jockey.off("toVideoCourseDetail");
        jockey.off("getAddress");
        jockey.off("setFavouriteInfo");
        jockey.off("getLocation");
        jockey.off("toSetPayPassword");
        jockey.off("toThreeSlideCall");
        jockey.off("toOrderList");
        jockey.off("wsConnect");
        jockey.off("wsSend");
        jockey.off("wsClose");
        jockey.off("wsState");
        jockey.off("playAV");
        jockey.off("playAVClose");
        jockey.off("playAVRelease");
        jockey.off("showVideo");
        jockey.off("hideVideo");
        jockey.off("publishAV");
        jockey.off("publishAVClose");
        jockey.off("publishAVRelease");
        jockey.off("attachAudio");
        jockey.off("detachAudio");
        jockey.off("attachVideo");
        jockey.off("detachVideo");
        jockey.off("initPlayer");
        jockey.off("hideTitleBar");
        jockey.off("showTitleBar");
        jockey.off("goBack");
        jockey.off("toShare");
        jockey.off("getStreamInfo");
        jockey.off("setAVBufferTime");
        jockey.off("toWxPay");//执行不到
        jockey.off("toDefaultBrowser");
        jockey.off("writeComment");
        jockey.off("sendWebMessage");
        jockey.off("uploadImage");
        jockey.off("uploadAudio");
        jockey.off("toNews");
        jockey.off("moderatorRequest");
        jockey.off("addThread");
        jockey.off("hermesDoctor");
        jockey.off("openFansPage");
        jockey.off("openFocusPage");
        jockey.off("updateApp");
        jockey.off("toAnswerPage");
        jockey.off("getLoginInfo");
        jockey.off("setSwitchConfig");
        jockey.off("action");
        jockey.off("toTeacherComments");
        jockey.off("setShareWeixin");
        jockey.off("setSharePyq");
        jockey.off("doShare");
        jockey.off("doSharePanel");
        jockey.off("anonymousIM");
        jockey.off("play");
        jockey.off("pause");
        jockey.off("seek");
        jockey.off("load");
        jockey.off("uninitPlayer");
        jockey.off("toReport");//执行不到
        jockey.off("joinQQGroup");
        jockey.off("urlSchemeRoute");
        jockey.off("setSearchInfo");
        jockey.off("getClassData");
        jockey.off("cacheVideo");
        jockey.off("toMyIntergal");
        jockey.off("toCreditMall");
        jockey.off("setCourseExpiredInfo");

        jockey.off("setContactList");
        jockey.off("setToFillInfo");
        jockey.off("toFqThirdPartyPayment");
        jockey.off("speedUp");
        jockey.off("toLiveLessonCourse");
    }
}
