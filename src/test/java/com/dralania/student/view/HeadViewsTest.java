package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.AddtionalModel;
import com.dralania.student.myevent.MyEventBusType;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Received-comments header shows the score spread; guide overlays post their event when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadViewsTest {

    @Test
    public void receivedCommentsHeaderShowsCountsAndWholePercentBars() {
        AddtionalModel model = new AddtionalModel();
        model.average = "4.5";
        model.user_total_number = "20";
        model.total_score = new AddtionalModel();
        model.total_score.one = "2";
        model.total_score.one_rate = 0.257f;
        CommentsMeGetHeadView head = new CommentsMeGetHeadView(RuntimeEnvironment.getApplication(), model);
        assertEquals("20", ((TextView) head.findViewById(R.id.headview_meget_comments_txt_totalPeople)).getText().toString());
        assertEquals(25, ((ProgressBar) head.findViewById(R.id.headview_meget_comments_pro1)).getProgress());
    }

    private final List<Integer> events = new ArrayList<>();

    public void onEvent(MyEventBusType event) {
        events.add(event.EventID);
    }

    @Test
    public void guideOverlaysPostTheirEventOnTap() {
        EventBus.getDefault().register(this);
        try {
            new LiveHallGuideView(RuntimeEnvironment.getApplication()).performClick();
            new GoodCourseGuideView(RuntimeEnvironment.getApplication()).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[100020, 100031]", events.toString());
    }
}
