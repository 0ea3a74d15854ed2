package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn.Answer;
import com.dralania.student.api.CommentApi;

import org.junit.Test;
import org.robolectric.Shadows;

/** The comment screens: choosing the teacher of an order, writing the comment, reading one's own comments. */
public class CommentScreensTest extends StandInScreens {

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** 林小雨's paid order 400002 (王建国's 高中数学函数专题): the teacher is chosen, the comment written and posted. */
    @Test
    public void chooseTeacherThenCommentCoursePostsTheCommentAndTheTeacherIsReviewed() throws Exception {
        CommentChooseTeacherActivity choose = open(CommentChooseTeacherActivity.class,
                intent(CommentChooseTeacherActivity.class).putExtra("purchase_id", "400002"));
        assertTrue(shows(root(choose), "王建国"));
        ListView teachers = (ListView) choose.findViewById(R.id.activity_comment_choose_teacher_lv);
        teachers.getChildAt(0).findViewById(R.id.item_adapter_comment_choose_teacher_btn_comment).performClick();
        Intent write = Shadows.shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(CommentCourseActivity.class.getName(), screenOf(write));
        assertEquals("200001", write.getStringExtra("teacher_number"));

        CommentCourseActivity activity = open(CommentCourseActivity.class, write);
        assertTrue(shows(root(activity), "高中数学函数专题"));
        assertTrue(shows(root(activity), "王建国"));
        ((EditText) activity.findViewById(R.id.activity_comment_course_edit_comment)).setText("例题讲得透彻");
        for (int id : new int[]{R.id.activity_comment_course_describe_img5, R.id.activity_comment_course_attribute_img10,
                R.id.activity_comment_course_response_img15, R.id.activity_comment_course_goodContainer,
                R.id.activity_comment_course_btn_publish}) {
            activity.findViewById(id).performClick();
        }
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        Answer teachersNow = new Answer();
        CommentApi.addTeacherCommentList(context, token, "400002", teachersNow);
        assertTrue(teachersNow.ok().comment_teacher_list[0].reviewed);
        Answer mine = new Answer();
        CommentApi.getMyTeacherCommentList(context, token, "200001", "1", mine);
        assertEquals("例题讲得透彻", mine.ok().my_comment_list.get(0).info);
    }

    @Test
    public void commentHistoryShowsMyCommentsOnTheTeacher() throws Exception {
        CommentHistoryActivity activity = open(CommentHistoryActivity.class,
                intent(CommentHistoryActivity.class).putExtra("teacher_number", "200003"));
        assertTrue(shows(root(activity), "讲解清楚，节奏合适。"));
    }

    /** As a comment list's "查看该用户其他…条评价" opens it: one user's comments on a course. */
    @Test
    public void commentSingleShowsTheUsersCommentsUnderTheirName() throws Exception {
        CommentSingleActivity activity = open(CommentSingleActivity.class, intent(CommentSingleActivity.class)
                .putExtra("user_id", "100001").putExtra("course_number", "300003").putExtra("anonymous", "0"));
        assertTrue(shows(root(activity), "讲解清楚，节奏合适。"));
        assertTrue(shows(root(activity), "林小雨评价"));
    }

    /** A like tapped while the server can't be reached is taken back: the comment shows 有用 again, not liked. */
    @Test
    public void aLikeThatNeverReachedTheServerIsTakenBack() throws Exception {
        CommentSingleActivity activity = open(CommentSingleActivity.class, intent(CommentSingleActivity.class)
                .putExtra("user_id", "100001").putExtra("course_number", "300003").putExtra("anonymous", "0"));
        assertTrue(shows(root(activity), "有用"));
        server.stop();
        activity.findViewById(R.id.view_comment_send_item_good_container).performClick();
        final TextView good = (TextView) activity.findViewById(R.id.view_comment_send_item_txt_good);
        await(() -> "有用".equals(good.getText().toString()));
        assertEquals(R.drawable.ic_praise_nor_n, Shadows.shadowOf(
                ((ImageView) activity.findViewById(R.id.view_comment_send_item_img_good)).getDrawable()).getCreatedFromResId());
    }

    /** The router's "student_mycr": the comments I sent, on the first page. */
    @Test
    public void commentsAboutMeShowsTheCommentsISent() throws Exception {
        CommentsAboutMeActivity activity = open(CommentsAboutMeActivity.class, intent(CommentsAboutMeActivity.class));
        assertTrue(shows(root(activity), "讲解清楚，节奏合适。"));
    }

    /** Its second tab loads when it is shown (its page asks for nothing when built). */
    @Test
    public void commentsAboutMeSecondTabLoadsWhenShown() throws Exception {
        CommentsAboutMeActivity activity = open(CommentsAboutMeActivity.class, intent(CommentsAboutMeActivity.class));
        activity.findViewById(R.id.view_aboutme_comments_btn_get).performClick();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.view_aboutme_comments_viewPager);
        assertTrue(shows(pager.getChildAt(1), "讲解清楚，节奏合适。"));
    }

    /** From the mine tab (MineFragment): the comments I sent. */
    @Test
    public void commentsAboutMeV1ShowsTheCommentsISent() throws Exception {
        CommentsAboutMeV1Activity activity = open(CommentsAboutMeV1Activity.class, intent(CommentsAboutMeV1Activity.class));
        assertTrue(shows(root(activity), "讲解清楚，节奏合适。"));
    }
}
