/*
 * The student API of the server stand-in (issue 13): the calls of com.dralania.student.api.* under
 * common.Constants' BASE_URL, answered as model.ResultModel / ApiResultModel parse them:
 * {"code":1,"message":..,"result":{..}}; code 1003 asks for a sign-in, 1004 for a known token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class StudentApi {

    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    static final int PAGE_SIZE = 5;

    /** A refusal: the code and message the app shows. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call {
        JsonObject result(StandInServer.Request r);
    }

    private final Store store;

    private StudentApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        final StudentApi api = new StudentApi(store);
        api.add(server, "auth/anonymous", new Call() { public JsonObject result(StandInServer.Request r) { return api.anonymousLogin(r); } });
        api.add(server, "api/auth_login_url", new Call() { public JsonObject result(StandInServer.Request r) { return api.passwordLogin(r); } });
        api.add(server, "api/login_out", new Call() { public JsonObject result(StandInServer.Request r) { return api.logout(r); } });
        api.add(server, "api/teacher_search", new Call() { public JsonObject result(StandInServer.Request r) { return api.searchTeachers(r); } });
        api.add(server, "api/class_course_search", new Call() { public JsonObject result(StandInServer.Request r) { return api.searchCourses(r); } });
        api.add(server, "api/get_order_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.orderList(r); } });
        api.add(server, "api/get_order_details", new Call() { public JsonObject result(StandInServer.Request r) { return api.orderDetails(r); } });
        api.add(server, "api/cancel_order", new Call() { public JsonObject result(StandInServer.Request r) { return api.cancelOrder(r); } });
        api.add(server, "api/delete_order", new Call() { public JsonObject result(StandInServer.Request r) { return api.deleteOrder(r); } });
        api.add(server, "api/pay_create_recharge", new Call() { public JsonObject result(StandInServer.Request r) { return api.createRecharge(r); } });
        api.add(server, "api/pay_product_purchase", new Call() { public JsonObject result(StandInServer.Request r) { return api.orderToPay(r); } });
        api.add(server, "api/pay_result", new Call() { public JsonObject result(StandInServer.Request r) { return api.payResult(r); } });
        api.add(server, "api/pay_result_v1", new Call() { public JsonObject result(StandInServer.Request r) { return api.payResult(r); } });
        Call noPayment = new Call() { public JsonObject result(StandInServer.Request r) { return api.noPayment(r); } };
        for (String pay : new String[]{"api/pay_third_part", "api/pay_card_verify", "api/pay_moto_pay",
                "api/pay_recharge_moto_pay", "api/pay_wechat_return", "api/pay_notify", "api/pay_union_notify"}) {
            api.add(server, pay, noPayment);
        }
        api.add(server, "api/comment_your_teacher", new Call() { public JsonObject result(StandInServer.Request r) { return api.postComment(r); } });
        api.add(server, "api/get_teacher_comment", new Call() { public JsonObject result(StandInServer.Request r) { return api.teacherComments(r); } });
        api.add(server, "api/get_my_teacher_commentlist", new Call() { public JsonObject result(StandInServer.Request r) { return api.myTeacherComments(r); } });
        api.add(server, "api/student_comment", new Call() { public JsonObject result(StandInServer.Request r) { return api.myComments(r); } });
        api.add(server, "api/support_comment", new Call() { public JsonObject result(StandInServer.Request r) { return api.supportComment(r); } });
        api.add(server, "api/add_comment_addition", new Call() { public JsonObject result(StandInServer.Request r) { return api.addCommentAddition(r); } });
        api.add(server, "api/get_coupon", new Call() { public JsonObject result(StandInServer.Request r) { return api.coupons(r); } });
        api.add(server, "api/get_account_student", new Call() { public JsonObject result(StandInServer.Request r) { return api.account(r); } });
        api.add(server, "api/account_record_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.accountRecords(r); } });
        api.add(server, "api/favorite_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.favouriteList(r); } });
        api.add(server, "api/add_favourite", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), r.get("type", ""), r.get("number"), true); } });
        api.add(server, "api/del_favourite", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), r.get("type", ""), r.get("number"), false); } });
        api.add(server, "api/addfavouritecourse", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), "course", r.get("course_number"), true); } });
        api.add(server, "api/delfavouritecourse", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), "course", r.get("course_number"), false); } });
        api.add(server, "api/focus_add_focus", new Call() { public JsonObject result(StandInServer.Request r) { return api.follow(r, true); } });
        api.add(server, "api/focus_remove_focus", new Call() { public JsonObject result(StandInServer.Request r) { return api.follow(r, false); } });
        api.add(server, "api/get_focus_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.focusList(r, false); } });
        api.add(server, "api/get_fans_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.focusList(r, true); } });
    }

    private void add(StandInServer server, String path, final Call call) {
        server.route(path, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                JsonObject reply = new JsonObject();
                try {
                    JsonObject result = call.result(r);
                    reply.addProperty("code", 1);
                    reply.addProperty("message", "");
                    reply.add("result", result == null ? new JsonObject() : result);
                } catch (ApiError e) {
                    reply.addProperty("code", e.code);
                    reply.addProperty("message", e.getMessage());
                }
                return reply;
            }
        });
    }

    // ---- sessions

    /**
     * The session's user number, "" when anonymous or without a token (ApiManager resends the
     * requests queued before the anonymous login with the token they were built without); refuses
     * unknown tokens.
     */
    private String session(StandInServer.Request r) {
        String token = r.get("auth_token");
        if (token == null || token.isEmpty()) {
            return "";
        }
        String user = store.sessions.get(token);
        if (user == null) {
            throw new ApiError(1004, "登录信息已失效，请重新登录");
        }
        return user;
    }

    /** The signed-in user's number; anonymous sessions are asked to sign in. */
    private String user(StandInServer.Request r) {
        String user = session(r);
        if (user.isEmpty()) {
            throw new ApiError(1003, "请先登录");
        }
        return user;
    }

    /** GetSignatrueApi's signature: md5([token] + the path's two segments + timestamp + salt). */
    static String signature(String path, String token, String timestamp) {
        String[] seg = path.split("/");
        String text = (token != null ? token : "") + seg[0] + (seg.length > 1 ? seg[1] : "null") + timestamp + SIGN_SALT;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkSignature(StandInServer.Request r, String token) {
        String timestamp = r.get("timestamp");
        String sig = r.get("signature");
        if (timestamp == null || sig == null || !sig.equals(signature(r.path, token, timestamp))) {
            throw new ApiError(1001, "签名错误");
        }
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    JsonObject anonymousLogin(StandInServer.Request r) {
        String token = r.get("auth_token");
        if (token != null && !store.sessions.containsKey(token)) {
            throw new ApiError(1004, "登录信息已失效，请重新登录");
        }
        checkSignature(r, token);
        if (!"2".equals(r.get("user_type"))) {
            throw new ApiError(1002, "只接受学生身份(user_type=2)");
        }
        if (!isNumber(r.get("lng")) || !isNumber(r.get("lat"))) {
            throw new ApiError(1002, "经纬度无效");
        }
        JsonObject result = new JsonObject();
        result.addProperty("auth_token", store.newToken(""));
        return result;
    }

    JsonObject passwordLogin(StandInServer.Request r) {
        String token = r.get("auth_token");
        if (token != null && !store.sessions.containsKey(token)) {
            throw new ApiError(1004, "登录信息已失效，请重新登录");
        }
        checkSignature(r, token);
        if (!"2".equals(r.get("usertype"))) {
            throw new ApiError(1002, "只接受学生身份(usertype=2)");
        }
        String value = r.get("value", "");
        String password = r.get("password", "");
        for (JsonObject u : store.users) {
            if ((value.equals(Store.str(u, "mobile")) || value.equals(Store.str(u, "email")))) {
                if (!password.equals(Store.str(u, "password"))) {
                    break;
                }
                JsonObject result = new JsonObject();
                result.addProperty("auth_token", store.newToken(Store.str(u, "number")));
                result.addProperty("im_token", Store.str(u, "im_token"));
                result.add("user", publicUser(u));
                return result;
            }
        }
        throw new ApiError(2001, "账号或密码错误");
    }

    static JsonObject publicUser(JsonObject u) {
        JsonObject user = u.deepCopy();
        user.remove("password");
        user.remove("im_token");
        user.remove("balance");
        return user;
    }

    JsonObject logout(StandInServer.Request r) {
        user(r);
        store.sessions.remove(r.get("auth_token"));
        return null;
    }

    // ---- catalogue

    private static boolean contains(JsonObject o, String q, String... keys) {
        if (q == null || q.isEmpty()) {
            return true;
        }
        for (String k : keys) {
            String v = Store.str(o, k);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(Store.str(o, key));
    }

    /** Sorts by "price_asc"/"1", "price_desc"/"2", "comment"/"3", else by score (best first). */
    private static void sort(List<JsonObject> list, String sort, final String priceKey) {
        final String s = sort == null ? "" : sort;
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (s.equals("price_asc") || s.equals("1")) {
                    return Double.compare(Store.num(a, priceKey), Store.num(b, priceKey));
                } else if (s.equals("price_desc") || s.equals("2")) {
                    return Double.compare(Store.num(b, priceKey), Store.num(a, priceKey));
                } else if (s.equals("comment") || s.equals("3")) {
                    return Double.compare(Store.num(b, "comment_count"), Store.num(a, "comment_count"));
                }
                return Double.compare(Store.num(b, "score"), Store.num(a, "score"));
            }
        });
    }

    /** Page n (1-based, next_cursor) of the list: the items, has_more, next_cursor, total_number. */
    static JsonObject page(List<JsonObject> list, int page, String key) {
        if (page < 1) {
            page = 1;
        }
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        int to = Math.min(from + PAGE_SIZE, list.size());
        JsonObject result = new JsonObject();
        result.add(key, Store.array(list.subList(from, to)));
        result.addProperty("has_more", to < list.size() ? 1 : 0);
        result.addProperty("next_cursor", page + 1);
        result.addProperty("total_number", list.size());
        return result;
    }

    private JsonArray sortList() {
        JsonArray sorts = new JsonArray();
        String[][] names = {{"", "综合排序"}, {"price_asc", "价格从低到高"}, {"price_desc", "价格从高到低"}, {"comment", "评价最多"}};
        for (String[] n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("value", n[0]);
            o.addProperty("name", n[1]);
            sorts.add(o);
        }
        return sorts;
    }

    JsonObject searchTeachers(StandInServer.Request r) {
        session(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : store.teachers) {
            if (contains(t, r.get("q"), "name", "show_subject", "short_introduce")
                    && matches(t, "subject_id", r.get("subject_id"))
                    && matches(t, "sex", r.get("sex"))
                    && matches(t, "city_id", r.get("city_id"))
                    && (!"1".equals(r.get("has_video_introduction")) || t.has("has_video_introduction") && t.get("has_video_introduction").getAsBoolean())) {
                JsonObject copy = t.deepCopy();
                copy.addProperty("comment_count", String.valueOf(commentsOf("teacher_number", Store.str(t, "number")).size()));
                found.add(copy);
            }
        }
        sort(found, r.get("sort"), "min_price");
        JsonObject result = page(found, r.getInt("next_cursor", 1), "teacher_list");
        result.add("sort_list", sortList());
        result.add("subject_list", store.subjects.has("list") ? store.subjects.get("list") : new JsonArray());
        return result;
    }

    JsonObject searchCourses(StandInServer.Request r) {
        session(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        String maxPrice = r.get("max_price");
        for (JsonObject c : store.courses) {
            if (contains(c, r.get("q"), "name", "class_teacher", "info")
                    && matches(c, "subject_id", r.get("subject_id"))
                    && matches(c, "course_type", r.get("course_type"))
                    && matches(c, "city_id", r.get("city_id"))
                    && (maxPrice == null || !isNumber(maxPrice) || Store.num(c, "price") <= Double.parseDouble(maxPrice))
                    && (!"1".equals(r.get("is_free")) || Store.num(c, "price") == 0)) {
                found.add(c.deepCopy());
            }
        }
        sort(found, r.get("sort"), "price");
        JsonObject result = page(found, r.getInt("next_cursor", 1), "class_course_list");
        result.add("sort_list", sortList());
        return result;
    }

    // ---- orders and payment

    /** state -> status_name and the button the order list shows. */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("user");
        v.remove("state");
        v.remove("kind");
        String state = Store.str(o, "state");
        String name;
        JsonObject button = new JsonObject();
        if ("unpaid".equals(state)) {
            name = "待支付";
            button.addProperty("type", "pay");
            button.addProperty("name", "去支付");
        } else if ("paid".equals(state)) {
            name = "已支付";
            boolean commented = !commentsOf("purchase_id", Store.str(o, "purchase_id")).isEmpty();
            button.addProperty("type", commented || "recharge".equals(Store.str(o, "kind")) ? "timetable" : "comment");
            button.addProperty("name", commented || "recharge".equals(Store.str(o, "kind")) ? "课表" : "评价");
        } else if ("done".equals(state)) {
            name = "已完成";
            button.addProperty("type", "reorder");
            button.addProperty("name", "再次购买");
        } else {
            name = "已取消";
            button.addProperty("type", "reorder");
            button.addProperty("name", "再次购买");
        }
        button.addProperty("disabled", false);
        v.addProperty("status", state);
        v.addProperty("status_name", name);
        v.addProperty("pay_succ", "paid".equals(state) || "done".equals(state));
        v.add("button", button);
        JsonObject teacher = store.teacher(Store.str(o, "teacher_number"));
        if (teacher != null) {
            v.addProperty("teacher_user_name", Store.str(teacher, "name"));
        }
        return v;
    }

    private List<JsonObject> ordersOf(String user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : store.orders) {
            if (user.equals(Store.str(o, "user"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** OrdersView's tabs: 1 all, 2 unpaid, 3 paid (in progress), 4 paid and not yet commented. */
    private boolean inTab(JsonObject o, String tab) {
        String state = Store.str(o, "state");
        if ("2".equals(tab)) {
            return "unpaid".equals(state);
        } else if ("3".equals(tab)) {
            return "paid".equals(state);
        } else if ("4".equals(tab)) {
            return ("paid".equals(state) || "done".equals(state)) && !"recharge".equals(Store.str(o, "kind"))
                    && commentsOf("purchase_id", Store.str(o, "purchase_id")).isEmpty();
        }
        return true;
    }

    JsonObject orderList(StandInServer.Request r) {
        String user = user(r);
        String tab = r.get("status", "1");
        List<JsonObject> all = ordersOf(user);
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject o : all) {
            if (inTab(o, tab)) {
                shown.add(orderView(o));
            }
        }
        JsonObject result = page(shown, r.getInt("next_cursor", 1), "order_list");
        JsonObject counts = new JsonObject();
        for (int t = 1; t <= 4; t++) {
            int n = 0;
            for (JsonObject o : all) {
                if (inTab(o, String.valueOf(t))) {
                    n++;
                }
            }
            counts.addProperty("t" + t, String.valueOf(n));
        }
        result.add("additional", counts);
        return result;
    }

    private JsonObject ownOrder(StandInServer.Request r) {
        String user = user(r);
        JsonObject o = store.order(r.get("purchase_id"));
        if (o == null || !user.equals(Store.str(o, "user"))) {
            throw new ApiError(3001, "订单不存在");
        }
        return o;
    }

    JsonObject orderDetails(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        JsonObject result = new JsonObject();
        JsonObject view = orderView(o);
        result.add("purchase_info", view);
        result.addProperty("purchase_id", Store.str(o, "purchase_id"));
        result.addProperty("need_pay_money", "unpaid".equals(Store.str(o, "state")) ? Store.str(o, "pay_money") : "0");
        JsonArray list = new JsonArray();
        list.add(view);
        result.add("order_detail_list", list);
        return result;
    }

    JsonObject cancelOrder(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        if (!"unpaid".equals(Store.str(o, "state"))) {
            throw new ApiError(3002, "只能取消待支付的订单");
        }
        o.addProperty("state", "cancelled");
        o.addProperty("cancel_reason", r.get("reason_text", r.get("reason", "")));
        return null;
    }

    JsonObject deleteOrder(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        String state = Store.str(o, "state");
        if (!"cancelled".equals(state) && !"done".equals(state)) {
            throw new ApiError(3003, "只能删除已取消或已完成的订单");
        }
        store.orders.remove(o);
        return null;
    }

    JsonObject createRecharge(StandInServer.Request r) {
        String user = user(r);
        String amount = r.get("amount");
        if (!isNumber(amount) || Double.parseDouble(amount) <= 0) {
            throw new ApiError(3004, "充值金额无效");
        }
        JsonObject o = new JsonObject();
        o.addProperty("purchase_id", store.newId());
        o.addProperty("user", user);
        o.addProperty("kind", "recharge");
        o.addProperty("state", "unpaid");
        o.addProperty("course_name", "账户充值");
        o.addProperty("pay_money", String.format(Locale.US, "%.2f", Double.parseDouble(amount)));
        o.addProperty("money", Store.str(o, "pay_money"));
        o.addProperty("create_time", Store.now());
        store.orders.add(0, o);
        JsonObject result = new JsonObject();
        result.add("recharge_info", orderView(o));
        return result;
    }

    JsonObject orderToPay(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        if (!"unpaid".equals(Store.str(o, "state"))) {
            throw new ApiError(3005, "订单不是待支付状态");
        }
        JsonObject result = new JsonObject();
        result.addProperty("purchase_id", Store.str(o, "purchase_id"));
        result.addProperty("need_pay_money", Store.str(o, "pay_money"));
        result.add("purchase_info", orderView(o));
        return result;
    }

    JsonObject payResult(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        JsonObject result = new JsonObject();
        JsonObject view = orderView(o);
        result.add("purchase_info", view);
        result.addProperty("purchase_id", Store.str(o, "purchase_id"));
        result.addProperty("success", view.get("pay_succ").getAsBoolean());
        result.addProperty("status", view.get("pay_succ").getAsBoolean() ? 1 : 0);
        return result;
    }

    /** No payment service here: every pay call leaves the order unpaid. */
    JsonObject noPayment(StandInServer.Request r) {
        user(r);
        throw new ApiError(3100, "支付未完成：此环境没有支付服务");
    }

    // ---- comments

    private List<JsonObject> commentsOf(String key, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.comments) {
            if (value != null && value.equals(Store.str(c, key))) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject commentView(JsonObject c, String viewer) {
        JsonObject v = c.deepCopy();
        JsonObject author = store.userByNumber(Store.str(c, "user_id"));
        if (author != null) {
            JsonObject user = new JsonObject();
            boolean anonymous = "1".equals(Store.str(c, "anonymous"));
            user.addProperty("number", Store.str(author, "number"));
            user.addProperty("display_name", anonymous ? "匿名用户" : Store.str(author, "display_name"));
            user.addProperty("avatar_url", Store.str(author, "avatar_url"));
            v.add("user", user);
        }
        v.addProperty("is_my_comment", viewer.equals(Store.str(c, "user_id")));
        v.addProperty("comment_id", Store.str(c, "id"));
        return v;
    }

    private JsonObject commentPage(List<JsonObject> list, StandInServer.Request r, String viewer) {
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject c : list) {
            views.add(commentView(c, viewer));
        }
        JsonObject result = page(views, r.getInt("next_cursor", 1), "comment_list");
        result.add("list", result.get("comment_list"));
        JsonObject additional = new JsonObject();
        double total = 0;
        for (JsonObject c : list) {
            total += Store.num(c, "comprehensive_score");
        }
        additional.addProperty("total_number", String.valueOf(list.size()));
        additional.addProperty("average", list.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / list.size()));
        result.add("additional", additional);
        return result;
    }

    /** CommentApi.commentTeacher / commentVideoCourse: one comment per paid order of the user. */
    JsonObject postComment(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        String state = Store.str(o, "state");
        if (!"paid".equals(state) && !"done".equals(state)) {
            throw new ApiError(4001, "订单支付后才能评价");
        }
        if (!commentsOf("purchase_id", Store.str(o, "purchase_id")).isEmpty()) {
            throw new ApiError(4002, "该订单已评价");
        }
        String info = r.get("info", "").trim();
        if (info.isEmpty()) {
            throw new ApiError(4003, "评价内容不能为空");
        }
        int score = r.getInt("score", 0);
        if (score < 1 || score > 5) {
            throw new ApiError(4004, "评分应为1到5");
        }
        JsonObject c = new JsonObject();
        String id = store.newId();
        c.addProperty("id", id);
        c.addProperty("user_id", Store.str(o, "user"));
        c.addProperty("purchase_id", Store.str(o, "purchase_id"));
        c.addProperty("teacher_number", Store.str(o, "teacher_number"));
        c.addProperty("course_number", Store.str(o, "course_number"));
        c.addProperty("info", info);
        c.addProperty("comprehensive_score", String.valueOf(score));
        c.addProperty("anonymous", r.get("anonymous", "0"));
        c.addProperty("thumb_up", "0");
        c.addProperty("create_time", Store.now());
        store.comments.add(0, c);
        JsonObject result = new JsonObject();
        JsonObject additional = new JsonObject();
        additional.addProperty("id", id);
        result.add("additional_comment", additional);
        result.addProperty("comment_id", id);
        return result;
    }

    JsonObject teacherComments(StandInServer.Request r) {
        String viewer = session(r);
        return commentPage(commentsOf("teacher_number", r.get("teacher_id")), r, viewer);
    }

    JsonObject myTeacherComments(StandInServer.Request r) {
        String user = user(r);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject c : commentsOf("teacher_number", r.get("teacher_number"))) {
            if (user.equals(Store.str(c, "user_id"))) {
                mine.add(c);
            }
        }
        return commentPage(mine, r, user);
    }

    JsonObject myComments(StandInServer.Request r) {
        String user = user(r);
        return commentPage(commentsOf("user_id", user), r, user);
    }

    JsonObject supportComment(StandInServer.Request r) {
        String user = user(r);
        JsonObject c = Store.find(store.comments, "id", r.get("comment_id"));
        if (c == null) {
            throw new ApiError(4005, "评价不存在");
        }
        JsonArray by = c.has("thumb_up_by") ? c.getAsJsonArray("thumb_up_by") : new JsonArray();
        for (int i = 0; i < by.size(); i++) {
            if (user.equals(by.get(i).getAsString())) {
                throw new ApiError(4006, "已经赞过了");
            }
        }
        by.add(user);
        c.add("thumb_up_by", by);
        c.addProperty("thumb_up", String.valueOf(by.size()));
        c.addProperty("has_thumb_up", true);
        return null;
    }

    JsonObject addCommentAddition(StandInServer.Request r) {
        String user = user(r);
        JsonObject c = Store.find(store.comments, "id", r.get("comment_id"));
        if (c == null || !user.equals(Store.str(c, "user_id"))) {
            throw new ApiError(4005, "评价不存在");
        }
        String info = r.get("info", "").trim();
        if (info.isEmpty()) {
            throw new ApiError(4003, "评价内容不能为空");
        }
        JsonObject addition = new JsonObject();
        addition.addProperty("info", info);
        addition.addProperty("create_time", Store.now());
        c.add("additional", addition);
        c.addProperty("can_addition", false);
        return null;
    }

    // ---- coupons, wallet, favourites, follows

    /** MyCouponActivity's tabs: 0 all, 1 usable, 2 used, 3 expired (by expire_time, yyyy-MM-dd). */
    private static String couponTab(JsonObject c) {
        if (c.has("used") && c.get("used").getAsBoolean()) {
            return "2";
        }
        String today = Store.now().substring(0, 10);
        return today.compareTo(Store.str(c, "expire_time")) > 0 ? "3" : "1";
    }

    JsonObject coupons(StandInServer.Request r) {
        String user = user(r);
        String tab = r.get("status", "0");
        List<JsonObject> list = new ArrayList<JsonObject>();
        int usable = 0;
        int used = 0;
        int expired = 0;
        for (JsonObject c : store.coupons) {
            if (!user.equals(Store.str(c, "user"))) {
                continue;
            }
            String t = couponTab(c);
            usable += t.equals("1") ? 1 : 0;
            used += t.equals("2") ? 1 : 0;
            expired += t.equals("3") ? 1 : 0;
            if (tab.equals("0") || tab.equals(t)) {
                JsonObject v = c.deepCopy();
                v.remove("user");
                v.remove("used");
                v.addProperty("status", t.equals("2") ? 3 : 1);
                v.addProperty("status_name", t.equals("1") ? "未使用" : t.equals("2") ? "已使用" : "已过期");
                list.add(v);
            }
        }
        JsonObject result = page(list, r.getInt("next_cursor", 1), "coupon_list");
        JsonObject count = new JsonObject();
        count.addProperty("total", String.valueOf(usable + used + expired));
        count.addProperty("ing", String.valueOf(usable));
        count.addProperty("succ", String.valueOf(used));
        count.addProperty("expired", String.valueOf(expired));
        result.add("count", count);
        result.addProperty("totalcount", String.valueOf(list.size()));
        return result;
    }

    JsonObject account(StandInServer.Request r) {
        JsonObject u = store.userByNumber(user(r));
        JsonObject account = new JsonObject();
        account.addProperty("balance", Store.str(u, "balance") == null ? "0.00" : Store.str(u, "balance"));
        account.addProperty("freeze_money", "0.00");
        account.addProperty("scholarship", Store.str(u, "scholarship") == null ? "0.00" : Store.str(u, "scholarship"));
        account.addProperty("has_password", false);
        JsonObject result = new JsonObject();
        result.add("account", account);
        result.add("user_account", account);
        return result;
    }

    JsonObject accountRecords(StandInServer.Request r) {
        String user = user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject w : store.walletRecords) {
            if (user.equals(Store.str(w, "user_id"))) {
                list.add(w);
            }
        }
        return page(list, r.getInt("next_cursor", 1), "account_record");
    }

    /** A favourite's card: the teacher's or course's name, picture and number. */
    private JsonObject favouriteView(JsonObject f) {
        String type = Store.str(f, "type");
        String number = Store.str(f, "number");
        JsonObject o = "teacher".equals(type) ? store.teacher(number) : store.course(number);
        JsonObject v = new JsonObject();
        v.addProperty("favorite_id", type + "-" + number);
        v.addProperty("type", type);
        v.addProperty("type_name", "teacher".equals(type) ? "老师" : "课程");
        v.addProperty("number", number);
        v.addProperty("title", Store.str(o, "name"));
        v.addProperty("thumb", Store.str(o, "avatar"));
        v.addProperty("detail_info", "teacher".equals(type) ? Store.str(o, "short_introduce") : Store.str(o, "info"));
        v.addProperty("favorite_status", "1");
        return v;
    }

    /** Adds or removes a favourite; type "teacher" or "course", number one of the catalogue's. */
    private JsonObject favour(String user, String type, String number, boolean add) {
        JsonObject known = "teacher".equals(type) ? store.teacher(number) : "course".equals(type) ? store.course(number) : null;
        if (known == null) {
            throw new ApiError(5001, "收藏的内容不存在");
        }
        List<JsonObject> list = store.favourites.get(user);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            store.favourites.put(user, list);
        }
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
            JsonObject f = it.next();
            if (type.equals(Store.str(f, "type")) && number.equals(Store.str(f, "number"))) {
                it.remove();
            }
        }
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("type", type);
            f.addProperty("number", number);
            list.add(0, f);
        }
        JsonObject result = new JsonObject();
        result.addProperty("favorite", add);
        result.addProperty("favorite_status", add);
        return result;
    }

    JsonObject favouriteList(StandInServer.Request r) {
        String user = user(r);
        String type = r.get("type", "");
        List<JsonObject> shown = new ArrayList<JsonObject>();
        List<JsonObject> list = store.favourites.get(user);
        if (list != null) {
            for (JsonObject f : list) {
                if (type.isEmpty() || type.equals(Store.str(f, "type"))) {
                    shown.add(favouriteView(f));
                }
            }
        }
        JsonObject result = page(shown, r.getInt("next_cursor", 1), "favorite_list");
        JsonArray types = new JsonArray();
        for (String[] t : new String[][]{{"", "全部"}, {"teacher", "老师"}, {"course", "课程"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("type", t[0]);
            o.addProperty("type_name", t[1]);
            types.add(o);
        }
        result.add("favorite_type_list", types);
        return result;
    }

    private String[] person(String number) {
        JsonObject t = store.teacher(number);
        if (t != null) {
            return new String[]{Store.str(t, "name"), "0", Store.str(t, "avatar")};
        }
        JsonObject u = store.userByNumber(number);
        return u == null ? null : new String[]{Store.str(u, "display_name"), "2", Store.str(u, "avatar_url")};
    }

    JsonObject follow(StandInServer.Request r, boolean add) {
        String user = user(r);
        String number = r.get("user_number");
        if (person(number) == null || number.equals(user)) {
            throw new ApiError(5003, "用户不存在");
        }
        if (add) {
            Store.setOf(store.follows, user).add(number);
        } else {
            Store.setOf(store.follows, user).remove(number);
        }
        JsonObject result = new JsonObject();
        result.addProperty("focus_type", add ? 1 : 0);
        return result;
    }

    /** FollowsApi.getFocusList / getFansList: whom user_number follows, or who follows it; page from 1. */
    JsonObject focusList(StandInServer.Request r, boolean fans) {
        String viewer = session(r);
        String of = r.get("user_number", viewer);
        List<String> numbers = new ArrayList<String>();
        if (fans) {
            for (java.util.Map.Entry<String, java.util.Set<String>> e : store.follows.entrySet()) {
                if (e.getValue().contains(of)) {
                    numbers.add(e.getKey());
                }
            }
        } else {
            numbers.addAll(Store.setOf(store.follows, of));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String number : numbers) {
            String[] p = person(number);
            if (p == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_number", number);
            o.addProperty("user_name", p[0]);
            o.addProperty("user_role", p[1]);
            o.addProperty("avatar", p[2]);
            o.addProperty("focus_type", Store.setOf(store.follows, viewer).contains(number) ? 1 : 0);
            list.add(o);
        }
        int size = Math.max(1, r.getInt("page_size", PAGE_SIZE));
        int page = Math.max(1, r.getInt("page", 1));
        int from = Math.min((page - 1) * size, list.size());
        int to = Math.min(from + size, list.size());
        JsonObject result = new JsonObject();
        result.add(fans ? "fans_list" : "focus_list", Store.array(list.subList(from, to)));
        result.addProperty("has_more", to < list.size() ? 1 : 0);
        result.addProperty("my_focus_type", "3");
        result.addProperty("fans_count", String.valueOf(fans ? list.size() : 0));
        return result;
    }
}
