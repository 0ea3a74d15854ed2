package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The teachers found for a help-find order (router, find-teacher history): asks for that order's list. */
@RunWith(RobolectricTestRunner.class)
public class FoundTeacherActivityTest {

    private FakeServer server;
    /** Destroyed after each test: the screen registers on the app-wide EventBus. */
    private ActivityController<FoundTeacherActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.destroy();
        }
        server.shutdown();
    }

    @Test
    public void asksForTheOrderAndShowsNoNetworkOnFailure() throws Exception {
        server.replies.put("api/find_teacher_teacherlist", "{\"code\":0,\"message\":\"busy\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoundTeacherActivity.class);
        intent.putExtra(FoundTeacherActivity.EXTRA_FOUND_TEACHER_NEW_ORDER_NUMBER, "O-1");
        intent.putExtra("if_open", true);
        FoundTeacherActivity activity = (controller = Robolectric.buildActivity(FoundTeacherActivity.class, intent).setup()).get();

        final View noNet = activity.findViewById(R.id.activity_found_teacher_noNetWorkView);
        FakeServer.await(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals("O-1", server.call("api/find_teacher_teacherlist").get("order_number"));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_found_teacher_waiting_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_found_teacher_success_container).getVisibility());
    }

    /** A finished order whose teachers all came as "more" teachers: the separator, then each of them. */
    @Test
    public void finishedOrderWithOnlyMoreTeachersListsEachOfThem() throws Exception {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        server.replies.put("api/find_teacher_teacherlist", "{\"code\":1,\"message\":\"\",\"result\":{\"status\":1,\"more_teacher\":1,"
                + "\"teacher_list\":[],\"more_teacher_list\":[{\"number\":\"200001\",\"name\":\"王建国\",\"sex\":\"1\"},"
                + "{\"number\":\"200003\",\"name\":\"赵琴\",\"sex\":\"0\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoundTeacherActivity.class);
        intent.putExtra(FoundTeacherActivity.EXTRA_FOUND_TEACHER_NEW_ORDER_NUMBER, "O-2");
        FoundTeacherActivity activity = (controller = Robolectric.buildActivity(FoundTeacherActivity.class, intent).setup()).get();

        final ListView list = (ListView) activity.findViewById(R.id.activity_found_teacher_success_result_list);
        FakeServer.await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("王建国", ((TextView) adapter.getView(1, null, list).findViewById(R.id.item_found_teacher_success_result_head_name)).getText().toString());
        assertEquals("赵琴", ((TextView) adapter.getView(2, null, list).findViewById(R.id.item_found_teacher_success_result_head_name)).getText().toString());
    }
}
