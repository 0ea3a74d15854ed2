package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralania.student.model.CheckSecretBaseModel;
import com.dralania.student.model.CreateGiftOrderModel;
import com.dralania.student.model.GiftResultModel;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.model.ResultDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Live rooms (trial, sign-up, comments, gifts, share, pass phrases) and the live hall on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveRoomApiStandInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String token;

    @Before
    public void start() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    private LiveRoomInfoModel room(long roomNo) throws Exception {
        VideoApiStandInTest.Reply info = new VideoApiStandInTest.Reply();
        LiveRoomApi.requestLiveRoomInfo(context, roomNo, info);
        return (LiveRoomInfoModel) info.model();
    }

    @Test
    public void trialCountsDownAndFeedbackIsTakenOnce() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context);
        LiveRoomInfoModel before = room(5100002);
        assertEquals("雅思口语7分班", before.course.name);
        assertEquals(1, before.liveParam.userRole);
        assertEquals(10, before.trialInfo.leftMinutes);
        VideoApiStandInTest.Reply tick = new VideoApiStandInTest.Reply();
        NativePlayerApi.trialInfoBack(context, token, "7", "710101", "5100002", tick);
        tick.ok();
        VideoApiStandInTest.Reply report = new VideoApiStandInTest.Reply();
        LiveRoomApi.reportTrialMinute(context, 5100002, 5, report);
        report.model();
        VideoApiStandInTest.Reply trial = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkTrialInfo(context, token, "5100002", trial);
        assertEquals(5, trial.ok().trial_info.left_minutes);
        assertEquals("雅思口语7分班", trial.ok().course_name);
        assertTrue(trial.ok().pay_url.contains("course_number=300002"));

        VideoApiStandInTest.Reply feedback = new VideoApiStandInTest.Reply();
        NativePlayerApi.trialFeedBack(context, token, "5100002", "2", feedback);
        feedback.ok();
        VideoApiStandInTest.Reply twice = new VideoApiStandInTest.Reply();
        NativePlayerApi.trialFeedBack(context, token, "5100002", "3", twice);
        assertEquals(5112, twice.failure());
        VideoApiStandInTest.Reply noTrial = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkTrialInfo(context, token, "5100001", noTrial);
        assertEquals(5107, noTrial.failure());
    }

    @Test
    public void signUpMakesAStudentOfTheRoomAndCommentsAreSeen() throws Exception {
        assertEquals("游客", room(5100003).liveParam.userName);
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        assertEquals(1, room(5100003).liveParam.userRole);
        VideoApiStandInTest.Reply signUp = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkLive(context, token, "5100003", "1", signUp);
        assertEquals("0", signUp.ok().user_role);
        assertEquals("100002", signUp.ok().number);
        assertEquals(0, room(5100003).liveParam.userRole);
        VideoApiStandInTest.Reply paid = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkLive(context, token, "5100002", "0", paid);
        assertEquals(5102, paid.failure());

        token = AuthApiStandInTest.StandIn.signIn(context);
        VideoApiStandInTest.Reply none = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkHasComment(context, token, "5100001", none);
        assertFalse(none.ok().has_comment);
        VideoApiStandInTest.Reply comment = new VideoApiStandInTest.Reply();
        LiveRoomApi.commitComment(context, 400002, 5, "函数讲得很清楚", null, false, comment);
        comment.ok();
        VideoApiStandInTest.Reply has = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkHasComment(context, token, "5100001", has);
        assertTrue(has.ok().has_comment);
        assertEquals("函数讲得很清楚", room(5100001).comment.content);
    }

    private VideoApiStandInTest.Reply roomComment() throws Exception {
        VideoApiStandInTest.Reply reply = new VideoApiStandInTest.Reply();
        CommentApi.commentTeacher(context, token, null, "板书清楚", null, null, null, null, null, null, null, "5", "0", "5100001", null, reply);
        return reply.await();
    }

    /** NativeLivingManager's comment: the room number and no purchase id. */
    @Test
    public void theRoomsStudentCommentsFromTheRoomOnceOthersAreRefused() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        assertEquals(5113, roomComment().failure());
        token = AuthApiStandInTest.StandIn.signIn(context);
        roomComment().model();
        VideoApiStandInTest.Reply has = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkHasComment(context, token, "5100001", has);
        assertTrue(has.ok().has_comment);
        VideoApiStandInTest.Reply list = new VideoApiStandInTest.Reply();
        CommentApi.getTeacherComment(context, token, "200001", null, null, null, list);
        assertTrue(list.await().source.contains("板书清楚"));
        assertEquals(5114, roomComment().failure());
    }

    @Test
    public void giftsAndRewardsAreUnpaidOrdersToTheRoomsTeacher() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context);
        VideoApiStandInTest.Reply reward = new VideoApiStandInTest.Reply();
        NativePlayerApi.createReward(context, token, "5100001", "9.9", "2", reward);
        assertTrue(server.setOrderPaid(reward.ok().reward_purchase_id));
        CreateGiftOrderModel gift = com.alibaba.fastjson.JSON.parseObject("{gift_price:'3.47',gift_type:'COLA',pay_type:'WEIXIN',"
                + "receive_number:'200001',course_name:'高中数学函数专题',room_no:'5100001'}", CreateGiftOrderModel.class);
        VideoApiStandInTest.Reply order = new VideoApiStandInTest.Reply();
        LiveRoomApi.giftCreateOrder(context, gift, order);
        CreateGiftOrderModel made = ((GiftResultModel) order.model()).result.create_gift_order;
        assertEquals("3.47", made.gift_price);
        assertTrue(server.setOrderPaid(made.purchase_id));
        gift.receive_number = "200002";
        VideoApiStandInTest.Reply other = new VideoApiStandInTest.Reply();
        LiveRoomApi.giftCreateOrder(context, gift, other);
        assertEquals(5106, other.failure());
    }

    @Test
    public void shareSchemaPassPhraseAndHall() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context);
        VideoApiStandInTest.Reply share = new VideoApiStandInTest.Reply();
        NativePlayerApi.getCourseShareInfo(context, token, "5100001", share);
        assertEquals("高中数学函数专题 直播中", share.ok().live_share_info.share_weixin.title);
        VideoApiStandInTest.Reply unknown = new VideoApiStandInTest.Reply();
        NativePlayerApi.getCourseShareInfo(context, token, "999", unknown);
        assertEquals(5101, unknown.failure());
        VideoApiStandInTest.Reply schema = new VideoApiStandInTest.Reply();
        NativePlayerApi.refreshLiveSchema(context, token, "5100001", schema);
        assertTrue(schema.ok().url.contains("room_id=5100001&user_number=100001&user_role=0"));
        VideoApiStandInTest.Reply key = new VideoApiStandInTest.Reply();
        NativePlayerApi.checkLivingSecretKey(context, token, "复制这条跟谁学口令 8F3K2 进直播间", CheckSecretBaseModel.class, key);
        CheckSecretBaseModel.CheckSecretModel found = ((CheckSecretBaseModel) key.model()).result;
        assertTrue(found.is_key);
        assertEquals(1, found.status);
        assertTrue(found.detail_url2.endsWith("room_no=5100002"));

        VideoApiStandInTest.Reply hall = new VideoApiStandInTest.Reply();
        LiveHallApi.getLiveNavigate(context, token, hall);
        ResultDataModel tabs = hall.ok();
        assertEquals("数学", tabs.navigate.get(1).name);
        assertEquals("2", tabs.navigate.get(1).total);
        VideoApiStandInTest.Reply videos = new VideoApiStandInTest.Reply();
        LiveHallApi.getVideoRecommendList(context, token, "2", videos);
        assertEquals("小学英语自然拼读", videos.ok().video_recommend_list.get(0).course_name);
        assertTrue(videos.ok().more.url.contains("role_id=2"));
    }
}
