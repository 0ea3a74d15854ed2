package com.dralania.student.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.model.TeacherInfoProfileModel;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.UserHolderUtil;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A teacher's "图文详情" page, opened from the teacher's home tab with the teacher's profile. */
@RunWith(RobolectricTestRunner.class)
public class MyTeacherDetailWebViewActivityTest {
    @Rule
    public final Screens screens = new Screens(false, true);
    private final Context context = screens.context;

    @Test
    public void loadsTheTeachersDetailPage() throws Exception {
        StandIn.Answer detail = new StandIn.Answer();
        TeacherApi.teacherDetail3(context, null, "200001", "720", null, detail);
        TeacherInfoProfileModel profile = detail.ok().profile;
        // Set by the main screen when the app starts.
        CookieManagerUtils.setCookie(context, "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(context).getAutoAuth());

        // As TeacherIndexView opens it (more_detail_url of the teacher's detail).
        Intent intent = new Intent(context, MyTeacherDetailWebViewActivity.class)
                .putExtra("URL", "https://m.tutorapp.example/teacher/200001/detail")
                .putExtra("NAME", "图文详情")
                .putExtra("TEACHER_PROFILE", new Gson().toJson(profile));
        MyTeacherDetailWebViewActivity activity = screens.open(MyTeacherDetailWebViewActivity.class, intent);
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) activity.findViewById(R.id.activity_webview_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("https://m.tutorapp.example/teacher/200001/detail"));
        assertEquals(false, activity.isFinishing());
    }
}
