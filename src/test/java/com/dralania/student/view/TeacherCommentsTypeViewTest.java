package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The comment types show the given names; a tap reports its type and name and marks it orange. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeacherCommentsTypeViewTest {

    @Test
    public void reportsTappedTypeWithItsNameAndHighlightsIt() {
        TeacherCommentsTypeView view = new TeacherCommentsTypeView(RuntimeEnvironment.getApplication());
        List<CityModel> types = new ArrayList<>();
        for (String name : new String[] {"all", "one-to-one", "class", "invite"}) {
            CityModel m = new CityModel();
            m.name = name;
            types.add(m);
        }
        view.setTypeValue(types);
        final List<String> heard = new ArrayList<>();
        view.setOnTypeViewListener((type, text) -> heard.add(type + " " + text));
        TextView oneByOne = view.findViewById(R.id.view_comments_type_txt_oneByOne);
        oneByOne.performClick();
        view.findViewById(R.id.view_comments_type_txt_backGround).performClick();
        assertEquals("[2 one-to-one, 0 ]", heard.toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.orange_n), oneByOne.getCurrentTextColor());
    }
}
