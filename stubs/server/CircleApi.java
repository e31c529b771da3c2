// Stand-in for the app's server (it can't be had here): the endpoints of the local circle tab, each
// answered from the server's data and the request's parameters.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Local circle: Circle/getCircleChannel, Circle/getGlobalSquareFeeds (the posts of everywhere),
 * Circle/getLocalSquareFeeds (the posts of the requester's city) and Circle/getFeedByChannel (a
 * channel's posts of the requester's city). The city is that of the region_id every request carries.
 * A page starts at index, the count of posts the app already shows, and mode 1 starts from the top.
 */
final class CircleApi {
    private static final int MODE_REFRESH = 1;

    private CircleApi() {
    }

    static void register(LocalServer server, final ServerData data) {
        final long start = System.currentTimeMillis();

        server.on("Circle/getCircleChannel", request -> Collections.singletonMap("channel_list", data.seed.circle_channels));

        // The square of channel 0; the first page also carries the topics of the posts listed.
        server.on("Circle/getGlobalSquareFeeds", request -> page(data, request, start, post -> true,
                data.seed.circle.get("page_size").getAsInt(), true));

        server.on("Circle/getLocalSquareFeeds", request -> page(data, request, start, sameCity(data, request),
                data.seed.circle.get("page_size").getAsInt(), true));

        server.on("Circle/getFeedByChannel", request -> {
            final int channelId = request.intParam("channel_id", -1);
            Predicate<JsonObject> inCity = sameCity(data, request);
            return page(data, request, start, post -> inCity.test(post) && intOf(post, "channel_id") == channelId,
                    request.intParam("size", data.seed.circle.get("page_size").getAsInt()), false);
        });
    }

    private static Predicate<JsonObject> sameCity(final ServerData data, LocalServer.Request request) {
        final ServerData.City city = data.cityOf(request.param("region_id"));
        return post -> city != null && data.cityOf(stringOf(post, "region_id")) == city;
    }

    private static Map<String, Object> page(ServerData data, LocalServer.Request request, long start,
                                            Predicate<JsonObject> listed, int pageSize, boolean withTopics) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : data.seed.circle_posts) {
            if (listed.test(post)) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Integer.compare(intOf(a, "age_minutes"), intOf(b, "age_minutes")));
        boolean refresh = request.intParam("mode", MODE_REFRESH) == MODE_REFRESH;
        int offset = refresh ? 0 : Math.max(0, request.intParam("index", 0));
        int end = Math.min(offset + Math.max(1, pageSize), posts.size());
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (JsonObject post : posts.subList(Math.min(offset, end), end)) {
            feeds.add(feed(data, post, request.param("uid"), start));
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
            List<Map<String, String>> hot = new ArrayList<>();
            for (String topic : topics.subList(0, hotCount)) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("topic_name", topic);
                item.put("color", "");
                item.put("bubble", "");
                hot.add(item);
            }
            result.put("hot_topic", hot);
            result.put("surplus_topic", new ArrayList<>(topics.subList(hotCount, topics.size())));
        }
        return result;
    }

    /**
     * A post as the list shows it, seen by the user uid (empty when nobody is signed in).
     */
    private static Map<String, Object> feed(ServerData data, JsonObject post, String uid, long start) {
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
        List<Map<String, Object>> admires = new ArrayList<>();
        boolean admired = false;
        for (JsonElement element : post.getAsJsonArray("admires")) {
            ServerData.User admirer = user(data, element.getAsString());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", element.getAsString());
            item.put("name", admirer == null ? "" : admirer.nickname);
            item.put("is_puppet", 0);
            item.put("isShow_mine", "0");
            admires.add(item);
            admired |= element.getAsString().equals(uid);
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (JsonElement element : post.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            ServerData.User commenter = user(data, stringOf(comment, "uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("comment_id", stringOf(post, "feed_id") + "-" + (comments.size() + 1));
            item.put("uid", stringOf(comment, "uid"));
            item.put("user_name", commenter == null ? "" : commenter.nickname);
            item.put("avatar", commenter == null ? "" : commenter.avatar);
            item.put("content", stringOf(comment, "content"));
            // A comment that replies to nobody has an empty relationship.
            item.put("relationship", new LinkedHashMap<String, String>());
            comments.add(item);
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("feed_id", stringOf(post, "feed_id"));
        feed.put("feed_type", "1");
        feed.put("uid", stringOf(post, "uid"));
        feed.put("name", author == null ? "" : author.nickname);
        feed.put("user_avatar", author == null ? "" : author.avatar);
        feed.put("is_auth", "0");
        feed.put("content", content);
        feed.put("publish_time", timeText(start - intOf(post, "age_minutes") * 60000L));
        feed.put("address", stringOf(post, "address"));
        feed.put("tag", tags);
        feed.put("topic_list", topicsInText);
        feed.put("imgs", imgs);
        feed.put("admire_count", admires.size());
        feed.put("is_admire", admired ? 1 : 0);
        feed.put("admires", admires);
        feed.put("comment_count", String.valueOf(comments.size()));
        feed.put("comment_limit", data.seed.circle.get("comment_limit").getAsString());
        feed.put("comments", comments);
        // Posts on the server are published; "0" and "-1" are the app's own posts while they upload.
        feed.put("uploadStatus", "1");
        return feed;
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
}
