package com.baijiahulian.news;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 新闻频道对外提供的接口服务
 */
public interface NewsInterface {

    /**
     * 用于跳转到相对应的页面
     */
    public void toPage(Context context,String link);

    /**
     * 用于让接入新闻模块的APP统一加入自己的接口参数
     */
    public List<NameValuePair> buildApiParams(List<NameValuePair> params);
}
