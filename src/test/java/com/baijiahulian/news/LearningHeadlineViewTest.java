package com.baijiahulian.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baijiahulian.model.NewsPagerModel;
import com.dralania.student.R;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A channel's article list loads its first page and pages on with the server's cursor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LearningHeadlineViewTest {
    private final List<String> cursors = new ArrayList<>();
    private NanoHTTPD server;
    private volatile boolean failNextPage;
    private volatile boolean emptyReply;

    @Before
    public void setUp() throws Exception {
        server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "");
                }
                Map<String, String> p = session.getParms();
                String cursor = p.get("next_cursor");
                synchronized (cursors) {
                    cursors.add(p.get("channel_id") + "/" + cursor);
                }
                if (emptyReply) {
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "");
                }
                if (cursor != null && failNextPage) {
                    failNextPage = false;
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "");
                }
                String json = cursor == null
                        ? "{\"code\":1,\"result\":{\"has_more\":1,\"next_cursor\":\"c2\",\"article_list\":["
                          + "{\"article_number\":\"1\",\"headline\":\"A\"},{\"article_number\":\"2\",\"headline\":\"B\"}]}}"
                        : "{\"code\":1,\"result\":{\"has_more\":0,\"article_list\":[{\"article_number\":\"3\",\"headline\":\"C\"}]}}";
                return newFixedLengthResponse(Response.Status.OK, "application/json", json);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // Set on every Android device; the requests send it as their User-Agent.
        System.setProperty("http.agent", "test");
        NewsManager.getInstance().init(2, "9", "http://localhost:" + server.getListeningPort() + "/",
                "news/header", "news/body", "news/customChannel");
        NewsManager.getInstance().setNewsInterface(new NewsInterface() {
            @Override
            public void toPage(Context context, String link) {
            }

            @Override
            public List<NameValuePair> buildApiParams(List<NameValuePair> params) {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("app", "test"));
                return list;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Channel ch1's list after its first page came and it was scrolled to the end. */
    private CustomBottomLoadMoreListView firstPageScrolledToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LearningHeadlineView view = new LearningHeadlineView(activity, new NewsPagerModel("ch1", null, null));
        final CustomBottomLoadMoreListView list = (CustomBottomLoadMoreListView) view.findViewById(R.id.view_learning_head_list);
        final ListAdapter adapter = list.getAdapter();
        await(() -> adapter.getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        int total = adapter.getCount();
        list.onScroll(list, 0, total, total);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return list;
    }

    @Test
    public void listLoadsAndPages() throws Exception {
        // Scrolled to the end of the list: the next page is asked for with the cursor.
        final CustomBottomLoadMoreListView list = firstPageScrolledToTheEnd();
        await(() -> {
            synchronized (cursors) {
                return cursors.size() == 2;
            }
        });
        synchronized (cursors) {
            assertEquals("ch1/null", cursors.get(0));
            assertEquals("ch1/c2", cursors.get(1));
        }
        await(() -> list.getItemAtPosition(2) != null && list.getItemAtPosition(2) instanceof com.baijiahulian.model.ArticleModel);
        assertEquals("C", ((com.baijiahulian.model.ArticleModel) list.getItemAtPosition(2)).headline);
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAtTheEnd() throws Exception {
        failNextPage = true;
        CustomBottomLoadMoreListView list = firstPageScrolledToTheEnd();
        await(() -> ShadowToast.shownToastCount() == 1); // the page failed

        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> {
            synchronized (cursors) {
                return cursors.size() == 3 && "ch1/c2".equals(cursors.get(2));
            }
        });
    }

    @Test
    public void anEmptyReplyIsReportedNotACrash() throws Exception {
        emptyReply = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LearningHeadlineView(activity, new NewsPagerModel("ch1", null, null));
        await(() -> ShadowToast.shownToastCount() == 1);
    }
}
