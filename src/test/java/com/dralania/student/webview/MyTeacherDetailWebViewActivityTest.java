package com.dralania.student.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.TeacherApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralania.student.model.TeacherInfoProfileModel;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.UserHolderUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** A teacher's "图文详情" page, opened from the teacher's home tab with the teacher's profile. */
@RunWith(RobolectricTestRunner.class)
public class MyTeacherDetailWebViewActivityTest {
    private ActivityController<MyTeacherDetailWebViewActivity> controller;
    private StandInServer server;

    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The teacher's profile as the stand-in's teacher detail gives it to the teacher's screen. */
    private TeacherInfoProfileModel teacherProfile(String number) throws Exception {
        server = StandIn.start(RuntimeEnvironment.getApplication());
        StandIn.Answer detail = new StandIn.Answer();
        TeacherApi.teacherDetail3(RuntimeEnvironment.getApplication(), null, number, "720", null, detail);
        return detail.ok().profile;
    }

    @Test
    public void loadsTheTeachersDetailPage() throws Exception {
        // Started by ApplicationInitConfig in the app.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        TeacherInfoProfileModel profile = teacherProfile("200001");
        // Set by the main screen when the app starts; without it the web screens close at once.
        CookieManagerUtils.setCookie(RuntimeEnvironment.getApplication(),
                "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).getAutoAuth());
        // As TeacherIndexView opens it (more_detail_url of the teacher's detail).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeacherDetailWebViewActivity.class)
                .putExtra("URL", "https://m.tutorapp.example/teacher/200001/detail")
                .putExtra("NAME", "图文详情")
                .putExtra("TEACHER_PROFILE", new Gson().toJson(profile));
        controller = Robolectric.buildActivity(MyTeacherDetailWebViewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) controller.get().findViewById(R.id.activity_webview_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("https://m.tutorapp.example/teacher/200001/detail"));
        assertEquals(false, controller.get().isFinishing());
    }
}
