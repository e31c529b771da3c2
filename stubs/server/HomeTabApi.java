// Stand-in for the app's server (it can't be had here): the endpoints of the home tab's other jobs (city
// switch, search, delicate and topic lists, channel and hot news lists, the red-packet alert, QR codes),
// each answered from the server's data and the request's parameters.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Appregion/changeCity, lts/search, index/speciallyList, index/gettopiclist, channel/newslist,
 * channel/autoRefreshNewsList, promotion/getHotNews, index/isAlertRedbag, Operational/quickMark.
 * The region is the region_id every request carries.
 */
final class HomeTabApi {
    private static final int CODE_FAILED = 0;
    private static final int LABEL_STICK = 1;
    private static final int LABEL_AD = 1000;
    private static final int STYLE_AD = 30;
    /**
     * The last item type the old news lists know (Constants.LIST_VIEW_LAYOUT_ITEM_IDS); the styles up
     * to it are the same numbers there. Others show as "no image" (4).
     */
    private static final int LAST_ITEM_TYPE = 20;
    private static final int ITEM_TYPE_NO_IMAGE = 4;
    private static final int WEEK_MINUTES = 7 * 24 * 60;
    private static final String CATEGORY_DISCLOSE = "8";

    private HomeTabApi() {
    }

    static void register(LocalServer server, final ServerData data) {
        // The start data of the city the user switched to, as App/openApp gives it; the server keeps the
        // region of the requester.
        server.on("Appregion/changeCity", request -> {
            ServerData.City city = data.cityOf(request.param("region_id"));
            if (city == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "当前地区暂未开通");
            }
            data.regionOf.put(request.requester(), request.param("region_id"));
            ServerData.User user = data.user(request.param("uid"));
            if (user != null) {
                user.region_id = request.param("region_id");
            }
            JsonObject openApp = data.seed.open_app.deepCopy();
            openApp.addProperty("mp_id", city.mp_id);
            openApp.addProperty("mp_name", city.mp_name);
            openApp.addProperty("is_im_login", AccountApi.hasImAccount(user) ? "1" : "0");
            return openApp;
        });

        // What the key finds, a page (offset counts pages) at a time: type 1 the news of the requester's
        // region, 2 the news of everywhere, 3 the posts of the requester's city, 4 the users by nickname.
        server.on("lts/search", request -> {
            String key = request.param("key").trim();
            if (key.isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "请输入搜索内容");
            }
            int type = request.intParam("type", 0);
            List<Object> found = new ArrayList<>();
            if (type == 1 || type == 2) {
                Set<String> regions = data.regionChain(request.param("region_id"));
                for (ServerData.News news : newest(data)) {
                    boolean local = !news.region_id.isEmpty() && regions.contains(news.region_id);
                    boolean everywhere = news.region_id.isEmpty();
                    if (!isAd(news) && contains(news.title, key) && (type == 1 ? local : everywhere)) {
                        found.add(news);
                    }
                }
            } else if (type == 3) {
                ServerData.City city = data.cityOf(request.param("region_id"));
                for (JsonObject post : data.seed.circle_posts) {
                    if (city != null && city == data.cityOf(string(post, "region_id")) && contains(string(post, "content"), key)) {
                        found.add(circleItem(data, post));
                    }
                }
            } else if (type == 4) {
                for (ServerData.User user : data.seed.users) {
                    if (contains(user.nickname, key)) {
                        found.add(userItem(data, user));
                    }
                }
            } else {
                throw new LocalServer.ApiException(CODE_FAILED, "搜索类型错误");
            }
            int pageSize = data.seed.home_tab.get("search_page_size").getAsInt();
            int from = Math.min(request.intParam("offset", 0) * pageSize, found.size());
            return Collections.singletonMap("items", found.subList(from, Math.min(from + pageSize, found.size())));
        });

        // A delicate card: its header and its news, index being the count already shown.
        server.on("index/speciallyList", request -> {
            JsonObject card = find(data.seed.home_tab.getAsJsonArray("specials"), "specially_id", request.param("specially_id"));
            if (card == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "专题不存在");
            }
            return cardPage(data, card, request);
        });

        // A topic, named by the id of its feed item (news_category 1).
        server.on("index/gettopiclist", request -> {
            JsonObject topic = find(data.seed.home_tab.getAsJsonArray("topics"), "news_id", request.param("news_id"));
            if (topic == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "专题不存在");
            }
            return cardPage(data, topic, request);
        });

        // A channel's news of the region in the old list form, newest first (stuck items on top); index is
        // the count already shown.
        LocalServer.Handler channelNews = request -> {
            int channelId = request.intParam("channel_id", 0);
            Set<String> regions = data.regionChain(request.param("region_id"));
            List<ServerData.News> items = new ArrayList<>();
            for (ServerData.News news : newest(data)) {
                if (!isAd(news) && news.channels.contains(channelId)
                        && (news.region_id.isEmpty() || regions.contains(news.region_id))) {
                    items.add(news);
                }
            }
            items.sort((a, b) -> Boolean.compare(hasLabel(b, LABEL_STICK), hasLabel(a, LABEL_STICK)));
            int from = Math.min(request.intParam("index", 0), items.size());
            int to = Math.min(from + request.intParam("size", 10), items.size());
            List<Map<String, Object>> page = new ArrayList<>();
            for (ServerData.News news : items.subList(from, to)) {
                page.add(newsListItem(news));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("index", String.valueOf(to));
            result.put("news_num", page.size());
            result.put("items", page);
            return result;
        };
        server.on("channel/newslist", channelNews);
        server.on("channel/autoRefreshNewsList", channelNews);

        // The region's most read news: type 1 of the last week, 2 of all time, 3 the tip-offs.
        server.on("promotion/getHotNews", request -> {
            String type = request.param("type");
            if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
                throw new LocalServer.ApiException(CODE_FAILED, "类型错误");
            }
            Set<String> regions = data.regionChain(request.param("region_id"));
            List<ServerData.News> hot = new ArrayList<>();
            for (ServerData.News news : data.seed.news) {
                boolean inRegion = news.region_id.isEmpty() || regions.contains(news.region_id);
                boolean ofType = "1".equals(type) ? news.age_minutes <= WEEK_MINUTES
                        : "2".equals(type) || CATEGORY_DISCLOSE.equals(news.category);
                if (!isAd(news) && inRegion && ofType) {
                    hot.add(news);
                }
            }
            hot.sort((a, b) -> Long.compare(number(b.click_count), number(a.click_count)));
            List<Map<String, Object>> items = new ArrayList<>();
            for (ServerData.News news : hot.subList(0, Math.min(hot.size(), data.seed.home_tab.get("hot_size").getAsInt()))) {
                items.add(newsListItem(news));
            }
            return Collections.singletonMap("hot", items);
        });

        // The answer to the red-packet alert (1 opened, 0 closed), kept by requester.
        server.on("index/isAlertRedbag", request -> {
            String status = request.param("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                throw new LocalServer.ApiException(CODE_FAILED, "参数错误");
            }
            data.redBagAnswers.put(request.requester(), status);
            return null;
        });

        // A scanned text: is_bdtt "1" when it is a web link on one of the app's own hosts.
        server.on("Operational/quickMark", request -> {
            String code = request.param("code");
            data.scannedCodes.add(code);
            String host = null;
            try {
                URI uri = new URI(code.trim());
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    host = uri.getHost();
                }
            } catch (Exception e) {
                host = null;
            }
            boolean own = false;
            for (JsonElement ownHost : data.seed.home_tab.getAsJsonArray("own_hosts")) {
                own |= ownHost.getAsString().equalsIgnoreCase(host);
            }
            return Collections.singletonMap("is_bdtt", own ? "1" : "0");
        });
    }

    /**
     * The feed's alert: the red packet (1) in a region of a red-packet campaign until the requester has
     * answered it, else the feed's own setting.
     */
    static int redBagAlert(ServerData data, LocalServer.Request request) {
        for (JsonElement region : data.seed.home_tab.getAsJsonArray("red_bag_regions")) {
            if (data.regionChain(request.param("region_id")).contains(region.getAsString())
                    && !data.redBagAnswers.containsKey(request.requester())) {
                return 1;
            }
        }
        return data.seed.feed.alert_red_bag;
    }

    /**
     * A page of a delicate card or topic: its header fields and its news (feed form) from index on.
     */
    private static Map<String, Object> cardPage(ServerData data, JsonObject card, LocalServer.Request request) {
        List<ServerData.News> items = new ArrayList<>();
        for (JsonElement newsId : card.getAsJsonArray("news_ids")) {
            for (ServerData.News news : data.seed.news) {
                if (news.news_id.equals(newsId.getAsString())) {
                    items.add(news);
                }
            }
        }
        int pageSize = data.seed.home_tab.get("card_page_size").getAsInt();
        int from = Math.min(request.intParam("index", 0), items.size());
        int to = Math.min(from + pageSize, items.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("index", String.valueOf(to));
        for (String field : new String[]{"title", "subtitle", "specially_img", "topic_banner"}) {
            result.put(field, string(card, field));
        }
        result.put("forward_info", card.get("forward_info"));
        result.put("items", items.subList(from, to));
        return result;
    }

    /**
     * A news item in the form of model.entity.NewsList.
     */
    private static Map<String, Object> newsListItem(ServerData.News news) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("news_id", news.news_id);
        item.put("news_type", news.style > 0 && news.style <= LAST_ITEM_TYPE ? news.style : ITEM_TYPE_NO_IMAGE);
        item.put("news_title", news.title);
        item.put("news_from", news.news_from);
        item.put("news_date", news.pdate);
        item.put("news_category", number(news.category));
        item.put("link_url", news.link_url == null ? "" : news.link_url);
        item.put("click_count", news.click_count);
        item.put("duration", news.duration);
        List<Map<String, Object>> pictures = new ArrayList<>();
        if (news.imgs != null) {
            for (String img : news.imgs) {
                // the size of the plain pictures LocalServer serves for seed paths
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("url", img);
                picture.put("width", 240);
                picture.put("height", 160);
                pictures.add(picture);
            }
        }
        item.put("news_pic_url", pictures);
        item.put("labels", Collections.singletonMap("is_top", hasLabel(news, LABEL_STICK) ? 1 : 0));
        return item;
    }

    private static Map<String, Object> circleItem(ServerData data, JsonObject post) {
        ServerData.User author = data.user(string(post, "uid"));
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
        long time = System.currentTimeMillis() - (post.has("age_minutes") ? post.get("age_minutes").getAsLong() : 0) * 60000L;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("feed_id", string(post, "feed_id"));
        item.put("uid", string(post, "uid"));
        item.put("name", author == null ? "" : author.nickname);
        item.put("user_avatar", author == null ? "" : author.avatar);
        item.put("publish_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        item.put("content", string(post, "content"));
        item.put("imgs", imgs);
        return item;
    }

    private static Map<String, Object> userItem(ServerData data, ServerData.User user) {
        int posts = 0;
        for (JsonObject post : data.seed.circle_posts) {
            if (user.uid.equals(string(post, "uid"))) {
                posts++;
            }
        }
        String regionName = "";
        ServerData.City city = data.cityOf(user.region_id);
        if (city != null) {
            for (ServerData.Area area : city.area) {
                if (area.region_id.equals(user.region_id)) {
                    regionName = area.name;
                }
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", user.uid);
        item.put("nick_name", user.nickname);
        item.put("avatar", user.avatar);
        item.put("is_auth", "0");
        item.put("identity", "");
        item.put("circle_count", posts);
        item.put("region_name", regionName);
        return item;
    }

    private static List<ServerData.News> newest(ServerData data) {
        List<ServerData.News> sorted = new ArrayList<>(data.seed.news);
        sorted.sort((a, b) -> Integer.compare(a.age_minutes, b.age_minutes));
        return sorted;
    }

    private static JsonObject find(Iterable<JsonElement> list, String field, String value) {
        for (JsonElement element : list) {
            if (value.length() > 0 && value.equals(string(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isAd(ServerData.News news) {
        return news.style == STYLE_AD || hasLabel(news, LABEL_AD);
    }

    private static boolean hasLabel(ServerData.News news, int label) {
        return news.labels != null && news.labels.contains(label);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
