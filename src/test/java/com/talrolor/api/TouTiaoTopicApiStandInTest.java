package com.talrolor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrolor.api.XXTT_NEWAPiStandInTest.Reply;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.PhoneNo;
import com.talrolor.model.UpLoadImgBean;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_SearchModel;
import com.talrolor.model.reuslt.ResultActivityModel;
import com.talrolor.model.reuslt.ResultLoginModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.utils.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;

import server.StandInServer;

import com.sun.net.httpserver.HttpServer;

/** The news module's older calls (videos, courses, topics, phone accounts, pushes ...) served by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouTiaoTopicApiStandInTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final TouTiaoTopicApi api = new TouTiaoTopicApi();

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        reset(2);
    }

    @After
    public void stop() {
        server.stop();
        reset(0);
    }

    /** No session, the LOCAL addresses, and the channel the screens would have chosen. */
    private void reset(int channel) {
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ToutiaoApplication.setContext(context);
        ToutiaoApplication.session_key = "";
        ToutiaoApplication.secret_key = "";
        ToutiaoApplication.user = null;
        ToutiaoApplication.currentChannelId = channel;
    }

    /** The status code of a finished call: a refusal's, 0 for a success. */
    private static int code(Reply r) throws InterruptedException {
        XXTT_NEWAPiStandInTest.await(r.box);
        Object o = r.box[0];
        return o instanceof ResultModel ? ((ResultModel) o).getStatus().getCode() : o instanceof Integer ? (Integer) o : 0;
    }

    private static JsonObject json(Reply r) throws InterruptedException {
        return r.await(JsonObject.class);
    }

    private static String ids(JsonArray list, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(sb.length() > 0 ? " " : "").append(list.get(i).getAsJsonObject().get(key).getAsString());
        }
        return sb.toString();
    }

    private String sendCode(String phone) throws Exception {
        Reply r = new Reply();
        new TouTiaoApi().getCaptchaCode(phone, context, r);
        assertEquals(0, code(r));
        return server.smsCode(phone);
    }

    /** Signs in with the phone and its code, as ToutiaoLoginActivity's LoginListener does. */
    private void signIn(String phone) throws Exception {
        Reply login = new Reply();
        TouTiaoApi.loginByPhone(phone, sendCode(phone), login);
        XXTT_NEWAPiStandInTest.await(login.box);
        LoginUtil.loginSuccessCatchDeal(((ResultLoginModel) login.box[0]).getData());
    }

    @Test
    public void phoneAccountIsRegisteredSignedInAndRebound() throws Exception {
        Reply register = new Reply();
        TouTiaoApi.register(register, "13900000009", "abc12345", sendCode("13900000009"));
        assertEquals(0, code(register));
        Reply again = new Reply();
        TouTiaoApi.register(again, "13900000009", "abc12345", sendCode("13900000009"));
        assertEquals(100007, code(again));
        Reply wrongCode = new Reply();
        TouTiaoApi.loginByPhone("13900000009", "x", wrongCode);
        assertEquals(100009, code(wrongCode));
        signIn("13900000009");
        Reply forget = new Reply();
        new XXTT_NEWAPi().Forget("13900000009", sendCode("13900000009"), "new12345", context, forget);
        assertEquals(0, code(forget));
        Reply login = new Reply();
        TouTiaoApi.login(login, "13900000009", "new12345");
        assertEquals(0, code(login));

        Reply taken = new Reply();
        api.PhoneIsBind("13800000001", context, taken);
        assertEquals(100011, code(taken));
        Reply free = new Reply();
        api.PhoneIsBind("13900000010", context, free);
        assertEquals(0, code(free));
        Reply bind = new Reply();
        api.BindPhone("13900000010", sendCode("13900000010"), context, bind);
        assertEquals(0, code(bind));
        Reply phone = new Reply();
        new XXTT_NEWAPi().UserPhone(context, phone);
        assertEquals("13900000010", phone.await(PhoneNo.class).getPhoneNo());

        Reply noId = new Reply();
        api.PushBind(1, null, context, noId);
        assertEquals(500003, code(noId));
        Reply push = new Reply();
        api.PushBind(1, "cid-1", context, push);
        assertEquals(0, code(push));
        Reply unbind = new Reply();
        api.PushunBind(context, unbind);
        assertEquals(0, code(unbind));
        Reply unbound = new Reply();
        api.PushunBind(context, unbound);
        assertEquals(500002, code(unbound));
    }

    @Test
    public void videosPlayAndCoursesAreJoined() throws Exception {
        Reply classes = new Reply();
        api.VideoClassify(context, classes);
        assertEquals("21 22", ids(json(classes).getAsJsonArray("channels"), "id"));
        Reply byPlays = new Reply();
        api.GetVideoList(0, 2, 0, 10, 0, 1, context, byPlays);
        assertEquals("9102 9101 9103", ids(json(byPlays).getAsJsonArray("videoSets"), "videoSetId"));
        Reply english = new Reply();
        api.GetVideoListV2(22, 2, 0, 10, 0, context, english);
        assertEquals("9103", ids(json(english).getAsJsonArray("videoSets"), "videoSetId"));
        Reply play = new Reply();
        api.VideoPlayUrl(context, 9103, 9204, 2, play);
        assertTrue(json(play).get("url").getAsString().endsWith("/video/9103/9204_2.mp4"));
        Reply wrongEpisode = new Reply();
        api.VideoGetUrl(9101, 9204, 1, context, wrongEpisode);
        assertEquals(700003, code(wrongEpisode));
        Reply detail = new Reply();
        api.VideoDetail(9103, context, detail);
        assertEquals(6, json(detail).getAsJsonObject("videoSet").get("playCount").getAsInt());
        Reply detail2 = new Reply();
        api.VideoDetail2(9101, context, detail2);
        assertEquals("9102", ids(json(detail2).getAsJsonArray("recommends"), "videoSetId"));
        Reply banner = new Reply();
        api.VideoBanner(context, banner);
        assertEquals("9101", ids(json(banner).getAsJsonArray("banners"), "videoSetId"));
        Reply rec = new Reply();
        api.VideoRec(context, rec);
        assertEquals("21 22", ids(json(rec).getAsJsonArray("modules"), "moduleId"));
        Reply more = new Reply();
        api.VideoRecMore(21, 0, context, more);
        assertEquals("9102 9101", ids(json(more).getAsJsonArray("videoSets"), "videoSetId"));

        signIn("13800000001");
        Reply subjects = new Reply();
        api.CourseChannel(context, subjects);
        assertEquals("21 22", ids(json(subjects).getAsJsonArray("channels"), "id"));
        Reply add = new Reply();
        api.CourseAdd(9101, context, add);
        assertEquals(0, code(add));
        Reply notCourse = new Reply();
        api.CourseAdd(9102, context, notCourse);
        assertEquals(700005, code(notCourse));
        Reply maths = new Reply();
        api.CourseList(21, 0, context, maths);
        assertEquals(true, json(maths).getAsJsonArray("courses").get(0).getAsJsonObject().get("isAdd").getAsBoolean());
        Reply mine = new Reply();
        api.CourseList(0, 0, context, mine);
        assertEquals("9101", ids(json(mine).getAsJsonArray("courses"), "videoSetId"));
        Reply del = new Reply();
        api.CourseDel(9101, context, del);
        assertEquals(0, code(del));
        Reply none = new Reply();
        api.CourseList(0, 0, context, none);
        assertEquals("", ids(json(none).getAsJsonArray("courses"), "videoSetId"));

        Reply logout = new Reply();
        TouTiaoApi.logout(logout);
        XXTT_NEWAPiStandInTest.await(logout.box);
        api.CourseAdd(9101, context, new Reply());
        for (int i = 0; i < 500 && !ToutiaoApplication.session_key.isEmpty(); i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals("", ToutiaoApplication.session_key);
    }

    @Test
    public void topicPostsAreAddedSharedAndDeleted() throws Exception {
        Reply topics = new Reply();
        api.GetTopicList(context, topics, 0, 20);
        assertEquals("8501", ids(json(topics).getAsJsonArray("topics"), "id"));
        Reply special = new Reply();
        api.GetSpecialTopic(8501, 1, 0, 20, context, special);
        assertEquals("7001 7008", ids(json(special).getAsJsonArray("items"), "itemId"));

        signIn("13800000001");
        Reply add = new Reply();
        api.AddTopicFeed(8501, "我计划读三本书", Collections.singletonList("a.jpg"), context, add);
        int id = json(add).getAsJsonObject("feed").get("id").getAsInt();
        Reply share = new Reply();
        api.ShareAdd(8501, id, context, share);
        assertEquals(1, json(share).get("shareCount").getAsInt());
        Reply feed = new Reply();
        api.GetFeedList(context, feed, 8501, 0, 20);
        assertEquals(id + " 8601", ids(json(feed).getAsJsonArray("feeds"), "id"));
        Reply detail = new Reply();
        api.GetFeedDetail(id, 0, 20, context, detail);
        assertEquals("林小雨", json(detail).getAsJsonObject("feed").getAsJsonObject("user").get("name").getAsString());
        Reply notMine = new Reply();
        api.DelUgcFeed(8601, 8501, context, notMine);
        assertEquals(300013, code(notMine));
        Reply del = new Reply();
        api.DelUgcFeed(id, 8501, context, del);
        assertEquals(0, code(del));
        Reply after = new Reply();
        api.GetFeedList(context, after, 8501, 0, 20);
        assertEquals("8601", ids(json(after).getAsJsonArray("feeds"), "id"));
    }

    @Test
    public void articleIsPraisedCollectedReportedAndRelated() throws Exception {
        signIn("13800000001");
        Reply related = new Reply();
        api.SearchREC("寒假学习计划怎么定", 7001, 1, 8001, 1, 3, context, related);
        XXTT_SearchModel rec = related.await(XXTT_SearchModel.class);
        assertEquals("初三数学复习要点", rec.getItems().get(0).getTitle());
        assertEquals(3, rec.getItems().size());

        Reply praise = new Reply();
        api.Praise(8001, 1, 1, context, praise);
        assertEquals(0, code(praise));
        Reply twice = new Reply();
        api.Praise(8001, 1, 1, context, twice);
        assertEquals(300008, code(twice));
        Reply detail = new Reply();
        new XXTT_NEWAPi().GetFeedDetail(7001, 1, context, detail);
        assertEquals(1, detail.await(XXTT_ArticleDetailMoreModel.class).getItem().getZan());

        Reply collect = new Reply();
        api.Collect(7003, 1, 1, context, collect);
        assertEquals(0, code(collect));
        Reply collected = new Reply();
        new XXTT_NEWAPi().GetCollectionList(0, context, collected);
        assertEquals(7003, collected.await(XXTT_FeedListModel.class).getItems().get(0).getItemId());
        Reply uncollect = new Reply();
        api.Collect(7003, 1, 2, context, uncollect);
        assertEquals(0, code(uncollect));
        Reply empty = new Reply();
        new XXTT_NEWAPi().GetCollectionList(0, context, empty);
        assertEquals(0, empty.await(XXTT_FeedListModel.class).getItems().size());

        Reply comment = new Reply();
        api.AddComment(8002, "写得好", 1, 0, 0, -1, context, comment);
        comment.await(Object.class);
        Reply comments = new Reply();
        api.GetCommentList(8002, 1, 0, 20, context, comments);
        int commentId = comments.await(FeedCommentBean.class).getComments().get(0).getId();
        Reply report = new Reply();
        api.CommentReport(commentId, 2, context, report);
        assertEquals(0, code(report));
        Reply noReason = new Reply();
        api.CommentReport(commentId, 9, context, noReason);
        assertEquals(300003, code(noReason));
    }

    @Test
    public void upgradeActivitiesAndPictureUpload() throws Exception {
        Reply upgrade = new Reply();
        api.CommonVersion(context, upgrade);
        JsonObject release = json(upgrade);
        // no newer release is served: the app's own version, so the news home prompts no update
        assertEquals(com.talrolor.utils.AppUtils.getAppVersionName(context), release.get("version").getAsString());
        Reply activities = new Reply();
        TouTiaoApi.getNewActivity(0, 20, activities);
        XXTT_NEWAPiStandInTest.await(activities.box);
        assertEquals("寒假阅读打卡", ((ResultActivityModel) activities.box[0]).getData().getActivities().get(0).getName());

        signIn("13800000001");
        File picture = File.createTempFile("head", ".jpg");
        picture.deleteOnExit();
        Reply upload = new Reply();
        api.UploadImg(picture.getPath(), picture, context, upload);
        UpLoadImgBean.ImgsBean img = upload.await(UpLoadImgBean.class).getImgs();
        assertTrue((img.getRoot() + img.getUrl()).endsWith("/" + picture.getName()));
    }

    @Test
    public void pictureUploadNamesTheSignedInReader() throws Exception {
        signIn("13800000001");
        // the stand-in knows the reader by the session: a server of the test's own reads the form
        final Object[] form = new Object[1];
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            form[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        capture.start();
        Constants.BASE_URL = "http://127.0.0.1:" + capture.getAddress().getPort() + "/";
        try {
            api.UploadImg("head.jpg", File.createTempFile("head", ".jpg"), context, new Reply());
            XXTT_NEWAPiStandInTest.await(form);
        } finally {
            capture.stop(0);
        }
        assertTrue((String) form[0], ((String) form[0]).contains("name=\"userId\"\r\n\r\n100001\r\n"));
    }
}
