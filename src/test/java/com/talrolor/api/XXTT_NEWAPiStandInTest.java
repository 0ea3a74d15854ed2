package com.talrolor.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_SearchModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.MyGson;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** The news module's channels, feed pages and comments, served by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XXTT_NEWAPiStandInTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final XXTT_NEWAPi api = new XXTT_NEWAPi();

    static void await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static class Reply implements XXTT_ApiListener, ApiListener, com.dralania.student.api.ApiListener {
        final Object[] box = new Object[1];

        public void onSuccess(ResultModel resultModel, String jsonStr) { box[0] = jsonStr == null ? "" : jsonStr; }

        public void onSuccess(Object result, String info) { box[0] = info; }

        public void onFailed(int code, String result) { box[0] = code; }

        public void onError(int code, String result) { box[0] = code; }

        <T> T await(Class<T> type) throws InterruptedException {
            XXTT_NEWAPiStandInTest.await(box);
            if (!(box[0] instanceof String)) throw new AssertionError("failed: " + box[0]);
            return MyGson.gson.fromJson((String) box[0], type);
        }
    }

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ToutiaoApplication.setContext(context);
        ToutiaoApplication.session_key = "";
        ToutiaoApplication.secret_key = "";
    }

    @After
    public void stop() {
        server.stop();
    }

    private String channels(boolean mine) throws Exception {
        Reply r = new Reply();
        if (mine) api.ChannelMySubscribed(context, r); else api.channelMyRec(context, r);
        StringBuilder sb = new StringBuilder();
        for (XXTT_ChannelModel.ChannelsBean c : r.await(XXTT_ChannelModel.class).getChannels()) sb.append(c.getId());
        return sb.toString();
    }

    private String feed(int direction, boolean rec) throws Exception {
        Reply r = new Reply();
        if (rec) api.GetFeedREC(direction, 0, 0, context, r); else api.GetFeedList_XXTT(direction, 2, 0, 3, 0, context, r);
        XXTT_FeedListModel page = r.await(XXTT_FeedListModel.class);
        StringBuilder sb = new StringBuilder();
        for (XXTT_ItemArticleModel item : page.getItems()) sb.append(item.getItemId()).append(' ');
        return sb.append(page.getHasMore()).toString();
    }

    @Test
    public void channelsAreKeptAndTheFeedPages() throws Exception {
        assertEquals("123", channels(true));
        Reply add = new Reply();
        api.channelMyAdd(4, 0, context, add);
        add.await(Object.class);
        Reply del = new Reply();
        api.channelMyDel(1, context, del);
        del.await(Object.class);
        assertEquals("234", channels(true));
        assertEquals("15", channels(false));
        Reply reorder = new Reply();
        api.channelMyReorder("4,2", context, reorder);
        reorder.await(Object.class);
        assertEquals("423", channels(true));

        assertEquals("7001 7002 7003 1", feed(2, false));
        assertEquals("7005 7007 7008 0", feed(1, false));
        Reply unlike = new Reply();
        api.FeedUnlikeAction(7002, 1, "1", context, unlike);
        unlike.await(Object.class);
        assertEquals("7001 7003 7004 7005 7006 7007 1", feed(2, true));

        Reply detail = new Reply();
        api.GetFeedDetail(7004, 1, context, detail);
        assertEquals("雅思口语备考时间表", detail.await(XXTT_ArticleDetailMoreModel.class).getItem().getArticle().getTitle());
    }

    @Test
    public void signedInReaderCommentsCollectsAndSearches() throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0");
        com.dralania.student.common.Constants.initConfig(5);
        com.dralania.student.util.UserHolderUtil.getUserHolder(context).saveAnonymousAuth(null);
        Reply student = new Reply();
        com.dralania.student.api.AuthApi.loginAuth(context, null, "13800000001", "lin123456", null, null, "0", student);
        String token = student.await(com.dralania.student.model.ResultModel.class).result.auth_token;
        final Object[] login = new Object[1];
        XXTTProvideMethod.login(context, token, new XXTT_ApiListenerImp<LoginDataModel>() {
            public void onSuccess(LoginDataModel data, String info) { login[0] = data; }
        });
        await(login);

        Reply add = new Reply();
        new TouTiaoTopicApi().AddComment(8001, " 好文章 ", 1, 0, 0, -1, context, add);
        add.await(Object.class);
        Reply list = new Reply();
        new TouTiaoTopicApi().GetCommentList(8001, 1, 0, 20, context, list);
        FeedCommentBean comments = list.await(FeedCommentBean.class);
        assertEquals(1, comments.getCount());
        assertEquals("好文章", comments.getComments().get(0).getContent());

        Reply collect = new Reply();
        api.logCollect(context, 7004, 1, collect);
        collect.await(Object.class);
        Reply collection = new Reply();
        api.GetCollectionList(0, context, collection);
        assertEquals(7004, collection.await(XXTT_FeedListModel.class).getItems().get(0).getItemId());
        Reply search = new Reply();
        api.Search("雅思", 0, 0, 20, context, search);
        assertEquals(7004, search.await(XXTT_SearchModel.class).getItems().get(0).getItemId());
    }
}
