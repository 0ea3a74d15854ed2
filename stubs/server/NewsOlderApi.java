/*
 * The news module's older calls in the server stand-in: the paths of com.talrolor.api's
 * TouTiaoTopicApi, TouTiaoApi and XXTT_NEWAPi that NewsApi does not serve (videos and courses,
 * topics and their posts, related items, praise and collect, comment reports, phone sign-in,
 * register, password and phone binding, pushes, upgrade, activities, image upload). They answer in
 * NewsApi's envelope after its signature check, with its sessions. Records are seeded from the
 * seed's news_video_classes, news_videos, news_topics, news_ugc, news_activities and news_release.
 * No SMS is sent (codes are kept in Store.smsCodes), nothing is pushed and no file is kept.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NewsOlderApi {

    /** Video sets a recommended module shows at a time (video/rec, video/rec/more). */
    static final int MODULE_SIZE = 4;
    static final String[] PATHS = {"video/list", "video/listV2", "video/detail", "video/detailV2", "video/banner",
            "video/rec", "video/rec/more", "video/getUrl", "channel/classify", "course/channel", "course/list",
            "course/add", "course/del", "topic/list", "topic/special", "topic/ugc/feed", "topic/ugc/detail",
            "topic/ugc/add", "topic/ugc/del", "topic/ugc/share/add", "search/rec", "favor/up", "favor/collect",
            "common/report", "common/upgrade", "activity/list", "sms/captcha/send", "register", "loginByPhone",
            "user/phone", "user/forget", "user/bind/phone/before", "user/bind/phoneNo", "message/push/bind",
            "message/push/unBind"};

    private final Store store;
    private final NewsApi news;
    /** Video classes (a channel's subjects) and video sets, each with its episodes ("videos"). */
    private final List<JsonObject> classes = new ArrayList<JsonObject>();
    private final List<JsonObject> videoSets = new ArrayList<JsonObject>();
    /** Topics with their specials (lists of news item ids), and the readers' posts in them, newest first. */
    private final List<JsonObject> topics = new ArrayList<JsonObject>();
    private final List<JsonObject> posts = new ArrayList<JsonObject>();
    private final List<JsonObject> activities = new ArrayList<JsonObject>();
    private final List<JsonObject> uploads = new ArrayList<JsonObject>();
    private final JsonObject release;
    /** reader number -> the video set ids of the courses joined, latest first. */
    private final Map<String, List<Long>> joined = new HashMap<String, List<Long>>();
    /** "session/type/id" of each thing a session praised or disliked. */
    private final Set<String> praised = new HashSet<String>();

    private NewsOlderApi(Store store, NewsApi news) {
        this.store = store;
        this.news = news;
        seed("news_video_classes", classes);
        seed("news_videos", videoSets);
        seed("news_topics", topics);
        seed("news_ugc", posts);
        seed("news_activities", activities);
        release = store.seed.has("news_release") ? store.seed.getAsJsonObject("news_release") : new JsonObject();
    }

    private void seed(String key, List<JsonObject> into) {
        if (store.seed.has(key)) {
            for (JsonElement e : store.seed.getAsJsonArray(key)) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    static void register(StandInServer server, Store store, NewsApi news) {
        final NewsOlderApi api = new NewsOlderApi(store, news);
        NewsApi.Call call = new NewsApi.Call() {
            public JsonElement data(String session, StandInServer.Request r) {
                return api.handle(session, r);
            }
        };
        for (String path : PATHS) {
            news.add(server, path, call);
        }
        server.route("upload/img", new StandInServer.Route() {
            public JsonObject handle(final StandInServer.Request r) {
                // MyRequestParam signs its text fields only: the file part ("data") is left out of the check.
                Map<String, String> signed = new HashMap<String, String>(r.params);
                final String file = signed.remove("data");
                return api.news.route(new NewsApi.Call() {
                    public JsonElement data(String session, StandInServer.Request unused) {
                        return api.upload(session, r, file);
                    }
                }).handle(new StandInServer.Request(r.path, signed, r.host));
            }
        });
    }

    private JsonElement handle(String s, StandInServer.Request r) {
        switch (r.path) {
            case "video/list": return videoList(r, true);
            case "video/listV2": return videoList(r, false);
            case "video/detail": return videoDetail(r, false);
            case "video/detailV2": return videoDetail(r, true);
            case "video/banner": return banners(r);
            case "video/rec": return recommended(r);
            case "video/rec/more": return module(videoClass(r.getLong("moduleId", -1)), r.getInt("page", 0));
            case "video/getUrl": return playUrl(r);
            case "channel/classify": return classes(r, false);
            case "course/channel": return classes(r, true);
            case "course/list": return courses(s, r);
            case "course/add": return join(s, r, true);
            case "course/del": return join(s, r, false);
            case "topic/list": return topics(r);
            case "topic/special": return special(r);
            case "topic/ugc/feed": return posts(r);
            case "topic/ugc/detail": return postDetail(r);
            case "topic/ugc/add": return addPost(s, r);
            case "topic/ugc/del": return deletePost(s, r);
            case "topic/ugc/share/add": return sharePost(r);
            case "search/rec": return related(s, r);
            case "favor/up": return praise(s, r);
            case "favor/collect": return collect(s, r);
            case "common/report": return reportComment(s, r);
            case "common/upgrade": return upgrade(r);
            case "activity/list": return activities(r);
            case "sms/captcha/send": return sendCode(r);
            case "register": return register(r);
            case "loginByPhone": return loginByPhone(r);
            case "user/phone": return ownPhone(s);
            case "user/forget": return forget(r);
            case "user/bind/phone/before": return bindable(r);
            case "user/bind/phoneNo": return bindPhone(s, r);
            case "message/push/bind": return pushBind(s, r);
            case "message/push/unBind": return pushUnbind(s);
            default: throw new IllegalArgumentException("not a path of NewsOlderApi: " + r.path);
        }
    }

    private static NewsApi.Refusal refusal(int code, String message) {
        return new NewsApi.Refusal(code, message);
    }

    /** A page (from 0) of size of the list under key, with hasMore. */
    private static JsonObject page(List<JsonObject> list, int page, int size, String key) {
        size = Math.max(1, size);
        int from = Math.min(Math.max(0, page) * size, list.size());
        int to = Math.min(from + size, list.size());
        JsonObject data = new JsonObject();
        data.add(key, Store.array(list.subList(from, to)));
        data.addProperty("hasMore", to < list.size() ? 1 : 0);
        return data;
    }

    private static JsonObject byId(List<JsonObject> list, String key, long id, int code, String message) {
        for (JsonObject o : list) {
            if (o.get(key).getAsLong() == id) {
                return o;
            }
        }
        throw refusal(code, message);
    }

    private static void sortDown(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        });
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** The signed-in reader's number, or null for a visitor. */
    private String reader(String session) {
        try {
            return news.user(session);
        } catch (NewsApi.Refusal e) {
            return null;
        }
    }

    // ---- videos and courses (TouTiaoTopicApi: no screen calls them; shapes follow the fields sent)

    private JsonObject videoClass(long id) {
        return byId(classes, "id", id, 700001, "分类不存在");
    }

    private JsonObject videoSet(long id) {
        return byId(videoSets, "videoSetId", id, 700002, "视频不存在");
    }

    private long channelOf(JsonObject set) {
        return videoClass(set.get("classId").getAsLong()).get("channelId").getAsLong();
    }

    /** A video set with its channel, class (subChannelId) and episode count; the episodes only when asked. */
    private JsonObject setView(JsonObject set, boolean withVideos, List<Long> mine) {
        JsonObject v = set.deepCopy();
        v.addProperty("channelId", channelOf(set));
        v.addProperty("subChannelId", set.get("classId").getAsLong());
        v.addProperty("videoCount", set.getAsJsonArray("videos").size());
        v.addProperty("isAdd", mine != null && mine.contains(set.get("videoSetId").getAsLong()));
        v.remove("banner");
        if (!withVideos) {
            v.remove("videos");
        }
        return v;
    }

    /**
     * Video sets of a class (classId), or of a channel (0: every channel) when classId is 0; only
     * courses if asked; published up to upTo (0: any time); the most played or the newest first.
     */
    private List<JsonObject> setsOf(long channelId, long classId, boolean courses, long upTo, boolean byPlays) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject set : videoSets) {
            boolean in = classId != 0 ? set.get("classId").getAsLong() == classId : channelId == 0 || channelOf(set) == channelId;
            if (in && (!courses || set.get("course").getAsBoolean()) && (upTo <= 0 || set.get("publishTime").getAsLong() <= upTo)) {
                list.add(setView(set, false, null));
            }
        }
        sortDown(list, byPlays ? "playCount" : "publishTime");
        return list;
    }

    /** video/list, video/listV2: a channel's (or its class subChannelId's) sets up to curTime; list orders 1 by plays. */
    JsonElement videoList(StandInServer.Request r, boolean ordered) {
        long classId = r.getLong("subChannelId", 0);
        if (classId != 0) {
            videoClass(classId);
        }
        List<JsonObject> list = setsOf(r.getLong("channelId", 0), classId, false, r.getLong("curTime", 0),
                ordered && r.getInt("order", 0) == 1);
        return page(list, r.getInt("page", 0), r.getInt("size", 10), "videoSets");
    }

    /** video/detail: a set with its episodes; detailV2 adds the other sets of its class, most played first. */
    JsonElement videoDetail(StandInServer.Request r, boolean withRecommends) {
        JsonObject set = videoSet(r.getLong("videoSetId", -1));
        JsonObject data = one("videoSet", setView(set, true, null));
        if (withRecommends) {
            List<JsonObject> others = setsOf(0, set.get("classId").getAsLong(), false, 0, true);
            others.remove(setView(set, false, null));
            data.add("recommends", Store.array(others));
        }
        return data;
    }

    /** video/banner: the channel's sets marked for its banner, newest first. */
    JsonElement banners(StandInServer.Request r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject set : setsOf(r.getLong("channelId", 0), 0, false, 0, false)) {
            JsonObject seeded = videoSet(set.get("videoSetId").getAsLong());
            if (seeded.has("banner") && seeded.get("banner").getAsBoolean()) {
                list.add(set);
            }
        }
        return one("banners", Store.array(list));
    }

    /** A recommended module: a video class, page (from 0) of its most played sets. */
    private JsonObject module(JsonObject videoClass, int page) {
        JsonObject data = page(setsOf(0, videoClass.get("id").getAsLong(), false, 0, true), page, MODULE_SIZE, "videoSets");
        data.addProperty("moduleId", videoClass.get("id").getAsLong());
        data.addProperty("name", Store.str(videoClass, "name"));
        return data;
    }

    /** video/rec: a module for each of the channel's classes that has videos. */
    JsonElement recommended(StandInServer.Request r) {
        JsonArray modules = new JsonArray();
        for (JsonObject c : classesOf(r.getLong("channelId", 0), false)) {
            modules.add(module(c, 0));
        }
        return one("modules", modules);
    }

    /** video/getUrl: where an episode plays in quality type (1 标清, 2 高清, 3 超清); counts a play of the set. */
    JsonElement playUrl(StandInServer.Request r) {
        JsonObject set = videoSet(r.getLong("videoSetId", -1));
        long videoId = byId(toList(set.getAsJsonArray("videos")), "videoId", r.getLong("videoId", -1), 700003, "选集不存在")
                .get("videoId").getAsLong();
        int type = r.getInt("type", 0);
        if (type < 1 || type > 3) {
            throw refusal(700004, "清晰度无效");
        }
        set.addProperty("playCount", set.get("playCount").getAsLong() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("videoSetId", set.get("videoSetId").getAsLong());
        data.addProperty("videoId", videoId);
        data.addProperty("type", type);
        data.addProperty("url", "http://" + r.host + "/video/" + set.get("videoSetId").getAsLong() + "/" + videoId + "_" + type + ".mp4");
        return data;
    }

    private static List<JsonObject> toList(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The channel's (0: every channel's) classes that have videos (courses, if asked). */
    private List<JsonObject> classesOf(long channelId, boolean courses) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : classes) {
            if (!setsOf(0, c.get("id").getAsLong(), courses, 0, false).isEmpty()
                    && (channelId == 0 || c.get("channelId").getAsLong() == channelId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** channel/classify (videos), course/channel (courses): the classes as sub-channels (ChannelsBean: id, name, parent). */
    JsonElement classes(StandInServer.Request r, boolean courses) {
        JsonArray list = new JsonArray();
        for (JsonObject c : classesOf(r.getLong("channelId", 0), courses)) {
            JsonObject v = c.deepCopy();
            v.addProperty("parent", c.get("channelId").getAsLong());
            list.add(v);
        }
        return one("channels", list);
    }

    private List<Long> joinedBy(String number) {
        return joined.computeIfAbsent(number, k -> new ArrayList<Long>());
    }

    /** course/list: the courses of a class (channelId), or with channelId 0 the signed-in reader's own; 20 a page from 0. */
    JsonElement courses(String session, StandInServer.Request r) {
        long classId = r.getLong("channelId", 0);
        String number = classId == 0 ? news.user(session) : reader(session);
        List<Long> mine = number == null ? null : joinedBy(number);
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (classId == 0) {
            for (Long id : mine) {
                list.add(setView(videoSet(id), false, mine));
            }
        } else {
            videoClass(classId);
            for (JsonObject set : setsOf(0, classId, true, 0, false)) {
                list.add(setView(videoSet(set.get("videoSetId").getAsLong()), false, mine));
            }
        }
        return page(list, r.getInt("page", 0), r.getInt("size", 20), "courses");
    }

    /** course/add, course/del: the signed-in reader joins or leaves a course (a set marked course). */
    JsonElement join(String session, StandInServer.Request r, boolean add) {
        List<Long> mine = joinedBy(news.user(session));
        JsonObject set = videoSet(r.getLong("videoSetId", -1));
        Long id = set.get("videoSetId").getAsLong();
        if (!set.get("course").getAsBoolean()) {
            throw refusal(700005, "该视频不是课程");
        }
        if (add && mine.contains(id)) {
            throw refusal(700006, "已加入该课程");
        }
        if (!add && !mine.remove(id)) {
            throw refusal(700007, "未加入该课程");
        }
        if (add) {
            mine.add(0, id);
        }
        return null;
    }

    // ---- topics and their posts (TouTiaoTopicApi: no screen calls them; shapes follow the fields sent)

    private JsonObject topic(long id) {
        return byId(topics, "id", id, 300009, "话题不存在");
    }

    /** A topic as XXTT_TopicModel (id, title, cover, mode 5, channelId, parentId), with its intro and post count. */
    private JsonObject topicView(JsonObject topic) {
        JsonObject v = topic.deepCopy();
        v.remove("specials");
        v.addProperty("mode", 5);
        v.addProperty("parentId", 0);
        int count = 0;
        for (JsonObject p : posts) {
            count += p.get("topicId").getAsLong() == topic.get("id").getAsLong() ? 1 : 0;
        }
        v.addProperty("feedCount", count);
        return v;
    }

    /** topic/list: the topics of channelId (0: all), page from 0 of size. */
    JsonElement topics(StandInServer.Request r) {
        long channelId = r.getLong("channelId", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : topics) {
            if (channelId == 0 || t.get("channelId").getAsLong() == channelId) {
                list.add(topicView(t));
            }
        }
        return page(list, r.getInt("page", 0), r.getInt("size", 20), "topics");
    }

    /** topic/special: a special of a topic and a page (from 0) of its news items. */
    JsonElement special(StandInServer.Request r) {
        JsonObject topic = topic(r.getLong("topicId", -1));
        JsonObject special = byId(toList(topic.getAsJsonArray("specials")), "specialId", r.getLong("specialId", -1), 300010, "专题不存在");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement id : special.getAsJsonArray("itemIds")) {
            items.add(news.itemView(news.item(id.getAsLong())));
        }
        JsonObject data = page(items, r.getInt("page", 0), r.getInt("size", 20), "items");
        JsonObject head = special.deepCopy();
        head.remove("itemIds");
        data.add("special", head);
        data.add("topic", topicView(topic));
        return data;
    }

    private JsonObject post(long id) {
        return byId(posts, "id", id, 300011, "帖子不存在");
    }

    private List<JsonObject> commentsOn(long postId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.newsComments) {
            if (c.get("topicId").getAsLong() == postId) {
                list.add(c);
            }
        }
        return list;
    }

    /** A post with its writer (UserModel) and comment count. */
    private JsonObject postView(JsonObject post) {
        JsonObject v = post.deepCopy();
        v.add("user", news.profile(Store.str(post, "userId"), false));
        v.addProperty("commentCount", commentsOn(post.get("id").getAsLong()).size());
        return v;
    }

    /** topic/ugc/feed: a topic's posts, newest first, page from 0 of size. */
    JsonElement posts(StandInServer.Request r) {
        long topicId = topic(r.getLong("topicId", -1)).get("id").getAsLong();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : posts) {
            if (p.get("topicId").getAsLong() == topicId) {
                list.add(postView(p));
            }
        }
        return page(list, r.getInt("page", 0), r.getInt("size", 20), "feeds");
    }

    /** topic/ugc/detail: a post (feedId) and a page (from 0) of the comments on it. */
    JsonElement postDetail(StandInServer.Request r) {
        JsonObject post = post(r.getLong("feedId", -1));
        JsonObject data = page(commentsOn(post.get("id").getAsLong()), r.getInt("page", 0), r.getInt("size", 20), "comments");
        data.add("feed", postView(post));
        return data;
    }

    /** topic/ugc/add: the signed-in reader posts text and/or pictures (names joined with ',') in a topic. */
    JsonElement addPost(String session, StandInServer.Request r) {
        String number = news.user(session);
        long topicId = topic(r.getLong("topicId", -1)).get("id").getAsLong();
        String content = r.get("content", "").trim();
        JsonArray pictures = new JsonArray();
        for (String picture : r.get("pictures", "").split(",")) {
            if (!picture.trim().isEmpty()) {
                pictures.add(picture.trim());
            }
        }
        if (content.isEmpty() && pictures.size() == 0) {
            throw refusal(300012, "内容不能为空");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", Long.parseLong(store.newId()));
        post.addProperty("topicId", topicId);
        post.addProperty("userId", number);
        post.addProperty("content", content);
        post.add("pictures", pictures);
        post.addProperty("createTime", System.currentTimeMillis());
        post.addProperty("shareCount", 0);
        posts.add(0, post);
        return one("feed", postView(post));
    }

    /** topic/ugc/del: the signed-in reader deletes its own post of that topic. */
    JsonElement deletePost(String session, StandInServer.Request r) {
        String number = news.user(session);
        JsonObject post = post(r.getLong("id", -1));
        if (post.get("topicId").getAsLong() != r.getLong("topicId", -1)) {
            throw refusal(300011, "帖子不存在");
        }
        if (!number.equals(Store.str(post, "userId"))) {
            throw refusal(300013, "只能删除自己的帖子");
        }
        posts.remove(post);
        return null;
    }

    /** topic/ugc/share/add: counts a share of the post id (the sharing itself is the platforms' and not done here). */
    JsonElement sharePost(StandInServer.Request r) {
        JsonObject post = post(r.getLong("id", -1));
        post.addProperty("shareCount", post.get("shareCount").getAsInt() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("shareCount", post.get("shareCount").getAsInt());
        return data;
    }

    // ---- items: related, praise, collect, report (ToutiaoArticleDetailActivity, PraiseView, CollectUtil ...)

    private static int overlap(String key, String title) {
        int n = 0;
        for (int i = 0; i + 2 <= key.length(); i++) {
            n += title.contains(key.substring(i, i + 2)) ? 1 : 0;
        }
        return n;
    }

    private static String titleOf(JsonObject item) {
        return item.has("article") ? Store.str(item.getAsJsonObject("article"), "title") : "";
    }

    /**
     * search/rec: items related to itemId (as XXTT_SearchModel): those sharing two characters in a row
     * with key (its title) or its channel, the closest then the newest first, without the ones the
     * session turned down; size of them, each with its title.
     */
    JsonElement related(String session, StandInServer.Request r) {
        JsonObject item = news.item(r.getLong("itemId", -1));
        final String key = r.get("key", "");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject other : store.newsItems) {
            boolean near = other.get("channelId").getAsLong() == item.get("channelId").getAsLong() || overlap(key, titleOf(other)) > 0;
            if (other != item && near && !news.unliked(session).contains(other.get("itemId").getAsLong())) {
                hits.add(other);
            }
        }
        sortDown(hits, "publishTime");
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return overlap(key, titleOf(b)) - overlap(key, titleOf(a));
            }
        });
        JsonArray results = new JsonArray();
        for (JsonObject hit : hits.subList(0, Math.min(Math.max(1, r.getInt("size", 3)), hits.size()))) {
            JsonObject v = news.itemView(hit);
            v.addProperty("title", titleOf(hit));
            results.add(v);
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasMore", results.size() < hits.size() ? 1 : 0);
        data.addProperty("numHits", hits.size());
        data.addProperty("totalDocs", store.newsItems.size());
        data.addProperty("uNum", results.size());
        data.add("results", results);
        return data;
    }

    /** The news item whose part (article, singlePic) has that id. */
    private JsonObject itemWith(String part, long id) {
        for (JsonObject item : store.newsItems) {
            if (item.has(part) && item.getAsJsonObject(part).get("id").getAsLong() == id) {
                return item;
            }
        }
        throw refusal(800002, "内容不存在");
    }

    /**
     * favor/up: favor 1 praises (zan), 2 dislikes (cai) topicId of topicType: 1 an article, 3 a topic,
     * 7 a single picture (their items count it), 5 a comment (its ding, praise only); once a session.
     */
    JsonElement praise(String session, StandInServer.Request r) {
        int favor = r.getInt("favor", 0);
        int type = r.getInt("topicType", 1);
        long id = r.getLong("topicId", -1);
        if (favor != 1 && (favor != 2 || type == 5)) {
            throw refusal(300007, "操作无效");
        }
        String field = type == 5 ? "ding" : favor == 1 ? "zan" : "cai";
        JsonObject target = type == 5 ? news.comment(id) : type == 3 ? topic(id) : itemWith(type == 7 ? "singlePic" : "article", id);
        if (!praised.add(session + "/" + type + "/" + id)) {
            throw refusal(300008, "已经表过态了");
        }
        target.addProperty(field, (target.has(field) ? target.get(field).getAsInt() : 0) + 1);
        JsonObject data = new JsonObject();
        data.addProperty(field, target.get(field).getAsInt());
        return data;
    }

    /** favor/collect: the signed-in reader collects (favor 1) or uncollects the item; collect/list shows it. */
    JsonElement collect(String session, StandInServer.Request r) {
        news.user(session);
        Long id = news.item(r.getLong("itemId", -1)).get("itemId").getAsLong();
        List<Long> ids = news.collectedBy(session);
        ids.remove(id);
        boolean collect = r.getInt("favor", 0) == 1;
        if (collect) {
            ids.add(0, id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isCollect", collect);
        return data;
    }

    /** common/report: a report on a comment (feedId) for a reason of report/list (type), kept with NewsApi's. */
    JsonElement reportComment(String session, StandInServer.Request r) {
        long commentId = news.comment(r.getLong("feedId", -1)).get("id").getAsLong();
        byId(store.newsReportReasons, "id", r.getLong("type", -1), 300003, "请选择举报原因");
        JsonObject report = new JsonObject();
        report.addProperty("session", session);
        report.addProperty("topicId", commentId);
        report.addProperty("topicType", 5);
        JsonArray reasons = new JsonArray();
        reasons.add(r.getLong("type", -1));
        report.add("reasons", reasons);
        store.newsReports.add(report);
        return null;
    }

    // ---- app: upgrade, activities, image upload

    /** common/upgrade: the latest release (version, description, download, force), as the update prompt reads it. */
    JsonElement upgrade(StandInServer.Request r) {
        JsonObject data = release.deepCopy();
        data.remove("path");
        data.addProperty("download", "http://" + r.host + "/" + Store.str(release, "path"));
        return data;
    }

    /** activity/list: the activities (ActiivtyModel: name, pictures, entry), page from 0 of size. */
    JsonElement activities(StandInServer.Request r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : activities) {
            JsonObject v = a.deepCopy();
            v.remove("path");
            v.addProperty("entry", "http://" + r.host + "/" + Store.str(a, "path"));
            list.add(v);
        }
        return page(list, r.getInt("page", 0), r.getInt("size", 20), "activities");
    }

    /** upload/img: the signed-in reader's picture (multipart "data"); not kept, its address is root + url. */
    JsonElement upload(String session, StandInServer.Request r, String file) {
        String number = news.user(session);
        if (file == null || file.isEmpty()) {
            throw refusal(400005, "没有上传图片");
        }
        JsonObject img = new JsonObject();
        img.addProperty("root", "http://" + r.host + "/");
        img.addProperty("url", "upload/img/" + store.newId() + "/" + file);
        JsonObject record = img.deepCopy();
        record.addProperty("user", number);
        uploads.add(record);
        return one("imgs", img);
    }

    // ---- accounts: SMS codes, register, phone sign-in, password, phone binding

    private static String phoneNo(StandInServer.Request r) {
        String phone = r.get("phoneNo", "").trim();
        if (!phone.matches("1[0-9]{10}")) {
            throw refusal(100006, "手机号格式不正确");
        }
        return phone;
    }

    private static String password(StandInServer.Request r) {
        String password = r.get("password", "");
        if (!password.matches("[A-Za-z0-9]{6,20}")) {
            throw refusal(100008, "密码应为6到20位英文或数字");
        }
        return password;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(store.smsCodes.get(phone))) {
            throw refusal(100009, "验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    private JsonObject account(String phone, boolean needed) {
        JsonObject u = Store.find(store.users, "mobile", phone);
        if (needed && u == null) {
            throw refusal(100010, "该手机号尚未注册");
        }
        return u;
    }

    /** sms/captcha/send: a 6-digit code for the phone, kept (not sent: no SMS service). */
    JsonElement sendCode(StandInServer.Request r) {
        store.smsCodes.put(phoneNo(r), String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
        return null;
    }

    /** register: a new account (a student user) for a phone not yet registered, confirmed by its code. */
    JsonElement register(StandInServer.Request r) {
        String phone = phoneNo(r);
        if (account(phone, false) != null) {
            throw refusal(100007, "该手机号已注册");
        }
        String password = password(r);
        checkCode(phone, r.get("captcha"));
        StudentApi.newUser(store, phone, password);
        return null;
    }

    /** loginByPhone: a reader session (ResultLoginModel) for a registered phone and its code. */
    JsonElement loginByPhone(StandInServer.Request r) {
        String phone = phoneNo(r);
        JsonObject u = account(phone, true);
        checkCode(phone, r.get("captcha"));
        return news.newSession(Store.str(u, "number"));
    }

    /** user/phone: the signed-in reader's phone (PhoneNo). */
    JsonElement ownPhone(String session) {
        JsonObject data = new JsonObject();
        data.addProperty("phoneNo", Store.str(store.userByNumber(news.user(session)), "mobile"));
        return data;
    }

    /** user/forget: a new password for a registered phone, confirmed by its code. */
    JsonElement forget(StandInServer.Request r) {
        String phone = phoneNo(r);
        JsonObject u = account(phone, true);
        String password = password(r);
        checkCode(phone, r.get("captcha"));
        u.addProperty("password", password);
        return null;
    }

    /** user/bind/phone/before: whether the phone can still be bound (no account has it). */
    JsonElement bindable(StandInServer.Request r) {
        if (account(phoneNo(r), false) != null) {
            throw refusal(100011, "该手机号已绑定其他账号");
        }
        return null;
    }

    /** user/bind/phoneNo: the signed-in reader's phone becomes phoneNo, confirmed by its code. */
    JsonElement bindPhone(String session, StandInServer.Request r) {
        JsonObject u = store.userByNumber(news.user(session));
        String phone = phoneNo(r);
        JsonObject other = account(phone, false);
        if (other != null && other != u) {
            throw refusal(100011, "该手机号已绑定其他账号");
        }
        checkCode(phone, r.get("captcha"));
        u.addProperty("mobile", phone);
        return null;
    }

    // ---- pushes (PushManager, TtUserInfoActivity): kept in Store.pushInfo; nothing pushes here

    /** message/push/bind: the session's push channel and id. */
    JsonElement pushBind(String session, StandInServer.Request r) {
        String pushId = r.get("pushId", "");
        if (pushId.isEmpty() || "null".equals(pushId)) {
            throw refusal(500003, "推送ID无效");
        }
        JsonObject info = new JsonObject();
        info.addProperty("pushChannel", r.get("pushChannel"));
        info.addProperty("pushId", pushId);
        info.addProperty("user", reader(session));
        store.pushInfo.put("news:" + session, info);
        return null;
    }

    /** message/push/unBind: the session's push id is dropped. */
    JsonElement pushUnbind(String session) {
        if (store.pushInfo.remove("news:" + session) == null) {
            throw refusal(500002, "未绑定推送");
        }
        return null;
    }
}
