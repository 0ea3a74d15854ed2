package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.xxtt.view.XXTT_NewHomeOtherView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** An article's and a picture's detail, the report and the search of articles, read from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleScreensTest {
    @Rule
    public final NewsReaderScreensTest.Reader reader = new NewsReaderScreensTest.Reader();

    /** The praise count the server now gives the item. */
    private int praises(long itemId) throws Exception {
        final Object[] box = new Object[1];
        new XXTT_NEWAPi().GetFeedDetail(itemId, 1, reader.context, new XXTT_ApiListenerImp<XXTT_ArticleDetailMoreModel>() {
            public void onSuccess(XXTT_ArticleDetailMoreModel model, String info) { box[0] = model.getItem().getZan(); }
        });
        NewsReaderScreensTest.Reader.await(() -> box[0] != null);
        return (Integer) box[0];
    }

    @Test
    public void articleDetailShowsRelatedArticlesCountsALikeAndOpensItsReport() throws Exception {
        // as the comment screen opens its article
        ToutiaoArticleDetailActivity screen = reader.open(ToutiaoArticleDetailActivity.class,
                new Intent().putExtra("itemId", 7002L).putExtra("itemType", 1));
        ListView list = (ListView) screen.findViewById(R.id.list_comment_);
        NewsReaderScreensTest.Reader.await(() -> list.getHeaderViewsCount() > 0);
        View header = list.getAdapter().getView(0, null, list);
        View related = header.findViewById(R.id.art_recolayout);
        NewsReaderScreensTest.Reader.await(() -> !NewsReaderScreensTest.Reader.texts(related).isEmpty());
        // neither the head nor its related rows hold a second comment list
        assertEquals(null, header.findViewById(R.id.abc_comment));
        TextView likes = (TextView) header.findViewById(R.id.like_text);
        assertEquals("0", likes.getText().toString());
        assertTrue(NewsReaderScreensTest.Reader.texts(related), NewsReaderScreensTest.Reader.texts(related).contains("如何选择课外辅导"));

        header.findViewById(R.id.like_layout).performClick();
        assertEquals("1", likes.getText().toString());
        NewsReaderScreensTest.Reader.await(() -> praises(7002) == 1);

        header.findViewById(R.id.text_report).performClick();
        Intent report = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(8002L, report.getLongExtra("topicId", 0));
        assertEquals(1, report.getIntExtra("topicType", 0));
    }

    @Test
    public void outsideLinkInAnArticleOpensOutsideItsPage() throws Exception {
        ToutiaoArticleDetailActivity screen = reader.open(ToutiaoArticleDetailActivity.class,
                new Intent().putExtra("itemId", 7002L).putExtra("itemType", 1));
        WebView page = (WebView) screen.findViewById(R.id.detail_web_view);
        String article = Shadows.shadowOf(page).getLastLoadedUrl();
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/a");
        assertEquals(article, Shadows.shadowOf(page).getLastLoadedUrl());
        Intent link = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/a", link.getAction() + " " + link.getData());
        // a page of the article's own site still opens in place
        String other = article.replace("itemId=7002", "itemId=7001");
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other);
        assertEquals(other, Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void reportListsTheReasonsAndSendsTheChosenOne() throws Exception {
        ReportActivity screen = reader.open(ReportActivity.class, new Intent().putExtra("topicId", 8004L).putExtra("topicType", 1));
        ListView reasons = (ListView) screen.findViewById(R.id.lv_report);
        NewsReaderScreensTest.Reader.await(() -> reasons.getAdapter() != null);
        assertEquals("广告营销|", NewsReaderScreensTest.Reader.row(reasons, 1));
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals(false, screen.isFinishing());
        reasons.getAdapter().getView(1, null, reasons).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
        NewsReaderScreensTest.Reader.await(screen::isFinishing);
        assertEquals(200, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void searchShowsTheMatchingArticleAndKeepsTheWordInItsHistory() throws Exception {
        // the app's own search history (a list of words) is kept apart from the module's
        com.dralania.student.util.AppCacheHolder.getAppCacheHolder(org.robolectric.RuntimeEnvironment.getApplication()).saveSearchHistory("钢琴");
        ToutiaoSearchActivity screen = reader.open(ToutiaoSearchActivity.class, new Intent().putExtra("isFirst", true));
        EditText word = (EditText) screen.findViewById(R.id.search_edit);
        word.setText("雅思");
        // the keyboard's send key
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        XXTT_NewHomeOtherView results = NewsReaderScreensTest.Reader.find(screen.getWindow().getDecorView(), XXTT_NewHomeOtherView.class);
        NewsReaderScreensTest.Reader.await(() -> !results.getArticleData().isEmpty());
        assertEquals(7004, results.getArticleData().get(0).getItemId());
        assertEquals("雅思口语备考时间表", results.getArticleData().get(0).getArticle().getTitle());
        assertTrue(com.talrolor.utils.AppCacheHolder.getStringValue("search_history").contains("雅思"));
        // a history word and its delete mark stand in the history's rows only: nothing under the screen's 清除
        android.view.ViewGroup content = (android.view.ViewGroup) screen.findViewById(R.id.iv_delete).getParent();
        assertEquals(screen.findViewById(R.id.iv_delete), content.getChildAt(content.getChildCount() - 1));
        // the results cover the empty state: a finger where 点击重试 stands lands on the list
        View retry = NewsReaderScreensTest.Reader.find(screen.findViewById(R.id.empty_layout_found), android.widget.Button.class);
        int[] at = new int[2];
        retry.getLocationInWindow(at);
        screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        assertTrue(!retry.isPressed());
    }

    @Test
    public void firstSearchWordShowsInTheHistoryOnceTheBoxIsCleared() throws Exception {
        com.talrolor.utils.AppCacheHolder.save("search_history", ""); // a reader who has not searched yet
        ToutiaoSearchActivity screen = reader.open(ToutiaoSearchActivity.class, new Intent());
        EditText word = (EditText) screen.findViewById(R.id.search_edit);
        word.setText("雅思");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        screen.findViewById(R.id.iv_delete).performClick();
        ListView history = (ListView) screen.findViewById(R.id.search_history);
        assertTrue(history.isShown());
        assertTrue(NewsReaderScreensTest.Reader.row(history, 0), NewsReaderScreensTest.Reader.row(history, 0).contains("雅思"));
    }

    @Test
    public void pictureDetailShowsItsTitleAndOpensThePictureFullScreen() throws Exception {
        // as a pushed single-picture item opens (ActivityJumper.PushMessageJump, type 7)
        XXTT_SexBeautyActivity screen = reader.open(XXTT_SexBeautyActivity.class,
                new Intent().putExtra("itemId", 7009L).putExtra("itemType", 7).putExtra("isJumpCommentList", false));
        ListView list = (ListView) screen.findViewById(R.id.list_comment_);
        NewsReaderScreensTest.Reader.await(() -> list.getHeaderViewsCount() > 0);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("冬日手工剪纸", ((TextView) header.findViewById(R.id.title_text)).getText().toString());
        header.findViewById(R.id.img_sexbeauty).performClick();
        Intent browser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.xuexitoutiao.my_image_browser.TtImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pic/8009.jpg", browser.getStringArrayExtra("urls")[0]);

        XXTT_SexBeautyActivity gone = reader.open(XXTT_SexBeautyActivity.class,
                new Intent().putExtra("itemId", 7999L).putExtra("itemType", 7).putExtra("isJumpCommentList", false));
        NewsReaderScreensTest.Reader.await(gone::isFinishing); // an unknown picture: the module's not-found answer closes it
    }

    /** The row of the list on screen that shows that text, or null. */
    private static View shownRow(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && NewsReaderScreensTest.Reader.texts(row).contains(text)) return row;
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen: the comment's page shows its head and a reply
    public void commentOnAPictureIsCountedAndItsReplyOpensIt() throws Exception {
        // as the picture row's 评论 opens it (NewHomeTRecommendAdapter)
        XXTT_SexBeautyActivity screen = reader.open(XXTT_SexBeautyActivity.class,
                new Intent().putExtra("itemId", 7009L).putExtra("itemType", 7).putExtra("isJumpCommentList", true));
        ListView list = (ListView) screen.findViewById(R.id.list_comment_);
        NewsReaderScreensTest.Reader.await(() -> list.getHeaderViewsCount() > 1);
        // the comments' head (after the picture's) holds no copy of the bar's 写评论 input
        assertEquals(null, NewsReaderScreensTest.Reader.find(list.getAdapter().getView(1, null, list), EditText.class));
        // 写评论 opens the input and the cover over the comments (no keyboard comes to hide it)
        screen.findViewById(R.id.text_ed).performClick();
        ((EditText) screen.findViewById(R.id.send_text)).setText("剪得真好");
        screen.findViewById(R.id.send_bt).performClick();
        TextView count = (TextView) screen.findViewById(R.id.comment_numbers);
        // the bar with the count comes back 200 ms after sending; the list keeps its room and shows the comment
        NewsReaderScreensTest.Reader.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return count.isShown() && "1".equals(count.getText().toString()) && shownRow(list, "剪得真好") != null;
        });
        assertTrue(list.getHeight() > 0);
        // its 回复 opens its page
        shownRow(list, "剪得真好").findViewById(R.id.comment_linearlayout).performClick();
        ArticleCommentActivity page = reader.open(ArticleCommentActivity.class, Shadows.shadowOf(screen).getNextStartedActivity());
        android.view.ViewGroup comments = (android.view.ViewGroup) page.findViewById(R.id.recycle_view);
        NewsReaderScreensTest.Reader.await(() -> NewsReaderScreensTest.Reader.texts(comments).contains("林小雨|刚刚|剪得真好|"));
        // a reply sent there shows in its list at once
        page.findViewById(R.id.add_text).performClick();
        ((EditText) page.findViewById(R.id.send_text)).setText("谢谢夸奖");
        page.findViewById(R.id.send_bt).performClick();
        NewsReaderScreensTest.Reader.await(() -> shownRow(comments, "谢谢夸奖") != null);
        assertTrue(comments.getHeight() > 0);
    }

    @Test
    public void commentThatCouldNotBeSentIsNotShown() throws Exception {
        XXTT_SexBeautyActivity screen = reader.open(XXTT_SexBeautyActivity.class,
                new Intent().putExtra("itemId", 7009L).putExtra("itemType", 7).putExtra("isJumpCommentList", false));
        ListView list = (ListView) screen.findViewById(R.id.list_comment_);
        NewsReaderScreensTest.Reader.await(() -> list.getHeaderViewsCount() > 1);
        reader.server.stop(); // the network is gone
        screen.findViewById(R.id.text_ed).performClick();
        ((EditText) screen.findViewById(R.id.send_text)).setText("剪得真好");
        screen.findViewById(R.id.send_bt).performClick();
        NewsReaderScreensTest.Reader.await(() -> "发表评论失败,请检查网络".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void commentSentOnAnArticleMovesTheViewToTheComments() throws Exception {
        XXTT_ArticleDetailActivity screen = reader.open(XXTT_ArticleDetailActivity.class,
                new Intent().putExtra("itemId", 7001L).putExtra("itemType", 1));
        WebView page = (WebView) screen.findViewById(R.id.detail_web_view);
        // the host's web view loads no page: the screen is told its page finished, as a phone's web view tells it
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        ListView list = (ListView) screen.findViewById(R.id.list_comment_);
        screen.findViewById(R.id.text_ed).performClick();
        XXTT_SendCommentActivity send = reader.open(XXTT_SendCommentActivity.class, Shadows.shadowOf(screen).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.send_text)).setText("写得真好");
        send.findViewById(R.id.send_bt).performClick();
        View floors = screen.findViewById(R.id.parent_dragscrolldetailslayout);
        View comments = screen.findViewById(R.id.list_comment_);
        // the answer comes from the stand-in's thread; then the floors scroll (an animation in the looper's time)
        NewsReaderScreensTest.Reader.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return floors.getScrollY() > 0 && floors.getScrollY() == comments.getTop();
        });
        // under the bar come the floors: no 写评论 input of its own, no copy of the last comment's text
        android.view.ViewGroup root = (android.view.ViewGroup) floors.getParent();
        for (int i = root.indexOfChild(screen.findViewById(R.id.rela_1)) + 1; i < root.indexOfChild(floors); i++) {
            assertTrue(NewsReaderScreensTest.Reader.texts(root.getChildAt(i)), !root.getChildAt(i).isShown());
        }
        // the comments' head (after the article's) offers 评论, the comment's row its 回复
        View comment = list.getAdapter().getView(1, null, list).findViewById(R.id.comm_ll);
        assertTrue(comment.isShown());
        assertEquals("评论|", NewsReaderScreensTest.Reader.texts(comment));
        View reply = list.getAdapter().getView(2, null, list).findViewById(R.id.comment_linearlayout);
        assertEquals("回复|", NewsReaderScreensTest.Reader.texts(reply));
    }

    @Test
    public void pictureOpenedInTheDetailScreenLoadsItsPage() throws Exception {
        // as a related row or another caller of ActivityJumper.intoArticleDetail opens a type 7 item
        XXTT_ArticleDetailActivity screen = reader.open(XXTT_ArticleDetailActivity.class,
                new Intent().putExtra("itemId", 7009L).putExtra("itemType", 7));
        WebView page = (WebView) screen.findViewById(R.id.detail_web_view);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url != null && url.endsWith("/h5/app/detail.html?appCode=" + com.talrolor.api.common.Constants.MJ.ordinal() + "&itemId=7009&itemType=7"));
    }

    @Test
    public void commentDeletedAfterTheNextPageLeavesNoCommentTwice() throws Exception {
        for (int i = 0; i < 22; i++) {
            String text = "第" + i + "条";
            reader.call(l -> new com.talrolor.api.TouTiaoTopicApi().AddComment(8001, text, 1, 0, 0, -1, reader.context, l));
        }
        XXTT_ArticleDetailActivity screen = reader.open(XXTT_ArticleDetailActivity.class,
                new Intent().putExtra("itemId", 7001L).putExtra("itemType", 1));
        WebView page = (WebView) screen.findViewById(R.id.detail_web_view);
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        ListView list = (ListView) screen.findViewById(R.id.list_comment_);
        NewsReaderScreensTest.Reader.await(() -> comments(list).contains("第21条|"));
        // the comment button brings the comments; scrolled to their end, the list loads the next page
        screen.findViewById(R.id.comm_rela).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.setSelection(list.getCount() - 1);
        NewsReaderScreensTest.Reader.await(() -> comments(list).contains("第0条|"));
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.del_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TextView count = (TextView) screen.findViewById(R.id.comment_numbers);
        // the list is read again once the server has deleted it, with the server's new count
        NewsReaderScreensTest.Reader.await(() -> count.getText().toString().equals("21"));
        String shown = comments(list);
        for (int i = 0; i < 21; i++) {
            assertEquals(shown, shown.indexOf("第" + i + "条|"), shown.lastIndexOf("第" + i + "条|"));
        }
    }

    /** The texts of the list's comment rows, after its heads. */
    private static String comments(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(NewsReaderScreensTest.Reader.row(list, i));
        }
        return sb.toString();
    }

    @Test
    public void searchRowSendsTheTypedWord() throws Exception {
        ToutiaoSearchActivity screen = reader.open(ToutiaoSearchActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.search_edit)).setText("雅思");
        View row = screen.findViewById(R.id.search_text_layout);
        assertTrue(row.isShown());
        assertEquals("雅思", ((TextView) row.findViewById(R.id.search_text)).getText().toString());
        row.performClick();
        XXTT_NewHomeOtherView results = NewsReaderScreensTest.Reader.find(screen.getWindow().getDecorView(), XXTT_NewHomeOtherView.class);
        NewsReaderScreensTest.Reader.await(() -> !results.getArticleData().isEmpty());
        assertEquals(7004, results.getArticleData().get(0).getItemId());
    }
}
