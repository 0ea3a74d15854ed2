package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.QuestionApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student's own pages of the "mine" tab: favourites, a teacher's orders, learning credits. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends StandInScreens {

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
    public void creditsAfterSigningInShowTheRecordsAndTheDayIsSignedIn() throws Exception {
        MyLearnCreditActivity credits = open(MyLearnCreditActivity.class,
                intent(MyLearnCreditActivity.class).putExtra("toSignIn", true));
        await(() -> rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_info) != null);
        assertEquals("完善个人资料", rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_info));
        assertEquals("15", rowText(credits, R.id.activity_learn_credit_list, R.id.item_question_learn_credit_txt_num));

        AuthApiStandInTest.StandIn.Answer again = new AuthApiStandInTest.StandIn.Answer();
        QuestionApi.daliySignIn(context, token, again);
        assertEquals(6009, again.failure());
    }
}
