/*
 * The search and teacher-page part of the server stand-in: map and nearby search of
 * teachers and courses, suggestions, clicks and quick recommendation (SearchTeacherApi), a teacher's
 * classes, courses, photos, media, free time, coupons, daily videos and favourites (TeacherApi), the
 * find-teacher subject tree and the choice of a recommended teacher (FindTeacherApi), and the
 * countries' mobile codes (TeacherAppApi). A teacher's place (km distances), media, free time and
 * coupons, the daily videos, the points of interest, the subject tree and the countries are seeded
 * from the seed keys search_*; search clicks and quick-recommend requests are kept here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SearchApi {

    /** Map and nearby lists page by 20 (LbsTeacherListView ends paging on a shorter page). */
    private static final int MAP_PAGE = 20;
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private final Store store;
    private final StudentApi api;
    /** teacher number -> {lat, lng, area}. */
    private final JsonObject places;
    /** teacher number -> media ({id, type image|video, image, play_url, name}) / free time ({leave_words, day: "mae"}). */
    private final JsonObject media;
    private final JsonObject usableTime;
    private final JsonArray subjectTree;
    private final List<JsonObject> pois = new ArrayList<JsonObject>();
    /** Coupons a teacher hands out (stock left); a claimed one becomes one of the user's Store.coupons. */
    private final List<JsonObject> teacherCoupons = new ArrayList<JsonObject>();
    private final List<JsonObject> masterVideos = new ArrayList<JsonObject>();
    private final List<JsonObject> countries = new ArrayList<JsonObject>();
    private final List<JsonObject> clicks = new ArrayList<JsonObject>();
    private final List<JsonObject> recommendRequests = new ArrayList<JsonObject>();

    private SearchApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        places = seedObject("search_places");
        media = seedObject("search_media");
        usableTime = seedObject("search_usable_time");
        subjectTree = store.seed.has("search_subject_tree") ? store.seed.getAsJsonArray("search_subject_tree") : new JsonArray();
        seedList("search_pois", pois);
        seedList("search_teacher_coupons", teacherCoupons);
        seedList("search_master_videos", masterVideos);
        seedList("search_countries", countries);
    }

    private JsonObject seedObject(String key) {
        return store.seed.has(key) ? store.seed.getAsJsonObject(key) : new JsonObject();
    }

    private void seedList(String key, List<JsonObject> into) {
        if (store.seed.has(key)) {
            for (JsonElement e : store.seed.getAsJsonArray(key)) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    static void register(StandInServer server, Store store, StudentApi api) {
        final SearchApi s = new SearchApi(store, api);
        api.add(server, "api/search_teacher", s::searchTeacher);
        api.add(server, "api/search_teacher_around", s::aroundTeacher);
        api.add(server, "api/around_teacher", s::aroundTeacher);
        api.add(server, "api/around_subject", s::aroundSubject);
        api.add(server, "api/course_search", s::searchCourse);
        api.add(server, "api/course_nearby", r -> s.summary(r, true, true));
        api.add(server, "api/course_subjects", r -> s.summary(r, true, false));
        api.add(server, "api/teacher_nearby", r -> s.summary(r, false, true));
        api.add(server, "api/teacher_subjects", r -> s.summary(r, false, false));
        api.add(server, "api/current_poi", s::currentPoi);
        api.add(server, "api/teacher_detail", s::teacherDetail);
        api.add(server, "api/search_suggestion", s::suggestion);
        api.add(server, "api/static_search_click", s::click);
        server.route("api/quik_recommend_teacher", r -> {
            JsonObject reply = new JsonObject();
            try {
                JsonObject result = s.quikRecommend(r);
                reply.addProperty("code", 1);
                reply.addProperty("message", Store.str(result, "message"));
                reply.add("result", result);
            } catch (StudentApi.ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            }
            return reply;
        });
        api.add(server, "api/get_teacher_lesson_class", s::lessonClasses);
        api.add(server, "api/historycourselist", s::historyCourses);
        api.add(server, "api/courselist", s::courseList);
        api.add(server, "api/videocourselist", s::videoCourses);
        api.add(server, "api/showphotos", s::photos);
        api.add(server, "api/get_teacher_media_list", s::mediaList);
        api.teacherMedia = r -> s.mediaOf(r, false);
        api.add(server, "api/get_teacher_usable_time", s::usableTime);
        api.add(server, "api/get_teacher_membership", s::membership);
        api.add(server, "api/get_teacher_coupon", s::claimCoupon);
        api.add(server, "api/get_daily_master_video", s::dailyMaster);
        api.add(server, "api/get_my_teacher_list", s::myTeachers);
        api.add(server, "api/add_favourite_teacher", r -> s.favourTeacher(r, true));
        api.add(server, "api/delete_favourite_teacher", r -> s.favourTeacher(r, false));
        api.add(server, "api/get_country_mobile", s::countryCodes);
        api.add(server, "api/subject_list", s::subjectList);
        api.add(server, "api/find_teacher_confirm_teacher", s::confirmTeacher);
    }

    // ---- places and filters

    private static Double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The request's point {lat, lng}, null when either is missing. */
    private static double[] at(StandInServer.Request r, String lat, String lng) {
        Double a = number(r.get(lat));
        Double b = number(r.get(lng));
        return a == null || b == null ? null : new double[]{a, b};
    }

    private static double[] located(StandInServer.Request r) {
        double[] p = at(r, "lat", "lng");
        if (p == null) {
            throw new StudentApi.ApiError(7001, "请先开启定位");
        }
        return p;
    }

    /** radius in km, 3 when not given. */
    private static double radius(StandInServer.Request r) {
        Double km = number(r.get("radius"));
        return km == null || km <= 0 ? 3 : km;
    }

    private double[] place(String teacher) {
        JsonObject p = teacher == null || !places.has(teacher) ? null : places.getAsJsonObject(teacher);
        return p == null ? null : new double[]{Store.num(p, "lat"), Store.num(p, "lng")};
    }

    /** Great-circle distance in km. */
    private static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]);
        double la2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The distance from a point to a teacher's place; infinite when either is unknown. */
    private double distance(double[] from, String teacher) {
        double[] p = place(teacher);
        return from == null || p == null ? Double.POSITIVE_INFINITY : km(from, p);
    }

    private static boolean has(JsonObject o, String q, String... keys) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            String v = Store.str(o, k);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static boolean is(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(Store.str(o, key));
    }

    private static boolean inPrice(double price, StandInServer.Request r) {
        Double low = number(r.get("price_start"));
        Double high = number(r.get("price_end"));
        return (low == null || price >= low) && (high == null || price <= high);
    }

    /** SearchTeacher's and aroundTeacher's filters: q, course (subject id or name), sex, prices, video, has_class, city_id. */
    private boolean teacherMatches(JsonObject t, StandInServer.Request r) {
        String course = r.get("course", "");
        String sex = r.get("sex", "-1");
        return has(t, r.get("q"), "name", "show_subject", "short_introduce")
                && (course.isEmpty() || course.equals(Store.str(t, "subject_id")) || Store.str(t, "show_subject").contains(course))
                && (sex.equals("-1") || sex.equals(Store.str(t, "sex")))
                && inPrice(Store.num(t, "min_price"), r) && is(t, "city_id", r.get("city_id"))
                && (!"1".equals(r.get("video")) || t.has("has_video_introduction") && t.get("has_video_introduction").getAsBoolean())
                && (!"1".equals(r.get("has_class")) || !coursesOf(Store.str(t, "number")).isEmpty());
    }

    /** The records whose key is value, last first when asked. */
    private static List<JsonObject> where(List<JsonObject> records, String key, String value, boolean lastFirst) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : records) {
            if (value.equals(Store.str(o, key))) {
                list.add(lastFirst ? 0 : list.size(), o);
            }
        }
        return list;
    }

    private List<JsonObject> coursesOf(String teacher) {
        return where(store.courses, "teacher_number", teacher, false);
    }

    private List<JsonObject> commentsOf(String teacher) {
        return where(store.comments, "teacher_number", teacher, true);
    }

    /** A new object with the fields named ("to=from" renames, "key" keeps), as strings. */
    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            int eq = f.indexOf('=');
            o.addProperty(eq < 0 ? f : f.substring(0, eq), Store.str(from, eq < 0 ? f : f.substring(eq + 1)));
        }
        return o;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private String subjectName(String id) {
        JsonArray list = store.subjects.has("list") ? store.subjects.getAsJsonArray("list") : new JsonArray();
        for (JsonElement e : list) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return Store.str(e.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    private JsonObject teacher(String number) {
        JsonObject t = store.teacher(number);
        if (t == null) {
            throw new StudentApi.ApiError(5001, "老师不存在");
        }
        return t;
    }

    private static String url(StandInServer.Request r, String what, String number) {
        return "http://" + r.host + "/m/" + what + "/detail?number=" + number;
    }

    /** A teacher as the search lists show it (TeacherInfoModel), with its medals and its distance from a point when known. */
    private JsonObject teacherCard(JsonObject t, double[] from, StandInServer.Request r) {
        String number = Store.str(t, "number");
        JsonObject v = new JsonObject();
        for (String k : new String[]{"number", "name", "sex", "short_introduce", "school_age", "show_subject", "subject_id", "city_id", "min_price", "score"}) {
            v.add(k, t.get(k));
        }
        v.addProperty("avatar_url", Store.str(t, "avatar"));
        v.addProperty("price", Store.str(t, "min_price"));
        v.addProperty("has_video", t.has("has_video_introduction") && t.get("has_video_introduction").getAsBoolean());
        v.addProperty("is_online", false);
        double[] p = place(number);
        v.addProperty("is_local", p != null);
        if (p != null) {
            v.addProperty("lat", p[0]);
            v.addProperty("lng", p[1]);
            // LbsActivity's map reads the place as latitude / longitude.
            v.addProperty("latitude", p[0]);
            v.addProperty("longitude", p[1]);
        }
        if (p != null && from != null) {
            v.addProperty("distance", km(from, p));
            v.addProperty("show_distance", String.format(Locale.US, "%.1fkm", km(from, p)));
        }
        List<JsonObject> courses = coursesOf(number);
        int free = 0;
        for (JsonObject c : courses) {
            free += Store.num(c, "price") == 0 ? 1 : 0;
        }
        v.addProperty("has_course", !courses.isEmpty());
        v.addProperty("free_course_count", String.valueOf(free));
        JsonArray footer = new JsonArray();
        footer.add(courses.size() + "门课程");
        footer.add(commentsOf(number).size() + "条评价");
        v.add("footer_item_list", footer);
        v.add("right_icon_list", new JsonArray());
        v.add("top_icon_list", new JsonArray());
        v.add("medal_list", api.medals(number));
        v.addProperty("detail_url", url(r, "teacher", number));
        return v;
    }

    /** "price_asc"/"1" and "price_desc"/"2" by price, else nearest first where distances are known, else best score. */
    private static void sort(List<JsonObject> list, String sort, final String priceKey) {
        final String s = sort == null ? "" : sort;
        list.sort(Comparator.comparingDouble((JsonObject v) -> s.equals("price_asc") || s.equals("1") ? Store.num(v, priceKey)
                : s.equals("price_desc") || s.equals("2") ? -Store.num(v, priceKey)
                : v.has("distance") ? Store.num(v, "distance") : -Store.num(v, "score")));
    }

    // ---- SearchTeacherApi

    /** SearchTeacher: the filtered teachers; precise_match 1 keeps those at the map group's point (lat, lng). */
    JsonObject searchTeacher(StandInServer.Request r) {
        api.session(r);
        double[] spot = "1".equals(r.get("precise_match")) ? at(r, "lat", "lng") : null;
        double[] from = at(r, "dst_lat", "dst_lng") != null ? at(r, "dst_lat", "dst_lng") : at(r, "lat", "lng");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : store.teachers) {
            if (teacherMatches(t, r) && (spot == null || distance(spot, Store.str(t, "number")) < 0.05)) {
                found.add(teacherCard(t, from, r));
            }
        }
        sort(found, r.get("sort"), "min_price");
        return StudentApi.page(found, r.getInt("next_cursor", 1), "teacher_list", MAP_PAGE);
    }

    /**
     * aroundTeacher / SearchAroundTeacher: the filtered teachers within radius km of (lat, lng), nearest
     * first; is_map 1 answers them all with their map groups (one per place) and the count.
     */
    JsonObject aroundTeacher(StandInServer.Request r) {
        api.session(r);
        double[] from = located(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : store.teachers) {
            if (distance(from, Store.str(t, "number")) <= radius(r) && teacherMatches(t, r)) {
                found.add(teacherCard(t, from, r));
            }
        }
        sort(found, r.get("sort"), "min_price");
        if (!"1".equals(r.get("is_map"))) {
            return StudentApi.page(found, r.getInt("next_cursor", 1), "teacher_list", MAP_PAGE);
        }
        Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
        for (JsonObject v : found) {
            String key = Store.str(v, "lat") + "," + Store.str(v, "lng");
            JsonObject g = groups.get(key);
            if (g == null) {
                g = new JsonObject();
                g.add("lat", v.get("lat"));
                g.add("lng", v.get("lng"));
                g.addProperty("count", "0");
                groups.put(key, g);
            }
            g.addProperty("count", String.valueOf(Integer.parseInt(Store.str(g, "count")) + 1));
        }
        JsonObject result = new JsonObject();
        result.add("teacher_list", Store.array(found));
        result.add("group_teacher_list", Store.array(new ArrayList<JsonObject>(groups.values())));
        result.addProperty("map_total_number", String.valueOf(found.size()));
        return result;
    }

    private JsonObject nearestPoi(double[] from) {
        JsonObject best = null;
        for (JsonObject p : pois) {
            double[] at = {Store.num(p, "lat"), Store.num(p, "lng")};
            if (best == null || km(from, at) < km(from, new double[]{Store.num(best, "lat"), Store.num(best, "lng")})) {
                best = p;
            }
        }
        return best;
    }

    /** TeacherAroundActivity: the subjects taught within radius km (3 by default), with counts, and where that is. */
    JsonObject aroundSubject(StandInServer.Request r) {
        api.session(r);
        double[] from = located(r);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int teachers = 0;
        for (JsonObject t : store.teachers) {
            if (distance(from, Store.str(t, "number")) <= radius(r)) {
                teachers++;
                counts.merge(Store.str(t, "subject_id"), 1, Integer::sum);
            }
        }
        JsonObject result = new JsonObject();
        result.add("subject_list", subjectCounts(counts, "total"));
        result.addProperty("teacher_count", String.valueOf(teachers));
        result.addProperty("radius", r.get("radius", "3"));
        JsonObject poi = nearestPoi(from);
        result.addProperty("area_address", poi == null ? "" : Store.str(poi, "address"));
        return result;
    }

    private JsonArray subjectCounts(Map<String, Integer> counts, String countKey) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("name", subjectName(e.getKey()));
            o.addProperty(countKey, e.getValue());
            list.add(o);
        }
        return list;
    }

    private static String lessonTime(JsonObject c, boolean first) {
        String found = null;
        if (c.has("lessons")) {
            for (JsonElement e : c.getAsJsonArray("lessons")) {
                String t = Store.str(e.getAsJsonObject(), first ? "begin" : "end");
                found = found == null || (first ? t.compareTo(found) < 0 : t.compareTo(found) > 0) ? t : found;
            }
        }
        return found;
    }

    /** All of the course's lessons are over (a course without lessons is not). */
    private static boolean ended(JsonObject c) {
        String last = lessonTime(c, false);
        return last != null && last.compareTo(Store.now()) < 0;
    }

    private static boolean started(JsonObject c) {
        String first = lessonTime(c, true);
        return first != null && first.compareTo(Store.now()) < 0;
    }

    private double paidFor(String course, String user) {
        double total = 0;
        for (JsonObject o : store.orders) {
            String state = Store.str(o, "state");
            if (course.equals(Store.str(o, "course_number")) && ("paid".equals(state) || "done".equals(state))
                    && (user == null || user.equals(Store.str(o, "user")))) {
                total += Store.num(o, "pay_money") + 0.0001;
            }
        }
        return total;
    }

    /** A class course as the teacher's class lists show it (ClassLessonModel). */
    private JsonObject classLesson(JsonObject c, StandInServer.Request r) {
        String number = Store.str(c, "number");
        boolean ended = ended(c);
        boolean started = started(c);
        JsonObject v = new JsonObject();
        v.addProperty("number", number);
        v.addProperty("name", Store.str(c, "name"));
        v.addProperty("subject_id", Store.str(c, "subject_id"));
        v.addProperty("price", String.format(Locale.US, "%.2f", Store.num(c, "price")));
        v.addProperty("str_time", lessonTime(c, true) != null ? lessonTime(c, true) : Store.str(c, "start_date"));
        v.addProperty("lesson_way", "3".equals(Store.str(c, "course_type")) ? "视频课" : "班课");
        v.addProperty("course_len_str", Store.str(c, "info"));
        v.addProperty("status", ended ? 6 : started ? 5 : 1);
        v.addProperty("status_name", ended ? "已完成" : started ? "进行中" : "报名中");
        v.addProperty("status_info", Store.str(c, "info"));
        v.addProperty("button_type", ended ? 2 : 0);
        v.addProperty("can_order", !ended);
        v.addProperty("show_chaban_price", false);
        v.addProperty("total_pay", String.format(Locale.US, "%.2f", paidFor(number, null)));
        v.addProperty("detail_url", url(r, "course", number));
        v.addProperty("pay_course_url2", "http://" + r.host + "/m/course/pay?number=" + number);
        return v;
    }

    /** SearchCourse: courses by q, course (subject id), city, prices, sorted and paged as course_search_list. */
    JsonObject searchCourse(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : store.courses) {
            if (has(c, r.get("q"), "name", "class_teacher", "info") && is(c, "subject_id", r.get("course"))
                    && is(c, "city_id", r.get("city")) && inPrice(Store.num(c, "price"), r)) {
                JsonObject v = classLesson(c, r);
                v.add("score", c.get("score"));
                found.add(v);
            }
        }
        sort(found, r.get("sort"), "price");
        return StudentApi.page(found, r.getInt("next_cursor", 1), "course_search_list");
    }

    /**
     * courseNearBy, courseSubjects, teacherNearBy, teacherSubjects (SearchResultModel): the courses or
     * teachers matching q, city_id (and course_type), counted by subject and by distance from (lat, lng).
     * The nearby calls keep those within nearby_option km (5 by default when located).
     */
    JsonObject summary(StandInServer.Request r, boolean courses, boolean nearby) {
        api.session(r);
        double[] from = at(r, "lat", "lng");
        Double option = number(r.get("nearby_option"));
        double range = option != null ? option : nearby && from != null ? 5 : Double.POSITIVE_INFINITY;
        List<Double> distances = new ArrayList<Double>();
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JsonObject o : courses ? store.courses : store.teachers) {
            boolean match = courses ? has(o, r.get("q"), "name", "class_teacher", "info") && is(o, "course_type", r.get("course_type"))
                    : has(o, r.get("q"), "name", "show_subject", "short_introduce");
            double d = distance(from, Store.str(o, courses ? "teacher_number" : "number"));
            if (match && is(o, "city_id", r.get("city_id")) && (from == null || d <= range)) {
                distances.add(d);
                counts.merge(Store.str(o, "subject_id"), 1, Integer::sum);
            }
        }
        JsonArray options = new JsonArray();
        for (int limit : from == null ? new int[0] : new int[]{1, 3, 5, 10}) {
            int n = 0;
            for (double d : distances) {
                n += d <= limit ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("value", String.valueOf(limit));
            o.addProperty("name", limit + "公里内");
            o.addProperty("count", n);
            options.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("next_cursor", 1);
        result.addProperty("has_more", 0);
        result.addProperty("total_number", distances.size());
        result.addProperty("is_local", from != null);
        result.addProperty("course_type", r.getInt("course_type", 0));
        result.add("subject_list", subjectCounts(counts, "count"));
        result.add("sort_list", api.sortList());
        result.add("nearby_options", options);
        result.addProperty("map_mode_bar", from == null ? "" : "地图模式 · " + distances.size() + "个结果");
        return result;
    }

    /** requestCurrentPoi (LocationModel): the known place nearest to (lat, lng). */
    JsonObject currentPoi(StandInServer.Request r) {
        api.session(r);
        JsonObject poi = nearestPoi(located(r)).deepCopy();
        poi.remove("city_id");
        return poi;
    }

    /** getTeacherDetail: the teacher's card, whether the viewer keeps it among favourites, its page. */
    JsonObject teacherDetail(StandInServer.Request r) {
        String viewer = api.session(r);
        JsonObject t = teacher(r.get("user_id"));
        JsonObject result = new JsonObject();
        result.add("teacher_detail", teacherCard(t, null, r));
        result.addProperty("favorite", favourite(viewer, Store.str(t, "number")) != null);
        result.addProperty("teacher_detail_url", url(r, "teacher", Store.str(t, "number")));
        return result;
    }

    private int clicksOn(String item) {
        int n = 0;
        for (JsonObject c : clicks) {
            n += item.equals(Store.str(c, "item_id")) ? 1 : 0;
        }
        return n;
    }

    /**
     * searchSuggestion: words for key in the city (type 0 teachers, 1 courses, 2 organisations: none
     * here): matching subject names, then matching names, the most clicked first; direct names the
     * teacher whose name is the key.
     */
    JsonObject suggestion(StandInServer.Request r) {
        api.session(r);
        String key = r.get("key", "").trim();
        if (key.isEmpty()) {
            throw new StudentApi.ApiError(7004, "请输入搜索内容");
        }
        int type = r.getInt("type", 0);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject o : type == 0 ? store.teachers : type == 1 ? store.courses : new ArrayList<JsonObject>()) {
            if (is(o, "city_id", r.get("city")) && has(o, key, "name", "show_subject", "class_teacher")) {
                items.add(o);
            }
        }
        items.sort(Comparator.comparingInt((JsonObject o) -> -clicksOn(Store.str(o, "number"))));
        List<String> words = new ArrayList<String>();
        for (JsonObject o : items) {
            String subject = subjectName(Store.str(o, "subject_id"));
            if (subject != null && subject.contains(key) && !words.contains(subject)) {
                words.add(0, subject);
            }
        }
        JsonObject direct = null;
        for (JsonObject o : items) {
            words.add(Store.str(o, "name"));
            if (type == 0 && key.equals(Store.str(o, "name"))) {
                direct = pick(o, "number", "title=name", "avatar", "slogan=short_introduce", "tag=show_subject");
                direct.addProperty("type", "teacher");
                direct.addProperty("url", url(r, "teacher", Store.str(o, "number")));
            }
        }
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        for (String w : words.subList(0, Math.min(10, words.size()))) {
            list.add(w);
        }
        result.add("r", list);
        if (direct != null) {
            result.add("direct", direct);
        }
        return result;
    }

    /** sendQid: a click on a search result (item_id), kept; suggestions put the most clicked first. */
    JsonObject click(StandInServer.Request r) {
        String item = r.get("item_id", "");
        if (item.isEmpty()) {
            throw new StudentApi.ApiError(7005, "缺少点击对象");
        }
        JsonObject c = new JsonObject();
        for (String k : new String[]{"qid", "q", "tid", "rank", "stype", "item_id", "location", "user_id", "t"}) {
            c.addProperty(k, r.get(k));
        }
        clicks.add(c);
        return with("count", new JsonPrimitive(clicksOn(item)));
    }

    /** RecommendForMeActivity: a request for a teacher (name, mobile, course, lesson_way), kept; the same one twice is refused. */
    JsonObject quikRecommend(StandInServer.Request r) {
        String user = api.session(r);
        String mobile = r.get("mobile", "").trim();
        String course = r.get("course_name", "").trim();
        if (r.get("user_name", "").trim().isEmpty()) {
            throw new StudentApi.ApiError(7101, "请填写您的称呼");
        }
        if (!mobile.matches("\\+?[0-9]{5,15}")) {
            throw new StudentApi.ApiError(2004, "手机号格式不正确");
        }
        if (course.isEmpty()) {
            throw new StudentApi.ApiError(7102, "请填写想学的课程");
        }
        for (JsonObject q : recommendRequests) {
            if (mobile.equals(Store.str(q, "mobile")) && course.equals(Store.str(q, "course_name"))) {
                throw new StudentApi.ApiError(7103, "该需求已提交，课程顾问会尽快联系您");
            }
        }
        int teachers = 0;
        for (JsonObject t : store.teachers) {
            teachers += has(t, course, "show_subject", "short_introduce", "name") ? 1 : 0;
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", store.newId());
        q.addProperty("user", user);
        q.addProperty("user_name", r.get("user_name").trim());
        q.addProperty("mobile", mobile);
        q.addProperty("course_name", course);
        q.addProperty("lesson_way", r.get("lesson_way"));
        q.addProperty("create_time", Store.now());
        recommendRequests.add(q);
        JsonObject result = new JsonObject();
        result.addProperty("id", Store.str(q, "id"));
        result.addProperty("teacher_count", teachers);
        result.addProperty("message", "已收到您的需求，有" + teachers + "位老师可教" + course + "，课程顾问会尽快联系您");
        return result;
    }

    // ---- TeacherApi

    /** ClassLessonView (type 1: classes not over) and ClassHistoryView (type 2: classes over) of teacher number. */
    JsonObject lessonClasses(StandInServer.Request r) {
        api.session(r);
        JsonObject t = teacher(r.get("number"));
        String type = r.get("type", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new StudentApi.ApiError(7201, "课程类型无效");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : coursesOf(Store.str(t, "number"))) {
            if (ended(c) == type.equals("2")) {
                list.add(classLesson(c, r));
            }
        }
        return StudentApi.page(list, r.getInt("next_cursor", 1), "class_course_list");
    }

    /** A course as the teacher's course lists show it (NewTeacherInfoCourseItemModel). */
    private JsonObject courseItem(JsonObject c, StandInServer.Request r) {
        String number = Store.str(c, "number");
        boolean ended = ended(c);
        JsonObject v = pick(c, "id=number", "course_number=number", "name", "headline=name", "subhead=info", "course_type",
                "subject_id", "now_price=price", "original_price=price");
        v.addProperty("subject_all_name", subjectName(Store.str(c, "subject_id")));
        JsonArray tags = new JsonArray();
        tags.add(subjectName(Store.str(c, "subject_id")));
        tags.add("3".equals(Store.str(c, "course_type")) ? "视频课" : "班课");
        v.add("tags", tags);
        v.addProperty("button_text", ended ? "已结课" : "去报名");
        v.addProperty("button_color", ended ? "#999999" : "#ff6c00");
        v.addProperty("courses_detail_url", url(r, "course", number));
        return v;
    }

    /** TeacherHistoryCourseActivity: the teacher's (user_id) courses that are over. */
    JsonObject historyCourses(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : coursesOf(Store.str(teacher(r.get("user_id")), "number"))) {
            if (ended(c)) {
                list.add(courseItem(c, r));
            }
        }
        return StudentApi.page(list, r.getInt("next_cursor", 1), "history_course_list");
    }

    private JsonObject commentCard(JsonObject c) {
        JsonObject v = pick(c, "id", "info", "create_time");
        double score = Store.num(c, "comprehensive_score");
        v.addProperty("face_type", score >= 4 ? "1" : score >= 3 ? "2" : "3");
        v.addProperty("has_photo", "0");
        v.add("photo_list", new JsonArray());
        JsonObject author = store.userByNumber(Store.str(c, "user_id"));
        boolean anonymous = "1".equals(Store.str(c, "anonymous")) || author == null;
        JsonObject user = new JsonObject();
        user.addProperty("number", anonymous ? "" : Store.str(author, "number"));
        user.addProperty("display_name", anonymous ? "匿名用户" : Store.str(author, "display_name"));
        user.addProperty("avatar_url", anonymous ? "" : Store.str(author, "avatar_url"));
        v.add("user", user);
        return v;
    }

    /** NewTeacherCourseView: the teacher's (user_id) running courses by kind, the latest comments, whether some are over. */
    JsonObject courseList(StandInServer.Request r) {
        api.session(r);
        String number = Store.str(teacher(r.get("user_id")), "number");
        JsonArray groups = new JsonArray();
        JsonObject oneToOne = api.oneToOne(number); // the one-to-one lessons the buying screen sells
        if (oneToOne != null) {
            groups.add(oneToOne);
        }
        boolean history = false;
        for (String[] kind : new String[][]{{"2", "班课"}, {"3", "视频课"}}) {
            JsonArray items = new JsonArray();
            for (JsonObject c : coursesOf(number)) {
                history |= ended(c);
                if (kind[0].equals(Store.str(c, "course_type")) && !ended(c)) {
                    items.add(courseItem(c, r));
                }
            }
            if (items.size() > 0) {
                JsonObject g = new JsonObject();
                g.addProperty("course_type", kind[0]);
                g.addProperty("headline", kind[1]);
                g.addProperty("subhead", items.size() + "门");
                g.addProperty("total_course_count", String.valueOf(items.size()));
                g.add("list", items);
                g.add("courses", items);
                groups.add(g);
            }
        }
        List<JsonObject> comments = commentsOf(number);
        double total = 0;
        JsonArray latest = new JsonArray();
        for (JsonObject c : comments) {
            total += Store.num(c, "comprehensive_score");
            if (latest.size() < 3) {
                latest.add(commentCard(c));
            }
        }
        JsonObject block = new JsonObject();
        block.addProperty("total_number", comments.size());
        block.addProperty("total_score", comments.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / comments.size()));
        block.add("comment_list", latest);
        JsonObject result = new JsonObject();
        result.add("course", groups);
        result.add("comments", block);
        result.addProperty("has_history_courses", history);
        boolean coupons = false;
        for (JsonObject c : teacherCoupons) {
            coupons |= number.equals(Store.str(c, "teacher_number"));
        }
        result.addProperty("coupon_list_url", coupons ? "http://" + r.host + "/m/teacher/coupons?number=" + number : "");
        result.addProperty("other_info_url", "");
        return result;
    }

    /** TeacherVideoCourseActivity: the teacher's (number) video courses; the viewer's bought ones say so. */
    JsonObject videoCourses(StandInServer.Request r) {
        String viewer = api.session(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : coursesOf(Store.str(teacher(r.get("number")), "number"))) {
            if (!"3".equals(Store.str(c, "course_type"))) {
                continue;
            }
            String number = Store.str(c, "number");
            boolean bought = !viewer.isEmpty() && paidFor(number, viewer) > 0;
            int students = 0;
            for (JsonObject o : store.orders) {
                students += number.equals(Store.str(o, "course_number")) && !"unpaid".equals(Store.str(o, "state")) ? 1 : 0;
            }
            JsonObject v = new JsonObject();
            v.addProperty("number", number);
            v.addProperty("title", Store.str(c, "name"));
            v.addProperty("price", Store.str(c, "price"));
            v.addProperty("is_free", Store.num(c, "price") == 0);
            v.addProperty("free_tips", Store.num(c, "price") == 0 ? "免费" : "");
            v.addProperty("course_items_count", Store.str(c, "info"));
            v.addProperty("expire_desc", "永久有效");
            v.addProperty("student_count", String.valueOf(students));
            v.addProperty("student_count_desc", students + "人已学");
            v.addProperty("url", url(r, "course", number));
            JsonObject button = new JsonObject();
            button.addProperty("name", bought ? "继续学习" : "购买");
            button.addProperty("type", bought ? "2" : "1");
            button.addProperty("url", url(r, bought ? "video" : "course", number));
            v.add("button", button);
            list.add(v);
        }
        return StudentApi.page(list, r.getInt("next_cursor", 1), "video_course_list");
    }

    /** The teacher's (user_id) media with whole URLs; images only when asked. */
    private JsonArray mediaOf(StandInServer.Request r, boolean imagesOnly) {
        String number = Store.str(teacher(r.get("user_id")), "number");
        JsonArray list = new JsonArray();
        for (JsonElement e : media.has(number) ? media.getAsJsonArray(number) : new JsonArray()) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            if (imagesOnly && !"image".equals(Store.str(v, "type"))) {
                continue;
            }
            for (String k : new String[]{"image", "play_url"}) {
                if (v.has(k)) {
                    v.addProperty(k, "http://" + r.host + Store.str(v, k));
                }
            }
            v.add("img", v.get("image"));
            v.addProperty("status", "1");
            list.add(v);
        }
        return list;
    }

    /** TeacherPhotosActivity: the teacher's photos. */
    JsonObject photos(StandInServer.Request r) {
        api.session(r);
        return with("photos", mediaOf(r, true));
    }

    /** TeacherAlbumView: the teacher's photos and videos. */
    JsonObject mediaList(StandInServer.Request r) {
        api.session(r);
        return with("media", mediaOf(r, false));
    }

    /** TeacherUsableTimeActivity: the teacher's free mornings (m), afternoons (a) and evenings (e) per weekday, and note. */
    JsonObject usableTime(StandInServer.Request r) {
        api.session(r);
        String number = Store.str(teacher(r.get("user_id")), "number");
        JsonObject free = usableTime.has(number) ? usableTime.getAsJsonObject(number) : new JsonObject();
        JsonObject week = new JsonObject();
        for (String day : DAYS) {
            String slots = free.has(day) ? Store.str(free, day) : "";
            JsonObject d = new JsonObject();
            d.addProperty("morning", slots.contains("m"));
            d.addProperty("afternoon", slots.contains("a"));
            d.addProperty("evening", slots.contains("e"));
            week.add(day, d);
        }
        JsonObject result = new JsonObject();
        result.add("usable_time", week);
        result.addProperty("leave_words", free.has("leave_words") ? Store.str(free, "leave_words") : "");
        return result;
    }

    /** ImUserSettingActivity / NewChatActivity: the page of the teacher user_number, and whether the viewer is its student. */
    JsonObject membership(StandInServer.Request r) {
        String viewer = api.session(r);
        String number = Store.str(teacher(r.get("user_number")), "number");
        boolean student = false;
        for (JsonObject c : coursesOf(number)) {
            student |= !viewer.isEmpty() && paidFor(Store.str(c, "number"), viewer) > 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("teacher_detail_url", url(r, "teacher", number));
        result.addProperty("is_student", student);
        return result;
    }

    /** TeacherInfoCouponView: claims a teacher's coupon (serial_num) into the user's coupons; 10001 when already claimed. */
    JsonObject claimCoupon(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject c = Store.find(teacherCoupons, "serial_num", r.get("serial_num"));
        if (c == null) {
            throw new StudentApi.ApiError(8001, "优惠券不存在");
        }
        for (JsonObject mine : store.coupons) {
            if (user.equals(Store.str(mine, "user")) && Store.str(c, "serial_num").equals(Store.str(mine, "serial_num"))) {
                throw new StudentApi.ApiError(10001, "您已领取过该优惠券");
            }
        }
        if (Store.now().substring(0, 10).compareTo(Store.str(c, "expire_time")) > 0) {
            throw new StudentApi.ApiError(8002, "优惠券已过期");
        }
        if (Store.num(c, "stock") < 1) {
            throw new StudentApi.ApiError(8003, "优惠券已领完");
        }
        c.addProperty("stock", (int) Store.num(c, "stock") - 1);
        JsonObject mine = pick(c, "serial_num", "balance=value", "threshold_name=cond_str", "effect_time", "expire_time");
        mine.addProperty("user", user);
        mine.addProperty("coupon_name", Store.str(store.teacher(Store.str(c, "teacher_number")), "name") + "老师优惠券");
        mine.addProperty("used", false);
        store.coupons.add(0, mine);
        JsonObject info = c.deepCopy();
        info.remove("stock");
        info.addProperty("balance", Store.str(c, "value"));
        info.addProperty("status_type", "has_get");
        info.addProperty("status_name", "已领取");
        return with("coupon_info", info);
    }

    /** getDailyMasterList (no screen calls it): the teachers' daily short videos of city_id, newest first. */
    JsonObject dailyMaster(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : masterVideos) {
            JsonObject t = store.teacher(Store.str(m, "user_number"));
            if (t != null && is(m, "city_id", r.get("city_id"))) {
                JsonObject v = m.deepCopy();
                v.addProperty("daily_number", Store.str(m, "id"));
                v.addProperty("thumb", "http://" + r.host + Store.str(m, "thumb"));
                v.add("thumb_square", v.get("thumb"));
                v.addProperty("play_url", "http://" + r.host + Store.str(m, "play_url"));
                v.addProperty("url", v.get("play_url").getAsString());
                v.addProperty("user_name", Store.str(t, "name"));
                v.addProperty("user_tag", Store.str(t, "show_subject"));
                v.addProperty("avatar_url", Store.str(t, "avatar"));
                list.add(v);
            }
        }
        list.sort(Comparator.comparing((JsonObject v) -> Store.str(v, "updatetime")).reversed());
        return StudentApi.page(list, r.getInt("next_cursor", 1), "daily_master_list");
    }

    /** getMyTeacherList (no screen calls it): the teachers of the user's paid courses, as teacher_list. */
    JsonObject myTeachers(StandInServer.Request r) {
        String user = api.user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : store.teachers) {
            boolean mine = false;
            for (JsonObject c : coursesOf(Store.str(t, "number"))) {
                mine |= paidFor(Store.str(c, "number"), user) > 0;
            }
            if (mine) {
                list.add(teacherCard(t, null, r));
            }
        }
        return with("teacher_list", Store.array(list));
    }

    private JsonObject favourite(String user, String teacher) {
        List<JsonObject> list = store.favourites.get(user);
        for (JsonObject f : list == null ? new ArrayList<JsonObject>() : list) {
            if ("teacher".equals(Store.str(f, "type")) && teacher.equals(Store.str(f, "number"))) {
                return f;
            }
        }
        return null;
    }

    /** addFavouriteTeacher / deleteMyFavouriteTeacher (no screen calls them): the user's favourite teachers (the favourites list shows them). */
    JsonObject favourTeacher(StandInServer.Request r, boolean add) {
        String user = api.user(r);
        String number = Store.str(teacher(r.get("teacher_number")), "number");
        JsonObject f = favourite(user, number);
        if (!add && f == null) {
            throw new StudentApi.ApiError(5003, "尚未收藏该老师");
        }
        if (add && f == null) {
            f = new JsonObject();
            f.addProperty("type", "teacher");
            f.addProperty("number", number);
            store.favourites.computeIfAbsent(user, u -> new ArrayList<JsonObject>()).add(0, f);
        } else if (!add) {
            store.favourites.get(user).remove(f);
        }
        JsonObject result = new JsonObject();
        result.addProperty("favorite", add);
        return result;
    }

    // ---- TeacherAppApi, FindTeacherApi

    /** ChooseCountryActivity: the countries' mobile codes, all (list), the hot ones and by initial letter. */
    JsonObject countryCodes(StandInServer.Request r) {
        api.session(r);
        JsonObject result = new JsonObject();
        JsonArray all = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonObject c : countries) {
            JsonObject v = pick(c, "name", "code", "value=code", "nameTag=initial", "text=name");
            all.add(v);
            if (c.has("hot") && c.get("hot").getAsBoolean()) {
                hot.add(v);
            }
            if (!result.has(Store.str(c, "initial"))) {
                result.add(Store.str(c, "initial"), new JsonArray());
            }
            result.getAsJsonArray(Store.str(c, "initial")).add(v);
        }
        result.add("list", all);
        result.add("hot", hot);
        return result;
    }

    /** Copies a level of the subject tree, each subject's total being its teachers (a level's: the sum of its children's). */
    private JsonArray subjectLevel(JsonArray level) {
        JsonArray out = new JsonArray();
        for (JsonElement e : level) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            int total = 0;
            if (v.has("child")) {
                JsonArray child = subjectLevel(v.getAsJsonArray("child"));
                for (JsonElement c : child) {
                    total += c.getAsJsonObject().get("total").getAsInt();
                }
                v.add("child", child);
            } else {
                for (JsonObject t : store.teachers) {
                    total += Store.str(v, "id").equals(Store.str(t, "subject_id")) ? 1 : 0;
                }
                v.add("child", new JsonArray());
            }
            v.addProperty("total", total);
            out.add(v);
        }
        return out;
    }

    /** HelpFindTeacherCategoryActivity: categories, their grades and subjects (the subject ids find_teacher_neworder takes). */
    JsonObject subjectList(StandInServer.Request r) {
        api.session(r);
        return with("subject_list", subjectLevel(subjectTree));
    }

    /**
     * FoundTeacherListAdapter: the user picks one of the teachers recommended for a request (apply_id);
     * the request becomes status 5 (teacher chosen) with select_number, as find_teacher_orderlist shows.
     */
    JsonObject confirmTeacher(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject seek = Store.find(store.seekOrders, "order_number", r.get("order_number"));
        if (seek == null || !user.equals(Store.str(seek, "user"))) {
            throw new StudentApi.ApiError(6002, "找老师需求不存在");
        }
        if (seek.has("select_number")) {
            throw new StudentApi.ApiError(6004, "已选定老师");
        }
        String apply = r.get("apply_id", "");
        boolean offered = false;
        for (JsonElement e : seek.getAsJsonArray("teachers")) {
            offered |= apply.equals(e.getAsString());
        }
        if (!offered) {
            throw new StudentApi.ApiError(6003, "该老师不在推荐名单中");
        }
        seek.addProperty("status", 5);
        seek.addProperty("select_number", apply);
        JsonObject result = new JsonObject();
        result.addProperty("status", 5);
        result.addProperty("select_number", apply);
        return result;
    }
}
