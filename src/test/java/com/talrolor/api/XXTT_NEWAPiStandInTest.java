package com.talrolor.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.ReportBean;
import com.talrolor.model.StickModel;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_SearchModel;
import com.talrolor.model.XxhChannelsModel;
import com.talrolor.model.XxhSubscribeDetailModel;
import com.talrolor.model.XxhSubscribeList;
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

        /** DoPost hands every status to onSuccess: a refusal keeps its ResultModel (its data is empty). */
        public void onSuccess(Object result, String info) {
            box[0] = info == null || result instanceof ResultModel && ((ResultModel) result).getStatus().getCode() != 0 ? result : info;
        }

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
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ToutiaoApplication.session_key = "";
        ToutiaoApplication.secret_key = "";
        ToutiaoApplication.user = null;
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
        // 推荐 is the app's own (id 0), never one of the server's channels; these are article channels (type 0)
        assertEquals("23", channels(true));
        Reply mine = new Reply();
        api.ChannelMySubscribed(context, mine);
        assertEquals(0, mine.await(XXTT_ChannelModel.class).getChannels().get(0).getChannelType());
        for (int id : new int[]{5, 4}) {
            Reply add = new Reply();
            api.channelMyAdd(id, 0, context, add);
            add.await(Object.class);
        }
        Reply del = new Reply();
        api.channelMyDel(5, context, del);
        del.await(Object.class);
        assertEquals("234", channels(true));
        assertEquals("5", channels(false));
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

        Reply reasons = new Reply();
        api.commonReportList(8001, 1, context, reasons);
        assertEquals("广告营销", reasons.await(ReportBean[].class)[1].getName());
        Reply report = new Reply();
        api.commonReport(8001, 1, "2,4", context, report);
        report.await(Object.class);
        Reply wrong = new Reply();
        api.commonReport(8001, 1, "9", context, wrong);
        XXTT_NEWAPiStandInTest.await(wrong.box);
        assertEquals(300003, wrong.box[0]);

        Reply share = new Reply();
        api.logShare(context, 7004, 1, "weixin", share);
        share.await(Object.class);
        Reply gone = new Reply();
        api.logShare(context, 1, 1, "weixin", gone);
        await(gone.box);
        assertEquals(800002, gone.box[0]);
        Reply detail = new Reply();
        api.GetFeedDetail(7004, 1, context, detail);
        assertEquals("雅思口语备考时间表", detail.await(XXTT_ArticleDetailMoreModel.class).getItem().getArticle().getTitle());

        Reply stick = new Reply();
        api.GetFeedStick(2, 0, context, stick);
        assertEquals(7005, stick.await(StickModel.class).getItem().getItemId());
        Reply block = new Reply();
        api.FeedStickBlock(2, 0, 1, context, block);
        await(block.box);
        assertEquals(300006, block.box[0]);
        Reply children = new Reply();
        api.channelChildren(2, context, children);
        assertEquals("高考", children.await(XXTT_ChannelModel.ChannelsBean[].class)[0].getName());
        Reply custom = new Reply();
        api.ClassifyCustomizationAdd("3,2", context, custom);
        assertEquals(4, custom.await(XXTT_ChannelModel.ChannelsBean[].class).length);
        assertEquals("32", channels(true));
        Reply customList = new Reply();
        api.ClassifyCustomizationList(context, customList);
        assertEquals(true, customList.await(XXTT_ChannelModel.ChannelsBean[].class)[0].isChoose());
    }

    /** Signs a student in (the student API), then into the news module with that token, as the login screen does. */
    private void signIn(String mobile, String password) throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0");
        com.dralania.student.common.Constants.initConfig(com.dralania.student.common.Constants.APP_CONFIG_STATUS_TEST);
        com.dralania.student.util.UserHolderUtil.getUserHolder(context).saveAnonymousAuth(null);
        Reply student = new Reply();
        com.dralania.student.api.AuthApi.loginAuth(context, null, mobile, password, null, null, "0", student);
        String token = student.await(com.dralania.student.model.ResultModel.class).result.auth_token;
        final Object[] login = new Object[1];
        XXTTProvideMethod.login(context, token, new XXTT_ApiListenerImp<LoginDataModel>() {
            public void onSuccess(LoginDataModel data, String info) { login[0] = data; }
        });
        await(login);
    }

    @Test
    public void replyReachesTheCommentersMessages() throws Exception {
        signIn("13800000001", "lin123456");
        Reply mine = new Reply();
        new TouTiaoTopicApi().AddComment(8002, "讲得清楚", 1, 0, 0, -1, context, mine);
        mine.await(Object.class);
        Reply list = new Reply();
        new TouTiaoTopicApi().GetCommentList(8002, 1, 0, 20, context, list);
        int commentId = list.await(FeedCommentBean.class).getComments().get(0).getId();

        signIn("13800000002", "zhou123456");
        Reply reply = new Reply();
        new TouTiaoTopicApi().AddComment(8002, "同意", 1, commentId, 0, commentId, context, reply);
        reply.await(Object.class);

        Reply replies = new Reply();
        new TouTiaoTopicApi().GetCommentDetail(commentId, 0, 20, context, replies);
        assertEquals("同意", replies.await(com.talrolor.model.XXTT_FeedCommentBean.class).getSubComments().get(0).getContent());
        Reply notMine = new Reply();
        new TouTiaoTopicApi().CommentDelete(commentId, context, notMine);
        XXTT_NEWAPiStandInTest.await(notMine.box);
        assertEquals(300005, ((ResultModel) notMine.box[0]).getStatus().getCode());

        signIn("13800000001", "lin123456");
        Reply unread = new Reply();
        TouTiaoApi.getMsgUnR(unread);
        await(unread.box);
        assertEquals(1, ((com.talrolor.model.reuslt.ResultMsgUReadModel) unread.box[0]).getData().getUser());
        Reply messages = new Reply();
        TouTiaoApi.getMyMsgList(11, 0, messages);
        await(messages.box);
        com.talrolor.model.my.MyMessageModel got = ((com.talrolor.model.reuslt.ResultMyMessageModel) messages.box[0]).getData().getMessages().get(0);
        assertEquals("同意", got.getContent());
        assertEquals("讲得清楚", got.getRelatedContent());
        Reply notices = new Reply();
        TouTiaoApi.getMyMsgList(51, 0, notices);
        await(notices.box);
        Reply delete = new Reply();
        api.delSysMessage(context, 9001, delete);
        delete.await(Object.class);
        Reply off = new Reply();
        TouTiaoApi.switchMsg(0, off);
        await(off.box);
        Reply after = new Reply();
        TouTiaoApi.getMsgUnR(after);
        await(after.box);
        assertEquals(0, ((com.talrolor.model.reuslt.ResultMsgUReadModel) after.box[0]).getData().getSystem());
        assertEquals(0, ((com.talrolor.model.reuslt.ResultMsgUReadModel) after.box[0]).getData().getUser());
        Reply ownDelete = new Reply();
        new TouTiaoTopicApi().CommentDelete(commentId, context, ownDelete);
        ownDelete.await(Object.class);
        Reply none = new Reply();
        new TouTiaoTopicApi().GetCommentList(8002, 1, 0, 20, context, none);
        assertEquals(0, none.await(FeedCommentBean.class).getCount());

        Reply wrong = new Reply();
        TouTiaoApi.login(wrong, "13800000002", "nope");
        await(wrong.box);
        assertEquals(100005, wrong.box[0]);
        Reply login = new Reply();
        TouTiaoApi.login(login, "13800000002", "zhou123456");
        await(login.box);
        assertEquals(32, ((com.talrolor.model.reuslt.ResultLoginModel) login.box[0]).getData().getSessionKey().length());
        Reply wx = new Reply();
        new ThirdLoginAPI().WXLogin("code", context, wx);
        await(wx.box);
        assertEquals(100004, ((ResultModel) wx.box[0]).getStatus().getCode());
        Reply logout = new Reply();
        TouTiaoApi.logout(logout);
        await(logout.box);
    }

    @Test
    public void signedInReaderCommentsCollectsAndSearches() throws Exception {
        signIn("13800000001", "lin123456");

        Reply add = new Reply();
        new TouTiaoTopicApi().AddComment(8001, " 好文章 ", 1, 0, 0, -1, context, add);
        add.await(Object.class);
        Reply list = new Reply();
        new TouTiaoTopicApi().GetCommentList(8001, 1, 0, 20, context, list);
        FeedCommentBean comments = list.await(FeedCommentBean.class);
        assertEquals(1, comments.getCount());
        assertEquals("好文章", comments.getComments().get(0).getContent());

        Reply edit = new Reply();
        TouTiaoApi.editUser("name", "小雨读报", edit);
        XXTT_NEWAPiStandInTest.await(edit.box);
        Reply detail = new Reply();
        TouTiaoApi.getUserDetail(detail);
        XXTT_NEWAPiStandInTest.await(detail.box);
        assertEquals("小雨读报", ((com.talrolor.model.reuslt.ResultUserDetailModel) detail.box[0]).getData().getName());
        Reply feedback = new Reply();
        TouTiaoApi.userFeedback("  ", "13800000001", feedback);
        XXTT_NEWAPiStandInTest.await(feedback.box);
        assertEquals(400004, feedback.box[0]);

        // an article collected: favor/collect, and the action logged (log/collect) besides, which changes nothing
        Reply collect = new Reply();
        new TouTiaoTopicApi().Collect(7004, 1, 1, context, collect);
        collect.await(Object.class);
        Reply logged = new Reply();
        api.logCollect(context, 7004, 1, logged);
        logged.await(Object.class);
        Reply collection = new Reply();
        api.GetCollectionList(0, context, collection);
        assertEquals(7004, collection.await(XXTT_FeedListModel.class).getItems().get(0).getItemId());
        Reply search = new Reply();
        api.Search("雅思", 0, 0, 20, context, search);
        assertEquals(7004, search.await(XXTT_SearchModel.class).getItems().get(0).getItemId());
    }

    @Test
    public void visitorSubscribesSourcesAndTheirUnreadItemsAreCounted() throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0");
        com.dralania.student.common.Constants.initConfig(com.dralania.student.common.Constants.APP_CONFIG_STATUS_TEST);
        Reply anonymous = new Reply();
        com.dralania.student.api.AuthApi.anonyMouseLoginAuth(context, null, null, null, null, anonymous);
        String token = anonymous.await(com.dralania.student.model.ResultModel.class).result.auth_token;
        final Object[] visitor = new Object[1];
        XXTTProvideMethod.niMingLogin(context, token, new ToutiaoApplication.GetVisitorIdSuccess() {
            public void onSuccess() { visitor[0] = ToutiaoApplication.session_key; }
        });
        await(visitor);
        assertEquals(32, ToutiaoApplication.session_key.length());

        Reply channels = new Reply();
        api.xxhChannels(context, channels);
        assertEquals(2, channels.await(XxhChannelsModel.class).getChannels().size());
        Reply list = new Reply();
        api.xxhList(context, 1, 1, 20, list);
        XxhSubscribeList.XxhIntosBean weekly = list.await(XxhSubscribeList.class).getXxhIntos().get(0);
        Reply subscribe = new Reply();
        api.xxhSubscribe(context, weekly, subscribe);
        subscribe.await(Object.class);

        Reply mine = new Reply();
        api.xxhSubscribeList(context, 0, 1, mine);
        assertEquals(4, mine.await(XxhSubscribeList.class).getXxhIntos().get(0).getUnRead());
        Reply read = new Reply();
        api.xxhSubscribeUpdate(context, weekly.getSourceId(), read);
        read.await(Object.class);
        Reply detail = new Reply();
        api.xxhSubscribeDetail(context, weekly.getSourceId(), detail);
        assertEquals(0, detail.await(XxhSubscribeDetailModel.class).getXxhInto().getUnRead());
        Reply unsubscribe = new Reply();
        api.xxhUnSubscribe(context, weekly, unsubscribe);
        unsubscribe.await(Object.class);
        Reply none = new Reply();
        api.xxhSubscribeList(context, 0, 1, none);
        assertEquals(0, none.await(XxhSubscribeList.class).getXxhIntos().size());
    }
}
