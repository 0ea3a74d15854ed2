package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.R;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.main.category.CategoryFragment;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebugParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 课程百科 (router "category" from the tabs): hosts the category list, whose back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /** The categories the server answers (the screen caches them across the tests). */
    private static final String CATEGORIES = "{\"code\":1,\"result\":{\"subject_list\":[{\"id\":\"1\",\"name\":\"Math\",\"child\":"
            + "[{\"id\":\"11\",\"name\":\"Middle\",\"child\":[{\"id\":\"111\",\"name\":\"Algebra\"}]}]}]}}";
    private FakeServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    /** As the tabs open it (CategoryActivity.start), on the categories' answer. */
    private CategoryActivity openedFromTheTabs() {
        server.replies.put("api/get_category_banner", "{\"code\":1,\"result\":{\"banner_list\":[]}}");
        server.replies.put("api/category", CATEGORIES);
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryActivity.start(tabs);
        return Robolectric.buildActivity(CategoryActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    @Test
    public void hostsTheCategoriesAndBackCloses() throws Exception {
        CategoryActivity activity = openedFromTheTabs();
        FakeServer.await(() -> server.call("api/category") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_category_fragment_container)
                instanceof CategoryFragment);
        activity.findViewById(R.id.fragment_category_backbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A subject tapped in the right-hand grid opens the search for it. */
    @Test
    public void subjectTappedInTheGridOpensItsSearch() throws Exception {
        CategoryActivity activity = openedFromTheTabs();
        ListView right = (ListView) activity.findViewById(R.id.fragment_category_right);
        FakeServer.await(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        GridView subjects = (GridView) ((ViewGroup) right.getAdapter().getView(0, null, right)).getChildAt(1);
        subjects.performItemClick(null, 0, 0);
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("111", search.getStringExtra("CATEGORY-ID"));
    }

    /** The chosen row's banner stays when the banner answer for the row left before comes after it. */
    @Test
    public void lateBannerOfTheRowLeftKeepsTheChosenRowsBanner() throws Exception {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        server.replies.put("api/get_category_banner", "{\"code\":1,\"result\":{\"banner_list\":[{\"thumb\":\"\",\"url\":\"http://banner\"}]}}");
        // Two subjects, not the ones an earlier test left cached.
        AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication()).saveKeyValueForTime("CATEGORY", null, 0);
        server.replies.put("api/category", "{\"code\":1,\"result\":{\"subject_list\":[{\"id\":\"1\",\"name\":\"Math\",\"child\":[]},"
                + "{\"id\":\"2\",\"name\":\"English\",\"child\":[]}]}}");
        // The banner answers are held back, to come in the order the test gives.
        final List<Runnable> banners = new CopyOnWriteArrayList<Runnable>();
        final ApiManager network = ClientHolder.client;
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, final AsyncHttpResponseHandler handler) {
                if (!url.endsWith("get_category_banner")) {
                    return network.post(context, url, params, handler);
                }
                return network.post(context, url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        banners.add(() -> handler.onSuccess(statusCode, headers, body));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        banners.add(() -> handler.onFailure(statusCode, headers, body, error));
                    }
                });
            }
        };
        try {
            Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
            CategoryActivity.start(tabs);
            CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
            ListView right = (ListView) activity.findViewById(R.id.fragment_category_right);
            FakeServer.await(() -> banners.size() == 1);
            ((ListView) activity.findViewById(R.id.fragment_category_left)).performItemClick(null, 1, 1);
            FakeServer.await(() -> banners.size() == 2);
            banners.get(1).run();
            banners.get(0).run();
            ShadowLooper.idleMainLooper();
            assertEquals(1, right.getHeaderViewsCount());
        } finally {
            ClientHolder.client = network;
        }
    }
}
