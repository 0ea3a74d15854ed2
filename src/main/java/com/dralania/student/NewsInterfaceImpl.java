package com.dralania.student;

import android.content.Context;

import com.baijiahulian.news.NewsInterface;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * What the news module (com.baijiahulian.news) needs from the app: its router for the links and
 * the app's common request fields with the user's token.
 */
public class NewsInterfaceImpl implements NewsInterface {

    @Override
    public void toPage(Context context, String link) {
        BJActionUtil.sendToTarget(context, link);
    }

    @Override
    public List<NameValuePair> buildApiParams(List<NameValuePair> params) {
        MyDebugParams common = new MyDebugParams();
        String token = UserHolderUtil.getUserHolder(MyApplication.getInstance()).getAutoAuth();
        if (token != null) {
            common.add("auth_token", token);
        }
        List<NameValuePair> result = new ArrayList<NameValuePair>(common.getParamsList());
        if (params != null) {
            result.addAll(params);
        }
        return result;
    }
}
