package com.baijiahulian.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.baijiahulian.model.NewsChannelModel;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;

/** 学习头条 (NewsManager.toNews, TeacherArticleActivity) and its channel settings, on the stand-in's news channels. */
public class LearningHeadlineScreensTest extends StandInScreens {
    public LearningHeadlineScreensTest() {
        super(true, true);
    }


    @Test
    public void headlineShowsTheChannelsAndOpensTheirSettings() throws Exception {
        LearningHeadlineActivity headline = open(LearningHeadlineActivity.class);
        MyHorizontalListView bar = (MyHorizontalListView) headline.findViewById(R.id.activity_learnling_headline_horizontal_list);
        await(() -> bar.getAdapter() != null);
        ListAdapter channels = bar.getAdapter();
        assertEquals("推荐", ((NewsChannelModel) channels.getItem(0)).name);
        assertEquals(3, channels.getCount()); // the bar's channels only: 推荐 教育 留学
        headline.findViewById(R.id.activity_learnling_headline_set_channel).performClick();
        Intent next = started(headline);
        assertEquals(LearningHeadlineSetChannelActivity.class.getName(), next.getComponent().getClassName());

        LearningHeadlineSetChannelActivity settings = open(LearningHeadlineSetChannelActivity.class,
                LearningHeadlineActivity.PAGE_POSITION, next.getIntExtra(LearningHeadlineActivity.PAGE_POSITION, -1));
        assertEquals(channels.getCount(), ((android.widget.GridView) settings.findViewById(R.id.activity_lh_set_channel_grid_top))
                .getAdapter().getCount());
        android.widget.GridView others = (android.widget.GridView) settings.findViewById(R.id.activity_lh_set_channel_grid_bottom);
        assertEquals(3, others.getAdapter().getCount());
        // the other channels are drawn under their label
        assertEquals("其他频道", ((android.widget.TextView) settings.findViewById(R.id.activity_lh_set_channel_other_channel)).getText().toString());
        assertEquals(3, others.getChildCount());
        assertTrue(others.getHeight() > 0 && others.getChildAt(0).isShown());
    }

    private static void touch(android.view.View grid, int action, android.view.View at) {
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at.getLeft() + 5, at.getTop() + 5, 0));
    }

    @Test
    public void stripMarksTheShownPageAfterAChannelBeforeItIsMovedBehindIt() throws Exception {
        LearningHeadlineActivity headline = open(LearningHeadlineActivity.class);
        MyHorizontalListView bar = (MyHorizontalListView) headline.findViewById(R.id.activity_learnling_headline_horizontal_list);
        await(() -> bar.getItemCount() == 3);
        bar.getItemView(2).performClick(); // 留学
        headline.findViewById(R.id.activity_learnling_headline_set_channel).performClick();
        Intent next = started(headline);
        LearningHeadlineSetChannelActivity settings = open(LearningHeadlineSetChannelActivity.class, next);
        // a long press on 教育 picks it up; it is dropped on 留学's place
        android.widget.GridView top = (android.widget.GridView) settings.findViewById(R.id.activity_lh_set_channel_grid_top);
        touch(top, android.view.MotionEvent.ACTION_DOWN, top.getChildAt(1));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        touch(top, android.view.MotionEvent.ACTION_MOVE, top.getChildAt(2));
        touch(top, android.view.MotionEvent.ACTION_UP, top.getChildAt(2));
        settings.findViewById(R.id.activity_lh_set_channel_close).performClick();
        org.robolectric.Shadows.shadowOf(headline).receiveResult(next, android.app.Activity.RESULT_OK, resultOf(settings));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.TextView marked = (android.widget.TextView) bar.getItemView(1).findViewById(R.id.item_headline_category_horizontal_txt);
        assertEquals("留学", marked.getText().toString()); // the page shown (LAST_POSITION 1)
        assertEquals(android.graphics.Color.parseColor("#f95e5e"), marked.getCurrentTextColor());
    }
}
