package com.dralania.student.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dralania.student.R;
import com.dralania.student.main.category.CategoryFragment;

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

    private FakeServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    @Test
    public void hostsTheCategoriesAndBackCloses() throws Exception {
        server.replies.put("api/get_category_banner", "{\"code\":1,\"result\":{\"banner_list\":[]}}");
        server.replies.put("api/category", "{\"code\":1,\"result\":{\"subject_list\":[{\"id\":\"1\",\"name\":\"Math\",\"child\":[]}]}}");
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryActivity.start(tabs);
        Intent intent = Shadows.shadowOf(tabs).getNextStartedActivity();

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        FakeServer.await(() -> server.call("api/category") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_category_fragment_container)
                instanceof CategoryFragment);
        activity.findViewById(R.id.fragment_category_backbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
