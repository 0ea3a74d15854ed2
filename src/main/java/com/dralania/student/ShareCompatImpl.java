package com.dralania.student;

import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ShareStatisticsApi;
import com.dralania.student.common.Constants;
import com.dralania.student.util.UserHolderUtil;
import com.valravia.plugins.share.application.IShareCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * What the share module (com.valravia.plugins.share) needs from the app: its API address, the
 * user's token and the count of a completed share (url and channel) on the app's server.
 */
public class ShareCompatImpl extends com.valravia.plugins.share.application.ShareAppContext.AbsShareHandler {

    private String token() {
        return UserHolderUtil.getUserHolder(MyApplication.getInstance()).getAutoAuth();
    }

    @Override
    public String getApiHost() {
        return Constants.BASE_URL;
    }

    @Override
    public List<NameValuePair> consumeApiAuth(String api, List<NameValuePair> paramsList) {
        List<NameValuePair> result = new ArrayList<NameValuePair>(paramsList);
        result.add(new BasicNameValuePair("auth_token", token()));
        return result;
    }

    @Override
    public void shareApiUpdata(String url, String channel) {
        ShareStatisticsApi.statisticsShareCount(MyApplication.getInstance(), token(), url, channel, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String require) {
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }
}
