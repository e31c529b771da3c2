// Stand-in for the app's server (it can't be had here): the endpoints that only the older screens call
// (through the old Retrofit layer or their own OkHttp calls), each answered from the server's data and
// the request's parameters.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Older screens: Appregion/list (the region pickers), channel/list (the old start and city picker),
 * topic/list (a topic's news), Article/mainAttr, Article/attrAndOp and Article/getFunnyNewsContent (the
 * old article and funny pages), apptag/list and appnews/list (the search page), Appuser/switchPush (the
 * old settings). News items are given in the old lists' field names.
 */
public final class OldApi {
    /**
     * Code of a refused request.
     */
    private static final int CODE_FAILED = 0;

    private static OldApi sLatest;

    /**
     * The push switch of each user (uid to "1" on or "0" off).
     */
    private final Map<String, String> pushFlags = new HashMap<>();

    private OldApi() {
    }

    /**
     * The state of the server started last (tests read the server's data through it).
     */
    public static OldApi latest() {
        return sLatest;
    }

    /**
     * The user's push switch: "1" on, "0" off; a user who never switched gets pushes.
     */
    public String pushFlag(String uid) {
        String flag = pushFlags.get(uid);
        return flag == null ? "1" : flag;
    }

    static void register(LocalServer server, final ServerData data) {
        final OldApi state = new OldApi();
        final Map<String, String> pushFlags = state.pushFlags;
        sLatest = state;

        // Provinces, their cities and their areas. The old pickers show an area's name from "spell".
        server.on("Appregion/list", request -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (ServerData.Province province : data.seed.provinces) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (ServerData.City city : province.city) {
                    List<Map<String, Object>> areas = new ArrayList<>();
                    for (ServerData.Area area : city.area) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("region_id", area.region_id);
                        item.put("spell", area.name);
                        areas.add(item);
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("region_name", city.name);
                    item.put("area", areas);
                    cities.add(item);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("region_name", province.name);
                item.put("city", cities);
                provinces.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("country", "中国");
            result.put("province", provinces);
            return result;
        });

        // The app's channels, in the seed's order. No weather is kept here.
        server.on("channel/list", request -> {
            List<Map<String, Object>> channels = new ArrayList<>();
            for (ServerData.Channel channel : data.seed.channels) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("channel_id", channel.id);
                item.put("channel_name", channel.name);
                channels.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("result_data", channels);
            return result;
        });

        // A topic (news_id is the topic's id, a specially_id of the news): its news after the cursor
        // index (a news id), size at most, and last_id the cursor of the next page.
        server.on("topic/list", request -> {
            String topicId = request.param("news_id");
            long index = request.intParam("index", 0);
            int size = request.intParam("size", 30);
            String title = null;
            List<Map<String, Object>> items = new ArrayList<>();
            long lastId = index;
            for (ServerData.News news : data.seed.news) {
                if (!topicId.equals(news.specially_id)) {
                    continue;
                }
                title = news.specially_name;
                long id = Long.parseLong(news.news_id);
                if (id > index && items.size() < size) {
                    items.add(oldNewsItem(news));
                    lastId = id;
                }
            }
            if (title == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "专题不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", title);
            result.put("description", "");
            result.put("news_num", items.size());
            result.put("last_id", lastId);
            result.put("items", items);
            return result;
        });

        server.on("Article/mainAttr", request -> oldNewsItem(newsOf(data, request.param("news_id"))));

        // A funny item (a joke or a picture): one picture, and the title as its text.
        server.on("Article/getFunnyNewsContent", request -> {
            ServerData.News news = newsOf(data, request.param("news_id"));
            Map<String, Object> item = oldNewsItem(news);
            List<?> pics = (List<?>) item.get("news_pic_url");
            item.put("news_pic_url", pics.isEmpty() ? null : pics.get(0));
            item.put("news_description", news.title);
            return item;
        });

        // The article's attributes and what the asking user did with it: the likes (Article/admire),
        // the vote and the favourites that the detail endpoints (DetailApi) keep.
        server.on("Article/attrAndOp", request -> {
            ServerData.News news = newsOf(data, request.param("news_id"));
            DetailApi detail = DetailApi.of(server);
            String uid = request.param("uid");
            Set<String> dislikers = detail.unadmiresOf(news.news_id);
            Map<String, Object> userOp = detail.userOp(news.news_id, uid);
            userOp.put("unadmire", dislikers.contains(uid) ? "1" : "0");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_disclose", "0");
            result.put("admire_count", detail.admiresOf(news.news_id).size());
            result.put("unadmire_count", dislikers.size());
            result.put("has_vote", detail.detail(news.news_id).has("vote") ? "1" : "0");
            result.put("admire_list", detail.admirerAvatars(news.news_id));
            result.put("user_op", userOp);
            return result;
        });

        // The search page's tags: one group of the server's tags, each searched by its id.
        server.on("apptag/list", request -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (ServerData.Tag tag : data.seed.tags) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("keywordId", tag.tag_id);
                item.put("keywordStr", tag.name);
                tags.add(item);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("type_name", "热门标签");
            group.put("type_columCnt", "3");
            group.put("tag_type", 1);
            group.put("list", tags);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("keywors_list", Arrays.asList(group));
            return result;
        });

        // Searched news: action new_label finds the news tagged with the tag of tag_id, keyword those
        // whose title holds keywords; newest first, size at most, after the cursor index (a position).
        server.on("appnews/list", request -> {
            String action = request.param("action");
            String tagName = null;
            for (ServerData.Tag tag : data.seed.tags) {
                if (tag.tag_id.equals(request.param("tag_id"))) {
                    tagName = tag.name;
                }
            }
            String keywords = request.param("keywords");
            List<ServerData.News> found = new ArrayList<>();
            for (ServerData.News news : data.seed.news) {
                boolean matches = "new_label".equals(action) ? tagName != null && tagName.equals(news.tag)
                        : "keyword".equals(action) && !keywords.isEmpty() && news.title != null && news.title.contains(keywords);
                if (matches) {
                    found.add(news);
                }
            }
            found.sort((a, b) -> Integer.compare(a.age_minutes, b.age_minutes));
            int index = request.intParam("index", 0);
            int size = request.intParam("size", 50);
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = index; i < found.size() && items.size() < size; i++) {
                Map<String, Object> item = oldNewsItem(found.get(i));
                item.put("index", String.valueOf(i + 1));
                items.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("news_num", items.size());
            result.put("items", items);
            return result;
        });

        // Pushes on (flag 1) or off (flag 0) for the signed-in user.
        server.on("Appuser/switchPush", request -> {
            String uid = request.param("uid");
            if (data.user(uid) == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "请先登录");
            }
            String flag = request.param("flag");
            if (!"0".equals(flag) && !"1".equals(flag)) {
                throw new LocalServer.ApiException(CODE_FAILED, "参数错误");
            }
            pushFlags.put(uid, flag);
            return null;
        });
    }

    private static ServerData.News newsOf(ServerData data, String newsId) throws LocalServer.ApiException {
        for (ServerData.News news : data.seed.news) {
            if (news.news_id.equals(newsId)) {
                return news;
            }
        }
        throw new LocalServer.ApiException(CODE_FAILED, "文章不存在");
    }

    /**
     * The styles the old lists have a layout for (Constants.LIST_VIEW_LAYOUT_ITEM_IDS and ViewUtils).
     */
    private static final Set<Integer> OLD_STYLES = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 9, 10, 11, 16, 19, 20));

    /**
     * A news item as the old lists read it: news_type is the item's style where the old lists know it,
     * else by its pictures (4 none, 5 one, 6 three); news_category is its category.
     */
    private static Map<String, Object> oldNewsItem(ServerData.News news) {
        List<Map<String, Object>> pics = new ArrayList<>();
        if (news.imgs != null) {
            for (String img : news.imgs) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("url", img);
                pics.add(pic);
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("news_id", news.news_id);
        item.put("news_title", news.title);
        int pictures = news.imgs == null ? 0 : news.imgs.size();
        item.put("news_type", OLD_STYLES.contains(news.style) ? news.style : pictures == 0 ? 4 : pictures < 3 ? 5 : 6);
        item.put("news_category", news.category == null || news.category.isEmpty() ? 0 : Integer.parseInt(news.category));
        item.put("news_pic_url", pics);
        item.put("news_from", news.news_from);
        item.put("news_date", news.pdate);
        item.put("click_count", news.click_count);
        item.put("link_url", news.link_url);
        // The page the reader came from (a page id, such as 601 for the life-service page): none here.
        item.put("referer_num", "0");
        return item;
    }
}
