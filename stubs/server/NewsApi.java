/*
 * The news module's API of the server stand-in: the calls of com.talrolor.api.*
 * (XXTT_NEWAPi, TouTiaoApi, TouTiaoTopicApi) under com.talrolor.api.common.Constants.BASE_URL,
 * answered as BaseApi parses them: {"status":{"code":0,"msg":..},"data":{..}}. Every request is
 * signed by MyRequestParam.configSig (sessionKey, timestamp, sig = md5 of the sorted fields and
 * the session's secret key); the session comes from login/gsx (or none: a visitor).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class NewsApi {

    static final int NEED_LOGIN = 100002;

    interface Call {
        JsonElement data(String session, StandInServer.Request r);
    }

    private final Store store;
    /** news session key -> {student user number, secret key}. */
    private final Map<String, String[]> newsSessions = new HashMap<String, String[]>();
    /** student user number -> the reader's name and picture in the news module, once changed there. */
    private final Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    /** student user number -> system notices it has read / deleted, whether it wants pushes. */
    private final Map<String, Set<Long>> systemRead = new HashMap<String, Set<Long>>();
    private final Map<String, Set<Long>> systemDeleted = new HashMap<String, Set<Long>>();
    private final Map<String, Boolean> pushOn = new HashMap<String, Boolean>();
    /** news session key -> subscribed source id -> time (ms) up to which its items count as read. */
    private final Map<String, Map<Long, Long>> sourcesSeen = new HashMap<String, Map<Long, Long>>();
    /** reader (student user number) -> item ids collected, latest first: kept across the reader's sessions. */
    private final Map<String, List<Long>> collected = new HashMap<String, List<Long>>();

    private NewsApi(Store store) {
        this.store = store;
    }

    /** Serves the calls; NewsOlderApi serves the module's older paths with this object's sessions. */
    static NewsApi register(StandInServer server, Store store) {
        final NewsApi api = new NewsApi(store);
        api.add(server, "register/visitor", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.visitor(r); } });
        api.add(server, "login", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.phoneLogin(r); } });
        api.add(server, "logout", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.logout(s); } });
        Call noOutsideSignIn = new Call() { public JsonElement data(String s, StandInServer.Request r) { throw new Refusal(100004, "此环境不提供第三方平台登录"); } };
        for (String third : new String[]{"third/qq/login", "third/wx/login", "third/weibo/login", "third/qq/bind", "third/wx/bind",
                "third/qq/unBind", "third/wx/unBind", "third/bindInfo"}) {
            api.add(server, third, noOutsideSignIn);
        }
        api.add(server, "login/gsx", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.login(r); } });
        api.add(server, "channel/mySubscribed", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.channels(s, true); } });
        api.add(server, "channel/myRec", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.channels(s, false); } });
        api.add(server, "channel/myAdd", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribe(s, r, true); } });
        api.add(server, "channel/myDel", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribe(s, r, false); } });
        api.add(server, "channel/myReorder", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.reorder(s, r); } });
        api.add(server, "channel/children", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.children(s, r); } });
        api.add(server, "classify/customization/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.customization(s); } });
        api.add(server, "classify/customization/add", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.customize(s, r); } });
        api.add(server, "feed/stick", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.stick(r); } });
        api.add(server, "feed/stickBlock", new Call() { public JsonElement data(String s, StandInServer.Request r) { throw new Refusal(300006, "专题不存在"); } });
        api.add(server, "feed/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.feed(s, r, r.getLong("channelId", 0)); } });
        api.add(server, "feed/rec", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.feed(s, r, 0); } });
        api.add(server, "feed/detail", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.detail(r); } });
        api.add(server, "feed/unlike", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.unlike(s, r); } });
        api.add(server, "search", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.search(s, r); } });
        api.add(server, "log/share", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.share(r); } });
        api.add(server, "log/collect", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.collect(s, r); } });
        api.add(server, "collect/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.collections(s, r); } });
        api.add(server, "report/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return Store.array(api.store.newsReportReasons); } });
        api.add(server, "report/add", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.report(s, r); } });
        api.add(server, "user/detail", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.userDetail(s, r); } });
        api.add(server, "user/edit", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.editUser(s, r); } });
        api.add(server, "user/feedback", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.feedback(s, r); } });
        api.add(server, "message/unRead", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.unread(s); } });
        api.add(server, "message/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.messages(s, r); } });
        api.add(server, "message/sysDel", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.deleteNotice(s, r); } });
        api.add(server, "message/switch", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.pushSwitch(s, r); } });
        api.add(server, "comment/detail", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.commentDetail(s, r); } });
        api.add(server, "comment/delete", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.deleteComment(s, r); } });
        api.add(server, "xxh/channels", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.sourceChannels(); } });
        api.add(server, "xxh/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.sources(s, r); } });
        api.add(server, "xxh/subscribeList", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribedSources(s, r); } });
        api.add(server, "xxh/subscribeDetail", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.sourceDetail(s, r); } });
        api.add(server, "xxh/subscribeUpdate", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.sourceRead(s, r); } });
        api.add(server, "xxh/subscribe", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribeSource(s, r, true); } });
        api.add(server, "xxh/unSubscribe", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribeSource(s, r, false); } });
        api.add(server, "comment/add", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.addComment(s, r); } });
        api.add(server, "comment/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.comments(s, r); } });
        return api;
    }

    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    void add(StandInServer server, String path, Call call) {
        server.route(path, route(call));
    }

    /** The call in the module's envelope, after the signature check. */
    StandInServer.Route route(final Call call) {
        return new StandInServer.Route() {
            @Override
            public JsonObject handle(StandInServer.Request r) {
                JsonObject reply = new JsonObject();
                JsonObject status = new JsonObject();
                try {
                    String session = checkSignature(r);
                    JsonElement data = call.data(session, r);
                    status.addProperty("code", 0);
                    status.addProperty("msg", "");
                    reply.add("status", status);
                    reply.add("data", data == null ? new JsonObject() : data);
                } catch (Refusal e) {
                    status.addProperty("code", e.code);
                    status.addProperty("msg", e.getMessage());
                    reply.add("status", status);
                    reply.add("data", new JsonObject()); // BaseApi reads data whatever the code
                }
                return reply;
            }
        };
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks sig against the session's secret key; returns the session key ("" for a visitor). */
    private String checkSignature(StandInServer.Request r) {
        String sessionKey = r.get("sessionKey");
        String sig = r.get("sig");
        if (sessionKey == null || sig == null || r.get("timestamp") == null) {
            throw new Refusal(100001, "缺少签名");
        }
        String secret = "";
        if (!sessionKey.isEmpty()) {
            String[] s = newsSessions.get(sessionKey);
            if (s == null) {
                throw new Refusal(NEED_LOGIN, "需要登录");
            }
            secret = s[1];
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(r.params).entrySet()) {
            if (e.getKey().equals("sig")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb.toString() + secret).equals(sig)) {
            throw new Refusal(100001, "签名错误");
        }
        return sessionKey;
    }

    /** The signed-in reader's student number; visitors and sessionless requests are asked to sign in. */
    String user(String session) {
        String[] s = newsSessions.get(session);
        if (s == null || s[0].isEmpty()) {
            throw new Refusal(NEED_LOGIN, "需要登录");
        }
        return s[0];
    }

    /**
     * register/visitor: a visitor session (no reader) for gsxUserId, the student app's token of an
     * anonymous or signed-in session; it reads and subscribes channels but cannot comment or collect.
     */
    JsonElement visitor(StandInServer.Request r) {
        String token = r.get("gsxUserId");
        if (token == null || !store.sessions.containsKey(token)) {
            throw new Refusal(100003, "学生端会话无效");
        }
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        String secretKey = UUID.randomUUID().toString().replace("-", "");
        newsSessions.put(sessionKey, new String[]{"", secretKey});
        JsonObject user = new JsonObject();
        user.addProperty("userId", 0);
        user.addProperty("name", "游客");
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.addProperty("sessionKey", sessionKey);
        data.addProperty("secretKey", secretKey);
        return data;
    }

    /** login/gsx: gsxUserId is the student app's auth token of a signed-in user. */
    JsonElement login(StandInServer.Request r) {
        String token = r.get("gsxUserId");
        String number = token == null ? null : store.sessions.get(token);
        if (number == null || number.isEmpty()) {
            throw new Refusal(100003, "学生账号未登录");
        }
        JsonObject data = newSession(number);
        data.getAsJsonObject("user").addProperty("gsxUserId", token);
        return data;
    }

    /** login: the news module's own login, with a student's mobile and password. */
    JsonElement phoneLogin(StandInServer.Request r) {
        JsonObject u = Store.find(store.users, "mobile", r.get("phoneNo", ""));
        if (u == null || !r.get("password", "").equals(Store.str(u, "password"))) {
            throw new Refusal(100005, "手机号或密码错误");
        }
        return newSession(Store.str(u, "number"));
    }

    /** logout: the session ends. */
    JsonElement logout(String session) {
        user(session);
        newsSessions.remove(session);
        return null;
    }

    /** A reader session: its keys and the reader. */
    JsonObject newSession(String number) {
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        String secretKey = UUID.randomUUID().toString().replace("-", "");
        newsSessions.put(sessionKey, new String[]{number, secretKey});
        JsonObject user = profile(number, true);
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.addProperty("sessionKey", sessionKey);
        data.addProperty("secretKey", secretKey);
        return data;
    }

    /** Channel ids subscribed by the session; the seed's defaults until it changes them. */
    private List<Long> subscribed(String session) {
        List<Long> ids = store.newsSubscriptions.get(session);
        if (ids == null) {
            ids = new ArrayList<Long>();
            for (JsonObject c : store.newsChannels) {
                if (c.has("subscribed") && c.get("subscribed").getAsBoolean()) {
                    ids.add(c.get("id").getAsLong());
                }
            }
            store.newsSubscriptions.put(session, ids);
        }
        return ids;
    }

    private JsonObject channel(long id) {
        for (JsonObject c : store.newsChannels) {
            if (c.get("id").getAsLong() == id) {
                return c;
            }
        }
        return null;
    }

    /** A channel as ChannelsBean, its child channels (parent: its id) as subChannels. */
    private JsonObject channelView(JsonObject c, boolean chosen) {
        JsonObject v = c.deepCopy();
        v.remove("subscribed");
        v.addProperty("choose", chosen);
        JsonArray subs = new JsonArray();
        for (JsonObject child : store.newsChannels) {
            if (child.get("parent").getAsLong() == c.get("id").getAsLong()) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", child.get("id").getAsLong());
                sub.addProperty("name", Store.str(child, "name"));
                sub.addProperty("parent", child.get("parent").getAsLong());
                subs.add(sub);
            }
        }
        v.add("subChannels", subs);
        v.addProperty("hasMoreSubChannels", subs.size() > 0);
        return v;
    }

    /** The subscribed channels in the session's order, or the others (recommended); never 推荐 (id 0), which the app adds itself. */
    JsonElement channels(String session, boolean mine) {
        List<Long> ids = subscribed(session);
        JsonArray list = new JsonArray();
        if (mine) {
            for (Long id : ids) {
                JsonObject c = channel(id);
                if (c != null && id != 0) {
                    list.add(channelView(c, true));
                }
            }
        } else {
            for (JsonObject c : store.newsChannels) {
                if (!ids.contains(c.get("id").getAsLong()) && c.get("parent").getAsLong() == 0 && c.get("id").getAsLong() != 0) {
                    list.add(channelView(c, false));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("channels", list);
        return data;
    }

    JsonElement subscribe(String session, StandInServer.Request r, boolean add) {
        long id = r.getLong("channelId", -1);
        if (channel(id) == null) {
            throw new Refusal(200001, "频道不存在");
        }
        List<Long> ids = subscribed(session);
        ids.remove(Long.valueOf(id));
        if (add) {
            ids.add(id);
        }
        return null;
    }

    JsonElement reorder(String session, StandInServer.Request r) {
        List<Long> ids = subscribed(session);
        List<Long> order = new ArrayList<Long>();
        for (String s : r.get("channelIds", "").split(",")) {
            try {
                Long id = Long.valueOf(s.trim());
                if (ids.contains(id) && !order.contains(id)) {
                    order.add(id);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        for (Long id : ids) {
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        ids.clear();
        ids.addAll(order);
        return null;
    }

    Set<Long> unliked(String session) {
        Set<Long> set = store.newsUnliked.get(session);
        if (set == null) {
            set = new HashSet<Long>();
            store.newsUnliked.put(session, set);
        }
        return set;
    }

    /**
     * Items of a channel (0: of every subscribed channel), newest first, without those the session
     * turned down. Direction 2 (pull down) starts again from the newest; 1 (load more) goes on.
     */
    JsonElement feed(String session, StandInServer.Request r, long channelId) {
        List<Long> channels = subscribed(session);
        Set<Long> unliked = unliked(session);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : store.newsItems) {
            long ch = item.get("channelId").getAsLong();
            boolean inChannel = channelId != 0 ? ch == channelId : channels.contains(ch);
            if (inChannel && !unliked.contains(item.get("itemId").getAsLong())) {
                items.add(item);
            }
        }
        java.util.Collections.sort(items, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong());
            }
        });
        int size = r.getInt("size", 6);
        if (size < 1) {
            size = 6;
        }
        String cursorKey = session + "/" + channelId;
        Integer from = store.newsCursors.get(cursorKey);
        if (r.getInt("direction", 2) != 1 || from == null) {
            from = 0;
        }
        from = Math.min(from, items.size());
        int to = Math.min(from + size, items.size());
        store.newsCursors.put(cursorKey, to);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            list.add(itemView(item));
        }
        JsonObject data = new JsonObject();
        data.addProperty("batchId", (to + size - 1) / size);
        data.addProperty("hasMore", to < items.size() ? 1 : 0);
        data.addProperty("uNum", list.size());
        data.add("items", list);
        return data;
    }

    private int commentCount(long articleId) {
        int n = 0;
        for (JsonObject c : store.newsComments) {
            if (c.get("topicId").getAsLong() == articleId) {
                n++;
            }
        }
        return n;
    }

    JsonObject itemView(JsonObject item) {
        JsonObject v = item.deepCopy();
        v.remove("channelId");
        v.remove("stick");
        String part = part(v);
        if (v.has(part)) {
            JsonObject article = v.getAsJsonObject(part);
            int count = commentCount(article.get("id").getAsLong());
            article.addProperty("commentCount", count);
            v.addProperty("commentCount", count);
        }
        return v;
    }

    JsonObject item(long itemId) {
        for (JsonObject item : store.newsItems) {
            if (item.get("itemId").getAsLong() == itemId) {
                return item;
            }
        }
        throw new Refusal(800002, "内容不存在");
    }

    /** An item's part that holds its title and its id for comments: its article, else its picture. */
    private static String part(JsonObject item) {
        return item.has("article") ? "article" : "singlePic";
    }

    /** The item whose article or picture has the id (comments' topicId), null if none. */
    private JsonObject topic(long topicId) {
        for (JsonObject item : store.newsItems) {
            if (item.has(part(item)) && item.getAsJsonObject(part(item)).get("id").getAsLong() == topicId) {
                return item;
            }
        }
        return null;
    }

    /** feed/detail: the item as the detail screens read it, with its own title and praise count beside its part's. */
    JsonElement detail(StandInServer.Request r) {
        JsonObject item = itemView(item(r.getLong("itemId", -1)));
        String part = part(item);
        if (!item.has("title") && item.has(part)) {
            item.addProperty("title", Store.str(item.getAsJsonObject(part), "title"));
        }
        if (!item.has("zan")) {
            item.addProperty("zan", 0);
        }
        JsonObject data = new JsonObject();
        data.add("item", item);
        return data;
    }

    JsonElement unlike(String session, StandInServer.Request r) {
        long id = item(r.getLong("itemId", -1)).get("itemId").getAsLong();
        unliked(session).add(id);
        return null;
    }

    /**
     * comment/add: a signed-in reader's comment on an article or a picture (topicId: its id); with
     * commentId, a reply to that comment, which its author finds in message/list (type 11).
     */
    JsonElement addComment(String session, StandInServer.Request r) {
        String number = user(session);
        long topicId = r.getLong("topicId", -1);
        if (topic(topicId) == null) {
            throw new Refusal(800002, "内容不存在");
        }
        String text = r.get("comment", "").trim();
        if (text.isEmpty()) {
            throw new Refusal(300002, "评论不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", Integer.parseInt(store.newId()));
        c.addProperty("topicId", topicId);
        c.addProperty("content", text);
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("ding", 0);
        c.addProperty("replyCount", 0);
        c.addProperty("userId", Integer.parseInt(number));
        c.add("user", profile(number, false));
        long replyTo = r.getLong("commentId", 0);
        if (replyTo != 0) {
            JsonObject to = null;
            for (JsonObject other : store.newsComments) {
                to = other.get("id").getAsLong() == replyTo ? other : to;
            }
            if (to == null || to.get("topicId").getAsLong() != topicId) {
                throw new Refusal(300004, "回复的评论不存在");
            }
            to.addProperty("replyCount", to.get("replyCount").getAsInt() + 1);
            long root = r.getLong("commentRootId", replyTo);
            c.addProperty("rootId", to.has("rootId") ? to.get("rootId").getAsLong() : root);
            c.add("toUser", to.get("user"));
            String toUser = to.getAsJsonObject("user").get("userId").getAsString();
            if (!toUser.equals(number)) {
                JsonObject message = new JsonObject();
                message.addProperty("id", Long.parseLong(store.newId()));
                message.addProperty("toUser", toUser);
                message.addProperty("messageType", 11);
                message.addProperty("content", text);
                message.addProperty("createTime", System.currentTimeMillis());
                message.addProperty("relatedId", topicId);
                message.addProperty("relatedType", r.getInt("topicType", 1));
                message.addProperty("relatedContent", Store.str(to, "content"));
                message.add("user", profile(number, false));
                message.addProperty("read", false);
                store.newsMessages.add(0, message);
            }
        }
        store.newsComments.add(0, c);
        JsonObject data = new JsonObject();
        data.add("comment", c);
        return data;
    }

    /** comment/list: an article's or a picture's comments (not the replies: comment/detail has them), newest first, page (from 0) of size. */
    JsonElement comments(String session, StandInServer.Request r) {
        long topicId = r.getLong("topicId", -1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.newsComments) {
            if (c.get("topicId").getAsLong() == topicId && !c.has("rootId")) {
                list.add(c);
            }
        }
        int size = Math.max(1, r.getInt("size", 20));
        int from = Math.min(Math.max(0, r.getInt("page", 0)) * size, list.size());
        int to = Math.min(from + size, list.size());
        JsonArray page = new JsonArray();
        for (JsonObject c : list.subList(from, to)) {
            JsonObject v = c.deepCopy();
            v.remove("topicId");
            page.add(v);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        data.addProperty("hasMore", to < list.size() ? 1 : 0);
        data.add("comments", page);
        return data;
    }

    /** search: items whose title or summary holds keyWord, newest first; page from 0 (size). */
    JsonElement search(String session, StandInServer.Request r) {
        String word = r.get("keyWord", "").trim().toLowerCase(java.util.Locale.ROOT);
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject item : store.newsItems) {
            JsonObject article = item.has("article") ? item.getAsJsonObject("article") : new JsonObject();
            String text = (Store.str(article, "title") + " " + Store.str(article, "summary")).toLowerCase(java.util.Locale.ROOT);
            if (!word.isEmpty() && text.contains(word) && !unliked(session).contains(item.get("itemId").getAsLong())) {
                hits.add(item);
            }
        }
        int size = Math.max(1, r.getInt("size", 20));
        int from = Math.min(Math.max(0, r.getInt("page", 0)) * size, hits.size());
        int to = Math.min(from + size, hits.size());
        JsonArray results = new JsonArray();
        for (JsonObject item : hits.subList(from, to)) {
            results.add(itemView(item));
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasMore", to < hits.size() ? 1 : 0);
        data.addProperty("numHits", hits.size());
        data.addProperty("totalDocs", store.newsItems.size());
        data.addProperty("uNum", results.size());
        data.add("results", results);
        return data;
    }

    List<Long> collectedBy(String session) {
        String reader = user(session);
        List<Long> ids = collected.get(reader);
        if (ids == null) {
            ids = new ArrayList<Long>();
            collected.put(reader, ids);
        }
        return ids;
    }

    /** log/collect: counts a collect action on an item (a log only: favor/collect collects or uncollects it). */
    JsonElement collect(String session, StandInServer.Request r) {
        JsonObject item = item(r.getLong("itemId", -1));
        item.addProperty("collectCount", (item.has("collectCount") ? item.get("collectCount").getAsInt() : 0) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("collectCount", item.get("collectCount").getAsInt());
        return data;
    }

    /** collect/list: the reader's collected items, latest first, page (from 0, as XXTT_MyCollectionActivity counts) of 20. */
    JsonElement collections(String session, StandInServer.Request r) {
        user(session);
        List<Long> ids = collectedBy(session);
        int from = Math.min(Math.max(0, r.getInt("page", 0)) * 20, ids.size());
        int to = Math.min(from + 20, ids.size());
        JsonArray items = new JsonArray();
        for (Long id : ids.subList(from, to)) {
            JsonObject v = itemView(item(id));
            v.addProperty("isCollect", true);
            items.add(v);
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasMore", to < ids.size() ? 1 : 0);
        data.add("items", items);
        return data;
    }

    /** report/add: a report on an article (topicType 1) or a comment (other types) for reasons of report/list. */
    JsonElement report(String session, StandInServer.Request r) {
        long topic = r.getLong("topicId", -1);
        boolean known = false;
        if (r.getInt("topicType", 1) == 1) {
            for (JsonObject item : store.newsItems) {
                known |= item.has("article") && item.getAsJsonObject("article").get("id").getAsLong() == topic;
            }
        } else {
            for (JsonObject c : store.newsComments) {
                known |= c.get("id").getAsLong() == topic;
            }
        }
        if (!known) {
            throw new Refusal(800002, "内容不存在");
        }
        JsonArray reasons = new JsonArray();
        for (String id : r.get("reportIds", "").split(",")) {
            boolean valid = false;
            for (JsonObject reason : store.newsReportReasons) {
                valid |= Store.str(reason, "id").equals(id.trim());
            }
            if (!valid) {
                throw new Refusal(300003, "请选择举报原因");
            }
            reasons.add(Integer.parseInt(id.trim()));
        }
        JsonObject report = new JsonObject();
        report.addProperty("session", session);
        report.addProperty("topicId", topic);
        report.addProperty("topicType", r.getInt("topicType", 1));
        report.add("reasons", reasons);
        store.newsReports.add(report);
        return null;
    }

    /** A reader as the module's UserModel: its own name and picture if changed here, else the student's. */
    JsonObject profile(String number, boolean withPhone) {
        JsonObject u = store.userByNumber(number);
        JsonObject own = profiles.get(number);
        JsonObject user = new JsonObject();
        user.addProperty("userId", Integer.parseInt(number));
        user.addProperty("name", own != null && own.has("name") ? Store.str(own, "name") : Store.str(u, "display_name"));
        user.addProperty("headUrl", own != null && own.has("headUrl") ? Store.str(own, "headUrl") : Store.str(u, "avatar_url"));
        if (withPhone) {
            user.addProperty("phoneNo", Store.str(u, "mobile"));
        }
        return user;
    }

    /** user/detail: a reader's profile (the phone number only for the session's own). */
    JsonElement userDetail(String session, StandInServer.Request r) {
        String number = r.get("userId", "");
        if (store.userByNumber(number) == null) {
            throw new Refusal(400001, "用户不存在");
        }
        String[] s = newsSessions.get(session);
        return profile(number, s != null && s[0].equals(number));
    }

    /** user/edit: the signed-in reader changes its name (1-20 characters) or headUrl. */
    JsonElement editUser(String session, StandInServer.Request r) {
        String number = user(session);
        JsonObject own = profiles.get(number);
        if (own == null) {
            own = new JsonObject();
            profiles.put(number, own);
        }
        String name = r.get("name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.length() > 20) {
                throw new Refusal(400002, "昵称应为1到20个字");
            }
            own.addProperty("name", name);
        } else if (r.get("headUrl") != null) {
            own.addProperty("headUrl", r.get("headUrl"));
        } else {
            throw new Refusal(400003, "没有可修改的内容");
        }
        return null;
    }

    /** user/feedback: kept with the reader's session (visitors too). */
    JsonElement feedback(String session, StandInServer.Request r) {
        String content = r.get("content", "").trim();
        if (content.isEmpty()) {
            throw new Refusal(400004, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("session", session);
        f.addProperty("content", content);
        f.addProperty("contact", r.get("contact"));
        feedback.add(f);
        return null;
    }

    private static Set<Long> setFor(Map<String, Set<Long>> map, String user) {
        Set<Long> set = map.get(user);
        if (set == null) {
            set = new HashSet<Long>();
            map.put(user, set);
        }
        return set;
    }

    /** message/unRead: unread replies/praise (user) and system notices (system) of the signed-in reader. */
    JsonElement unread(String session) {
        String number = user(session);
        int userUnread = 0;
        for (JsonObject m : store.newsMessages) {
            userUnread += number.equals(Store.str(m, "toUser")) && !m.get("read").getAsBoolean() ? 1 : 0;
        }
        int systemUnread = 0;
        for (JsonObject m : store.newsSystemMessages) {
            long id = m.get("id").getAsLong();
            systemUnread += setFor(systemRead, number).contains(id) || setFor(systemDeleted, number).contains(id) ? 0 : 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("system", systemUnread);
        data.addProperty("user", userUnread);
        data.addProperty("activity", 0);
        return data;
    }

    /** message/list: type 51 the system notices, else the replies and praise; page from 0, 20 a page; listed ones are read. */
    JsonElement messages(String session, StandInServer.Request r) {
        String number = user(session);
        List<JsonObject> list = new ArrayList<JsonObject>();
        boolean system = r.getInt("type", 11) == 51;
        if (system) {
            for (JsonObject m : store.newsSystemMessages) {
                if (!setFor(systemDeleted, number).contains(m.get("id").getAsLong())) {
                    JsonObject v = m.deepCopy();
                    v.addProperty("messageType", 51);
                    list.add(v);
                }
            }
        } else {
            for (JsonObject m : store.newsMessages) {
                if (number.equals(Store.str(m, "toUser"))) {
                    list.add(m);
                }
            }
        }
        int from = Math.min(Math.max(0, r.getInt("page", 0)) * 20, list.size());
        int to = Math.min(from + 20, list.size());
        JsonArray page = new JsonArray();
        for (JsonObject m : list.subList(from, to)) {
            if (system) {
                setFor(systemRead, number).add(m.get("id").getAsLong());
            } else {
                m.addProperty("read", true);
            }
            JsonObject v = m.deepCopy();
            v.remove("toUser");
            v.remove("read");
            page.add(v);
        }
        JsonObject data = new JsonObject();
        data.add("messages", page);
        data.addProperty("hasMore", to < list.size() ? 1 : 0);
        data.addProperty("hasZan", 0);
        return data;
    }

    /** message/sysDel: the reader no longer sees that system notice. */
    JsonElement deleteNotice(String session, StandInServer.Request r) {
        String number = user(session);
        long id = r.getLong("messageId", -1);
        boolean known = false;
        for (JsonObject m : store.newsSystemMessages) {
            known |= m.get("id").getAsLong() == id;
        }
        if (!known) {
            throw new Refusal(500001, "消息不存在");
        }
        setFor(systemDeleted, number).add(id);
        return null;
    }

    /** message/switch: whether the reader wants message pushes (kept; there is no push service here). */
    JsonElement pushSwitch(String session, StandInServer.Request r) {
        String number = user(session);
        pushOn.put(number, r.getInt("isOn", 1) == 1);
        JsonObject data = new JsonObject();
        data.addProperty("isOn", pushOn.get(number) ? 1 : 0);
        return data;
    }

    /** log/share: counts a share of an item (snsType: where to; the sharing itself is the platforms' and not done here). */
    JsonElement share(StandInServer.Request r) {
        JsonObject item = item(r.getLong("itemId", -1));
        item.addProperty("shareCount", (item.has("shareCount") ? item.get("shareCount").getAsInt() : 0) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("shareCount", item.get("shareCount").getAsInt());
        return data;
    }

    JsonObject comment(long id) {
        for (JsonObject c : store.newsComments) {
            if (c.get("id").getAsLong() == id) {
                return c;
            }
        }
        throw new Refusal(300004, "评论不存在");
    }

    /** comment/detail: a comment with its replies, oldest first, page (from 0) of size; and its article or picture. */
    JsonElement commentDetail(String session, StandInServer.Request r) {
        JsonObject root = comment(r.getLong("commentId", -1));
        List<JsonObject> replies = new ArrayList<JsonObject>();
        for (JsonObject c : store.newsComments) {
            if (c.has("rootId") && c.get("rootId").getAsLong() == root.get("id").getAsLong()) {
                replies.add(0, c);
            }
        }
        int size = Math.max(1, r.getInt("size", 20));
        int from = Math.min(Math.max(0, r.getInt("page", 0)) * size, replies.size());
        int to = Math.min(from + size, replies.size());
        JsonArray page = new JsonArray();
        for (JsonObject c : replies.subList(from, to)) {
            page.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("comment", root);
        data.add("subComments", page);
        data.addProperty("hasMore", to < replies.size() ? 1 : 0);
        JsonObject item = topic(root.get("topicId").getAsLong());
        if (item != null) {
            data.add(part(item), item.get(part(item)));
        }
        return data;
    }

    /** comment/delete: the signed-in reader deletes its own comment, and the replies to it go with it. */
    JsonElement deleteComment(String session, StandInServer.Request r) {
        String number = user(session);
        JsonObject c = comment(r.getLong("id", -1));
        if (!number.equals(c.get("userId").getAsString())) {
            throw new Refusal(300005, "只能删除自己的评论");
        }
        long id = c.get("id").getAsLong();
        for (java.util.Iterator<JsonObject> it = store.newsComments.iterator(); it.hasNext(); ) {
            JsonObject other = it.next();
            if (other.get("id").getAsLong() == id || other.has("rootId") && other.get("rootId").getAsLong() == id) {
                it.remove();
            }
        }
        return null;
    }

    // ---- sources (学习号): XXTTStudyMartPresenter, XXTTStudyMarkTabPagePreseter, XXTTStudyMarkDetailPresenter ...

    private Map<Long, Long> seen(String session) {
        Map<Long, Long> map = sourcesSeen.get(session);
        if (map == null) {
            map = new java.util.LinkedHashMap<Long, Long>();
            sourcesSeen.put(session, map);
        }
        return map;
    }

    private JsonObject source(long id) {
        for (JsonObject s : store.newsSources) {
            if (s.get("sourceId").getAsLong() == id) {
                return s;
            }
        }
        throw new Refusal(600001, "学习号不存在");
    }

    /** A source as XxhIntosBean: subscribed or not, and its items not yet read by the session. */
    private JsonObject sourceView(String session, JsonObject source) {
        Long read = seen(session).get(source.get("sourceId").getAsLong());
        int unread = 0;
        long latest = 0;
        for (JsonObject item : store.newsItems) {
            if (Store.str(source, "name").equals(Store.str(item, "source"))) {
                long time = item.get("publishTime").getAsLong();
                latest = Math.max(latest, time);
                unread += read != null && time > read ? 1 : 0;
            }
        }
        JsonObject v = source.deepCopy();
        v.remove("channelId");
        v.addProperty("subscribe", read != null);
        v.addProperty("unRead", unread);
        v.addProperty("changeTime", latest);
        return v;
    }

    JsonElement sourceChannels() {
        JsonObject data = new JsonObject();
        data.add("channels", Store.array(store.newsSourceChannels));
        return data;
    }

    /** xxh/list: a channel's sources, page (from 1) of size. */
    JsonElement sources(String session, StandInServer.Request r) {
        long channel = r.getLong("channelId", -1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : store.newsSources) {
            if (s.get("channelId").getAsLong() == channel) {
                list.add(sourceView(session, s));
            }
        }
        int size = Math.max(1, r.getInt("size", 20));
        int from = Math.min((Math.max(1, r.getInt("page", 1)) - 1) * size, list.size());
        int to = Math.min(from + size, list.size());
        JsonObject data = new JsonObject();
        data.add("xxhIntos", Store.array(list.subList(from, to)));
        data.addProperty("hasMore", to < list.size() ? 1 : 0);
        return data;
    }

    /** xxh/subscribeList: the session's sources (of channelId, unless all is 1 or the channel is 0). */
    JsonElement subscribedSources(String session, StandInServer.Request r) {
        long channel = r.getLong("channelId", 0);
        boolean all = r.getInt("all", 0) == 1 || channel == 0;
        JsonArray list = new JsonArray();
        for (Long id : seen(session).keySet()) {
            JsonObject s = source(id);
            if (all || s.get("channelId").getAsLong() == channel) {
                list.add(sourceView(session, s));
            }
        }
        JsonObject data = new JsonObject();
        data.add("xxhIntos", list);
        data.addProperty("hasMore", 0);
        return data;
    }

    JsonElement sourceDetail(String session, StandInServer.Request r) {
        JsonObject data = new JsonObject();
        data.add("xxhInto", sourceView(session, source(r.getLong("sourceId", -1))));
        return data;
    }

    /** xxh/subscribeUpdate: the session has read a subscribed source's items so far. */
    JsonElement sourceRead(String session, StandInServer.Request r) {
        long id = source(r.getLong("sourceId", -1)).get("sourceId").getAsLong();
        if (!seen(session).containsKey(id)) {
            throw new Refusal(600002, "未订阅该学习号");
        }
        seen(session).put(id, System.currentTimeMillis());
        return null;
    }

    /** xxh/subscribe, xxh/unSubscribe: a new subscription starts with every item of the source unread. */
    JsonElement subscribeSource(String session, StandInServer.Request r, boolean add) {
        long id = source(r.getLong("sourceId", -1)).get("sourceId").getAsLong();
        if (add) {
            if (!seen(session).containsKey(id)) {
                seen(session).put(id, 0L);
            }
        } else {
            seen(session).remove(id);
        }
        return null;
    }

    /** channel/children: the child channels of parentId, chosen where the session subscribed them. */
    JsonElement children(String session, StandInServer.Request r) {
        long parent = r.getLong("parentId", -1);
        List<Long> ids = subscribed(session);
        JsonArray list = new JsonArray();
        for (JsonObject c : store.newsChannels) {
            if (c.get("parent").getAsLong() == parent) {
                list.add(channelView(c, ids.contains(c.get("id").getAsLong())));
            }
        }
        return list;
    }

    /** classify/customization/list: every top-level channel but 推荐 (id 0, the app's own), chosen where the session subscribed it. */
    JsonElement customization(String session) {
        List<Long> ids = subscribed(session);
        JsonArray list = new JsonArray();
        for (JsonObject c : store.newsChannels) {
            if (c.get("parent").getAsLong() == 0 && c.get("id").getAsLong() != 0) {
                list.add(channelView(c, ids.contains(c.get("id").getAsLong())));
            }
        }
        return list;
    }

    /** classify/customization/add: channelIds ("1,2,...", known ones) become the session's channels, in that order. */
    JsonElement customize(String session, StandInServer.Request r) {
        List<Long> chosen = new ArrayList<Long>();
        for (String s : r.get("channelIds", "").split(",")) {
            try {
                Long id = Long.valueOf(s.trim());
                if (channel(id) != null && !chosen.contains(id)) {
                    chosen.add(id);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (chosen.isEmpty()) {
            throw new Refusal(200002, "至少选择一个频道");
        }
        List<Long> ids = subscribed(session);
        ids.clear();
        ids.addAll(chosen);
        return customization(session);
    }

    /** feed/stick: the channel's pinned item (seed "stick"), newest first; no modules or blocks here. */
    JsonElement stick(StandInServer.Request r) {
        long channelId = r.getLong("channelId", -1);
        JsonObject pinned = null;
        for (JsonObject item : store.newsItems) {
            if (item.has("stick") && item.get("stick").getAsBoolean() && item.get("channelId").getAsLong() == channelId
                    && (pinned == null || item.get("publishTime").getAsLong() > pinned.get("publishTime").getAsLong())) {
                pinned = item;
            }
        }
        JsonObject data = new JsonObject();
        if (pinned != null) {
            data.add("item", itemView(pinned));
        }
        data.add("module", new JsonArray());
        return data;
    }
}
