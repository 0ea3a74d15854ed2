package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.main.category.CategoryFragment;
import com.dralania.student.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
}
