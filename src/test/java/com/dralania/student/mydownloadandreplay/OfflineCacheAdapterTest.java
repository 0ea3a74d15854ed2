package com.dralania.student.mydownloadandreplay;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.OfflineCourse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Downloaded courses: the row tells type, progress and expiry; in edit mode its box is ticked and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineCacheAdapterTest {

    private static OfflineCourse course(String title, int type, int cached, int total, long expireTime) {
        OfflineCourse c = new OfflineCourse();
        c.title = title;
        c.courseType = type;
        c.cacheCount = cached;
        c.videoTotal = total;
        c.expireTime = expireTime;
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowCoursesAndReportTicks() {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        final List<String> ticks = new ArrayList<>();
        OfflineCacheAdapter adapter = new OfflineCacheAdapter(context, Arrays.asList(
                course("Replay", 1, 2, 5, 0), course("Notes", 3, 4, 0, 1)),
                new OfflineCacheAdapter.OnCheckAllListener() {
                    public void onChecked(OfflineCourse c) { ticks.add("+" + c.title); }
                    public void onUnChecked(OfflineCourse c) { ticks.add("-" + c.title); }
                });
        FrameLayout parent = new FrameLayout(context);

        View replay = adapter.getView(0, null, parent);
        assertEquals("直播回放", text(replay, R.id.item_adapter_offline_cache_txt_courseType));
        assertEquals("已下载2节 共5节", text(replay, R.id.item_adapter_offline_cache_txt_info));
        assertEquals(View.GONE, replay.findViewById(R.id.item_adapter_offline_cache_txt_overDue).getVisibility());
        assertEquals(View.GONE, replay.findViewById(R.id.item_adapter_offline_cache_rl_check).getVisibility());

        View notes = adapter.getView(1, null, parent);
        assertEquals("已下载4个文件", text(notes, R.id.item_adapter_offline_cache_txt_info));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.item_adapter_offline_cache_txt_overDue).getVisibility());

        adapter.updatePattern(true);
        replay = adapter.getView(0, replay, parent);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.item_adapter_offline_cache_rl_check).getVisibility());
        replay.findViewById(R.id.item_adapter_offline_cache_img_check).performClick();
        adapter.getView(0, replay, parent).findViewById(R.id.item_adapter_offline_cache_img_check).performClick();
        assertEquals("[+Replay, -Replay]", ticks.toString());
    }
}
