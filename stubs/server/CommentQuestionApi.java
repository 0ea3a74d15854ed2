/*
 * Comments, course categories, first-start preferences, areas and maps, questions and interest labels
 * of the server stand-in: the calls of CommentApi that StudentApi leaves, CourseCategoryApi,
 * BootApi, AreaApi (area list and geocoding), QuestionApi and InterestLabelApi, answered as their
 * models parse them. Comments, orders, courses, teachers and users are Store's; the records of their
 * own come from seed.json's "comment_question" key. Geocoding only knows the seeded areas and places
 * (there is no map service). Preferences of an anonymous session are kept under its token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StudentApi.ApiError;

class CommentQuestionApi {

    /** CommentApi.getV1CommentList / getVideoCommentList's "key" -> the comment field it filters. */
    private static final Map<String, String> V1_KEYS = map("STUDENT", "user_id", "VIDEO_COURSE", "course_number",
            "COURSE", "course_number", "TEACHER", "teacher_number");
    /** ClassCourseCommentFragment's comment_type tabs (1 1对1, 3 班课, 4 视频课) -> course_type. */
    private static final Map<String, String> TYPE_TABS = map("1", "1", "3", "2", "4", "3");
    private static final String[] COURSE_TYPES = {"", "一对一", "班课", "视频课"};

    private final Store store;
    private final StudentApi api;
    private final JsonObject seed;
    /** The questions asked (seeded ones first); the other seed lists are read where used. */
    private final List<JsonObject> questions;
    private final List<JsonObject> audios = new ArrayList<JsonObject>();
    /** session key (user number, or "anonymous " + token) -> {"role": sub role id, "labels": [label ids]}. */
    private final Map<String, JsonObject> prefers = new HashMap<String, JsonObject>();

    private CommentQuestionApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        seed = store.seed.has("comment_question") ? store.seed.getAsJsonObject("comment_question") : new JsonObject();
        questions = list("questions");
        api.chosenRole = r -> str(getPrefer(r).getAsJsonObject("user_role_prefer"), "user_role");
    }

    static void register(StandInServer server, Store store, StudentApi api) {
        final CommentQuestionApi c = new CommentQuestionApi(store, api);
        api.add(server, "api/comment_get_purchase_info", c::purchaseInfo);
        api.add(server, "api/add_teacher_comment_list", c::commentTeachers);
        api.add(server, "api/teacher_comment_2", c::teacherComments);
        api.add(server, "api/get_teacher_comment_by_course", c::courseComments);
        api.add(server, "api/get_more_comment", c::userComments);
        api.add(server, "api/my_comment_list", c::myComments);
        api.add(server, "api/post_comment", c::postComment);
        api.add(server, "api/modify_comment", r -> c.modify(r, "photo_list", "score"));
        api.add(server, "api/my_v1_comment_modify", "修改成功", r -> c.modify(r, "storage_ids", "total_score"));
        api.add(server, "api/my_v1_comment_list", c::v1List);
        api.add(server, "api/my_v1_comment_list_video", c::v1List);
        api.add(server, "api/my_v1_comment_thumb_operate", c::thumb);
        api.add(server, "api/my_v1_comment_additional", c::addition);
        api.add(server, "api/category", r -> c.subjectTree(r, null));
        api.add(server, "api/all_subject_list", c::allSubjects);
        api.add(server, "api/coursesearchsubject", c::searchSubjects);
        api.add(server, "api/filter_subject_list", c::filterSubjects);
        api.add(server, "api/get_category_banner", c::banners);
        api.add(server, "api/boot_get_role", c::roles);
        api.add(server, "api/boot_set_prefer", c::setPrefer);
        api.add(server, "api/boot_get_prefer", c::getPrefer);
        api.add(server, "api/request_interest_label", c::labels);
        api.add(server, "api/save_interest_label", c::saveLabels);
        api.add(server, "api/get_area_list", c::areaList);
        c.addWithStatus(server, "api/get_geocoder_from_address", c::geocode);
        api.add(server, "api/get_geo_info_from_geocoder", c::reverseGeocode);
        api.add(server, "api/question_all_subject", c::questionSubjects);
        api.add(server, "api/question_get_credit", c::credit);
        api.add(server, "api/question_submit", c::submitQuestion);
        api.add(server, "api/question_list", c::questionList);
        api.add(server, "api/question_send_answer", c::sendAnswer);
        api.add(server, "api/question_daliy_sign_in", c::signIn);
        api.add(server, "api/upload_audio", c::uploadAudio);
    }

    /** AreaApi.getGeoCoderFromAddress takes a reply as good by its "status" 0 (not by code), so errors carry status 1. */
    private void addWithStatus(StandInServer server, String path, final StudentApi.Call call) {
        server.route(path, r -> {
            JsonObject reply = new JsonObject();
            try {
                reply.add("result", call.result(r));
                reply.addProperty("status", 0);
                reply.addProperty("code", 1);
                reply.addProperty("message", "");
            } catch (ApiError e) {
                reply.addProperty("status", 1);
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            }
            return reply;
        });
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return Store.str(o, key);
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** The same request with some fields changed, for the StudentApi calls that do the same job under other names. */
    private static StandInServer.Request request(StandInServer.Request r, String... pairs) {
        Map<String, String> params = new HashMap<String, String>(r.params);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return new StandInServer.Request(r.path, params, r.host);
    }

    private static String required(StandInServer.Request r, String key, int code, String message) {
        String v = r.get(key, "").trim();
        if (v.isEmpty()) {
            throw new ApiError(code, message);
        }
        return v;
    }

    // ---- comments

    private JsonObject paidOrder(StandInServer.Request r) {
        JsonObject o = api.ownOrder(r);
        String state = str(o, "state");
        if (!"paid".equals(state) && !"done".equals(state)) {
            throw new ApiError(4001, "订单支付后才能评价");
        }
        return o;
    }

    private JsonObject teacherView(String number) {
        JsonObject t = store.teacher(number);
        if (t == null) {
            throw new ApiError(4010, "老师不存在");
        }
        return obj("number", number, "name", str(t, "name"), "display_name", str(t, "name"), "avatar_url", str(t, "avatar"));
    }

    private JsonObject course(String number) {
        JsonObject c = store.course(number);
        if (c == null) {
            throw new ApiError(5002, "课程不存在");
        }
        return c;
    }

    /** CommentCourseActivity / NewCommentCourseActivity: the paid order's course, teacher and lessons (ended ones may be commented once). */
    JsonObject purchaseInfo(StandInServer.Request r) {
        JsonObject o = paidOrder(r);
        boolean commented = !api.commentsOf("purchase_id", str(o, "purchase_id")).isEmpty();
        String teacher = str(o, "teacher_number");
        JsonObject t = teacherView(teacher);
        JsonObject info = obj("purchase_id", str(o, "purchase_id"), "course_name", str(o, "course_name"),
                "display_name", str(t, "name"), "teacher_title", str(t, "name"));
        JsonArray lessons = new JsonArray();
        JsonObject c = store.course(str(o, "course_number"));
        if (c != null && c.has("lessons")) {
            JsonArray all = c.getAsJsonArray("lessons");
            for (int i = 0; i < all.size(); i++) {
                JsonObject l = all.get(i).getAsJsonObject();
                JsonObject lesson = obj("serial_number", String.valueOf(i + 1), "teacher_number", teacher,
                        "display_title", "第" + (i + 1) + "课 " + str(l, "begin").substring(0, 16));
                lesson.addProperty("can_comment", !commented && str(l, "end").compareTo(Store.now()) < 0);
                lessons.add(lesson);
            }
        }
        JsonObject result = with("purchase_info", info);
        result.add("lesson_list", lessons);
        JsonArray teachers = new JsonArray();
        teachers.add(t);
        result.add("teacher_list", teachers);
        result.addProperty("comment_activity_info", str(seed, "comment_hint"));
        return result;
    }

    /** CommentChooseTeacherActivity: the order's teacher and whether the order is commented yet. */
    JsonObject commentTeachers(StandInServer.Request r) {
        JsonObject o = paidOrder(r);
        JsonObject item = with("user", teacherView(str(o, "teacher_number")));
        item.addProperty("reviewed", !api.commentsOf("purchase_id", str(o, "purchase_id")).isEmpty());
        JsonArray list = new JsonArray();
        list.add(item);
        return with("comment_teacher_list", list);
    }

    private static int score(JsonObject c) {
        return (int) Math.round(Store.num(c, "comprehensive_score"));
    }

    /** The tag a comment's score gives it: 好评 (4-5), 中评 (3), 差评 (1-2). */
    private static String tag(JsonObject c) {
        int s = score(c);
        return s >= 4 ? "good" : s == 3 ? "middle" : "bad";
    }

    private List<JsonObject> filter(List<JsonObject> list, String tag, String courseType, String courseNumber) {
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject c : list) {
            JsonObject course = store.course(str(c, "course_number"));
            if ((tag == null || tag.isEmpty() || tag.equals(tag(c)))
                    && (courseType == null || course != null && courseType.equals(str(course, "course_type")))
                    && (courseNumber == null || courseNumber.isEmpty() || courseNumber.equals(str(c, "course_number")))) {
                kept.add(c);
            }
        }
        return kept;
    }

    /**
     * A page of the filtered comments with CommentsHeadView's summary of all of them: average,
     * people, counts and rates per star, and the tags (the chosen one selected).
     */
    private JsonObject summaryPage(List<JsonObject> all, List<JsonObject> shown, StandInServer.Request r, String viewer) {
        JsonObject page = api.commentPage(shown, r, viewer);
        JsonObject additional = page.getAsJsonObject("additional");
        int[] stars = new int[6];
        double total = 0;
        List<String> people = new ArrayList<String>();
        for (JsonObject c : all) {
            stars[Math.max(1, Math.min(5, score(c)))]++;
            total += score(c);
            if (!people.contains(str(c, "user_id"))) {
                people.add(str(c, "user_id"));
            }
        }
        additional.addProperty("average", all.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / all.size()));
        additional.addProperty("total_number", String.valueOf(all.size()));
        additional.addProperty("user_total_number", String.valueOf(people.size()));
        JsonObject byStar = new JsonObject();
        String[] names = {"", "one", "two", "three", "four", "five"};
        for (int s = 1; s <= 5; s++) {
            byStar.addProperty(names[s], String.valueOf(stars[s]));
            byStar.addProperty(names[s] + "_rate", all.isEmpty() ? 0 : (float) stars[s] / all.size());
        }
        additional.add("total_score", byStar);
        JsonArray tags = new JsonArray();
        String[][] tagNames = {{"good", "好评", "1"}, {"middle", "中评", "1"}, {"bad", "差评", "2"}};
        for (String[] t : tagNames) {
            int n = filter(all, t[0], null, null).size();
            JsonObject chip = obj("value", t[0], "name", t[1] + "(" + n + ")", "type", t[2]);
            chip.addProperty("selected", t[0].equals(r.get("comment_tag")));
            tags.add(chip);
        }
        additional.add("comment_tag", tags);
        return page;
    }

    /** ClassCourseCommentFragment: a teacher's comments (of one course if given) by course type and tag, the course's teachers, what the viewer may comment on. */
    JsonObject teacherComments(StandInServer.Request r) {
        String viewer = api.session(r);
        String courseNumber = r.get("course_number", "");
        JsonObject course = courseNumber.isEmpty() ? null : course(courseNumber);
        String teacher = r.get("teacher_number", course == null ? "" : str(course, "teacher_number"));
        JsonArray teachers = new JsonArray();
        teachers.add(teacherView(teacher));
        List<JsonObject> all = filter(api.commentsOf("teacher_number", teacher), null, null, courseNumber);
        String type = r.get("comment_type");
        JsonObject result = summaryPage(all, filter(all, r.get("comment_tag"), TYPE_TABS.get(type), null), r, viewer);
        result.add("teacher_list", teachers);
        result.add("can_comment_list", api.canComment(viewer, teacher));
        return result;
    }

    /** CommentApi.getTeacherCommentByCourse (no screen calls it): a course's comments by tag with the summary. */
    JsonObject courseComments(StandInServer.Request r) {
        String viewer = api.session(r);
        List<JsonObject> all = api.commentsOf("course_number", str(course(r.get("course_number")), "number"));
        return summaryPage(all, filter(all, r.get("comment_tag"), null, null), r, viewer);
    }

    /** CommentSingleActivity: one user's comments (of one course if given), anonymous ones apart from named ones. */
    JsonObject userComments(StandInServer.Request r) {
        String viewer = api.session(r);
        String user = r.get("user_id");
        if (store.userByNumber(user) == null) {
            throw new ApiError(4011, "用户不存在");
        }
        String anonymous = r.get("anonymous", "0");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : filter(api.commentsOf("user_id", user), null, null, r.get("course_number"))) {
            if (anonymous.equals(str(c, "anonymous"))) {
                list.add(c);
            }
        }
        return api.commentPage(list, r, viewer);
    }

    /** CommentApi.myCommentList (no screen calls it): the signed-in user's comments, also as my_comment_list. */
    JsonObject myComments(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject page = api.commentPage(api.commentsOf("user_id", user), r, user);
        page.add("my_comment_list", page.get("comment_list"));
        return page;
    }

    /**
     * CommentApi.postComment (no screen calls it): a comment on a teacher for a course
     * (teacher_course_id) the user paid for and has not commented; its score is the mean of the three ratings.
     */
    JsonObject postComment(StandInServer.Request r) {
        String user = api.user(r);
        String teacher = str(teacherView(r.get("teacher_number")), "number");
        String courseNumber = r.get("teacher_course_id", "");
        int total = 0;
        for (String key : new String[]{"desc_match", "teach_result", "service_attitude"}) {
            int s = r.getInt(key, 0);
            if (s < 1 || s > 5) {
                throw new ApiError(4004, "评分应为1到5");
            }
            total += s;
        }
        for (JsonObject o : store.orders) {
            if (user.equals(str(o, "user")) && teacher.equals(str(o, "teacher_number")) && courseNumber.equals(str(o, "course_number"))
                    && api.commentsOf("purchase_id", str(o, "purchase_id")).isEmpty()) {
                JsonObject result = api.postComment(request(r, "purchase_id", str(o, "purchase_id"),
                        "score", String.valueOf(Math.round(total / 3.0)), "anonymous", "0"));
                JsonObject c = Store.find(store.comments, "id", str(result, "comment_id"));
                for (String key : new String[]{"desc_match", "teach_result", "service_attitude", "face_type", "lesson_way"}) {
                    c.addProperty(key, r.get(key, ""));
                }
                setPhotos(c, r.get("photo_list", ""));
                return result;
            }
        }
        throw new ApiError(4012, "没有可评价的订单");
    }

    private static void setPhotos(JsonObject c, String ids) {
        JsonArray photos = new JsonArray();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                if (!id.trim().matches("[0-9]+")) {
                    throw new ApiError(4013, "图片无效");
                }
                photos.add(id.trim());
            }
        }
        c.add("photos", photos);
    }

    private JsonObject ownComment(StandInServer.Request r, String user) {
        JsonObject c = Store.find(store.comments, "id", r.get("comment_id"));
        if (c == null || !user.equals(str(c, "user_id"))) {
            throw new ApiError(4005, "评价不存在");
        }
        return c;
    }

    /** NewCommentCourseActivity (my_v1_comment_modify) and CommentApi.modifyComment: the user's own comment rewritten. */
    JsonObject modify(StandInServer.Request r, String photoKey, String scoreKey) {
        String user = api.user(r);
        JsonObject c = ownComment(r, user);
        String info = required(r, "info", 4003, "评价内容不能为空");
        int score = r.getInt(scoreKey, 0);
        if (score < 1 || score > 5) {
            throw new ApiError(4004, "评分应为1到5");
        }
        setPhotos(c, r.get(photoKey, ""));
        c.addProperty("info", info);
        c.addProperty("comprehensive_score", String.valueOf(score));
        c.addProperty("anonymous", "1".equals(r.get("anonymous")) ? "1" : "0");
        c.addProperty("update_time", Store.now());
        JsonObject result = obj("comment_id", str(c, "id"));
        result.add("add_comment", api.addedComment(r, user, str(c, "id"), str(c, "course_number")));
        return result;
    }

    /** One comment as CommentV1Model.CommentV1. */
    private JsonObject v1Item(JsonObject c, String viewer, String host) {
        JsonObject view = api.commentView(c, viewer);
        boolean mine = viewer.equals(str(c, "user_id"));
        JsonObject item = obj("id", str(c, "id"), "content", str(c, "info"), "create_time", str(c, "create_time"),
                "friend_time", str(c, "create_time").substring(0, 10), "fr", "0", "score", String.valueOf(score(c)),
                "thumb_count", str(c, "thumb_up") == null ? "0" : str(c, "thumb_up"));
        item.addProperty("can_modify", mine ? 1 : 0);
        item.addProperty("can_delete", 0);
        item.addProperty("can_addition", view.get("can_addition").getAsInt());
        item.addProperty("can_replay", 0);
        item.addProperty("anonymous", "1".equals(str(c, "anonymous")) ? 1 : 0);
        item.add("has_thumb_up", view.get("has_thumb_up"));
        JsonObject course = store.course(str(c, "course_number"));
        if (course != null) {
            String type = str(course, "course_type");
            item.add("comment_course", obj("number", str(course, "number"), "name", str(course, "name"), "type", type,
                    "type_cn", COURSE_TYPES[Math.max(0, Math.min(3, Integer.parseInt(type)))]));
        }
        item.add("user", view.get("user"));
        JsonArray additions = new JsonArray();
        JsonObject added = c.has("additional") ? c.getAsJsonObject("additional").getAsJsonObject("student") : null;
        if (added != null) {
            additions.add(obj("id", str(added, "id"), "content", str(added, "info"), "create_time", str(added, "create_time"),
                    "friend_time", str(added, "create_time").substring(0, 10)));
        }
        item.add("addition_comments", additions);
        item.add("reply_comments", new JsonArray());
        JsonArray photos = new JsonArray();
        if (c.has("photos")) {
            for (JsonElement id : c.getAsJsonArray("photos")) {
                photos.add(obj("id", id.getAsString(), "url", "http://" + host + "/m/upload/" + id.getAsString()));
            }
        }
        item.add("photo_list", photos);
        return item;
    }

    /**
     * CommentsAboutMeSendView (key STUDENT, the user's own) and VideoCourseCommentView (key
     * VIDEO_COURSE, a course's, with comment_status 2 may comment / 3 has commented / 1 not bought):
     * result.comment_paged as CommentV1Model, paged by "page".
     */
    JsonObject v1List(StandInServer.Request r) {
        String viewer = api.session(r);
        String key = r.get("key", "");
        String field = V1_KEYS.get(key);
        if (field == null) {
            throw new ApiError(4014, "不支持的评价列表");
        }
        String value = r.get("value", "");
        if ("user_id".equals(field) && !api.user(r).equals(value)) {
            throw new ApiError(4015, "只能查看自己的评价");
        } else if ("course_number".equals(field)) {
            course(value);
        } else if ("teacher_number".equals(field)) {
            teacherView(value);
        }
        List<JsonObject> all = api.commentsOf(field, value);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject c : all) {
            items.add(v1Item(c, viewer, r.host));
        }
        int page = Math.max(1, r.getInt("page", 1));
        JsonObject paged = StudentApi.page(items, page, "items");
        JsonObject pager = obj("next_page", String.valueOf(page + 1), "total", String.valueOf(all.size()), "current_page", String.valueOf(page));
        pager.addProperty("has_more", paged.get("has_more").getAsInt() == 1);
        paged.add("pager", pager);
        if ("user_id".equals(field)) {
            JsonObject u = store.userByNumber(value);
            paged.add("head", obj("title", "我的评价", "user_avatar", str(u, "avatar_url"), "notice", "共" + all.size() + "条评价", "scheme_url", ""));
        } else if ("course_number".equals(field)) {
            paged.add("comment_summary", courseSummary(store.course(value), all, viewer));
        }
        return with("comment_paged", paged);
    }

    private JsonObject courseSummary(JsonObject course, List<JsonObject> all, String viewer) {
        String status = "1";
        for (JsonObject o : store.orders) {
            String state = str(o, "state");
            if (viewer.equals(str(o, "user")) && str(course, "number").equals(str(o, "course_number"))
                    && ("paid".equals(state) || "done".equals(state))) {
                status = api.commentsOf("purchase_id", str(o, "purchase_id")).isEmpty() ? "2" : "3";
            }
        }
        double total = 0;
        for (JsonObject c : all) {
            total += score(c);
        }
        JsonObject summary = obj("count", String.valueOf(all.size()), "comment_status", status,
                "score", all.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / all.size()));
        summary.addProperty("is_free", Store.num(course, "price") == 0);
        return summary;
    }

    /** CommentV1SendItemView: thumbs up a comment once per user (as StudentApi's support_comment). */
    JsonObject thumb(StandInServer.Request r) {
        if (!"COMMENT".equals(r.get("object_type")) || !"UP".equals(r.get("action"))) {
            throw new ApiError(4016, "不支持的操作");
        }
        api.supportComment(request(r, "comment_id", r.get("object_id")));
        return obj("thumb_count", str(Store.find(store.comments, "id", r.get("object_id")), "thumb_up"));
    }

    /** CommentMeV1SendItemView: the user's one addition to a comment (as StudentApi's add_comment_addition), with its id. */
    JsonObject addition(StandInServer.Request r) {
        api.addCommentAddition(r);
        JsonObject added = Store.find(store.comments, "id", r.get("comment_id")).getAsJsonObject("additional").getAsJsonObject("student");
        added.addProperty("id", store.newId());
        return with("additional_comment", obj("id", str(added, "id")));
    }

    // ---- course categories

    /** Courses matching a search (null: all), counted per subject. */
    private interface CourseFilter {
        boolean keep(JsonObject course);
    }

    /** A category node with its children and, for each, the number of matching courses in its subjects. */
    private JsonObject node(JsonObject n, CourseFilter filter) {
        JsonObject v = obj("id", str(n, "id"), "name", str(n, "name"), "image", str(n, "image"));
        JsonArray child = new JsonArray();
        int total = 0;
        if (n.has("child")) {
            for (JsonElement e : n.getAsJsonArray("child")) {
                JsonObject c = node(e.getAsJsonObject(), filter);
                total += c.get("total").getAsInt();
                child.add(c);
            }
        } else {
            for (JsonObject course : store.courses) {
                if (str(n, "id").equals(str(course, "subject_id")) && (filter == null || filter.keep(course))) {
                    total++;
                }
            }
        }
        v.addProperty("total", total);
        v.add("child", child);
        return v;
    }

    private JsonArray nodes(List<JsonObject> list, CourseFilter filter) {
        JsonArray a = new JsonArray();
        for (JsonObject n : list) {
            a.add(node(n, filter));
        }
        return a;
    }

    /** A category node (with children) by id, depth first; null if none. */
    private static JsonObject findNode(List<JsonObject> list, String id) {
        for (JsonObject n : list) {
            if (!n.has("child")) {
                continue;
            }
            if (id.equals(str(n, "id"))) {
                return n;
            }
            List<JsonObject> children = new ArrayList<JsonObject>();
            for (JsonElement e : n.getAsJsonArray("child")) {
                children.add(e.getAsJsonObject());
            }
            JsonObject found = findNode(children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** CategoryFragment (api/category): the three-level category tree, counting the courses of the city. */
    JsonObject subjectTree(StandInServer.Request r, CourseFilter filter) {
        api.session(r);
        final String city = r.get("city_id", r.get("city", ""));
        CourseFilter inCity = c -> (city.isEmpty() || city.equals(str(c, "city_id"))) && (filter == null || filter.keep(c));
        return with("subject_list", nodes(list("category_tree"), inCity));
    }

    /** AllCategoryActivity (whole tree) / DetailedCategoryActivity (p_id: the children of those nodes, comma separated). */
    JsonObject allSubjects(StandInServer.Request r) {
        api.session(r);
        String parent = r.get("p_id", "");
        if (parent.isEmpty()) {
            return with("subject_list", nodes(list("category_tree"), null));
        }
        List<JsonObject> children = new ArrayList<JsonObject>();
        for (String id : parent.split(",")) {
            JsonObject n = findNode(list("category_tree"), id.trim());
            if (n == null) {
                throw new ApiError(5101, "类目不存在");
            }
            for (JsonElement e : n.getAsJsonArray("child")) {
                children.add(e.getAsJsonObject());
            }
        }
        return with("subject_list", nodes(children, null));
    }

    /** AllCourseCategoryActivity: the tree counting the courses a search keeps (city, q, price range, lesson_way as course type, start dates). */
    JsonObject searchSubjects(final StandInServer.Request r) {
        final double from = r.getInt("price_start", 0);
        final double to = r.getInt("price_end", Integer.MAX_VALUE);
        final String q = r.get("q", "");
        final String type = r.get("lesson_way", "");
        final String start = r.get("start_time", "");
        final String end = r.get("end_time", "9999");
        return subjectTree(r, c -> str(c, "name").contains(q) && Store.num(c, "price") >= from && Store.num(c, "price") <= to
                && (type.isEmpty() || type.equals(str(c, "course_type")))
                && str(c, "start_date").compareTo(start) >= 0 && str(c, "start_date").compareTo(end) <= 0);
    }

    /** FilterCategoryActivity: the subjects named by filter_id (comma separated; none: all), each with its course count. */
    JsonObject filterSubjects(StandInServer.Request r) {
        api.session(r);
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : store.subjects.has("list") ? store.subjects.getAsJsonArray("list") : new JsonArray()) {
            all.add(e.getAsJsonObject());
        }
        String ids = r.get("filter_id", "");
        List<JsonObject> chosen = ids.isEmpty() ? all : new ArrayList<JsonObject>();
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            JsonObject subject = Store.find(all, "id", id.trim());
            if (subject == null) {
                throw new ApiError(5101, "类目不存在");
            }
            chosen.add(subject);
        }
        return with("subject_list", nodes(chosen, null));
    }

    /** CategoryFragment's header: the banners of a first-level category ("0" the first one) for the city. */
    JsonObject banners(StandInServer.Request r) {
        api.session(r);
        String subject = r.get("subjectid", "");
        if (findNode(list("category_tree"), subject) == null) {
            throw new ApiError(5101, "类目不存在");
        }
        String city = r.get("city_id", "");
        JsonArray found = new JsonArray();
        for (JsonObject b : list("category_banners")) {
            if (subject.equals(str(b, "subject")) && (str(b, "city_id").isEmpty() || str(b, "city_id").equals(city))) {
                String base = "http://" + r.host;
                found.add(obj("name", str(b, "name"), "thumb", base + str(b, "thumb"), "android_thumb", base + str(b, "thumb"),
                        "url", base + str(b, "url"), "type", "url"));
            }
        }
        return with("banner_list", found);
    }

    // ---- first start: role and interests

    /** Whose preferences: the signed-in user, or the anonymous session's token. */
    private JsonObject prefer(StandInServer.Request r) {
        String user = api.session(r);
        String key = user.isEmpty() ? "anonymous " + r.get("auth_token", "") : user;
        if (key.equals("anonymous ")) {
            throw new ApiError(1003, "请先登录");
        }
        JsonObject p = prefers.get(key);
        if (p == null) {
            p = obj("role", "");
            p.add("labels", new JsonArray());
            prefers.put(key, p);
        }
        return p;
    }

    /** A sub role by id, or by "身份-子身份" (InterestSelectionAnimActivity's names), with its parent: {parent, sub}. */
    private JsonObject[] role(String wanted) {
        for (JsonObject parent : list("roles")) {
            for (JsonElement e : parent.getAsJsonArray("sub_roles")) {
                JsonObject sub = e.getAsJsonObject();
                if (wanted.equals(str(sub, "id")) || wanted.equals(str(parent, "name") + "-" + str(sub, "name"))) {
                    return new JsonObject[]{parent, sub};
                }
            }
        }
        return null;
    }

    /** NewInterestSelectionActivity: the roles and their sub roles as CircleModel, the chosen one isCurrent. */
    JsonArray roles(StandInServer.Request r) {
        String chosen = str(prefer(r), "role");
        JsonArray views = new JsonArray();
        for (JsonObject parent : list("roles")) {
            JsonObject p = obj("id", str(parent, "id"), "name", str(parent, "name"), "parent_id", "0", "level", "1");
            JsonArray subs = new JsonArray();
            for (JsonElement e : parent.getAsJsonArray("sub_roles")) {
                JsonObject s = obj("id", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name"),
                        "parent_id", str(parent, "id"), "level", "2");
                s.addProperty("isCurrent", chosen.equals(str(s, "id")));
                s.add("sub_roles", new JsonArray());
                subs.add(s);
            }
            p.add("sub_roles", subs);
            views.add(p);
        }
        return views;
    }

    /** The role chosen on either interest screen (a sub role id or "身份-子身份"). */
    JsonObject setPrefer(StandInServer.Request r) {
        JsonObject p = prefer(r);
        JsonObject[] role = role(r.get("user_role", ""));
        if (role == null) {
            throw new ApiError(5201, "身份不存在");
        }
        p.addProperty("role", str(role[1], "id"));
        return obj("display_role", str(role[1], "name"), "role_level1", str(role[0], "name"), "student_role", str(role[1], "id"));
    }

    private List<JsonObject> savedLabels(JsonObject p) {
        List<JsonObject> saved = new ArrayList<JsonObject>();
        for (JsonElement id : p.getAsJsonArray("labels")) {
            saved.add(Store.find(list("interest_labels"), "id", id.getAsString()));
        }
        return saved;
    }

    /** InterestSelectionAnimActivity: the role chosen before ("身份-子身份") and the interest labels saved. */
    JsonObject getPrefer(StandInServer.Request r) {
        JsonObject p = prefer(r);
        JsonObject[] role = role(str(p, "role"));
        JsonObject prefer = obj("user_role", role == null ? "" : str(role[0], "name") + "-" + str(role[1], "name"), "user_role_icon", "");
        prefer.add("prefer", Store.array(savedLabels(p)));
        return with("user_role_prefer", prefer);
    }

    /** InterestLabelSelectV1Activity: the labels (an array result), those saved first. */
    JsonArray labels(StandInServer.Request r) {
        List<JsonObject> ordered = savedLabels(prefer(r));
        for (JsonObject l : list("interest_labels")) {
            if (!ordered.contains(l)) {
                ordered.add(l);
            }
        }
        return Store.array(ordered);
    }

    JsonObject saveLabels(StandInServer.Request r) {
        JsonObject p = prefer(r);
        JsonArray ids = new JsonArray();
        for (String id : required(r, "ids", 5203, "请选择兴趣标签").split(",")) {
            if (Store.find(list("interest_labels"), "id", id.trim()) == null) {
                throw new ApiError(5202, "兴趣标签不存在");
            }
            ids.add(id.trim());
        }
        p.add("labels", ids);
        return null;
    }

    // ---- areas and maps

    private JsonObject area(String id) {
        JsonObject a = Store.find(list("areas"), "id", id);
        if (a == null) {
            throw new ApiError(5302, "区域不存在");
        }
        return a;
    }

    /** AddressLocationSelectActivity (province -> city -> district) / TeacherRangeActivity (a city's districts and subway lines). */
    JsonObject areaList(StandInServer.Request r) {
        api.session(r);
        String parent = r.get("p_id", "0");
        int level = "0".equals(parent) ? 1 : Integer.parseInt(str(area(parent), "level")) + 1;
        if (!String.valueOf(level).equals(r.get("level"))) {
            throw new ApiError(5301, "区域层级不正确");
        }
        JsonArray children = new JsonArray();
        for (JsonObject a : list("areas")) {
            if (parent.equals(str(a, "p_id"))) {
                JsonObject v = obj("id", str(a, "id"), "name", str(a, "name"), "level", str(a, "level"),
                        "display_order", String.valueOf(children.size() + 1), "hidden", "0");
                v.add("childs", new JsonArray());
                children.add(v);
            }
        }
        JsonArray lines = new JsonArray();
        for (JsonObject s : list("subways")) {
            if (parent.equals(str(s, "city_id"))) {
                lines.add(obj("id", str(s, "id"), "name", str(s, "name"), "level", "3"));
            }
        }
        JsonObject result = with("area_list", children);
        result.add("subway_list", lines);
        return result;
    }

    /**
     * AddressSelectActivity: where an address is, from the seeded places (a known street: confidence 1
     * with its number, else 0) or else the district or city it names (confidence 0).
     */
    JsonObject geocode(StandInServer.Request r) {
        api.session(r);
        String address = required(r, "address", 5303, "无法解析该地址");
        JsonObject found = null;
        int confidence = 0;
        for (JsonObject p : list("places")) {
            if (found == null && address.contains(str(p, "street"))) {
                found = p;
                confidence = address.contains(str(p, "street") + str(p, "street_number")) ? 1 : 0;
            }
        }
        for (int level = 3; found == null && level >= 2; level--) {
            for (JsonObject a : list("areas")) {
                if (found == null && String.valueOf(level).equals(str(a, "level")) && address.contains(str(a, "name"))) {
                    found = a;
                }
            }
        }
        if (found == null) {
            throw new ApiError(5303, "无法解析该地址");
        }
        JsonObject location = new JsonObject();
        location.add("lat", found.get("lat"));
        location.add("lng", found.get("lng"));
        JsonObject result = with("location", location);
        result.addProperty("confidence", confidence);
        return result;
    }

    private static double distance(JsonObject o, double lat, double lng) {
        return Math.hypot(o.get("lat").getAsDouble() - lat, o.get("lng").getAsDouble() - lng);
    }

    /** AddressSelectActivity: the province, city and district (the nearest seeded one) of a point, and the nearest street there. */
    JsonObject reverseGeocode(StandInServer.Request r) {
        api.session(r);
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.get("lat", ""));
            lng = Double.parseDouble(r.get("lng", ""));
        } catch (NumberFormatException e) {
            throw new ApiError(5304, "经纬度无效");
        }
        JsonObject district = null;
        for (JsonObject a : list("areas")) {
            if ("3".equals(str(a, "level")) && (district == null || distance(a, lat, lng) < distance(district, lat, lng))) {
                district = a;
            }
        }
        if (district == null || distance(district, lat, lng) > 0.5) {
            throw new ApiError(5305, "该位置不在服务范围内");
        }
        JsonObject street = null;
        for (JsonObject p : list("places")) {
            if (str(district, "id").equals(str(p, "district")) && (street == null || distance(p, lat, lng) < distance(street, lat, lng))) {
                street = p;
            }
        }
        JsonObject city = area(str(district, "p_id"));
        JsonObject province = area(str(city, "p_id"));
        JsonObject three = new JsonObject();
        three.add("province", obj("id", str(province, "id"), "name", str(province, "name")));
        three.add("city", obj("id", str(city, "id"), "name", str(city, "name")));
        three.add("district", obj("id", str(district, "id"), "name", str(district, "name")));
        JsonObject result = with("area", three);
        result.add("addressComponent", obj("province", str(province, "name"), "city", str(city, "name"), "district", str(district, "name"),
                "street", street == null ? "" : str(street, "street"), "street_number", street == null ? "" : str(street, "street_number")));
        result.addProperty("formatted_address", str(province, "name") + str(district, "name") + (street == null ? "" : str(street, "street")));
        return result;
    }

    // ---- questions (答疑) and 学分

    private long credit(String user) {
        return store.credit(user);
    }

    private JsonObject questionSubject(int id) {
        for (JsonElement e : seed.getAsJsonArray("question_subjects")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("childs")) {
                if (s.getAsJsonObject().get("id").getAsInt() == id) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private List<JsonObject> ownQuestions(String user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject q : questions) {
            if (user.equals(str(q, "user"))) {
                list.add(q);
            }
        }
        return list;
    }

    /** QuestionAskActivity: the subjects one may ask in, the number of questions, the reply time, whether the user has unread answers. */
    JsonObject questionSubjects(StandInServer.Request r) {
        String user = api.session(r);
        JsonObject result = with("wenda_subject_list", seed.get("question_subjects"));
        result.addProperty("totalcount", String.valueOf(questions.size()));
        result.addProperty("replytime", str(seed, "question_reply_time"));
        if (!user.isEmpty()) {
            String unread = "0";
            for (JsonObject q : ownQuestions(user)) {
                unread = "0".equals(str(q, "read_status")) ? "1" : unread;
            }
            result.add("user", obj("number", user, "wd_read_status", unread));
        }
        return result;
    }

    private static JsonObject creditModel(long integral, long total, String info) {
        JsonObject m = obj("info", info, "tips", "");
        m.addProperty("integral", integral);
        m.addProperty("total_integral", total);
        return m;
    }

    JsonObject credit(StandInServer.Request r) {
        String user = api.user(r);
        return with("wenda_integral_data", creditModel(credit(user), credit(user), ""));
    }

    /** A question in a subject, with text or a picture and a reward paid from the user's 学分; asking earns question_ask_reward. */
    JsonObject submitQuestion(StandInServer.Request r) {
        String user = api.user(r);
        if (!user.equals(r.get("user_number", user))) {
            throw new ApiError(6001, "用户信息不符");
        }
        JsonObject subject = questionSubject(r.getInt("subject_id", -1));
        if (subject == null) {
            throw new ApiError(6002, "请选择科目");
        }
        String content = r.get("content", "").trim();
        String pic = r.get("pic", "").trim();
        if (content.isEmpty() && pic.isEmpty()) {
            throw new ApiError(6003, "请填写问题内容");
        }
        if (content.length() > 70) {
            throw new ApiError(6004, "问题内容不能超过70字");
        }
        int integral = r.getInt("integral", -1);
        if (integral < 0 || integral > credit(user)) {
            throw new ApiError(6005, "学分不足");
        }
        long reward = seed.has("question_ask_reward") ? seed.get("question_ask_reward").getAsLong() : 0;
        JsonObject q = obj("number", store.newId(), "user", user, "content", content, "pic", pic, "read_status", "1", "create_time", Store.now());
        q.addProperty("subject_id", r.getInt("subject_id", -1));
        q.addProperty("integral", integral);
        q.add("answers", new JsonArray());
        questions.add(0, q);
        store.addCredit(user, reward - integral, "提问", str(q, "number"));
        JsonObject result = with("ask_question_data", creditModel(reward, credit(user), "提问成功，获得" + reward + "学分"));
        result.addProperty("number", str(q, "number"));
        return result;
    }

    /** QuestionMyActivity: the user's questions, newest first; status 0 waiting, 10 answered by answer_users teachers. */
    JsonObject questionList(StandInServer.Request r) {
        String user = api.user(r);
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject q : ownQuestions(user)) {
            List<String> teachers = new ArrayList<String>();
            for (JsonElement e : q.getAsJsonArray("answers")) {
                String from = str(e.getAsJsonObject(), "from");
                if ("teacher".equals(str(e.getAsJsonObject(), "role")) && !teachers.contains(from)) {
                    teachers.add(from);
                }
            }
            JsonObject subject = questionSubject(q.get("subject_id").getAsInt());
            JsonObject v = obj("number", str(q, "number"), "subject_id", str(q, "subject_id"), "subject_name", str(subject, "dname"),
                    "content", str(q, "content"), "pic", str(q, "pic"),
                    "pic_url", str(q, "pic").isEmpty() ? "" : "http://" + r.host + "/m/upload/" + str(q, "pic"),
                    "create_time", str(q, "create_time"), "display_time", str(q, "create_time").substring(5, 16),
                    "read_status", str(q, "read_status"), "detail_url", "http://" + r.host + "/m/question/" + str(q, "number"));
            v.addProperty("status", teachers.isEmpty() ? 0 : 10);
            v.addProperty("integral", q.get("integral").getAsInt());
            v.addProperty("answer_count", q.getAsJsonArray("answers").size());
            v.addProperty("answer_users", teachers.size());
            views.add(v);
        }
        return StudentApi.page(views, r.getInt("next_cursor", 1), "question_list");
    }

    /** QuestionChatWebviewActivity: the asker's reply to a teacher who answered, as text, a picture or an uploaded voice; the answers count as read. */
    JsonObject sendAnswer(StandInServer.Request r) {
        String user = api.user(r);
        JsonObject q = Store.find(ownQuestions(user), "number", r.get("question_number"));
        if (q == null) {
            throw new ApiError(6006, "问题不存在");
        }
        String teacher = r.get("teacher_number", "");
        JsonObject answered = null;
        for (JsonElement e : q.getAsJsonArray("answers")) {
            answered = teacher.equals(str(e.getAsJsonObject(), "from")) ? e.getAsJsonObject() : answered;
        }
        if (answered == null) {
            throw new ApiError(6007, "该老师未回答此问题");
        }
        String audio = r.get("audio", "");
        if (!audio.isEmpty() && (Store.find(audios, "id", audio) == null || !user.equals(str(Store.find(audios, "id", audio), "user"))
                || r.getInt("audio_length", 0) <= 0)) {
            throw new ApiError(6008, "语音不存在");
        }
        JsonObject a = obj("id", store.newId(), "from", user, "role", "student", "to", teacher, "content", r.get("content", "").trim(),
                "pic", r.get("pic", ""), "audio", audio, "audio_length", r.get("audio_length", ""), "create_time", Store.now());
        if ((str(a, "content") + str(a, "pic") + audio).isEmpty()) {
            throw new ApiError(6003, "请填写回复内容");
        }
        q.getAsJsonArray("answers").add(a);
        q.addProperty("read_status", "1");
        return obj("id", str(a, "id"));
    }

    /** MyLearnCreditActivity: once a day, question_sign_in_reward 学分. */
    JsonObject signIn(StandInServer.Request r) {
        String user = api.user(r);
        String today = Store.now().substring(0, 10);
        if (today.equals(store.signIns.get(user))) {
            throw new ApiError(6009, "今天已经签到过了");
        }
        store.signIns.put(user, today);
        long reward = seed.has("question_sign_in_reward") ? seed.get("question_sign_in_reward").getAsLong() : 0;
        store.addCredit(user, reward, "每日签到", "");
        return with("data_signin", creditModel(reward, credit(user), "签到成功，获得" + reward + "学分"));
    }

    /** QuestionChatWebviewActivity's voice (multipart "attachment"): kept as the user's, for a later question_send_answer. */
    JsonObject uploadAudio(StandInServer.Request r) {
        String user = api.user(r);
        String file = required(r, "attachment", 9004, "没有上传语音");
        JsonObject a = obj("id", store.newId(), "user", user);
        a.addProperty("url", "http://" + r.host + "/m/audio/" + str(a, "id") + "/" + file);
        audios.add(a);
        return obj("id", str(a, "id"), "url", str(a, "url"));
    }
}
