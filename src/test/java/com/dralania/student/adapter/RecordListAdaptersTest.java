package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CourseContentModel;
import com.dralania.student.model.CourseModel;
import com.dralania.student.model.QuestionCreditDetialModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Credit records, course plans, courses to comment on and the chat's extra entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void creditRecordsAppendPagesAndClear() {
        QuestionCreditDetialModel record = new QuestionCreditDetialModel();
        record.op_info = "回答问题";
        record.display_time = "今天";
        record.op_integral = "+5";
        QuestionLearnCreditAdapter adapter = new QuestionLearnCreditAdapter(new ArrayList<QuestionCreditDetialModel>(), context);
        adapter.addCreditList(Arrays.asList(record, record));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, parent);
        assertEquals("回答问题", text(row, R.id.item_question_learn_credit_txt_info));
        assertEquals("+5", text(row, R.id.item_question_learn_credit_txt_num));
        adapter.clearList();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void planAndCommentableCoursesShowTheirText() {
        CourseContentModel lesson = new CourseContentModel();
        lesson.title = "第一讲";
        lesson.teacher_name = "王老师";
        View plan = new CoursePlanAdapter(context, Arrays.asList(lesson)).getView(0, null, parent);
        assertEquals("第一讲", text(plan, R.id.item_course_plan_title));
        assertEquals("王老师", text(plan, R.id.item_course_plan_teacher));
        CourseModel named = new CourseModel();
        named.course_name = "英语";
        CourseModel titled = new CourseModel();
        titled.display_title = "英语 第3课";
        CanCommentAdapter comments = new CanCommentAdapter(context, new CourseModel[]{named, titled});
        assertEquals("英语", text(comments.getView(0, null, parent), R.id.item_can_comment_txt_name));
        assertEquals("英语 第3课", text(comments.getView(1, null, parent), R.id.item_can_comment_txt_name));
    }

    @Test
    public void chatOffersAlbumThenCamera() {
        NewChatAppAdapter adapter = new NewChatAppAdapter(context);
        assertEquals(2, adapter.getCount());
        assertEquals("图片", text(adapter.getView(0, null, parent), R.id.item_new_chat_app_txt));
        assertEquals("拍照", text(adapter.getView(1, null, parent), R.id.item_new_chat_app_txt));
    }
}
