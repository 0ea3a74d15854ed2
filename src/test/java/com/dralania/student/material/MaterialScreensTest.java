package com.dralania.student.material;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;

/** A course's materials (router "material_list" / "material_preview"), read by the course's buyer 林小雨. */
@RunWith(RobolectricTestRunner.class)
public class MaterialScreensTest {
    @Rule
    public final Screens screens = new Screens(true, true);

    /**
     * 函数练习题.docx of course 300001 as VideoDownloadManager keeps a material whose download is done:
     * the item MaterialCenterActivity queued, with where the file went. Gives the course's key.
     */
    public static String savedMaterial() {
        OfflineCourse course = new OfflineCourse();
        course.title = "高中数学函数专题";
        course.number = "300001";
        course.courseType = 3;
        course.userNumber = CommonUtils.getUserNumber();
        VideoCourseDetailItemModel item = new VideoCourseDetailItemModel();
        item.title = "函数练习题.docx";
        item.section_id = "920002";
        item.number = "300001";
        item.index = "0";
        item.userNumber = course.userNumber;
        item.downloadType = 3;
        item.course = JSONObject.toJSONString(course);
        item.savePath = MyApplication.getInstance().getFilesDir().getPath();
        OfflineVideoManager.getInstance().saveVideo(item);
        return OfflineVideoManager.getInstance().getCourseKey("300001", 3);
    }

    @Test
    public void centreListsTheCourseMaterialsAndARowOpensItsPreview() throws Exception {
        MaterialCenterActivity activity = screens.open(MaterialCenterActivity.class, "course_number", "300001", "course_type", "2");
        final ListView list = (ListView) activity.findViewById(R.id.activity_material_center_materialListView);
        await(() -> list.getHeaderViewsCount() > 0);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("共2个文件,2个可以下载",
                ((TextView) header.findViewById(R.id.headview_activity_material_center_txt_materialNum)).getText().toString());

        list.getAdapter().getView(2, null, list).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("920002", next.getStringExtra("fid"));
    }

    /** On a device whose language writes decimals with a comma (German) and with 12.5 GB free, the centre opens and tells the free room. */
    @Test
    public void centreTellsTheFreeRoomOnADeviceWritingDecimalsWithAComma() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        ShadowStatFs.registerStats("/", 6553600, 3276800, 3276800);
        try {
            MaterialCenterActivity activity = screens.open(MaterialCenterActivity.class, "course_number", "300001", "course_type", "2");
            String tips = ((TextView) activity.findViewById(R.id.activity_material_center_rl_toDownloadList_txt_tips)).getText().toString();
            assertEquals(true, tips.endsWith("可用空间12.5GB"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The preview: the material, and its course in the head (a tap opens the course); the buyer downloads and opens it. */
    @Test
    public void previewShowsTheMaterialOfItsCourseToTheBuyerWhoDownloadsAndOpensIt() throws Exception {
        MaterialPreviewActivity activity = screens.open(MaterialPreviewActivity.class, "fid", "920002", "course_number", "300001", "course_type", "2");
        final TextView title = (TextView) activity.findViewById(R.id.activity_material_preview_txt_title);
        await(() -> title.getText().length() > 0);
        assertEquals("函数练习题.docx", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_material_preview_ll_hasLogin).getVisibility());
        assertEquals("立即下载", ((TextView) activity.findViewById(R.id.activity_material_preview_txt_btn)).getText().toString());
        // its head shows the course's name, and a tap opens the course
        View head = activity.findViewById(R.id.activity_material_preview_rl_head);
        TextView course = (TextView) head.findViewById(R.id.activity_material_preview_txt_courseName);
        assertEquals("高中数学函数专题", course.getText().toString());
        assertEquals(true, course.isShown());
        head.performClick();
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(true, page.getStringExtra("URL").endsWith("/m/course/detail?number=300001"));
        // 立即下载: the file comes down; 打开 hands it to a viewer
        activity.findViewById(R.id.activity_material_preview_txt_btn).performClick();
        await(() -> "下载完成".equals(((TextView) activity.findViewById(R.id.activity_material_preview_txt_tips)).getText().toString()));
        activity.findViewById(R.id.activity_material_preview_txt_open).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("函数练习题.docx", open.getData().getLastPathSegment());
    }

    @Test
    public void managerListsTheMaterialsSavedForTheCourse() throws Exception {
        MaterialManagerActivity activity = screens.open(MaterialManagerActivity.class, "course_number", "300001", "course_key", savedMaterial());
        ListView list = (ListView) activity.findViewById(R.id.activity_material_manager_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("函数练习题.docx", ((TextView) row.findViewById(R.id.item_adapter_activity_material_manger_txt_title)).getText().toString());
    }
}
