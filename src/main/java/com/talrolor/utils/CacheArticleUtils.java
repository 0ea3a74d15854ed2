/*
 * Keeps a per-user, per-channel article list as JSON in AppCacheHolder, under userId + article +
 * channelId. cacheArticle merges fresh items into the head of that list, skipping item ids already
 * cached, and trims it to 50 items. getCache reads it back one page of six items at a time and
 * drops items that also appear in the caller's list. deleteItem removes one item by id, and
 * isSavedValue reports whether the key exists at all.
 */
package com.talrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.xxtt.ToutiaoApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类：负责频道文章缓存的类
 * 类名：CacheArticleUtils
 * 方法体包括：
 *      cacheArticle()：缓存文章
 *      getCache：从缓存文件取出文章，分页，并去重
 *
 */
public class CacheArticleUtils {
    /**
     * Rebuilt at the start of each method, so it follows the current user id.
     */
    private static String KEY_STRING = ToutiaoApplication.userId + "article";
    private static int PAGE_SIZE = 6;  //设置要分页，每页显示的文章数

    /**
     * @param feedListModel:     要保存的文章列表（FeedList）
     * @param context
     * @param channelId： 频道的id
     * 方法说明：将一定数量的文章列表从服务器中拿去下来作为缓存
     */
    public static void cacheArticle(XXTT_FeedListModel feedListModel, Context context, String channelId) {
        KEY_STRING = ToutiaoApplication.userId + "article";
        MyLog.e("cacheArticle-------",KEY_STRING+channelId);
        boolean isHaveArticle = false;
        // A missing or empty incoming list returns before anything is read or written.
        if (feedListModel.getItems() == null || feedListModel.getItems().size() == 0) return; //排除出现空指针异常
        String str = AppCacheHolder.getAppCacheHolder().getValueForKey(KEY_STRING + channelId); //得到用户关于该频道的全部缓存数据
        XXTT_FeedListModel model = MyGson.gson.fromJson(str, XXTT_FeedListModel.class);  //将数据进行封装
        // Each new item is inserted at index 0, so incoming order is reversed: an empty cache fed
        // [A, B] becomes [B, A]. Later incoming items are checked against those already inserted,
        // so an id repeated within one batch is stored once.
        for (XXTT_ItemArticleModel itemM : feedListModel.getItems()){   //依次从服务器中拿下来的列表里面的每篇文章
            isHaveArticle = false;
            itemM.setRefreshThis(false);  //刷新上拉时，缓存文件不应该有任何一篇文章的唤醒位为true
            if (model == null) model = new XXTT_FeedListModel();
            if (model.getItems() == null) model.setItems(new ArrayList<XXTT_ItemArticleModel>());
            //如果以前没有用过文章缓存，则重新创建FeedList 和 items
            for (int i = 0; i < model.getItems().size(); i++) {  /* 查看：将每篇服务器上拿下来的文章是否在原缓存列表中， */
                model.getItems().get(i).setRefreshThis(false); //给原缓存列表的所有位置为false，刷新上拉时，缓存文件不应该有任何
                if (model.getItems().get(i).getItemId() == itemM.getItemId()) {  //判断是否有新Articl的item id 和原articl 的item id 一致的文章，
                    isHaveArticle = true;//那么此文就已经在缓存列表里面了
                }
            }

            if (isHaveArticle == false){  /*只有服务器上拿下来的文章不在原缓存列表中时，才在原缓存列表中头部添加*/
                model.getItems().add(0, itemM);
            }
        }
        // Walks backwards so that removals don't shift indices still to be visited; every index
        // from 50 up is removed, which keeps the 50 items at the head, where new ones go.
        for (int i=model.getItems().size()-1; i>=50;i--){
            model.getItems().remove(i);  /*将保存缓存的新列表进行截短，最多只保留一定数量的文章*/
        }
        AppCacheHolder.getAppCacheHolder(context).saveKeyValue(KEY_STRING + channelId,  /*保存缓存文章*/
                MyGson.gson.toJson(model));

    }

    public static List<XXTT_ItemArticleModel> getCache(List<XXTT_ItemArticleModel> feedlist, Context context,
                                                       String channelId, int page) {
        KEY_STRING = ToutiaoApplication.userId + "article";
        MyLog.e("getCache------",KEY_STRING+channelId);
        List<XXTT_ItemArticleModel> returnList = new ArrayList<>();
        String json = AppCacheHolder.getAppCacheHolder(context).getValueForKey(KEY_STRING + channelId);  //这里查缓存XXTT_FEED_Article；
        XXTT_FeedListModel xxtt_feedListModel = MyGson.gson.fromJson(json, XXTT_FeedListModel.class);
        // page is zero-based: with 14 cached items, page 2 starts at index 12, while page 3 (18 >=
        // 14) returns an empty list.
        if (xxtt_feedListModel == null || PAGE_SIZE*page>=xxtt_feedListModel.getItems().size()) {
            return returnList;
        }else{
            // The loop runs to the end of the list even after the page is full, so duplicates past
            // the page are dropped too. These removals change only the in-memory copy and are not
            // saved back.
            for (int j=page*PAGE_SIZE; j<xxtt_feedListModel.getItems().size(); j++){
                boolean isRemoved = false;
                if (feedlist != null) {  //这里应该这么做，在服务器返回的FeedList和缓存的列表中去重
                    XXTT_ItemArticleModel itemM = xxtt_feedListModel.getItems().get(j);
                    for (int i = 0; i < feedlist.size(); i++) {
                        if (feedlist.get(i).getItemId() == itemM.getItemId()) {  //判断是否有新Articl的item id 和原articl 的item id 一致的文章，
                            xxtt_feedListModel.getItems().remove(itemM);  // 这里要去重，就要用xxtt_feedListModel集合的remove 方法，
                            j--; // 应该在去重的同时对j进行减少，因为集合的长度变化啦~~
                            isRemoved = true;
                            break;
                        }
                    }
                }
                // Example: page 1 over eight cached items, where the item at index 6 is also in
                // feedlist. That item is removed, j steps back to 5 and then up to 6, which now
                // holds the old index 7 item, so the page returns that single item.
                if (!isRemoved && (j >= PAGE_SIZE*page) && (j < PAGE_SIZE*(page+1))) {
                    returnList.add(xxtt_feedListModel.getItems().get(j));  //这里完成页的分放，添加进集合
                }
            }
        }
        return returnList; /**将缓存的文章分页后返回**/
    }

    public static void deleteItem(XXTT_ItemArticleModel item, Context context,
                                  String channelId){
        KEY_STRING = ToutiaoApplication.userId + "article";
        String json = AppCacheHolder.getAppCacheHolder(context).getValueForKey(KEY_STRING+channelId);  //这里查缓存；
        XXTT_FeedListModel xxtt_feedListModel = MyGson.gson.fromJson(json, XXTT_FeedListModel.class);
        if (xxtt_feedListModel == null) {
            return;
        }else {
            List<XXTT_ItemArticleModel> list = xxtt_feedListModel.getItems();
            for (int i = 0; i < list.size(); i++) {
                // Only the first match is removed and saved; with no match nothing is written.
                if (list.get(i).getItemId() == item.getItemId()) {
                    list.remove(i);
                    AppCacheHolder.getAppCacheHolder(context).saveKeyValue(KEY_STRING+channelId,
                            MyGson.gson.toJson(xxtt_feedListModel));
                    return;
                }
            }
        }

    }

    /**
     * 使用缓存的时候，对频道是否已经缓存过数据的判断
     * @param channelId
     * @return
     */
    public static boolean isSavedValue(String channelId){
        KEY_STRING = ToutiaoApplication.userId + "article";
        String spKey=KEY_STRING+channelId;
        SharedPreferences sharedPreferences = AppCacheHolder.getSharedPreferences();
        // Checks only that the key exists, so a list that deleteItem has emptied still counts as
        // saved.
        return sharedPreferences.contains(spKey);
    }
}
