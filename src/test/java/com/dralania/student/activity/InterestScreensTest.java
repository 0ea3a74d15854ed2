package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.BootApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.CityModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The student's interests: the tag pages (InterestSelectionActivity), who she is (InterestSelectionAnimActivity). */
@RunWith(RobolectricTestRunner.class)
public class InterestScreensTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    /** Her interests as the course page's head reads them (names, space-separated). */
    private String interests() {
        StandIn.Answer head = new StandIn.Answer();
        StudentAppApi.coursePrefer(screens.context, screens.token, null, head);
        StringBuilder names = new StringBuilder();
        try {
            for (CityModel interest : head.ok().user_role_prefer.prefer) {
                names.append(interest.name).append(' ');
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return names.toString().trim();
    }

    @Test
    public void tagsChosenOnThePagesBecomeHerInterests() throws Exception {
        InterestSelectionActivity activity = screens.open(InterestSelectionActivity.class);
        // It opens on the second page (升学考试: 高考, 中考 ...).
        assertTrue(StandInScreenRule.tap(activity.findViewById(R.id.activity_interest_selection_fancy), "中考"));
        assertTrue(StandInScreenRule.tap(activity.findViewById(R.id.activity_interest_selection_fancy), "出国留学"));
        activity.findViewById(R.id.activity_interest_selection_enter).performClick();
        assertTrue(activity.isFinishing());
        StandInScreenRule.await(() -> !"高考".equals(interests())); // the seed's until the save arrives
        assertEquals("中考 出国留学", interests());
    }

    @Test
    public void theIdentityChosenIsKeptAsHerRole() throws Exception {
        // As GuessYourCourseActivity opens it: identity mode.
        InterestSelectionAnimActivity activity = screens.open(InterestSelectionAnimActivity.class,
                InterestSelectionAnimActivity.MODE, InterestSelectionAnimActivity.MODE_IDENTITY);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.activity_interest_selection_anim_student).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the animation; taps closer than 400 ms are ignored
        assertTrue(StandInScreenRule.tap(activity.findViewById(R.id.activity_interest_selection_anim_container), "高中生"));
        StandInScreenRule.await(activity::isFinishing);
        StandIn.Answer prefer = new StandIn.Answer();
        BootApi.getPrefer(screens.context, screens.token, prefer);
        assertEquals("学生-高中生", prefer.ok().user_role_prefer.user_role);
    }
}
