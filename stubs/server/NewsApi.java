/*
 * The news module's API of the server stand-in (issue 13): the calls of com.talrolor.api.*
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
    /** news session key -> item ids collected, latest first. */
    private final Map<String, List<Long>> collected = new HashMap<String, List<Long>>();

    private NewsApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        final NewsApi api = new NewsApi(store);
        api.add(server, "login/gsx", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.login(r); } });
        api.add(server, "channel/mySubscribed", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.channels(s, true); } });
        api.add(server, "channel/myRec", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.channels(s, false); } });
        api.add(server, "channel/myAdd", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribe(s, r, true); } });
        api.add(server, "channel/myDel", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.subscribe(s, r, false); } });
        api.add(server, "channel/myReorder", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.reorder(s, r); } });
        api.add(server, "feed/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.feed(s, r, r.getLong("channelId", 0)); } });
        api.add(server, "feed/rec", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.feed(s, r, 0); } });
        api.add(server, "feed/detail", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.detail(r); } });
        api.add(server, "feed/unlike", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.unlike(s, r); } });
        api.add(server, "search", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.search(s, r); } });
        api.add(server, "log/collect", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.collect(s, r); } });
        api.add(server, "collect/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.collections(s, r); } });
        api.add(server, "comment/add", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.addComment(s, r); } });
        api.add(server, "comment/list", new Call() { public JsonElement data(String s, StandInServer.Request r) { return api.comments(s, r); } });
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void add(StandInServer server, String path, final Call call) {
        server.route(path, new StandInServer.Route() {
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
                }
                return reply;
            }
        });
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

    private String user(String session) {
        String[] s = newsSessions.get(session);
        if (s == null) {
            throw new Refusal(NEED_LOGIN, "需要登录");
        }
        return s[0];
    }

    /** login/gsx: gsxUserId is the student app's auth token of a signed-in user. */
    JsonElement login(StandInServer.Request r) {
        String token = r.get("gsxUserId");
        String number = token == null ? null : store.sessions.get(token);
        if (number == null || number.isEmpty()) {
            throw new Refusal(100003, "学生账号未登录");
        }
        JsonObject u = store.userByNumber(number);
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        String secretKey = UUID.randomUUID().toString().replace("-", "");
        newsSessions.put(sessionKey, new String[]{number, secretKey});
        JsonObject user = new JsonObject();
        user.addProperty("userId", Integer.parseInt(number));
        user.addProperty("name", Store.str(u, "display_name"));
        user.addProperty("phoneNo", Store.str(u, "mobile"));
        user.addProperty("headUrl", Store.str(u, "avatar_url"));
        user.addProperty("gsxUserId", token);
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

    private JsonObject channelView(JsonObject c, boolean chosen) {
        JsonObject v = c.deepCopy();
        v.remove("subscribed");
        v.addProperty("choose", chosen);
        if (!v.has("subChannels")) {
            v.add("subChannels", new JsonArray());
        }
        return v;
    }

    /** The subscribed channels in the session's order, or the others (recommended). */
    JsonElement channels(String session, boolean mine) {
        List<Long> ids = subscribed(session);
        JsonArray list = new JsonArray();
        if (mine) {
            for (Long id : ids) {
                JsonObject c = channel(id);
                if (c != null) {
                    list.add(channelView(c, true));
                }
            }
        } else {
            for (JsonObject c : store.newsChannels) {
                if (!ids.contains(c.get("id").getAsLong())) {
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

    private Set<Long> unliked(String session) {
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

    private JsonObject itemView(JsonObject item) {
        JsonObject v = item.deepCopy();
        v.remove("channelId");
        if (v.has("article")) {
            JsonObject article = v.getAsJsonObject("article");
            int count = commentCount(article.get("id").getAsLong());
            article.addProperty("commentCount", count);
            v.addProperty("commentCount", count);
        }
        return v;
    }

    private JsonObject item(long itemId) {
        for (JsonObject item : store.newsItems) {
            if (item.get("itemId").getAsLong() == itemId) {
                return item;
            }
        }
        throw new Refusal(300001, "内容不存在");
    }

    JsonElement detail(StandInServer.Request r) {
        JsonObject data = new JsonObject();
        data.add("item", itemView(item(r.getLong("itemId", -1))));
        return data;
    }

    JsonElement unlike(String session, StandInServer.Request r) {
        long id = item(r.getLong("itemId", -1)).get("itemId").getAsLong();
        unliked(session).add(id);
        return null;
    }

    /** comment/add: a signed-in reader's comment on an article (topicId: the article's id). */
    JsonElement addComment(String session, StandInServer.Request r) {
        String number = user(session);
        long topicId = r.getLong("topicId", -1);
        boolean known = false;
        for (JsonObject item : store.newsItems) {
            if (item.has("article") && item.getAsJsonObject("article").get("id").getAsLong() == topicId) {
                known = true;
            }
        }
        if (!known) {
            throw new Refusal(300001, "内容不存在");
        }
        String text = r.get("comment", "").trim();
        if (text.isEmpty()) {
            throw new Refusal(300002, "评论不能为空");
        }
        JsonObject u = store.userByNumber(number);
        JsonObject c = new JsonObject();
        c.addProperty("id", Integer.parseInt(store.newId()));
        c.addProperty("topicId", topicId);
        c.addProperty("content", text);
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("ding", 0);
        c.addProperty("replyCount", 0);
        JsonObject user = new JsonObject();
        user.addProperty("userId", Integer.parseInt(number));
        user.addProperty("name", Store.str(u, "display_name"));
        user.addProperty("headUrl", Store.str(u, "avatar_url"));
        c.add("user", user);
        store.newsComments.add(0, c);
        JsonObject data = new JsonObject();
        data.add("comment", c);
        return data;
    }

    /** comment/list: an article's comments, newest first, page (from 0) of size. */
    JsonElement comments(String session, StandInServer.Request r) {
        long topicId = r.getLong("topicId", -1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.newsComments) {
            if (c.get("topicId").getAsLong() == topicId) {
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

    private List<Long> collectedBy(String session) {
        List<Long> ids = collected.get(session);
        if (ids == null) {
            ids = new ArrayList<Long>();
            collected.put(session, ids);
        }
        return ids;
    }

    /** log/collect: a signed-in reader collects the item, or uncollects it when it is collected already. */
    JsonElement collect(String session, StandInServer.Request r) {
        user(session);
        Long id = item(r.getLong("itemId", -1)).get("itemId").getAsLong();
        List<Long> ids = collectedBy(session);
        boolean had = ids.remove(id);
        if (!had) {
            ids.add(0, id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isCollect", !had);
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
}
