/*
 * The app's own pages of the server stand-in: home pages, interests and the courses they
 * pick, the discovery rankings, live hall, topics, the start page, the profile and settings, invite
 * codes, the student API's news calls and teachers' articles, the service line, report of a teacher,
 * push ids and push statistics, answered as StudentApi's calls are ({"code":1,"message":..,"result":..}).
 * Records of its own (interests, invite codes, topics, start pages, articles) are seeded from the
 * seed's "app_*" keys. No telephone line is here: api/call never connects, it answers the teacher's
 * contact as the app's fall-back. No push service either: push ids and counts are only kept.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class AppHomeApi {

    static final String[] COURSE_TYPES = {"", "一对一", "班课", "视频课"};
    static final String[] REPORT_REASONS = {"课程价格虚高", "老师/机构信息不实", "老师/机构私下交易", "其他"};
    static final int LIVE_PAGE = 10;

    private final Store store;
    private final StudentApi api;
    /** Interest groups and the other interests one may add; user (or anonymous token) -> interests chosen. */
    private final List<JsonObject> preferGroups = new ArrayList<JsonObject>();
    private final List<JsonObject> preferMore = new ArrayList<JsonObject>();
    private final Map<String, Set<String>> prefers = new HashMap<String, Set<String>>();
    private final List<JsonObject> inviteCodes = new ArrayList<JsonObject>();
    /** user -> the invite code it used (one each). */
    private final Map<String, String> invitesUsed = new HashMap<String, String>();
    private final List<JsonObject> topics = new ArrayList<JsonObject>();
    private final List<JsonObject> startPages = new ArrayList<JsonObject>();
    private final List<JsonObject> articles = new ArrayList<JsonObject>();
    /** viewer -> the news channel ids it keeps on its bar, in order. */
    private final Map<String, List<String>> newsBars = new HashMap<String, List<String>>();
    private final List<JsonObject> reports = new ArrayList<JsonObject>();
    private final List<JsonObject> calls = new ArrayList<JsonObject>();
    /** The reply's code and message when a call answers other than plain success (api/call). */
    private int code;
    private String message;

    private AppHomeApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        String[] keys = {"app_prefer_groups", "app_prefer_more", "app_invite_codes", "app_topics", "app_start_pages", "app_teacher_articles"};
        List<List<JsonObject>> lists = Arrays.asList(preferGroups, preferMore, inviteCodes, topics, startPages, articles);
        for (int i = 0; i < keys.length; i++) {
            seed(keys[i], lists.get(i));
        }
        if (store.seed.has("app_prefers")) {
            for (Map.Entry<String, JsonElement> e : store.seed.getAsJsonObject("app_prefers").entrySet()) {
                prefers.put(e.getKey(), new LinkedHashSet<String>(strings(e.getValue().getAsJsonArray())));
            }
        }
    }

    private void seed(String key, List<JsonObject> into) {
        if (store.seed.has(key)) {
            for (JsonElement e : store.seed.getAsJsonArray(key)) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : a) {
            list.add(e.getAsString());
        }
        return list;
    }

    static void register(StandInServer server, Store store, StudentApi studentApi) {
        final AppHomeApi a = new AppHomeApi(store, studentApi);
        a.add(server, "api/baidu_push_callback_statistic", a::pushStatistic);
        a.add(server, "api/send_push_token", a::pushToken);
        a.add(server, "api/call", a::call);
        a.add(server, "api/customer_sevice_tel", a::serviceTel);
        a.add(server, "api/illegle_report", a::report);
        a.add(server, "api/virify_code_url", a::verifyCode);
        a.add(server, "api/get_article_list", a::teacherArticles);
        a.add(server, "news/header", a::newsHeader);
        a.add(server, "news/body", a::newsBody);
        a.add(server, "news/customChannel", a::newsBar);
        a.add(server, "api/future_and_processing_courses_list", a::comingCourses);
        a.add(server, "api/get_prefer", a::getPrefer);
        a.add(server, "api/set_prefer", a::setPrefer);
        a.add(server, "api/course_prefer", a::coursePrefer);
        a.add(server, "api/recommend_course_prefer", r -> a.preferPage(r, r.getInt("next_cursor", 1)));
        a.add(server, "api/set_config", a::setConfig);
        a.add(server, "api/update_student_info", a::updateInfo);
        a.add(server, "api/use_invite_code", a::useInviteCode);
        a.add(server, "api/discover", a::discover);
        a.add(server, "api/discover_rank", a::rank);
        a.add(server, "api/student_index_data", a::indexData);
        a.add(server, "api/student_index_data_b", a::indexDataB);
        a.add(server, "api/student_index_classify_data", a::classifyData);
        a.add(server, "api/student_index_jingxuan", a::jingxuan);
        a.add(server, "api/online_learning", a::onlineLearning);
        a.add(server, "api/live_hall", r -> a.live(r, r.get("date_time"), null));
        a.add(server, "api/live_today", r -> a.live(r, day(r.getLong("beg_time", System.currentTimeMillis())), r.get("type")));
        a.add(server, "api/topic_list", a::topicList);
        a.add(server, "api/special_start_page", a::startPage);
        a.add(server, "api/video_rank", a::videoRank);
    }

    /** As StudentApi.add, and a call may set another code and message (its result still sent). */
    void add(StandInServer server, String path, final StudentApi.Call call) {
        server.route(path, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                code = 1;
                message = "";
                JsonObject reply = new JsonObject();
                try {
                    JsonElement result = call.result(r);
                    reply.add("result", result == null ? new JsonObject() : result);
                } catch (StudentApi.ApiError e) {
                    code = e.code;
                    message = e.getMessage();
                }
                reply.addProperty("code", code);
                reply.addProperty("message", message);
                return reply;
            }
        });
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) keyValues[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) keyValues[i], (Boolean) v);
            } else {
                o.addProperty((String) keyValues[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    /** The viewer: the user's number, else the anonymous session's token. */
    private String viewer(StandInServer.Request r) {
        String user = api.session(r);
        return user.isEmpty() ? "token:" + r.get("auth_token", "") : user;
    }

    private static String url(StandInServer.Request r, String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : "http://" + r.host + path;
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("seed time " + time, e);
        }
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(ms));
    }

    // ---- push, service line, calls, reports, SMS code check

    /** StatisticApi.statisticPush: counts a push received / opened per campaign (cc). */
    JsonObject pushStatistic(StandInServer.Request r) {
        String type = r.get("type", "");
        if (!type.equals("receive") && !type.equals("open")) {
            throw new StudentApi.ApiError(9101, "统计类型无效");
        }
        String key = r.get("cc", "") + " " + type;
        Map<String, Integer> counts = store.pushStatistics;
        counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        return obj("total_number", counts.get(key));
    }

    /** AuthApi.sendPushToken: the device's push token, kept with the push ids (user/setPushInfo) of the viewer. */
    JsonObject pushToken(StandInServer.Request r) {
        String user = api.session(r);
        String token = r.get("push_token", "");
        if (token.isEmpty()) {
            throw new StudentApi.ApiError(9102, "缺少推送标识");
        }
        String key = user.isEmpty() ? r.get("auth_token", "") : user;
        JsonObject info = store.pushInfo.containsKey(key) ? store.pushInfo.get(key) : new JsonObject();
        info.addProperty("push_token", token);
        store.pushInfo.put(key, info);
        return null;
    }

    JsonObject serviceTel(StandInServer.Request r) {
        api.session(r);
        return obj("tel_number", store.seed.has("app_service_tel") ? store.seed.get("app_service_tel").getAsString() : null);
    }

    /**
     * ThirdCallActivity: a call to a teacher (to_number) is asked for and kept, but no line connects
     * here: code 6003 with the teacher's contact, as the app shows it. The app reads the contact
     * whatever the code, so refusals carry it too (empty).
     */
    JsonObject call(StandInServer.Request r) {
        JsonObject teacher = null;
        try {
            String user = api.user(r);
            teacher = store.teacher(r.get("to_number"));
            if (teacher == null) {
                throw new StudentApi.ApiError(5001, "老师不存在");
            }
            calls.add(obj("user", user, "teacher", Store.str(teacher, "number"), "call_type", r.get("call_type"),
                    "create_time", Store.now()));
            code = 6003;
            message = "暂时无法接通" + Store.str(teacher, "name") + "老师，请稍后再试";
        } catch (StudentApi.ApiError e) {
            code = e.code;
            message = e.getMessage();
        }
        return obj("contact_info", obj("user_name", teacher == null ? null : Store.str(teacher, "name"),
                "mobile", teacher == null ? null : Store.str(teacher, "mobile")));
    }

    /** ReportViolationActivity: a report on a teacher or school, with a contact mobile and a reason 1-4 (4 needs a text). */
    JsonObject report(StandInServer.Request r) {
        String viewer = viewer(r);
        int reason = r.getInt("reason", 0);
        if (!r.get("mobile", "").matches("\\+?[0-9]{5,15}")) {
            throw new StudentApi.ApiError(2004, "手机号格式不正确");
        } else if (r.get("reported_user", "").trim().isEmpty()) {
            throw new StudentApi.ApiError(9103, "请填写被举报的老师或机构");
        } else if (reason < 1 || reason > REPORT_REASONS.length || reason == REPORT_REASONS.length && r.get("reason_text", "").isEmpty()) {
            throw new StudentApi.ApiError(9104, "请选择举报原因");
        }
        JsonObject report = obj("id", store.newId(), "user", viewer, "mobile", r.get("mobile"), "reported_user", r.get("reported_user"),
                "reason", REPORT_REASONS[reason - 1], "reason_text", r.get("reason_text"), "course_name", r.get("course_name"),
                "images", r.get("images"), "create_time", Store.now());
        reports.add(report);
        return obj("id", Store.str(report, "id"));
    }

    /** AuthApi.virifyRegisterSMSCode: whether code is the one sent to mobile; the code stays for the sign-up that follows. */
    JsonObject verifyCode(StandInServer.Request r) {
        api.session(r);
        String mobile = r.get("mobile", "");
        if (r.get("code") == null || !r.get("code").equals(store.smsCodes.get(mobile))) {
            throw new StudentApi.ApiError(2002, "验证码错误");
        }
        return obj("registerd", Store.find(store.users, "mobile", mobile) != null);
    }

    // ---- news and articles

    /** TeacherArticleActivity: a teacher's articles, newest first, a page (next_cursor) at a time. */
    JsonObject teacherArticles(StandInServer.Request r) {
        api.session(r);
        JsonObject teacher = store.teacher(r.get("teacher_number"));
        if (teacher == null) {
            throw new StudentApi.ApiError(5001, "老师不存在");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : articles) {
            if (Store.str(teacher, "number").equals(Store.str(a, "teacher_number"))) {
                JsonObject v = a.deepCopy();
                v.remove("teacher_number");
                v.addProperty("url", url(r, "/m/article/" + Store.str(a, "article_number")));
                list.add(v);
            }
        }
        Collections.sort(list, (x, y) -> Store.str(y, "create_at").compareTo(Store.str(x, "create_at")));
        JsonObject result = StudentApi.page(list, r.getInt("next_cursor", 1), "article_list");
        result.addProperty("title", Store.str(teacher, "name") + "的文章");
        return result;
    }

    /** The viewer's channel bar: its own order (news/customChannel), else the channels subscribed by default. */
    private List<String> bar(String viewer) {
        if (newsBars.containsKey(viewer)) {
            return newsBars.get(viewer);
        }
        List<String> ids = new ArrayList<String>();
        for (JsonObject c : store.newsChannels) {
            if (c.has("subscribed") && c.get("subscribed").getAsBoolean()) {
                ids.add(Store.str(c, "id"));
            }
        }
        return ids;
    }

    /** Learning headlines: the channels on the viewer's bar (channel_list, in its order), the others and the pictured news as banners. */
    JsonObject newsHeader(StandInServer.Request r) {
        List<String> bar = bar(viewer(r));
        List<JsonObject> channels = new ArrayList<JsonObject>();
        for (JsonObject c : store.newsChannels) {
            String id = Store.str(c, "id");
            channels.add(obj("channel_id", id, "name", Store.str(c, "name")));
        }
        Collections.sort(channels, Comparator.comparingInt(c -> {
            int i = bar.indexOf(Store.str(c, "channel_id"));
            return i < 0 ? Integer.MAX_VALUE : i;
        }));
        JsonArray banners = new JsonArray();
        for (JsonObject item : news(null)) {
            JsonArray pictures = item.getAsJsonObject("article").getAsJsonArray("pictures");
            if (pictures != null && pictures.size() > 0 && banners.size() < 3) {
                banners.add(obj("name", Store.str(item.getAsJsonObject("article"), "title"), "thumb", pictures.get(0).getAsString(),
                        "url", url(r, "/m/news/" + Store.str(item, "itemId")), "type", "news"));
            }
        }
        List<JsonObject> others = new ArrayList<JsonObject>(channels);
        others.removeIf(c -> bar.contains(Store.str(c, "channel_id")));
        channels.removeAll(others);
        return obj("channel_list", Store.array(channels), "banner_list", banners, "other_channels", Store.array(others));
    }

    /** A channel's news articles (channel 0, 推荐: every channel), newest first; the news module's pictures are not headlines. */
    private List<JsonObject> news(JsonObject channel) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : store.newsItems) {
            if (item.has("article") && (channel == null || Store.num(channel, "id") == 0 || Store.str(channel, "id").equals(Store.str(item, "channelId")))) {
                items.add(item);
            }
        }
        Collections.sort(items, (a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        return items;
    }

    JsonObject newsBody(StandInServer.Request r) {
        api.session(r);
        JsonObject channel = Store.find(store.newsChannels, "id", r.get("channel_id"));
        if (channel == null) {
            throw new StudentApi.ApiError(6101, "频道不存在");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject item : news(channel)) {
            JsonObject article = item.getAsJsonObject("article");
            list.add(obj("article_number", Store.str(item, "itemId"), "headline", Store.str(article, "title"),
                    "subhead", Store.str(article, "summary"), "create_at", day(item.get("publishTime").getAsLong()),
                    "covers", article.has("pictures") ? article.get("pictures") : new JsonArray(),
                    "url", url(r, "/m/news/" + Store.str(item, "itemId"))));
        }
        return StudentApi.page(list, r.getInt("next_cursor", 1), "article_list");
    }

    /** The viewer's channel bar: channel_ids in order, every one known. */
    JsonObject newsBar(StandInServer.Request r) {
        String viewer = viewer(r);
        List<String> ids = new ArrayList<String>(new LinkedHashSet<String>(Arrays.asList(r.get("channel_ids", "").split(","))));
        ids.remove("");
        for (String id : ids) {
            if (Store.find(store.newsChannels, "id", id) == null) {
                throw new StudentApi.ApiError(6101, "频道不存在");
            }
        }
        newsBars.put(viewer, ids);
        return null;
    }

    // ---- courses as the pages show them

    private int sold(JsonObject course, String since) {
        int n = 0;
        for (JsonObject o : store.orders) {
            String state = Store.str(o, "state");
            n += Store.str(course, "number").equals(Store.str(o, "course_number")) && ("paid".equals(state) || "done".equals(state))
                    && (since == null || Store.str(o, "create_time").compareTo(since) >= 0) ? 1 : 0;
        }
        return n;
    }

    private String subjectName(String id) {
        JsonObject s = Store.find(subjects(), "id", id);
        return s == null ? null : Store.str(s, "name");
    }

    private List<JsonObject> subjects() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        seedList(store.subjects.getAsJsonArray("list"), list);
        return list;
    }

    private static void seedList(JsonArray a, List<JsonObject> into) {
        for (JsonElement e : a == null ? new JsonArray() : a) {
            into.add(e.getAsJsonObject());
        }
    }

    /** A course as SearchCourseModel parses it (course lists, recommendations, rankings of video courses). */
    private JsonObject searchCard(JsonObject c, StandInServer.Request r) {
        JsonObject t = store.teacher(Store.str(c, "teacher_number"));
        JsonArray tags = new JsonArray();
        tags.add(subjectName(Store.str(c, "subject_id")));
        tags.add(COURSE_TYPES[Integer.parseInt(Store.str(c, "course_type"))]);
        return obj("number", Store.str(c, "number"), "name", Store.str(c, "name"), "price", Store.str(c, "price"),
                "total_pay", sold(c, null), "course_type", Store.str(c, "course_type"), "info", Store.str(c, "info"),
                "score", Store.str(c, "score"), "photo_url", url(r, "/m/course/" + Store.str(c, "number") + ".jpg"), "tags", tags,
                "school_age", t == null ? null : "教龄" + Store.str(t, "school_age") + "年",
                "detail_url", StudentApi.courseAddress(c), "second_info", Store.str(c, "class_teacher"), "first_info", Store.str(c, "info"),
                "teacher", obj("number", Store.str(c, "teacher_number"), "name", Store.str(c, "class_teacher"),
                        "avatar", t == null ? null : Store.str(t, "avatar")));
    }

    /** A course as IndexClassifyItemModel parses it (home blocks, selections, rankings). */
    private JsonObject itemCard(JsonObject c, StandInServer.Request r, String since) {
        JsonObject t = store.teacher(Store.str(c, "teacher_number"));
        return obj("course_number", Store.str(c, "number"), "course_name", Store.str(c, "name"), "name", Store.str(c, "name"),
                "price", Store.str(c, "price"), "total_pay", String.valueOf(sold(c, since)), "course_type", Store.str(c, "course_type"),
                "tag", subjectName(Store.str(c, "subject_id")), "score", Store.str(c, "score"), "user_number", Store.str(c, "teacher_number"),
                "teacher_name", Store.str(c, "class_teacher"), "avatar_url", t == null ? null : Store.str(t, "avatar"),
                "photo_url", url(r, "/m/course/" + Store.str(c, "number") + ".jpg"),
                "detail_url", StudentApi.courseAddress(c));
    }

    interface CourseFilter {
        boolean keep(JsonObject course);
    }

    /** The catalogue's courses kept by the filter, best score first. */
    private List<JsonObject> courses(CourseFilter filter) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.courses) {
            if (filter.keep(c)) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Double.compare(Store.num(b, "score"), Store.num(a, "score")));
        return list;
    }

    private List<JsonObject> searchCards(List<JsonObject> courses, StandInServer.Request r) {
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject c : courses) {
            cards.add(searchCard(c, r));
        }
        return cards;
    }

    /** The course's first lesson not ended yet (on now or to come), null when none. */
    private JsonObject nextLesson(JsonObject course, String now) {
        if (course != null && course.has("lessons")) {
            for (JsonElement e : course.getAsJsonArray("lessons")) {
                if (Store.str(e.getAsJsonObject(), "end").compareTo(now) > 0) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** QuickClassRoomActivity: the user's paid courses with a lesson on now or to come, the nearest first. */
    JsonObject comingCourses(StandInServer.Request r) {
        String user = api.user(r);
        String now = Store.now();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : store.orders) {
            JsonObject c = store.course(Store.str(o, "course_number"));
            JsonObject next = nextLesson(c, now);
            if (!user.equals(Store.str(o, "user")) || !"paid".equals(Store.str(o, "state")) || next == null) {
                continue;
            }
            JsonObject t = store.teacher(Store.str(c, "teacher_number"));
            int learned = c.getAsJsonArray("lessons").size();
            for (JsonElement e : c.getAsJsonArray("lessons")) {
                learned -= Store.str(e.getAsJsonObject(), "end").compareTo(now) > 0 ? 1 : 0;
            }
            boolean on = Store.str(next, "begin").compareTo(now) <= 0;
            list.add(obj("purchase_id", Store.str(o, "purchase_id"), "course_number", Store.str(c, "number"),
                    "course_name", Store.str(c, "name"), "course_type", Store.str(c, "course_type"),
                    "teacher_user_number", Store.str(c, "teacher_number"), "teacher_display_name", Store.str(c, "class_teacher"),
                    "teacher_avatar", t == null ? null : Store.str(t, "avatar"), "tag", on ? "上课中" : "即将上课",
                    "tips", (on ? "正在上课，" : "下节课 ") + Store.str(next, "begin").substring(0, 16),
                    "lesson_total", String.valueOf(c.getAsJsonArray("lessons").size()), "lesson_learned", String.valueOf(learned),
                    "begin", Store.str(next, "begin"), "buttons", new JsonArray(),
                    "order_url", url(r, "/m/order/detail?purchase_id=" + Store.str(o, "purchase_id")),
                    "teacher_detail_url", url(r, "/m/teacher/" + Store.str(c, "teacher_number"))));
        }
        Collections.sort(list, (a, b) -> Store.str(a, "begin").compareTo(Store.str(b, "begin")));
        for (JsonObject c : list) {
            c.remove("begin");
        }
        return obj("course_list", Store.array(list));
    }

    // ---- interests

    private JsonObject interest(String id) {
        for (JsonObject g : preferGroups) {
            JsonObject found = Store.find(listOf(g), "id", id);
            if (found != null) {
                return found;
            }
        }
        return Store.find(preferMore, "id", id);
    }

    private static List<JsonObject> listOf(JsonObject o) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        seedList(o.getAsJsonArray("list"), list);
        return list;
    }

    private Set<String> prefer(String viewer) {
        return prefers.containsKey(viewer) ? prefers.get(viewer) : new LinkedHashSet<String>();
    }

    /** ChooseYourInterestingActivity: the interest groups with the viewer's choices selected, and its other interests (more). */
    JsonObject getPrefer(StandInServer.Request r) {
        Set<String> chosen = prefer(viewer(r));
        JsonArray common = new JsonArray();
        for (JsonObject g : preferGroups) {
            JsonArray list = new JsonArray();
            for (JsonObject i : listOf(g)) {
                list.add(obj("id", Store.str(i, "id"), "name", Store.str(i, "name"), "selected", chosen.contains(Store.str(i, "id"))));
            }
            common.add(obj("name", Store.str(g, "name"), "list", list));
        }
        JsonArray more = new JsonArray();
        for (JsonObject i : preferMore) {
            if (chosen.contains(Store.str(i, "id"))) {
                more.add(obj("id", Store.str(i, "id"), "name", Store.str(i, "name"), "selected", true));
            }
        }
        return obj("common", common, "more", obj("name", "其他兴趣", "list", more));
    }

    /** The viewer's interests: prefer (of the groups) and more (other interests), comma separated, every one known. */
    JsonObject setPrefer(StandInServer.Request r) {
        String viewer = viewer(r);
        Set<String> chosen = new LinkedHashSet<String>();
        for (String id : (r.get("prefer", "") + "," + r.get("more", "")).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            } else if (interest(id.trim()) == null) {
                throw new StudentApi.ApiError(8002, "未知的兴趣");
            }
            chosen.add(id.trim());
        }
        prefers.put(viewer, chosen);
        message = "保存成功";
        return null;
    }

    /** GuessYourCourseActivity's head: the viewer's role and interests. */
    JsonObject coursePrefer(StandInServer.Request r) {
        String viewer = viewer(r);
        JsonArray chosen = new JsonArray();
        for (String id : prefer(viewer)) {
            chosen.add(obj("id", id, "name", Store.str(interest(id), "name")));
        }
        JsonObject u = store.userByNumber(viewer);
        return obj("user_role_prefer", obj("user_role", api.chosenRole.apply(r), "user_role_icon", u == null ? null : Store.str(u, "avatar_url"), "prefer", chosen),
                "stu_role_bg", url(r, "/m/role/student_bg.jpg"));
    }

    /** The courses of the subjects of the viewer's interests (all when it has none with a subject), in the city when one is given. */
    private List<JsonObject> preferred(StandInServer.Request r) {
        final Set<String> subjects = new HashSet<String>();
        for (String id : prefer(viewer(r))) {
            if (Store.str(interest(id), "subject_id") != null) {
                subjects.add(Store.str(interest(id), "subject_id"));
            }
        }
        final String city = r.get("city_id", "");
        return courses(c -> (subjects.isEmpty() || subjects.contains(Store.str(c, "subject_id")))
                && (city.isEmpty() || city.equals(Store.str(c, "city_id")) || "3".equals(Store.str(c, "course_type"))));
    }

    /** GuessYourCourseActivity / IndexBFragment: page n of the courses picked by the viewer's interests. */
    JsonObject preferPage(StandInServer.Request r, int page) {
        return StudentApi.page(searchCards(preferred(r), r), page, "course_prefer_list");
    }

    // ---- profile, settings, invite codes

    /** Message and privacy settings (no_disturb, track_visible: "0"/"1"), shown again by student_center/info. */
    JsonObject setConfig(StandInServer.Request r) {
        JsonObject u = store.userByNumber(api.user(r));
        String[][] fields = {{"no_disturb", "nodisturb"}, {"track_visible", "traj_open"}};
        for (String[] f : fields) {
            if (r.get(f[0]) != null && !r.get(f[0]).matches("[01]")) {
                throw new StudentApi.ApiError(9105, "设置值无效");
            }
        }
        for (String[] f : fields) {
            if (r.get(f[0]) != null) {
                u.addProperty(f[1], r.get(f[0]));
            }
        }
        message = "设置成功";
        return null;
    }

    static final String[] PROFILE = {"nickname", "realname", "sex", "birthday", "location_addr", "avatar"};

    /**
     * PersonnalInfoActivity: the profile's fields given (realname, nickname, birthday yyyy-MM-dd, sex 0/1,
     * address, avatar: an uploaded picture's id) are saved; with none it only reads the profile.
     * Completing it (every field) the first time gives points (has_integral).
     */
    JsonObject updateInfo(StandInServer.Request r) {
        JsonObject u = store.userByNumber(api.user(r));
        String[] sent = {r.get("nickname"), r.get("realname"), r.get("sex"), r.get("birthday"), r.get("address"), r.get("avatar")};
        if (sent[0] != null && (sent[0].trim().isEmpty() || sent[0].length() > 20)) {
            throw new StudentApi.ApiError(3001, "昵称为1-20个字");
        } else if (sent[2] != null && !sent[2].matches("[01]")) {
            throw new StudentApi.ApiError(3002, "性别无效");
        } else if (sent[3] != null && !sent[3].matches("(19|20)\\d\\d-\\d\\d-\\d\\d")) {
            throw new StudentApi.ApiError(3003, "生日格式应为yyyy-MM-dd");
        }
        if (sent[1] != null && Store.str(u, "realname") != null && !Store.str(u, "realname").isEmpty() && !sent[1].trim().equals(Store.str(u, "realname"))) {
            throw new StudentApi.ApiError(3004, "实名信息不可修改");
        }
        boolean before = complete(u);
        boolean any = false;
        for (int i = 0; i < PROFILE.length; i++) {
            if (sent[i] != null) {
                u.addProperty(PROFILE[i], sent[i].trim());
                any = true;
            }
        }
        if (sent[0] != null) {
            u.addProperty("display_name", sent[0].trim());
        }
        boolean points = !before && complete(u);
        JsonObject user = StudentApi.publicUser(u);
        int filled = 0;
        for (String f : PROFILE) {
            filled += Store.str(u, f) == null || Store.str(u, f).isEmpty() ? 0 : 1;
        }
        user.addProperty("profile_integrity", filled * 100 / PROFILE.length);
        user.addProperty("has_integral", points);
        user.addProperty("integral_desc", points ? "资料已完善，获得20积分" : null);
        user.addProperty("have_been_used_invite_code", invitesUsed.containsKey(Store.str(u, "number")));
        user.add("user_info_auth", obj("is_realname_edit", Store.str(u, "realname") == null || Store.str(u, "realname").isEmpty()));
        user.addProperty("is_internal_mobile", Store.str(u, "mobile") != null && Store.str(u, "mobile").matches("1\\d{10}"));
        message = any ? "保存成功" : "";
        return obj("user", user);
    }

    private static boolean complete(JsonObject u) {
        for (String f : PROFILE) {
            if (Store.str(u, f) == null || Store.str(u, f).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A friend's invite code, once per user and not one's own: its gift coupon goes to the user's coupons. */
    JsonObject useInviteCode(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject invite = Store.find(inviteCodes, "code", r.get("invite_code", "").trim().toUpperCase(Locale.ROOT));
        if (invite == null) {
            throw new StudentApi.ApiError(7001, "邀请码错误或已过期");
        } else if (user.equals(Store.str(invite, "owner"))) {
            throw new StudentApi.ApiError(7002, "不能使用自己的邀请码");
        } else if (invitesUsed.containsKey(user)) {
            throw new StudentApi.ApiError(7003, "您已使用过邀请码");
        }
        invitesUsed.put(user, Store.str(invite, "code"));
        String today = day(System.currentTimeMillis());
        store.coupons.add(obj("user", user, "serial_num", "C-" + store.newId(), "coupon_name", Store.str(invite, "coupon_name"),
                "balance", Store.str(invite, "balance"), "threshold_name", Store.str(invite, "threshold_name"), "used", false,
                "effect_time", today, "expire_time", day(System.currentTimeMillis() + 30 * VideoApi.DAY)));
        message = "邀请码使用成功，" + Store.str(invite, "balance") + "元优惠券已放入您的账户";
        return null;
    }

    // ---- discovery

    /** DiscoveryFragment: checked in if the user signed in today (question_daliy_sign_in); no forum here. */
    JsonObject discover(StandInServer.Request r) {
        String user = api.session(r);
        return obj("has_checkin", Store.now().substring(0, 10).equals(store.signIns.get(user)), "has_fourm_msg", false);
    }

    static final String[][] RANKS = {{"5", "名师榜"}, {"6", "免费课程榜"}, {"7", "畅销课程榜"}, {"8", "机构榜"}};

    /**
     * The discovery rankings (main_type 5 teachers, 6 free courses, 7 paid courses, 8 schools: none kept
     * here) over the last day / week / month (sub_type 1-3): by orders paid in that time, then score.
     */
    JsonObject rank(StandInServer.Request r) {
        api.session(r);
        String main = r.get("main_type", "");
        int span = r.getInt("sub_type", 0);
        String name = null;
        for (String[] k : RANKS) {
            name = k[0].equals(main) ? k[1] : name;
        }
        if (name == null || span < 1 || span > 3) {
            throw new StudentApi.ApiError(9106, "榜单不存在");
        }
        final String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - new long[]{1, 7, 30}[span - 1] * VideoApi.DAY));
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (main.equals("6") || main.equals("7")) {
            for (JsonObject c : courses(c -> (Store.num(c, "price") == 0) == main.equals("6"))) {
                list.add(itemCard(c, r, since));
            }
        } else if (main.equals("5")) {
            for (JsonObject t : store.teachers) {
                int n = 0;
                for (JsonObject c : store.courses) {
                    n += Store.str(t, "number").equals(Store.str(c, "teacher_number")) ? sold(c, since) : 0;
                }
                list.add(obj("user_number", Store.str(t, "number"), "teacher_name", Store.str(t, "name"), "avatar_url", Store.str(t, "avatar"),
                        "score", Store.str(t, "score"), "tag", Store.str(t, "show_subject"), "total_pay", String.valueOf(n),
                        "detail_url", url(r, "/m/teacher/" + Store.str(t, "number"))));
            }
        }
        Collections.sort(list, (a, b) -> Store.num(a, "total_pay") != Store.num(b, "total_pay")
                ? Double.compare(Store.num(b, "total_pay"), Store.num(a, "total_pay")) : Double.compare(Store.num(b, "score"), Store.num(a, "score")));
        return obj("explore_rank_info", obj("name", name, "refresh_time", "更新于" + Store.now().substring(0, 16), "list", Store.array(list)));
    }

    // ---- home pages

    /** The city asked for (city_id), else the one nearest to lng/lat, else the first; an unknown city_id is refused. */
    private JsonObject city(StandInServer.Request r) {
        String id = r.get("city_id", "");
        JsonObject city = store.cities.isEmpty() ? null : store.cities.get(0);
        if (!id.isEmpty()) {
            city = Store.find(store.cities, "id", id);
            if (city == null) {
                throw new StudentApi.ApiError(5004, "城市不存在");
            }
        } else if (r.get("lng", "").matches("-?[0-9.]+") && r.get("lat", "").matches("-?[0-9.]+")) {
            double best = Double.MAX_VALUE;
            for (JsonObject c : store.cities) {
                double d = Math.pow(Store.num(c, "lat") - Double.parseDouble(r.get("lat")), 2)
                        + Math.pow(Store.num(c, "lng") - Double.parseDouble(r.get("lng")), 2);
                city = d < best ? c : city;
                best = Math.min(best, d);
            }
        }
        return city == null ? null : obj("id", Store.str(city, "id"), "name", Store.str(city, "name"));
    }

    /** The head of the home pages: the city and the search bar (the best course suggested). */
    private JsonObject head(StandInServer.Request r) {
        JsonObject city = city(r);
        List<JsonObject> best = courses(c -> true);
        return obj("city", city, "search_bar", obj("placeholder", "搜索老师、课程",
                "placeholder_suggest", best.isEmpty() ? null : Store.str(best.get(0), "name")));
    }

    private JsonArray subjectItems(StandInServer.Request r, boolean categories) {
        JsonArray list = new JsonArray();
        for (JsonObject s : subjects()) {
            String link = url(r, "/m/subject/" + Store.str(s, "id"));
            list.add(categories ? obj("subject_ids", Store.str(s, "id"), "name", Store.str(s, "name"), "url", link,
                    "icon", link + ".jpg")
                    : obj("name", Store.str(s, "name"), "value", Store.str(s, "id"), "url", link, "type", "subject"));
        }
        return list;
    }

    /** IndexFragment: the city, the subjects as categories and the courses picked by the viewer's interests. */
    JsonObject indexData(StandInServer.Request r) {
        JsonObject result = head(r);
        result.add("category", subjectItems(r, true));
        result.add("recommend", obj("name", "猜你喜欢", "tag", "recommend", "list", Store.array(searchCards(preferred(r), r))));
        result.add("banner_list", new JsonArray());
        result.add("block", new JsonArray());
        return result;
    }

    /** IndexBFragment (B): the head and the first page of the courses picked by the viewer's interests. */
    JsonObject indexDataB(StandInServer.Request r) {
        JsonObject result = head(r);
        for (Map.Entry<String, JsonElement> e : preferPage(r, 1).entrySet()) {
            result.add(e.getKey(), e.getValue());
        }
        return result;
    }

    /**
     * The home page's blocks, page "version" (from 1): the first page starts with the subjects as a
     * category block; each page then has one subject's courses (courseCardThree) in the city.
     */
    JsonObject classifyData(StandInServer.Request r) {
        JsonObject result = head(r);
        final String city = Store.str(result.getAsJsonObject("city"), "id");
        List<JsonObject> subjects = subjects();
        int page = Math.max(1, r.getInt("version", 1));
        JsonArray blocks = new JsonArray();
        if (page == 1) {
            blocks.add(obj("tag", "category", "title", "全部分类", "list", subjectItems(r, false)));
        }
        if (page <= subjects.size()) {
            final JsonObject s = subjects.get(page - 1);
            JsonArray list = new JsonArray();
            for (JsonObject c : courses(c -> Store.str(s, "id").equals(Store.str(c, "subject_id"))
                    && (city == null || city.equals(Store.str(c, "city_id")) || "3".equals(Store.str(c, "course_type"))))) {
                list.add(itemCard(c, r, null));
            }
            blocks.add(obj("tag", "courseCardThree", "title", Store.str(s, "name"), "name", Store.str(s, "name"), "list", list,
                    "more", obj("tag", "更多" + Store.str(s, "name") + "课程", "url", url(r, "/m/subject/" + Store.str(s, "id")))));
        }
        result.add("index_data_list", blocks);
        result.addProperty("has_more", page < subjects.size() ? 1 : 0);
        return result;
    }

    /** The selection block: subjects (typeFilter, nav_id), the course types the subject has (courseFilter, option_id), four courses. */
    JsonObject jingxuan(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> subjects = subjects();
        final String nav = r.get("nav_id", subjects.isEmpty() ? "" : Store.str(subjects.get(0), "id"));
        if (Store.find(subjects, "id", nav) == null) {
            throw new StudentApi.ApiError(5005, "分类不存在");
        }
        final String option = r.get("option_id", "");
        Set<String> types = new java.util.TreeSet<String>();
        for (JsonObject c : courses(c -> nav.equals(Store.str(c, "subject_id")))) {
            types.add(Store.str(c, "course_type"));
        }
        if (!option.isEmpty() && !types.contains(option)) {
            throw new StudentApi.ApiError(5006, "该分类下没有这类课程");
        }
        JsonArray filters = new JsonArray();
        for (String t : types) {
            filters.add(obj("name", COURSE_TYPES[Integer.parseInt(t)], "value", t));
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : courses(c -> nav.equals(Store.str(c, "subject_id")) && (option.isEmpty() || option.equals(Store.str(c, "course_type"))))) {
            if (list.size() < 4) {
                list.add(itemCard(c, r, null));
            }
        }
        return obj("index_jingxuan_list", obj("title", "精选好课", "typeFilter", subjectItems(r, false), "courseFilter", filters, "list", list,
                "more", obj("tag", "查看更多" + subjectName(nav) + "课程", "url", url(r, "/m/subject/" + nav))));
    }

    /**
     * HomeVideoActivity: the subjects as categories, the video courses (online, any city) best first, the most sold as hot,
     * and the entry of the ranking (video_rank), pictured with the cover of the most sold.
     */
    JsonObject onlineLearning(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> videos = videoCourses(c -> true);
        List<JsonObject> hot = new ArrayList<JsonObject>(videos);
        Collections.sort(hot, (a, b) -> sold(b, null) - sold(a, null));
        return obj("recommend", obj("name", "在线学习", "tag", "video", "list", Store.array(searchCards(videos, r))),
                "category", subjectItems(r, true), "hot_course", obj("name", "热门课程", "list", Store.array(searchCards(hot, r))),
                "rank", obj("name", "视频排行榜", "desc", "免费榜和付费榜，按购买人数排序",
                        "icon", hot.isEmpty() ? "" : url(r, "/m/course/" + Store.str(hot.get(0), "number") + ".jpg"), "url", "bjhlstudent://o.c?a=video_rank"));
    }

    /** HotVideoCourseView: video courses (videoCourses) ranked by copies sold, type 1 the free ones, 2 the paid ones. */
    JsonObject videoRank(StandInServer.Request r) {
        api.session(r);
        final String type = r.get("type", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new StudentApi.ApiError(9106, "榜单不存在");
        }
        List<JsonObject> list = videoCourses(c -> (Store.num(c, "price") == 0) == type.equals("1"));
        Collections.sort(list, (a, b) -> sold(b, null) - sold(a, null));
        return obj("hot_video_list", Store.array(searchCards(list, r)), "hot_video_tip", "按购买人数排序");
    }

    /** The video courses kept: the catalogue's and the seed's video.courses, best first (the video home and its ranking list both). */
    private List<JsonObject> videoCourses(CourseFilter filter) {
        CourseFilter kept = c -> "3".equals(Store.str(c, "course_type")) && filter.keep(c);
        List<JsonObject> list = courses(kept);
        for (JsonElement e : store.seed.has("video") ? store.seed.getAsJsonObject("video").getAsJsonArray("courses") : new JsonArray()) {
            if (kept.keep(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        Collections.sort(list, (a, b) -> Double.compare(Store.num(b, "score"), Store.num(a, "score")));
        return list;
    }

    /**
     * The live hall: the lessons of the catalogue's courses on day date_time (yyyy-MM-dd, none: today),
     * by start time, LIVE_PAGE a page (next_cursor from 1); beg_time is the day's start (ms). For
     * live_today (LiveTodayActivity) the day comes from beg_time and type "free"/"pay" (the screen: 2/3) keeps those.
     */
    JsonObject live(StandInServer.Request r, String date, String type) {
        api.session(r);
        String today = date == null || date.isEmpty() ? day(System.currentTimeMillis()) : date;
        long begin;
        try {
            begin = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(today).getTime();
        } catch (java.text.ParseException e) {
            throw new StudentApi.ApiError(9107, "日期格式应为yyyy-MM-dd");
        }
        List<JsonObject> lessons = new ArrayList<JsonObject>();
        for (JsonObject c : store.courses) {
            boolean free = Store.num(c, "price") == 0;
            // LiveTodayActivity's pages ask for type 2 (free) and 3 (paid).
            for (JsonElement e : c.has("lessons") && (type == null || type.isEmpty() || type.equals(free ? "free" : "pay") || type.equals(free ? "2" : "3"))
                    ? c.getAsJsonArray("lessons") : new JsonArray()) {
                JsonObject l = e.getAsJsonObject();
                if (Store.str(l, "begin").startsWith(today)) {
                    JsonObject card = searchCard(c, r);
                    card.addProperty("info", Store.str(l, "begin").substring(11, 16) + "-" + Store.str(l, "end").substring(11, 16) + " " + Store.str(c, "info"));
                    card.addProperty("is_living", Store.now().compareTo(Store.str(l, "begin")) >= 0 && Store.now().compareTo(Store.str(l, "end")) < 0);
                    lessons.add(card);
                }
            }
        }
        Collections.sort(lessons, (a, b) -> Store.str(a, "info").compareTo(Store.str(b, "info")));
        int page = Math.max(1, r.getInt("next_cursor", 1));
        int from = Math.min((page - 1) * LIVE_PAGE, lessons.size());
        int to = Math.min(from + LIVE_PAGE, lessons.size());
        return obj("live_today", obj("list", Store.array(lessons.subList(from, to)), "beg_time", String.valueOf(begin), "today_date", today,
                "total", String.valueOf(lessons.size()), "has_more", to < lessons.size() ? 1 : 0, "next_cursor", String.valueOf(page + 1),
                "role_id", r.get("role_id", "0")));
    }

    /** TopicsActivity: the course topics, a page at a time, each with the number of its courses. */
    JsonObject topicList(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : topics) {
            list.add(obj("title", Store.str(t, "title"), "small_img", url(r, Store.str(t, "small_img")),
                    "subhead", t.getAsJsonArray("course_numbers").size() + "门课程", "url", url(r, "/m/topic/" + Store.str(t, "id"))));
        }
        return StudentApi.page(list, r.getInt("next_cursor", 1), "topic_list");
    }

    /** DownloadFlashingPageService: the start pages promoted for the link (url) the app was opened with, those running now. */
    JsonObject startPage(StandInServer.Request r) {
        api.session(r);
        String link = r.get("url", "");
        if (link.isEmpty()) {
            throw new StudentApi.ApiError(9108, "缺少链接");
        }
        String now = Store.now();
        JsonArray pages = new JsonArray();
        for (JsonObject p : startPages) {
            if (link.equals(Store.str(p, "url")) && Store.str(p, "start_time").compareTo(now) <= 0 && Store.str(p, "end_time").compareTo(now) > 0) {
                JsonObject v = p.deepCopy();
                v.addProperty("thumb", url(r, Store.str(p, "thumb")));
                for (String k : new String[] {"start_time", "end_time"}) {
                    // The app (StartPageModel, LauncherActivity) reads the period in seconds.
                    v.addProperty(k, String.valueOf(seconds(Store.str(p, k))));
                }
                pages.add(v);
            }
        }
        return obj("start_page_list", pages);
    }
}
