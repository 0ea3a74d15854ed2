package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** An article (router "article_detail"): the page of the URL it is given; without one it closes. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Test
    public void loadsTheArticleAndClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        intent.putExtra("URL", "https://m.tutor-app.example/article/7");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.activity_article_detail_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("https://m.tutor-app.example/article/7"));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_article_detail_foot).getVisibility());

        activity = Robolectric.buildActivity(ArticleDetailActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
