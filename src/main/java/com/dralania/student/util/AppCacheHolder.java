/*
 * Persists small app settings, flags and lists in a shared SharedPreferencesUtil store and reads
 * them back. getAppCacheHolder lazily creates one instance and the static store on its first call,
 * so it must run before any instance method. Most guide flags are presence markers: a read method
 * returns true while its key is absent, and the matching save writes a fixed value. Play and
 * search history are stored as JSON arrays via MyGson, capped at 20 with the newest appended, and
 * reversed on read so callers get newest first. saveKeyValueForTime and getValueForKey add expiry
 * using two companion keys per entry.
 */
package com.dralania.student.util;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.player.widget.model.VodPlayHistory;
import com.dralania.student.model.UserModel;
import com.dralania.student.setting.CacheDefinitionSettingActivity;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppCacheHolder {

    /**
     * Static and assigned only once, from the first context passed to getAppCacheHolder; later
     * contexts are ignored.
     */
    protected static SharedPreferencesUtil share;
    /**
     * Durations in milliseconds, the unit saveKeyValueForTime stores and compareTime compares. DAY
     * is 86,400,000.
     */
    public static final long MINUTE = 60 * 1000;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    private static AppCacheHolder utilApp;

    /**
     * Later calls return the same instance, whatever context they pass.
     */
    public static AppCacheHolder getAppCacheHolder(Context context) {
        if (utilApp == null) {
            utilApp = new AppCacheHolder();
        }
        if (share == null) {
            share = SharedPreferencesUtil.cerateShare(context);
        }

        return utilApp;
    }

    /**
     * True until saveGuideFlag or saveUserProperties writes the key.
     */
    public boolean readGuideFlag() {
        return share.read("GUIDE_FLAG3.6.0") == null;
    }

    public void saveGuideFlag() {
        share.save("GUIDE_FLAG3.6.0", "GUIDE");
    }

    /**
     * Keeps one entry per video and section pair: a stored entry with the same voId and sectionId
     * is removed, then the new one is appended at the end as the newest.
     */
    public void savePlayHistorList(VodPlayHistory mVodPlayHistory) {
        if (share.read("play_history") != null) {
            List<VodPlayHistory> mVodPlayHistoryList = MyGson.gson.fromJson(share.read("play_history"), new TypeToken<List<VodPlayHistory>>() {
            }.getType());

            for (int i = 0; i < mVodPlayHistoryList.size(); i++) {
                // Entries with a null voId or sectionId never match, so they stay in the list.
                if (mVodPlayHistoryList.get(i).getVoId() != null &&
                        mVodPlayHistoryList.get(i).getVoId().equals(mVodPlayHistory.getVoId()) &&
                        mVodPlayHistoryList.get(i).getSectionId() != null &&
                        mVodPlayHistoryList.get(i).getSectionId().equals(mVodPlayHistory.getSectionId())) {
                    mVodPlayHistoryList.remove(i);
                }
            }

            // Cap of 20: when the list is full, the oldest entry at index 0 is dropped before
            // appending. Example: 20 stored entries plus a new pair still leave 20, with the old
            // first entry gone.
            if (mVodPlayHistoryList.size() >= 20) {
                mVodPlayHistoryList.remove(0);
                mVodPlayHistoryList.add(mVodPlayHistory);
            } else {
                mVodPlayHistoryList.add(mVodPlayHistory);
            }

            String historyList = MyGson.gson.toJson(mVodPlayHistoryList);
            share.save("play_history", historyList);
        } else {
            // First save starts a one-element list.
            List<VodPlayHistory> mVodPlayHistoryList = new ArrayList<>();
            mVodPlayHistoryList.add(mVodPlayHistory);
            String historyList = MyGson.gson.toJson(mVodPlayHistoryList);
            share.save("play_history", historyList);
        }
    }

    /**
     * Returns null when nothing was saved; otherwise the stored list reversed, so the most recent
     * play comes first.
     */
    public List<VodPlayHistory> readPlayHistorList() {
        List<VodPlayHistory> mVodPlayHistoryList = null;
        if (share.read("play_history") != null) {
            mVodPlayHistoryList = MyGson.gson.fromJson(share.read("play_history"), new TypeToken<List<VodPlayHistory>>() {
            }.getType());
            Collections.reverse(mVodPlayHistoryList);
        }
        return mVodPlayHistoryList;
    }

    public void clearPlayHistorList() {
        share.clean("play_history");
    }

    /**
     * Stores value, its lifetime under key + "DURATION", and the save time under key +
     * "LAST_TIME". A key that StringUtils.isEmpty rejects is only logged and nothing is saved.
     */
    public void saveKeyValueForTime(String key, String value, long time) {
        if (StringUtils.isEmpty(key)) {
            MyLog.e("APPCacheHolder", "key:" + key + "value:" + value);
        } else {
            share.save(key, value);
            share.saveLong(key + "DURATION", time);
            share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
        }
    }

    /**
     * Returns the stored value only while compareTime reports it fresh, else null. An expired
     * value stays in the store.
     */
    public String getValueForKey(String key) {
        String value = null;
        if (compareTime(key)) {
            value = share.read(key);
        }
        return value;
    }

    public void saveAppHttps(int value) {
        share.saveInt("APP_CONFIG_HTTPS", value);
    }

    public int getAppHttps() {
        return share.readInt("APP_CONFIG_HTTPS");
    }

    public void saveUserRole(String value) {
        share.save("student_user_role", value);
    }

    public String getUserRole() {
        return share.read("student_user_role");
    }

    /**
     * True once saveChooseInterestUserRoleFlag has written the key.
     */
    public boolean isHaveChooseInterestUserRole() {
        String value = share.read("choose_interest_user_role_v1");
        return value != null;
    }

    public void saveChooseInterestUserRoleFlag() {
        share.save("choose_interest_user_role_v1", "flag");
    }

    /**
     * Fresh when a value exists and its duration is strictly greater than the time since it was
     * saved. Example: saved with 5 * MINUTE (300000 ms); 200000 ms later 300000 > 200000 holds, so
     * it is fresh, and at exactly 300000 ms it is expired.
     */
    public boolean compareTime(String key) {
        return share.read(key) != null && share.readLong(key + "DURATION") >
                System.currentTimeMillis() - share.readLong(key + "LAST_TIME");
    }

    //搜索历史
    public void saveSearchHistory(String historyEdit) {
        // Same dedupe-and-cap scheme as savePlayHistorList, matching entries by string equality,
        // so a repeated search moves to the newest position.
        if (share.read("search_history") != null) {
            List<String> searchHistoryList = MyGson.gson.fromJson(share.read("search_history"), new TypeToken<List<String>>() {
            }.getType());

            for (int i = 0; i < searchHistoryList.size(); i++) {
                if (searchHistoryList.get(i).equals(historyEdit)) {
                    searchHistoryList.remove(i);
                }
            }

            if (searchHistoryList.size() >= 20) {
                searchHistoryList.remove(0);
                searchHistoryList.add(historyEdit);
            } else {
                searchHistoryList.add(historyEdit);
            }

            String historyList = MyGson.gson.toJson(searchHistoryList);
            share.save("search_history", historyList);
        } else {
            List<String> searchHistoryList = new ArrayList<>();
            searchHistoryList.add(historyEdit);
            String historyList = MyGson.gson.toJson(searchHistoryList);
            share.save("search_history", historyList);
        }
    }

    public void clearSearchHistory() {
        share.clean("search_history");
    }

    /**
     * Reads the list under the given key rather than a fixed one, so the key must be
     * "search_history" to get what saveSearchHistory wrote. Returns null when absent, otherwise
     * newest first.
     */
    public List<String> readSearchHistory(String searchHistory) {
        List<String> searchHistoryList = null;
        if (share.read(searchHistory) != null) {
            searchHistoryList = MyGson.gson.fromJson(share.read(searchHistory), new TypeToken<List<String>>() {
            }.getType());
            Collections.reverse(searchHistoryList);
        }
        return searchHistoryList;
    }

    /**
     * True while no properties are stored.
     */
    public boolean getUserProperties() {
        return share.read("USER_PROPERTIES") == null;
    }

    /**
     * Also marks the guide as seen, so readGuideFlag returns false afterwards.
     */
    public void saveUserProperties(String properties) {
        saveGuideFlag();
        share.save("USER_PROPERTIES", properties);
    }

    public void saveMapGuide() {
        share.save("MAPGUIDE", "MAPGUIDE");
    }

    public boolean readMapGuide() {
        return share.read("MAPGUIDE") == null;
    }

    public void saveCourseGuide() {
        share.save("COURSEGUIDE", "COURSEGUIDE");
    }

    public boolean readCourseGuide() {
        return share.read("COURSEGUIDE") == null;
    }

    public void saveCourseSlideGuide() {
        share.save("COURSESLIDE", "COURSESLIDE");
    }

    public boolean readCourseSlideGuide() {
        return share.read("COURSESLIDE") == null;
    }

    public void saveNoCourseGuide() {
        share.save("NOCOURSEGUIDE", "NOCOURSEGUIDE");
    }

    public boolean readNoCourseGuide() {
        return share.read("NOCOURSEGUIDE") == null;
    }

    /**
     * Only reads this key; this class never writes it.
     */
    public String getStartPageList() {
        String result = null;
        result = share.read("SYNC_CONFING_START_LIST");
        return result;
    }

    /**
     * Counts are kept under a key that includes the app version name, so each version has its own
     * count.
     */
    public void countAppOpen(Context context, String value) {
        share.save("COUNT_APP" + AppUtils.getAppVersionName(context), value);
    }

    public String getCountAppOpen(Context context) {
        // Returns "0" when the current version has no stored count.
        return share.read("COUNT_APP" + AppUtils.getAppVersionName(context)) == null ? "0" : share.read("COUNT_APP" + AppUtils.getAppVersionName(context));
    }

    /**
     * Resets by storing "0" rather than removing the key.
     */
    public void clearAppOpenCount(Context context) {
        share.save("COUNT_APP" + AppUtils.getAppVersionName(context), "0");
    }

    /**
     * True once saveCommentFlag has run for the current app version.
     */
    public boolean getCommentFlag(Context context) {
        return share.read("COMMENT_US_FLAG" + AppUtils.getAppVersionName(context)) != null;
    }

    public void saveCommentFlag(Context context) {
        share.save("COMMENT_US_FLAG" + AppUtils.getAppVersionName(context), "Done");
    }

    public String getMessageDisturbConfig() {
        return share.read("MESSAGE_DISTURB");
    }

    public void saveMessageDisturbConfif(String disturb) {
        share.save("MESSAGE_DISTURB", disturb);
    }

    public void savePersonalTrack(String model) {
        share.save("PERSONAL_TRACK", model);
    }

    public String getPersonalTrack() {
        return share.read("PERSONAL_TRACK");
    }


    /**
     * Stored as JSON; getAnonymousImUser parses it back.
     */
    public void saveAnonymousImUser(UserModel user) {
        share.save("ANONYMOUS_IM_USER", MyGson.gson.toJson(user));
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed. Syntax errors print a
     * stack trace, and any other Throwable is swallowed.
     */
    public UserModel getAnonymousImUser() {
        UserModel anonymousImUser = null;
        try {
            anonymousImUser = MyGson.gson.fromJson(share.read("ANONYMOUS_IM_USER"), new TypeToken<UserModel>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return anonymousImUser;

    }

    /**
     * When unset or empty, persists the first entry of
     * CacheDefinitionSettingActivity.cacheDefinitionArray as the default and returns it, so later
     * reads find a stored value.
     */
    public String getCacheDefinitionSetting() {
        String mDef = share.read("CACHE_DEFINITION_SETTING");

        if(TextUtils.isEmpty(mDef)){
            setCacheDefinitionSetting(CacheDefinitionSettingActivity.cacheDefinitionArray[0][0]);
            mDef = CacheDefinitionSettingActivity.cacheDefinitionArray[0][0];
        }
        return mDef;
    }

    public void setCacheDefinitionSetting(String mDef) {
        share.save("CACHE_DEFINITION_SETTING", mDef);
    }

    /**
     * Only a missing value or "0" means not allowed; any other string, including "false", allows
     * it.
     */
    public boolean isAllowCacheBySim() {
        String isAllow = share.read("CACHE_ALLOW_SIM");
        if (isAllow == null || isAllow.equals("0")) {
            return false;
        } else
            return true;
    }

    public void setAllowCacheBySim(String allow) {
        share.save("CACHE_ALLOW_SIM", allow);
    }

    public void setVideoCourseDetailCacheGuideFlag() {
        share.save("CACHE_GUIDE_FLAG", "FLAG");
    }

    public boolean isHasVideoCourseDetailCacheGuideFlag() {
        return share.read("CACHE_GUIDE_FLAG") != null;
    }

    //是否显示课堂引导蒙层
    public boolean readClassGuideFlag() {
        // Like the other guide flags, this is true until the matching save writes the key. The key
        // string carries a version-like suffix, so changing it makes the flag read true again.
        return share.read("main_class3.3.7") == null;
    }

    //保存课堂引导蒙层flag
    public void saveClassGuideFlag() {
        share.save("main_class3.3.7", "GUIDE_CLASS");
    }

    //是否显示切换引导蒙层
    public boolean readChangeGuideFlag() {
        return share.read("main_change3.3.6") == null;
    }

    //保存切换引导蒙层flag
    public void saveChangeGuideFlag() {
        share.save("main_change3.3.6", "GUIDE_CHANGE");
    }

    //是否新版课程表蒙层
    public boolean readNewCourseTalbeGuideFlag() {
        return share.read("course_table_guide3.3.3") == null;
    }

    //保存新版课程表蒙层flag
    public void saveNewCourseTalbeGuideFlag() {
        share.save("course_table_guide3.3.3", "GUIDE_COURSE_TABLE");
    }

    //是否是下载和回放的蒙层
    public boolean readDownloadAndReplayGuideFlag() {
        return share.read("main_download_replay3.3.1") == null;
    }

    //保存下载和回放的蒙层flag
    public void saveDownloadAndReplayGuideFlag() {
        share.save("main_download_replay3.3.1", "GUIDE_DOWNLOAD_REPLAY");
    }

    //问答引导: true until the guide was shown
    public boolean readWendaGuideFlag() {
        return share.read("main_wenda_guide") == null;
    }

    public void saveWendaGuideFlag() {
        share.save("main_wenda_guide", "GUIDE_WENDA");
    }

    //是否客服电话
    public boolean readServicePhoneFlag() {
        return share.read("service_phone_flag") == null;
    }

    //保存客服电话
    public void saveServicePhoneFlag() {
        share.save("service_phone_flag", "save");
    }

    //保存老师广告位关闭
    public void saveTeaADClose(boolean flag) {
        share.saveBoolean("tea_ad_close", flag);
    }

    //获取老师广告位关闭
    public boolean getTeaADClose() {
        return share.readBoolean("tea_ad_close");
    }

    //保存课程详情广告位关闭
    public void saveCourseADClose(boolean flag) {
        share.saveBoolean("course_ad_close", flag);
    }

    //获取课程详情广告位关闭
    public boolean getCourseADClose() {
        return share.readBoolean("course_ad_close");
    }

    //保存机构广告位关闭
    public void saveOrgADClose(boolean flag) {
        share.saveBoolean("org_ad_close", flag);
    }

    //获取机构广告位关闭
    public boolean getOrgADClose() {
        return share.readBoolean("org_ad_close");
    }

    //是否是直播大厅的蒙层
    public boolean readLiveGuideFlag() {
        return share.read("live_hall_guide3.3.9") == null;
    }

    //保存直播大厅的蒙层flag
    public void saveLiveGuideFlag() {
        share.save("live_hall_guide3.3.9", "GUIDE_CLASS");
    }

    //保存好课的蒙层flag
    public void saveGoodCourseGuideFlag() {
        share.save("good_course_guide3.5.6", "GUIDE_CLASS");
    }

    //是否是好课的蒙层
    public boolean readGoodCourseGuideFlag() {
        return share.read("good_course_guide3.5.6") == null;
    }

    //读取检查push时间
    public long readCheckPushFlag() {
        return share.readLong("index_check_push3.4.0");
    }

    //保存检查push时间
    public void saveCheckPushFlag() {
        // Stores the current time in milliseconds as the value readCheckPushFlag returns.
        share.saveLong("index_check_push3.4.0", System.currentTimeMillis());
    }


    public void saveSearchHint(String hint) {
        share.save("search_hint", hint);
    }

    /**
     * Returns an empty string instead of null when no hint is stored.
     */
    public String getSearchHint() {
        return share.read("search_hint")!=null?share.read("search_hint"):"";
    }

}
