/*
 * Entry point of the news module for the whole process. getInstance lazily builds one shared
 * NewsManager, using double-checked locking. init and notifyUserChanged copy configuration into
 * static fields of Constants, and toNews starts the news activity. The host app registers its
 * NewsInterface here, and getNewsInterface hands it back to callers.
 */
package com.baijiahulian.news;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.api.common.Constants;

public class NewsManager {

    private static NewsManager instance;

    private NewsInterface newsInterface;


    public static NewsManager getInstance(){
        if(instance == null){
            synchronized (NewsManager.class){
                if(instance == null){
                    instance = new NewsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置新闻模块的运行状态、用户编号和接口地址
     */
    public void init(int appStatus,String number,String BaseUrl,String newsHeadApi,String newsBodyApi,String newsChannelApi){
        Constants.APP_CONFIG_STATUS = appStatus;
        Constants.USER_NUMBER = number;
        Constants.BASE_URL = BaseUrl;
        Constants.NEWS_HEADER = newsHeadApi;
        Constants.NEWS_BODY = newsBodyApi;
        Constants.NEWS_CUSTOM_CHANNEL = newsChannelApi;

    }

    /**
     * 当用户发生改变时，调用该函数更新用户编号
     */
    public void notifyUserChanged(String userNumber){
        Constants.USER_NUMBER = userNumber;
    }

    public void toNews(Context context){
        Intent i = new Intent(context, LearningHeadlineActivity.class);
        context.startActivity(i);
    }

    public void setNewsInterface(NewsInterface newsInterface){
        this.newsInterface = newsInterface;
    }

    public NewsInterface getNewsInterface(){
        // Throws NullPointerException instead of returning null when setNewsInterface was never
        // called.
        if(newsInterface == null)
            throw new NullPointerException("newsInterface is null");
        return newsInterface;
    }

}
