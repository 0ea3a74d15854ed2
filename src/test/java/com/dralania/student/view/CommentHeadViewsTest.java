package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.AddtionalModel;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Comment filter tags (teacher and course comments): one per tag of the result; a tap reports the tag's value and turns the rest off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentHeadViewsTest {

    private static CityModel tag(String name, String value, boolean selected) {
        CityModel m = new CityModel();
        m.name = name;
        m.value = value;
        m.type = "1";
        m.selected = selected;
        return m;
    }

    private static ResultModel tags() {
        ResultModel model = new ResultModel();
        ResultDataModel data = new ResultDataModel();
        data.additional = new AddtionalModel();
        data.additional.comment_tag = new CityModel[] {tag("all", "0", true), tag("good", "7", false)};
        model.result = data;
        return model;
    }

    private static void checkTapOnSecondTag(AutoChangeRowLayout tags, List<String> values) {
        assertEquals(2, tags.getChildCount());
        TextView all = (TextView) tags.getChildAt(0);
        TextView good = (TextView) tags.getChildAt(1);
        assertEquals("good", good.getText().toString());
        int white = RuntimeEnvironment.getApplication().getResources().getColor(R.color.white);
        assertEquals(white, all.getCurrentTextColor());
        good.performClick();
        assertEquals("[7]", values.toString());
        assertEquals(white, good.getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray_600_n), all.getCurrentTextColor());
    }

    @Test
    public void teacherCommentsTagTapReportsValueAndResetsTheOthers() {
        TeacherCommentsHeadView head = new TeacherCommentsHeadView(RuntimeEnvironment.getApplication());
        final List<String> values = new ArrayList<>();
        head.refreshTagData(tags(), values::add);
        checkTapOnSecondTag(head.findViewById(R.id.headview_teacher_comments_authLayout), values);
    }

    @Test
    public void courseCommentsTagTapReportsValueAndResetsTheOthers() {
        CommentsHeadView head = new CommentsHeadView(RuntimeEnvironment.getApplication());
        final List<String> values = new ArrayList<>();
        head.refreshTagData(tags(), values::add);
        checkTapOnSecondTag(head.findViewById(R.id.headview_new_comments_authLayout), values);
    }
}
