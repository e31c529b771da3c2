// Stand-in for the app's server (it can't be had here): the endpoints of the local circle tab, each
// answered from the server's data and the request's parameters.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Local circle: Circle/getCircleChannel, Circle/getGlobalSquareFeeds (the posts of everywhere),
 * Circle/getLocalSquareFeeds (the posts of the requester's city) and Circle/getFeedByChannel (a
 * channel's posts of the requester's city). The city is that of the region_id every request carries.
 * A page starts at index, the count of posts the app already shows, and mode 1 starts from the top.
 * The actions of a signed-in user (the uid parameter): Circle/admire and unAdmire (a like counts once
 * per user), Circle/comment (been_uid makes it a reply), delComment and delete (by their author),
 * Circle/submit and Circle/share (a new post of the requester's area, listed first). The detail:
 * Circle/getDetail, Circle/getCircleVideoDetailList and Circle/getComment (paged), Circle/foldList. Topics, a user's page, the publish ways and the IM
 * blacklist: see the handlers below. Circle/getFeedByTag lists the posts that carry a tag. A manager's
 * points rewards: Circle/getPointPage, and Circle/rewardsPoint (once per comment or post, added to the
 * rewarded user's points). Posts are kept as seeded (circle_posts); each gets a time_ms
 * (from age_minutes) and each comment a comment_id at start.
 */
final class CircleApi {
    private static final int MODE_REFRESH = 1;
    private static final int VIDEO_CHANNEL = -1;

    private CircleApi() {
    }

    static void register(LocalServer server, final ServerData data) {
        final long start = System.currentTimeMillis();
        for (JsonObject post : data.seed.circle_posts) {
            post.addProperty("time_ms", start - intOf(post, "age_minutes") * 60000L);
            JsonArray comments = post.getAsJsonArray("comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                if (!comment.has("comment_id")) {
                    comment.addProperty("comment_id", stringOf(post, "feed_id") + "-" + (i + 1));
                }
                if (!comment.has("time_ms")) {
                    comment.addProperty("time_ms", start - (intOf(comment, "age_minutes")) * 60000L);
                }
            }
        }
        registerActions(server, data);
        registerPages(server, data);
        registerTopicsAndUsers(server, data);
        registerRewards(server, data);

        server.on("Circle/getCircleChannel", request -> Collections.singletonMap("channel_list", data.seed.circle_channels));

        // The square of channel 0; the first page also carries the topics of the posts listed.
        server.on("Circle/getGlobalSquareFeeds", request -> page(data, request, start, post -> true,
                data.seed.circle.get("page_size").getAsInt(), true));

        server.on("Circle/getLocalSquareFeeds", request -> page(data, request, start, sameCity(data, request),
                data.seed.circle.get("page_size").getAsInt(), true));

        // Channel -1 is the video channel: the city's posts with a video.
        server.on("Circle/getFeedByChannel", request -> {
            final int channelId = request.intParam("channel_id", -1);
            Predicate<JsonObject> inCity = sameCity(data, request);
            return page(data, request, start, post -> inCity.test(post)
                            && (channelId == VIDEO_CHANNEL ? post.has("videos") : intOf(post, "channel_id") == channelId),
                    request.intParam("size", data.seed.circle.get("page_size").getAsInt()), false);
        });

        // The posts the square folds under a day's newest (its "more" row of that date); type 0 is the
        // square of the requester's city, 1 that of everywhere.
        server.on("Circle/foldList", request -> {
            List<JsonObject> posts = newestFirst(data, "0".equals(request.param("type")) ? sameCity(data, request) : post -> true);
            List<JsonObject> folded = new ArrayList<>();
            for (List<JsonObject> day : olderDays(posts).values()) {
                if (foldDate(day.get(0)).equals(request.param("date"))) {
                    folded.addAll(day.subList(1, day.size()));
                }
            }
            return feedPage(data, folded, request.intParam("index", 0), request.param("uid"));
        });
    }

    private static Predicate<JsonObject> sameCity(final ServerData data, LocalServer.Request request) {
        final ServerData.City city = data.cityOf(request.param("region_id"));
        return post -> city != null && data.cityOf(stringOf(post, "region_id")) == city;
    }

    private static Map<String, Object> page(ServerData data, LocalServer.Request request, long start,
                                            Predicate<JsonObject> listed, int pageSize, boolean withTopics) {
        List<JsonObject> posts = newestFirst(data, listed);
        List<JsonObject> shown = new ArrayList<>(posts);
        Map<JsonObject, Map<String, Object>> more = new IdentityHashMap<>();
        if (withTopics) {
            // The square shows the newest post of each older day; the rest of that day fold under its
            // "more" row (Circle/foldList).
            for (List<JsonObject> day : olderDays(posts).values()) {
                if (day.size() > 1) {
                    shown.removeAll(day.subList(1, day.size()));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("desc", "当天还有" + (day.size() - 1) + "条动态");
                    row.put("date", foldDate(day.get(0)));
                    more.put(day.get(0), row);
                }
            }
        }
        boolean refresh = request.intParam("mode", MODE_REFRESH) == MODE_REFRESH;
        int offset = refresh ? 0 : Math.max(0, request.intParam("index", 0));
        int end = Math.min(offset + Math.max(1, pageSize), shown.size());
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (JsonObject post : shown.subList(Math.min(offset, end), end)) {
            Map<String, Object> feed = feed(data, post, request.param("uid"));
            if (more.containsKey(post)) {
                feed.put("more", more.get(post));
            }
            feeds.add(feed);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("index", String.valueOf(offset + feeds.size()));
        result.put("feed_list", feeds);
        if (refresh && withTopics) {
            // The topics of the posts listed, the most used first: the first few are the hot ones.
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject post : posts) {
                for (JsonElement tag : post.getAsJsonArray("tag")) {
                    counts.merge(tag.getAsString(), 1, Integer::sum);
                }
            }
            List<String> topics = new ArrayList<>(counts.keySet());
            topics.sort((a, b) -> counts.get(b) - counts.get(a));
            int hotCount = Math.min(data.seed.circle.get("hot_topic_size").getAsInt(), topics.size());
            List<Map<String, Object>> hot = new ArrayList<>();
            for (String topic : topics.subList(0, hotCount)) {
                hot.add(hotTopic(data, topic));
            }
            result.put("hot_topic", hot);
            result.put("surplus_topic", new ArrayList<>(topics.subList(hotCount, topics.size())));
        }
        return result;
    }

    /** The posts that are listed, newest first. */
    private static List<JsonObject> newestFirst(ServerData data, Predicate<JsonObject> listed) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : data.seed.circle_posts) {
            if (listed.test(post)) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Long.compare(b.get("time_ms").getAsLong(), a.get("time_ms").getAsLong()));
        return posts;
    }

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** Whole days since the post: 0 for the last 24 hours. */
    private static long daysAgo(JsonObject post) {
        return Math.max(0, (System.currentTimeMillis() - post.get("time_ms").getAsLong()) / DAY_MS);
    }

    /** The date a "more" row names: the day that daysAgo counts back to. */
    private static String foldDate(JsonObject post) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo(post) * DAY_MS));
    }

    /** The posts (newest first) a day or more old, by day. */
    private static Map<Long, List<JsonObject>> olderDays(List<JsonObject> posts) {
        Map<Long, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject post : posts) {
            if (daysAgo(post) > 0) {
                days.computeIfAbsent(daysAgo(post), day -> new ArrayList<>()).add(post);
            }
        }
        return days;
    }

    /**
     * A post as the list shows it, seen by the user uid (empty when nobody is signed in).
     */
    static Map<String, Object> feed(ServerData data, JsonObject post, String uid) {
        ServerData.User author = user(data, stringOf(post, "uid"));
        String content = stringOf(post, "content");
        List<String> tags = new ArrayList<>();
        List<String> topicsInText = new ArrayList<>();
        for (JsonElement tag : post.getAsJsonArray("tag")) {
            tags.add(tag.getAsString());
            if (content.contains("#" + tag.getAsString() + "#")) {
                topicsInText.add(tag.getAsString());
            }
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("feed_id", stringOf(post, "feed_id"));
        feed.put("feed_type", post.has("share_info") ? "2" : "1");
        feed.put("uid", stringOf(post, "uid"));
        feed.put("name", author == null ? "" : author.nickname);
        feed.put("user_avatar", author == null ? "" : author.avatar);
        feed.put("is_auth", author == null || author.is_auth == null ? "0" : author.is_auth);
        feed.put("identity", author == null || author.identity == null ? "" : author.identity);
        feed.put("content", content);
        feed.put("publish_time", timeText(post.get("time_ms").getAsLong()));
        feed.put("address", stringOf(post, "address"));
        feed.put("tag", tags);
        feed.put("topic_list", topicsInText);
        feed.put("imgs", images(post));
        if (post.has("videos")) {
            feed.put("videos", post.get("videos"));
        }
        if (post.has("share_info")) {
            feed.put("share_info", post.get("share_info"));
        }
        List<Map<String, Object>> admires = admirers(data, post, uid);
        feed.put("admire_count", post.getAsJsonArray("admires").size());
        feed.put("is_admire", admired(post, uid) ? 1 : 0);
        feed.put("admires", admires);
        List<Map<String, Object>> comments = comments(data, post);
        feed.put("comment_count", String.valueOf(comments.size()));
        feed.put("comment_limit", data.seed.circle.get("comment_limit").getAsString());
        feed.put("comments", comments);
        // Posts on the server are published; "0" and "-1" are the app's own posts while they upload.
        feed.put("uploadStatus", "1");
        return feed;
    }

    /**
     * A post as its detail shows it (Circle/getDetail), seen by the user uid.
     */
    private static Map<String, Object> detail(ServerData data, JsonObject post, String uid) {
        Map<String, Object> feed = feed(data, post, uid);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("content", feed.get("content"));
        detail.put("publish_time", feed.get("publish_time"));
        detail.put("tag_list", feed.get("tag"));
        detail.put("pic_list", feed.get("imgs"));
        if (feed.containsKey("videos")) {
            detail.put("videos", feed.get("videos"));
        }
        // The detail lists every admirer.
        List<Map<String, Object>> admirers = new ArrayList<>();
        for (JsonElement element : post.getAsJsonArray("admires")) {
            admirers.add(admirer(data, element.getAsString(), "0"));
        }
        detail.put("admire_list", admirers);
        detail.put("admire_count", String.valueOf(admirers.size()));
        detail.put("comment_count", feed.get("comment_count"));
        detail.put("is_admire", String.valueOf(feed.get("is_admire")));
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("uid", feed.get("uid"));
        author.put("user_name", feed.get("name"));
        author.put("avatar", feed.get("user_avatar"));
        author.put("is_auth", feed.get("is_auth"));
        author.put("identity", feed.get("identity"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("feed_id", feed.get("feed_id"));
        result.put("feed_type", feed.get("feed_type"));
        result.put("feed_detail", detail);
        result.put("user", author);
        if (feed.containsKey("share_info")) {
            result.put("share_info", feed.get("share_info"));
        }
        result.put("forward_info", forwardInfo(feed));
        return result;
    }

    private static String timeText(long time) {
        long minutes = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static ServerData.User user(ServerData data, String uid) {
        for (ServerData.User user : data.seed.users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static String stringOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private static final int CODE_FAILED = 0;
    private static final int CODE_NOT_LOGIN = 15000;
    /**
     * The app's code for a post that is gone (CircleDetailPresenterImpl shows the "deleted" page).
     */
    private static final int CODE_DELETED = 10003;
    /**
     * At most this many admirers are listed by name (PraiseListView shows 40); the requester's own
     * like beyond them is added with isShow_mine "1".
     */
    private static final int ADMIRERS_LISTED = 40;

    private static int sNextId = 6000;
    /**
     * Feed ids of the posts already published by a dedupl_token, so that a post sent twice is kept once.
     */
    private static final Map<String, String> PUBLISHED_TOKENS = new HashMap<>();

    private static void registerActions(LocalServer server, final ServerData data) {
        server.on("Circle/admire", request -> {
            ServerData.User me = signedIn(data, request);
            JsonArray admires = post(data, request.param("feed_id")).getAsJsonArray("admires");
            if (!contains(admires, me.uid)) {
                admires.add(me.uid);
            }
            return null;
        });

        server.on("Circle/unAdmire", request -> {
            ServerData.User me = signedIn(data, request);
            JsonArray admires = post(data, request.param("feed_id")).getAsJsonArray("admires");
            for (int i = admires.size() - 1; i >= 0; i--) {
                if (admires.get(i).getAsString().equals(me.uid)) {
                    admires.remove(i);
                }
            }
            return null;
        });

        // The answer is the post's comments after this one, in both forms the app parses
        // (CircleCommentResult for the list, CircleDetailCommentResult for the detail).
        server.on("Circle/comment", request -> {
            ServerData.User me = signedIn(data, request);
            JsonObject post = post(data, request.param("feed_id"));
            String content = request.param("content").trim();
            if (content.isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", stringOf(post, "feed_id") + "-c" + (++sNextId));
            comment.addProperty("uid", me.uid);
            comment.addProperty("content", content);
            if (request.param("been_uid").length() > 0) {
                comment.addProperty("been_uid", request.param("been_uid"));
            }
            comment.addProperty("time_ms", System.currentTimeMillis());
            post.getAsJsonArray("comments").add(comment);
            List<Map<String, Object>> comments = comments(data, post);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("comment_count", String.valueOf(comments.size()));
            result.put("page", "1");
            result.put("comments", comments);
            return result;
        });

        // A comment is deleted by its author or by the post's author.
        server.on("Circle/delComment", request -> {
            ServerData.User me = signedIn(data, request);
            JsonObject post = post(data, request.param("feed_id"));
            JsonArray comments = post.getAsJsonArray("comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                if (stringOf(comment, "comment_id").equals(request.param("comment_id"))) {
                    if (!me.uid.equals(stringOf(comment, "uid")) && !me.uid.equals(stringOf(post, "uid"))) {
                        throw new LocalServer.ApiException(CODE_FAILED, "只能删除自己的评论");
                    }
                    comments.remove(i);
                    return null;
                }
            }
            throw new LocalServer.ApiException(CODE_FAILED, "评论已删除");
        });

        server.on("Circle/delete", request -> {
            ServerData.User me = signedIn(data, request);
            JsonObject post = post(data, request.param("feed_id"));
            if (!me.uid.equals(stringOf(post, "uid"))) {
                throw new LocalServer.ApiException(CODE_FAILED, "只能删除自己的动态");
            }
            data.seed.circle_posts.remove(post);
            return null;
        });

        // A new post of the requester's area: content and/or pictures (pic_infos, the app's ImgBean
        // list: path, width, height) or a video (video_infos).
        server.on("Circle/submit", request -> {
            ServerData.User me = signedIn(data, request);
            String token = request.param("dedupl_token");
            if (token.length() > 0 && PUBLISHED_TOKENS.containsKey(token)) {
                return Collections.singletonMap("feed_id", PUBLISHED_TOKENS.get(token));
            }
            JsonArray imgs = new JsonArray();
            JsonArray pictures = parseArray(request.param("pic_infos"));
            for (JsonElement element : pictures) {
                JsonObject picture = element.getAsJsonObject();
                JsonObject img = new JsonObject();
                img.addProperty("url", stringOf(picture, "path"));
                img.addProperty("width", parseInt(stringOf(picture, "width")));
                img.addProperty("height", parseInt(stringOf(picture, "height")));
                imgs.add(img);
            }
            JsonObject video = null;
            if (request.param("video_infos").trim().startsWith("{")) {
                video = new Gson().fromJson(request.param("video_infos"), JsonObject.class);
            }
            String content = request.param("content").trim();
            if (content.isEmpty() && imgs.size() == 0 && video == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "发布内容不能为空");
            }
            JsonObject post = newPost(me, request, content);
            post.add("imgs", imgs);
            if (video != null) {
                JsonArray videos = new JsonArray();
                videos.add(video);
                post.add("videos", videos);
            }
            data.seed.circle_posts.add(post);
            if (token.length() > 0) {
                PUBLISHED_TOKENS.put(token, stringOf(post, "feed_id"));
            }
            return Collections.singletonMap("feed_id", stringOf(post, "feed_id"));
        });

        // A news item shared into the circle (target_type 1, target_id its news_id): a link post.
        server.on("Circle/share", request -> {
            ServerData.User me = signedIn(data, request);
            String token = request.param("dedupl_token");
            if (token.length() > 0 && PUBLISHED_TOKENS.containsKey(token)) {
                return null;
            }
            ServerData.News news = null;
            for (ServerData.News item : data.seed.news) {
                if (item.news_id.equals(request.param("target_id"))) {
                    news = item;
                }
            }
            if (news == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "分享的内容不存在");
            }
            JsonObject post = newPost(me, request, request.param("content").trim());
            post.add("imgs", new JsonArray());
            JsonObject share = new JsonObject();
            share.addProperty("title", news.title);
            share.addProperty("img", news.imgs != null && !news.imgs.isEmpty() ? news.imgs.get(0) : "");
            share.addProperty("link_url", "bdtt://bdttNativeApi?type=219&news_id=" + news.news_id);
            post.add("share_info", share);
            data.seed.circle_posts.add(post);
            if (token.length() > 0) {
                PUBLISHED_TOKENS.put(token, stringOf(post, "feed_id"));
            }
            return null;
        });
    }

    private static JsonObject newPost(ServerData.User me, LocalServer.Request request, String content) {
        JsonObject post = new JsonObject();
        post.addProperty("feed_id", String.valueOf(++sNextId));
        post.addProperty("uid", me.uid);
        post.addProperty("region_id", request.param("region_id"));
        post.addProperty("time_ms", System.currentTimeMillis());
        post.addProperty("content", content);
        JsonArray tags = parseArray(request.param("tag_names"));
        post.add("tag", tags);
        post.addProperty("address", request.param("address"));
        post.add("admires", new JsonArray());
        post.add("comments", new JsonArray());
        return post;
    }

    private static void registerPages(LocalServer server, final ServerData data) {
        server.on("Circle/getDetail", request -> detail(data, post(data, request.param("feed_id")), request.param("uid")));

        // The video posts of the feed's city, newest first: mode 1 from the feed itself, mode 2 after it.
        server.on("Circle/getCircleVideoDetailList", request -> {
            JsonObject from = post(data, request.param("feed_id"));
            ServerData.City city = data.cityOf(stringOf(from, "region_id"));
            List<JsonObject> videos = newestFirst(data, post -> post.has("videos") && data.cityOf(stringOf(post, "region_id")) == city);
            int first = Math.max(0, videos.indexOf(from)) + ("2".equals(request.param("mode")) ? 1 : 0);
            List<Map<String, Object>> datas = new ArrayList<>();
            for (JsonObject post : videos.subList(Math.min(first, videos.size()),
                    Math.min(first + data.seed.circle.get("page_size").getAsInt(), videos.size()))) {
                datas.add(detail(data, post, request.param("uid")));
            }
            return Collections.singletonMap("datas", datas);
        });

        // page is the count of pages the app has; the answer is the next page and its number.
        server.on("Circle/getComment", request -> {
            JsonObject post = post(data, request.param("feed_id"));
            int page = Math.max(0, request.intParam("page", 0));
            int size = data.seed.circle.get("comment_page_size").getAsInt();
            List<Map<String, Object>> comments = comments(data, post);
            int from = Math.min(page * size, comments.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("page", String.valueOf(page + 1));
            result.put("comments", new ArrayList<>(comments.subList(from, Math.min(from + size, comments.size()))));
            return result;
        });
    }

    /**
     * Every topic: those of circle_topics and the tags of the posts, the most used first.
     */
    private static List<String> topicNames(ServerData data) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject topic : data.seed.circle_topics) {
            counts.put(stringOf(topic, "name"), 0);
        }
        for (JsonObject post : data.seed.circle_posts) {
            for (JsonElement tag : post.getAsJsonArray("tag")) {
                counts.merge(tag.getAsString(), 1, Integer::sum);
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        return names;
    }

    private static List<JsonObject> postsWithTag(ServerData data, String name) {
        return newestFirst(data, post -> contains(post.getAsJsonArray("tag"), name));
    }

    /**
     * Posts from index on (the count the app shows), a page of them, as feeds; "index" is where
     * the next page starts.
     */
    private static Map<String, Object> feedPage(ServerData data, List<JsonObject> posts, int index, String uid) {
        int pageSize = data.seed.circle.get("page_size").getAsInt();
        int from = Math.min(Math.max(0, index), posts.size());
        int end = Math.min(from + pageSize, posts.size());
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (JsonObject post : posts.subList(from, end)) {
            feeds.add(feed(data, post, uid));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("index", String.valueOf(end));
        result.put("feed_list", feeds);
        return result;
    }

    private static void registerTopicsAndUsers(LocalServer server, final ServerData data) {
        // The topic list, paged by index (the count shown); count is the topic's posts.
        server.on("Circle/getMoreTopic", request -> {
            List<String> names = topicNames(data);
            int pageSize = data.seed.circle.get("page_size").getAsInt();
            int from = Math.min(Math.max(0, request.intParam("index", 0)), names.size());
            int end = Math.min(from + pageSize, names.size());
            List<Map<String, Object>> topics = new ArrayList<>();
            for (String name : names.subList(from, end)) {
                JsonObject topic = topic(data, name);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", name);
                item.put("description", topic == null ? "" : stringOf(topic, "description"));
                item.put("pic", topic == null ? "" : stringOf(topic, "pic"));
                item.put("count", postsWithTag(data, name).size());
                topics.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("index", String.valueOf(end));
            result.put("topic_list", topics);
            return result;
        });

        // A topic's posts: mode "2" continues from index, else the first page. A topic of
        // circle_topics (with its picture) is type "1" with its header; a plain tag is type "2".
        server.on("Circle/getTopic", request -> {
            String name = request.param("topic_name");
            List<JsonObject> posts = postsWithTag(data, name);
            boolean more = "2".equals(request.param("mode"));
            Map<String, Object> result = feedPage(data, posts, more ? request.intParam("index", 0) : 0, request.param("uid"));
            JsonObject topic = topic(data, name);
            List<String> users = new ArrayList<>();
            for (JsonObject post : posts) {
                if (!users.contains(stringOf(post, "uid"))) {
                    users.add(stringOf(post, "uid"));
                }
            }
            ServerData.User host = topic == null ? null : data.user(stringOf(topic, "host"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("topic_feed_count", posts.size());
            info.put("topic_user_count", users.size());
            info.put("topic_host", host == null ? "" : host.nickname);
            info.put("topic_pic", topic == null ? "" : stringOf(topic, "pic"));
            info.put("topic_introduction", topic == null ? "" : stringOf(topic, "description"));
            result.put("topic_info", info);
            result.put("topic_name", name);
            result.put("topic_type", topic != null && stringOf(topic, "pic").length() > 0 ? "1" : "2");
            Map<String, Object> forward = new LinkedHashMap<>();
            forward.put("title", "#" + name + "#");
            forward.put("desc", topic == null ? "" : stringOf(topic, "description"));
            forward.put("img", topic == null ? "" : stringOf(topic, "pic"));
            forward.put("url", "bdtt://bdttNativeApi?type=861&topic_name=" + name);
            result.put("forward_info", forward);
            return result;
        });

        // The posts that carry the tag (the older tag page): mode "2" continues from index.
        server.on("Circle/getFeedByTag", request -> feedPage(data, postsWithTag(data, request.param("tag_name")),
                "2".equals(request.param("mode")) ? request.intParam("index", 0) : 0, request.param("uid")));

        server.on("Circle/getCircleUserInfo", request -> {
            ServerData.User user = data.user(request.param("target_uid"));
            if (user == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "用户不存在");
            }
            ServerData.City city = data.cityOf(user.region_id);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("nick_name", user.nickname);
            result.put("image", user.avatar);
            result.put("signature", user.signature == null ? "" : user.signature);
            result.put("is_auth", user.is_auth == null ? "0" : user.is_auth);
            result.put("identity", user.identity == null ? "" : user.identity);
            result.put("is_partner_vip", 0);
            result.put("region_name", city == null ? "" : city.name);
            return result;
        });

        // A user's posts, newest first; mode "2" continues from index.
        server.on("Circle/getCircleUserHomePageFeeds", request -> {
            String target = request.param("target_uid");
            List<JsonObject> posts = newestFirst(data, post -> stringOf(post, "uid").equals(target));
            boolean more = "2".equals(request.param("mode"));
            Map<String, Object> result = feedPage(data, posts, more ? request.intParam("index", 0) : 0, request.param("uid"));
            result.put("allfeed_count", String.valueOf(posts.size()));
            return result;
        });

        // The publish screen: the ways and notice of the seed, the hot topics of the requester's city.
        server.on("Circle/getPublishWay", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : data.seed.publish_way.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
            List<Map<String, Object>> hot = new ArrayList<>();
            List<String> tags = new ArrayList<>();
            for (String name : topicNames(data)) {
                if (hot.size() < data.seed.circle.get("hot_topic_size").getAsInt()) {
                    hot.add(hotTopic(data, name));
                }
                tags.add(name);
            }
            result.put("tag_list", tags);
            result.put("hot_topic", hot);
            return result;
        });

        // The IM blacklist: pairs of (accid, target_accid) that one user has blocked.
        server.on("im/checkInBlacklist", request -> Collections.singletonMap("in_black",
                BLACKLIST.contains(request.param("accid") + "|" + request.param("target_accid")) ? "1" : "0"));

        // type 1 is the blacklist; value 1 blocks, 0 unblocks.
        server.on("im/relationship", request -> {
            signedIn(data, request);
            String pair = request.param("accid") + "|" + request.param("target_accid");
            if (!"1".equals(request.param("type"))) {
                throw new LocalServer.ApiException(CODE_FAILED, "不支持的关系");
            }
            if ("1".equals(request.param("value"))) {
                BLACKLIST.add(pair);
            } else {
                BLACKLIST.remove(pair);
            }
            return null;
        });
    }

    private static final java.util.Set<String> BLACKLIST = new java.util.HashSet<>();

    /**
     * The points rewards given, oldest first: type, target_id, rewarded_uid, point, content (the
     * target's text) and time_ms.
     */
    private static final List<JsonObject> REWARDS = new ArrayList<>();

    private static void registerRewards(LocalServer server, final ServerData data) {
        // The reward page of a target: the rewarded user's points and the rewards they got, newest first.
        server.on("Circle/getPointPage", request -> {
            ServerData.User rewarded = data.user(request.param("rewarded_uid"));
            if (rewarded == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "用户不存在");
            }
            List<Map<String, Object>> details = new ArrayList<>();
            for (JsonObject reward : REWARDS) {
                if (stringOf(reward, "rewarded_uid").equals(rewarded.uid)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("content", stringOf(reward, "content"));
                    item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                            .format(new Date(reward.get("time_ms").getAsLong())));
                    item.put("points", "+" + stringOf(reward, "point"));
                    details.add(0, item);
                }
            }
            JsonObject page = data.seed.circle.getAsJsonObject("reward_points");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("already_points", String.valueOf(rewarded.point));
            result.put("default_point", stringOf(page, "default_point"));
            result.put("point_part", page.get("point_part"));
            result.put("point_detail", details);
            result.put("rule", stringOf(page, "rule"));
            return result;
        });

        // A target (type "2" a comment, else a post) is rewarded once; the points go to rewarded_uid.
        server.on("Circle/rewardsPoint", request -> {
            signedIn(data, request);
            ServerData.User rewarded = data.user(request.param("rewarded_uid"));
            String content = rewardTarget(data, request.param("type"), request.param("target_id"));
            if (rewarded == null || content == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "奖励的内容不存在");
            }
            for (JsonObject reward : REWARDS) {
                if (stringOf(reward, "type").equals(request.param("type"))
                        && stringOf(reward, "target_id").equals(request.param("target_id"))) {
                    throw new LocalServer.ApiException(CODE_FAILED, "已经奖励过了");
                }
            }
            JsonObject reward = new JsonObject();
            reward.addProperty("type", request.param("type"));
            reward.addProperty("target_id", request.param("target_id"));
            reward.addProperty("rewarded_uid", rewarded.uid);
            reward.addProperty("point", request.intParam("point", 0));
            reward.addProperty("content", content);
            reward.addProperty("time_ms", System.currentTimeMillis());
            REWARDS.add(reward);
            rewarded.point += request.intParam("point", 0);
            return null;
        });
    }

    /** The text of a comment (type "2") or of a post, by its id; null when there is none. */
    private static String rewardTarget(ServerData data, String type, String id) {
        for (JsonObject post : data.seed.circle_posts) {
            if (!"2".equals(type) && stringOf(post, "feed_id").equals(id)) {
                return stringOf(post, "content");
            }
            for (JsonElement comment : post.getAsJsonArray("comments")) {
                if ("2".equals(type) && stringOf(comment.getAsJsonObject(), "comment_id").equals(id)) {
                    return stringOf(comment.getAsJsonObject(), "content");
                }
            }
        }
        return null;
    }

    /**
     * The share link of a post: its detail through the app's router (type 851).
     */
    private static Map<String, Object> forwardInfo(Map<String, Object> feed) {
        Map<String, Object> forward = new LinkedHashMap<>();
        String content = String.valueOf(feed.get("content"));
        forward.put("forward_title", feed.get("name") + "的动态");
        forward.put("forward_desc", content);
        forward.put("forward_img", feed.get("user_avatar"));
        forward.put("forward_url", "bdtt://bdttNativeApi?type=851&feed_id=" + feed.get("feed_id"));
        return forward;
    }

    private static List<Map<String, Object>> images(JsonObject post) {
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (JsonElement element : post.getAsJsonArray("imgs")) {
            JsonObject img = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("small_url", img.get("url").getAsString());
            item.put("big_url", img.get("url").getAsString());
            item.put("width", img.get("width").getAsInt());
            item.put("height", img.get("height").getAsInt());
            imgs.add(item);
        }
        return imgs;
    }

    private static boolean admired(JsonObject post, String uid) {
        return uid.length() > 0 && contains(post.getAsJsonArray("admires"), uid);
    }

    /**
     * The first admirers by name; the requester's own like, when beyond them, is added flagged.
     */
    private static List<Map<String, Object>> admirers(ServerData data, JsonObject post, String uid) {
        List<Map<String, Object>> admires = new ArrayList<>();
        JsonArray uids = post.getAsJsonArray("admires");
        for (int i = 0; i < uids.size(); i++) {
            String admirer = uids.get(i).getAsString();
            if (i < ADMIRERS_LISTED) {
                admires.add(admirer(data, admirer, "0"));
            } else if (admirer.equals(uid)) {
                admires.add(admirer(data, admirer, "1"));
            }
        }
        return admires;
    }

    private static Map<String, Object> admirer(ServerData data, String uid, String showMine) {
        ServerData.User admirer = user(data, uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", uid);
        item.put("name", admirer == null ? "" : admirer.nickname);
        item.put("is_puppet", admirer == null ? 0 : admirer.is_puppet);
        item.put("isShow_mine", showMine);
        return item;
    }

    /**
     * A post's comments, oldest first; a reply carries whom it answers in relationship.
     */
    private static List<Map<String, Object>> comments(ServerData data, JsonObject post) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (JsonElement element : post.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            ServerData.User commenter = user(data, stringOf(comment, "uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("comment_id", stringOf(comment, "comment_id"));
            item.put("uid", stringOf(comment, "uid"));
            item.put("user_name", commenter == null ? "" : commenter.nickname);
            item.put("avatar", commenter == null ? "" : commenter.avatar);
            item.put("content", stringOf(comment, "content"));
            item.put("publish_time", timeText(comment.get("time_ms").getAsLong()));
            item.put("is_auth", commenter == null || commenter.is_auth == null ? "0" : commenter.is_auth);
            item.put("identity", commenter == null || commenter.identity == null ? "" : commenter.identity);
            Map<String, String> relationship = new LinkedHashMap<>();
            ServerData.User answered = user(data, stringOf(comment, "been_uid"));
            if (answered != null) {
                relationship.put("uid", answered.uid);
                relationship.put("user_name", answered.nickname);
            }
            item.put("relationship", relationship);
            comments.add(item);
        }
        return comments;
    }

    /**
     * A hot topic with its colour and bubble from circle_topics (empty when the topic has none).
     */
    private static Map<String, Object> hotTopic(ServerData data, String name) {
        JsonObject topic = topic(data, name);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("topic_name", name);
        item.put("color", topic == null ? "" : stringOf(topic, "color"));
        item.put("bubble", topic == null ? "" : stringOf(topic, "bubble"));
        return item;
    }

    private static JsonObject topic(ServerData data, String name) {
        for (JsonObject topic : data.seed.circle_topics) {
            if (stringOf(topic, "name").equals(name)) {
                return topic;
            }
        }
        return null;
    }

    private static ServerData.User signedIn(ServerData data, LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = data.user(request.param("uid"));
        if (user == null) {
            throw new LocalServer.ApiException(CODE_NOT_LOGIN, "请先登录");
        }
        return user;
    }

    private static JsonObject post(ServerData data, String feedId) throws LocalServer.ApiException {
        for (JsonObject post : data.seed.circle_posts) {
            if (stringOf(post, "feed_id").equals(feedId)) {
                return post;
            }
        }
        throw new LocalServer.ApiException(CODE_DELETED, "该动态已被删除");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray parseArray(String json) {
        if (json == null || !json.trim().startsWith("[")) {
            return new JsonArray();
        }
        return new Gson().fromJson(json, JsonArray.class);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
