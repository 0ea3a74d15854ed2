package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talrolor.api.common.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The news module's home and its debug environment switch. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeScreensTest {
    @Rule
    public final NewsReaderScreensTest.Reader reader = new NewsReaderScreensTest.Reader();

    @Test
    public void homePromptsTheNewerReleaseAndItsButtonOpensTheDownload() throws Exception {
        XXTT_ToutiaoMainActivity screen = reader.open(XXTT_ToutiaoMainActivity.class, null);
        NewsReaderScreensTest.Reader.await(() -> screen.findViewById(R.id.tv_update_title) != null);
        assertEquals("请升级APP至版本9.9.0", ((TextView) screen.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("新增视频课程与话题讨论。", ((TextView) screen.findViewById(R.id.tv_update_content)).getText().toString());
        screen.findViewById(R.id.btn_update).performClick();
        Intent download = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/download/xxtt-9.9.0.apk"));
    }

    @Test
    public void studyAccountsShowOnePagePerSourceChannelWithItsAccounts() throws Exception {
        StudyMarkActivity screen = reader.open(StudyMarkActivity.class, null);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) screen.findViewById(R.id.home_f_viewpager);
        NewsReaderScreensTest.Reader.await(() -> pages.getAdapter().getCount() == 2);
        assertEquals("教育", pages.getAdapter().getPageTitle(0).toString());
        com.talrolor.xxtt.view.XXTTStudyMarkTabPageView first = NewsReaderScreensTest.Reader.find(pages, com.talrolor.xxtt.view.XXTTStudyMarkTabPageView.class);
        android.widget.ListView accounts = NewsReaderScreensTest.Reader.find(first, android.widget.ListView.class);
        NewsReaderScreensTest.Reader.await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        assertTrue(NewsReaderScreensTest.Reader.row(accounts, 0), NewsReaderScreensTest.Reader.row(accounts, 0).contains("教育周刊"));
    }

    @Test
    public void debugScreenPointsTheModuleAtTheTappedEnvironment() {
        String local = Constants.BASE_URL;
        Constants.BASE_URL = "http://elsewhere.invalid/";
        TestActivity screen = reader.open(TestActivity.class, null);
        TextView button = NewsReaderScreensTest.Reader.find(screen.getWindow().getDecorView(), android.widget.Button.class);
        assertEquals("LOCAL", button.getText().toString());
        button.performClick();
        assertEquals(local, Constants.BASE_URL);
    }
}
