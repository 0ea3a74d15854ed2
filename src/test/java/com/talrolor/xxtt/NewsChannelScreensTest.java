package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.view.XXTT_NewHomeOtherView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Choosing the reader's channels: the channel manager, one channel's page and the customization screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelScreensTest {
    @Rule
    public final NewsReaderScreensTest.Reader reader = new NewsReaderScreensTest.Reader();

    /** The ids of the channels the server now keeps for the reader, in order. */
    private String myChannels() throws Exception {
        final StringBuilder ids = new StringBuilder();
        final boolean[] done = new boolean[1];
        new XXTT_NEWAPi().ChannelMySubscribed(reader.context, new XXTT_ApiListenerImp<XXTT_ChannelModel>() {
            public void onSuccess(XXTT_ChannelModel model, String info) {
                for (XXTT_ChannelModel.ChannelsBean c : model.getChannels()) ids.append(c.getId());
                done[0] = true;
            }
        });
        NewsReaderScreensTest.Reader.await(() -> done[0]);
        return ids.toString();
    }

    @Test
    public void channelManagerShowsTheAskedCategorysChannelsAndOpensOne() throws Exception {
        ToutiaoChannelManageActivity screen = reader.open(ToutiaoChannelManageActivity.class, new Intent().putExtra("channelId", 2));
        GridView grid = (GridView) screen.findViewById(R.id.channel_content_grid);
        NewsReaderScreensTest.Reader.await(() -> grid.getAdapter().getCount() > 0);
        assertEquals(0, ToutiaoChannelManageActivity.currentSelected);
        assertEquals("高考|", NewsReaderScreensTest.Reader.row(grid, 0));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(XXTT_SUBchannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("高考", next.getStringExtra("name"));
        assertEquals(2, next.getIntExtra("parentId", 0));
    }

    @Test
    public void channelPageShowsItsArticlesAndAddsItToTheReadersChannels() throws Exception {
        XXTT_SUBchannelActivity screen = reader.open(XXTT_SUBchannelActivity.class,
                new Intent().putExtra("name", "科技").putExtra("parentId", 0).putExtra("channelId", 4));
        XXTT_NewHomeOtherView page = NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.home_f_viewpager), XXTT_NewHomeOtherView.class);
        NewsReaderScreensTest.Reader.await(() -> !page.getArticleData().isEmpty());
        assertEquals("在线课堂的新工具", page.getArticleData().get(0).getArticle().getTitle());
        screen.findViewById(R.id.tv_add_channel).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_add_channel).getVisibility());
        NewsReaderScreensTest.Reader.await(() -> myChannels().contains("4"));
        screen.finish();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void tapOnTheChannelsOnlyArticleLoadsNoMore() throws Exception {
        XXTT_SUBchannelActivity screen = reader.open(XXTT_SUBchannelActivity.class,
                new Intent().putExtra("name", "科技").putExtra("parentId", 0).putExtra("channelId", 4));
        android.widget.ListView list = (android.widget.ListView) NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.home_f_viewpager),
                XXTT_NewHomeOtherView.class).findViewById(R.id.view_learning_head_list);
        NewsReaderScreensTest.Reader.await(() -> list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        int[] at = new int[2];
        list.getChildAt(1).getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        // no 正在努力加载... footer: a tap is no pull-up
        assertEquals(0, list.getFooterViewsCount());
    }

    /** The customization screen's tile that shows that channel. */
    private static View tile(ViewGroup tiles, String name) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (name.contentEquals(((TextView) tiles.getChildAt(i).findViewById(R.id.tv_type)).getText())) return tiles.getChildAt(i);
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void customizedChannelsBecomeTheReadersChannels() throws Exception {
        XXTT_ChioceChannelActivity screen = reader.open(XXTT_ChioceChannelActivity.class, null);
        ViewGroup tiles = (ViewGroup) screen.findViewById(R.id.rl_choiceChannel);
        NewsReaderScreensTest.Reader.await(() -> tiles.getChildCount() > 0);
        // 教育 and 留学 come chosen (the reader's channels); 科技 is added, 留学 dropped
        assertEquals(View.VISIBLE, tile(tiles, "留学").findViewById(R.id.iv_icon).getVisibility());
        tile(tiles, "科技").performClick();
        tile(tiles, "留学").performClick();
        screen.findViewById(R.id.btn_commit).performClick();
        NewsReaderScreensTest.Reader.await(screen::isFinishing);
        assertEquals("24", myChannels());
    }
}
