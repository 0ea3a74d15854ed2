/*
 * The hermes IM API of the server stand-in (issue 13): the calls of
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
        api.add(server, "setRemarkName", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.remark(me, r); } });
        api.add(server, "addBlack", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.block(me, r, true); } });
        api.add(server, "removeBlack", new Call() { public JsonObject data(long[] me, StandInServer.Request r) { return api.block(me, r, false); } });
    }

    private void add(StandInServer server, String name, final Call call) {
        server.route("hermes/" + name, new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                JsonObject reply = new JsonObject();
                long[] me = identity(r.get("auth_token"));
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

    /** {number, role} of the IM token's owner: a user (student) or a teacher of the seed. */
    private long[] identity(String token) {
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
        return null;
    }

    /** Name and avatar of a user of the given role, or null when there is none. */
    private String[] profile(long number, int role) {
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
        for (String[] s : new String[][]{{"admin", "100000100"}, {"kefu", "100000101"}, {"sys", "100000102"}}) {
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
        if (r.getInt("chat_t", 0) != 0) {
            throw new StudentApi.ApiError(404, "群聊不可用");
        }
        long receiver = r.getLong("receiver", -1);
        int receiverRole = r.getInt("receiver_r", -2);
        if (profile(receiver, receiverRole) == null) {
            throw new StudentApi.ApiError(404, "接收者不存在");
        }
        Set<String> theirBlocks = blocked.get(receiver + "/" + receiverRole);
        if (theirBlocks != null && theirBlocks.contains(key(me))) {
            throw new StudentApi.ApiError(405, "对方拒收你的消息");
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
        msg.addProperty("chat_t", 0);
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

    private boolean mine(JsonObject m, long[] me) {
        return (m.get("sender").getAsLong() == me[0] && m.get("sender_r").getAsInt() == me[1])
                || (m.get("receiver").getAsLong() == me[0] && m.get("receiver_r").getAsInt() == me[1]);
    }

    private JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("sign");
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

    /** The owner's messages newer than user_last_msg_id, oldest first, POLL_LIMIT at a time. */
    JsonObject poll(long[] me, StandInServer.Request r) {
        long last = r.getLong("user_last_msg_id", 0);
        Set<String> exclude = excluded(r);
        JsonArray msgs = new JsonArray();
        int more = 0;
        for (JsonObject m : store.messages) {
            if (mine(m, me) && Long.parseLong(Store.str(m, "msg_id")) > last && !exclude.contains(Store.str(m, "msg_id"))) {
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

    /** History with user uid before message eid (0: the newest), newest POLL_LIMIT, oldest first. */
    JsonObject history(long[] me, StandInServer.Request r) {
        long before = r.getLong("eid", 0);
        long other = r.getLong("uid", -1);
        Set<String> exclude = excluded(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : store.messages) {
            long id = Long.parseLong(Store.str(m, "msg_id"));
            boolean withOther = m.get("sender").getAsLong() == other || m.get("receiver").getAsLong() == other;
            if (mine(m, me) && withOther && (before == 0 || id < before) && !exclude.contains(Store.str(m, "msg_id"))) {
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

    /** Everyone the owner has exchanged messages with, teachers and students apart. */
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
        data.add("group_list", new JsonArray());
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
}
