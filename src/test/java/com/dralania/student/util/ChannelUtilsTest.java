package com.dralania.student.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;


import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The channel that the app reads at start from a marker entry of its package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context packageWith(String... entries) throws Exception {
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = apk.getPath();
        return context;
    }

    @Test
    public void channelComesFromTheFirstMarkerEntry() throws Exception {
        Context context = packageWith("classes.dex", "META-INF/META-INF-CN;xiaomi&12", "META-INF/META-INF-CN;other&3");
        String channel = ChannelUtils.getChannel(context);
        assertEquals("xiaomi&12", channel);
        assertArrayEquals(new String[] {"xiaomi", "12"}, ChannelUtils.getChannelArray(channel));
    }

    @Test
    public void noMarkerOrMarkerAtStartGivesNoChannel() throws Exception {
        assertNull(ChannelUtils.getChannel(packageWith("classes.dex", "META-INF-CN;abc")));
        assertNull(ChannelUtils.getChannelArray(""));
    }
}
