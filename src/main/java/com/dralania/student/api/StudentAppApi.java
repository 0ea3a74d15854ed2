/*
 * Gathers the student app's signed POST calls for profile, home page, courses, interests,
 * favourites, live lists, rankings and settings. Every method follows one pattern: build a
 * MyDebugParams with auth_token first and its own values after, call configSignatrue with the same
 * address and token, then post through the shared ClientHolder.client. Most hand the answer to
 * ResultHandler; getStudentInfo and discoverrank parse it themselves and treat code 1 as success.
 * The class holds no fields, so paging cursors and md5 values travel through the caller.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.common.StudentUrlConstant;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

public class StudentAppApi {
    /**
     * Parses the answer itself rather than using ResultHandler. Code 1 gives the model and raw
     * text to onSuccess; any other code sends its code and message to onFailed.
     */
    public static void getStudentInfo(final Context context, String authToken, final ApiListener listener){
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        // Here the address comes from StudentUrlConstant, not Constants, and the same call feeds
        // both configSignatrue and post.
        params.configSignatrue(StudentUrlConstant.STUDENT_CENTER_INFO(), authToken);
        ClientHolder.client.post(context, StudentUrlConstant.STUDENT_CENTER_INFO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset, UTF-8 on Android, before
                // it is parsed.
                String result = new String(responseBody);
                BaseResultModel model = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (model.code == 1) {
                    listener.onSuccess(model, result);
                } else {
                    listener.onFailed(model.code, model.message);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On transport failure the code is -1, and the message is the error body's text if
                // there is one, otherwise a fixed string.
                listener.onFailed(-1, (responseBody == null ? "连接失败，请检查网络" : new String(responseBody)));
            }
        });
    }

    /**
     * The app settings synced from the server (md5 of the copy the app has).
     */
    public static void getSyncConfig(final Context context, String authToken, String md5, final ApiListener listener) {
        // md5 goes out as given; nothing here computes it.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("md5", md5);
        params.configSignatrue(Constants.SYNC_CONFIG(), authToken);
        // ResultHandler gets the context and listener and decides success or failure; this method
        // does nothing with the answer itself.
        ClientHolder.client.post(context, Constants.SYNC_CONFIG(), params, new ResultHandler(context, listener));
    }

    /**
     * Lessons that are on now or coming soon.
     */
    public static void getFutureAndProcessingCourses(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.FUTURE_AND_PROCESSING_COURSES(), authToken);
        ClientHolder.client.post(context, Constants.FUTURE_AND_PROCESSING_COURSES(), params, new ResultHandler(context, listener));
    }

    public static void getFutureAndProcessingCoursesList(final Context context, String authToken, final ApiListener listener) {
        // Sends the same values as getFutureAndProcessingCourses; only the address from Constants
        // differs.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.FUTURE_AND_PROCESSING_COURSES_LIST(), authToken);
        ClientHolder.client.post(context, Constants.FUTURE_AND_PROCESSING_COURSES_LIST(), params, new ResultHandler(context, listener));
    }

    /**
     * Courses recommended for the user's interests, one page.
     */
    public static void recommendCoursePrefer(final Context context, String authToken, String cityId, String nextCursor, final ApiListener listener) {
        // One page per call. nextCursor goes out as given and nothing here keeps it, so the caller
        // carries the cursor from page to page.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("city_id", cityId);
        params.add("next_cursor", nextCursor);
        params.configSignatrue(Constants.RECOMMEND_COURSE_PREFER(), authToken);
        ClientHolder.client.post(context, Constants.RECOMMEND_COURSE_PREFER(), params, new ResultHandler(context, listener));
    }

    public static void coursePrefer(final Context context, String authToken, String cityId, final ApiListener listener) {
        // Like recommendCoursePrefer without a cursor: only the token and city go out.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("city_id", cityId);
        params.configSignatrue(Constants.COURSE_PREFER(), authToken);
        ClientHolder.client.post(context, Constants.COURSE_PREFER(), params, new ResultHandler(context, listener));
    }

    /**
     * The user's interests and the choices there are.
     */
    public static void getPrefer(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.GET_PREFER(), authToken);
        ClientHolder.client.post(context, Constants.GET_PREFER(), params, new ResultHandler(context, listener));
    }

    /**
     * Saves the user's interests; more may be null (left out).
     */
    public static void setPrefer(final Context context, String authToken, String prefer, String more, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("prefer", prefer);
        params.add("more", more);
        // configSignatrue comes after every add, as in each method here; a value added below it
        // would follow the signing call instead.
        params.configSignatrue(Constants.SET_PREFER(), authToken);
        ClientHolder.client.post(context, Constants.SET_PREFER(), params, new ResultHandler(context, listener));
    }

    /**
     * Saves message and privacy settings; a null value is left out.
     */
    public static void setConfig(final Context context, String authToken, String noDisturb, String trackVisible, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("no_disturb", noDisturb);
        params.add("track_visible", trackVisible);
        params.configSignatrue(Constants.SET_CONFIG(), authToken);
        ClientHolder.client.post(context, Constants.SET_CONFIG(), params, new ResultHandler(context, listener));
    }

    public static void discover(final Context context, String authToken, String md5, final ApiListener listener) {
        // Same shape as getSyncConfig, token plus md5, but posted to the DISCOVER address.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("md5", md5);
        params.configSignatrue(Constants.DISCOVER(), authToken);
        ClientHolder.client.post(context, Constants.DISCOVER(), params, new ResultHandler(context, listener));
    }

    public static void discoverrank(final Context context, String authToken, String mainType, String subType, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("main_type", mainType);
        params.add("sub_type", subType);
        params.configSignatrue(Constants.DISCOVER_RANK(), authToken);
        // The caller gets the ranking itself (result.explore_rank_info), not the envelope.
        ClientHolder.client.post(context, Constants.DISCOVER_RANK(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                // The answer is read as a ResultModel so its result field can be reached below;
                // code 1 is success, as in getStudentInfo.
                BaseResultModel model = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (model.code == 1) {
                    // A missing result becomes a null first argument rather than an error, so the
                    // listener must accept null.
                    ResultDataModel data = ((ResultModel) model).result;
                    listener.onSuccess(data == null ? null : data.explore_rank_info, result);
                } else {
                    listener.onFailed(model.code, model.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike getStudentInfo, the error body is ignored and the fixed message always
                // goes with -1.
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }

    /**
     * The home page.
     */
    public static void getStudentIndexData(final Context context, String authToken, String lng, String lat, String cityId, final ApiListener listener) {
        // Coordinates go as strings, formatted by the caller; nothing here checks or rounds them.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("lng", lng);
        params.add("lat", lat);
        params.add("city_id", cityId);
        params.configSignatrue(Constants.STUDENT_INDEX_DATA(), authToken);
        ClientHolder.client.post(context, Constants.STUDENT_INDEX_DATA(), params, new ResultHandler(context, listener));
    }

    public static void getStudentIndexDataB(final Context context, String authToken, String lng, String lat, String cityId, final ApiListener listener) {
        // Sends exactly the same four values as getStudentIndexData; only the address differs.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("lng", lng);
        params.add("lat", lat);
        params.add("city_id", cityId);
        params.configSignatrue(Constants.STUDENT_INDEX_DATA_B(), authToken);
        ClientHolder.client.post(context, Constants.STUDENT_INDEX_DATA_B(), params, new ResultHandler(context, listener));
    }

    public static void getStudentIndexClassifyData(final Context context, String authToken, String lng, String lat, String cityId, String version, final ApiListener listener) {
        // Sends the same four values as getStudentIndexData, plus version.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("lng", lng);
        params.add("lat", lat);
        params.add("city_id", cityId);
        params.add("version", version);
        params.configSignatrue(Constants.STUDENT_INDEX_CLASSIFY_DATA(), authToken);
        ClientHolder.client.post(context, Constants.STUDENT_INDEX_CLASSIFY_DATA(), params, new ResultHandler(context, listener));
    }

    public static void getStudentIndexJingxuan(final Context context, String authToken, String lng, String lat, String cityId, String version, String navId, String optionId, final ApiListener listener) {
        // Extends the classify request with nav_id and option_id, added after version.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("lng", lng);
        params.add("lat", lat);
        params.add("city_id", cityId);
        params.add("version", version);
        params.add("nav_id", navId);
        params.add("option_id", optionId);
        params.configSignatrue(Constants.STUDENT_INDEX_JINGXUAN(), authToken);
        ClientHolder.client.post(context, Constants.STUDENT_INDEX_JINGXUAN(), params, new ResultHandler(context, listener));
    }

    public static void getFavoriteList(final Context context, String authToken, String nextCursor, String type, final ApiListener listener) {
        // nextCursor and type go out as given; paging state stays with the caller.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("next_cursor", nextCursor);
        params.add("type", type);
        params.configSignatrue(Constants.FAVORITE_LIST(), authToken);
        ClientHolder.client.post(context, Constants.FAVORITE_LIST(), params, new ResultHandler(context, listener));
    }

    public static void addFavourite(final Context context, String authToken, String type, String number, final ApiListener listener) {
        // This overload takes type and number as fixed arguments. The map overload further down
        // posts to the same ADD_FAVOURITE address with whatever keys the page sent.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("type", type);
        params.add("number", number);
        params.configSignatrue(Constants.ADD_FAVOURITE(), authToken);
        ClientHolder.client.post(context, Constants.ADD_FAVOURITE(), params, new ResultHandler(context, listener));
    }

    public static void delFavourite(final Context context, String authToken, String type, String number, final ApiListener listener) {
        // Sends the same values as addFavourite, posted to DEL_FAVOURITE.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("type", type);
        params.add("number", number);
        params.configSignatrue(Constants.DEL_FAVOURITE(), authToken);
        ClientHolder.client.post(context, Constants.DEL_FAVOURITE(), params, new ResultHandler(context, listener));
    }

    public static void useInviteCode(final Context context, String authToken, String inviteCode, final ApiListener listener) {
        // The code is sent as given with the token, and ResultHandler reports the outcome.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("invite_code", inviteCode);
        params.configSignatrue(Constants.USE_INVITE_CODE(), authToken);
        ClientHolder.client.post(context, Constants.USE_INVITE_CODE(), params, new ResultHandler(context, listener));
    }

    public static void getOnlineLearning(final Context context, String authToken, String cityId, String lng, String lat, final ApiListener listener) {
        // City and coordinates go with the token; unlike the home-page calls, city_id is added
        // before lng and lat.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("city_id", cityId);
        params.add("lng", lng);
        params.add("lat", lat);
        params.configSignatrue(Constants.ONLINE_LEARNING(), authToken);
        ClientHolder.client.post(context, Constants.ONLINE_LEARNING(), params, new ResultHandler(context, listener));
    }

    public static void getLiveHall(final Context context, String authToken, String dateTime, String roleId, String begTime, String nextCursor, final ApiListener listener) {
        // Four filter values go with the token: date, role, begin time and the paging cursor, each
        // as a string.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("date_time", dateTime);
        params.add("role_id", roleId);
        params.add("beg_time", begTime);
        params.add("next_cursor", nextCursor);
        params.configSignatrue(Constants.LIVE_HALL(), authToken);
        ClientHolder.client.post(context, Constants.LIVE_HALL(), params, new ResultHandler(context, listener));
    }

    public static void getLiveToday(final Context context, String authToken, String type, String begTime, String nextCursor, final ApiListener listener) {
        // Like getLiveHall, but type replaces date and role.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("type", type);
        params.add("beg_time", begTime);
        params.add("next_cursor", nextCursor);
        params.configSignatrue(Constants.LIVE_TODAY(), authToken);
        ClientHolder.client.post(context, Constants.LIVE_TODAY(), params, new ResultHandler(context, listener));
    }

    public static void getTopicList(final Context context, String authToken, String nextCursor, final ApiListener listener) {
        // Paged only by nextCursor.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("next_cursor", nextCursor);
        params.configSignatrue(Constants.TOPIC_LIST(), authToken);
        ClientHolder.client.post(context, Constants.TOPIC_LIST(), params, new ResultHandler(context, listener));
    }

    /**
     * Saves the profile; a null value is left out (not changed).
     */
    public static void updateStudentInfo(final Context context, String authToken, String realname, String nickname, String birthday, String sex, String address, String avatar, final ApiListener listener) {
        // The six profile fields are added in a fixed order after the token, with avatar sent as a
        // plain string value.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("realname", realname);
        params.add("nickname", nickname);
        params.add("birthday", birthday);
        params.add("sex", sex);
        params.add("address", address);
        params.add("avatar", avatar);
        params.configSignatrue(Constants.UPDATE_STUDENT_INFO(), authToken);
        ClientHolder.client.post(context, Constants.UPDATE_STUDENT_INFO(), params, new ResultHandler(context, listener));
    }

    /**
     * The start page promoted for a link the app was opened with.
     */
    public static void getSpetialStartPage(final Context context, String authToken, String url, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        // The link is sent as an ordinary value named url, not as the request address.
        params.add("auth_token", authToken);
        params.add("url", url);
        params.configSignatrue(Constants.SPECIAL_START_PAGE(), authToken);
        ClientHolder.client.post(context, Constants.SPECIAL_START_PAGE(), params, new ResultHandler(context, listener));
    }

    public static void getVideoRank(final Context context, String authToken, String type, final ApiListener listener) {
        // type is the only value besides the token.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("type", type);
        params.configSignatrue(Constants.VIDEO_RANK(), authToken);
        ClientHolder.client.post(context, Constants.VIDEO_RANK(), params, new ResultHandler(context, listener));
    }

    /**
     * Favourite given as the page sent it: every entry (type, number ...) goes as a value.
     */
    public static void addFavourite(final Context context, String authToken, HashMap<String, String> data, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        // Entries are added in HashMap iteration order, which Java leaves unspecified. data must
        // not be null, since entrySet is called on it.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }
        // Signing happens only after the loop, so every map entry is added before configSignatrue.
        params.configSignatrue(Constants.ADD_FAVOURITE(), authToken);
        ClientHolder.client.post(context, Constants.ADD_FAVOURITE(), params, new ResultHandler(context, listener));
    }

    /**
     * The home page categories, sent with the token the app holds.
     */
    public static void getStudentIndexV1ClassifyData(final Context context, final ApiListener listener) {
        // Takes no token argument; it reads the stored user's token, as fetchCourseMaterialInfo
        // does.
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.STUDENT_INDEX_V1_CLASSIFY_DATA(), authToken);
        ClientHolder.client.post(context, Constants.STUDENT_INDEX_V1_CLASSIFY_DATA(), params, new ResultHandler(context, listener));
    }
}
