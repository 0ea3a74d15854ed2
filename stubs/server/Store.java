/*
 * In-memory data of the server stand-in: users and their tokens, teachers (sex "1" male,
 * "0" female, as HelpFindTeacherActivity sends it), courses,
 * orders, coupons, wallet records, 学分 records, comments, favourites, follows, IM messages and the news
 * module's channels and items. Seeded from the class-path resource /server/seed.json; every
 * record is kept as the JSON object the app parses. Callers hold the Store's lock.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    static final String SEED = "/server/seed.json";

    final List<JsonObject> users = new ArrayList<JsonObject>();
    final List<JsonObject> teachers = new ArrayList<JsonObject>();
    final List<JsonObject> courses = new ArrayList<JsonObject>();
    final List<JsonObject> orders = new ArrayList<JsonObject>();
    final List<JsonObject> coupons = new ArrayList<JsonObject>();
    final List<JsonObject> walletRecords = new ArrayList<JsonObject>();
    final List<JsonObject> comments = new ArrayList<JsonObject>();
    final List<JsonObject> messages = new ArrayList<JsonObject>();
    /** IM groups: group_id, group_name, description, members ("number/role", the first one the owner). */
    final List<JsonObject> imGroups = new ArrayList<JsonObject>();
    final List<JsonObject> newsChannels = new ArrayList<JsonObject>();
    final List<JsonObject> newsItems = new ArrayList<JsonObject>();
    final List<JsonObject> newsComments = new ArrayList<JsonObject>();
    final List<JsonObject> cities = new ArrayList<JsonObject>();
    final List<JsonObject> newsReportReasons = new ArrayList<JsonObject>();
    final List<JsonObject> newsReports = new ArrayList<JsonObject>();
    /** The news sources readers subscribe to (学习号; an item's "source" names its source) and their channels. */
    final List<JsonObject> newsSources = new ArrayList<JsonObject>();
    final List<JsonObject> newsSourceChannels = new ArrayList<JsonObject>();
    /** System notices to every reader (messageType 51), and the messages to one reader (toUser; 11 reply, 12 praise). */
    final List<JsonObject> newsSystemMessages = new ArrayList<JsonObject>();
    final List<JsonObject> newsMessages = new ArrayList<JsonObject>();
    /** 学分 records of every user, newest first (curr_integral of a user's first one is its total): tasks, questions, sign-ins. */
    final List<JsonObject> credits = new ArrayList<JsonObject>();
    /** Find-teacher requests ("seek orders") the users made. */
    final List<JsonObject> seekOrders = new ArrayList<JsonObject>();
    final JsonObject subjects;
    /** The whole seed, for the parts of the API that keep their own records (each under its own key). */
    final JsonObject seed;

    /** auth token -> user number ("" for an anonymous session). */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** user number -> favourites ({"type": "teacher"|"course", "number"}), user numbers followed. */
    final Map<String, List<JsonObject>> favourites = new HashMap<String, List<JsonObject>>();
    final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    /** news session key -> subscribed channel ids in order; news item ids the session turned down. */
    final Map<String, List<Long>> newsSubscriptions = new HashMap<String, List<Long>>();
    final Map<String, Set<Long>> newsUnliked = new HashMap<String, Set<Long>>();
    final Map<String, Integer> newsCursors = new HashMap<String, Integer>();
    /** user number -> the day of the last sign-in (学分 are the credit records). */
    final Map<String, String> signIns = new HashMap<String, String>();

    /** anonymous session token -> the visitor's IM identity (number, name, avatar_url, im_token). */
    final Map<String, JsonObject> imVisitors = new HashMap<String, JsonObject>();

    /** mobile -> the last SMS code "sent" to it (there is no SMS service: tests read it with StandInServer.smsCode). */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** mobile -> when send_sms_code sent it codes; auth token -> the code its last api/captcha picture shows. */
    final Map<String, List<Long>> smsTimes = new HashMap<String, List<Long>>();
    final Map<String, String> captchas = new HashMap<String, String>();
    /** What users told the server: push ids (there is no push service to use them) and feedback. */
    final Map<String, JsonObject> pushInfo = new HashMap<String, JsonObject>();
    /** "cc type" -> pushes the devices reported received / opened (StatisticApi.statisticPush). */
    final Map<String, Integer> pushStatistics = new HashMap<String, Integer>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>();

    private long nextId = 900000;

    private Store(JsonObject seed) {
        this.seed = seed;
        addAll(seed, "users", users);
        addAll(seed, "teachers", teachers);
        addAll(seed, "courses", courses);
        addAll(seed, "orders", orders);
        addAll(seed, "coupons", coupons);
        addAll(seed, "wallet_records", walletRecords);
        addAll(seed, "comments", comments);
        addAll(seed, "messages", messages);
        addAll(seed, "im_groups", imGroups);
        addAll(seed, "news_channels", newsChannels);
        addAll(seed, "news_items", newsItems);
        addAll(seed, "cities", cities);
        addAll(seed, "news_report_reasons", newsReportReasons);
        addAll(seed, "news_sources", newsSources);
        addAll(seed, "news_source_channels", newsSourceChannels);
        addAll(seed, "news_system_messages", newsSystemMessages);
        addAll(seed, "jifen_records", credits);
        subjects = seed.has("subjects") ? seed.getAsJsonObject("subjects") : new JsonObject();
        if (seed.has("favourites")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("favourites").entrySet()) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                addAll(e.getValue().getAsJsonArray(), list);
                favourites.put(e.getKey(), list);
            }
        }
        seedSets(seed, "follows", follows);
    }

    static Store seeded() {
        InputStream in = Store.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException("class-path resource " + SEED + " missing");
        }
        try {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            return new Store(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void addAll(JsonObject seed, String key, List<JsonObject> into) {
        if (seed.has(key)) {
            addAll(seed.getAsJsonArray(key), into);
        }
    }

    private static void addAll(JsonArray array, List<JsonObject> into) {
        for (JsonElement e : array) {
            into.add(e.getAsJsonObject());
        }
    }

    private static void seedSets(JsonObject seed, String key, Map<String, Set<String>> into) {
        if (!seed.has(key)) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject(key).entrySet()) {
            Set<String> set = new LinkedHashSet<String>();
            for (JsonElement v : e.getValue().getAsJsonArray()) {
                set.add(v.getAsString());
            }
            into.put(e.getKey(), set);
        }
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    String newToken(String userNumber) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userNumber);
        return token;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject userByNumber(String number) {
        return find(users, "number", number);
    }

    JsonObject teacher(String number) {
        return find(teachers, "number", number);
    }

    JsonObject course(String number) {
        return find(courses, "number", number);
    }

    JsonObject order(String purchaseId) {
        return find(orders, "purchase_id", purchaseId);
    }

    static Set<String> setOf(Map<String, Set<String>> map, String user) {
        Set<String> set = map.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(user, set);
        }
        return set;
    }

    /** The user's 学分 records, newest first. */
    List<JsonObject> creditsOf(String user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : credits) {
            if (user.equals(str(c, "user_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The user's 学分 now. */
    long credit(String user) {
        List<JsonObject> mine = creditsOf(user);
        return mine.isEmpty() ? 0 : (long) num(mine.get(0), "curr_integral");
    }

    /** A 学分 record of the user: the change (negative: spent), what it was for (info) and the id it refers to. */
    void addCredit(String user, long change, String info, String referId) {
        long before = credit(user);
        String now = now();
        JsonObject record = new JsonObject();
        record.addProperty("id", newId());
        record.addProperty("user_id", user);
        record.addProperty("op_type", change < 0 ? "2" : "1");
        record.addProperty("op_integral", String.valueOf(change));
        record.addProperty("pre_integral", String.valueOf(before));
        record.addProperty("curr_integral", String.valueOf(before + change));
        record.addProperty("op_info", info);
        record.addProperty("refer_id", referId);
        record.addProperty("create_time", now);
        record.addProperty("display_time", now.substring(5, 16));
        credits.add(0, record);
    }

    /** Payment only happens here, for tests: the order becomes paid and the payer's record is kept. */
    synchronized boolean markPaid(String purchaseId) {
        JsonObject order = order(purchaseId);
        if (order == null || !"unpaid".equals(str(order, "state"))) {
            return false;
        }
        order.addProperty("state", "paid");
        boolean recharge = "recharge".equals(str(order, "kind"));
        JsonObject user = userByNumber(str(order, "user"));
        double before = user == null ? 0 : num(user, "balance");
        double after = recharge ? before + num(order, "pay_money") : before;
        if (user != null) {
            user.addProperty("balance", String.format(java.util.Locale.US, "%.2f", after));
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", newId());
        record.addProperty("user_id", str(order, "user"));
        record.addProperty("op_type", recharge ? "1" : "2");
        record.addProperty("op_type_name", recharge ? "充值" : "支付订单");
        record.addProperty("op_money", str(order, "pay_money"));
        record.addProperty("pre_balance", String.format(java.util.Locale.US, "%.2f", before));
        record.addProperty("curr_balance", String.format(java.util.Locale.US, "%.2f", after));
        record.addProperty("op_info", str(order, "course_name"));
        record.addProperty("purchase_id", purchaseId);
        record.addProperty("create_time", now());
        walletRecords.add(0, record);
        return true;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
