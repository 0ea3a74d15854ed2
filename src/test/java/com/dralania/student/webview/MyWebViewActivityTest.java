package com.dralania.student.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A web page in MyWebViewActivity and its JS bridge: page events run handlers for allowed hosts only. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewActivityTest {

    private WebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
        intent.putExtra("URL", url);
        MyWebViewActivity activity = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (WebView) activity.findViewById(R.id.activity_webview_webview);
    }

    /** The page sends an event the way jockey.js does: it loads jockey://TYPE/ID?JSON. */
    private void pageSends(WebView web, String event) {
        ShadowWebView shadow = Shadows.shadowOf(web);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, event);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageOpensAndSetsItsTitleThroughTheBridge() {
        WebView web = open("https://m.tutorapp.example/course.html");
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("https://m.tutorapp.example/course.html"));

        pageSends(web, "jockey://setPageTitle/1?%7B%22title%22%3A%22Course%22%7D");
        TextView title = (TextView) ((android.app.Activity) web.getContext()).findViewById(R.id.activity_webview_txt_title);
        assertEquals("Course", title.getText().toString());
        assertEquals("javascript:Jockey.triggerCallback(\"1\")", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** Opened before the sign-in cookie is set, as on a first start, the page stays open. */
    @Test
    public void pageOpenedBeforeTheSignInCookieStaysOpen() {
        WebView web = open("https://m.tutorapp.example/course.html");
        assertFalse(((android.app.Activity) web.getContext()).isFinishing());
    }

    @Test
    public void pageOfOtherHostIsNotServed() {
        WebView web = open("https://pages.other.example/a.html");
        pageSends(web, "jockey://setPageTitle/2?%7B%22title%22%3A%22Other%22%7D");
        TextView title = (TextView) ((android.app.Activity) web.getContext()).findViewById(R.id.activity_webview_txt_title);
        assertTrue(!"Other".equals(title.getText().toString()));
    }
}
