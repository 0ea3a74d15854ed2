/*
 * Hosts a MyWebViewFragment and forwards back presses, activity results and live-play failures to
 * it. The static start helpers read the URL first. A URL that VideoUtils recognises opens the
 * native video course detail with its number query parameter. Any other URL opens this activity
 * with URL, OFFLINE and HIDE_TITLE extras.
 */
package com.dralania.student.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.video.VideoUtils;

public class MyWebViewActivity extends BaseFragmentActivity {
    private MyWebViewFragment webViewFragment;
    private FragmentTransaction ft;

    public static void start(Context context, String url, boolean isOffLINE) {
        boolean isHideTitle = false;
        // The title is hidden when the URL contains "student_hide_title" anywhere.
        if (!TextUtils.isEmpty(url) && url.indexOf("student_hide_title") > -1) {
            isHideTitle = true;
        }
        start(context, url, isOffLINE, isHideTitle);
    }

    public static void start(Context context, String url, boolean isOffLINE, boolean hideTitle) {
        // This check runs before any Intent is built, so a recognised video URL never opens the
        // web page.
        if (VideoUtils.isStartNativeVideoCourseDetail(url)) {
            Uri uri = Uri.parse(url);
            String number = uri.getQueryParameter("number");
            VideoUtils.startNativeVideoCourseDetail(context, number, true);
            return;
        }
        Intent starter = new Intent(context, MyWebViewActivity.class);
        starter.putExtra("URL", url);
        starter.putExtra("OFFLINE", isOffLINE);
        starter.putExtra("HIDE_TITLE", hideTitle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webViewFragment = new MyWebViewFragment();
        ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.activity_webview_fragment_container, webViewFragment);
        ft.show(webViewFragment);
        // The state-loss-tolerant commit lets the fragment be added even if state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webViewFragment.goBackHandler();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        webViewFragment.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key press is intercepted here and routed through onBackPressed to the fragment,
        // with the event consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /** A live stream of com.dralania.liveplayer.LivePlayer failed to play: the page hears avPlayFail for it. */
    public void onPlayMediaErrorHandler(String userId) {
        webViewFragment.onAvPlayFailHandler(userId);
    }

    @Override
    protected boolean isAutoSend() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base activity handles it.
        webViewFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
