package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.CommentModel;
import com.dralania.student.model.CommentShareModel;
import com.dralania.student.model.CourseShareModel;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.SingleResultModel;

import org.junit.Test;

/** Orders and comments of a signed-in student on the server stand-in. */
public class OrderApiStandInTest extends SignedInStandIn {

    private String orders(String tab) throws Exception {
        AuthApiStandInTest.StandIn.Answer a = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.getOrderList(context, token, tab, null, a);
        StringBuilder sb = new StringBuilder();
        for (PurchaseModel p : a.ok().order_list) sb.append(p.purchase_id).append(':').append(p.status_name).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void orderMadeIsListedStaysUnpaidAndMovesAsCalled() throws Exception {
        AuthApiStandInTest.StandIn.Answer made = new AuthApiStandInTest.StandIn.Answer();
        PayForApi.createRecharge(context, token, "50", made);
        String id = made.ok().recharge_info.purchase_id;
        assertEquals(id + ":待支付 400001:待支付", orders("2"));
        AuthApiStandInTest.StandIn.Answer toPay = new AuthApiStandInTest.StandIn.Answer();
        PayForApi.getPayProductPurchase(context, token, id, toPay);
        assertEquals("50.00", toPay.ok().need_pay_money);

        AuthApiStandInTest.StandIn.Answer pay = new AuthApiStandInTest.StandIn.Answer();
        PayForApi.thirdPartPay(context, token, id, "50", "weixin", pay);
        assertEquals(3100, pay.failure());

        AuthApiStandInTest.StandIn.Answer cancel = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.cancelOrder(context, token, "400001", "1", "不想买了", null, cancel);
        cancel.ok();
        assertEquals(id + ":待支付", orders("2"));
        AuthApiStandInTest.StandIn.Answer delete = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.deleteOrder(context, "400001", delete);
        delete.ok();

        assertTrue(server.setOrderPaid(id));
        assertEquals("", orders("2")); // paid, it leaves 待支付 (待预约 holds only one-to-one orders to book)
        AuthApiStandInTest.StandIn.Answer detail = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.getOrderDetails(context, token, id, null, detail);
        assertTrue(detail.ok().purchase_info.pay_succ);
        AuthApiStandInTest.StandIn.Answer result = new AuthApiStandInTest.StandIn.Answer();
        PayForApi.getPayResult1(context, token, id, result);
        assertTrue(result.ok().success);
        assertEquals(id + ":已支付 400002:已支付 400003:已完成", orders("1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentOnAPaidOrderIsShownOnce() throws Exception {
        AuthApiStandInTest.StandIn.Answer teacher = new AuthApiStandInTest.StandIn.Answer();
        TeacherApi.teacherDetail3(context, token, "200001", "1080", null, teacher);
        ResultDataModel page = teacher.ok();
        assertEquals("王建国", page.profile.name);
        assertEquals("1", page.courses.total_course_count);
        assertEquals("400002", page.can_comment_list[0].purchase_id);

        AuthApiStandInTest.StandIn.Answer post = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.commentTeacher(context, token, "400002", " 讲得很好 ", null, null, null, null, null, null, null, "5", "0", null, null, post);
        post.ok();

        AuthApiStandInTest.StandIn.Answer list = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.getTeacherComment(context, token, "200001", null, null, null, list);
        CommentModel shown = list.ok().comment_list.get(0);
        assertEquals("讲得很好", shown.info);
        assertEquals("林小雨", shown.user.display_name);

        AuthApiStandInTest.StandIn.Answer again = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.commentTeacher(context, token, "400002", "再评", null, null, null, null, null, null, null, "4", "0", null, null, again);
        assertEquals(4002, again.failure());
        AuthApiStandInTest.StandIn.Answer card = new AuthApiStandInTest.StandIn.Answer();
        CourseShareCardApi.getCommentShare(context, shown.comment_id, "2", card);
        card.await();
        CommentShareModel shared = ((SingleResultModel<CommentShareModel>) card.result).result;
        assertEquals("林小雨", shared.student.name);
        assertEquals("高中数学函数专题", shared.course.name);
        AuthApiStandInTest.StandIn.Answer courseCard = new AuthApiStandInTest.StandIn.Answer();
        CourseShareCardApi.getCourseShare(context, "300001", "2", courseCard);
        courseCard.await();
        assertEquals("王建国", ((SingleResultModel<CourseShareModel>) courseCard.result).result.teacher.name);
        AuthApiStandInTest.StandIn.Answer live = new AuthApiStandInTest.StandIn.Answer();
        LiveRoomApi.commitComment(context, 400003, 5, "再来一次", null, false, live);
        assertEquals(4002, live.failure());
        AuthApiStandInTest.StandIn.Answer share = new AuthApiStandInTest.StandIn.Answer();
        ShareStatisticsApi.statisticsShareCount(context, token, "m/course/detail?number=300001", "weixin", share);
        assertEquals(1, share.ok().total_number);
        AuthApiStandInTest.StandIn.Answer left = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.getCanCommentOrderList(context, token, "200001", left);
        assertEquals(0, left.ok().can_comment_list.length);

        AuthApiStandInTest.StandIn.Answer mine = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.getComment(context, token, null, null, mine);
        assertEquals(2, mine.ok().comment_list.size());

        String id = shown.comment_id;
        AuthApiStandInTest.StandIn.Answer thumb = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.supportComment(context, token, id, thumb);
        thumb.ok();
        AuthApiStandInTest.StandIn.Answer addition = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.addCommentAddition(context, token, id, "补充：作业批改很细", addition);
        addition.ok();
        AuthApiStandInTest.StandIn.Answer history = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.getMyTeacherCommentList(context, token, "200001", null, history);
        CommentModel inHistory = history.ok().comment_list.get(0);
        assertEquals("1", inHistory.thumb_up);
        assertEquals("补充：作业批改很细", inHistory.additional.student.info);
    }

    @Test
    public void ordersWithATeacherAndBoughtVideoCourses() throws Exception {
        AuthApiStandInTest.StandIn.Answer withTeacher = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.myTeacherOrderDetail(context, token, null, "200001", null, withTeacher);
        ResultDataModel orders = withTeacher.ok();
        assertEquals("王建国", orders.user.name);
        assertEquals("400002", orders.order_detail_list.get(0).purchase_id);

        String other = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        AuthApiStandInTest.StandIn.Answer videos = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.studentVideoCourse(context, other, null, videos);
        assertEquals("钢琴考级视频课", videos.ok().video_course_list.get(0).title);
    }

    @Test
    public void findTeacherRequestIsMatchedAndKept() throws Exception {
        AuthApiStandInTest.StandIn.Answer request = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.newOrder(context, token, "1", 1, 2, "海淀", 116.3f, 40.0f, "初三数学", null, 0, 100, 200, true, request);
        ResultDataModel made = request.ok();
        assertEquals(0, made.status);

        AuthApiStandInTest.StandIn.Answer found = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.teacherList(context, token, made.order_number, null, found);
        assertEquals("200001", found.ok().teacher_list.get(0).number);
        assertEquals(2, found.ok().teacher_list.size());
        assertEquals("180", found.ok().teacher_list.get(0).price);
        assertEquals("1", found.ok().teacher_list.get(1).great_score_count); // 陈思远's 5-star comment
        AuthApiStandInTest.StandIn.Answer history = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.getOrderList(context, token, null, "1", history);
        assertEquals(made.order_number, history.ok().seek_order_list.get(0).order_number);
    }
}
