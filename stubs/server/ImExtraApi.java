/*
 * The IM calls of the server stand-in that StudentApi and HermesApi leave: IMApi's customer
 * service (receptions, the service's greeting, the FAQ, call-backs), the visitors' anonymous IM identity
 * and the system notices, answered as model.ResultModel parses them ({"code":1,"message":..,"result":..});
 * and the hermes engine's uploads, group notices, group files and dissolving a group, answered as its
 * engine models parse them ({"code":0,"msg":..,"data":..}). The service account, the FAQ, the notices
 * and the groups' notices and files are seeded (im_service, im_notices, im_group_notices, im_group_files);
 * uploads keep their record (the file's name: the server does not keep the bytes). No call is placed:
 * a call-back is recorded and answered.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class ImExtraApi {

    static final int ROLE_ANONYMOUS = -1;
    static final int ROLE_KEFU = 7;
    static final int FILE_PAGE = 20;
    /** A call-back waits this long for the student to answer; another one is refused meanwhile. */
    static final long CALLBACK_MILLIS = 5 * 60 * 1000L;
    /** Order state -> notice kind (ext_type) and text about the order's course_name and pay_money. */
    static final String[][] ORDER_NOTICES = {{"unpaid", "订单", "你的订单《%s》已提交，请在24小时内支付（￥%s）。"},
            {"paid", "支付", "《%s》已支付成功，金额￥%s。"}, {"cancelled", "订单", "订单《%s》已取消。"},
            {"done", "课堂", "《%s》已全部上完，去评价老师吧。"}};

    /** One call: fills the reply's result (hermes: data) and gives the message the app shows ("": none). */
    interface Call {
        String answer(StandInServer.Request r, JsonObject result);
    }

    private final Store store;
    private final StudentApi api;
    private final JsonObject kefu;
    private final JsonObject faq;
    /** System notices: seeded ones (send_to a user number or "all") and those of the orders' states. */
    private final List<JsonObject> notices = new ArrayList<JsonObject>();
    /** "purchase_id/state" already told in a notice. */
    private final Set<String> noticed = new HashSet<String>();
    private final List<JsonObject> groupNotices = new ArrayList<JsonObject>();
    private final List<JsonObject> groupFiles = new ArrayList<JsonObject>();
    /** Receptions by the service: who ("number/role"), im_token, extra, greeted (msg_id of the greeting). */
    private final List<JsonObject> receptions = new ArrayList<JsonObject>();
    private final List<JsonObject> callBacks = new ArrayList<JsonObject>();
    private final List<JsonObject> uploads = new ArrayList<JsonObject>();

    private ImExtraApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        JsonObject service = store.seed.has("im_service") ? store.seed.getAsJsonObject("im_service") : new JsonObject();
        kefu = service.has("kefu") ? service.getAsJsonObject("kefu") : new JsonObject();
        faq = service.has("faq") ? service.getAsJsonObject("faq") : new JsonObject();
        seed("im_notices", notices);
        seed("im_group_notices", groupNotices);
        seed("im_group_files", groupFiles);
    }

    private void seed(String key, List<JsonObject> into) {
        if (store.seed.has(key)) {
            for (JsonElement e : store.seed.getAsJsonArray(key)) {
                into.add(e.getAsJsonObject().deepCopy());
            }
        }
    }

    static void register(StandInServer server, Store store, StudentApi studentApi) {
        ImExtraApi api = new ImExtraApi(store, studentApi);
        api.add(server, "api/im_custom_access", api::customAccess);
        api.add(server, "api/im_anonymous_token", api::anonymousToken);
        api.add(server, "api/im_get_notify", api::notify);
        api.add(server, "api/im_get_faq", api::faq);
        api.add(server, "api/im_kefu_greet", api::greet);
        api.add(server, "api/im_call_me_back_check", (r, result) -> api.callBack(r, result, false));
        api.add(server, "api/im_call_me_back", (r, result) -> api.callBack(r, result, true));
        api.add(server, "hermes/storage/uploadImage", (r, result) -> api.upload(r, result, "image"));
        api.add(server, "hermes/storage/uploadAudio", (r, result) -> api.upload(r, result, "audio"));
        api.add(server, "hermes/dissolveGroup", api::dissolveGroup);
        api.add(server, "hermes/getGroupNotice", api::groupNotices);
        api.add(server, "hermes/getGroupFiles", api::groupFiles);
    }

    /** Serves path in the student API's envelope, or hermes' for a path under hermes/. */
    private void add(StandInServer server, String path, final Call call) {
        final boolean hermes = path.startsWith("hermes/");
        server.route(path, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                JsonObject reply = new JsonObject();
                JsonObject result = new JsonObject();
                String text;
                try {
                    text = call.answer(r, result);
                    reply.addProperty("code", hermes ? 0 : 1);
                    reply.add(hermes ? "data" : "result", result);
                } catch (StudentApi.ApiError e) {
                    reply.addProperty("code", e.code);
                    text = e.getMessage();
                }
                reply.addProperty(hermes ? "msg" : "message", text);
                return reply;
            }
        });
    }

    // ---- identities

    /** The session's IM identity: the signed-in user's (role 2), the visitor's given to it (role -1), or null. */
    private JsonObject imOwner(StandInServer.Request r) {
        String user = api.session(r);
        JsonObject u = user.isEmpty() ? store.imVisitors.get(r.get("auth_token", "")) : store.userByNumber(user);
        if (u == null) {
            return null;
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("number", Store.str(u, "number"));
        owner.addProperty("name", Store.str(u, user.isEmpty() ? "name" : "display_name"));
        owner.addProperty("avatar_url", Store.str(u, "avatar_url"));
        owner.addProperty("role", user.isEmpty() ? ROLE_ANONYMOUS : HermesApi.ROLE_STUDENT);
        owner.addProperty("im_token", Store.str(u, "im_token"));
        return owner;
    }

    /** "number/role" of the hermes caller (its IM token): a user, a teacher or a visitor; else refused. */
    private String imCaller(StandInServer.Request r) {
        long[] who = HermesApi.identity(store, r.get("auth_token", ""));
        if (who == null) {
            throw new StudentApi.ApiError(401, "IM token 无效");
        }
        return who[0] + "/" + who[1];
    }

    /** IM for a visitor: one identity per anonymous session (a signed-in user gets its own). */
    String anonymousToken(StandInServer.Request r, JsonObject result) {
        JsonObject owner = imOwner(r);
        String token = r.get("auth_token", "");
        if (owner == null) {
            if (token.isEmpty()) {
                throw new StudentApi.ApiError(1002, "缺少匿名身份，请重新打开应用");
            }
            JsonObject visitor = new JsonObject();
            String number = store.newId();
            visitor.addProperty("number", number);
            visitor.addProperty("name", "访客" + number.substring(number.length() - 4));
            visitor.addProperty("avatar_url", "");
            visitor.addProperty("im_token", "im-visitor-" + java.util.UUID.randomUUID().toString().replace("-", ""));
            store.imVisitors.put(token, visitor);
            owner = imOwner(r);
        }
        result.addProperty("im_token", Store.str(owner, "im_token"));
        owner.remove("im_token");
        result.add("user", owner);
        return "";
    }

    // ---- customer service

    /** The session's latest reception by the service, opened when fresh is set and the latest one was greeted. */
    private JsonObject reception(JsonObject owner, boolean fresh) {
        String who = Store.str(owner, "number") + "/" + Store.str(owner, "role");
        JsonObject latest = null;
        for (JsonObject c : receptions) {
            latest = who.equals(Store.str(c, "who")) ? c : latest;
        }
        if (latest == null || (fresh && latest.has("greeted"))) {
            latest = new JsonObject();
            latest.addProperty("reception_id", store.newId());
            latest.addProperty("who", who);
            latest.addProperty("create_time", Store.now());
            receptions.add(latest);
        }
        return latest;
    }

    /** Asks the service for a reception of the session's IM identity (im_token must be its own). */
    String customAccess(StandInServer.Request r, JsonObject result) {
        JsonObject owner = imOwner(r);
        if (owner == null) {
            throw new StudentApi.ApiError(1003, "请先登录");
        }
        if (!r.get("im_token", "").equals(Store.str(owner, "im_token"))) {
            throw new StudentApi.ApiError(1005, "IM 身份与登录身份不符");
        }
        JsonObject reception = reception(owner, true);
        reception.addProperty("extra", r.get("extra", ""));
        int waiting = 0;
        for (JsonObject c : receptions.subList(0, receptions.indexOf(reception))) {
            waiting += c.has("greeted") ? 0 : 1;
        }
        result.addProperty("reception_id", Store.str(reception, "reception_id"));
        result.addProperty("kefu_number", kefu.get("number").getAsLong());
        result.addProperty("kefu_role", ROLE_KEFU);
        result.addProperty("waiting", waiting);
        return "";
    }

    /** The service (user_number) greets the signed-in user once per reception: a message its polling gets. */
    String greet(StandInServer.Request r, JsonObject result) {
        api.user(r);
        if (!kefu.has("number") || r.getLong("user_number", -1) != kefu.get("number").getAsLong()) {
            throw new StudentApi.ApiError(2301, "客服不存在");
        }
        JsonObject owner = imOwner(r);
        JsonObject reception = reception(owner, false);
        if (!reception.has("greeted")) {
            long id = 0;
            for (JsonObject m : store.messages) {
                id = Math.max(id, Long.parseLong(Store.str(m, "msg_id")));
            }
            JsonObject body = new JsonObject();
            body.addProperty("content", Store.str(kefu, "greeting"));
            JsonObject msg = new JsonObject();
            msg.addProperty("msg_id", String.valueOf(id + 1));
            msg.addProperty("sender", kefu.get("number").getAsLong());
            msg.addProperty("sender_r", ROLE_KEFU);
            msg.addProperty("receiver", Long.parseLong(Store.str(owner, "number")));
            msg.addProperty("receiver_r", HermesApi.ROLE_STUDENT);
            msg.addProperty("chat_t", 0);
            msg.addProperty("msg_t", 0);
            msg.addProperty("body", body.toString());
            msg.addProperty("create_at", System.currentTimeMillis() / 1000);
            store.messages.add(msg);
            reception.addProperty("greeted", String.valueOf(id + 1));
        }
        result.addProperty("reception_id", Store.str(reception, "reception_id"));
        result.addProperty("msg_id", Store.str(reception, "greeted"));
        return "";
    }

    /** The FAQ entry id (none: the first one): ts, its title and answer (detail), and the questions under it. */
    String faq(StandInServer.Request r, JsonObject result) {
        api.session(r);
        JsonObject entry = findFaq(faq, r.get("id", Store.str(faq, "id")));
        if (entry == null) {
            throw new StudentApi.ApiError(2302, "没有找到这个问题");
        }
        result.addProperty("ts", System.currentTimeMillis());
        result.addProperty("id", Store.str(entry, "id"));
        result.addProperty("title", Store.str(entry, "title"));
        result.addProperty("detail", Store.str(entry, "detail"));
        JsonArray child = new JsonArray();
        if (entry.has("child")) {
            for (JsonElement e : entry.getAsJsonArray("child")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.str(e.getAsJsonObject(), "id"));
                item.addProperty("title", Store.str(e.getAsJsonObject(), "title"));
                child.add(item);
            }
        }
        result.add("child", child);
        return "";
    }

    private static JsonObject findFaq(JsonObject entry, String id) {
        if (id.equals(Store.str(entry, "id"))) {
            return entry;
        }
        JsonObject found = null;
        if (entry.has("child")) {
            for (JsonElement e : entry.getAsJsonArray("child")) {
                found = found != null ? found : findFaq(e.getAsJsonObject(), id);
            }
        }
        return found;
    }

    /**
     * A call-back joining the signed-in user's mobile to "mobile": a teacher's number or a phone number.
     * The check tells what will happen; the request records it. One at a time: while one waits
     * (CALLBACK_MILLIS) another is refused.
     */
    String callBack(StandInServer.Request r, JsonObject result, boolean place) {
        JsonObject user = store.userByNumber(api.user(r));
        String own = Store.str(user, "mobile");
        String target = r.get("mobile", "");
        JsonObject teacher = store.teacher(target);
        if (own == null || own.isEmpty()) {
            throw new StudentApi.ApiError(2201, "请先绑定手机号");
        }
        if (teacher == null && (!target.matches("\\+?[0-9]{5,15}") || target.equals(own))) {
            throw new StudentApi.ApiError(2202, "对方号码无效");
        }
        long now = System.currentTimeMillis();
        for (JsonObject c : callBacks) {
            if (Store.str(user, "number").equals(Store.str(c, "user")) && now - c.get("time").getAsLong() < CALLBACK_MILLIS) {
                throw new StudentApi.ApiError(2203, "已为你发起回呼，请留意来电");
            }
        }
        String name = teacher != null ? Store.str(teacher, "name") + "老师" : target;
        String masked = own.length() > 7 ? own.substring(0, 3) + "****" + own.substring(own.length() - 4) : own;
        result.addProperty("mobile", masked);
        result.addProperty("display_name", name);
        if (!place) {
            return "将拨打你的手机" + masked + "，接通后为你转接" + name + "，确定吗？";
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", store.newId());
        c.addProperty("user", Store.str(user, "number"));
        c.addProperty("target", target);
        c.addProperty("time", now);
        callBacks.add(c);
        result.addProperty("id", Store.str(c, "id"));
        return "回呼已发起，请留意" + masked + "的来电";
    }

    // ---- system notices

    /** A notice for each state an order reached since the last look, oldest order first. */
    private void noticeOrders() {
        List<JsonObject> orders = new ArrayList<JsonObject>(store.orders);
        Collections.reverse(orders);
        for (JsonObject o : orders) {
            String state = Store.str(o, "state");
            for (String[] kind : ORDER_NOTICES) {
                if (kind[0].equals(state) && noticed.add(Store.str(o, "purchase_id") + "/" + state)) {
                    JsonObject n = new JsonObject();
                    n.addProperty("msg_id", store.newId());
                    n.addProperty("send_to", Store.str(o, "user"));
                    n.addProperty("ext_type", kind[1]);
                    n.addProperty("msg", String.format(Locale.US, kind[2], Store.str(o, "course_name"), Store.str(o, "pay_money")));
                    n.addProperty("ext_date", "unpaid".equals(state) ? Store.str(o, "create_time") : Store.now());
                    notices.add(n);
                }
            }
        }
    }

    /** The signed-in user's notices, newest first, a page (PAGE_SIZE) after last_msg_id (0: the newest). */
    String notify(StandInServer.Request r, JsonObject result) {
        String user = api.user(r);
        noticeOrders();
        long before = r.getLong("last_msg_id", 0);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject n : notices) {
            long id = Long.parseLong(Store.str(n, "msg_id"));
            if ((user.equals(Store.str(n, "send_to")) || "all".equals(Store.str(n, "send_to"))) && (before <= 0 || id < before)) {
                JsonObject item = n.deepCopy();
                item.addProperty("id", Store.str(n, "msg_id"));
                mine.add(item);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(Long.parseLong(Store.str(b, "msg_id")), Long.parseLong(Store.str(a, "msg_id"))));
        int to = Math.min(StudentApi.PAGE_SIZE, mine.size());
        result.add("notify_list", Store.array(mine.subList(0, to)));
        result.addProperty("has_more", to < mine.size() ? 1 : 0);
        return "";
    }

    // ---- hermes: uploads and groups

    /** Keeps the upload's record (attachment's file name; audio: length) and answers its id and URL. */
    String upload(StandInServer.Request r, JsonObject result, String kind) {
        String owner = imCaller(r);
        String name = r.get("attachment", "");
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        boolean image = "image".equals(kind);
        if (name.isEmpty()) {
            throw new StudentApi.ApiError(400, "没有收到文件");
        }
        if (!java.util.Arrays.asList((image ? "jpg jpeg png gif webp" : "amr mp3 aac m4a wav").split(" ")).contains(ext)) {
            throw new StudentApi.ApiError(415, image ? "不支持的图片格式" : "不支持的语音格式");
        }
        if (!image && r.getInt("length", 0) <= 0) {
            throw new StudentApi.ApiError(400, "语音长度无效");
        }
        JsonObject u = new JsonObject();
        String id = store.newId();
        u.addProperty("id", Long.parseLong(id));
        u.addProperty("url", "http://" + r.host + "/hermes/storage/" + kind + "/" + id + "." + ext);
        u.addProperty("owner", owner);
        u.addProperty("name", name);
        u.addProperty("length", image ? 0 : r.getInt("length", 0));
        u.addProperty("create_time", Store.now());
        uploads.add(u);
        result.add("id", u.get("id"));
        result.add("url", u.get("url"));
        return "";
    }

    /** The group_id the caller belongs to, or a refusal. */
    private JsonObject myGroup(StandInServer.Request r, String caller) {
        JsonObject group = Store.find(store.imGroups, "group_id", r.get("group_id", "-"));
        if (group == null || !group.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(caller))) {
            throw new StudentApi.ApiError(404, "你不在这个群里");
        }
        return group;
    }

    /** The group's owner (its first member) dissolves it: the group, its notices and files are gone. */
    String dissolveGroup(StandInServer.Request r, JsonObject result) {
        String caller = imCaller(r);
        JsonObject group = myGroup(r, caller);
        if (!caller.equals(group.getAsJsonArray("members").get(0).getAsString())) {
            throw new StudentApi.ApiError(403, "只有群主可以解散群");
        }
        store.imGroups.remove(group);
        String id = Store.str(group, "group_id");
        groupNotices.removeIf(n -> id.equals(Store.str(n, "group_id")));
        groupFiles.removeIf(f -> id.equals(Store.str(f, "group_id")));
        return "";
    }

    /** The group's records (notices, files) for a member, newest (highest idKey) first. */
    private List<JsonObject> ofGroup(StandInServer.Request r, List<JsonObject> records, final String idKey) {
        String id = Store.str(myGroup(r, imCaller(r)), "group_id");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : records) {
            if (id.equals(Store.str(o, "group_id"))) {
                list.add(o);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.get(idKey).getAsLong(), a.get(idKey).getAsLong()));
        return list;
    }

    /** The group's notices, newest first: page (from 0) of page_size. */
    String groupNotices(StandInServer.Request r, JsonObject result) {
        List<JsonObject> list = ofGroup(r, groupNotices, "id");
        int size = Math.max(1, r.getInt("page_size", 10));
        int from = Math.min(Math.max(0, r.getInt("page", 0)) * size, list.size());
        int to = Math.min(from + size, list.size());
        result.add("notice_list", Store.array(list.subList(from, to)));
        result.addProperty("has_more", to < list.size() ? 1 : 0);
        return "";
    }

    /** The group's files, newest first, FILE_PAGE after last_file_id (0: the newest), with their URLs. */
    String groupFiles(StandInServer.Request r, JsonObject result) {
        long last = r.getLong("last_file_id", 0);
        JsonArray files = new JsonArray();
        int more = 0;
        for (JsonObject f : ofGroup(r, groupFiles, "file_id")) {
            long id = f.get("file_id").getAsLong();
            if (last <= 0 || id < last) {
                if (files.size() == FILE_PAGE) {
                    more = 1;
                    break;
                }
                JsonObject file = f.deepCopy();
                String name = Store.str(f, "name");
                file.addProperty("url", "http://" + r.host + "/hermes/storage/file/" + id + name.substring(Math.max(0, name.lastIndexOf('.'))));
                files.add(file);
            }
        }
        result.add("list", files);
        result.addProperty("has_more", more);
        return "";
    }
}
