/*
 * The timetable part of the server stand-in: one-to-one lessons a student reserves
 * against a paid order's hours, reschedules, cancels, confirms and appeals (CourseTimeTableApi),
 * "闪电约课" and the teacher reminder, the classroom tab's banner, recommendations and single
 * course, the course centre and its schedule, trial requests (CourseDetailApi), recommended
 * courses (CourseRecommendApi) and course materials (MaterialApi, DownloadApi) and their files.
 * Lessons, trial requests, materials and the tips seen are kept here, seeded from seed.json's
 * "timetable" key (its one-to-one orders join Store.orders). There is no teacher side: a lesson
 * waits in the state the seed or the student left it, and the states that follow from the clock
 * (in class, after class, timed out) are worked out from the lesson's times.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class TimetableApi {

    /** Lesson states as MyScheduleDetailFancyAdapter reads them. */
    static final int WAIT_TEACHER = 10;
    static final int WAIT_STUDENT = 101;
    static final int CONFIRMED = 20;
    static final int IN_CLASS = 30;
    static final int AFTER_CLASS = 40;
    static final int FINISHED = 50;
    static final int TIMED_OUT = 63;
    static final int CANCELLED = 80;
    static final int APPEALING = 90;
    static final String TRIAL_TYPES = "cdb.teacher_class_course cdb.org_course";
    static final int RECOMMENDED = 3;

    private final Store store;
    private final StudentApi api;
    /** Reserved lessons: serial_number, user, purchase_id, teacher_number, course_name, start_time, end_time, status. */
    private final List<JsonObject> lessons = new ArrayList<JsonObject>();
    /** Course materials: fid, course_number, name, size (bytes), type, open (anyone may read it). */
    private final List<JsonObject> materials = new ArrayList<JsonObject>();
    /** Trial and consultation requests: user, object_number, content_type, words, create_time. */
    private final List<JsonObject> trials = new ArrayList<JsonObject>();
    /** "user/tip type" -> how many items the banner counted when the user tapped it. */
    private final Map<String, Integer> tipsSeen = new HashMap<String, Integer>();
    /** user -> the teachers the user lets arrange lessons without asking (闪电约课). */
    private final Map<String, Set<String>> quickReserve = new HashMap<String, Set<String>>();
    /** Orders whose teacher was reminded to arrange lessons. */
    private final Set<String> reminded = new HashSet<String>();
    /** The text the app shows for the current call's success. */
    private String message = "";

    private TimetableApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        api.hoursLeft = this::hoursLeft;
        api.quickReserved = (user, teacher) -> Store.setOf(quickReserve, user).contains(teacher);
        api.bookedLessons = this::bookedLessons;
        api.orderLessons = this::orderLessons;
        JsonObject seed = store.seed.has("timetable") ? store.seed.getAsJsonObject("timetable") : new JsonObject();
        seedInto(seed, "orders", store.orders);
        seedInto(seed, "lessons", lessons);
        seedInto(seed, "materials", materials);
    }

    private static void seedInto(JsonObject seed, String key, List<JsonObject> into) {
        for (JsonElement e : seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray()) {
            into.add(e.getAsJsonObject());
        }
    }

    static void register(StandInServer server, Store store, StudentApi studentApi) {
        final TimetableApi t = new TimetableApi(store, studentApi);
        t.add(server, "api/set_student_reserve_lesson", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.reserve(r); } });
        t.add(server, "api/get_lesson_detail", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.lessonDetail(r); } });
        t.add(server, "api/get_student_course_timetable", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.lessonList(r); } });
        t.add(server, "api/update_course_reserve_time", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.reschedule(r); } });
        t.add(server, "api/cancel_course", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.cancel(r); } });
        t.add(server, "api/set_student_confirm_reserve", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) {
            return t.change(r, "lesson_id", CONFIRMED, "已确认上课时间", WAIT_STUDENT); } });
        t.add(server, "api/confirm_pay_lesson", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) {
            return t.change(r, "serial_number", FINISHED, "已确认本节课", AFTER_CLASS); } });
        t.add(server, "api/appeal_course", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.appeal(r); } });
        t.add(server, "api/qreservenotice", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.quickReserveSign(r); } });
        t.add(server, "api/qreservelesson", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.setQuickReserve(r); } });
        t.add(server, "api/qreserve_notice2", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.remindTeacher(r); } });
        t.add(server, "api/get_course_list_top_banner", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.topBanner(r); } });
        t.add(server, "api/tip_hit_back", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.tipSeen(r); } });
        t.add(server, "api/get_single_course_info", new StudentApi.Call() { public JsonElement result(StandInServer.Request r) { return t.singleCourse(r); } });
        t.add(server, "api/get_recommend_generalcourse", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.generalCourses(r); } });
        t.add(server, "api/get_course_recommend", new StudentApi.Call() { public JsonArray result(StandInServer.Request r) { return t.recommend(r); } });
        t.add(server, "api/class_course_center", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.courseCentre(r); } });
        t.add(server, "api/schedule_list", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.scheduleList(r); } });
        t.add(server, "api/checktrialcourse", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) {
            return t.trialFlag(t.api.user(r), t.trialCourse(r.get("object_number")), r.get("content_type")); } });
        t.add(server, "api/createtrialcourse", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) {
            return t.askTrial(r, r.get("object_number"), r.get("content_type"), r.get("words", "")); } });
        t.add(server, "api/trialcourse", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) {
            return t.askTrial(r, r.get("course_number"), "cdb.teacher_class_course", ""); } });
        t.add(server, "api/material_list", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.materialList(r, null); } });
        t.add(server, "api/single_material_preview", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) {
            return t.materialList(r, t.material(r.get("fid"))); } });
        t.add(server, "api/course_material_info", new StudentApi.Call() { public JsonObject result(StandInServer.Request r) { return t.materialFile(r); } });
        server.files("m/material/", "application/octet-stream", t::materialBytes);
    }

    /** Registers a call as StudentApi does; a success answers with the message the call left. */
    private void add(StandInServer server, String path, StudentApi.Call call) {
        api.add(server, path, call);
        final StandInServer.Route plain = server.routeOf(path);
        server.route(path, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                message = "";
                JsonObject reply = plain.handle(r);
                if (reply.get("code").getAsInt() == 1) {
                    reply.addProperty("message", message);
                }
                return reply;
            }
        });
    }

    /** A JSON object of key, value pairs (values: JSON, numbers, booleans, text, null). */
    static JsonObject of(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private String teacherName(String number) {
        JsonObject t = store.teacher(number);
        return t == null ? null : Store.str(t, "name");
    }

    private String teacherAvatar(String number) {
        JsonObject t = store.teacher(number);
        return t == null ? null : Store.str(t, "avatar");
    }

    // ---- times and hours

    private static long millis(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setLenient(false);
            return f.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new StudentApi.ApiError(7101, "时间格式应为yyyy-MM-dd HH:mm:ss");
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(millis));
    }

    private static double hours(JsonObject lesson) {
        return (millis(Store.str(lesson, "end_time")) - millis(Store.str(lesson, "start_time"))) / 3600000.0;
    }

    private static String hoursText(double hours) {
        return String.format(Locale.US, "%s小时", hours == Math.floor(hours) ? String.valueOf((long) hours) : String.valueOf(hours));
    }

    /** The stored state moved on by the clock: a confirmed lesson starts and ends, an unconfirmed one times out. */
    static int status(JsonObject lesson) {
        int s = lesson.get("status").getAsInt();
        String now = Store.now();
        boolean started = now.compareTo(Store.str(lesson, "start_time")) >= 0;
        if (s == CONFIRMED && started) {
            return now.compareTo(Store.str(lesson, "end_time")) >= 0 ? AFTER_CLASS : IN_CLASS;
        }
        return (s == WAIT_TEACHER || s == WAIT_STUDENT) && started ? TIMED_OUT : s;
    }

    private static boolean holdsHours(JsonObject lesson) {
        int s = status(lesson);
        return s != CANCELLED && s != TIMED_OUT;
    }

    private static String statusName(int status) {
        switch (status) {
            case WAIT_TEACHER: return "待老师确认";
            case WAIT_STUDENT: return "待你确认";
            case CONFIRMED: return "待上课";
            case IN_CLASS: return "上课中";
            case AFTER_CLASS: return "待确认课时";
            case FINISHED: return "已完成";
            case TIMED_OUT: return "已过期";
            case CANCELLED: return "已取消";
            default: return "申诉中";
        }
    }

    private double hoursLeft(JsonObject order) {
        double used = 0;
        for (JsonObject l : lessons) {
            used += Store.str(order, "purchase_id").equals(Store.str(l, "purchase_id")) && holdsHours(l) ? hours(l) : 0;
        }
        return Store.num(order, "hours") - used;
    }

    /** What the teacher has at that time: reserved lessons (but one) and the lessons of their courses. */
    private String busy(String teacher, long start, long end, String except) {
        for (JsonObject l : lessons) {
            if (teacher.equals(Store.str(l, "teacher_number")) && !Store.str(l, "serial_number").equals(except) && holdsHours(l)
                    && millis(Store.str(l, "start_time")) < end && start < millis(Store.str(l, "end_time"))) {
                return Store.str(l, "start_time");
            }
        }
        for (JsonObject c : store.courses) {
            for (JsonElement e : teacher.equals(Store.str(c, "teacher_number")) && c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray()) {
                JsonObject l = e.getAsJsonObject();
                if (millis(Store.str(l, "begin")) < end && start < millis(Store.str(l, "end"))) {
                    return Store.str(l, "begin");
                }
            }
        }
        return null;
    }

    /** The teacher's lessons that hold their time, as busy counts them (StudentApi.bookedLessons). */
    private List<JsonObject> bookedLessons(String teacher) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject l : lessons) {
            if (teacher.equals(Store.str(l, "teacher_number")) && holdsHours(l)) {
                list.add(of("start_time", Store.str(l, "start_time"), "end_time", Store.str(l, "end_time"), "course_name", Store.str(l, "course_name")));
            }
        }
        return list;
    }

    /** The order's lessons that hold its hours, by start, as a course's lessons read them (StudentApi.orderLessons). */
    private JsonArray orderLessons(String purchase) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject l : lessons) {
            if (purchase.equals(Store.str(l, "purchase_id")) && holdsHours(l)) {
                list.add(of("id", Store.str(l, "serial_number"), "begin", Store.str(l, "start_time"), "end", Store.str(l, "end_time")));
            }
        }
        list.sort((a, b) -> Store.str(a, "begin").compareTo(Store.str(b, "begin")));
        return Store.array(list);
    }

    // ---- lessons

    private JsonObject lessonView(JsonObject l) {
        int status = status(l);
        String serial = Store.str(l, "serial_number");
        String teacher = Store.str(l, "teacher_number");
        String start = Store.str(l, "start_time");
        String end = Store.str(l, "end_time");
        return of("id", serial, "serial_number", serial, "schedule_id", serial, "status", status, "status_name", statusName(status),
                "start_time", start, "begin_time", start, "end_time", end, "is_expired", Store.now().compareTo(end) >= 0,
                "expire_time", millis(end) / 1000, "course_name", Store.str(l, "course_name"), "name", Store.str(l, "course_name"),
                "course_type", "1", "purchase_id", Store.str(l, "purchase_id"), "lesson_way_name", "在线授课",
                "length", hoursText(hours(l)), "max_hours", hours(l), "is_class", 0, "disabled", false,
                "update_reserve_times", l.has("update_reserve_times") ? l.get("update_reserve_times").getAsInt() : 0,
                "teacher_number", teacher, "teacher_display_name", teacherName(teacher),
                "user", of("number", teacher, "name", teacherName(teacher), "display_name", teacherName(teacher), "avatar_url", teacherAvatar(teacher)),
                "button", of("is_appeal", status == IN_CLASS || status == AFTER_CLASS || status == FINISHED),
                "native_live_status", "0", "class_type", "0", "is_mobile_live", 0, "use_plat_ensure", "1", "can_comment", status == FINISHED);
    }

    private JsonObject ownLesson(String user, String serial) {
        JsonObject l = Store.find(lessons, "serial_number", serial);
        if (l == null || !user.equals(Store.str(l, "user"))) {
            throw new StudentApi.ApiError(7100, "课节不存在");
        }
        return l;
    }

    private JsonObject ownOrder(String user, String purchaseId) {
        JsonObject o = store.order(purchaseId);
        if (o == null || !user.equals(Store.str(o, "user"))) {
            throw new StudentApi.ApiError(3001, "订单不存在");
        }
        return o;
    }

    /**
     * A reservation of the paid one-to-one order's teacher: start_time to end_time, repeated
     * repeat_times times every "interval" days (0: once, 1: daily, 7: weekly); the lessons wait for
     * the teacher and hold the order's hours.
     */
    JsonObject reserve(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject order = ownOrder(user, r.get("purchase_id"));
        if (!"paid".equals(Store.str(order, "state")) || !"1".equals(Store.str(order, "course_type"))) {
            throw new StudentApi.ApiError(7108, "只有已支付的一对一课程可以约课");
        }
        int interval = r.getInt("interval", -1);
        if (interval != 0 && interval != 1 && interval != 7) {
            throw new StudentApi.ApiError(7109, "重复方式应为0、1或7");
        }
        int times = interval == 0 ? 1 : r.getInt("repeat_times", 0);
        if (times < 1 || times > 52) {
            throw new StudentApi.ApiError(7109, "重复次数应为1到52");
        }
        long start = millis(r.get("start_time"));
        long length = millis(r.get("end_time")) - start;
        if (length <= 0 || start <= System.currentTimeMillis()) {
            throw new StudentApi.ApiError(7102, "请选择将来的上课时间");
        }
        if (times * length / 3600000.0 > hoursLeft(order)) {
            throw new StudentApi.ApiError(7103, "剩余课时不足");
        }
        String teacher = Store.str(order, "teacher_number");
        List<JsonObject> made = new ArrayList<JsonObject>();
        for (int i = 0; i < times; i++) {
            long from = start + i * interval * VideoApi.DAY;
            String taken = busy(teacher, from, from + length, null);
            if (taken != null) {
                throw new StudentApi.ApiError(7105, "老师在" + taken.substring(0, 16) + "已有课程");
            }
            made.add(of("serial_number", store.newId(), "user", user, "purchase_id", Store.str(order, "purchase_id"),
                    "teacher_number", teacher, "course_name", Store.str(order, "course_name"), "start_time", time(from),
                    "end_time", time(from + length), "status", WAIT_TEACHER, "note", r.get("note", "")));
        }
        JsonArray views = new JsonArray();
        for (JsonObject l : made) {
            lessons.add(l);
            views.add(lessonView(l));
        }
        message = "约课日程提交成功，等待老师确认";
        return of("lesson_list", views);
    }

    JsonObject lessonDetail(StandInServer.Request r) {
        return of("content", lessonView(ownLesson(api.user(r), r.get("number"))));
    }

    /** The user's lessons by start time; status 1 those to come, 2 those over, else all; next_cursor pages from 1. */
    JsonObject lessonList(StandInServer.Request r) {
        String user = api.user(r);
        String which = r.get("status", "");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject l : lessons) {
            boolean over = Store.now().compareTo(Store.str(l, "end_time")) >= 0;
            if (user.equals(Store.str(l, "user")) && (which.equals("1") ? !over : !which.equals("2") || over)) {
                list.add(l);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(a, "start_time").compareTo(Store.str(b, "start_time"));
            }
        });
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject l : list) {
            views.add(lessonView(l));
        }
        return StudentApi.page(views, r.getInt("next_cursor", 1), "lesson_list");
    }

    /**
     * A new time for a lesson not yet held: it waits for the teacher again. A time the teacher
     * has taken is refused with 2000 (the app asks, then sends force 1 to keep it).
     */
    JsonObject reschedule(StandInServer.Request r) {
        JsonObject l = ownLesson(api.user(r), r.get("lesson_id"));
        int status = status(l);
        if (status != WAIT_TEACHER && status != WAIT_STUDENT && status != CONFIRMED) {
            throw new StudentApi.ApiError(7106, "该课节" + statusName(status) + "，不能修改时间");
        }
        long start = millis(r.get("start_time"));
        long end = millis(r.get("end_time"));
        if (end <= start || start <= System.currentTimeMillis()) {
            throw new StudentApi.ApiError(7102, "请选择将来的上课时间");
        }
        if ((end - start) / 3600000.0 > hours(l) + hoursLeft(ownOrder(Store.str(l, "user"), Store.str(l, "purchase_id")))) {
            throw new StudentApi.ApiError(7103, "剩余课时不足");
        }
        String taken = busy(Store.str(l, "teacher_number"), start, end, Store.str(l, "serial_number"));
        if (taken != null && !"1".equals(r.get("force"))) {
            throw new StudentApi.ApiError(2000, "老师在" + taken.substring(0, 16) + "已有课程，仍要修改吗？");
        }
        l.addProperty("start_time", time(start));
        l.addProperty("end_time", time(end));
        l.addProperty("status", WAIT_TEACHER);
        l.addProperty("update_reserve_times", (l.has("update_reserve_times") ? l.get("update_reserve_times").getAsInt() : 0) + 1);
        message = "修改约课时间提交成功，等待老师确认";
        return of("content", lessonView(l));
    }

    /** Moves the user's lesson (named by the request's key) from one of the states "from" to "to"; answers order_lesson.status. */
    JsonObject change(StandInServer.Request r, String key, int to, String done, int... from) {
        JsonObject l = ownLesson(api.user(r), r.get(key));
        int status = status(l);
        boolean allowed = false;
        for (int f : from) {
            allowed |= f == status;
        }
        if (!allowed) {
            throw new StudentApi.ApiError(7106, "该课节" + statusName(status) + "，不能" + done.substring(1));
        }
        l.addProperty("status", to);
        message = done;
        return of("order_lesson", of("status", String.valueOf(to)));
    }

    /** change(), for a reason 1 to 4 (4: "other", reason_text then says it), which is kept with the lesson. */
    private JsonObject withReason(StandInServer.Request r, String key, int to, String done, int... from) {
        String reason = r.get("reason", "");
        if (!reason.matches("[1-4]") || "4".equals(reason) && r.get("reason_text", "").trim().isEmpty()) {
            throw new StudentApi.ApiError(7107, "请选择或填写原因");
        }
        JsonObject result = change(r, key, to, done, from);
        JsonObject l = ownLesson(api.user(r), r.get(key));
        l.addProperty("reason", reason);
        l.addProperty("reason_text", r.get("reason_text", ""));
        return result;
    }

    JsonObject cancel(StandInServer.Request r) {
        return withReason(r, "lesson_id", CANCELLED, "已取消课节", WAIT_TEACHER, WAIT_STUDENT, CONFIRMED);
    }

    JsonObject appeal(StandInServer.Request r) {
        return withReason(r, "serial_number", APPEALING, "已提交申诉", IN_CLASS, AFTER_CLASS, FINISHED);
    }

    // ---- 闪电约课 and the reminder to the teacher

    static boolean paid(JsonObject order) {
        return "paid".equals(Store.str(order, "state")) || "done".equals(Store.str(order, "state"));
    }

    private boolean hasPaidOrder(String user, String teacher) {
        for (JsonObject o : store.orders) {
            if (user.equals(Store.str(o, "user")) && teacher.equals(Store.str(o, "teacher_number")) && paid(o)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user lets the order's teacher (none given: any teacher) arrange lessons without asking. */
    JsonObject quickReserveSign(StandInServer.Request r) {
        String user = api.user(r);
        Set<String> teachers = Store.setOf(quickReserve, user);
        boolean on = r.get("purchase_id") == null ? !teachers.isEmpty()
                : teachers.contains(Store.str(ownOrder(user, r.get("purchase_id")), "teacher_number"));
        return of("qreserve_sign", on ? 1 : 0);
    }

    JsonObject setQuickReserve(StandInServer.Request r) {
        String user = api.user(r);
        String teacher = r.get("teacher_number", "");
        String sign = r.get("qreserve_sign", "");
        if (!sign.equals("0") && !sign.equals("1")) {
            throw new StudentApi.ApiError(7150, "qreserve_sign应为0或1");
        }
        if (store.teacher(teacher) == null || !hasPaidOrder(user, teacher)) {
            throw new StudentApi.ApiError(7151, "你还没有这位老师的课程");
        }
        if (sign.equals("1")) {
            Store.setOf(quickReserve, user).add(teacher);
        } else {
            Store.setOf(quickReserve, user).remove(teacher);
        }
        message = sign.equals("1") ? "已开启闪电约课" : "已关闭闪电约课";
        return quickReserveSign(r);
    }

    /** Reminds a paid order's teacher to arrange its lessons, once (again: 5002, which the app takes as done). */
    JsonObject remindTeacher(StandInServer.Request r) {
        JsonObject o = ownOrder(api.user(r), r.get("purchase_id"));
        if (!"paid".equals(Store.str(o, "state"))) {
            throw new StudentApi.ApiError(7152, "订单支付后才能提醒老师排课");
        }
        if (!reminded.add(Store.str(o, "purchase_id"))) {
            throw new StudentApi.ApiError(5002, "已经提醒过老师了，请耐心等待");
        }
        message = "已提醒老师尽快为你排课";
        return null;
    }

    // ---- the classroom tab

    /** The course centre's paid order of the user for the course (purchase_id, when given, names it). */
    private JsonObject paidCourse(String user, StandInServer.Request r) {
        JsonObject c = store.course(r.get("course_number"));
        if (c == null) {
            throw new StudentApi.ApiError(5002, "课程不存在");
        }
        for (JsonObject o : store.orders) {
            if (user.equals(Store.str(o, "user")) && Store.str(c, "number").equals(Store.str(o, "course_number")) && paid(o)
                    && (r.get("purchase_id", "").isEmpty() || r.get("purchase_id").equals(Store.str(o, "purchase_id")))) {
                return o;
            }
        }
        throw new StudentApi.ApiError(7111, "你还没有购买这门课程");
    }

    private static List<JsonObject> courseLessons(JsonObject c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray()) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The banner's items: 1, the user's lessons waiting for them; 2, class lessons over (to watch again). */
    private int tipCount(String user, int type) {
        int n = 0;
        for (JsonObject l : type == 1 ? lessons : new ArrayList<JsonObject>()) {
            int s = status(l);
            n += user.equals(Store.str(l, "user")) && (s == WAIT_STUDENT || s == AFTER_CLASS) ? 1 : 0;
        }
        for (JsonObject o : type == 2 ? store.orders : new ArrayList<JsonObject>()) {
            JsonObject c = store.course(Store.str(o, "course_number"));
            if (c != null && user.equals(Store.str(o, "user")) && paid(o)) {
                for (JsonObject l : courseLessons(c)) {
                    n += Store.now().compareTo(Store.str(l, "end")) >= 0 ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** CourseFragmentView's banner for ctype (1: one-to-one, 2 or 8: class courses, else either), until tapped. */
    JsonObject topBanner(StandInServer.Request r) {
        String user = api.user(r);
        String ctype = r.get("ctype", "");
        JsonObject banner = of("type", 0);
        for (int type = 2; type >= 1; type--) {
            boolean wanted = type == 1 ? !ctype.equals("2") && !ctype.equals("8") : !ctype.equals("1");
            int n = tipCount(user, type);
            Integer seen = tipsSeen.get(user + "/" + type);
            if (wanted && n > (seen == null ? 0 : seen)) {
                banner = of("type", type, "text", "你有" + n + (type == 1 ? "节课等你确认" : "节课可以看回放"),
                        "url", "http://" + r.host + (type == 1 ? "/m/timetable" : "/m/playback"));
            }
        }
        return banner;
    }

    JsonObject tipSeen(StandInServer.Request r) {
        String user = api.user(r);
        String type = r.get("type", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new StudentApi.ApiError(7120, "未知的提示类型");
        }
        tipsSeen.put(user + "/" + type, tipCount(user, Integer.parseInt(type)));
        return null;
    }

    /** One item of the classroom list (StudentApi.classroom), found by purchase_id. */
    JsonElement singleCourse(StandInServer.Request r) {
        String purchase = r.get("purchase_id", "");
        for (int page = 1; ; page++) {
            Map<String, String> params = new HashMap<String, String>(r.params);
            params.put("page", String.valueOf(page));
            JsonObject list = api.classroom(new StandInServer.Request(r.path, params, r.host));
            for (JsonElement e : list.getAsJsonArray("items")) {
                if (purchase.equals(Store.str(e.getAsJsonObject(), "purchase_id"))) {
                    return e;
                }
            }
            if (!list.getAsJsonObject("pager").get("has_more").getAsBoolean()) {
                throw new StudentApi.ApiError(7110, "课程不存在");
            }
        }
    }

    private boolean bought(String user, String course) {
        for (JsonObject o : store.orders) {
            if (user.equals(Store.str(o, "user")) && course.equals(Store.str(o, "course_number")) && paid(o)) {
                return true;
            }
        }
        return false;
    }

    /** The catalogue's courses the viewer has not bought (course_type ctype, when it names one), best score first. */
    private List<JsonObject> notBought(String viewer, String ctype) {
        boolean known = false;
        for (JsonObject c : store.courses) {
            known |= ctype != null && ctype.equals(Store.str(c, "course_type"));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.courses) {
            if (!bought(viewer, Store.str(c, "number")) && (!known || ctype.equals(Store.str(c, "course_type")))) {
                list.add(c);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "score"), Store.num(a, "score"));
            }
        });
        return list;
    }

    private int sold(String course) {
        int n = 0;
        for (JsonObject o : store.orders) {
            n += course.equals(Store.str(o, "course_number")) && paid(o) ? 1 : 0;
        }
        return n;
    }

    /** PayResultAdapter's cards (IndexCourseItemView) of recommend_course_list, next_cursor pages from 1. */
    JsonObject generalCourses(StandInServer.Request r) {
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject c : notBought(api.session(r), r.get("ctype"))) {
            String number = Store.str(c, "number");
            cards.add(of("course_number", number, "course_name", Store.str(c, "name"), "course_type", Store.str(c, "course_type"),
                    "price", Store.str(c, "price"), "tag", Store.str(c, "info"), "photo_url", "",
                    "avatar_url", teacherAvatar(Store.str(c, "teacher_number")), "user_number", Store.str(c, "teacher_number"),
                    "total_pay", String.valueOf(sold(number)), "detail_url", "http://" + r.host + "/m/course/detail?number=" + number));
        }
        return StudentApi.page(cards, r.getInt("next_cursor", 1), "recommend_course_list");
    }

    /** CourseRecommendLayout's "today" courses: the first RECOMMENDED the viewer has not bought. */
    JsonArray recommend(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : notBought(api.session(r), null)) {
            if (list.size() == RECOMMENDED) {
                break;
            }
            String number = Store.str(c, "number");
            JsonObject t = store.teacher(Store.str(c, "teacher_number"));
            List<JsonObject> held = courseLessons(c);
            int[] faces = new int[3];
            for (JsonObject comment : store.comments) {
                double score = Store.num(comment, "comprehensive_score");
                faces[score >= 4 ? 0 : score >= 3 ? 1 : 2] += number.equals(Store.str(comment, "course_number")) ? 1 : 0;
            }
            JsonObject teacher = of("number", Integer.parseInt(Store.str(c, "teacher_number")), "display_name", teacherName(Store.str(c, "teacher_number")),
                    "avatar", teacherAvatar(Store.str(c, "teacher_number")), "score", t == null ? 0 : (int) Math.round(Store.num(t, "score")),
                    "school_age", t == null ? 0 : (int) Store.num(t, "school_age"), "comment_count", faces[0] + faces[1] + faces[2]);
            list.add(of("name", Store.str(c, "name"), "price", Store.str(c, "price"), "course_type", Integer.parseInt(Store.str(c, "course_type")),
                    "detail_url", "http://" + r.host + "/m/course/detail?number=" + number, "photo_url", "",
                    "begin_time", held.isEmpty() ? Store.str(c, "start_date") : Store.str(held.get(0), "begin"),
                    "end_time", held.isEmpty() ? null : Store.str(held.get(held.size() - 1), "end"),
                    "section_count", held.size(), "total_pay", sold(number), "tags", new JsonArray(),
                    "comment", of("facetype1", faces[0], "facetype2", faces[1], "facetype3", faces[2]), "teacher", teacher));
        }
        return list;
    }

    // ---- the course centre

    private JsonArray schedule(JsonObject c, String host, int most) {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonObject l : courseLessons(c)) {
            if (++n > most) {
                break;
            }
            String id = Store.str(l, "id");
            boolean over = Store.now().compareTo(Store.str(l, "end")) >= 0;
            boolean on = !over && Store.now().compareTo(Store.str(l, "begin")) >= 0;
            list.add(of("section", "第" + n + "节", "time", Store.str(l, "begin").substring(0, 16) + "-" + Store.str(l, "end").substring(11, 16),
                    "serial_number", id, "schedule_id", id, "course_number", Store.str(c, "number"),
                    "status", over ? "2" : on ? "1" : "0", "is_finished", over ? "1" : "0",
                    "live_url", on ? "http://" + host + "/m/live/" + id : "",
                    "comment_url", over ? "http://" + host + "/m/comment?schedule_id=" + id : "", "room_no", id,
                    "cloud_playback_url", over ? "bjhlstudent://o.c?a=playback_course&number=" + Store.str(c, "number") : ""));
        }
        return list;
    }

    /** CourseCenterActivity: the bought course, its teacher, progress, first lessons, materials, group and comment state. */
    JsonObject courseCentre(StandInServer.Request r) {
        String user = api.user(r);
        String purchase = Store.str(paidCourse(user, r), "purchase_id");
        JsonObject c = store.course(r.get("course_number"));
        String number = Store.str(c, "number");
        String teacher = Store.str(c, "teacher_number");
        String web = "http://" + r.host + "/m/";
        List<JsonObject> held = courseLessons(c);
        int over = 0;
        JsonObject next = null;
        for (JsonObject l : held) {
            boolean done = Store.now().compareTo(Store.str(l, "end")) >= 0;
            over += done ? 1 : 0;
            next = next == null && !done ? l : next;
        }
        JsonObject group = null;
        for (JsonObject g : store.imGroups) {
            group = number.equals(Store.str(g, "course_number")) ? g : group;
        }
        JsonObject info = of("title", Store.str(c, "name"), "course_type", "3".equals(Store.str(c, "course_type")) ? "视频课" : "班课",
                "process", held.isEmpty() ? 0 : (float) over / held.size(), "total_materials", String.valueOf(materialsOf(number).size()),
                "materials_url", web + "material?course_number=" + number, "group_id", group == null ? null : Store.str(group, "group_id"));
        JsonObject schedule = of("basic_info", "共" + held.size() + "节课，已上" + over + "节", "total_count", String.valueOf(held.size()),
                "has_more", held.size() > RECOMMENDED, "more_url", web + "schedule?course_number=" + number,
                "schedule_list", schedule(c, r.host, RECOMMENDED));
        boolean commented = Store.find(store.comments, "purchase_id", purchase) != null;
        return of("course_info", info, "schedule_info", schedule,
                "teacher_info", of("number", teacher, "display_name", teacherName(teacher), "avatar", teacherAvatar(teacher),
                        "detail_url", web + "teacher?number=" + teacher, "chat_url", web + "chat?number=" + teacher),
                "notice_info", next == null ? "课程已结束" : "下节课 " + Store.str(next, "begin").substring(0, 16),
                "comment_info", of("can_comment", over > 0 && !commented, "url", web + "comment?purchase_id=" + purchase),
                "purchase_info", of("purchase_id", purchase, "detail_url", web + "order/detail?purchase_id=" + purchase),
                "rank_info", of("rank_list", new JsonArray()), "share_info", new JsonObject());
    }

    /** CourseCenterListActivity: every lesson of the bought course. */
    JsonObject scheduleList(StandInServer.Request r) {
        paidCourse(api.user(r), r);
        return of("schedule_list", schedule(store.course(r.get("course_number")), r.host, Integer.MAX_VALUE));
    }

    // ---- trial requests

    private JsonObject trialCourse(String number) {
        JsonObject c = store.course(number);
        if (c == null) {
            throw new StudentApi.ApiError(5002, "课程不存在");
        }
        return c;
    }

    /** flag: whether the user already asked for a trial of (or about) the course. */
    private JsonObject trialFlag(String user, JsonObject course, String type) {
        if (!java.util.Arrays.asList(TRIAL_TYPES.split(" ")).contains(type)) {
            throw new StudentApi.ApiError(7130, "不支持的课程类型");
        }
        boolean asked = false;
        for (JsonObject t : trials) {
            asked |= user.equals(Store.str(t, "user")) && Store.str(course, "number").equals(Store.str(t, "object_number"));
        }
        return of("flag", asked);
    }

    /** A trial request (words: the user's message) kept for the course's teacher; once per course. */
    private JsonObject askTrial(StandInServer.Request r, String number, String type, String words) {
        String user = api.user(r);
        JsonObject course = trialCourse(number);
        if (trialFlag(user, course, type).get("flag").getAsBoolean()) {
            throw new StudentApi.ApiError(7131, "你已预约过这门课程的试听");
        }
        trials.add(of("user", user, "object_number", number, "content_type", type, "words", words, "create_time", Store.now()));
        message = "预约试听成功，请保持电话畅通";
        return of("flag", true);
    }

    // ---- materials

    private List<JsonObject> materialsOf(String course) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : materials) {
            if (course.equals(Store.str(m, "course_number"))) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonObject material(String fid) {
        JsonObject m = Store.find(materials, "fid", fid);
        if (m == null) {
            throw new StudentApi.ApiError(7140, "资料不存在");
        }
        return m;
    }

    private static boolean open(JsonObject m) {
        return m.has("open") && m.get("open").getAsBoolean();
    }

    private static JsonObject materialView(JsonObject m, boolean joined, String host) {
        boolean may = joined || open(m);
        return of("fid", Store.str(m, "fid"), "name", Store.str(m, "name"), "type", Store.str(m, "type"), "size", Store.num(m, "size"),
                "is_open", open(m), "can_download", may, "can_preview", may, "image_url", "", "source_type", "FILE",
                "preview_url", may ? "http://" + host + "/m/material/" + Store.str(m, "fid") + "/preview" : "");
    }

    /**
     * MaterialCenterActivity (one==null: the course's list) and MaterialPreviewActivity (one: that
     * material); the course's buyers read every material, others the open ones.
     */
    JsonObject materialList(StandInServer.Request r, JsonObject one) {
        String viewer = api.session(r);
        JsonObject c = trialCourse(one != null ? Store.str(one, "course_number") : r.get("course_number"));
        String number = Store.str(c, "number");
        String url = "http://" + r.host + "/m/course/detail?number=" + number;
        boolean joined = !viewer.isEmpty() && bought(viewer, number);
        JsonObject course = of("number", number, "course_number", number, "course_name", Store.str(c, "name"),
                "course_type", Store.str(c, "course_type"), "display_name", teacherName(Store.str(c, "teacher_number")), "cover", "",
                "is_end", Store.now().substring(0, 10).compareTo(Store.str(c, "start_date")) > 0 && courseLessons(c).isEmpty(),
                "detail_url", url, "course_url", url);
        JsonArray list = new JsonArray();
        int may = 0;
        for (JsonObject m : materialsOf(number)) {
            JsonObject v = materialView(m, joined, r.host);
            may += v.get("can_download").getAsBoolean() ? 1 : 0;
            list.add(v);
        }
        JsonObject info = one != null ? materialView(one, joined, r.host) : of("material_list", list, "total_count", String.valueOf(list.size()),
                "can_download_count", String.valueOf(may), "has_more", false);
        return of("user_login_status", !viewer.isEmpty(), "is_join", joined, "course_info", course, "material_info", info,
                "head_info", of("title", one != null ? Store.str(one, "name") : "课程资料"));
    }

    /** VideoDownloadManager: where to download a material (section_id: its fid) the user may read. */
    JsonObject materialFile(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject m = material(r.get("section_id"));
        if (!open(m) && !bought(user, Store.str(m, "course_number"))) {
            throw new StudentApi.ApiError(7141, "购买课程后才能下载该资料");
        }
        return of("fid", Store.str(m, "fid"), "name", Store.str(m, "name"), "size", (long) Store.num(m, "size"),
                "download_url", "http://" + r.host + "/m/material/" + Store.str(m, "fid") + "/" + StandInServer.encode(Store.str(m, "name")));
    }

    /** The file materialFile hands out, m/material/<fid>/<name>: the material's bytes, as many as its size. */
    private byte[] materialBytes(StandInServer.Request r) {
        String[] path = r.path.split("/");
        JsonObject m = path.length == 4 ? Store.find(materials, "fid", path[2]) : null;
        return m != null && Store.str(m, "name").equals(path[3]) ? StandInServer.body(Store.str(m, "name") + "\n", (long) Store.num(m, "size")) : null;
    }
}
