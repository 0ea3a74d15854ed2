/*
 * Builds the parameter maps for statistics events: each static method returns a new HashMap of
 * string keys filled from its arguments plus a few fixed values. Values are stored as given, so a
 * null argument becomes a null entry. Only indexHubbleStatistic reads cached state, falling back
 * to the stored user role, and it merges in the fields of an arbitrary object serialized with
 * fastjson.
 */
package com.dralania.student.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class HubbleStatisticsUtils {

    /**
     * 首页
     */
    public static HashMap<String,String> indexHubbleStatistic(Context mContext, String role, String module,
                                 String index, String content_id, String content_name, Object object){
        HashMap<String, String> map=new HashMap<String, String>();
        // An empty or null role falls back to the role cached for the current user.
        if(!TextUtils.isEmpty(role))
            map.put("role",role );
        else
            map.put("role", AppCacheHolder.getAppCacheHolder(mContext).getUserRole());
        map.put("module",module);
        map.put("index", index);
        map.put("content_id", content_id);
        map.put("content_name",content_name);

        // Extra fields are added after the fixed keys, so a field with the same name, such as role
        // or index, replaces the fixed value.
        if(object != null)
        {
            HashMap<String,String> customMap=null;
            try {
                // An object that serializes to an empty JSON array adds nothing; otherwise the
                // object is serialized again for the conversion to a map.
                if(!"[]".equals(JSONObject.toJSONString(object))) {
                    customMap=JsonStr2Map.strJson2strMap(JSONObject.toJSONString(object));
                    map.putAll(customMap);
                }
            } catch (Exception e) {
                // Any failure in serializing or converting is only printed, and the map comes back
                // with just the fixed keys.
                e.printStackTrace();
            }

        }
        return map;
    }

    /**
     * 子标签点击
     */
   public static HashMap<String,String> fragmentOnClick(Context mContext,String click_sub_tag){

      HashMap<String,String> map=new HashMap<String, String>();
      map.put("click_sub_tag", click_sub_tag);
      return map;
   }

    /**
     * 首页导航点击
     */
    public static HashMap<String,String> indexMsgOnClick(Context mContext,String  navigator_index,String navigator_name){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("navigator_index",navigator_index);
        map.put("navigator_name",navigator_name);
        return map;
    }

    /**
     * 首页banner
     */
    public static HashMap<String,String> indexBannerOnClick(Context mContext,String  index,String url){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("index",index);
        map.put("url",url);
        return map;
    }

    /**
     * 首页课程分类内容栏目
     */
    public static HashMap<String,String> indexCategoryOnClick(Context mContext,String index,String name,String url){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("index",index);
        map.put("name",name);
        map.put("url",url);
        return map;
    }

    /**
     * 首页公开课推荐区域
     */
    public static HashMap<String,String> indexOpenCourseOnShow(Context mContext,String rank,String course_type,String is_living,
                                                               String sub_name,String sub_id,String course_number,
                                                               String sales,String qid){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("rank",rank);
        map.put("course_type",course_type);
        map.put("is_living", is_living);
        map.put("sub_name", sub_name);
        map.put("sub_id", sub_id);
        map.put("course_number", course_number);
        map.put("sales",sales);
        map.put("qid",qid);
        return map;
    }

    /**
     * 首页精品课推荐区域
     */
    public static HashMap<String,String> indexGoodCourseOnShow(Context mContext,String rank,String course_type,String is_living,
                                                               String sub_name,String sub_id,String course_number,
                                                               String sales,String class_begin_time,String price,String qid){
        // Keys match the parameter names one to one; compared with the open-course map, this one
        // adds class_begin_time and price.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("rank",rank);
        map.put("course_type",course_type);
        map.put("is_living", is_living);
        map.put("sub_name", sub_name);
        map.put("sub_id", sub_id);
        map.put("course_number", course_number);
        map.put("sales",sales);
        map.put("class_begin_time",class_begin_time);
        map.put("price",price);
        map.put("qid",qid);
        return map;

    }

    /**
     * 留言点击
     */
    public static HashMap<String,String> commentOnClick(Context mContext,String number,String comment_id,String source){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("number",number);
        map.put("comment_id",comment_id);
        map.put("source",source);
        // role_id and client_id are fixed values written into every comment-click map, not taken
        // from the arguments.
        map.put("role_id","2");
        map.put("client_id","2");
        return map;
    }
    /**
     * 视频点播打点
     */
    public static HashMap<String,String> videoCourseOnShow(String event,String clienttype,String customstr){

        HashMap<String,String> map=new HashMap<String, String>();
        map.put("event",event);
        map.put("clienttype",clienttype);
        map.put("customstr", customstr);
        // type is always video_vod, whatever the event argument holds.
        map.put("type", "video_vod");
        return map;
    }

    /**
     * 版块名称和id
     */
    public static HashMap<String,String> categoryOnShowAndClick(String sub_name,String sub_id){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("sub_name", sub_name);
        map.put("sub_id",sub_id);
        return  map;
    }
}
