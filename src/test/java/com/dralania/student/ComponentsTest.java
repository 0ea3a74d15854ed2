package com.dralania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baijiahulian.common.push.receiver.BJPushReceiver;
import com.dralania.student.activity.HotVideoCourseActivity;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.activity.ThirdCallActivity;
import com.dralania.student.material.OpenMaterialManager;
import com.dralania.student.model.IndexFloatModel;
import com.dralania.student.model.StartPageModel;
import com.dralania.student.push.BJPushMessageReceiver;
import com.dralania.student.service.DownloadFlashingPageService;
import com.dralania.student.service.PollingService;
import com.dralania.student.service.TelephonyService;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.PollingUtils;
import com.google.gson.JsonObject;
import com.talrolor.model.PushModel;
import com.talrolor.xxtt.XXTT_ArticleDetailActivity;
import com.talrolor.xxtt.push.PushOnClickReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import server.StandInServer;

/** The app's services, receivers and provider, each driven the way the program (or the push channel) starts it. */
public class ComponentsTest extends StandInScreens {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void materialOpenedElsewhereIsReadThroughTheProvider() throws Exception {
        File file = new File(context.getFilesDir(), "讲义.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一讲 函数".getBytes("UTF-8"));
        }
        OpenMaterialManager.openFile(context, file);
        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals(OpenMaterialManager.AUTHORITY, uri.getAuthority());
        assertEquals("第一讲 函数", new Scanner(context.getContentResolver().openInputStream(uri), "UTF-8").nextLine());
    }

    /** Nothing in the program sends to it yet (the news module's PushManager.showNotification is empty): its own intent. */
    @Test
    public void newsPushTapOpensTheArticle() {
        PushModel push = new PushModel();
        push.setTitle("高考数学新变化");
        push.setCustom_content(new PushModel.CustomContent());
        push.getCustom_content().setPushType("1");
        push.getCustom_content().setItemType(1);
        push.getCustom_content().setItemId(42L);
        new PushOnClickReceiver().onReceive(context, new Intent().putExtra("pushModel", push));
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(XXTT_ArticleDetailActivity.class.getName(), screenOf(article));
        assertEquals(42L, article.getLongExtra("itemId", 0));
    }

    @Test
    public void pollingTellsTheHomeScreenOfTheComingLesson() throws Exception {
        // As MainActivity.onResume does for a signed-in student; the alarm starts the service.
        PollingUtils.startPollingService(context, 5 * 60 * 1000, PollingService.class, PollingService.ACTION);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent start = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
        await(() -> broadcast("com.valravia.activity.modelService") != null);
        IndexFloatModel bell = (IndexFloatModel) broadcast("com.valravia.activity.modelService").getSerializableExtra("model");
        assertEquals("即将上课", bell.status_text);
        assertEquals("bjhlstudent://o.c?a=app_bell", bell.url);
    }

    @Test
    public void ringingPhoneEndsTheCallScreen() throws Exception {
        ThirdCallActivity call = open(ThirdCallActivity.class, intent(ThirdCallActivity.class)
                .putExtra("teacher_number", "200001").putExtra("avatar", "").putExtra("teacher_name", "王建国"));
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TelephonyService.class.getName(), start.getComponent().getClassName());
        Service phone = Robolectric.buildService(TelephonyService.class, start).create().startCommand(0, 1).get();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        await(call::isFinishing);
        assertTrue(shadowOf(phone).isStoppedBySelf());
    }

    @Test
    public void baiduPushIsCountedAndShownInTheBar() throws Exception {
        while (ActivityController.getTop() != null) {
            ActivityController.remove(ActivityController.getTop());
        }
        push(new BJPushMessageReceiver(), 1, "PassThrough", "bjhlstudent://o.c?a=video_rank&type=2", "winter1");
        assertEquals(1, kept("pushStatistics", "winter1 receive"));
        NotificationManager bar = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(bar).getAllNotifications().size());
    }

    @Test
    public void startedChannelReportsItsPushId() throws Exception {
        new BJPushMessageReceiver().onReceive(context, new Intent(BJPushReceiver.ACTION_STARTED)
                .putExtra("platform", 1).putExtra("push_id", "baidu-77").putExtra("user_id", "u1"));
        assertEquals("baidu-77", ((JsonObject) kept("pushInfo", "100001")).get("push_cid").getAsString());
    }

    @Test
    public void xiaomiNotificationTapIsCountedOnceAndOpensTheScreen() throws Exception {
        appStarted(); // the tap comes while the app runs
        push(null, 2, "NotificationClick", "bjhlstudent://o.c?a=video_rank&type=2", "winter2");
        assertEquals(1, kept("pushStatistics", "winter2 open"));
        assertEquals(HotVideoCourseActivity.class.getName(), screenOf(shadowOf(app).getNextStartedActivity()));
    }

    /** Nothing in the program starts it yet; LauncherActivity/WelcomeActivity read what it keeps. */
    @Test
    public void specialStartPageIsKeptForTheLauncher() throws Exception {
        Intent start = new Intent(context, DownloadFlashingPageService.class).putExtra("URL", "gsx://start/winter");
        Robolectric.buildService(DownloadFlashingPageService.class, start).create().startCommand(0, 1);
        final AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(context);
        await(() -> "gsx://start/winter".equals(cache.getValueForKey("START_PAGE_SPECIAL_URL")));
        List<StartPageModel> pages = Arrays.asList(MyGson.gson.fromJson(cache.getValueForKey("START_PAGE_SPECIAL_LIST"), StartPageModel[].class));
        assertEquals("寒假特训营", pages.get(0).title);
        // As LauncherActivity.handleSpecailUrl reads the period (seconds).
        long now = System.currentTimeMillis();
        assertTrue(Long.valueOf(pages.get(0).start_time) * 1000 < now && now < Long.valueOf(pages.get(0).end_time) * 1000);
    }

    /** The system starts it again, with no intent, after it killed the app while the service ran: it stops. */
    @Test
    public void specialStartPageServiceRestartedWithoutAnIntentStops() {
        DownloadFlashingPageService service = Robolectric.buildService(DownloadFlashingPageService.class).create().get();
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** What a push channel broadcasts (BJPushReceiver): a message of the app's push JSON. */
    private void push(BroadcastReceiver receiver, int platform, String type, String address, String campaign) {
        String message = "{\"title\":\"寒假课程\",\"description\":\"报名开始\",\"custom_content\":{\"s\":\"" + address
                + "\",\"cc\":\"" + campaign + "\"}}";
        Intent push = new Intent(BJPushReceiver.ACTION_MESSAGE).putExtra("platform", platform)
                .putExtra("type", type).putExtra("message", message);
        if (receiver == null) {
            // As a channel broadcasts it: to every receiver the manifest declares for it.
            context.sendBroadcast(push.setPackage(context.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            receiver.onReceive(context, push);
        }
    }

    private Intent broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** What the stand-in kept under key in its Store's map (the app reads no answer of these calls). */
    private Object kept(String map, String key) throws Exception {
        Method getStore = StandInServer.class.getDeclaredMethod("getStore");
        getStore.setAccessible(true);
        final Object store = getStore.invoke(server);
        final Field field = store.getClass().getDeclaredField(map);
        field.setAccessible(true);
        await(() -> {
            synchronized (store) {
                return ((Map<?, ?>) field.get(store)).get(key) != null;
            }
        });
        return ((Map<?, ?>) field.get(store)).get(key);
    }
}
