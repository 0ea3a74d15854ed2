package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.BootApi;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.setting.SettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "mine" tab's rows, signed in and out, and the student's own pages of the tab: inviting friends, favourites (one taken off), a teacher's orders, coupons, learning credits. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends StandInScreens {

    /** 我的, signed in: each row shows its word (订单, 钱包, 优惠券, 设置 ...), the head 个人资料＞ and no 登录; 设置 opens the settings. */
    @Test
    public void mineTabShowsItsRowsWithTheirWordsAndSettingsOpens() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_SettingContainer) != null);
        View mine = main.findViewById(R.id.fragment_mine_SettingContainer).getRootView();
        for (String row : new String[]{"个人资料＞", "订单", "钱包", "优惠券", "我的课程", "我的视频课程", "我的下载与回放", "消息",
                "我的收藏", "我的评价", "我的积分", "我的问题", "我的兴趣", "意见反馈", "邀请好友", "设置"}) {
            assertTrue(row, shows(mine, row));
        }
        assertFalse(main.findViewById(R.id.fragment_mine_txt_unlogin).isShown());
        View settings = main.findViewById(R.id.fragment_mine_SettingContainer);
        assertTrue(settings.getHeight() > 0);
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), screenOf(started(main)));
    }

    /** 我的, signed out: the head shows the default avatar and 登录 (a tap asks to sign in), the rows their words, the identity row its default. */
    @Test
    public void mineTabSignedOutShowsSignInAndItsRows() throws Exception {
        UserHolderUtil.getUserHolder(context).cancelUser();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_txt_unlogin) != null);
        View mine = main.findViewById(R.id.fragment_mine_txt_unlogin).getRootView();
        for (String word : new String[]{"登录", "订单", "钱包", "优惠券", "我的课程", "设置"}) {
            assertTrue(word, shows(mine, word));
        }
        assertNotNull(((ImageView) main.findViewById(R.id.fragment_mine_img_avatar_unlogin)).getDrawable());
        assertFalse(main.findViewById(R.id.fragment_mine_txt_personInfo).isShown());
        main.findViewById(R.id.fragment_mine_infoContainer).performClick();
        assertEquals(NewLoginActivity.class.getName(), screenOf(started(main)));
        // signed out, the student info still answers the identity row (no role chosen: its default), and flags no sign-out
        await(() -> "首页排序".equals(text(main, R.id.fragment_mine_interestContanier_txt)));
        assertEquals(0, MyGson.CANCEL_LOGIN);
    }

    /** 周明, 初中生 chosen on the identity screen: 我的 shows that role, his courses, his video courses and his next lesson, which a tap opens. */
    @Test
    public void mineTabShowsTheChosenRoleAndHisNextLessonWhichATapOpens() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        AuthApiStandInTest.StandIn.Answer role = new AuthApiStandInTest.StandIn.Answer();
        BootApi.setPrefer(context, token, "12", role);
        assertEquals(null, role.await().code);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_interestContanier_txt) != null
                && "学生-初中生".equals(text(main, R.id.fragment_mine_interestContanier_txt)));
        assertEquals("2门课程", text(main, R.id.fragment_mine_myCourseContanier_txt_desc));
        assertEquals("1门视频课程", text(main, R.id.fragment_mine_myVideoCourseContanier_txt_desc));
        assertEquals("下节课 2099-01-08 19:00  第2/2节", text(main, R.id.fragment_mine_myCourseContanierStatus_txt_status));
        tapWord(main.findViewById(R.id.fragment_mine_SettingContainer).getRootView(), "小学英语一对一");
        assertTrue(started(main).getStringExtra("URL").endsWith("/m/order/detail?purchase_id=400101"));
    }

    /** A new student (no course, no role chosen): 我的 has no course status row (nothing to tap), its identity row shows 首页排序. */
    @Test
    public void mineTabOfAStudentWithoutCoursesHasNoCourseStatusRow() throws Exception {
        ok(l -> AuthApi.sendSmsCode(context, token, "13900000009", "register", null, null, l));
        ok(l -> AuthApi.studentRegister(context, token, "13900000009", null, "xin123456", server.smsCode("13900000009"),
                null, null, null, "0", "0", l));
        token = AuthApiStandInTest.StandIn.signIn(context, "13900000009", "xin123456");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_interestContanier_txt) != null
                && "首页排序".equals(text(main, R.id.fragment_mine_interestContanier_txt)));
        assertFalse(main.findViewById(R.id.fragment_mine_myCourseContanierStatus).isShown());
    }

    @Test
    public void favouritesListTheTeacherAndATapOpensHisPage() throws Exception {
        MyCollectionActivity favourites = open(MyCollectionActivity.class, intent(MyCollectionActivity.class));
        await(() -> rowText(favourites, R.id.activity_my_collection_loadMoreList, R.id.item_adapter_my_collection_txt_name) != null);
        assertEquals("王建国", rowText(favourites, R.id.activity_my_collection_loadMoreList, R.id.item_adapter_my_collection_txt_name));
        assertEquals("老师", rowText(favourites, R.id.activity_my_collection_loadMoreList, R.id.item_adapter_my_collection_txt_type));

        ListView list = (ListView) favourites.findViewById(R.id.activity_my_collection_loadMoreList);
        list.performItemClick(null, 0, 0);
        Intent next = started(favourites);
        assertEquals(TeacherInfoActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("200001", next.getStringExtra("user_id"));

        favourites.findViewById(R.id.activity_my_collection_txt_edit).performClick();
        row(list, 0).findViewById(R.id.item_adapter_my_collection_img_flag).performClick();
        ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> ShadowToast.getLatestToast() != null && "取消收藏成功".equals(toast()));
    }

    @Test
    public void teacherDetailShowsHisNameTheOrdersWithHimAndQuickBooking() throws Exception {
        ok(l -> CourseTimeTableApi.qreserveLesson(context, token, "1", "200001", l)); // 闪电约课 switched on
        // router "student_mytec_detail" with tid
        MyTeacherDetailActivity teacher = open(MyTeacherDetailActivity.class,
                intent(MyTeacherDetailActivity.class).putExtra("TEACHER_ID", "200001"));
        assertEquals("王建国", awaitText(teacher, R.id.titlebar_with_back_txt_title, "王建国"));
        assertEquals("高中数学函数专题", rowText(teacher, R.id.activity_my_teacher_detail_listView,
                R.id.item_adapter_my_teacherdetail_orderlist_txt_courseName));
        assertEquals("闪电约课已开启", text(teacher, R.id.view_head_my_teacher_detail_orderlist_lignt_class_isopen));
    }

    @Test
    public void inviteFriendsSharesTheAppAsTheServerDescribesIt() throws Exception {
        MainActivity main = open(MainActivity.class);
        // the main screen keeps the server's share text (sync_config) for this row and About us' 推荐给好友
        await(() -> AppCacheHolder.getAppCacheHolder(context).getValueForKey("SYNC_CONFIG_SHARE") != null);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_inviteContainer) != null);
        main.findViewById(R.id.fragment_mine_inviteContainer).performClick();
        Intent share = started(main);
        assertEquals("【好友推荐】好学堂：好老师，一起学", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("content").endsWith("/m/app一对一辅导、班课和视频课都在这里，和我一起来学习吧！"));
    }

    /** 周明's 订单 (two paid orders, none unpaid): no 待付款 badge, it opens on all his orders, and the bar counts his one-to-one order with hours left as 待预约. */
    @Test
    public void ordersTabCountsTheOrderToBookAndNoneToPay() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_txt_nickname) != null && "周明".equals(text(main, R.id.fragment_mine_txt_nickname)));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_mine_order_txt).getVisibility());
        main.findViewById(R.id.fragment_mine_container_orderTab).performClick();
        Intent next = started(main);
        assertEquals(1, next.getIntExtra("orderType", 0));
        OrderActivity orders = open(OrderActivity.class, next);
        assertEquals("(1)", awaitText(orders, R.id.view_order_segment_txt_waitAppointNum, "(1)"));
        assertEquals("(0)", text(orders, R.id.view_order_segment_txt_unPayNum));
    }

    /** 我的 → 优惠券 opens on all her coupons: the expired 冬季课程券 is marked 已过期. */
    @Test
    public void couponsTabMarksTheExpiredCoupon() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_container_couponTab) != null);
        main.findViewById(R.id.fragment_mine_container_couponTab).performClick();
        MyCouponActivity coupons = openNext(main, MyCouponActivity.class);
        await(() -> rowText(coupons, R.id.view_mycoupon_listView, 2, R.id.item_my_coupon_bottom_left) != null);
        ListView list = (ListView) coupons.findViewById(R.id.view_mycoupon_listView);
        View expired = row(list, list.getHeaderViewsCount() + 2);
        assertEquals("冬季课程券", text(expired, R.id.item_my_coupon_bottom_left));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.item_my_coupon_top_left).getVisibility());
        assertEquals("已过期", text(expired, R.id.item_my_coupon_top_left));
    }

    @Test
    public void creditsAfterSigningInShowTheRecordsAndTheDayIsSignedIn() throws Exception {
        MyLearnCreditActivity credits = open(MyLearnCreditActivity.class,
                intent(MyLearnCreditActivity.class).putExtra("toSignIn", true));
        await(() -> rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_info) != null);
        // the sign-in's 学分 are one more record, above the seeded one
        assertEquals("每日签到", rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_info));
        assertEquals("5", rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_num));
        assertEquals("完善个人资料", rowText(credits, R.id.activity_learn_credit_list, 1, R.id.item_question_learn_credit_txt_info));

        AuthApiStandInTest.StandIn.Answer again = new AuthApiStandInTest.StandIn.Answer();
        QuestionApi.daliySignIn(context, token, again);
        assertEquals(6009, again.failure());
    }

    /** 发现's head offers 签到 until the day's sign-in on the 学分 screen, and then shows 已签到. */
    @Test
    public void discoveryShowsSignedInAfterTheDaysSignIn() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_discover_container).performClick();
        assertTrue(shows(main.getWindow().getDecorView(), "签到"));
        MyLearnCreditActivity credits = open(MyLearnCreditActivity.class,
                intent(MyLearnCreditActivity.class).putExtra("toSignIn", true));
        await(() -> "每日签到".equals(rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_info)));
        MainActivity back = open(MainActivity.class);
        back.findViewById(R.id.activity_main_discover_container).performClick();
        await(() -> shows(back.getWindow().getDecorView(), "已签到")); // once the tab's answer is in
    }
}
