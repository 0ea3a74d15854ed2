package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dralania.student.model.ApiResultModel;
import com.dralania.student.model.LocationModel;
import com.dralania.student.util.MyGson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search replies are read into typed results; only code 1 counts as success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTeacherApiTest {

    private final Object[] got = new Object[2];

    private void reply(String body) {
        new SearchTeacherApi.ApiResultListener<LocationModel>(MyGson.gson,
                new TypeToken<ApiResultModel<LocationModel>>() {
                }, new SearchTeacherApi.ApiResultCallback<LocationModel>() {
            @Override
            public void onFailed(int code, String message) {
                got[1] = code;
            }

            @Override
            public void onSuccess(ApiResultModel<LocationModel> result, String message) {
                got[0] = result.result;
            }
        }).onSuccess(0, null, body.getBytes());
    }

    @Test
    public void typedResultOnSuccessAndServerCodeOtherwise() {
        reply("{\"code\":1,\"result\":{\"name\":\"Haidian\"}}");
        assertEquals("Haidian", ((LocationModel) got[0]).name);

        MyGson.CANCEL_LOGIN = 0;
        reply("{\"code\":1005,\"message\":\"login again\"}");
        assertEquals(1005, got[1]);
        assertEquals(1, MyGson.CANCEL_LOGIN);

        reply("null");
        assertEquals(-1, got[1]);
    }
}
