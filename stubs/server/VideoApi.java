/*
 * Video and live of the server stand-in: the calls of com.dralania.student.api.VideoApi,
 * NativePlayerApi, LiveRoomApi, LiveHallApi, ReplayApi and PlayHistoryApi. Video courses are the
 * catalogue's courses of course_type 3 plus the seed's video.courses (a free one, and the replay
 * of a class course: playback_of); their lessons are video.items. Live rooms (video.rooms) each
 * show one lesson of a catalogue course; a class lesson that has ended has its replay. Sign-ups,
 * trial minutes, trial feedback, plays and the users' cloud play history are kept here; gift and
 * reward orders are Store orders and stay unpaid (only StandInServer.setOrderPaid pays). A comment sent
 * from a live room (room_no, no purchase_id) is taken here; other comments go on to StudentApi.postComment.
 * The media handed out for playing and download (videos, a replay's signal package) are served under media/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

class VideoApi {

    static final String[] PATHS = {"api/check_has_comment", "api/check_live", "api/check_secretkey", "api/create_reward",
        "api/delete_cloud_history", "api/get_cloud_history", "api/get_cloud_playback_info", "api/get_cloud_video_course_info",
        "api/get_course_share_info", "api/get_live_navigate", "api/get_live_replay_video_info", "api/get_live_room_info",
        "api/get_live_video_info", "api/get_playback_list", "api/get_replay_video_info", "api/get_replay_video_list",
        "api/get_video_course_detail", "api/get_video_recommend", "api/gift_create_gift_order", "api/is_play_back_video_course",
        "api/playback_course_schedules", "api/refresh_live_schema", "api/request_live_room_trial_report", "api/set_fenqi_choice",
        "api/trial_feed_back", "api/trial_info", "api/trial_info_back", "api/upload_cloud_history", "api/video_add_free"};
    static final long DAY = 24L * 3600 * 1000;

    private final Store store;
    private final StudentApi api;
    private final JsonObject seed;
    /** Video courses outside the catalogue (same shape as Store.courses). */
    private final List<JsonObject> videoCourses = new ArrayList<JsonObject>();
    private final List<JsonObject> rooms = new ArrayList<JsonObject>();
    /** "user course": free courses added and free live courses signed up for. */
    private final Set<String> joined = new HashSet<String>();
    /** "user room" -> trial minutes used; trial feedback given. */
    private final Map<String, Integer> trialUsed = new HashMap<String, Integer>();
    private final List<JsonObject> trialFeedback = new ArrayList<JsonObject>();
    /** class course number -> replays played (dummy_play 0). */
    private final Map<String, Integer> plays = new HashMap<String, Integer>();
    /** user -> cloud play history, newest first, one record per course. */
    private final Map<String, List<JsonObject>> history = new HashMap<String, List<JsonObject>>();

    private VideoApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        this.seed = store.seed.has("video") ? store.seed.getAsJsonObject("video") : new JsonObject();
        for (JsonElement e : list(seed, "courses")) {
            videoCourses.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : list(seed, "rooms")) {
            rooms.add(e.getAsJsonObject().deepCopy());
        }
    }

    static void register(StandInServer server, Store store, StudentApi api) {
        final VideoApi video = new VideoApi(store, api);
        StudentApi.Call call = new StudentApi.Call() {
            public JsonElement result(StandInServer.Request r) {
                return video.answer(r);
            }
        };
        for (String path : PATHS) {
            api.add(server, path, call);
        }
        api.joinedVideoCourses = video::joinedVideos;
        api.leaveVideoCourse = video.joined::remove;
        server.files("media/", "application/octet-stream", video::mediaFile);
        api.add(server, "api/comment_your_teacher", r -> r.get("purchase_id", "").isEmpty() && !r.get("room_no", "").isEmpty() ? video.roomComment(r) : api.postComment(r));
    }

    private JsonElement answer(StandInServer.Request r) {
        switch (r.path.substring(4)) {
            case "check_has_comment": return hasComment(r);
            case "check_live": return signUp(r);
            case "check_secretkey": return secretKey(r);
            case "create_reward": return reward(r);
            case "gift_create_gift_order": return giftOrder(r);
            case "get_course_share_info": return roomShare(r);
            case "get_live_room_info": return roomInfo(r);
            case "refresh_live_schema": return schema(r);
            case "trial_info": return trialInfo(r);
            case "trial_info_back": case "request_live_room_trial_report": return trialLeft(r);
            case "trial_feed_back": return trialFeedback(r);
            case "get_live_navigate": return navigate(r);
            case "get_video_recommend": return recommend(r);
            case "get_video_course_detail": return courseDetail(r);
            case "video_add_free": return addFree(r);
            case "set_fenqi_choice": return stageChoice(r);
            case "is_play_back_video_course": return isPlayback(r);
            case "get_cloud_video_course_info": return cloudCourse(r);
            case "get_cloud_playback_info": return cloudPlayback(r);
            case "playback_course_schedules": return schedules(r);
            case "get_playback_list": return playbackList(r);
            case "get_live_video_info": case "get_live_replay_video_info": return media(r, r.get("section_id", r.get("classid")));
            case "get_replay_video_list": return replayList(r);
            case "get_replay_video_info": return replayInfo(r);
            case "get_cloud_history": return historyPage(r);
            case "upload_cloud_history": return uploadHistory(r);
            default: return deleteHistory(r);
        }
    }

    // ---- helpers

    private static JsonArray list(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String url(StandInServer.Request r, String path) {
        return "http://" + r.host + path;
    }

    private static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private JsonObject course(String number) {
        JsonObject c = store.course(number);
        return c != null ? c : Store.find(videoCourses, "number", number);
    }

    private JsonObject videoCourse(StandInServer.Request r) {
        JsonObject c = course(r.get("number"));
        if (c == null || !"3".equals(Store.str(c, "course_type"))) {
            throw new StudentApi.ApiError(5301, "视频课不存在");
        }
        return c;
    }

    private static boolean ended(JsonObject lesson) {
        return Store.str(lesson, "end").compareTo(Store.now()) < 0;
    }

    /** The user's course order of a course that is paid (or done), else the latest that is not cancelled, or null. */
    private JsonObject order(String user, String courseNumber) {
        JsonObject latest = null;
        for (JsonObject o : store.orders) {
            String state = Store.str(o, "state");
            if (user.equals(Store.str(o, "user")) && courseNumber.equals(Store.str(o, "course_number")) && "course".equals(Store.str(o, "kind"))) {
                if ("paid".equals(state) || "done".equals(state)) {
                    return o;
                }
                latest = latest == null && !"cancelled".equals(state) ? o : latest;
            }
        }
        return latest;
    }

    private boolean paid(String user, String courseNumber) {
        JsonObject o = user.isEmpty() ? null : order(user, courseNumber);
        return o != null && !"unpaid".equals(Store.str(o, "state"));
    }

    /** Bought, or (a free course) added / signed up for. */
    private boolean enrolled(String user, String courseNumber) {
        return paid(user, courseNumber) || joined.contains(user + " " + courseNumber);
    }

    // ---- live rooms (NativeLivingManager, EnterRoomActivity, RewardDialogFragment, TrialLiveCourseView ...)

    private JsonObject room(StandInServer.Request r) {
        JsonObject room = Store.find(rooms, "room_no", r.get("room_no"));
        if (room == null) {
            throw new StudentApi.ApiError(5101, "直播间不存在");
        }
        return room;
    }

    private JsonObject roomCourse(JsonObject room) {
        return course(Store.str(room, "course_number"));
    }

    /** The SDK's room sign of a viewer: md5 of room, user and role. */
    private static String sign(String room, String user, String role) {
        return StudentApi.signature("live/" + room, user, role).substring(0, 16);
    }

    /** Role "0" (student) for those enrolled in the room's course, "1" (visitor) for the others. */
    private String role(String user, JsonObject room) {
        return enrolled(user, Store.str(room, "course_number")) ? "0" : "1";
    }

    private String payUrl(StandInServer.Request r, String courseNumber) {
        return url(r, "/m/pay?course_number=" + courseNumber);
    }

    JsonObject hasComment(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = room(r);
        JsonObject result = new JsonObject();
        result.addProperty("has_comment", myComment(user, room) != null);
        return result;
    }

    /** NativeLivingManager's comment from the room (room_no, no purchase_id): once per user and course, by those enrolled in the room's course. */
    JsonObject roomComment(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = room(r);
        String number = Store.str(room, "course_number");
        if (!enrolled(user, number)) {
            throw new StudentApi.ApiError(5113, "报名或购买课程后才能评价");
        }
        if (myComment(user, room) != null) {
            throw new StudentApi.ApiError(5114, "您已评价过该课程");
        }
        String purchase = paid(user, number) ? Store.str(order(user, number), "purchase_id") : "";
        return api.addComment(r, user, purchase, Store.str(roomCourse(room), "teacher_number"), number);
    }

    private JsonObject myComment(String user, JsonObject room) {
        for (JsonObject c : store.comments) {
            if (user.equals(Store.str(c, "user_id")) && Store.str(room, "course_number").equals(Store.str(c, "course_number"))) {
                return c;
            }
        }
        return null;
    }

    /** Sign-up from the player: free courses and micro lives (the room's, not the caller's say) take the user in; paid ones must be bought first. */
    JsonObject signUp(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = room(r);
        JsonObject c = roomCourse(room);
        if (!enrolled(user, Store.str(c, "number"))) {
            if (Store.num(c, "price") > 0 && !"1".equals(Store.str(room, "is_micro_live"))) {
                throw new StudentApi.ApiError(5102, "该课程需购买后才能进入");
            }
            joined.add(user + " " + Store.str(c, "number"));
        }
        JsonObject u = store.userByNumber(user);
        String role = role(user, room);
        JsonObject result = obj("number", user, "user_role", role, "partner_id", Store.str(room, "partner_id"),
                "sign", sign(Store.str(room, "room_no"), user, role), "avatar", Store.str(u, "avatar_url"));
        try {
            result.addProperty("display_name", java.net.URLEncoder.encode(Store.str(u, "display_name"), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** A live pass phrase pasted from elsewhere: status 1 opens the room, 2 the teacher's page. */
    JsonObject secretKey(StandInServer.Request r) {
        api.session(r);
        String text = r.get("secret_key", "");
        JsonObject result = new JsonObject();
        result.addProperty("is_key", false);
        for (JsonElement e : list(seed, "secret_keys")) {
            JsonObject k = e.getAsJsonObject();
            if (text.contains(Store.str(k, "key"))) {
                boolean toRoom = k.has("room_no");
                result.addProperty("is_key", true);
                result.addProperty("status", toRoom ? 1 : 2);
                result.addProperty("content", Store.str(k, "content"));
                result.addProperty("detail_url", url(r, "/m/teacher/" + Store.str(k, "teacher_number")));
                result.addProperty("detail_url2", "bjhlstudent://o.c?a=live_room2&room_no=" + Store.str(k, "room_no"));
            }
        }
        return result;
    }

    /** An unpaid order of the user for a gift or reward to the room's teacher. */
    private JsonObject giftOrderOf(String user, JsonObject room, String amount, String gift, String payType) {
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (Exception e) {
            money = 0;
        }
        if (money <= 0 || money > (seed.has("reward_max") ? seed.get("reward_max").getAsDouble() : 500)) {
            throw new StudentApi.ApiError(5103, "打赏金额无效");
        }
        JsonObject c = roomCourse(room);
        JsonObject o = obj("purchase_id", store.newId(), "user", user, "kind", "gift", "state", "unpaid",
                "course_name", Store.str(c, "name") + " 打赏",
                "teacher_number", Store.str(c, "teacher_number"), "room_no", Store.str(room, "room_no"),
                "gift_type", gift, "pay_type", payType, "pay_money", money(money), "create_time", Store.now());
        store.orders.add(0, o);
        return o;
    }

    JsonObject reward(StandInServer.Request r) {
        String user = api.user(r);
        if (!r.get("gift_type", "").matches("[0-9]+")) {
            throw new StudentApi.ApiError(5104, "礼物类型无效");
        }
        JsonObject o = giftOrderOf(user, room(r), r.get("gift_amount", ""), r.get("gift_type"), null);
        JsonObject result = new JsonObject();
        result.addProperty("reward_purchase_id", Store.str(o, "purchase_id"));
        return result;
    }

    /** RewardDialogFragment: a gift of a known type (video.gift_types) to the room's teacher, paid with ALI or WEIXIN. */
    JsonObject giftOrder(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = room(r);
        if (!list(seed, "gift_types").contains(new com.google.gson.JsonPrimitive(r.get("gift_type", "")))) {
            throw new StudentApi.ApiError(5104, "礼物类型无效");
        }
        if (!"ALI".equals(r.get("pay_type")) && !"WEIXIN".equals(r.get("pay_type"))) {
            throw new StudentApi.ApiError(5105, "支付方式无效");
        }
        if (!Store.str(roomCourse(room), "teacher_number").equals(r.get("receive_number"))) {
            throw new StudentApi.ApiError(5106, "只能打赏本直播间的老师");
        }
        JsonObject o = giftOrderOf(user, room, r.get("gift_price", ""), r.get("gift_type"), r.get("pay_type"));
        JsonObject gift = obj("purchase_id", Store.str(o, "purchase_id"), "room_no", Store.str(room, "room_no"),
                "gift_type", r.get("gift_type"), "gift_price", Store.str(o, "pay_money"), "pay_type", r.get("pay_type"),
                "course_name", Store.str(roomCourse(room), "name"), "receive_number", r.get("receive_number"));
        JsonObject result = new JsonObject();
        result.add("create_gift_order", gift);
        return result;
    }

    private JsonObject share(String title, String content, String link) {
        JsonObject s = obj("title", title, "content", content, "url", link, "img", "");
        JsonObject all = s.deepCopy();
        for (String channel : new String[]{"share_weixin", "share_pyq", "share_sms", "share_qq", "share_qzone", "share_weibo"}) {
            all.add(channel, s.deepCopy());
        }
        return all;
    }

    JsonObject roomShare(StandInServer.Request r) {
        api.session(r);
        JsonObject room = room(r);
        JsonObject c = roomCourse(room);
        JsonObject result = new JsonObject();
        result.add("live_share_info", share(Store.str(c, "name") + " 直播中", Store.str(c, "class_teacher") + "老师的直播课",
                url(r, "/m/live/" + Store.str(room, "room_no"))));
        return result;
    }

    /** The room as LiveRoomInfoModel reads it, for this viewer (anonymous ones are visitors that EnterRoomActivity sends to sign in). */
    JsonObject roomInfo(StandInServer.Request r) {
        String user = api.session(r);
        JsonObject room = room(r);
        JsonObject c = roomCourse(room);
        String number = Store.str(c, "number");
        String role = role(user, room);
        JsonObject u = store.userByNumber(user);
        JsonObject result = new JsonObject();
        JsonObject o = user.isEmpty() ? null : order(user, number);
        result.addProperty("purchase_id", o == null || "unpaid".equals(Store.str(o, "state")) ? 0 : Long.parseLong(Store.str(o, "purchase_id")));
        JsonObject params = obj("user_name", u == null ? "游客" : Store.str(u, "display_name"), "user_avatar", u == null ? "" : Store.str(u, "avatar_url"),
                "sign", sign(Store.str(room, "room_no"), user, role));
        params.addProperty("user_number", user.isEmpty() ? 0 : Long.parseLong(user));
        params.addProperty("user_role", Integer.parseInt(role));
        params.addProperty("partner_id", Long.parseLong(Store.str(room, "partner_id")));
        params.addProperty("room_id", Long.parseLong(Store.str(room, "room_no")));
        result.add("live_params", params);
        result.addProperty("pay_url", "0".equals(role) ? "" : payUrl(r, number));
        JsonObject course = obj("name", Store.str(c, "name"), "detail_url", url(r, "/m/course/detail?number=" + number),
                "im_course_adviser", Store.str(c, "teacher_number"), "chat_schema", "bjhlstudent://o.c?a=chat&number=" + Store.str(c, "teacher_number"));
        course.addProperty("type", Integer.parseInt(Store.str(c, "course_type")));
        course.addProperty("is_support_trial", trialMinutes(room) > 0);
        course.addProperty("is_micro_course", "1".equals(Store.str(room, "is_micro_live")));
        course.addProperty("is_free", Store.num(c, "price") == 0);
        result.add("course", course);
        JsonObject teacher = new JsonObject();
        teacher.addProperty("number", Long.parseLong(Store.str(c, "teacher_number")));
        result.add("teacher", teacher);
        JsonObject setting = new JsonObject();
        setting.addProperty("comment_show", "0".equals(role));
        setting.addProperty("gift_show", true);
        setting.addProperty("share_show", true);
        setting.addProperty("hand_active", false);
        result.add("setting", setting);
        JsonObject mine = myComment(user, room);
        if (mine != null) {
            JsonObject comment = obj("content", Store.str(mine, "info"), "create_time", Store.str(mine, "create_time"));
            comment.addProperty("id", Long.parseLong(Store.str(mine, "id")));
            comment.addProperty("is_anonymous", "1".equals(Store.str(mine, "anonymous")));
            comment.addProperty("score", (int) Store.num(mine, "comprehensive_score"));
            result.add("comment", comment);
        }
        result.add("share_info", roomShare(r).get("live_share_info"));
        if (trialMinutes(room) > 0) {
            JsonObject trial = obj("trial_feedback_url", url(r, "/m/live/trial_feedback?room_no=" + Store.str(room, "room_no")));
            trial.addProperty("total_minutes", trialMinutes(room));
            trial.addProperty("left_minutes", trialMinutes(room) - used(user, room));
            result.add("trial_info", trial);
        }
        return result;
    }

    /** After a sign-in (BJActionUtil live_room): the room's schema for the user now signed in. */
    JsonObject schema(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = room(r);
        String role = role(user, room);
        JsonObject c = roomCourse(room);
        JsonObject result = new JsonObject();
        result.addProperty("url", "bjhlstudent://o.c?a=live_room&room_id=" + Store.str(room, "room_no") + "&user_number=" + user
                + "&user_role=" + role + "&sign=" + sign(Store.str(room, "room_no"), user, role) + "&partner_id=" + Store.str(room, "partner_id")
                + "&teacher_number=" + Store.str(c, "teacher_number") + "&is_micro_live=" + Store.str(room, "is_micro_live")
                + "&is_support_trial=" + (trialMinutes(room) > 0 ? 1 : 0));
        return result;
    }

    private static int trialMinutes(JsonObject room) {
        return room.has("trial_minutes") ? room.get("trial_minutes").getAsInt() : 0;
    }

    private int used(String user, JsonObject room) {
        Integer used = trialUsed.get(user + " " + Store.str(room, "room_no"));
        return used == null ? 0 : used;
    }

    private JsonObject trialRoom(StandInServer.Request r, String user) {
        JsonObject room = room(r);
        if (trialMinutes(room) <= 0) {
            throw new StudentApi.ApiError(5107, "该直播不支持试听");
        }
        if (enrolled(user, Store.str(room, "course_number"))) {
            throw new StudentApi.ApiError(5108, "已报名该课程，无需试听");
        }
        return room;
    }

    /** The trial minutes left to the user in the room, its lesson, the course and where to pay. */
    JsonObject trialInfo(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = trialRoom(r, user);
        JsonObject trial = new JsonObject();
        trial.addProperty("section_id", Long.parseLong(Store.str(room, "section_id")));
        trial.addProperty("trial_minutes", trialMinutes(room));
        trial.addProperty("used_minutes", used(user, room));
        trial.addProperty("left_minutes", trialMinutes(room) - used(user, room));
        JsonObject result = new JsonObject();
        result.add("trial_info", trial);
        result.addProperty("course_name", Store.str(roomCourse(room), "name"));
        result.addProperty("pay_url", payUrl(r, Store.str(room, "course_number")));
        // The coupon the course's teacher offers after a trial (the trial coupons of the seed), if any.
        for (JsonElement e : store.seed.has("fund_trial_coupons") ? store.seed.getAsJsonArray("fund_trial_coupons") : new JsonArray()) {
            if (Store.str(room, "course_number").equals(Store.str(e.getAsJsonObject(), "course_number"))) {
                result.add("coupon", e);
            }
        }
        return result;
    }

    /** The player's count-down: minutes left only go down, and never below 0. */
    JsonObject trialLeft(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = trialRoom(r, user);
        String section = r.get("section_id");
        if (section != null && !section.equals(Store.str(room, "section_id"))) {
            throw new StudentApi.ApiError(5109, "课节与直播间不符");
        }
        int left = r.getInt("left_minutes", -1);
        if (left < 0 || left > trialMinutes(room)) {
            throw new StudentApi.ApiError(5110, "试听时长无效");
        }
        trialUsed.put(user + " " + Store.str(room, "room_no"), Math.max(used(user, room), trialMinutes(room) - left));
        return null;
    }

    /** Why the user did not sign up after the trial (reason 1-4), once per room. */
    JsonObject trialFeedback(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject room = trialRoom(r, user);
        int reason = r.getInt("reason", 0);
        if (reason < 1 || reason > 4) {
            throw new StudentApi.ApiError(5111, "请选择原因");
        }
        JsonObject given = obj("user", user, "room_no", Store.str(room, "room_no"));
        for (JsonObject f : trialFeedback) {
            if (f.get("user").equals(given.get("user")) && f.get("room_no").equals(given.get("room_no"))) {
                throw new StudentApi.ApiError(5112, "已提交过反馈");
            }
        }
        given.addProperty("reason", reason);
        given.addProperty("create_time", Store.now());
        trialFeedback.add(given);
        return null;
    }

    // ---- live hall (NewLiveHallActivity, NewLiveHallFootView)

    private List<String> subjectsOf(String roleId) {
        for (JsonElement e : list(seed, "navigate")) {
            if (Store.str(e.getAsJsonObject(), "role_id").equals(roleId)) {
                String ids = Store.str(e.getAsJsonObject(), "subject_ids");
                return ids.isEmpty() ? null : java.util.Arrays.asList(ids.split(","));
            }
        }
        throw new StudentApi.ApiError(5201, "未知的直播分类");
    }

    /** The tabs with the number of live rooms in each; the first is selected. */
    JsonObject navigate(StandInServer.Request r) {
        api.session(r);
        JsonArray tabs = new JsonArray();
        for (JsonElement e : list(seed, "navigate")) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            List<String> subjects = subjectsOf(Store.str(tab, "role_id"));
            int n = 0;
            for (JsonObject room : rooms) {
                n += subjects == null || subjects.contains(Store.str(roomCourse(room), "subject_id")) ? 1 : 0;
            }
            tab.remove("subject_ids");
            tab.addProperty("total", String.valueOf(n));
            tab.addProperty("selected", tabs.size() == 0 ? "1" : "0");
            tabs.add(tab);
        }
        JsonObject result = new JsonObject();
        result.add("navigate", tabs);
        // The start of today in ms, as live_today sends it (NewLiveHallView reads a number).
        result.addProperty("beg_time", String.valueOf(java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
        return result;
    }

    private List<JsonObject> allVideoCourses() {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject c : store.courses) {
            if ("3".equals(Store.str(c, "course_type"))) {
                all.add(c);
            }
        }
        all.addAll(videoCourses);
        return all;
    }

    /** The video courses the user joined free (StudentApi lists them with the bought ones). */
    private List<JsonObject> joinedVideos(String user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : allVideoCourses()) {
            if (joined.contains(user + " " + Store.str(c, "number"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** Video courses of the tab's subjects the viewer has not got yet, two to a row. */
    JsonObject recommend(StandInServer.Request r) {
        String user = api.session(r);
        List<String> subjects = subjectsOf(r.get("role_id", "0"));
        JsonArray cards = new JsonArray();
        for (JsonObject c : allVideoCourses()) {
            String number = Store.str(c, "number");
            if ((subjects == null || subjects.contains(Store.str(c, "subject_id"))) && !enrolled(user, number) && owned(user, c) == null) {
                int sold = 0;
                for (JsonObject o : store.orders) {
                    sold += number.equals(Store.str(o, "course_number")) && ("paid".equals(Store.str(o, "state")) || "done".equals(Store.str(o, "state"))) ? 1 : 0;
                }
                JsonObject t = store.teacher(Store.str(c, "teacher_number"));
                cards.add(obj("course_number", number, "course_name", Store.str(c, "name"), "course_type", "3",
                        "price", Store.str(c, "price"), "total_pay", String.valueOf(sold), "photo_url", "",
                        "avatar_url", Store.str(t, "avatar"), "user_number", Store.str(c, "teacher_number"),
                        "tag", Store.num(c, "price") == 0 ? "免费" : "视频课", "detail_url", url(r, "/m/video_course/" + number)));
            }
        }
        JsonObject result = new JsonObject();
        result.add("video_recommend_list", cards);
        result.add("more", obj("title", "更多视频课", "url", url(r, "/m/video_course/list?role_id=" + r.get("role_id", "0"))));
        return result;
    }

    // ---- video courses (VideoCourseDetailBJActivity, VideoCourseStageView, VideoUtils, OfflineVideoFragment)

    /** A video course's lessons (number: the course's, as downloads and plays read it): its own items, or for a replay course the ended lessons of its class course. */
    private List<JsonObject> items(JsonObject c) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        JsonObject itemsByCourse = seed.has("items") ? seed.getAsJsonObject("items") : new JsonObject();
        for (JsonElement e : list(itemsByCourse, Store.str(c, "number"))) {
            items.add(e.getAsJsonObject());
        }
        JsonObject live = store.course(Store.str(c, "playback_of"));
        int index = 0;
        for (JsonElement e : list(live, "lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (ended(lesson)) {
                items.add(obj("number", Store.str(c, "number"), "section_id", Store.str(lesson, "id"), "index", String.valueOf(++index),
                        "title", Store.str(live, "name") + " 第" + index + "课", "preface", Store.str(lesson, "begin"), "total_length", "5400"));
            }
        }
        return items;
    }

    /** The paid order that opens a video course: its own, or for a replay course that of its class course. */
    private JsonObject owned(String user, JsonObject c) {
        for (String number : new String[]{Store.str(c, "number"), Store.str(c, "playback_of")}) {
            if (number != null && paid(user, number)) {
                return order(user, number);
            }
        }
        return null;
    }

    /** When the paid course stops playing (seconds): video.expire_days after the order; 0 if not bought. */
    private long expireTime(String user, JsonObject c) {
        JsonObject o = owned(user, c);
        if (o == null) {
            return 0;
        }
        try {
            long bought = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(Store.str(o, "create_time")).getTime();
            return (bought + DAY * (seed.has("expire_days") ? seed.get("expire_days").getAsInt() : 365)) / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private boolean canWatch(String user, JsonObject c) {
        boolean free = Store.num(c, "price") == 0;
        return free ? joined.contains(user + " " + Store.str(c, "number")) : expireTime(user, c) * 1000 > System.currentTimeMillis();
    }

    private JsonObject lastPlayed(String user, String courseNumber) {
        List<JsonObject> mine = history.get(user);
        return mine == null ? null : Store.find(mine, "course_number", courseNumber);
    }

    JsonObject courseDetail(StandInServer.Request r) {
        String user = api.session(r);
        JsonObject c = videoCourse(r);
        String number = Store.str(c, "number");
        boolean free = Store.num(c, "price") == 0;
        boolean watch = canWatch(user, c);
        JsonObject last = lastPlayed(user, number);
        JsonObject info = obj("number", number, "name", Store.str(c, "name"), "title", Store.str(c, "name"),
                "introduce", Store.str(c, "info"), "portrait", "", "price", Store.str(c, "price"),
                "current_index", last == null ? "" : String.valueOf(last.get("index").getAsInt()),
                "expire_hours", String.valueOf(24 * (seed.has("expire_days") ? seed.get("expire_days").getAsInt() : 365)),
                "chat_schema", "bjhlstudent://o.c?a=chat&number=" + Store.str(c, "teacher_number"));
        info.addProperty("is_free", free);
        info.addProperty("available", true);
        JsonArray items = new JsonArray();
        for (JsonObject item : items(c)) {
            JsonObject v = item.deepCopy();
            boolean open = watch || item.has("free") && item.get("free").getAsBoolean();
            v.remove("free");
            v.addProperty("pay_status", open ? "1" : "0");
            v.addProperty("fid", open ? Store.str(item, "section_id") : "");
            v.addProperty("token", open ? token(user, Store.str(item, "section_id")) : "");
            if (last != null && Store.str(item, "section_id").equals(Store.str(last, "section_number"))) {
                v.add("video_play_history", last);
            }
            items.add(v);
        }
        info.add("video_items", items);
        // The teacher card (VideoCourseDetailIntructionView): his years of teaching, the share of his comments scored 4 or 5
        // (0 with none), the students of his paid orders, his page and his courses.
        JsonObject t = store.teacher(Store.str(c, "teacher_number"));
        String teacher = Store.str(t, "number");
        Set<String> students = new HashSet<String>();
        for (JsonObject o : store.orders) {
            if (teacher.equals(Store.str(o, "teacher_number")) && ("paid".equals(Store.str(o, "state")) || "done".equals(Store.str(o, "state")))) {
                students.add(Store.str(o, "user"));
            }
        }
        List<JsonObject> comments = api.commentsOf("teacher_number", teacher);
        int great = 0;
        for (JsonObject comment : comments) {
            great += Store.num(comment, "comprehensive_score") >= 4 ? 1 : 0;
        }
        JsonArray teachers = new JsonArray();
        teachers.add(obj("number", teacher, "name", Store.str(t, "name"), "avatar", Store.str(t, "avatar"),
                "intro", Store.str(t, "short_introduce"), "course_length", Store.str(t, "school_age") + "年",
                "great_rate", String.valueOf(comments.isEmpty() ? 0 : great * 100 / comments.size()), "student_count", String.valueOf(students.size()),
                "url", StudentApi.teacherPage(teacher), "course_url", url(r, "/m/teacher/courses?number=" + teacher)));
        info.add("teacher", teachers);
        JsonArray stages = new JsonArray();
        JsonObject stageSeed = seed.has("stages") ? seed.getAsJsonObject("stages") : new JsonObject();
        for (JsonElement s : list(stageSeed, number)) {
            stages.add(s);
        }
        JsonObject staging = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("fenqi_detail", stages);
        staging.add("data", data);
        info.add("staging", staging);
        info.addProperty("is_staging", stages.size() > 0 ? 1 : 0);
        JsonObject result = new JsonObject();
        result.add("video_course_info", info);
        JsonObject o = user.isEmpty() ? null : order(user, number);
        result.addProperty("purchase_id_video", o == null ? null : Store.str(o, "purchase_id"));
        result.addProperty("has_add_course", free && joined.contains(user + " " + number));
        result.addProperty("has_buy_course", !free && owned(user, c) != null);
        result.addProperty("within_expire", expireTime(user, c) * 1000 > System.currentTimeMillis());
        result.addProperty("expire_time", expireTime(user, c));
        result.addProperty("pay_url", payUrl(r, number));
        result.addProperty("order_url", url(r, "/m/order/list"));
        result.addProperty("coupon_url", url(r, "/m/coupon/list"));
        result.add("share_info", share(Store.str(c, "name"), Store.str(c, "info"), url(r, "/m/video_course/" + number)));
        boolean fav = false;
        for (JsonObject f : user.isEmpty() || store.favourites.get(user) == null ? new ArrayList<JsonObject>() : store.favourites.get(user)) {
            fav |= "course".equals(Store.str(f, "type")) && number.equals(Store.str(f, "number"));
        }
        JsonObject favourite = obj("type", "course", "number", number);
        favourite.addProperty("favorite_status", fav);
        result.add("favorite_info", favourite);
        return result;
    }

    /** A play token of the viewer for one lesson. */
    private static String token(String user, String section) {
        return StudentApi.signature("play/" + section, user, "token").substring(0, 20);
    }

    /** Adds a free video course to the user's courses. */
    JsonObject addFree(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject c = videoCourse(r);
        if (Store.num(c, "price") > 0) {
            throw new StudentApi.ApiError(5302, "该课程需要购买");
        }
        if (!joined.add(user + " " + Store.str(c, "number"))) {
            throw new StudentApi.ApiError(5303, "已加入该课程");
        }
        return null;
    }

    /** The instalment plan chosen (one of the course's stages): the user's unpaid order of the course, made or updated. */
    JsonObject stageChoice(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject c = videoCourse(r);
        JsonObject stage = null;
        JsonObject stageSeed = seed.has("stages") ? seed.getAsJsonObject("stages") : new JsonObject();
        for (JsonElement s : list(stageSeed, Store.str(c, "number"))) {
            stage = r.get("stage_number", "").equals(Store.str(s.getAsJsonObject(), "periods")) ? s.getAsJsonObject() : stage;
        }
        if (stage == null) {
            throw new StudentApi.ApiError(5304, "该课程没有此分期方案");
        }
        JsonObject o = order(user, Store.str(c, "number"));
        if (o != null && !"unpaid".equals(Store.str(o, "state"))) {
            throw new StudentApi.ApiError(5305, "已购买该课程");
        }
        if (o == null) {
            o = obj("purchase_id", store.newId(), "user", user, "kind", "course", "state", "unpaid", "course_number", Store.str(c, "number"),
                    "course_name", Store.str(c, "name"), "teacher_number", Store.str(c, "teacher_number"), "course_type", "3",
                    "pay_money", money(Store.num(c, "price")), "price", Store.str(c, "price"), "create_time", Store.now());
            store.orders.add(0, o);
        }
        o.addProperty("stage_number", Store.str(stage, "periods"));
        o.addProperty("stage_desc", Store.str(stage, "desc"));
        JsonObject result = new JsonObject();
        result.addProperty("purchase_id", Store.str(o, "purchase_id"));
        return result;
    }

    JsonObject isPlayback(StandInServer.Request r) {
        api.session(r);
        JsonObject c = videoCourse(r);
        JsonObject data = new JsonObject();
        data.addProperty("is_playback_video_course", c.has("playback_of") ? 1 : 0);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    // ---- replays of class lessons (LivePlayBackActivity, CourseCenterListActivity, MyReplayFragment, downloads)

    /** The class course a lesson id belongs to, and the lesson. */
    private JsonObject[] lesson(String id) {
        for (JsonObject c : store.courses) {
            for (JsonElement e : list(c, "lessons")) {
                if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                    return new JsonObject[]{c, e.getAsJsonObject()};
                }
            }
        }
        throw new StudentApi.ApiError(5401, "课节不存在");
    }

    private void checkReplay(String user, JsonObject c, JsonObject lesson) {
        if (!enrolled(user, Store.str(c, "number"))) {
            throw new StudentApi.ApiError(5402, "购买课程后才能观看回放");
        }
        if (lesson != null && !ended(lesson)) {
            throw new StudentApi.ApiError(5403, "课程尚未结束，暂无回放");
        }
    }

    /** A class course (by the request's key) whose replays the user may see. */
    private JsonObject replayCourse(StandInServer.Request r, String key) {
        String user = api.user(r);
        JsonObject c = store.course(r.get(key));
        if (c == null) {
            throw new StudentApi.ApiError(5002, "课程不存在");
        }
        checkReplay(user, c, null);
        return c;
    }

    private static String day(String time) {
        return time.substring(0, 10);
    }

    /** The day a replay stops playing: video.expire_days after its lesson. */
    private String expireDay(String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return f.format(new java.util.Date(f.parse(day(end)).getTime() + DAY * (seed.has("expire_days") ? seed.get("expire_days").getAsInt() : 365)));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A course as course_detail and its lessons as lesson_list (ended ones can be replayed and downloaded). */
    private JsonObject cloudInfo(JsonObject c, JsonObject live) {
        JsonObject detail = obj("number", Store.str(c, "number"), "name", Store.str(c, "name"), "portrait", "",
                "play_count", String.valueOf(plays.containsKey(Store.str(live, "number")) ? plays.get(Store.str(live, "number")) : 0));
        JsonArray lessons = new JsonArray();
        int index = 0;
        long expire = System.currentTimeMillis() / 1000 + DAY / 1000 * (seed.has("expire_days") ? seed.get("expire_days").getAsInt() : 365);
        for (JsonElement e : list(live, "lessons")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject v = obj("id", Store.str(l, "id"), "class_id", Store.str(l, "id"), "name", Store.str(live, "name") + " 第" + ++index + "课",
                    "index", String.valueOf(index), "preface", day(Store.str(l, "begin")), "begin_time", Store.str(l, "begin"),
                    "end_time", Store.str(l, "end"), "course_name", Store.str(live, "name"));
            v.addProperty("can_playback", ended(l));
            v.addProperty("can_download", ended(l));
            v.addProperty("expire_time", ended(l) ? expire : 0);
            lessons.add(v);
        }
        JsonObject result = new JsonObject();
        result.add("course_detail", detail);
        result.add("lesson_list", lessons);
        return result;
    }

    /** A replay video course (its class course's lessons) for download. */
    JsonObject cloudCourse(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject c = videoCourse(r);
        JsonObject live = store.course(Store.str(c, "playback_of"));
        if (live == null) {
            throw new StudentApi.ApiError(5404, "该课程不是直播回放课");
        }
        if (!canWatch(user, c)) {
            throw new StudentApi.ApiError(5402, "购买课程后才能观看回放");
        }
        return cloudInfo(c, live);
    }

    /** One lesson's replay (classid): its course and lessons; dummy_play 0 counts a play. */
    JsonObject cloudPlayback(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject[] found = lesson(r.get("classid"));
        checkReplay(user, found[0], found[1]);
        if ("0".equals(r.get("dummy_play"))) {
            String number = Store.str(found[0], "number");
            plays.put(number, (plays.containsKey(number) ? plays.get(number) : 0) + 1);
        }
        JsonObject result = cloudInfo(found[0], found[0]);
        result.add("play_info", playInfo(user, found[0], found[1], r));
        return result;
    }

    private JsonObject playInfo(String user, JsonObject c, JsonObject lesson, StandInServer.Request r) {
        String id = Store.str(lesson, "id");
        JsonObject cloud = obj("room_no", id, "token", token(user, id), "fid", id);
        JsonObject info = obj("title", Store.str(c, "name") + " " + day(Store.str(lesson, "begin")), "course_name", Store.str(c, "name"),
                "room_no", id, "cover", "", "course_cover_url", "", "token", token(user, id), "fid", id);
        info.add("bj_cloud_params", cloud);
        info.addProperty("expire_time", expireDay(Store.str(lesson, "end"))); // 有效期 of the replay (LivePlayBackCatelogFragment)
        JsonObject last = lastPlayed(user, Store.str(c, "number"));
        if (last != null && id.equals(Store.str(last, "section_number"))) {
            info.add("video_play_history", last);
        }
        return info;
    }

    /** LivePlayBackActivity: a class course's replays in lesson order, with where the user left off. */
    JsonObject schedules(StandInServer.Request r) {
        JsonObject c = replayCourse(r, "number");
        String user = api.user(r);
        JsonObject result = new JsonObject();
        result.add("query_playback_schedules", new JsonArray());
        for (JsonElement e : list(c, "lessons")) {
            if (ended(e.getAsJsonObject())) {
                result.getAsJsonArray("query_playback_schedules").add(playInfo(user, c, e.getAsJsonObject(), r));
            }
        }
        result.addProperty("course_name", Store.str(c, "name"));
        return result;
    }

    /** MyReplayFragment: the user's class courses that have replays; class_pb_count counts them. */
    JsonObject playbackList(StandInServer.Request r) {
        String user = api.user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.courses) {
            int n = 0;
            for (JsonElement e : list(c, "lessons")) {
                n += ended(e.getAsJsonObject()) ? 1 : 0;
            }
            if (n > 0 && enrolled(user, Store.str(c, "number"))) {
                list.add(obj("number", Store.str(c, "number"), "title", Store.str(c, "name"), "preface", Store.str(c, "info"),
                        "course_tips", "共" + n + "节回放", "course_items_count", String.valueOf(n), "time_tip1", Store.str(c, "class_teacher"),
                        "time_tip2", "", "detail_url", "bjhlstudent://o.c?a=playback_course&number=" + Store.str(c, "number")));
            }
        }
        JsonObject result = StudentApi.page(list, r.getInt("next_cursor", 1), "playback_list");
        result.addProperty("class_pb_count", String.valueOf(list.size()));
        return result;
    }

    /** A lesson's or a video item's media for playing or download: the user must be let in and the lesson ended. */
    JsonObject media(StandInServer.Request r, String section) {
        String user = api.user(r);
        for (JsonObject c : allVideoCourses()) {
            for (JsonObject item : items(c)) {
                if (Store.str(item, "section_id").equals(section)) {
                    if (canWatch(user, c) || item.has("free") && item.get("free").getAsBoolean()) {
                        return mediaOf(r, section, Integer.parseInt(Store.str(item, "total_length")));
                    } else if (!c.has("playback_of")) {
                        throw new StudentApi.ApiError(5306, "购买课程后才能观看");
                    }
                }
            }
        }
        JsonObject[] found = lesson(section);
        checkReplay(user, found[0], found[1]);
        return mediaOf(r, section, 5400);
    }

    /** Video qualities: key, definition, bytes a second. */
    private static final String[][] QUALITIES = {{"low", "480p", "100"}, {"high", "720p", "200"}, {"superHD", "1080p", "400"}};

    private static JsonObject mediaOf(StandInServer.Request r, String section, int seconds) {
        JsonObject play = new JsonObject();
        for (String[] q : QUALITIES) {
            JsonObject u = obj("url", url(r, "/media/" + section + "/" + q[0] + ".mp4"), "definition", q[1]);
            u.addProperty("size", seconds * Long.parseLong(q[2]));
            play.add(q[0], u);
        }
        JsonObject video = obj("video_id", "v" + section);
        video.add("play_info", play);
        video.addProperty("duration", seconds);
        byte[] signal = signalPackage(section, seconds);
        JsonObject pack = obj("package_url", url(r, "/media/" + section + "/signal.tar.gz"), "package_md5", StudentApi.md5(signal));
        pack.addProperty("package_size", (long) signal.length);
        JsonObject result = new JsonObject();
        result.add("video_info", video);
        result.add("package_info", pack);
        return result;
    }

    /** The files mediaOf hands out, media/<section>/<name>: a video's body of the size sent, or the signal package. */
    private byte[] mediaFile(StandInServer.Request r) {
        String[] path = r.path.split("/");
        int seconds = path.length == 3 ? seconds(path[1]) : -1;
        if (seconds < 0) {
            return null;
        }
        for (String[] q : QUALITIES) {
            if (path[2].equals(q[0] + ".mp4")) {
                return StandInServer.body("v" + path[1] + " " + q[1] + "\n", seconds * Long.parseLong(q[2]));
            }
        }
        return path[2].equals("signal.tar.gz") ? signalPackage(path[1], seconds) : null;
    }

    /** A video item's length, or a class lesson's (5400 seconds, as media sends); -1: no such section. */
    private int seconds(String section) {
        for (JsonObject c : allVideoCourses()) {
            for (JsonObject item : items(c)) {
                if (Store.str(item, "section_id").equals(section)) {
                    return Integer.parseInt(Store.str(item, "total_length"));
                }
            }
        }
        for (JsonObject c : store.courses) {
            for (JsonElement e : list(c, "lessons")) {
                if (Store.str(e.getAsJsonObject(), "id").equals(section)) {
                    return 5400;
                }
            }
        }
        return -1;
    }

    /**
     * The replay's signal package that VideoDownloadManager checks (MD5) and unpacks beside the video: a tar.gz
     * of one file, signal.json (the room, its length and its messages: none are kept). Built the same each time.
     */
    private static byte[] signalPackage(String section, int seconds) {
        byte[] signal = ("{\"class_id\":\"" + section + "\",\"duration\":" + seconds + ",\"messages\":[]}").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bytes))) {
            TarArchiveEntry entry = new TarArchiveEntry("signal.json");
            entry.setSize(signal.length);
            entry.setModTime(0);
            tar.putArchiveEntry(entry);
            tar.write(signal);
            tar.closeArchiveEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** ReplayManager: a course's ended lessons as replays (media_id is the lesson id). */
    JsonArray replayList(StandInServer.Request r) {
        JsonObject c = replayCourse(r, "course_number");
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement e : list(c, "lessons")) {
            JsonObject l = e.getAsJsonObject();
            index++;
            if (ended(l)) {
                list.add(obj("media_id", Store.str(l, "id"), "video_index", String.valueOf(index), "description", Store.str(c, "name") + " 第" + index + "课",
                        "schedule_time", Store.str(l, "begin"), "expire_date", expireDay(Store.str(l, "end"))));
            }
        }
        return list;
    }

    /** ReplayManager: one replay (video_type 2, recorded) of the course. */
    JsonObject replayInfo(StandInServer.Request r) {
        if (!"2".equals(r.get("video_type"))) {
            throw new StudentApi.ApiError(5405, "视频类型无效");
        }
        JsonObject[] found = lesson(r.get("media_id"));
        if (!Store.str(found[0], "number").equals(r.get("course_number"))) {
            throw new StudentApi.ApiError(5401, "课节不存在");
        }
        JsonObject video = media(r, r.get("media_id")).getAsJsonObject("video_info");
        JsonObject result = new JsonObject();
        result.add("play_info", video.get("play_info"));
        result.addProperty("video_id", Store.str(video, "video_id"));
        result.addProperty("duration", Store.str(video, "duration"));
        result.addProperty("init_pic", "");
        result.addProperty("proxy", 1);
        return result;
    }

    // ---- cloud play history (PlayHistoryManager)

    private List<JsonObject> historyOf(String user) {
        if (!history.containsKey(user)) {
            history.put(user, new ArrayList<JsonObject>());
        }
        return history.get(user);
    }

    /** Page "page" of page_size records, newest first. */
    JsonObject historyPage(StandInServer.Request r) {
        List<JsonObject> mine = historyOf(api.user(r));
        int size = Math.max(1, r.getInt("page_size", 10));
        int page = Math.max(1, r.getInt("page", 1));
        int from = Math.min((page - 1) * size, mine.size());
        int to = Math.min(from + size, mine.size());
        JsonObject pager = new JsonObject();
        pager.addProperty("cursor", page);
        pager.addProperty("status", 1);
        pager.addProperty("nextPage", page + 1);
        pager.addProperty("hasMore", to < mine.size());
        JsonObject result = new JsonObject();
        result.add("list", Store.array(mine.subList(from, to)));
        result.add("pager", pager);
        return result;
    }

    /** The lesson ids of a video course (its items) or of a class course (its lessons). */
    private List<String> sections(JsonObject c) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject item : items(c)) {
            ids.add(Store.str(item, "section_id"));
        }
        for (JsonElement e : "3".equals(Store.str(c, "course_type")) ? new JsonArray() : list(c, "lessons")) {
            ids.add(Store.str(e.getAsJsonObject(), "id"));
        }
        return ids;
    }

    /** Keeps the newest play of each course (data: a JSON array of PlayHistoryModel; plays of unknown lessons are left out); answers the plays taken. */
    JsonArray uploadHistory(StandInServer.Request r) {
        List<JsonObject> mine = historyOf(api.user(r));
        JsonArray data;
        try {
            data = JsonParser.parseString(r.get("data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StudentApi.ApiError(5501, "播放记录格式错误");
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : data) {
            JsonObject h = e.getAsJsonObject();
            JsonObject c = course(Store.str(h, "course_number"));
            if (c == null || !h.has("update_time") || !sections(c).contains(Store.str(h, "section_number"))) {
                continue;
            }
            JsonObject old = Store.find(mine, "course_number", Store.str(c, "number"));
            if (old != null && old.get("update_time").getAsLong() > h.get("update_time").getAsLong()) {
                kept.add(h);
                continue;
            }
            mine.remove(old);
            JsonObject record = h.deepCopy();
            record.addProperty("course_name", Store.str(c, "name"));
            record.addProperty("section_count", sections(c).size());
            record.addProperty("is_playback_video_course", c.has("playback_of") ? 1 : 0);
            int at = 0;
            while (at < mine.size() && mine.get(at).get("update_time").getAsLong() > record.get("update_time").getAsLong()) {
                at++;
            }
            mine.add(at, record);
            kept.add(record);
        }
        return kept;
    }

    /** Deletes the records of the courses given (course_numbers, comma separated). */
    JsonObject deleteHistory(StandInServer.Request r) {
        List<JsonObject> mine = historyOf(api.user(r));
        String numbers = r.get("course_numbers", "");
        if (numbers.isEmpty()) {
            throw new StudentApi.ApiError(5502, "请选择要删除的记录");
        }
        for (String number : numbers.split(",")) {
            mine.remove(Store.find(mine, "course_number", number.trim()));
        }
        return null;
    }
}
