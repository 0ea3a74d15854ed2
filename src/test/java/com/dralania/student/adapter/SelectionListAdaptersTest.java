package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.QuestionSubjectModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Lists that bind a name per row and mark the row the user chose. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectionListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View row(BaseAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void countryRowsShowNameAndCodeAndTickOnlyTheChosenIndex() {
        CommentModel china = new CommentModel();
        china.text = "中国";
        china.code = "+86";
        CommentModel hk = new CommentModel();
        hk.text = "香港";
        hk.code = "+852";
        ChooseCountryAdapter adapter = new ChooseCountryAdapter(Arrays.asList(china, hk), context);
        adapter.isSelected("1");
        View first = row(adapter, 0);
        assertEquals("中国", text(first, R.id.item_adapter_choose_country_txt_name));
        assertEquals("+86", text(first, R.id.item_adapter_choose_country_txt_num));
        assertEquals(View.GONE, first.findViewById(R.id.item_adapter_choose_country_txtlable_tick).getVisibility());
        assertEquals(View.VISIBLE, row(adapter, 1).findViewById(R.id.item_adapter_choose_country_txtlable_tick).getVisibility());
    }

    @Test
    public void subjectRowIsHighlightedWhenSelected() {
        QuestionSubjectModel math = new QuestionSubjectModel();
        math.name = "数学";
        ChooseSujectAdapter adapter = new ChooseSujectAdapter(context, new ArrayList<>(Arrays.asList(math)));
        adapter.setSelectedItem(0);
        TextView name = (TextView) row(adapter, 0).findViewById(R.id.item_adapter_choose_subject_name);
        assertEquals("数学", name.getText().toString());
        assertEquals(context.getResources().getColor(R.color.white), name.getCurrentTextColor());
        adapter.clearList();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void courseThatCannotBeCommentedStaysGrayEvenWhenSelected() {
        LessonInfoModel open = new LessonInfoModel();
        open.display_title = "第1课";
        open.comment_status_name = "待评价";
        open.can_comment = true;
        LessonInfoModel closed = new LessonInfoModel();
        closed.can_comment = false;
        CommentCourseFilterAdapter adapter = new CommentCourseFilterAdapter(context, Arrays.asList(open, closed));
        adapter.setSelectPos(0);
        View first = row(adapter, 0);
        assertEquals("第1课", text(first, R.id.item_teacher_course_filter_course_number_text));
        assertEquals("待评价", text(first, R.id.item_teacher_course_filter_course_status_text));
        int orange = context.getResources().getColor(R.color.orange_n);
        assertEquals(orange, ((TextView) first.findViewById(R.id.item_teacher_course_filter_course_number_text)).getCurrentTextColor());
        adapter.setSelectPos(1);
        int gray = context.getResources().getColor(R.color.gray_300_n);
        assertEquals(gray, ((TextView) row(adapter, 1).findViewById(R.id.item_teacher_course_filter_course_number_text)).getCurrentTextColor());
    }

    @Test
    public void popupRowsMarkTheChosenEntry() {
        PopupWindowListAdapter adapter = new PopupWindowListAdapter(context, new ArrayList<>(Arrays.asList("综合", "距离")), "距离");
        assertEquals(View.INVISIBLE, row(adapter, 0).findViewById(R.id.item_listpopupwindow_img).getVisibility());
        View chosen = row(adapter, 1);
        assertEquals("距离", text(chosen, R.id.item_listpopupwindow_name));
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.item_listpopupwindow_img).getVisibility());
    }
}
