package com.dralania.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every reply is read through MyGson: sign-in lost, server dialogs and unreadable replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGsonTest {

    private final List<MyEventBusType> events = new ArrayList<MyEventBusType>();

    public void onEvent(MyEventBusType event) {
        events.add(event);
    }

    @Test
    public void expiredSignInAndServerDialogAreRaised() {
        EventBus.getDefault().register(this);
        try {
            MyGson.CANCEL_LOGIN = 0;
            ResultModel model = MyGson.fromJson(RuntimeEnvironment.getApplication(),
                    "{\"code\":1004,\"message\":\"x\",\"common\":{},\"result\":{\"auth_token\":\"t\"}}", ResultModel.class);
            assertEquals(1004, model.code);
            assertEquals("t", model.result.auth_token);
            assertEquals(1, MyGson.CANCEL_LOGIN);
            assertEquals(1, events.size());
            assertEquals(MyEventBusType.POP_DIALOG, events.get(0).EventID);
            assertTrue(events.get(0).getValueForKey("COMMON") != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void unreadableReplyGivesCodeZero() {
        BaseResultModel model = MyGson.fromJson(RuntimeEnvironment.getApplication(), "<html>", ResultModel.class);
        assertEquals(0, model.code);
    }

    /** As the Api classes read it (StudentFundCenterApi: ResultModel mm = MyGson.fromJson(...)): the error code, no cast failure. */
    @Test
    public void unreadableReplyReachesAResultModelCallerWithCodeZero() {
        ResultModel model = MyGson.fromJson(RuntimeEnvironment.getApplication(), "<html>", ResultModel.class);
        assertEquals(0, model.code);
    }
}
