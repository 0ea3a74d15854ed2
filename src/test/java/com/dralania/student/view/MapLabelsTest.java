package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Map labels and rating stars show the text and icons their data asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapLabelsTest {

    private static int res(Drawable d) {
        return Shadows.shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void labelsShowTitleCountAndTheIconOfTheirKind() {
        MapLabelTwo teacher = new MapLabelTwo(RuntimeEnvironment.getApplication());
        teacher.setTitle("Li", "math", "0");
        assertEquals(R.drawable.ic_locate_sex_woman, res(teacher.findViewById(R.id.view_map_label_two_img_sex).getBackground()));
        teacher.setTitle("Li", "math", "");
        assertEquals(R.drawable.ic_locate_sex_man, res(teacher.findViewById(R.id.view_map_label_two_img_sex).getBackground()));

        MapLabelPolymerizesTwo cluster = new MapLabelPolymerizesTwo(RuntimeEnvironment.getApplication());
        cluster.setNum("3");
        assertEquals("3位老师 >", ((TextView) cluster.findViewById(R.id.view_map_label_polymerizes_two_num)).getText().toString());

        MapSearchLabelMore more = new MapSearchLabelMore(RuntimeEnvironment.getApplication(), 1, 12);
        assertEquals("12", ((TextView) more.findViewById(R.id.view_map_search_label_more_txt)).getText().toString());
        assertEquals(R.drawable.ic_lbs_curriculum_n, res(more.findViewById(R.id.backImageView_more).getBackground()));
    }

    @Test
    public void starsAboveAWholeRatingAreGreyed() {
        StarTeacherCommentView stars = new StarTeacherCommentView(RuntimeEnvironment.getApplication(), "3.0");
        ImageView star3 = stars.findViewById(R.id.view_star_teacher_comment_img3);
        ImageView star4 = stars.findViewById(R.id.view_star_teacher_comment_img4);
        assertEquals(R.drawable.ic_detail_star_gray_n, res(star4.getDrawable()));
        assertNotEquals(R.drawable.ic_detail_star_gray_n, star3.getDrawable() == null ? 0 : res(star3.getDrawable()));
    }
}
