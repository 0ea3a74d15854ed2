package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Quick class room (router "app_bell"): titled with the bell's status text, lists the courses under way. */
@RunWith(RobolectricTestRunner.class)
public class QuickClassRoomActivityTest {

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
    public void showsStatusTextAndTheCourses() throws Exception {
        server.replies.put("api/future_and_processing_courses_list", "{\"code\":1,\"result\":{\"course_list\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickClassRoomActivity.class);
        intent.putExtra("STATUS_TEXT", "即将上课");
        QuickClassRoomActivity activity = Robolectric.buildActivity(QuickClassRoomActivity.class, intent).setup().get();
        assertEquals("即将上课", ((TextView) activity.findViewById(R.id.titlebar_with_back_txt_title)).getText().toString());

        final ListView list = (ListView) activity.findViewById(R.id.activity_quick_class_room_listview);
        FakeServer.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoCourseWithoutDetailPageOpensItsOrderPage() throws Exception {
        server.replies.put("api/future_and_processing_courses_list", "{\"code\":1,\"result\":{\"course_list\":[{"
                + "\"course_type\":\"3\",\"course_name\":\"钢琴考级视频课\",\"detail_url\":\"\","
                + "\"order_url\":\"http://127.0.0.1/m/order/detail?purchase_id=400001\"}]}}");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        }
        QuickClassRoomActivity activity = Robolectric.buildActivity(QuickClassRoomActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.activity_quick_class_room_listview);
        FakeServer.await(() -> list.getAdapter() != null);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_adapter_course_btn_noData).performClick();
        Intent order = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m/order/detail?purchase_id=400001", order.getStringExtra("URL"));
    }
}
