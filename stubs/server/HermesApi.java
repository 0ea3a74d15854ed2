/*
 * The hermes IM API of the server stand-in: the calls of
 * com.baijiahulian.hermes.engine.NetworkUtil under /hermes/, answered as its engine models parse
 * them: {"code":0,"msg":..,"data":{..}}. auth_token is the IM token of a user or teacher of the
 * seed; a message sent is returned to the other side's polling. Groups are not kept.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HermesApi {

    static final int ROLE_TEACHER = 0;
    static final int ROLE_STUDENT = 2;
    static final int POLL_LIMIT = 20;

    interface Call {
        JsonObject data(long[] me, StandInServer.Request r);
    }

    private final Store store;
    /** "number/role" of an owner -> remark names it gave ("number/role" -> name), people it blocked. */
    private final Map<String, Map<String, String>> remarks = new java.util.HashMap<String, Map<String, String>>();
    private final Map<String, Set<String>> blocked = new java.util.HashMap<String, Set<String>>();

    private HermesApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        final HermesApi api = new HermesApi(store);
        api.add(server, "syncConfig", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.syncConfig(); } });
        api.add(server, "sendMsg", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.send(me, r); } });
        api.add(server, "polling", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.poll(me, r); } });
        api.add(server, "getMsg", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.history(me, r); } });
        api.add(server, "syncContacts", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.contacts(me); } });
        api.add(server, "getUserInfo", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.userInfo(r); } });
        api.add(server, "addRecentContact", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.userInfo(r); } });
        api.add(server, "getGroupProfile", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.groupProfile(me, r); } });
        api.add(server, "getGroupMembers", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.groupMembers(me, r); } });
        api.add(server, "quitGroup", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.quitGroup(me, r); } });
        api.add(server, "setMsgStatus", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.groupSetting(me, r, "msg_status"); } });
        api.add(server, "setPushStatus", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.groupSetting(me, r, "push_status"); } });
        api.add(server, "setRemarkName", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.remark(me, r); } });
        api.add(server, "addBlack", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.block(me, r, true); } });
        api.add(server, "removeBlack", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.block(me, r, false); } });
    }

    private void add(StandInServer server, String name, final Call call) {
        server.route("hermes/" + name, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                JsonObject reply = new JsonObject();
                long[] me = identity(store, r.get("auth_token"));
                if (me == null) {
                    reply.addProperty("code", 401);
                    reply.addProperty("msg", "IM token 无效");
                    return reply;
                }
                try {
                    JsonObject data = call.data(me, r);
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", "");
                    reply.add("data", data == null ? new JsonObject() : data);
                } catch (StudentApi.ApiError e) {
                    reply.addProperty("code", e.code);
                    reply.addProperty("msg", e.getMessage());
                }
                return reply;
            }
        });
    }

    /** {number, role} of the IM token's owner: a user (student), a teacher of the seed or a visitor given one. */
    static long[] identity(Store store, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject u = Store.find(store.users, "im_token", token);
        if (u != null) {
            return new long[]{Long.parseLong(Store.str(u, "number")), ROLE_STUDENT};
        }
        JsonObject t = Store.find(store.teachers, "im_token", token);
        if (t != null) {
            return new long[]{Long.parseLong(Store.str(t, "number")), ROLE_TEACHER};
        }
        JsonObject v = Store.find(new java.util.ArrayList<JsonObject>(store.imVisitors.values()), "im_token", token);
        return v == null ? null : new long[]{Long.parseLong(Store.str(v, "number")), ImExtraApi.ROLE_ANONYMOUS};
    }

    /** Name and avatar of a user of the given role (the service account: the seed's im_service.kefu), or null when there is none. */
    private String[] profile(long number, int role) {
        if (role == ImExtraApi.ROLE_KEFU) {
            JsonObject kefu = store.seed.getAsJsonObject("im_service").getAsJsonObject("kefu");
            return kefu.get("number").getAsLong() == number ? new String[]{Store.str(kefu, "name"), null} : null;
        }
        JsonObject o = role == ROLE_TEACHER ? store.teacher(String.valueOf(number)) : store.userByNumber(String.valueOf(number));
        if (o == null) {
            return null;
        }
        return new String[]{Store.str(o, role == ROLE_TEACHER ? "name" : "display_name"),
                Store.str(o, role == ROLE_TEACHER ? "avatar" : "avatar_url")};
    }

    JsonObject syncConfig() {
        JsonObject data = new JsonObject();
        JsonArray delta = new JsonArray();
        for (int d : new int[]{2, 5, 10, 20}) {
            delta.add(d);
        }
        data.add("polling_delta", delta);
        data.addProperty("close_polling", 0);
        JsonObject sys = new JsonObject();
        // The service account is the one that customAccess (ImExtraApi) names: the seed's im_service.kefu.
        String kefu = store.seed.getAsJsonObject("im_service").getAsJsonObject("kefu").get("number").getAsString();
        for (String[] s : new String[][]{{"admin", "100000100"}, {"kefu", kefu}, {"sys", "100000102"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("number", Long.parseLong(s[1]));
            sys.add(s[0], item);
        }
        data.add("sys_user", sys);
        return data;
    }

    JsonObject send(long[] me, StandInServer.Request r) {
        if (r.getLong("sender", -1) != me[0] || r.getInt("sender_r", -2) != (int) me[1]) {
            throw new StudentApi.ApiError(403, "发送者与登录身份不符");
        }
        int chat = r.getInt("chat_t", 0);
        long receiver = r.getLong("receiver", -1);
        int receiverRole = r.getInt("receiver_r", -2);
        if (chat == 1) {
            JsonObject group = group(receiver);
            if (group == null || !isMember(group, me)) {
                throw new StudentApi.ApiError(404, "你不在这个群里");
            }
        } else if (profile(receiver, receiverRole) == null) {
            throw new StudentApi.ApiError(404, "接收者不存在");
        } else {
            Set<String> theirBlocks = blocked.get(receiver + "/" + receiverRole);
            if (theirBlocks != null && theirBlocks.contains(key(me))) {
                throw new StudentApi.ApiError(405, "对方拒收你的消息");
            }
        }
        String body = r.get("body", "");
        if (body.isEmpty()) {
            throw new StudentApi.ApiError(400, "消息为空");
        }
        JsonObject msg = new JsonObject();
        long id = 0;
        for (JsonObject m : store.messages) {
            id = Math.max(id, Long.parseLong(Store.str(m, "msg_id")));
        }
        msg.addProperty("msg_id", String.valueOf(id + 1));
        msg.addProperty("sender", me[0]);
        msg.addProperty("sender_r", (int) me[1]);
        msg.addProperty("receiver", receiver);
        msg.addProperty("receiver_r", receiverRole);
        msg.addProperty("chat_t", chat == 1 ? 1 : 0);
        msg.addProperty("msg_t", r.getInt("msg_t", 0));
        msg.addProperty("body", body);
        msg.addProperty("sign", r.get("sign", ""));
        msg.addProperty("create_at", System.currentTimeMillis() / 1000);
        store.messages.add(msg);
        JsonObject data = new JsonObject();
        data.addProperty("msg_id", Store.str(msg, "msg_id"));
        data.addProperty("create_at", msg.get("create_at").getAsLong());
        return data;
    }

    /** A one-to-one message the owner sent or got. */
    private boolean mine(JsonObject m, long[] me) {
        return m.get("chat_t").getAsInt() == 0
                && ((m.get("sender").getAsLong() == me[0] && m.get("sender_r").getAsInt() == me[1])
                || (m.get("receiver").getAsLong() == me[0] && m.get("receiver_r").getAsInt() == me[1]));
    }

    private JsonObject group(long id) {
        for (JsonObject g : store.imGroups) {
            if (g.get("group_id").getAsLong() == id) {
                return g;
            }
        }
        return null;
    }

    private static boolean isMember(JsonObject group, long[] me) {
        for (com.google.gson.JsonElement e : group.getAsJsonArray("members")) {
            if (e.getAsString().equals(key(me))) {
                return true;
            }
        }
        return false;
    }

    /** A group the owner belongs to, or a refusal. */
    private JsonObject myGroup(long[] me, StandInServer.Request r) {
        return myGroup(me, r.getLong("group_id", -1));
    }

    private JsonObject myGroup(long[] me, long id) {
        JsonObject group = group(id);
        if (group == null || !isMember(group, me)) {
            throw new StudentApi.ApiError(404, "你不在这个群里");
        }
        return group;
    }

    /** groups_last_msg_id "gid_lastId,..." -> last id per group. */
    private static Map<Long, Long> groupMarks(String marks) {
        Map<Long, Long> map = new java.util.HashMap<Long, Long>();
        for (String mark : marks.split(",")) {
            int u = mark.indexOf('_');
            if (u > 0) {
                try {
                    map.put(Long.valueOf(mark.substring(0, u).trim()), Long.valueOf(mark.substring(u + 1).trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return map;
    }

    private JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        String[] p = profile(m.get("sender").getAsLong(), m.get("sender_r").getAsInt());
        if (p != null) {
            v.addProperty("sender_name", p[0]);
            v.addProperty("sender_avatar", p[1]);
        }
        return v;
    }

    private static Set<String> excluded(StandInServer.Request r) {
        return new HashSet<String>(Arrays.asList(r.get("exclude_msg_ids", "").split(",")));
    }

    /**
     * The owner's one-to-one messages newer than user_last_msg_id and its groups' messages newer than
     * their mark in groups_last_msg_id ("gid_lastId,..."; a group not named: all), oldest first,
     * POLL_LIMIT at a time.
     */
    JsonObject poll(long[] me, StandInServer.Request r) {
        long last = r.getLong("user_last_msg_id", 0);
        Set<String> exclude = excluded(r);
        JsonArray msgs = new JsonArray();
        int more = 0;
        Map<Long, Long> marks = groupMarks(r.get("groups_last_msg_id", ""));
        for (JsonObject m : store.messages) {
            long id = Long.parseLong(Store.str(m, "msg_id"));
            boolean wanted;
            if (m.get("chat_t").getAsInt() == 1) {
                JsonObject group = group(m.get("receiver").getAsLong());
                Long mark = marks.get(m.get("receiver").getAsLong());
                wanted = group != null && isMember(group, me) && id > (mark == null ? 0 : mark);
            } else {
                wanted = mine(m, me) && id > last;
            }
            if (wanted && !exclude.contains(Store.str(m, "msg_id"))) {
                if (msgs.size() == POLL_LIMIT) {
                    more = 1;
                    break;
                }
                msgs.add(view(m));
            }
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.add("ops", new JsonArray());
        data.addProperty("has_more", more);
        return data;
    }

    /** History with user uid, or of group gid, before message eid (0: the newest), newest POLL_LIMIT, oldest first. */
    JsonObject history(long[] me, StandInServer.Request r) {
        long before = r.getLong("eid", 0);
        long other = r.getLong("uid", -1);
        long gid = r.getLong("gid", 0);
        if (gid != 0) {
            myGroup(me, gid);
        }
        Set<String> exclude = excluded(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : store.messages) {
            long id = Long.parseLong(Store.str(m, "msg_id"));
            boolean wanted = gid != 0
                    ? m.get("chat_t").getAsInt() == 1 && m.get("receiver").getAsLong() == gid
                    : mine(m, me) && (m.get("sender").getAsLong() == other || m.get("receiver").getAsLong() == other);
            if (wanted && (before == 0 || id < before) && !exclude.contains(Store.str(m, "msg_id"))) {
                found.add(m);
            }
        }
        int from = Math.max(0, found.size() - POLL_LIMIT);
        JsonArray msgs = new JsonArray();
        for (JsonObject m : found.subList(from, found.size())) {
            msgs.add(view(m));
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.add("ops", new JsonArray());
        data.addProperty("has_more", from > 0 ? 1 : 0);
        return data;
    }

    /** Everyone the owner has exchanged messages with, teachers and students apart, and its groups. */
    JsonObject contacts(long[] me) {
        Map<String, long[]> others = new LinkedHashMap<String, long[]>();
        for (JsonObject m : store.messages) {
            if (!mine(m, me)) {
                continue;
            }
            boolean sent = m.get("sender").getAsLong() == me[0] && m.get("sender_r").getAsInt() == me[1];
            long number = m.get(sent ? "receiver" : "sender").getAsLong();
            int role = m.get(sent ? "receiver_r" : "sender_r").getAsInt();
            others.put(number + "/" + role, new long[]{number, role});
        }
        JsonArray teachers = new JsonArray();
        JsonArray students = new JsonArray();
        for (long[] o : others.values()) {
            String[] p = profile(o[0], (int) o[1]);
            JsonObject c = new JsonObject();
            c.addProperty("user_number", o[0]);
            c.addProperty("user_role", (int) o[1]);
            c.addProperty("user_name", p == null ? null : p[0]);
            c.addProperty("avatar", p == null ? null : p[1]);
            Map<String, String> mine = remarks.get(key(me));
            c.addProperty("remark_name", mine == null ? null : mine.get(o[0] + "/" + o[1]));
            Set<String> blocks = blocked.get(key(me));
            c.addProperty("relation", blocks != null && blocks.contains(o[0] + "/" + o[1]) ? 1 : 0);
            (o[1] == ROLE_TEACHER ? teachers : students).add(c);
        }
        JsonObject data = new JsonObject();
        data.add("teacher_list", teachers);
        data.add("student_list", students);
        data.add("institution_list", new JsonArray());
        JsonArray groups = new JsonArray();
        for (JsonObject g : store.imGroups) {
            if (isMember(g, me)) {
                JsonObject item = new JsonObject();
                item.addProperty("group_id", g.get("group_id").getAsLong());
                item.addProperty("group_name", Store.str(g, "group_name"));
                item.addProperty("member_count", g.getAsJsonArray("members").size());
                item.addProperty("msg_status", setting(g, me, "msg_status"));
                item.addProperty("push_status", setting(g, me, "push_status"));
                groups.add(item);
            }
        }
        data.add("group_list", groups);
        return data;
    }

    JsonObject userInfo(StandInServer.Request r) {
        long number = r.getLong("user_number", -1);
        int role = r.getInt("user_role", -2);
        String[] p = profile(number, role);
        if (p == null) {
            throw new StudentApi.ApiError(404, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_number", number);
        data.addProperty("user_role", role);
        data.addProperty("user_name", p[0]);
        data.addProperty("avatar", p[1]);
        return data;
    }

    private static String key(long[] who) {
        return who[0] + "/" + who[1];
    }

    /** The user_number/user_role of the request, which must be someone of the seed. */
    private String other(StandInServer.Request r) {
        long number = r.getLong("user_number", -1);
        int role = r.getInt("user_role", -2);
        if (profile(number, role) == null) {
            throw new StudentApi.ApiError(404, "用户不存在");
        }
        return number + "/" + role;
    }

    /** The owner's name for someone; shown back in syncContacts. */
    JsonObject remark(long[] me, StandInServer.Request r) {
        String other = other(r);
        String name = r.get("remark_name", "").trim();
        Map<String, String> mine = remarks.get(key(me));
        if (mine == null) {
            mine = new java.util.HashMap<String, String>();
            remarks.put(key(me), mine);
        }
        if (name.isEmpty()) {
            mine.remove(other);
        } else {
            mine.put(other, name);
        }
        JsonObject data = new JsonObject();
        data.addProperty("remark_name", name);
        data.addProperty("remark_header", name.isEmpty() ? "" : name.substring(0, 1));
        return data;
    }

    /** Blocks someone (their sendMsg to the owner is refused) or lets them through again. */
    JsonObject block(long[] me, StandInServer.Request r, boolean add) {
        String other = other(r);
        Set<String> mine = blocked.get(key(me));
        if (mine == null) {
            mine = new HashSet<String>();
            blocked.put(key(me), mine);
        }
        if (add) {
            mine.add(other);
        } else {
            mine.remove(other);
        }
        return null;
    }

    /** A member's setting of a group (msg_status, push_status; 0 by default). */
    private static int setting(JsonObject group, long[] me, String name) {
        JsonObject settings = group.has("settings") ? group.getAsJsonObject("settings") : null;
        JsonObject mine = settings == null ? null : settings.getAsJsonObject(key(me));
        return mine == null || !mine.has(name) ? 0 : mine.get(name).getAsInt();
    }

    JsonObject groupProfile(long[] me, StandInServer.Request r) {
        JsonObject g = myGroup(me, r);
        boolean owner = g.getAsJsonArray("members").get(0).getAsString().equals(key(me));
        JsonObject data = new JsonObject();
        data.addProperty("group_id", g.get("group_id").getAsLong());
        data.addProperty("group_name", Store.str(g, "group_name"));
        data.addProperty("description", Store.str(g, "description"));
        data.addProperty("status", 0);
        data.addProperty("create_time", g.get("create_time").getAsLong());
        data.addProperty("member_count", g.getAsJsonArray("members").size());
        data.addProperty("msg_status", setting(g, me, "msg_status"));
        data.addProperty("push_status", setting(g, me, "push_status"));
        data.addProperty("can_leave", owner ? 0 : 1);
        data.addProperty("can_dismiss", owner ? 1 : 0);
        return data;
    }

    /** Members of a group, of user_role (-1: every role), page (from 1) of POLL_LIMIT. */
    JsonObject groupMembers(long[] me, StandInServer.Request r) {
        JsonObject g = myGroup(me, r);
        int role = r.getInt("user_role", -1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (com.google.gson.JsonElement e : g.getAsJsonArray("members")) {
            String[] who = e.getAsString().split("/");
            String[] p = profile(Long.parseLong(who[0]), Integer.parseInt(who[1]));
            if (p != null && (role == -1 || role == Integer.parseInt(who[1]))) {
                JsonObject m = new JsonObject();
                m.addProperty("user_number", Long.parseLong(who[0]));
                m.addProperty("user_role", Integer.parseInt(who[1]));
                m.addProperty("user_name", p[0]);
                m.addProperty("avatar", p[1]);
                list.add(m);
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        int from = Math.min((page - 1) * POLL_LIMIT, list.size());
        int to = Math.min(from + POLL_LIMIT, list.size());
        JsonArray members = new JsonArray();
        for (JsonObject m : list.subList(from, to)) {
            members.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("list", members);
        data.addProperty("has_more", to < list.size() ? 1 : 0);
        return data;
    }

    /** A member leaves; the owner (the first member) cannot. */
    JsonObject quitGroup(long[] me, StandInServer.Request r) {
        JsonObject g = myGroup(me, r);
        JsonArray members = g.getAsJsonArray("members");
        if (members.get(0).getAsString().equals(key(me))) {
            throw new StudentApi.ApiError(406, "群主不能退群");
        }
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsString().equals(key(me))) {
                members.remove(i);
                break;
            }
        }
        return null;
    }

    /** msg_status / push_status of the owner in a group. */
    JsonObject groupSetting(long[] me, StandInServer.Request r, String name) {
        JsonObject g = myGroup(me, r);
        if (!g.has("settings")) {
            g.add("settings", new JsonObject());
        }
        JsonObject settings = g.getAsJsonObject("settings");
        if (!settings.has(key(me))) {
            settings.add(key(me), new JsonObject());
        }
        settings.getAsJsonObject(key(me)).addProperty(name, r.getInt(name, 0));
        return null;
    }
}
