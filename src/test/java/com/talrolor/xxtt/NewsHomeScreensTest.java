package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrolor.api.common.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The news module's home, its study accounts and its debug environment switch. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeScreensTest {
    @Rule
    public final NewsReaderScreensTest.Reader reader = new NewsReaderScreensTest.Reader();

    @Test
    public void homeShowsTheReadersChannelsAndPromptsNoUpdateOfTheSameRelease() throws Exception {
        XXTT_ToutiaoMainActivity screen = reader.open(XXTT_ToutiaoMainActivity.class, null);
        android.view.View strip = screen.findViewById(R.id.home_myHorizontalListView);
        NewsReaderScreensTest.Reader.await(() -> NewsReaderScreensTest.Reader.texts(strip).contains("教育|"));
        String channels = NewsReaderScreensTest.Reader.texts(strip);
        // the app's own 推荐 first, once, then the reader's channels
        assertTrue(channels, channels.indexOf("推荐|") >= 0 && channels.indexOf("推荐|") == channels.lastIndexOf("推荐|")
                && channels.indexOf("推荐|") < channels.indexOf("教育|"));
        assertTrue(screen.findViewById(R.id.tv_update_title) == null);
    }

    @Test
    public void routersNewsHomeShowsTheFirstChannelsRowsAndItsSearchSaysWhenTheNextWordFindsNothing() throws Exception {
        android.app.Activity from = reader.open(android.app.Activity.class, null);
        com.dralania.student.BJActionUtil.sendToTarget(from, "bjhlstudent://o.c?a=article");
        XXTT_SKDKMainActivity screen = reader.open(XXTT_SKDKMainActivity.class, Shadows.shadowOf(from).getNextStartedActivity());
        android.widget.ListView list = (android.widget.ListView) NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.home_f_viewpager),
                com.talrolor.xxtt.view.XXTTHomeView.class).findViewById(R.id.view_learning_head_list);
        // the 搜索 header and at least one article row are laid out on screen
        NewsReaderScreensTest.Reader.await(() -> list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        assertTrue(NewsReaderScreensTest.Reader.texts(list.getChildAt(1)), !NewsReaderScreensTest.Reader.texts(list.getChildAt(1)).isEmpty());
        // a finger on 搜索 where it is drawn
        TextView search = NewsReaderScreensTest.Reader.find(list.getChildAt(0), TextView.class);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ToutiaoSearchActivity.class.getName(), opened.getComponent().getClassName());
        ToutiaoSearchActivity searchScreen = reader.open(ToutiaoSearchActivity.class, opened);
        android.widget.EditText word = (android.widget.EditText) searchScreen.findViewById(R.id.search_edit);
        com.talrolor.xxtt.view.XXTT_NewHomeOtherView results = NewsReaderScreensTest.Reader.find(searchScreen.getWindow().getDecorView(), com.talrolor.xxtt.view.XXTT_NewHomeOtherView.class);
        word.setText("寒假");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        NewsReaderScreensTest.Reader.await(() -> results.getArticleData().size() == 1);
        // a word that finds nothing after one that found a row: the list empties and says so
        word.setText("量子力学");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        NewsReaderScreensTest.Reader.await(() -> results.getArticleData().isEmpty());
        java.util.ArrayList<android.view.View> noResult = new java.util.ArrayList<>();
        searchScreen.getWindow().getDecorView().findViewsWithText(noResult, "没有找到相关的内容", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(noResult.size() == 1 && noResult.get(0).isShown());
    }

    @Test
    public void routersNewsHomeShowsNoMy() throws Exception {
        android.app.Activity from = reader.open(android.app.Activity.class, null);
        com.dralania.student.BJActionUtil.sendToTarget(from, "bjhlstudent://o.c?a=article");
        XXTT_SKDKMainActivity screen = reader.open(XXTT_SKDKMainActivity.class, Shadows.shadowOf(from).getNextStartedActivity());
        // 我的 opens the drawer of the module's own home only: here it is hidden
        android.view.View my = screen.findViewById(R.id.xxtt_home_fragment).findViewById(R.id.home_avatar);
        assertEquals("我的|", NewsReaderScreensTest.Reader.texts(my));
        assertTrue(!my.isShown() && screen.getWindow().getDecorView().isShown());
    }

    /** The first page of the news home that the router's `article` opens, once its first rows are laid out. */
    private com.talrolor.xxtt.view.XXTTHomeView articleHome() throws Exception {
        android.app.Activity from = reader.open(android.app.Activity.class, null);
        com.dralania.student.BJActionUtil.sendToTarget(from, "bjhlstudent://o.c?a=article");
        XXTT_SKDKMainActivity screen = reader.open(XXTT_SKDKMainActivity.class, Shadows.shadowOf(from).getNextStartedActivity());
        com.talrolor.xxtt.view.XXTTHomeView home = NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.home_f_viewpager), com.talrolor.xxtt.view.XXTTHomeView.class);
        android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.view_learning_head_list);
        NewsReaderScreensTest.Reader.await(() -> list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        return home;
    }

    /** The shown view under root that shows that text. */
    private static android.view.View shown(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            if (v.isShown() && v.getHeight() > 0) return v;
        }
        return null;
    }

    @Test
    public void channelAddedInTheManagerShowsItsPictureRowWithShareAndComment() throws Exception {
        android.app.Activity from = reader.open(android.app.Activity.class, null);
        com.dralania.student.BJActionUtil.sendToTarget(from, "bjhlstudent://o.c?a=article");
        XXTT_SKDKMainActivity screen = reader.open(XXTT_SKDKMainActivity.class, Shadows.shadowOf(from).getNextStartedActivity());
        NewsReaderScreensTest.Reader.await(() -> com.talrolor.xxtt.channelselect.demochannel.ChannelActivity.getCHANNEL_MY_REC_BEAN().getChannels().size() > 1);
        // 频道管理: 亲子 tapped among the other channels joins the reader's, then tapped there opens it
        screen.findViewById(R.id.set_channel).performClick();
        Intent manage = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        android.app.Activity channels = reader.open(com.talrolor.xxtt.channelselect.demochannel.ChannelActivity.class, manage);
        ((android.view.View) shown(channels.getWindow().getDecorView(), "亲子").getParent()).performClick();
        NewsReaderScreensTest.Reader.await(() -> ((android.view.View) shown(channels.getWindow().getDecorView(), "亲子").getParent()).findViewById(R.id.img_edit) != null);
        ((android.view.View) shown(channels.getWindow().getDecorView(), "亲子").getParent()).performClick();
        assertTrue(channels.isFinishing());
        // the home comes back to the front with the manager's answer
        Shadows.shadowOf(screen).receiveResult(manage, Shadows.shadowOf(channels).getResultCode(), null);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // the channel's single-picture row, its share button and its 评论
        NewsReaderScreensTest.Reader.await(() -> shown(screen.getWindow().getDecorView(), "冬日手工剪纸") != null);
        android.view.View row = (android.view.View) shown(screen.getWindow().getDecorView(), "冬日手工剪纸").getParent();
        assertTrue(row.findViewById(R.id.iv_h_share).isShown());
        assertEquals("评论|", NewsReaderScreensTest.Reader.texts(row.findViewById(R.id.comment_ll)));
        assertTrue(row.findViewById(R.id.comment_ll).isShown());
    }

    @Test
    public void myOpensTheDrawerWithItsRowsWorded() throws Exception {
        XXTT_ToutiaoMainActivity screen = reader.open(XXTT_ToutiaoMainActivity.class, null);
        screen.findViewById(R.id.home_avatar).performClick();
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) screen.findViewById(R.id.drawer_layout);
        // the drawer slides open frame by frame (Robolectric draws none by itself)
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        NewsReaderScreensTest.Reader.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            screen.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(android.view.Gravity.LEFT);
        });
        StringBuilder rows = new StringBuilder();
        for (int id : new int[] {R.id.rl_message, R.id.rl_collect, R.id.ll_my_activity, R.id.ll_invite_friends, R.id.rl_fankui, R.id.rl_setting}) {
            assertTrue(screen.findViewById(id).isShown());
            rows.append(NewsReaderScreensTest.Reader.texts(screen.findViewById(id)));
        }
        assertEquals("我的消息|我的收藏|最新活动|邀请好友|反馈|设置|", rows.toString());
    }

    @Test
    public void drawersNameOpensTheReadersPage() throws Exception {
        XXTT_ToutiaoMainActivity screen = reader.open(XXTT_ToutiaoMainActivity.class, null);
        screen.findViewById(R.id.tv_username).performClick();
        assertEquals(TtUserInfoActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedChannelIsTheOneMarkedRed() throws Exception {
        com.talrolor.xxtt.view.MyHorizontalListView strip = (com.talrolor.xxtt.view.MyHorizontalListView) articleHome().getRootView().findViewById(R.id.home_myHorizontalListView);
        strip.getItemView(1).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TextView tapped = (TextView) strip.getItemView(1).findViewById(R.id.category_horizontal_txt);
        assertEquals("教育", tapped.getText().toString());
        assertEquals(android.graphics.Color.parseColor("#f85959"), tapped.getCurrentTextColor());
    }

    @Test
    public void refreshNoticeIsNotShownUnderTheLoadedFeed() throws Exception {
        com.talrolor.xxtt.view.XXTTHomeView home = articleHome();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!home.findViewById(R.id.tv_sum).isShown());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void rowsSourceReadsOnOneLine() throws Exception {
        android.view.View row = ((android.widget.ListView) articleHome().findViewById(R.id.view_learning_head_list)).getChildAt(1);
        android.view.View tag = NewsReaderScreensTest.Reader.find(row, com.talrolor.xxtt.view.AbcArticleListviewItemTag.class);
        TextView source = (TextView) tag.findViewById(R.id.source);
        assertEquals("教育周刊", source.getText().toString());
        assertEquals(1, source.getLineCount());
    }

    @Test
    public void studyAccountsShowOnePagePerSourceChannelWithItsAccounts() throws Exception {
        StudyMarkActivity screen = reader.open(StudyMarkActivity.class, null);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) screen.findViewById(R.id.home_f_viewpager);
        NewsReaderScreensTest.Reader.await(() -> pages.getAdapter().getCount() == 2);
        assertEquals("教育", pages.getAdapter().getPageTitle(0).toString());
        com.talrolor.xxtt.view.XXTTStudyMarkTabPageView first = NewsReaderScreensTest.Reader.find(pages, com.talrolor.xxtt.view.XXTTStudyMarkTabPageView.class);
        android.widget.ListView accounts = NewsReaderScreensTest.Reader.find(first, android.widget.ListView.class);
        NewsReaderScreensTest.Reader.await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        assertTrue(NewsReaderScreensTest.Reader.row(accounts, 0), NewsReaderScreensTest.Reader.row(accounts, 0).contains("教育周刊"));
    }

    @Test
    public void tappedStudyAccountOpensItsArticlesPageAndIsSubscribedThere() throws Exception {
        StudyMarkActivity screen = reader.open(StudyMarkActivity.class, null);
        NewsReaderScreensTest.Reader.await(() -> NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.home_f_viewpager), android.widget.ListView.class) != null);
        android.widget.ListView accounts = NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.home_f_viewpager), android.widget.ListView.class);
        NewsReaderScreensTest.Reader.await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        accounts.getAdapter().getView(0, null, accounts).performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        XXTT_SubscribeDetailActivity page = reader.open(XXTT_SubscribeDetailActivity.class, opened);
        assertEquals(Constants.H5_URL + "app/subDetail.html?sourceId=1", Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        TextView subscribe = (TextView) page.findViewById(R.id.sub_tv);
        // the layout's word stands until the account's answer sets it (with its background)
        NewsReaderScreensTest.Reader.await(() -> subscribe.getBackground() != null && "订阅".contentEquals(subscribe.getText()));
        subscribe.performClick();
        NewsReaderScreensTest.Reader.await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView reopened = (TextView) reader.open(XXTT_SubscribeDetailActivity.class, opened).findViewById(R.id.sub_tv);
        NewsReaderScreensTest.Reader.await(() -> "已订阅".contentEquals(reopened.getText()));
    }

    @Test
    public void debugScreenPointsTheModuleAtTheTappedEnvironment() {
        String local = Constants.BASE_URL;
        Constants.BASE_URL = "http://elsewhere.invalid/";
        TestActivity screen = reader.open(TestActivity.class, null);
        TextView button = NewsReaderScreensTest.Reader.find(screen.getWindow().getDecorView(), android.widget.Button.class);
        assertEquals("LOCAL", button.getText().toString());
        button.performClick();
        assertEquals(local, Constants.BASE_URL);
    }
}
