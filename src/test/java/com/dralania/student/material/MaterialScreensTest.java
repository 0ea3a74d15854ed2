package com.dralania.student.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valravia.plugins.database.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** A course's materials (router "material_list" / "material_preview"), read by the course's buyer 林小雨. */
@RunWith(RobolectricTestRunner.class)
public class MaterialScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<? extends Activity> controller;

    @Before
    public void start() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        AuthApiStandInTest.StandIn.signIn(context);
        // Set up by ApplicationInitConfig when the app starts: the image loader and the download database.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        MyApplication.getInstance().setDBUtils(DbUtils.create(context, "student_db", 3, null));
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, String fid) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("fid", fid);
        intent.putExtra("course_number", "300001");
        intent.putExtra("course_type", "2");
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controller = c;
        return c.get();
    }

    private static void await(TextView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void centreListsTheCourseMaterialsAndARowOpensItsPreview() throws Exception {
        MaterialCenterActivity activity = open(MaterialCenterActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.activity_material_center_materialListView);
        for (int i = 0; i < 500 && list.getHeaderViewsCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("共2个文件,2个可以下载",
                ((TextView) header.findViewById(R.id.headview_activity_material_center_txt_materialNum)).getText().toString());

        list.getAdapter().getView(2, null, list).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("920002", next.getStringExtra("fid"));
    }

    @Test
    public void previewShowsTheMaterialOfItsCourseToTheBuyer() throws Exception {
        MaterialPreviewActivity activity = open(MaterialPreviewActivity.class, "920002");
        TextView title = (TextView) activity.findViewById(R.id.activity_material_preview_txt_title);
        await(title);
        assertEquals("函数练习题.docx", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_material_preview_ll_hasLogin).getVisibility());
        assertEquals("立即下载", ((TextView) activity.findViewById(R.id.activity_material_preview_txt_btn)).getText().toString());
    }
}
