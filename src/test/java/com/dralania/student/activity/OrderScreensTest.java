package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.ShareBaseFragment;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.CommentApi;
import com.dralania.student.api.OrderApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.main.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The student's orders, and what she does with a paid one: appeal it, comment on it (and see what she learnt) and share the comment's card. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends StandInScreens {

    /** Orders (我的 → 订单): the list has its room and shows the orders from the top, as on a phone after the tap that opened it (touch mode); a tap opens the order's page. */
    @Test
    public void ordersListTheStudentsOrders() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        OrderActivity orders = open(OrderActivity.class, "orderType", 1);
        View list = orders.findViewById(R.id.view_orders_listView);
        assertTrue(shows(list, "雅思口语7分班"));
        assertTrue(list.getHeight() > 0);
        // a tap opens the order's page
        row((ListView) list, 0).performClick();
        assertTrue(started(orders).getStringExtra("URL").endsWith("/m/order/detail?purchase_id=400001"));
    }

    /** Back from an unpaid order's page (RESULT_OK), the orders stay on the 待支付 tab and list it again. */
    @Test
    public void backFromAnUnpaidOrderKeepsTheUnpaidTab() throws Exception {
        OrderActivity orders = open(OrderActivity.class, "orderType", 2);
        ListView list = (ListView) orders.findViewById(R.id.view_orders_listView);
        row(list, 0).performClick();
        Shadows.shadowOf(orders).receiveResult(started(orders), Activity.RESULT_OK, null);
        assertEquals(orders.getResources().getColor(R.color.orange_600_n),
                ((TextView) orders.findViewById(R.id.view_order_segment_txt_unPay)).getCurrentTextColor());
        assertTrue(shows(list, "雅思口语7分班"));
    }

    @Test
    public void appealWithAReasonIsFiledOnce() throws Exception {
        // the order page's "OrderAppeal" (Jockey) passes the purchase as serial_number
        OrderDetailAppealActivity appeal = open(OrderDetailAppealActivity.class,
                intent(OrderDetailAppealActivity.class).putExtra("serial_number", "400002"));
        appeal.findViewById(R.id.activity_orderdetail_appeal_reasonTwo).performClick();
        appeal.findViewById(R.id.activity_orderdetail_appeal_btn_confirmAppeal).performClick();
        await(appeal::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(appeal).getResultCode());
        assertEquals(4, Shadows.shadowOf(appeal).getResultIntent().getIntExtra("LAST_ACTIVITY", 0));

        AuthApiStandInTest.StandIn.Answer again = new AuthApiStandInTest.StandIn.Answer();
        OrderApi.orderDetailAppeal(context, token, "400002", "1", "", again);
        assertEquals(3013, again.failure());
    }

    @Test
    public void commentOnTheOrderIsSavedAndShowsWhatTheStudentLearnt() throws Exception {
        // the order list's "评价" button
        NewCommentCourseActivity comment = open(NewCommentCourseActivity.class,
                intent(NewCommentCourseActivity.class).putExtra("purchase_id", "400002").putExtra("source", 1));
        assertEquals("高中数学函数专题", awaitText(comment, R.id.activity_new_comment_course_class_name_text, "高中数学函数专题"));
        assertEquals("老师：王建国", text(comment, R.id.activity_new_comment_course_class_teacher_text));
        comment.findViewById(R.id.activity_new_comment_course_star5).performClick();
        ((EditText) comment.findViewById(R.id.activity_new_comment_course_edit_comment)).setText(WORDS);
        comment.findViewById(R.id.activity_new_comment_course_btn_publish).performClick();
        await(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(comment).getResultCode());
        assertEquals("评价成功", toast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the result dialog shows a second later
        // ended lessons of the paid courses: 1.5 h of 高中数学函数专题 and 1 h of 初中数学免费试听课
        assertEquals("累计学习2.5小时", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_comment_tv2));
        AuthApiStandInTest.StandIn.Answer again = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.commentSave(context, "400002", WORDS, "5", "", "0", "0", again);
        assertEquals(4002, again.failure());
    }

    @Test
    public void backOnANewCommentAsksBeforeLeaving() throws Exception {
        NewCommentCourseActivity comment = open(NewCommentCourseActivity.class,
                intent(NewCommentCourseActivity.class).putExtra("purchase_id", "400002").putExtra("source", 1));
        awaitText(comment, R.id.activity_new_comment_course_class_name_text, "高中数学函数专题");
        ((EditText) comment.findViewById(R.id.activity_new_comment_course_edit_comment)).setText(WORDS);
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the "离开" / "继续评价" dialog is up and the text is still there
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(comment.isFinishing());
    }

    /** The server warns (7000) of a bad rating between rival teachers; 继续评价 sends the comment again, now skipping that check. */
    @Test
    public void continuingAfterTheRatingWarningSkipsTheCheck() throws Exception {
        FakeServer fake = new FakeServer();
        try {
            fake.replies.put("api/my_v1_comment_save", "{\"code\":7000,\"message\":\"存在违规\"}");
            NewCommentCourseActivity comment = commentOn(fake);
            comment.findViewById(R.id.activity_new_comment_course_star1).performClick();
            ((EditText) comment.findViewById(R.id.activity_new_comment_course_edit_comment)).setText(WORDS);
            comment.findViewById(R.id.activity_new_comment_course_btn_publish).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof DialogUtils);
            assertEquals("0", fake.call("api/my_v1_comment_save").get("skip_verify"));
            ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续评价");
            await(() -> "1".equals(fake.call("api/my_v1_comment_save").get("skip_verify")));
        } finally {
            fake.shutdown();
        }
    }

    /** The first photo's upload failed; deleting the second photo leaves the third one's id to go with the comment. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletedPhotoTakesItsOwnIdAway() throws Exception {
        FakeServer fake = new FakeServer();
        try {
            fake.replies.put("api/my_v1_comment_save", "{\"code\":1,\"message\":\"评价成功\",\"result\":{\"add_comment\":{\"id\":\"9\",\"course_type\":11}}}");
            NewCommentCourseActivity comment = commentOn(fake);
            addPhoto(comment, fake, "{\"code\":9003,\"message\":\"没有上传图片\"}");
            addPhoto(comment, fake, "{\"code\":1,\"result\":{\"id\":\"s2\"}}");
            addPhoto(comment, fake, "{\"code\":1,\"result\":{\"id\":\"s3\"}}");
            GridView grid = (GridView) comment.findViewById(R.id.activity_new_comment_course_grid);
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_adapter_grid_photoview_delete).performClick();
            comment.findViewById(R.id.activity_new_comment_course_star5).performClick();
            ((EditText) comment.findViewById(R.id.activity_new_comment_course_edit_comment)).setText(WORDS);
            comment.findViewById(R.id.activity_new_comment_course_btn_publish).performClick();
            await(() -> fake.call("api/my_v1_comment_save") != null);
            assertEquals("s3", fake.call("api/my_v1_comment_save").get("storage_ids"));
        } finally {
            fake.shutdown();
        }
    }

    /** The camera answers without having written a picture the screen can read: it asks for another one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureThatCannotBeReadIsAskedForAgain() throws Exception {
        NewCommentCourseActivity comment = open(NewCommentCourseActivity.class,
                intent(NewCommentCourseActivity.class).putExtra("purchase_id", "400002").putExtra("source", 1));
        comment.findViewById(R.id.activity_new_comment_course_add_photo_container).performClick();
        ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机");
        Shadows.shadowOf(comment).receiveResult(started(comment), Activity.RESULT_OK, null);
        assertEquals("请重新选择照片", toast());
    }

    /** The comment screen of order 400002, on a server that answers as the test sets. */
    private NewCommentCourseActivity commentOn(FakeServer fake) throws Exception {
        fake.replies.put("api/comment_get_purchase_info", "{\"code\":1,\"result\":{\"purchase_info\":{\"course_name\":\"高中数学函数专题\",\"teacher_title\":\"王建国\"}}}");
        NewCommentCourseActivity comment = open(NewCommentCourseActivity.class,
                intent(NewCommentCourseActivity.class).putExtra("purchase_id", "400002").putExtra("source", 1));
        awaitText(comment, R.id.activity_new_comment_course_class_name_text, "高中数学函数专题");
        return comment;
    }

    /** 添加照片 → 相册: the album answers with a picture, whose upload the server answers as given. */
    private void addPhoto(NewCommentCourseActivity comment, FakeServer fake, String uploadAnswer) throws Exception {
        fake.replies.put("api/upload_image", uploadAnswer);
        File picture = new File(context.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final GridView grid = (GridView) comment.findViewById(R.id.activity_new_comment_course_grid);
        // photos and the trailing "add" cell; the first photo also brings that cell
        final int cells = grid.getAdapter().getCount() + (grid.getAdapter().getCount() == 0 ? 2 : 1);
        comment.findViewById(R.id.activity_new_comment_course_add_photo_container).performClick();
        ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        Shadows.shadowOf(comment).receiveResult(started(comment), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> grid.getAdapter().getCount() == cells);
    }

    /** A course comment's card: its cover lies inside a RelativeLayout (fragment_live_judge_share). */
    @Test
    public void commentCardShowsTheComment() throws Exception {
        AuthApiStandInTest.StandIn.Answer saved = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.commentSave(context, "400002", WORDS, "5", "", "0", "0", saved);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PicShareActivity.start(from, PicShareActivity.SHARE_TYPE_COURSE_COMMENT, 2, saved.ok().add_comment.id);
        PicShareActivity share = openNext(from, PicShareActivity.class);
        assertEquals(WORDS, awaitText(share, R.id.tv_live_judge_student_evaluate, WORDS));
        assertEquals("高中数学函数专题", text(share, R.id.tv_live_judge_banner_title));
    }

    /** A course's invite card: its banner is sized in a RelativeLayout (fragment_offline_invite); 微信 shares the card's picture. */
    @Test
    public void inviteCardShowsTheCourseAndSharesItsPicture() throws Exception {
        PicShareActivity share = open(PicShareActivity.class, "shareType", PicShareActivity.SHARE_TYPE_COURSE_CARD, "courseType", 2, "courseNum", "300001");
        assertEquals("高中数学函数专题", awaitText(share, R.id.tv_offline_invite_banner_title, "高中数学函数专题"));
        sharesTheCardsPicture(share);
    }

    /** A one-to-one course's invite card (fragment_one_to_one_invite): 微信 shares the card's picture. */
    @Test
    public void oneToOneInviteCardSharesItsPicture() throws Exception {
        PicShareActivity share = open(PicShareActivity.class, "shareType", PicShareActivity.SHARE_TYPE_COURSE_CARD, "courseType", 1, "courseNum", "300001");
        assertEquals("高中数学函数专题", awaitText(share, R.id.tv_one_to_one_invite_subject_title, "高中数学函数专题"));
        sharesTheCardsPicture(share);
    }

    /** The card's picture is made, and 微信 hands it to the platform (whose stand-in answers that sharing failed). */
    private static void sharesTheCardsPicture(PicShareActivity share) throws Exception {
        ShareBaseFragment card = (ShareBaseFragment) share.getSupportFragmentManager().findFragmentById(R.id.course_share_fragment_content);
        await(() -> card.getPath() != null);
        assertTrue(new File(card.getPath()).length() > 0);
        share.findViewById(R.id.share_weixin).performClick();
        await(() -> ShadowToast.showedCustomToast("分享失败", com.valravia.plugins.share.R.id.share_view_bottom_toast_txt));
    }

    /** 周's orders: the one-to-one lessons bought are named as such beside the video course. */
    @Test
    public void ordersNameEachCoursesType() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        OrderActivity orders = open(OrderActivity.class, "orderType", 1);
        await(() -> rowText(orders, R.id.view_orders_listView, 1, R.id.item_adapter_new_order_txt_courseType) != null);
        assertEquals("视频课", rowText(orders, R.id.view_orders_listView, 0, R.id.item_adapter_new_order_txt_courseType));
        assertEquals("一对一", rowText(orders, R.id.view_orders_listView, 1, R.id.item_adapter_new_order_txt_courseType));
    }

    /** 我的 → 订单 → 待预约: only 周's one-to-one order with hours left (400101), not his video course; it offers 预约, and a tap opens the booking of its lessons. */
    @Test
    public void toBookOrderOffersItsBooking() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.activity_main_mine_container).performClick();
        await(() -> main.findViewById(R.id.fragment_mine_container_orderTab) != null);
        main.findViewById(R.id.fragment_mine_container_orderTab).performClick();
        OrderActivity orders = openNext(main, OrderActivity.class);
        orders.findViewById(R.id.view_order_segment_linear_waitAppoint).performClick();
        await(() -> "小学英语一对一".equals(rowText(orders, R.id.view_orders_listView, 0, R.id.item_adapter_new_order_txt_courseName)));
        assertEquals(null, rowText(orders, R.id.view_orders_listView, 1, R.id.item_adapter_new_order_txt_courseName));
        View order = row((ListView) orders.findViewById(R.id.view_orders_listView), 0);
        View book = order.findViewById(R.id.item_adapter_new_order_btn_blue);
        assertEquals(View.VISIBLE, book.getVisibility());
        assertEquals("预约", text(order, R.id.item_adapter_new_order_btn_blue));
        book.performClick();
        Intent booking = started(orders);
        assertEquals(AppointmentDateActivity.class.getName(), screenOf(booking));
        assertEquals("400101", booking.getStringExtra("ORDER_ID"));
    }

    /** A one-to-one comment card: its teacher panel is sized in a RelativeLayout (fragment_one_to_one_judge_share). */
    @Test
    public void oneToOneCommentCardShowsTheComment() throws Exception {
        AuthApiStandInTest.StandIn.Answer saved = new AuthApiStandInTest.StandIn.Answer();
        CommentApi.commentSave(context, "400002", WORDS, "5", "", "0", "0", saved);
        PicShareActivity share = open(PicShareActivity.class, "shareType", PicShareActivity.SHARE_TYPE_COURSE_COMMENT, "courseType", 1, "courseNum", saved.ok().add_comment.id);
        assertEquals(WORDS, awaitText(share, R.id.tv_one_to_one_judge_share_student_evaluate, WORDS));
    }

    private static final String WORDS = "王老师讲函数很清楚，例题也很有针对性，收获很大";

    /** The orders' search: 周's order of 钢琴 is found and listed. */
    @Test
    public void orderSearchListsTheOrdersFound() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        OrderSearchActivity search = open(OrderSearchActivity.class);
        type(search, R.id.et_order_search, "钢琴");
        search.findViewById(R.id.iv_order_search).performClick();
        View list = search.findViewById(R.id.view_orders_search_listView);
        assertTrue(shows(list, "钢琴考级视频课"));
        assertTrue(list.getHeight() > 0);
    }
}
