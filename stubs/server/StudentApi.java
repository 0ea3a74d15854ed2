/*
 * The student API of the server stand-in: the calls of com.dralania.student.api.* under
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
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call's "result": an object, or an array where the app parses a list (ArrayResultModel). */
    interface Call {
        com.google.gson.JsonElement result(StandInServer.Request r);
    }

    private final Store store;
    /** "url channel" -> shares counted. */
    private final java.util.Map<String, Integer> shares = new java.util.HashMap<String, Integer>();
    /** A one-to-one order's hours its lessons do not hold yet (TimetableApi counts them). */
    java.util.function.ToDoubleFunction<JsonObject> hoursLeft = o -> Store.num(o, "hours");
    /** Whether the user lets the teacher arrange lessons without asking (闪电约课; TimetableApi keeps it). */
    java.util.function.BiPredicate<String, String> quickReserved = (user, teacher) -> false;
    /** The one-to-one lessons booked with the teacher (number) that hold their time: start_time, end_time, course_name (TimetableApi keeps them). */
    java.util.function.Function<String, List<JsonObject>> bookedLessons = teacher -> new ArrayList<JsonObject>();
    /** A one-to-one order's (purchase_id) lessons that hold its hours, by start, as a course's lessons read: id, begin, end (TimetableApi keeps them). */
    java.util.function.Function<String, JsonArray> orderLessons = purchase -> new JsonArray();
    /** The role the session chose on the identity screen, as "身份-子身份" ("" none; CommentQuestionApi keeps it). */
    java.util.function.Function<StandInServer.Request, String> chosenRole = r -> "";
    /** The free video courses a user joined (VideoApi keeps them). */
    java.util.function.Function<String, List<JsonObject>> joinedVideoCourses = u -> new ArrayList<JsonObject>();
    /** Takes a joined free video course ("user number") off the user's; false when not joined (VideoApi keeps them). */
    java.util.function.Predicate<String> leaveVideoCourse = k -> false;
    /** The teacher's (request's user_id) photos and videos (SearchApi serves them). */
    java.util.function.Function<StandInServer.Request, JsonArray> teacherMedia = r -> new JsonArray();

    private StudentApi(Store store) {
        this.store = store;
    }

    static StudentApi register(StandInServer server, Store store) {
        final StudentApi api = new StudentApi(store);
        api.add(server, "auth/anonymous", new Call() { public JsonObject result(StandInServer.Request r) { return api.anonymousLogin(r); } });
        api.add(server, "api/auth_login_url", new Call() { public JsonObject result(StandInServer.Request r) { return api.passwordLogin(r); } });
        api.add(server, "api/login_out", new Call() { public JsonObject result(StandInServer.Request r) { return api.logout(r); } });
        Call sms = new Call() { public JsonObject result(StandInServer.Request r) { return api.sendSmsCode(r); } };
        api.add(server, "api/send_sms_code", "验证码已发送", sms);
        api.add(server, "api/get_login_smscode_url", "验证码已发送", sms);
        api.add(server, "api/get_register_smscode_url", "验证码已发送", sms);
        api.add(server, "api/login_by_sms_url", new Call() { public JsonObject result(StandInServer.Request r) { return api.smsLogin(r); } });
        api.add(server, "api/student_register_url", new Call() { public JsonObject result(StandInServer.Request r) { return api.register(r); } });
        api.add(server, "api/forget_password_sms", "验证码已发送", sms);
        server.files("api/captcha", "image/png", api::captcha);
        api.add(server, "api/forget_password", new Call() { public JsonObject result(StandInServer.Request r) { return api.resetPassword(r); } });
        Call noOutsideSignIn = new Call() { public JsonObject result(StandInServer.Request r) { throw new ApiError(2100, "此环境不提供第三方平台登录"); } };
        for (String third : new String[]{"api/token_check", "api/sign_up", "api/binding", "api/get_code", "api/add_bind", "api/destroy_bind"}) {
            api.add(server, third, noOutsideSignIn);
        }
        api.add(server, "user/setPushInfo", new Call() { public JsonObject result(StandInServer.Request r) { return api.pushInfo(r); } });
        api.add(server, "api/send_feedback", "提交成功", new Call() { public JsonObject result(StandInServer.Request r) { return api.feedback(r); } });
        api.add(server, "api/send_modify_login_password_sms", "验证码已发送", new Call() { public JsonObject result(StandInServer.Request r) { return api.ownSmsCode(r); } });
        api.add(server, "api/modify_login_password", new Call() { public JsonObject result(StandInServer.Request r) { return api.changePassword(r); } });
        api.add(server, "api/modify_mobile", new Call() { public JsonObject result(StandInServer.Request r) { return api.changeMobile(r); } });
        api.add(server, "api/upload_image", new Call() { public JsonObject result(StandInServer.Request r) { return api.uploadAvatar(r); } });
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
        api.add(server, "api/comment_your_teacher", "评价成功", new Call() { public JsonObject result(StandInServer.Request r) { return api.postComment(r); } });
        api.add(server, "api/get_teacher_comment", new Call() { public JsonObject result(StandInServer.Request r) { return api.teacherComments(r); } });
        api.add(server, "api/get_my_teacher_commentlist", new Call() { public JsonObject result(StandInServer.Request r) { return api.myTeacherComments(r); } });
        api.add(server, "api/student_comment", new Call() { public JsonObject result(StandInServer.Request r) { return api.myComments(r); } });
        api.add(server, "api/support_comment", new Call() { public JsonObject result(StandInServer.Request r) { return api.supportComment(r); } });
        api.add(server, "api/add_comment_addition", new Call() { public JsonObject result(StandInServer.Request r) { return api.addCommentAddition(r); } });
        api.add(server, "api/get_coupon", new Call() { public JsonObject result(StandInServer.Request r) { return api.coupons(r); } });
        api.add(server, "api/get_account_student", new Call() { public JsonObject result(StandInServer.Request r) { return api.account(r); } });
        api.add(server, "api/account_record_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.accountRecords(r); } });
        api.add(server, "api/favorite_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.favouriteList(r); } });
        api.add(server, "api/add_favourite", "收藏成功", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), r.get("type", ""), r.get("number"), true); } });
        api.add(server, "api/del_favourite", "取消收藏成功", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), r.get("type", ""), r.get("number"), false); } });
        api.add(server, "api/addfavouritecourse", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), "course", r.get("course_number"), true); } });
        api.add(server, "api/delfavouritecourse", new Call() { public JsonObject result(StandInServer.Request r) { return api.favour(api.user(r), "course", r.get("course_number"), false); } });
        api.add(server, "student_center/info", new Call() { public JsonObject result(StandInServer.Request r) { return api.studentCenter(r); } });
        api.add(server, "api/sync_config", new Call() { public JsonObject result(StandInServer.Request r) { return api.syncConfig(r); } });
        api.add(server, "api/future_and_processing_courses", new Call() { public JsonObject result(StandInServer.Request r) { return api.futureCourses(r); } });
        api.add(server, "api/get_course_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.classroom(r); } });
        api.add(server, "api/im_recent_contacts", new Call() { public JsonObject result(StandInServer.Request r) { return api.recentContacts(r); } });
        api.add(server, "api/im_permit_chat", new Call() { public JsonObject result(StandInServer.Request r) { return api.permitChat(r); } });
        api.add(server, "api/student_index_v1_classify_data", new Call() { public JsonObject result(StandInServer.Request r) { return api.homePage(r); } });
        api.add(server, "api/get_good_course", new Call() { public JsonObject result(StandInServer.Request r) { return api.goodCourses(r); } });
        api.add(server, "api/teacher_detail3", new Call() { public JsonObject result(StandInServer.Request r) { return api.teacherDetail(r); } });
        api.add(server, "api/classcoursedetail", new Call() { public JsonObject result(StandInServer.Request r) { return api.courseDetail(r); } });
        api.add(server, "api/get_can_comment_order_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.canCommentList(r); } });
        api.add(server, "api/get_city_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.cityList(r); } });
        api.add(server, "api/get_current_city", new Call() { public JsonObject result(StandInServer.Request r) { return api.currentCity(r); } });
        api.add(server, "api/get_my_teacher_detail_order_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.ordersWithTeacher(r); } });
        api.add(server, "api/student_video_course", new Call() { public JsonObject result(StandInServer.Request r) { return api.videoCourses(r); } });
        api.add(server, "api/find_teacher_neworder", new Call() { public JsonObject result(StandInServer.Request r) { return api.seekTeacher(r); } });
        api.add(server, "api/find_teacher_teacherlist", new Call() { public JsonObject result(StandInServer.Request r) { return api.seekTeachers(r); } });
        api.add(server, "api/find_teacher_orderlist", new Call() { public JsonObject result(StandInServer.Request r) { return api.seekOrders(r); } });
        api.add(server, "api/class_time_table", new Call() { public JsonArray result(StandInServer.Request r) { return api.timetable(r); } });
        api.add(server, "api/im_group_detail", new Call() { public JsonObject result(StandInServer.Request r) { return api.groupDetail(r); } });
        api.add(server, "api/get_student_course", new Call() { public JsonObject result(StandInServer.Request r) { return api.weekCourses(r); } });
        api.add(server, "api/get_news", new Call() { public JsonObject result(StandInServer.Request r) { return api.news(r); } });
        api.add(server, "api/teacher_week_work", new Call() { public JsonObject result(StandInServer.Request r) { return api.teacherWeek(r); } });
        api.add(server, "api/my_v1_comment_save", "评价成功", new Call() { public JsonObject result(StandInServer.Request r) { return api.postComment(r); } });
        api.add(server, "api/organization_search", new Call() { public JsonObject result(StandInServer.Request r) { return api.searchOrganizations(r); } });
        api.add(server, "api/share_statistics", new Call() { public JsonObject result(StandInServer.Request r) { return api.shareCount(r); } });
        api.add(server, "api/get_course_share", new Call() { public JsonObject result(StandInServer.Request r) { return api.courseShare(r); } });
        api.add(server, "api/get_comment_share", new Call() { public JsonObject result(StandInServer.Request r) { return api.commentShare(r); } });
        api.add(server, "api/focus_add_focus", "关注成功", new Call() { public JsonObject result(StandInServer.Request r) { return api.follow(r, true); } });
        api.add(server, "api/focus_remove_focus", "已取消关注", new Call() { public JsonObject result(StandInServer.Request r) { return api.follow(r, false); } });
        api.add(server, "api/get_focus_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.focusList(r, false); } });
        api.add(server, "api/get_fans_list", new Call() { public JsonObject result(StandInServer.Request r) { return api.focusList(r, true); } });
        return api;
    }

    void add(StandInServer server, String path, final Call call) {
        add(server, path, "", call);
    }

    /** Like add(server, path, call), with the message a success answers (the screens show it). */
    void add(StandInServer server, String path, final String okMessage, final Call call) {
        server.route(path, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                JsonObject reply = new JsonObject();
                try {
                    com.google.gson.JsonElement result = call.result(r);
                    reply.addProperty("code", 1);
                    reply.addProperty("message", okMessage);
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
    String session(StandInServer.Request r) {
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
    String user(StandInServer.Request r) {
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
        return md5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The app's address of a teacher's page (BJActionUtil's student_tec_det). */
    static String teacherPage(String number) {
        return "bjhlstudent://o.c?a=student_tec_det&tid=" + number;
    }

    /** The teacher's medals (the seed's teacher_medals; none when it names none for him). */
    JsonArray medals(String number) {
        return store.seed.has("teacher_medals") && store.seed.getAsJsonObject("teacher_medals").has(number)
                ? store.seed.getAsJsonObject("teacher_medals").get(number).deepCopy().getAsJsonArray() : new JsonArray();
    }

    /** The bytes' MD5 in hex (signatures, a download's package_md5). */
    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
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
                return loginResult(u);
            }
        }
        throw new ApiError(2001, "账号或密码错误");
    }

    /** What a login answers: a new token of the user, the IM token, the user. */
    private JsonObject loginResult(JsonObject u) {
        JsonObject result = new JsonObject();
        result.addProperty("auth_token", store.newToken(Store.str(u, "number")));
        result.addProperty("im_token", Store.str(u, "im_token"));
        result.add("user", publicUser(u));
        return result;
    }

    private JsonObject userByMobile(String mobile) {
        return Store.find(store.users, "mobile", mobile);
    }

    /**
     * Makes a 6-digit code for the mobile (kept, not sent: no SMS service); registerd tells whether the mobile has an account.
     * A mobile that asks again too soon (its last code, still unused, is less than a minute old) or too often (three
     * codes in the last ten minutes) is answered 1007: the request comes again with the code of the asker's api/captcha
     * picture as captcha, and a wrong one is refused.
     */
    JsonObject sendSmsCode(StandInServer.Request r) {
        session(r);
        String mobile = r.get("mobile", "");
        if (!mobile.matches("\\+?[0-9]{5,15}")) {
            throw new ApiError(2004, "手机号格式不正确");
        }
        long now = System.currentTimeMillis();
        List<Long> times = store.smsTimes.computeIfAbsent(mobile, m -> new ArrayList<Long>());
        times.removeIf(time -> now - time >= 10 * 60 * 1000);
        if (r.get("captcha") != null) {
            if (!r.get("captcha").equals(store.captchas.remove(r.get("auth_token", "")))) {
                throw new ApiError(1007, "图形验证码错误");
            }
        } else if (times.size() >= 3 || store.smsCodes.containsKey(mobile) && !times.isEmpty() && now - times.get(times.size() - 1) < 60 * 1000) {
            throw new ApiError(1007, "请输入图形验证码");
        }
        times.add(now);
        store.smsCodes.put(mobile, String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
        JsonObject result = new JsonObject();
        result.addProperty("registerd", userByMobile(mobile) != null);
        return result;
    }

    /** The seven segments of a 16x28 digit (top, upper and lower right, bottom, lower and upper left, middle) as x, y, width, height. */
    private static final int[][] SEGMENTS = {{0, 0, 16, 4}, {12, 0, 4, 14}, {12, 14, 4, 14}, {0, 24, 16, 4}, {0, 14, 4, 14}, {0, 0, 4, 14}, {0, 12, 16, 4}};
    /** The segments each digit lights, one bit a segment. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** api/captcha: a new 4-digit code for the asker (its auth_token), drawn in a PNG; send_sms_code takes it back. */
    byte[] captcha(StandInServer.Request r) {
        String code = String.format(Locale.US, "%04d", new java.util.Random().nextInt(10000));
        store.captchas.put(r.get("auth_token", ""), code);
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(100, 44, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(0xF0F0F0));
        g.fillRect(0, 0, 100, 44);
        g.setColor(new java.awt.Color(0x1A3C8C));
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((DIGITS[code.charAt(i) - '0'] >> s & 1) != 0) {
                    g.fillRect(10 + 22 * i + SEGMENTS[s][0], 8 + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private void checkSmsCode(String mobile, String code) {
        if (code == null || !code.equals(store.smsCodes.get(mobile))) {
            throw new ApiError(2002, "验证码错误");
        }
        store.smsCodes.remove(mobile);
    }

    JsonObject smsLogin(StandInServer.Request r) {
        session(r);
        String mobile = r.get("mobile", "");
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiError(2005, "该手机号尚未注册");
        }
        checkSmsCode(mobile, r.get("code"));
        return loginResult(u);
    }

    /** A new student account for a mobile confirmed by its SMS code; auto_gen_pwd 1 makes up the password. */
    JsonObject register(StandInServer.Request r) {
        session(r);
        String mobile = r.get("mobile", "");
        if (userByMobile(mobile) != null) {
            throw new ApiError(2003, "该手机号已注册");
        }
        String password = r.get("password", "");
        if (password.length() < 6 && !"1".equals(r.get("auto_gen_pwd"))) {
            throw new ApiError(2006, "密码至少6位");
        }
        checkSmsCode(mobile, r.get("verifycode"));
        JsonObject u = newUser(store, mobile, password.length() >= 6 ? password : java.util.UUID.randomUUID().toString());
        if (r.get("email") != null) {
            u.addProperty("email", r.get("email"));
        }
        return loginResult(u);
    }

    /** A new student account (kept in store.users) for a mobile and password already checked. */
    static JsonObject newUser(Store store, String mobile, String password) {
        JsonObject u = new JsonObject();
        String number = store.newId();
        u.addProperty("number", number);
        u.addProperty("id", number);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        String name = "学生" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.addProperty("name", name);
        u.addProperty("nickname", name);
        u.addProperty("display_name", name);
        u.addProperty("sex", "0");
        u.addProperty("birthday", "");
        u.addProperty("usertype", "2");
        u.addProperty("user_role", "2");
        u.addProperty("avatar_url", "");
        u.addProperty("im_token", "im-" + number);
        u.addProperty("balance", "0.00");
        store.users.add(u);
        return u;
    }

    /** A forgotten password: a new one for the mobile confirmed by its SMS code. */
    JsonObject resetPassword(StandInServer.Request r) {
        session(r);
        String mobile = r.get("mobile", "");
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiError(2005, "该手机号尚未注册");
        }
        String password = r.get("password", "");
        if (password.length() < 6) {
            throw new ApiError(2006, "密码至少6位");
        }
        checkSmsCode(mobile, r.get("verify_code"));
        u.addProperty("password", password);
        return null;
    }

    /** user/setPushInfo (BJSPushManager after a login): the device's push ids, kept; nothing pushes here. */
    JsonObject pushInfo(StandInServer.Request r) {
        String user = session(r);
        JsonObject info = new JsonObject();
        info.addProperty("push_uid", r.get("push_uid"));
        info.addProperty("push_cid", r.get("push_cid"));
        info.addProperty("push_channel", r.get("push_channel"));
        info.addProperty("phone_model", r.get("phone_model"));
        store.pushInfo.put(user.isEmpty() ? r.get("auth_token", "") : user, info);
        return null;
    }

    /** api/send_feedback: kept with the user (or the anonymous session); empty content refused. */
    JsonObject feedback(StandInServer.Request r) {
        String user = session(r);
        String content = r.get("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiError(9002, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user", user);
        f.addProperty("content", content);
        f.addProperty("contact_info", r.get("contact_info"));
        f.addProperty("create_time", Store.now());
        store.feedback.add(f);
        return null;
    }

    /** A code for the signed-in user's own mobile (to change the password), kept like the other SMS codes. */
    JsonObject ownSmsCode(StandInServer.Request r) {
        JsonObject u = store.userByNumber(user(r));
        store.smsCodes.put(Store.str(u, "mobile"), String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
        return null;
    }

    /** The signed-in user's new password, confirmed by the code sent to its mobile. */
    JsonObject changePassword(StandInServer.Request r) {
        JsonObject u = store.userByNumber(user(r));
        String password = r.get("password", "");
        if (password.length() < 6) {
            throw new ApiError(2006, "密码至少6位");
        }
        checkSmsCode(Store.str(u, "mobile"), r.get("verify_code"));
        u.addProperty("password", password);
        return null;
    }

    /** The signed-in user's new mobile, confirmed by a code sent to it (send_sms_code) and not taken by another account. */
    JsonObject changeMobile(StandInServer.Request r) {
        JsonObject u = store.userByNumber(user(r));
        String mobile = r.get("mobile", "");
        if (userByMobile(mobile) != null) {
            throw new ApiError(2003, "该手机号已注册");
        }
        checkSmsCode(mobile, r.get("verify_code"));
        u.addProperty("mobile", mobile);
        JsonObject result = new JsonObject();
        result.addProperty("mobile", mobile);
        return result;
    }

    /**
     * AuthApi.updateAvatar: the signed-in user's picture (multipart "attachment"); the file itself is not
     * kept, the user's avatar_url becomes the address it would have.
     */
    JsonObject uploadAvatar(StandInServer.Request r) {
        JsonObject u = store.userByNumber(user(r));
        String file = r.get("attachment");
        if (file == null || file.isEmpty()) {
            throw new ApiError(9003, "没有上传图片");
        }
        String id = store.newId();
        String url = "http://" + r.host + "/m/upload/" + id + "/" + file;
        u.addProperty("avatar_url", url);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("url", url);
        return result;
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
        return wanted == null || wanted.isEmpty() || java.util.Arrays.asList(wanted.split(",")).contains(Store.str(o, key));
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
        return page(list, page, key, PAGE_SIZE);
    }

    /** The same with size items a page (map and nearby lists page by 20). */
    static JsonObject page(List<JsonObject> list, int page, String key, int size) {
        if (page < 1) {
            page = 1;
        }
        int from = Math.min((page - 1) * size, list.size());
        int to = Math.min(from + size, list.size());
        JsonObject result = new JsonObject();
        result.add(key, Store.array(list.subList(from, to)));
        result.addProperty("has_more", to < list.size() ? 1 : 0);
        result.addProperty("next_cursor", page + 1);
        result.addProperty("total_number", list.size());
        return result;
    }

    JsonArray sortList() {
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
                copy.addProperty("detail_url", teacherPage(Store.str(t, "number")));
                found.add(copy);
            }
        }
        sort(found, r.get("sort"), "min_price");
        JsonObject result = page(found, r.getInt("next_cursor", 1), "teacher_list");
        result.add("sort_list", sortList());
        result.add("subject_list", store.subjects.has("list") ? store.subjects.get("list") : new JsonArray());
        return result;
    }

    /** The router's address of a course's page: a video course's (video_course), else the class course's (course_detail). */
    static String courseAddress(JsonObject c) {
        return "3".equals(Store.str(c, "course_type")) ? "bjhlstudent://o.c?a=video_course&number=" + Store.str(c, "number")
                : "bjhlstudent://o.c?a=course_detail&cid=" + Store.str(c, "number");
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
                JsonObject copy = c.deepCopy();
                copy.addProperty("detail_url2", courseAddress(c));
                found.add(copy);
            }
        }
        sort(found, r.get("sort"), "price");
        JsonObject result = page(found, r.getInt("next_cursor", 1), "class_course_list");
        result.add("sort_list", sortList());
        return result;
    }

    // ---- orders and payment

    /** state -> status_name and the button the order list shows. */
    JsonObject orderView(JsonObject o, StandInServer.Request r) {
        JsonObject v = o.deepCopy();
        v.remove("user");
        v.remove("state");
        v.remove("kind");
        v.remove("video_deleted");
        String state = Store.str(o, "state");
        String name;
        JsonObject button = new JsonObject();
        if ("unpaid".equals(state)) {
            name = "待支付";
            button.addProperty("type", "pay");
            button.addProperty("name", "去支付");
        } else if (toBook(o)) {
            name = "已支付";
            button.addProperty("type", "reserve");
            button.addProperty("name", "预约");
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
        // no order here is paid in instalments (2 would show the instalment tag)
        v.addProperty("fenqi_flag", "0");
        v.add("button", button);
        String courseType = Store.str(o, "course_type") == null ? "0" : Store.str(o, "course_type");
        v.addProperty("course_type", courseType);
        v.addProperty("course_type_name", "1".equals(courseType) ? "一对一" : "2".equals(courseType) ? "班课" : "3".equals(courseType) ? "视频课"
                : "4".equals(courseType) ? "机构课" : "充值");
        v.addProperty("total_prices", Store.str(o, "pay_money"));
        if (!v.has("price")) {
            v.addProperty("price", Store.str(o, "pay_money"));
        }
        if (!v.has("hours")) {
            v.addProperty("hours", "0");
        }
        // 2: paid in instalments (a plan chosen with set_fenqi_choice), as NewOrderAdapter tags it.
        v.addProperty("fenqi_flag", o.has("stage_number") ? "2" : "0");
        JsonObject course = store.course(Store.str(o, "course_number"));
        int left = 0;
        if (course != null && course.has("lessons") && !"unpaid".equals(state) && !"cancelled".equals(state)) {
            for (com.google.gson.JsonElement e : course.getAsJsonArray("lessons")) {
                left += Store.str(e.getAsJsonObject(), "end").compareTo(Store.now()) > 0 ? 1 : 0;
            }
        }
        v.addProperty("available_hours", "1".equals(courseType) ? java.math.BigDecimal.valueOf(hoursLeft.applyAsDouble(o)).stripTrailingZeros().toPlainString() : String.valueOf(left));
        JsonObject teacher = store.teacher(Store.str(o, "teacher_number"));
        JsonObject user = new JsonObject();
        if (teacher != null) {
            v.addProperty("teacher_user_name", Store.str(teacher, "name"));
            user.addProperty("number", Store.str(teacher, "number"));
            user.addProperty("name", Store.str(teacher, "name"));
            user.addProperty("avatar_url", Store.str(teacher, "avatar"));
        } else {
            JsonObject payer = store.userByNumber(Store.str(o, "user"));
            user.addProperty("number", Store.str(o, "user"));
            user.addProperty("name", payer == null ? null : Store.str(payer, "display_name"));
        }
        v.add("user", user);
        v.addProperty("order_detail_url", "http://" + r.host + "/m/order/detail?purchase_id=" + Store.str(o, "purchase_id"));
        return v;
    }

    List<JsonObject> ordersOf(String user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : store.orders) {
            if (user.equals(Store.str(o, "user"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The key of tab t's order count: the app reads tab 3's (待预约) from t2 and tab 2's (待付款) from t3 (SegmentView, MineFragment). */
    private static String countKey(int t) {
        return "t" + (t == 2 ? 3 : t == 3 ? 2 : t);
    }

    /** A one-to-one order with hours left books its lessons (NewOrderAdapter opens AppointmentDateActivity). */
    private boolean toBook(JsonObject o) {
        return "paid".equals(Store.str(o, "state")) && "1".equals(Store.str(o, "course_type")) && hoursLeft.applyAsDouble(o) > 0;
    }

    /** OrdersView's tabs: 1 all, 2 unpaid, 3 lessons to book, 4 paid and not yet commented. */
    private boolean inTab(JsonObject o, String tab) {
        String state = Store.str(o, "state");
        if ("2".equals(tab)) {
            return "unpaid".equals(state);
        } else if ("3".equals(tab)) {
            return toBook(o);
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
                shown.add(orderView(o, r));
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
            counts.addProperty(countKey(t), String.valueOf(n));
        }
        result.add("additional", counts);
        return result;
    }

    JsonObject ownOrder(StandInServer.Request r) {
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
        JsonObject view = orderView(o, r);
        result.add("purchase_info", view);
        result.add("purchase_detail", view);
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
        result.add("recharge_info", orderView(o, r));
        return result;
    }

    /** PayOrderActivity: what is due for an unpaid order; no bank card is bound here. */
    JsonObject orderToPay(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        if (!"unpaid".equals(Store.str(o, "state"))) {
            throw new ApiError(3005, "订单不是待支付状态");
        }
        JsonObject result = new JsonObject();
        result.addProperty("purchase_id", Store.str(o, "purchase_id"));
        result.addProperty("need_pay_money", Store.str(o, "pay_money"));
        result.addProperty("course_type", Store.str(o, "course_type") == null ? "0" : Store.str(o, "course_type"));
        result.addProperty("purchase_pay_info", Store.str(o, "course_name") + " ¥" + Store.str(o, "pay_money"));
        result.add("card_info", new JsonArray());
        result.add("purchase_info", orderView(o, r));
        return result;
    }

    JsonObject payResult(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        JsonObject result = new JsonObject();
        JsonObject view = orderView(o, r);
        result.add("purchase_info", view);
        result.addProperty("purchase_id", Store.str(o, "purchase_id"));
        boolean paid = view.get("pay_succ").getAsBoolean();
        result.addProperty("success", paid);
        result.addProperty("status", paid ? 1 : 0);
        // NewPayResultActivity: the price, the course type, why not paid, and its buttons (stype as it acts on them)
        result.addProperty("price", Store.str(o, "pay_money"));
        result.addProperty("course_type", Store.str(view, "course_type"));
        JsonArray buttons = new JsonArray();
        if (paid) {
            buttons.add(button("查看订单", "OrderList", "bjhlstudent://o.c?a=student_order_list"));
        } else {
            result.addProperty("fail_reason", "订单尚未支付成功");
            buttons.add(button("重新支付", "PayAgain", null));
            buttons.add(button("稍后支付", "CancelOrder", null));
        }
        result.add("buttons", buttons);
        return result;
    }

    private static JsonObject button(String name, String stype, String url) {
        JsonObject b = new JsonObject();
        b.addProperty("name", name);
        b.addProperty("stype", stype);
        b.addProperty("url", url);
        return b;
    }

    /** No payment service here: every pay call leaves the order unpaid. */
    JsonObject noPayment(StandInServer.Request r) {
        user(r);
        throw new ApiError(3100, "支付未完成：此环境没有支付服务");
    }

    // ---- comments

    List<JsonObject> commentsOf(String key, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.comments) {
            if (value != null && value.equals(Store.str(c, key))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The mean of the three star ratings (CommentCourseActivity sends no score), 0 when one is missing. */
    private static int ratingsMean(StandInServer.Request r) {
        int total = 0;
        for (String key : new String[]{"desc_match", "teach_result", "service_attitude"}) {
            int s = r.getInt(key, 0);
            if (s < 1 || s > 5) {
                return 0;
            }
            total += s;
        }
        return Math.round(total / 3f);
    }

    JsonObject commentView(JsonObject c, String viewer) {
        JsonObject v = c.deepCopy();
        if (!v.has("face_type")) { // the overall verdict: 1 好评, 2 中评, 3 差评
            double score = Store.num(c, "comprehensive_score");
            v.addProperty("face_type", score >= 4 ? "1" : score >= 3 ? "2" : "3");
        }
        if (!v.has("stars_level")) { // the stars TeacherIndexView draws for the comment
            v.addProperty("stars_level", Store.str(c, "comprehensive_score"));
        }
        JsonObject course = store.course(Store.str(c, "course_number"));
        if (course != null) { // the course commented on, as the comment lists show it
            JsonObject info = new JsonObject();
            info.addProperty("course_id", Store.str(course, "number"));
            info.addProperty("course_name", Store.str(course, "name"));
            v.add("course", info);
            v.add("display_title", info.get("course_name"));
            v.add("course_type", course.get("course_type"));
        }
        if (!v.has("photo_list")) {
            v.add("photo_list", new com.google.gson.JsonArray());
        }
        JsonObject author = store.userByNumber(Store.str(c, "user_id"));
        if (author != null) {
            JsonObject user = new JsonObject();
            boolean anonymous = "1".equals(Store.str(c, "anonymous"));
            user.addProperty("number", Store.str(author, "number"));
            user.addProperty("display_name", anonymous ? "匿名用户" : Store.str(author, "display_name"));
            user.addProperty("avatar_url", Store.str(author, "avatar_url"));
            v.add("user", user);
        }
        boolean mine = viewer.equals(Store.str(c, "user_id"));
        v.addProperty("is_my_comment", mine);
        v.addProperty("can_addition", mine && !(c.has("additional") && c.getAsJsonObject("additional").has("student")) ? 1 : 0);
        boolean thumbed = false;
        if (c.has("thumb_up_by")) {
            for (com.google.gson.JsonElement by : c.getAsJsonArray("thumb_up_by")) {
                thumbed |= viewer.equals(by.getAsString());
            }
        }
        v.addProperty("has_thumb_up", thumbed);
        v.remove("thumb_up_by");
        v.addProperty("comment_id", Store.str(c, "id"));
        if (!v.has("fr")) {
            v.addProperty("fr", "0"); // how it came: 0 written by the student (1 default, 2 invited)
        }
        return v;
    }

    JsonObject commentPage(List<JsonObject> list, StandInServer.Request r, String viewer) {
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

    /** CommentApi.commentTeacher / commentVideoCourse, LiveRoomApi.commitComment (score as total_score): one comment per paid order of the user. */
    JsonObject postComment(StandInServer.Request r) {
        JsonObject o = ownOrder(r);
        String state = Store.str(o, "state");
        if (!"paid".equals(state) && !"done".equals(state)) {
            throw new ApiError(4001, "订单支付后才能评价");
        }
        if (!commentsOf("purchase_id", Store.str(o, "purchase_id")).isEmpty()) {
            throw new ApiError(4002, "该订单已评价");
        }
        return addComment(r, Store.str(o, "user"), Store.str(o, "purchase_id"), Store.str(o, "teacher_number"), Store.str(o, "course_number"));
    }

    /** Stores the user's comment (info, score or total_score, anonymous of the request) on a course; also VideoApi's from a live room. */
    JsonObject addComment(StandInServer.Request r, String user, String purchaseId, String teacher, String course) {
        String info = r.get("info", "").trim();
        if (info.isEmpty()) {
            throw new ApiError(4003, "评价内容不能为空");
        }
        int score = r.getInt("score", r.getInt("total_score", ratingsMean(r)));
        if (score < 1 || score > 5) {
            throw new ApiError(4004, "评分应为1到5");
        }
        JsonObject c = new JsonObject();
        String id = store.newId();
        c.addProperty("id", id);
        c.addProperty("user_id", user);
        c.addProperty("purchase_id", purchaseId);
        c.addProperty("teacher_number", teacher);
        c.addProperty("course_number", course);
        c.addProperty("info", info);
        c.addProperty("comprehensive_score", String.valueOf(score));
        c.addProperty("anonymous", r.get("anonymous", "0"));
        if (r.get("face_type", "").matches("[123]")) {
            c.addProperty("face_type", r.get("face_type"));
        }
        c.addProperty("thumb_up", "0");
        c.addProperty("create_time", Store.now());
        store.comments.add(0, c);
        JsonObject result = new JsonObject();
        JsonObject additional = new JsonObject();
        additional.addProperty("id", id);
        result.add("additional_comment", additional);
        result.addProperty("comment_id", id);
        result.add("add_comment", addedComment(r, user, id, course));
        return result;
    }

    /**
     * NewCommentCourseActivity reads the comment as add_comment: id, the course's type as a number, and for its result
     * dialog the user's study (days since the first order, hours of ended lessons of paid courses, the share of users
     * who studied less, the courses finished), the credits earned (no task gives any for a comment) and the share.
     */
    JsonObject addedComment(StandInServer.Request r, String user, String id, String course) {
        JsonObject added = new JsonObject();
        added.addProperty("id", id);
        JsonObject commented = store.course(course);
        added.addProperty("course_type", commented == null ? 0 : (int) Store.num(commented, "course_type"));
        String first = Store.now();
        int finished = 0;
        for (JsonObject o : ordersOf(user)) {
            first = Store.str(o, "create_time").compareTo(first) < 0 ? Store.str(o, "create_time") : first;
            JsonObject c = store.course(Store.str(o, "course_number"));
            finished += c != null && c.has("lessons") && over(c) && paidOrDone(o) ? 1 : 0;
        }
        long days = 1 + (System.currentTimeMillis() - java.sql.Timestamp.valueOf(first).getTime()) / VideoApi.DAY;
        double hours = studyHours(user);
        int less = 0;
        for (JsonObject u : store.users) {
            less += studyHours(Store.str(u, "number")) < hours ? 1 : 0;
        }
        added.addProperty("has_use_time", "来示例学堂<strong>" + days + "</strong>天");
        added.addProperty("total_study_time", "累计学习<strong>" + java.math.BigDecimal.valueOf(hours).stripTrailingZeros().toPlainString() + "</strong>小时");
        added.addProperty("transcend_rate", "超过<strong>" + less * 100 / store.users.size() + "%</strong>的同学");
        added.addProperty("has_learned", "学完<strong>" + finished + "</strong>门课程");
        added.addProperty("integral", "0");
        JsonObject share = share("我评价了" + (commented == null ? "课程" : "《" + Store.str(commented, "name") + "》"), "",
                "http://" + r.host + "/m/comment/share?id=" + id, "");
        for (String to : new String[]{"share_pyq", "share_weixin", "share_qzone", "share_qq", "share_weibo"}) {
            share.add(to, share.deepCopy());
        }
        added.add("share", share);
        return added;
    }

    private static boolean paidOrDone(JsonObject o) {
        return "paid".equals(Store.str(o, "state")) || "done".equals(Store.str(o, "state"));
    }

    /** Hours of the ended lessons of the user's paid courses. */
    private double studyHours(String user) {
        double hours = 0;
        for (JsonObject o : ordersOf(user)) {
            JsonObject c = paidOrDone(o) ? store.course(Store.str(o, "course_number")) : null;
            for (com.google.gson.JsonElement e : c != null && c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray()) {
                JsonObject l = e.getAsJsonObject();
                if (Store.str(l, "end").compareTo(Store.now()) <= 0) {
                    hours += (java.sql.Timestamp.valueOf(Store.str(l, "end")).getTime() - java.sql.Timestamp.valueOf(Store.str(l, "begin")).getTime()) / 3600000.0;
                }
            }
        }
        return hours;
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
        JsonObject page = commentPage(mine, r, user);
        page.add("my_comment_list", page.get("comment_list")); // as CommentHistoryActivity reads it
        return page;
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
        JsonObject additional = c.has("additional") ? c.getAsJsonObject("additional") : new JsonObject();
        if (additional.has("student")) {
            throw new ApiError(4007, "已经追加过评价");
        }
        additional.add("student", addition);
        c.add("additional", additional);
        return null;
    }

    // ---- coupons, wallet, favourites, follows

    /** MyCouponActivity's tabs: 0 all, 1 usable, 2 used, 3 expired (by expire_time, yyyy-MM-dd); a coupon's status (MyCouponAdaper) is its tab. */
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
                v.addProperty("status", Integer.parseInt(t));
                v.addProperty("status_name", t.equals("1") ? "未使用" : t.equals("2") ? "已使用" : "已过期");
                v.add("rules2", c.has("rules") ? c.get("rules") : new JsonArray());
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
        v.addProperty("detail_url2", "teacher".equals(type) ? teacherPage(number)
                : "bjhlstudent://o.c?a=course_detail&cid=" + number);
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

    // ---- start of the app: the user's centre, the configuration, the lessons to come

    /**
     * MineFragment's data: the user (his role as chosen on the identity screen, the identity row's), the order tabs'
     * counts and the bound outside accounts (none here); signed out, only the role chosen. course_info: his courses
     * (paid or done; one-to-one orders with their booked lessons, as the classroom lists them) and his next lesson (else his latest), dotted when it is today; video_course_info: his video courses.
     */
    JsonObject studentCenter(StandInServer.Request r) {
        String number = session(r);
        if (number.isEmpty()) {
            JsonObject role = new JsonObject();
            role.addProperty("user_role", chosenRole.apply(r));
            JsonObject result = new JsonObject();
            result.add("user", role);
            return result;
        }
        JsonObject user = publicUser(store.userByNumber(number));
        JsonObject config = new JsonObject();
        config.addProperty("nodisturb", user.has("nodisturb") ? Store.str(user, "nodisturb") : "0");
        config.addProperty("traj_open", user.has("traj_open") ? Store.str(user, "traj_open") : "0");
        user.add("config", config);
        user.addProperty("wd_read_status", "0");
        user.addProperty("profile_integrity", Store.str(user, "mobile") == null ? 50 : 80);
        user.addProperty("student_home_page", "bjhlstudent://o.c?a=student_info");
        user.addProperty("user_role", chosenRole.apply(r));
        String now = Store.now();
        int courses = 0;
        JsonObject lesson = null;
        JsonObject course = null;
        JsonObject order = null;
        int at = 0;
        int of = 0;
        for (JsonObject o : ordersOf(number)) {
            JsonObject c = store.course(Store.str(o, "course_number"));
            if (!inClassroom(o, c)) {
                continue;
            }
            courses++;
            int n = 0;
            JsonArray lessons = lessonsOf(o, c);
            for (com.google.gson.JsonElement e : lessons) {
                JsonObject l = e.getAsJsonObject();
                n++;
                boolean coming = Store.str(l, "end").compareTo(now) > 0;
                boolean nextChosen = lesson != null && Store.str(lesson, "end").compareTo(now) > 0;
                // a lesson to come before any past one, the earliest of those; else the past one that ended last
                boolean better = coming ? !nextChosen || Store.str(l, "begin").compareTo(Store.str(lesson, "begin")) < 0
                        : !nextChosen && (lesson == null || Store.str(l, "end").compareTo(Store.str(lesson, "end")) > 0);
                if (better) {
                    lesson = l;
                    course = c;
                    order = o;
                    at = n;
                    of = lessons.size();
                }
            }
        }
        JsonObject latest = null;
        if (lesson != null) {
            boolean coming = Store.str(lesson, "end").compareTo(now) > 0;
            boolean living = coming && Store.str(lesson, "begin").compareTo(now) <= 0;
            latest = new JsonObject();
            latest.addProperty("name", courseName(order, course));
            latest.addProperty("is_living", living);
            latest.addProperty("info", living ? "正在上课"
                    : (coming ? "下节课 " : "上节课 ") + Store.str(lesson, "begin").substring(0, 16));
            latest.addProperty("ext", "第" + at + "/" + of + "节");
            latest.addProperty("url", courseAddress(r, order, course));
        }
        JsonObject courseInfo = new JsonObject();
        courseInfo.addProperty("tag", courses > 0 ? courses + "门课程" : "");
        courseInfo.addProperty("has_point", lesson != null && Store.str(lesson, "begin").startsWith(now.substring(0, 10)));
        courseInfo.add("latest_course", latest);
        user.add("course_info", courseInfo);
        int videos = videoCourses(r).get("total_number").getAsInt();
        JsonObject videoInfo = new JsonObject();
        videoInfo.addProperty("tag", videos > 0 ? videos + "门视频课程" : "");
        user.add("video_course_info", videoInfo);
        JsonObject tabs = new JsonObject();
        for (int t = 1; t <= 4; t++) {
            int n = 0;
            for (JsonObject o : ordersOf(number)) {
                if (t > 1 && inTab(o, String.valueOf(t))) {
                    n++;
                }
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("count", n);
            tabs.add(countKey(t), tab);
        }
        JsonObject sns = new JsonObject();
        sns.addProperty("qq", false);
        sns.addProperty("sina", false);
        sns.addProperty("wechat", false);
        JsonObject result = new JsonObject();
        result.add("user", user);
        result.add("order_tab", tabs);
        result.add("sns_list", sns);
        return result;
    }

    /** MainActivity's configuration: web addresses under the stand-in (as Constants' TEST has them), hot words from the catalogue, the app's share text (seed app_share). */
    JsonObject syncConfig(StandInServer.Request r) {
        session(r);
        JsonObject org = new JsonObject();
        org.addProperty("base_detail_url", "http://" + r.host + "/m/org");
        JsonObject words = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject c : store.courses) {
            JsonObject word = new JsonObject();
            word.addProperty("name", Store.str(c, "name"));
            word.addProperty("source", "course");
            list.add(word);
        }
        words.addProperty("name", "热门搜索");
        words.add("list", list);
        JsonObject result = new JsonObject();
        result.addProperty("im_update", false);
        result.add("org", org);
        JsonObject share = store.seed.getAsJsonObject("app_share").deepCopy();
        share.addProperty("url", "http://" + r.host + "/m/app");
        result.add("share_dict", share);
        result.add("hot_words", words);
        result.add("start_page_list", new JsonArray());
        return result;
    }

    /**
     * Whether lessons are near: the app polls (interval, ms as MainActivity hands it to AlarmManager) only while the user has paid courses;
     * app_bell is the home screen's floater of the nearest paid lesson on now or to come (none: absent).
     */
    JsonObject futureCourses(StandInServer.Request r) {
        String user = session(r);
        int paid = 0;
        String now = Store.now();
        JsonObject next = null;
        JsonObject result = new JsonObject();
        for (JsonObject o : user.isEmpty() ? new ArrayList<JsonObject>() : ordersOf(user)) {
            paid += "paid".equals(Store.str(o, "state")) && !"recharge".equals(Store.str(o, "kind")) ? 1 : 0;
            JsonObject c = "paid".equals(Store.str(o, "state")) ? store.course(Store.str(o, "course_number")) : null;
            for (com.google.gson.JsonElement e : c != null && c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray()) {
                JsonObject l = e.getAsJsonObject();
                if (Store.str(l, "end").compareTo(now) > 0 && (next == null || Store.str(l, "begin").compareTo(Store.str(next, "begin")) < 0)) {
                    next = l;
                    JsonObject t = store.teacher(Store.str(c, "teacher_number"));
                    boolean on = Store.str(l, "begin").compareTo(now) <= 0;
                    JsonObject bell = new JsonObject();
                    bell.addProperty("teacher_avatar", t == null ? null : Store.str(t, "avatar"));
                    bell.addProperty("status", on ? "processing" : "coming");
                    bell.addProperty("status_text", on ? "上课中" : "即将上课");
                    bell.addProperty("url", "bjhlstudent://o.c?a=app_bell");
                    result.add("app_bell", bell);
                }
            }
        }
        result.addProperty("interval", paid > 0 ? 600 * 1000 : 0);
        return result;
    }

    /** An order the classroom lists: paid or done, of a catalogue course or one-to-one (course null). */
    private static boolean inClassroom(JsonObject o, JsonObject course) {
        return (course != null || "1".equals(Store.str(o, "course_type")))
                && ("paid".equals(Store.str(o, "state")) || "done".equals(Store.str(o, "state")));
    }

    /** An order's course name: its catalogue course's, else (one-to-one) the order's. */
    private static String courseName(JsonObject o, JsonObject course) {
        return course == null ? Store.str(o, "course_name") : Store.str(course, "name");
    }

    /** An order's lessons, by start: a one-to-one order's booked ones (TimetableApi), else its course's (course null for one-to-one). */
    private JsonArray lessonsOf(JsonObject o, JsonObject course) {
        return "1".equals(Store.str(o, "course_type")) ? orderLessons.apply(Store.str(o, "purchase_id"))
                : course.has("lessons") ? course.getAsJsonArray("lessons") : new JsonArray();
    }

    /** The address an order's course opens: a one-to-one order has no course page, so the order's (as the order list opens). */
    private String courseAddress(StandInServer.Request r, JsonObject o, JsonObject course) {
        return course == null ? "http://" + r.host + "/m/order/detail?purchase_id=" + Store.str(o, "purchase_id") : courseAddress(course);
    }

    /**
     * The classroom tab (CourseTimeTableApi.getCourseList): the user's paid courses with their
     * lessons (seed "lessons", begin/end yyyy-MM-dd HH:mm:ss), those with lessons to come first
     * (status 0), then the finished ones (status 1); page (from 1) of PAGE_SIZE. "type" is the tab's:
     * 8 live, 3 video, 2 offline (courseType), 1 the one-to-one orders with their booked lessons.
     */
    JsonObject classroom(StandInServer.Request r) {
        String user = user(r);
        String type = r.get("type", "");
        String now = Store.now();
        List<JsonObject> coming = new ArrayList<JsonObject>();
        List<JsonObject> finished = new ArrayList<JsonObject>();
        for (JsonObject o : ordersOf(user)) {
            JsonObject course = store.course(Store.str(o, "course_number"));
            boolean oneToOne = "1".equals(Store.str(o, "course_type"));
            if (!inClassroom(o, course) || !type.equals(oneToOne ? "1" : courseType(course))) {
                continue;
            }
            JsonObject next = null;
            JsonObject last = null;
            for (com.google.gson.JsonElement e : lessonsOf(o, course)) {
                JsonObject lesson = e.getAsJsonObject();
                if (Store.str(lesson, "end").compareTo(now) > 0) {
                    next = next == null ? lesson : next;
                } else {
                    last = lesson;
                }
            }
            JsonObject lesson = next != null ? next : last;
            String teacherNumber = oneToOne ? Store.str(o, "teacher_number") : Store.str(course, "teacher_number");
            JsonObject teacher = store.teacher(teacherNumber);
            JsonObject item = new JsonObject();
            item.addProperty("is_finish", next == null && !toBook(o) ? 1 : 0);
            item.addProperty("timetable_id", lesson == null ? 0 : Long.parseLong(Store.str(lesson, "id")));
            item.addProperty("purchase_id", Long.parseLong(Store.str(o, "purchase_id")));
            JsonObject left = new JsonObject();
            left.addProperty("name", teacher == null ? null : Store.str(teacher, "name"));
            left.addProperty("avatar", teacher == null ? null : Store.str(teacher, "avatar"));
            left.addProperty("url", teacherPage(teacherNumber));
            item.add("left_button", left);
            JsonObject right = new JsonObject();
            right.addProperty("name", courseName(o, course));
            right.addProperty("url", courseAddress(r, o, course));
            JsonObject tip = new JsonObject();
            tip.addProperty("course_tip", next != null ? "下节课 " + Store.str(next, "begin").substring(0, 16)
                    : toBook(o) ? "待预约" : "已结课");
            tip.add("time_tip", new JsonArray());
            right.add("tip", tip);
            item.add("right_button", right);
            (next != null ? coming : finished).add(item);
        }
        coming.addAll(finished);
        int page = Math.max(1, r.getInt("page", 1));
        int from = Math.min((page - 1) * PAGE_SIZE, coming.size());
        int to = Math.min(from + PAGE_SIZE, coming.size());
        JsonObject pager = new JsonObject();
        pager.addProperty("cursor", to);
        pager.addProperty("status", to < coming.size() ? coming.get(to).get("is_finish").getAsInt() : 1);
        pager.addProperty("next_page", page + 1);
        pager.addProperty("has_more", to < coming.size());
        JsonObject result = new JsonObject();
        result.add("pager", pager);
        result.add("items", Store.array(coming.subList(from, to)));
        return result;
    }

    // ---- chat

    /** RecentContactsActivity: whom the user has exchanged IM messages with, the latest first. */
    JsonObject recentContacts(StandInServer.Request r) {
        long me = Long.parseLong(user(r));
        List<String> seen = new ArrayList<String>();
        JsonArray data = new JsonArray();
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            JsonObject m = store.messages.get(i);
            boolean sent = m.get("sender").getAsLong() == me && m.get("sender_r").getAsInt() == HermesApi.ROLE_STUDENT;
            boolean got = m.get("receiver").getAsLong() == me && m.get("receiver_r").getAsInt() == HermesApi.ROLE_STUDENT;
            if (!sent && !got) {
                continue;
            }
            String number = Store.str(m, sent ? "receiver" : "sender");
            String role = Store.str(m, sent ? "receiver_r" : "sender_r");
            if (seen.contains(number + "/" + role)) {
                continue;
            }
            seen.add(number + "/" + role);
            String[] p = person(number);
            JsonObject c = new JsonObject();
            c.addProperty("user_number", Long.parseLong(number));
            c.addProperty("user_role", role);
            c.addProperty("user_name", p == null ? null : p[0]);
            c.addProperty("avatar", p == null ? null : p[2]);
            c.addProperty("update_time", Store.str(m, "create_at"));
            c.addProperty("focus_status", Store.setOf(store.follows, String.valueOf(me)).contains(number) ? "1" : "0");
            data.add(c);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    /** NewChatActivity's check before a chat: the person must exist; no teacher here belongs to an organisation. */
    JsonObject permitChat(StandInServer.Request r) {
        session(r);
        if (person(r.get("user_number")) == null) {
            throw new ApiError(5003, "用户不存在");
        }
        return null;
    }

    // ---- home page

    static final int HOME_COURSES = 4;

    /** A catalogue course's type as the good courses and the classroom read it: a class course held online (not offline) is live, 8. */
    static String courseType(JsonObject c) {
        return "2".equals(Store.str(c, "course_type")) && !c.has("offline") ? "8" : Store.str(c, "course_type");
    }

    /** The catalogue's courses as GoodCourseModel.Course cards, best score first. */
    private List<JsonObject> courseCards(String subjectIds, String courseType) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        List<String> subjects = subjectIds == null || subjectIds.isEmpty() ? null : java.util.Arrays.asList(subjectIds.split(","));
        for (JsonObject c : store.courses) {
            JsonObject typed = c.deepCopy();
            typed.addProperty("course_type", courseType(c));
            if ((subjects == null || subjects.contains(Store.str(c, "subject_id"))) && matches(typed, "course_type", courseType)) {
                list.add(typed);
            }
        }
        sort(list, null, "price");
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject c : list) {
            JsonObject card = new JsonObject();
            card.addProperty("name", Store.str(c, "name"));
            card.addProperty("number", Store.str(c, "number"));
            card.addProperty("price", Store.str(c, "price"));
            card.addProperty("course_type", Store.str(c, "course_type"));
            card.addProperty("user_number", Store.str(c, "teacher_number"));
            card.addProperty("sub_id", Store.str(c, "subject_id"));
            card.addProperty("sub_name", subjectName(Store.str(c, "subject_id")));
            card.addProperty("arrangement", Store.str(c, "info"));
            card.addProperty("session_count", c.has("lessons") ? c.getAsJsonArray("lessons").size() : 0);
            int sold = 0;
            for (JsonObject o : store.orders) {
                sold += Store.str(c, "number").equals(Store.str(o, "course_number")) && !"cancelled".equals(Store.str(o, "state")) && !"unpaid".equals(Store.str(o, "state")) ? 1 : 0;
            }
            card.addProperty("sales", sold + "人已购买");
            card.addProperty("is_trial", Store.num(c, "price") == 0 ? "1" : "0");
            card.addProperty("is_living", "0"); // read with a live course: none shows as on air here
            card.addProperty("detail_url_app", "3".equals(Store.str(c, "course_type")) ? "bjhlstudent://o.c?a=video_course&number=" + Store.str(c, "number")
                    : "bjhlstudent://o.c?a=course_detail&cid=" + Store.str(c, "number"));
            cards.add(card);
        }
        return cards;
    }

    /** IndexV1Fragment: the search bar, the city (the app's a_city_id, else the first), the subjects as categories and the first courses. */
    JsonObject homePage(StandInServer.Request r) {
        session(r);
        // the good courses as GoodCoursesActivity lists them with no condition: video and live
        List<JsonObject> cards = courseCards(null, "3,8");
        JsonObject bar = new JsonObject();
        bar.addProperty("placeholder", "搜索老师、课程");
        bar.addProperty("placeholder_suggest", cards.isEmpty() ? null : Store.str(cards.get(0), "name"));
        JsonArray categories = new JsonArray();
        if (store.subjects.has("list")) {
            for (com.google.gson.JsonElement e : store.subjects.getAsJsonArray("list")) {
                JsonObject category = new JsonObject();
                category.addProperty("name", Store.str(e.getAsJsonObject(), "name"));
                category.addProperty("url", "http://" + r.host + "/m/subject/" + Store.str(e.getAsJsonObject(), "id"));
                categories.add(category);
            }
        }
        JsonObject result = new JsonObject();
        result.add("search_bar", bar);
        JsonObject city = Store.find(store.cities, "id", r.get("a_city_id"));
        if (city == null && !store.cities.isEmpty()) {
            city = store.cities.get(0);
        }
        result.add("city", cityView(city));
        result.add("categories", categories);
        result.add("good_classes", Store.array(cards.subList(0, Math.min(HOME_COURSES, cards.size()))));
        result.addProperty("good_classes_record", String.valueOf(Math.min(HOME_COURSES, cards.size())));
        return result;
    }

    /** GoodCourseApi: the next "limit" course cards after "records" (the count already shown); no course_type is the app's no condition, "3,8". */
    JsonObject goodCourses(StandInServer.Request r) {
        session(r);
        String courseType = r.get("course_type", "3,8");
        List<JsonObject> cards = courseCards(r.get("subject_ids"), courseType);
        int from = Math.min(Math.max(0, r.getInt("records", 0)), cards.size());
        int to = Math.min(from + Math.max(1, r.getInt("limit", 10)), cards.size());
        JsonObject result = new JsonObject();
        result.add("courses", Store.array(cards.subList(from, to)));
        result.addProperty("record", String.valueOf(to));
        result.add("channels", goodCourseChannels(courseType));
        return result;
    }

    /** GoodCoursesActivity's tabs: "推荐" (every subject), then each subject that has courses of the type asked. */
    private JsonArray goodCourseChannels(String courseType) {
        JsonArray channels = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("title", "推荐");
        all.addProperty("subject_ids", "");
        channels.add(all);
        if (store.subjects.has("list")) {
            for (com.google.gson.JsonElement e : store.subjects.getAsJsonArray("list")) {
                String id = Store.str(e.getAsJsonObject(), "id");
                if (!courseCards(id, courseType).isEmpty()) {
                    JsonObject channel = new JsonObject();
                    channel.addProperty("title", Store.str(e.getAsJsonObject(), "name"));
                    channel.addProperty("subject_ids", id);
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    // ---- teacher page

    /** TeacherInfoActivityV2 (TeacherApi.teacherDetail3): profile, comments, courses (one-to-one lessons first, then class/video courses), followers, what the viewer may comment on. */
    JsonObject teacherDetail(StandInServer.Request r) {
        String viewer = session(r);
        String number = r.get("user_id");
        JsonObject t = store.teacher(number);
        if (t == null) {
            throw new ApiError(5001, "老师不存在");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("name", Store.str(t, "name"));
        profile.addProperty("avatar", Store.str(t, "avatar"));
        profile.addProperty("number", number);
        profile.addProperty("sex", Store.str(t, "sex"));
        profile.addProperty("slogan", Store.str(t, "short_introduce"));
        profile.addProperty("view_times", Store.str(t, "view_times"));
        profile.addProperty("background", "");
        JsonObject city = Store.find(store.cities, "id", Store.str(t, "city_id"));
        profile.addProperty("area", city == null ? "" : Store.str(city, "name"));
        JsonObject place = place(number);
        profile.addProperty("address", place == null ? "" : (city == null ? "" : Store.str(city, "name")) + Store.str(place, "area"));
        profile.add("offline_poi", place == null ? new JsonObject() : latLng(place));
        profile.add("medal", medals(number));
        profile.add("certs", new JsonArray());
        JsonArray skill = new JsonArray();
        skill.add(Store.str(t, "show_subject"));
        profile.add("skill", skill);
        List<String> students = new ArrayList<String>();
        for (JsonObject o : store.orders) {
            String state = Store.str(o, "state");
            if (number.equals(Store.str(o, "teacher_number")) && ("paid".equals(state) || "done".equals(state))
                    && !students.contains(Store.str(o, "user"))) {
                students.add(Store.str(o, "user"));
            }
        }
        profile.addProperty("student_count", String.valueOf(students.size()));
        JsonObject im = new JsonObject();
        im.addProperty("imUserName", number);
        im.addProperty("imUserRole", String.valueOf(HermesApi.ROLE_TEACHER));
        profile.add("im", im);

        JsonObject comments = commentPage(commentsOf("teacher_number", number), r, viewer);
        JsonObject block = new JsonObject();
        block.addProperty("total_number", comments.get("total_number").getAsInt());
        block.addProperty("total_score", comments.getAsJsonObject("additional").get("average").getAsString());
        block.addProperty("invite_number", 0);
        block.add("comment_list", comments.get("comment_list"));

        JsonObject oneToOne = oneToOne(number);
        JsonArray courses = oneToOne == null ? new JsonArray() : oneToOne.getAsJsonArray("list").deepCopy();
        int total = 0;
        int open = 0;
        for (JsonObject c : store.courses) {
            if (number.equals(Store.str(c, "teacher_number"))) {
                JsonObject item = new JsonObject();
                item.addProperty("course_number", Store.str(c, "number"));
                item.addProperty("name", Store.str(c, "name"));
                item.addProperty("headline", Store.str(c, "name"));
                item.addProperty("subhead", Store.str(c, "info"));
                item.addProperty("course_type", Store.str(c, "course_type"));
                item.addProperty("subject_id", Store.str(c, "subject_id"));
                item.addProperty("now_price", Store.str(c, "price"));
                item.addProperty("courses_detail_url", "http://" + r.host + "/m/course/detail?number=" + Store.str(c, "number"));
                courses.add(item);
                total++;
                open += over(c) ? 0 : 1;
            }
        }
        JsonObject courseBlock = new JsonObject();
        courseBlock.addProperty("total_course_count", String.valueOf(total));
        courseBlock.addProperty("can_order_course_count", String.valueOf(open));
        courseBlock.add("courses", courses);
        courseBlock.add("normal_all", oneToOne);

        JsonArray media = new JsonArray();
        JsonArray photos = new JsonArray();
        for (com.google.gson.JsonElement e : teacherMedia.apply(r)) {
            ("image".equals(Store.str(e.getAsJsonObject(), "type")) ? photos : media).add(e);
        }
        JsonObject album = new JsonObject();
        album.addProperty("photo_count", String.valueOf(photos.size()));
        album.addProperty("video_count", String.valueOf(media.size()));
        media.addAll(photos); // videos first: the page's head plays the first of the list (TeacherInfoHeadViewNew)
        album.add("media_list", media);

        int fans = 0;
        for (java.util.Set<String> followed : store.follows.values()) {
            fans += followed.contains(number) ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.add("profile", profile);
        result.add("comments", block);
        result.add("courses", courseBlock);
        result.add("album", album);
        result.addProperty("fans_count", String.valueOf(fans));
        result.addProperty("focus_type", !viewer.isEmpty() && Store.setOf(store.follows, viewer).contains(number) ? 1 : 0);
        result.add("can_comment_list", canComment(viewer, number));
        result.add("share", share(Store.str(t, "name") + "老师的主页", Store.str(t, "short_introduce"),
                "http://" + r.host + "/m/teacher/detail?number=" + number, Store.str(t, "avatar")));
        result.addProperty("more_detail_url", "http://" + r.host + "/m/teacher/more?number=" + number);
        return result;
    }

    /** The teacher's place (seed search_places: lat, lng, area), null when none is kept. */
    JsonObject place(String teacherNumber) {
        JsonObject places = store.seed.has("search_places") ? store.seed.getAsJsonObject("search_places") : new JsonObject();
        return teacherNumber != null && places.has(teacherNumber) ? places.getAsJsonObject(teacherNumber) : null;
    }

    private static JsonObject latLng(JsonObject place) {
        JsonObject p = new JsonObject();
        p.add("lat", place.get("lat"));
        p.add("lng", place.get("lng"));
        return p;
    }

    /** What a share (and its QR code) carries: title, content, url, img_url. */
    static JsonObject share(String title, String content, String url, String img) {
        JsonObject share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("content", content);
        share.addProperty("url", url);
        share.addProperty("img_url", img);
        return share;
    }

    /** Whether all of the course's lessons have ended. */
    static boolean over(JsonObject c) {
        boolean over = true;
        if (c.has("lessons")) {
            for (com.google.gson.JsonElement e : c.getAsJsonArray("lessons")) {
                over &= Store.str(e.getAsJsonObject(), "end").compareTo(Store.now()) <= 0;
            }
        }
        return over;
    }

    /**
     * The teacher's one-to-one lessons (seed "teacher_lessons": subject, hourly price per lesson way) as the
     * course group "normal" the buying screen (AppointCourseView) reads, with his hour packages
     * (seed "teacher_comboes"); null when he gives none.
     */
    JsonObject oneToOne(String teacherNumber) {
        String[][] ways = {{"online", "在线学习"}, {"teacher", "老师来家教"}, {"student", "去老师家上"}, {"discuss", "协商地点"}};
        JsonArray list = new JsonArray();
        for (JsonObject l : seeded("teacher_lessons", teacherNumber)) {
            JsonObject price = l.getAsJsonObject("price");
            StringBuilder subhead = new StringBuilder();
            java.math.BigDecimal lowest = null;
            for (String[] way : ways) {
                if (price.has(way[0])) {
                    java.math.BigDecimal hourly = new java.math.BigDecimal(Store.str(price, way[0]));
                    lowest = lowest == null || hourly.compareTo(lowest) < 0 ? hourly : lowest;
                    subhead.append(subhead.length() == 0 ? "" : " / ").append(way[1]);
                }
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "subject_id"}) {
                item.addProperty(key, Store.str(l, key));
            }
            item.addProperty("course_number", Store.str(l, "id"));
            item.addProperty("headline", Store.str(l, "name") + " 一对一");
            item.addProperty("subhead", subhead.toString());
            item.addProperty("course_type", "normal");
            item.addProperty("lesson_way", subhead.toString());
            item.add("price", price.deepCopy());
            item.addProperty("now_price", lowest == null ? "0" : lowest.toPlainString());
            item.addProperty("button_text", "购买");
            list.add(item);
        }
        if (list.size() == 0) {
            return null;
        }
        JsonArray comboes = new JsonArray();
        for (JsonObject c : seeded("teacher_comboes", teacherNumber)) {
            JsonObject combo = new JsonObject();
            for (String key : new String[]{"id", "name", "hours", "discount"}) {
                combo.addProperty(key, Store.str(c, key));
            }
            comboes.add(combo);
        }
        JsonObject group = new JsonObject();
        group.addProperty("course_type", "normal");
        group.addProperty("headline", "一对一");
        group.addProperty("subhead", list.size() + "门");
        group.addProperty("more_text", "查看全部" + list.size() + "门");
        group.addProperty("total_course_count", String.valueOf(list.size()));
        group.add("list", list);
        group.add("courses", list);
        group.add("comboes", comboes);
        return group;
    }

    /** The records of a seed list of the teacher's own. */
    private List<JsonObject> seeded(String key, String teacherNumber) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        if (store.seed.has(key)) {
            for (com.google.gson.JsonElement e : store.seed.getAsJsonArray(key)) {
                if (teacherNumber.equals(Store.str(e.getAsJsonObject(), "teacher_number"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
        }
        return mine;
    }

    /** The viewer's paid orders with the teacher that have no comment yet. */
    JsonArray canComment(String viewer, String teacherNumber) {
        JsonArray list = new JsonArray();
        for (JsonObject o : store.orders) {
            String state = Store.str(o, "state");
            if (viewer.equals(Store.str(o, "user")) && teacherNumber != null && teacherNumber.equals(Store.str(o, "teacher_number"))
                    && ("paid".equals(state) || "done".equals(state))
                    && commentsOf("purchase_id", Store.str(o, "purchase_id")).isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("course_id", Store.str(o, "course_number"));
                c.addProperty("course_name", Store.str(o, "course_name"));
                c.addProperty("purchase_id", Store.str(o, "purchase_id"));
                list.add(c);
            }
        }
        return list;
    }

    /** TeacherCommentsActivity / TeacherInfoActivityV2: what the signed-in user may still comment on with this teacher. */
    JsonObject canCommentList(StandInServer.Request r) {
        JsonObject result = new JsonObject();
        result.add("can_comment_list", canComment(user(r), r.get("teacher_number")));
        return result;
    }

    // ---- course page

    /** CourseDetailActivity (CourseDetailApi.getClassCourseDetail): the course, its state for the viewer, comments, the teacher's other courses. */
    JsonObject courseDetail(StandInServer.Request r) {
        String viewer = session(r);
        JsonObject c = store.course(r.get("course_id"));
        if (c == null) {
            throw new ApiError(5002, "课程不存在");
        }
        String number = Store.str(c, "number");
        boolean bought = false;
        for (JsonObject o : viewer.isEmpty() ? new ArrayList<JsonObject>() : ordersOf(viewer)) {
            String state = Store.str(o, "state");
            bought |= number.equals(Store.str(o, "course_number")) && ("paid".equals(state) || "done".equals(state));
        }
        boolean over = over(c);
        String web = "http://" + r.host + "/m/";
        JsonObject info = new JsonObject();
        info.addProperty("number", number);
        info.addProperty("name", Store.str(c, "name"));
        info.addProperty("price", Store.str(c, "price"));
        info.addProperty("original_price", Store.str(c, "price"));
        info.addProperty("course_type", Store.str(c, "course_type"));
        info.addProperty("intro", Store.str(c, "info"));
        info.addProperty("arrangement", Store.str(c, "start_date"));
        info.add("photos", new JsonArray());
        info.addProperty("show_chaban", false);
        info.addProperty("lesson_way", "在线直播");
        JsonObject certs = new JsonObject(); // no certifications kept here
        certs.add("name", new JsonArray());
        info.add("certs", certs);
        JsonObject status = new JsonObject();
        status.addProperty("status_name", over ? "已结课" : "报名中");
        status.addProperty("status_color", over ? "gray" : "blue");
        info.add("course_status", status);
        JsonObject plan = new JsonObject();
        plan.addProperty("is_other", false);
        plan.addProperty("arrangement", "开课日期 " + Store.str(c, "start_date"));
        JsonArray content = new JsonArray(); // the plan dialog's rows: the course's lessons, else its outline
        int lesson = 0;
        for (com.google.gson.JsonElement e : c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray()) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("title", "第" + ++lesson + "课");
            row.addProperty("time", Store.str(l, "begin").substring(0, 16) + "-" + Store.str(l, "end").substring(11, 16));
            row.addProperty("teacher_name", Store.str(c, "class_teacher"));
            row.addProperty("content", Store.str(c, "name"));
            content.add(row);
        }
        if (content.size() > 0) {
            plan.add("content", content);
        } else {
            plan.addProperty("other_content", Store.str(c, "info"));
        }
        JsonObject button = new JsonObject();
        button.addProperty("button_name", bought ? "已购买" : over ? "已结课" : "立即报名");
        button.addProperty("button_color", bought || over ? "gray" : "red");
        button.addProperty("button_url", web + "course/buy?number=" + number);
        button.addProperty("need_login", true);
        button.addProperty("is_full", over);
        JsonObject trial = new JsonObject();
        trial.addProperty("mode", false);
        trial.addProperty("button_name", "咨询老师");
        JsonObject tel = new JsonObject();
        tel.addProperty("main", "4000000000");
        tel.addProperty("extension", "");
        tel.addProperty("content", "客服电话");
        JsonObject im = new JsonObject();
        im.addProperty("c_id", Store.str(c, "teacher_number"));
        im.addProperty("c_role", String.valueOf(HermesApi.ROLE_TEACHER));
        JsonObject way = new JsonObject();
        // a course marked offline is held at its teacher's place (the address row opens it on the map)
        JsonObject place = place(Store.str(c, "teacher_number"));
        boolean offline = place != null && c.has("offline") && c.get("offline").getAsBoolean();
        way.addProperty("way", offline ? 1 : 2);
        JsonObject city = Store.find(store.cities, "id", Store.str(c, "city_id"));
        way.addProperty("way_detail", offline ? (city == null ? "" : Store.str(city, "name")) + Store.str(place, "area") : "在线直播");
        JsonObject at = place == null ? new JsonObject() : latLng(place);
        for (String key : new String[]{"lat", "lng"}) {
            at.addProperty(key, at.has(key) ? at.get(key).getAsString() : "0");
        }
        way.add("address_url", at);
        JsonObject comments = commentPage(commentsOf("course_number", number), r, viewer);
        JsonObject block = new JsonObject();
        block.addProperty("total_number", comments.get("total_number").getAsInt());
        block.addProperty("total_score", comments.getAsJsonObject("additional").get("average").getAsString());
        block.add("comment_list", comments.get("comment_list"));
        JsonArray others = new JsonArray();
        for (JsonObject o : store.courses) {
            if (!number.equals(Store.str(o, "number")) && Store.str(c, "teacher_number").equals(Store.str(o, "teacher_number"))) {
                JsonObject item = new JsonObject();
                item.addProperty("course_number", Store.str(o, "number"));
                item.addProperty("name", Store.str(o, "name"));
                item.addProperty("now_price", Store.str(o, "price"));
                others.add(item);
            }
        }
        boolean favoured = false;
        List<JsonObject> favourites = store.favourites.get(viewer);
        if (favourites != null) {
            for (JsonObject f : favourites) {
                favoured |= "course".equals(Store.str(f, "type")) && number.equals(Store.str(f, "number"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("course_info", info);
        result.add("course_plan", plan);
        result.add("button_status", button);
        result.add("trial_button", trial);
        result.add("tel", tel);
        result.add("im_data", im);
        result.add("lesson_way", way);
        result.add("comments", block);
        result.add("other_courses", others);
        JsonObject teacher = store.teacher(Store.str(c, "teacher_number"));
        JsonArray teachers = new JsonArray();
        if (teacher != null) {
            JsonObject t = new JsonObject();
            for (String key : new String[]{"number", "name", "sex", "avatar", "short_introduce"}) {
                t.add(key, teacher.get(key));
            }
            teachers.add(t);
        }
        result.add("teachers_info", teachers);
        result.add("course_dec", new JsonArray());
        result.add("share", share(Store.str(c, "name"), Store.str(c, "class_teacher") + "老师的课程", web + "course/detail?number=" + number,
                web + "course/" + number + ".jpg"));
        result.addProperty("favorite_status", favoured);
        result.addProperty("flag", bought);
        result.addProperty("introduction", Store.str(c, "info"));
        result.addProperty("course_detail_url", web + "course/detail?number=" + number);
        return result;
    }

    // ---- cities

    private static JsonObject cityView(JsonObject city) {
        if (city == null) {
            return null;
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", Store.str(city, "id"));
        v.addProperty("name", Store.str(city, "name"));
        return v;
    }

    /** NewChangeCityActivity: the cities grouped by initial (cityList.A..Z) and the hot ones. */
    JsonObject cityList(StandInServer.Request r) {
        session(r);
        JsonObject byLetter = new JsonObject();
        JsonArray hot = new JsonArray();
        for (JsonObject c : store.cities) {
            String letter = Store.str(c, "initial");
            if (!byLetter.has(letter)) {
                byLetter.add(letter, new JsonArray());
            }
            byLetter.getAsJsonArray(letter).add(cityView(c));
            if (c.has("hot") && c.get("hot").getAsBoolean()) {
                hot.add(cityView(c));
            }
        }
        JsonObject result = new JsonObject();
        result.add("cityList", byLetter);
        result.add("hotCityList", hot);
        return result;
    }

    /** The city nearest to lat/lng. */
    JsonObject currentCity(StandInServer.Request r) {
        session(r);
        if (!isNumber(r.get("lat")) || !isNumber(r.get("lng"))) {
            throw new ApiError(1002, "经纬度无效");
        }
        double lat = Double.parseDouble(r.get("lat"));
        double lng = Double.parseDouble(r.get("lng"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject c : store.cities) {
            double d = Math.pow(Store.num(c, "lat") - lat, 2) + Math.pow(Store.num(c, "lng") - lng, 2);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        JsonObject result = new JsonObject();
        result.add("current_city", cityView(nearest));
        return result;
    }

    // ---- my teachers, my video courses

    /** MyTeacherDetailActivity: the teacher and the user's orders with them. */
    JsonObject ordersWithTeacher(StandInServer.Request r) {
        String user = user(r);
        String number = r.get("teacher_number", r.get("teacher_id"));
        JsonObject t = store.teacher(number);
        if (t == null) {
            throw new ApiError(5001, "老师不存在");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : ordersOf(user)) {
            if (number.equals(Store.str(o, "teacher_number"))) {
                list.add(teacherOrderView(o, r));
            }
        }
        JsonObject result = page(list, r.getInt("next_cursor", 1), "order_detail_list");
        JsonObject teacher = new JsonObject();
        teacher.addProperty("number", number);
        teacher.addProperty("name", Store.str(t, "name"));
        teacher.addProperty("avatar_url", Store.str(t, "avatar"));
        teacher.addProperty("sex", Store.str(t, "sex"));
        teacher.addProperty("detail_url", teacherPage(number));
        teacher.addProperty("qreserve_sign", quickReserved.test(user, number));
        result.add("user", teacher);
        return result;
    }

    /** An order as MyTeacherDetailActivity's rows read it: its state in their words, class or not, hours used and left. */
    private JsonObject teacherOrderView(JsonObject o, StandInServer.Request r) {
        JsonObject v = orderView(o, r);
        String state = Store.str(o, "state");
        v.addProperty("status", "unpaid".equals(state) ? "wait_for_pay" : "paid".equals(state) ? "pay_success"
                : "done".equals(state) ? "normal_over" : "canceled");
        v.addProperty("is_class", "2".equals(Store.str(v, "course_type")) ? "1" : "0");
        int hours = (int) Store.num(v, "hours");
        int left = Math.min(hours, (int) Store.num(v, "available_hours"));
        v.addProperty("total_hours", String.valueOf(hours));
        v.addProperty("use_hours", String.valueOf(left));
        v.addProperty("has_hours", String.valueOf(hours - left));
        v.addProperty("lesson_way_name", Store.str(v, "course_type_name"));
        return v;
    }

    /** MyVideoCourseFragment: the video courses (course_type 3) the user has paid for, then those joined free. */
    JsonObject videoCourses(StandInServer.Request r) {
        String user = user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : ordersOf(user)) {
            JsonObject c = store.course(Store.str(o, "course_number"));
            String state = Store.str(o, "state");
            if (c != null && "3".equals(Store.str(c, "course_type")) && ("paid".equals(state) || "done".equals(state))
                    && !o.has("video_deleted")) {
                list.add(videoCourseView(c, o));
            }
        }
        for (JsonObject c : joinedVideoCourses.apply(user)) {
            list.add(videoCourseView(c, null));
        }
        return page(list, r.getInt("next_cursor", 1), "video_course_list");
    }

    /** A video course of the user's, bought (its order) or joined free (order null). */
    private static JsonObject videoCourseView(JsonObject c, JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("number", Store.str(c, "number"));
        v.addProperty("title", Store.str(c, "name"));
        v.addProperty("preface", Store.str(c, "info"));
        v.addProperty("price", Store.str(c, "price"));
        v.addProperty("purchase_id", o == null ? "" : Store.str(o, "purchase_id"));
        v.addProperty("course_items_count", String.valueOf(c.has("lessons") ? c.getAsJsonArray("lessons").size() : 0));
        v.addProperty("course_tips", o == null ? "已加入" : "已购买");
        v.addProperty("detail_url", "bjhlstudent://o.c?a=video_course&number=" + Store.str(c, "number"));
        return v;
    }

    // ---- find a teacher (HelpFindTeacherActivity, FoundTeacherActivity, HelpFindTeacherHistoryActivity)

    private String subjectName(String id) {
        if (store.subjects.has("list")) {
            for (com.google.gson.JsonElement e : store.subjects.getAsJsonArray("list")) {
                if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                    return Store.str(e.getAsJsonObject(), "name");
                }
            }
        }
        return null;
    }

    /**
     * A request for a teacher: matched at once against the catalogue by subject, teacher_sex (0 female,
     * 1 male, 2 either) and the price bounds (pay_low_bound/pay_up_bound, when given); status 0 when
     * some teacher matches, 1 (waiting) when none does.
     */
    JsonObject seekTeacher(StandInServer.Request r) {
        String user = user(r);
        String subject = r.get("subject_id");
        String subjectName = subjectName(subject);
        if (subjectName == null) {
            throw new ApiError(6001, "请选择科目");
        }
        int sex = r.getInt("teacher_sex", 2);
        int low = r.getInt("pay_low_bound", 0);
        int high = r.getInt("pay_up_bound", 0);
        JsonArray matched = new JsonArray();
        for (JsonObject t : store.teachers) {
            double price = Store.num(t, "min_price");
            if (subject.equals(Store.str(t, "subject_id")) && (sex == 2 || String.valueOf(sex).equals(Store.str(t, "sex")))
                    && (low <= 0 || price >= low) && (high <= 0 || price <= high)) {
                matched.add(Store.str(t, "number"));
            }
        }
        JsonObject seek = new JsonObject();
        seek.addProperty("order_number", store.newId());
        seek.addProperty("user", user);
        seek.addProperty("status", matched.size() > 0 ? 0 : 1);
        seek.addProperty("subject_name", subjectName);
        seek.addProperty("sex", sex == 0 ? "女老师" : sex == 1 ? "男老师" : "不限");
        int way = r.getInt("lesson_type", 0);
        seek.addProperty("lesson_type", way == 1 ? "协商地点" : way == 2 ? "在线授课" : way == 4 ? "学生上门" : "老师上门");
        seek.addProperty("location", r.get("location"));
        seek.addProperty("message_txt", r.get("message_txt"));
        seek.addProperty("audition", "1".equals(r.get("audition")) || "true".equals(r.get("audition")));
        seek.addProperty("pay_low_bound", low);
        seek.addProperty("pay_up_bound", high);
        seek.addProperty("teacher_count", matched.size());
        seek.addProperty("create_time_str", Store.now().substring(0, 16));
        seek.add("teachers", matched);
        store.seekOrders.add(0, seek);
        JsonObject result = new JsonObject();
        result.addProperty("status", matched.size() > 0 ? 0 : 1);
        result.addProperty("order_number", Store.str(seek, "order_number"));
        result.addProperty("seek_head", "为你找到" + matched.size() + "位" + subjectName + "老师");
        result.addProperty("seek_content", Store.str(seek, "sex") + (low > 0 || high > 0 ? " · " + low + "-" + high + "元/课时" : ""));
        return result;
    }

    private JsonObject ownSeek(StandInServer.Request r, String user) {
        JsonObject seek = Store.find(store.seekOrders, "order_number", r.get("order_number"));
        if (seek == null || !user.equals(Store.str(seek, "user"))) {
            throw new ApiError(6002, "找老师需求不存在");
        }
        return seek;
    }

    private JsonArray seekTeacherList(JsonObject seek, String only) {
        List<String> wanted = only == null || only.isEmpty() ? null : java.util.Arrays.asList(only.split(","));
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement e : seek.getAsJsonArray("teachers")) {
            JsonObject t = store.teacher(e.getAsString());
            if (t != null && (wanted == null || wanted.contains(e.getAsString()))) {
                JsonObject v = new JsonObject();
                v.addProperty("number", Store.str(t, "number"));
                v.addProperty("apply_id", Store.str(t, "number"));
                v.addProperty("name", Store.str(t, "name"));
                v.addProperty("sex", Store.str(t, "sex"));
                v.addProperty("avatar_url", Store.str(t, "avatar"));
                v.addProperty("short_introduce", Store.str(t, "short_introduce"));
                v.addProperty("school_age", Store.str(t, "school_age"));
                v.addProperty("price", Store.str(t, "min_price"));
                v.addProperty("detail_url", teacherPage(Store.str(t, "number")));
                int great = 0; // 满意度 (CompareTeacherAdapter): the teacher's comments scored 4 or 5
                for (JsonObject c : commentsOf("teacher_number", Store.str(t, "number"))) {
                    great += Store.num(c, "comprehensive_score") >= 4 ? 1 : 0;
                }
                v.addProperty("great_score_count", String.valueOf(great));
                list.add(v);
            }
        }
        return list;
    }

    /** FoundTeacherActivity: the teachers matched for a request (teacher_numbers, when given, picks some). */
    JsonObject seekTeachers(StandInServer.Request r) {
        JsonObject seek = ownSeek(r, user(r));
        JsonObject result = new JsonObject();
        result.add("teacher_list", seekTeacherList(seek, r.get("teacher_numbers")));
        return result;
    }

    /** HelpFindTeacherHistoryActivity: the user's requests, newest first (order_number, when given, picks one). */
    JsonObject seekOrders(StandInServer.Request r) {
        String user = user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject seek : store.seekOrders) {
            if (user.equals(Store.str(seek, "user"))
                    && (r.get("order_number", "").isEmpty() || r.get("order_number").equals(Store.str(seek, "order_number")))) {
                JsonObject v = seek.deepCopy();
                v.remove("user");
                v.remove("teachers");
                v.add("teacher_list", seekTeacherList(seek, null));
                list.add(v);
            }
        }
        return page(list, r.getInt("page", 1), "seek_order_list");
    }

    /**
     * NewCourseTableFragment (CourseTimeTableApi.getStudentSchedule2): the user's lessons from
     * start_time to end_time (yyyy-MM-dd, both included), one entry per day (an empty list on a day without lessons).
     */
    JsonArray timetable(StandInServer.Request r) {
        String user = user(r);
        String from = r.get("start_time", "");
        String to = r.get("end_time", "");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError(7001, "日期格式应为yyyy-MM-dd");
        }
        java.util.TreeMap<String, JsonArray> days = new java.util.TreeMap<String, JsonArray>();
        for (java.time.LocalDate d = java.time.LocalDate.parse(from); !d.isAfter(java.time.LocalDate.parse(to)); d = d.plusDays(1)) {
            days.put(d.toString(), new JsonArray());
        }
        String now = Store.now();
        for (JsonObject o : ordersOf(user)) {
            String state = Store.str(o, "state");
            JsonObject course = store.course(Store.str(o, "course_number"));
            if (course == null || !course.has("lessons") || !("paid".equals(state) || "done".equals(state))) {
                continue;
            }
            JsonObject teacher = store.teacher(Store.str(course, "teacher_number"));
            int n = 0;
            for (com.google.gson.JsonElement e : course.getAsJsonArray("lessons")) {
                JsonObject lesson = e.getAsJsonObject();
                n++;
                String day = Store.str(lesson, "begin").substring(0, 10);
                if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                    continue;
                }
                JsonObject left = new JsonObject();
                left.addProperty("str_schedule", n + "/" + course.getAsJsonArray("lessons").size());
                left.addProperty("str_begin_time", Store.str(lesson, "begin").substring(11, 16));
                boolean done = Store.str(lesson, "end").compareTo(now) <= 0;
                left.addProperty("str_progress", done ? "已结束" : "未开始");
                left.addProperty("progress_status", done ? 2 : 0);
                JsonObject right = new JsonObject();
                right.addProperty("course_name", Store.str(course, "name"));
                right.addProperty("teacher_name", teacher == null ? null : Store.str(teacher, "name"));
                right.addProperty("teacher_avatar", teacher == null ? null : Store.str(teacher, "avatar"));
                right.add("buttons", new JsonArray());
                JsonObject detail = new JsonObject();
                detail.add("left_button", left);
                detail.add("right_button", right);
                if (!days.containsKey(day)) {
                    days.put(day, new JsonArray());
                }
                days.get(day).add(detail);
            }
        }
        JsonArray result = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("date", day.getKey());
            entry.add("schdules", day.getValue());
            result.add(entry);
        }
        return result;
    }

    /** ImGroupDetailActivity: a group the user belongs to, its teachers and its students. */
    JsonObject groupDetail(StandInServer.Request r) {
        String me = user(r) + "/" + HermesApi.ROLE_STUDENT;
        JsonObject group = null;
        for (JsonObject g : store.imGroups) {
            if (Store.str(g, "group_id").equals(r.get("group_id"))) {
                group = g;
            }
        }
        boolean member = false;
        JsonArray teachers = new JsonArray();
        JsonArray students = new JsonArray();
        if (group != null) {
            for (com.google.gson.JsonElement e : group.getAsJsonArray("members")) {
                member |= e.getAsString().equals(me);
                String[] who = e.getAsString().split("/");
                String[] p = person(who[0]);
                if (p == null) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("user_number", who[0]);
                c.addProperty("user_role", Integer.parseInt(who[1]));
                c.addProperty("user_name", p[0]);
                c.addProperty("avatar_url", p[2]);
                (String.valueOf(HermesApi.ROLE_TEACHER).equals(who[1]) ? teachers : students).add(c);
            }
        }
        if (!member) {
            throw new ApiError(8001, "你不在这个群里");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("im_group_id", group.get("group_id").getAsLong());
        detail.addProperty("groupname", Store.str(group, "group_name"));
        detail.addProperty("desc", Store.str(group, "description"));
        detail.addProperty("member_count", String.valueOf(group.getAsJsonArray("members").size()));
        detail.addProperty("status", "0");
        detail.addProperty("str_ctime", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new java.util.Date(group.get("create_time").getAsLong() * 1000)));
        if (group.has("course_number")) {
            detail.addProperty("class_course_detail_url", "http://" + r.host + "/m/course/detail?number=" + Store.str(group, "course_number"));
        }
        JsonObject result = new JsonObject();
        result.add("im_group_detail", detail);
        result.add("im_group_teacher", teachers);
        result.add("im_group_members", students);
        result.add("im_group_org", new JsonArray());
        return result;
    }

    /**
     * MyCourseTimeTableFragment / CourseCalWeekFragment (CourseTimeTableApi.getStudentCourseInfo): the
     * user's lessons from start_time to end_time (yyyy-MM-dd) by day, split into morning, afternoon and
     * night; has_teacher / has_lesson tell whether the user has bought any course and has lessons.
     */
    JsonObject weekCourses(StandInServer.Request r) {
        String user = user(r);
        String from = r.get("start_time", "0000-00-00");
        String to = r.get("end_time", "9999-99-99");
        java.util.TreeMap<String, JsonObject> days = new java.util.TreeMap<String, JsonObject>();
        boolean hasTeacher = false;
        boolean hasLesson = false;
        for (JsonObject o : ordersOf(user)) {
            String state = Store.str(o, "state");
            JsonObject course = store.course(Store.str(o, "course_number"));
            if (course == null || !("paid".equals(state) || "done".equals(state))) {
                continue;
            }
            hasTeacher = true;
            JsonObject teacher = store.teacher(Store.str(course, "teacher_number"));
            for (com.google.gson.JsonElement e : course.has("lessons") ? course.getAsJsonArray("lessons") : new JsonArray()) {
                JsonObject lesson = e.getAsJsonObject();
                hasLesson = true;
                String day = Store.str(lesson, "begin").substring(0, 10);
                if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                    continue;
                }
                if (!days.containsKey(day)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("date", day);
                    d.add("morning", new JsonArray());
                    d.add("afternoon", new JsonArray());
                    d.add("night", new JsonArray());
                    days.put(day, d);
                }
                JsonObject info = new JsonObject();
                info.addProperty("id", Store.str(lesson, "id"));
                info.addProperty("course_name", Store.str(course, "name"));
                info.addProperty("course_type", Store.str(course, "course_type"));
                info.addProperty("purchase_id", Store.str(o, "purchase_id"));
                info.addProperty("start_time", Store.str(lesson, "begin"));
                info.addProperty("end_time", Store.str(lesson, "end"));
                info.addProperty("teacher_number", Store.str(course, "teacher_number"));
                info.addProperty("teacher_display_name", teacher == null ? null : Store.str(teacher, "name"));
                info.addProperty("is_expired", Store.str(lesson, "end").compareTo(Store.now()) <= 0);
                int hour = Integer.parseInt(Store.str(lesson, "begin").substring(11, 13));
                days.get(day).getAsJsonArray(hour < 12 ? "morning" : hour < 18 ? "afternoon" : "night").add(info);
            }
        }
        JsonObject result = new JsonObject();
        result.add("schedule_list", Store.array(new ArrayList<JsonObject>(days.values())));
        result.addProperty("has_teacher", hasTeacher ? "1" : "0");
        result.addProperty("has_lesson", hasLesson ? "1" : "0");
        return result;
    }

    // ---- learning headlines (LearningHeadlineActivity / LearningHeadlineView), from the news module's data

    /**
     * The news channels, and a page (PAGE_SIZE) of a channel's articles (channel_id; none: every
     * channel), newest first, without the article numbers listed in query (those shown already).
     */
    JsonObject news(StandInServer.Request r) {
        session(r);
        JsonArray channels = new JsonArray();
        for (JsonObject c : store.newsChannels) {
            JsonObject v = new JsonObject();
            v.addProperty("channel_id", Store.str(c, "id"));
            v.addProperty("name", Store.str(c, "name"));
            v.addProperty("visible", c.has("subscribed") && c.get("subscribed").getAsBoolean());
            channels.add(v);
        }
        List<String> shown = java.util.Arrays.asList(r.get("query", "").split(","));
        String channel = r.get("channel_id", "");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : store.newsItems) {
            if (item.has("article") && (channel.isEmpty() || channel.equals(Store.str(item, "channelId"))) && !shown.contains(Store.str(item, "itemId"))) {
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong());
            }
        });
        JsonArray articles = new JsonArray();
        for (JsonObject item : items.subList(0, Math.min(PAGE_SIZE, items.size()))) {
            JsonObject article = item.getAsJsonObject("article");
            JsonObject v = new JsonObject();
            v.addProperty("article_number", Store.str(item, "itemId"));
            v.addProperty("channel_id", Store.str(item, "channelId"));
            v.addProperty("headline", Store.str(article, "title"));
            v.addProperty("subhead", Store.str(article, "summary"));
            v.addProperty("create_at", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new java.util.Date(item.get("publishTime").getAsLong())));
            v.add("covers", article.has("pictures") ? article.get("pictures") : new JsonArray());
            v.addProperty("url", "http://" + r.host + "/m/news/" + Store.str(item, "itemId"));
            articles.add(v);
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", "学习头条");
        result.add("channel_list", channels);
        result.add("article_list", articles);
        result.add("banner_list", new JsonArray());
        result.addProperty("has_more", items.size() > PAGE_SIZE ? 1 : 0);
        return result;
    }

    static final int WEEKS_AHEAD = 3;

    /**
     * TeacherLessonTimeActivity (SearchTeacherApi.getTeacherWeekWork): week "week" from this one (0) to
     * WEEKS_AHEAD; usabletime holds 21 slots (Monday to Sunday, each morning / afternoon / evening),
     * flags true where the half-day is not over, the teacher's lessons starting there (his courses' and the one-to-one
     * lessons booked with him, by start, times as yyyy-MM-dd HH:mm:ss) in reserve_info.
     */
    JsonObject teacherWeek(StandInServer.Request r) {
        session(r);
        String number = r.get("teacher_id");
        if (store.teacher(number) == null) {
            throw new ApiError(5001, "老师不存在");
        }
        int week = Math.max(0, Math.min(WEEKS_AHEAD, r.getInt("week", 0)));
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        day.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        day.add(java.util.Calendar.DAY_OF_MONTH, 7 * week);
        java.text.SimpleDateFormat ymd = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String start = ymd.format(day.getTime());
        List<JsonObject> lessons = new ArrayList<JsonObject>(bookedLessons.apply(number));
        for (JsonObject c : store.courses) {
            if (!number.equals(Store.str(c, "teacher_number")) || !c.has("lessons")) {
                continue;
            }
            for (com.google.gson.JsonElement e : c.getAsJsonArray("lessons")) {
                JsonObject info = new JsonObject();
                info.addProperty("start_time", Store.str(e.getAsJsonObject(), "begin"));
                info.addProperty("end_time", Store.str(e.getAsJsonObject(), "end"));
                info.addProperty("course_name", Store.str(c, "name"));
                lessons.add(info);
            }
        }
        Collections.sort(lessons, (a, b) -> Store.str(a, "start_time").compareTo(Store.str(b, "start_time")));
        JsonArray slots = new JsonArray();
        for (int d = 0; d < 7; d++) {
            String date = ymd.format(day.getTime());
            for (int part = 0; part < 3; part++) {
                JsonArray reserved = new JsonArray();
                for (JsonObject info : lessons) {
                    String begin = Store.str(info, "start_time");
                    int hour = Integer.parseInt(begin.substring(11, 13));
                    if (begin.startsWith(date) && (hour < 12 ? 0 : hour < 18 ? 1 : 2) == part) {
                        reserved.add(info);
                    }
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("index", d * 3 + part);
                // a half-day is over at 12, 18 and 24 o'clock; one with lessons stays available (the app warns of them)
                slot.addProperty("flags", (date + " " + (12 + 6 * part)).compareTo(Store.now()) > 0);
                slot.add("reserve_info", reserved);
                slots.add(slot);
            }
            if (d < 6) {
                day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        }
        String end = ymd.format(day.getTime());
        JsonObject info = new JsonObject();
        info.addProperty("title", start + " ~ " + end);
        info.addProperty("start_day", start);
        info.addProperty("end_day", end);
        JsonObject result = new JsonObject();
        result.addProperty("previous_cursor", String.valueOf(Math.max(0, week - 1)));
        result.addProperty("next_cursor", String.valueOf(Math.min(WEEKS_AHEAD, week + 1)));
        result.addProperty("has_more", week < WEEKS_AHEAD ? 1 : 0);
        result.add("week_info", info);
        result.add("usabletime", slots);
        return result;
    }

    /** SearchActivity's organisation tab: the catalogue has no organisations, so every search finds none. */
    JsonObject searchOrganizations(StandInServer.Request r) {
        session(r);
        JsonObject result = page(new ArrayList<JsonObject>(), r.getInt("next_cursor", 1), "organization_list");
        result.add("sort_list", sortList());
        return result;
    }

    /** ShareStatisticsApi: counts a share of a page (url) to a channel (the sharing itself is the platforms'). */
    JsonObject shareCount(StandInServer.Request r) {
        session(r);
        String url = r.get("url", "");
        if (url.isEmpty()) {
            throw new ApiError(9001, "缺少分享地址");
        }
        String key = url + " " + r.get("share_channel", "");
        Integer n = shares.get(key);
        shares.put(key, n == null ? 1 : n + 1);
        JsonObject result = new JsonObject();
        result.addProperty("total_number", shares.get(key));
        return result;
    }

    // ---- share cards (InviteCardFragment, JudgeShareCardFragment ...)

    private JsonObject courseCard(JsonObject c, StandInServer.Request r) {
        JsonObject course = new JsonObject();
        course.addProperty("number", Store.str(c, "number"));
        course.addProperty("name", Store.str(c, "name"));
        course.addProperty("full_subject_name", subjectName(Store.str(c, "subject_id")));
        course.addProperty("subject_id", Store.str(c, "subject_id"));
        course.addProperty("type", Integer.parseInt(Store.str(c, "course_type")));
        course.addProperty("type_cn", "3".equals(Store.str(c, "course_type")) ? "视频课" : "班课");
        course.addProperty("arrangement", Store.str(c, "info"));
        course.addProperty("is_free", Store.num(c, "price") == 0);
        course.addProperty("is_live", false);
        course.addProperty("detail_url", "http://" + r.host + "/m/course/detail?number=" + Store.str(c, "number"));
        return course;
    }

    private JsonObject teacherCard(String number) {
        JsonObject t = store.teacher(number);
        JsonObject teacher = new JsonObject();
        teacher.addProperty("name", t == null ? null : Store.str(t, "name"));
        teacher.addProperty("avatar", t == null ? null : Store.str(t, "avatar"));
        teacher.addProperty("short_introduce", t == null ? null : Store.str(t, "short_introduce"));
        JsonArray tags = new JsonArray();
        if (t != null) {
            tags.add(Store.str(t, "show_subject"));
            tags.add("教龄" + Store.str(t, "school_age") + "年");
        }
        teacher.add("tags", tags);
        return teacher;
    }

    /** A course's share card: the course and its teacher. */
    JsonObject courseShare(StandInServer.Request r) {
        session(r);
        JsonObject c = store.course(r.get("course_number"));
        if (c == null) {
            throw new ApiError(5002, "课程不存在");
        }
        JsonObject result = new JsonObject();
        result.add("course", courseCard(c, r));
        result.add("teacher", teacherCard(Store.str(c, "teacher_number")));
        return result;
    }

    /** A comment's share card: the comment, its author (anonymous ones unnamed), the course and the teacher. */
    JsonObject commentShare(StandInServer.Request r) {
        session(r);
        JsonObject comment = Store.find(store.comments, "id", r.get("id"));
        if (comment == null) {
            throw new ApiError(4005, "评价不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(comment, "id"));
        info.addProperty("content", Store.str(comment, "info"));
        info.addProperty("total_score", Store.num(comment, "comprehensive_score"));
        JsonObject author = store.userByNumber(Store.str(comment, "user_id"));
        JsonObject student = new JsonObject();
        boolean anonymous = "1".equals(Store.str(comment, "anonymous"));
        student.addProperty("name", anonymous || author == null ? "匿名用户" : Store.str(author, "display_name"));
        student.addProperty("avatar", anonymous || author == null ? "" : Store.str(author, "avatar_url"));
        JsonObject result = new JsonObject();
        result.add("comment", info);
        result.add("student", student);
        JsonObject c = store.course(Store.str(comment, "course_number"));
        if (c != null) {
            result.add("course", courseCard(c, r));
        }
        result.add("teacher", teacherCard(Store.str(comment, "teacher_number")));
        return result;
    }
}
