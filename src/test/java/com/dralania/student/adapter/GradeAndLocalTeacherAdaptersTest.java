package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.SubjectListModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Grades with their subject counts and the chosen grade; local teachers with "-1年" shown as 30 years. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GradeAndLocalTeacherAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gradeRowsCountTheirSubjectsAndHighlightOnlyAfterAChoice() {
        SubjectListModel grade = new SubjectListModel();
        grade.name = "初中";
        grade.child = Arrays.asList(new SubjectListModel(), new SubjectListModel(), new SubjectListModel());
        AllCategoryGradeAdapter adapter = new AllCategoryGradeAdapter(context, new ArrayList<>(Arrays.asList(grade, grade)));
        View row = adapter.getView(0, null, parent);
        assertEquals("3", text(row, R.id.item_activity_all_category_grade_txt_num));
        int layoutColor = ((TextView) row.findViewById(R.id.item_activity_all_category_grade_txt_name)).getCurrentTextColor();
        adapter.changeSelected(1);
        assertEquals(context.getResources().getColor(R.color.gray_500_n),
                ((TextView) adapter.getView(0, null, parent).findViewById(R.id.item_activity_all_category_grade_txt_name)).getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.orange_n),
                ((TextView) adapter.getView(1, null, parent).findViewById(R.id.item_activity_all_category_grade_txt_name)).getCurrentTextColor());
        assertEquals(new TextView(context).getCurrentTextColor(), layoutColor);
    }

    @Test
    public void localTeacherWithUnknownYearsShowsThirty() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        IndexBlockItemModel teacher = new IndexBlockItemModel();
        teacher.title = "陈老师";
        teacher.primary_tag = "-1年";
        teacher.second_tag = "钢琴";
        View row = new LocalTeacherAdapter(context, Arrays.asList(teacher)).getView(0, null, parent);
        assertEquals("陈老师", text(row, R.id.item_adapter_local_teacher_des_name_tv));
        assertEquals("30年", text(row, R.id.item_adapter_local_teacher_des_year_tv));
        assertEquals("钢琴", text(row, R.id.item_adapter_local_teacher_des_field_tv));
    }
}
