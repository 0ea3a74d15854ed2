package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.dralania.student.R;
import com.dralania.student.activity.QuestionScreensTest.Screens;
import com.valravia.plugins.share.common.IntentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share panel hosted by SharePluginsActivity, given what the share plugin's intent carries. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginsActivityTest {
    @Rule
    public final Screens screens = new Screens(false);

    @Test
    public void sharePanelOffersTheChannelsAndCopiesTheLink() throws Exception {
        Intent share = IntentManager.getShareIntent(screens.context, "高中数学函数专题", "王建国老师的班课", "http://127.0.0.1/m/course/300001", "");
        SharePluginsActivity activity = screens.open(SharePluginsActivity.class,
                new Intent(screens.context, SharePluginsActivity.class).putExtras(share.getExtras()));
        final GridView channels = (GridView) activity.findViewById(R.id.fragment_share_gridView);
        assertEquals(8, channels.getAdapter().getCount());
        assertEquals("朋友圈", Screens.text(channels.getAdapter().getView(0, null, channels), R.id.share_item_adapter_share_view_txt));
        assertEquals("复制链接", Screens.text(channels.getAdapter().getView(7, null, channels), R.id.share_item_adapter_share_view_txt));
        assertFalse(activity.isFinishing());
        channels.performItemClick(null, 7, 7);
        ClipboardManager clipboard = (ClipboardManager) screens.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/m/course/300001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.await(activity::isFinishing);
    }
}
