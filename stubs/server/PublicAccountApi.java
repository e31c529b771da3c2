// Stand-in for the app's server (it can't be had here): the endpoints of the public accounts (公众号) and
// the city's phone book, each answered from the server's data and the request's parameters.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Public accounts: Publicaccount/readingPage (the news of the accounts followed), subscription and
 * recommendList (the accounts by tag, and the tip-off accounts), list and listInTag (tags and the
 * accounts in one), detail (an account and its news), attentionDo / attentionCancel (follow, unfollow:
 * a signed-in user only) and listByUser (the accounts followed). An account with a region_id (a city)
 * is only shown in that city. Follows are kept here by requester (uid, else udid), seeded from the
 * accounts' followers.
 * Phone book: Ucenter/commonPhone lists the phone entries of the region_id sent, of its city and of
 * its province, nearest first.
 */
final class PublicAccountApi {

    private static final int CODE_FAILED = 0;
    private static final int RECOMMEND_SIZE = 3;

    private final ServerData mData;
    /**
     * Followed account ids by requester, in the order followed.
     */
    private final Map<String, Set<String>> mFollows = new HashMap<>();

    private PublicAccountApi(ServerData data) {
        mData = data;
        for (JsonObject account : data.seed.public_accounts) {
            if (account.has("followers")) {
                for (JsonElement uid : account.getAsJsonArray("followers")) {
                    follows("uid:" + uid.getAsString()).add(id(account));
                }
            }
        }
    }

    static void register(LocalServer server, final ServerData data) {
        final PublicAccountApi api = new PublicAccountApi(data);

        server.on("Ucenter/commonPhone", request -> {
            List<JsonElement> phones = new ArrayList<>();
            Set<String> chain = data.regionChain(request.param("region_id"));
            for (String regionId : chain) {
                for (JsonObject book : data.seed.common_phones) {
                    if (book.get("region_id").getAsString().equals(regionId)) {
                        for (JsonElement phone : book.getAsJsonArray("phone")) {
                            phones.add(phone);
                        }
                    }
                }
            }
            return Collections.singletonMap("phone", phones);
        });

        // The news of the followed accounts, newest day first, a day's news grouped by account; page
        // is the next page to ask for.
        server.on("Publicaccount/readingPage", request -> {
            Set<String> followed = api.follows(request.requester());
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject item : data.seed.mp_news) {
                if (followed.contains(item.get("mp_id").getAsString())) {
                    news.add(item);
                }
            }
            int page = Math.max(1, request.intParam("page", 1));
            int size = request.intParam("size", 10);
            List<JsonObject> pageNews = news.subList(Math.min(news.size(), (page - 1) * size), Math.min(news.size(), page * size));
            Map<String, Map<String, List<JsonObject>>> byDate = new LinkedHashMap<>();
            for (JsonObject item : pageNews) {
                byDate.computeIfAbsent(item.get("date").getAsString(), k -> new LinkedHashMap<>())
                        .computeIfAbsent(item.get("mp_id").getAsString(), k -> new ArrayList<>()).add(api.newsItem(item));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<JsonObject>>> day : byDate.entrySet()) {
                List<Map<String, Object>> mpList = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> byAccount : day.getValue().entrySet()) {
                    JsonObject account = api.account(byAccount.getKey());
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", id(account));
                    info.put("public_name", account.get("public_name").getAsString());
                    info.put("head_img_url", account.get("head_img_url").getAsString());
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("mp_info", info);
                    entry.put("news_list", byAccount.getValue());
                    mpList.add(entry);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("date", day.getKey());
                item.put("mp_list", mpList);
                items.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("page", page + 1);
            result.put("items", items);
            return result;
        });

        // The tags after index (a tag id) with their first accounts of the region, and the tip-off accounts.
        server.on("Publicaccount/subscription", request -> {
            Set<String> regions = data.regionChain(request.param("region_id"));
            String after = request.param("index");
            boolean started = after.isEmpty() || "0".equals(after);
            List<Map<String, Object>> tags = new ArrayList<>();
            String lastTagId = after.isEmpty() ? "0" : after;
            for (JsonObject tag : data.seed.mp_tags) {
                String tagId = tag.get("id").getAsString();
                if (started) {
                    tags.add(api.recommendTag(tag, regions, 1));
                    lastTagId = tagId;
                } else if (tagId.equals(after)) {
                    started = true;
                }
            }
            List<Map<String, Object>> disclose = new ArrayList<>();
            for (JsonObject account : api.accountsIn(regions)) {
                if (account.has("disclose_about")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("mp_id", id(account));
                    item.put("name", account.get("public_name").getAsString());
                    item.put("url", account.get("head_img_url").getAsString());
                    item.put("description", account.get("disclose_about").getAsString());
                    disclose.add(item);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("last_tag_id", Long.parseLong(lastTagId));
            result.put("tags", tags);
            if (!disclose.isEmpty() && (after.isEmpty() || "0".equals(after))) {
                result.put("disclose", Collections.singletonList(Collections.singletonMap("mp_list", disclose)));
            }
            return result;
        });

        // Another page of one tag's accounts (换一换), starting over after the last.
        server.on("Publicaccount/recommendList", request -> {
            Set<String> regions = data.regionChain(request.param("region_id"));
            JsonObject tag = api.tag(request.param("tag_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("tags", Collections.singletonList(api.recommendTag(tag, regions, request.intParam("page", 1))));
            return result;
        });

        // The tags, and the accounts of the first tag.
        server.on("Publicaccount/list", request -> {
            Set<String> regions = data.regionChain(request.param("region_id"));
            List<Map<String, Object>> tags = new ArrayList<>();
            for (JsonObject tag : data.seed.mp_tags) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", tag.get("id").getAsString());
                item.put("name", tag.get("name").getAsString());
                tags.add(item);
            }
            JsonObject first = data.seed.mp_tags.get(0);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("page", 2);
            result.put("last_id", 0);
            result.put("default_tag_id", first.get("id").getAsString());
            result.put("default_tag", first.get("name").getAsString());
            result.put("size", String.valueOf(tags.size()));
            result.put("tags", tags);
            result.put("mp_list", api.accountList(api.accountsInTag(first.get("id").getAsString(), regions), request.requester()));
            return result;
        });

        server.on("Publicaccount/listInTag", request -> {
            Set<String> regions = data.regionChain(request.param("region_id"));
            List<JsonObject> accounts = api.accountsInTag(api.tag(request.param("tag_id")).get("id").getAsString(), regions);
            int page = Math.max(1, request.intParam("page", 1));
            int size = request.intParam("size", 20);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("mp_list", api.accountList(accounts.subList(Math.min(accounts.size(), (page - 1) * size),
                    Math.min(accounts.size(), page * size)), request.requester()));
            result.put("page", page + 1);
            result.put("last_id", 0);
            return result;
        });

        // An account and its news by day; page is the next page to ask for.
        server.on("Publicaccount/detail", request -> {
            JsonObject account = api.account(request.param("mp_id"));
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject item : data.seed.mp_news) {
                if (item.get("mp_id").getAsString().equals(id(account))) {
                    news.add(item);
                }
            }
            int page = Math.max(1, request.intParam("page", 1));
            int size = request.intParam("size", 10);
            Map<String, List<JsonObject>> byDate = new LinkedHashMap<>();
            for (JsonObject item : news.subList(Math.min(news.size(), (page - 1) * size), Math.min(news.size(), page * size))) {
                byDate.computeIfAbsent(item.get("date").getAsString(), k -> new ArrayList<>()).add(api.newsItem(item));
            }
            List<Map<String, Object>> time = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> day : byDate.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("date", day.getKey());
                item.put("news_list", day.getValue());
                time.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("public_id", Integer.parseInt(id(account)));
            result.put("public_name", account.get("public_name").getAsString());
            result.put("head_img_url", account.get("head_img_url").getAsString());
            result.put("public_about", account.get("public_about").getAsString());
            result.put("attention", api.follows(request.requester()).contains(id(account)) ? 1 : 0);
            result.put("page", page + 1);
            result.put("last_id", String.valueOf(page + 1));
            result.put("time", time);
            return result;
        });

        server.on("Publicaccount/attentionDo", request -> {
            String mpId = id(api.account(request.param("mp_id")));
            if (!api.follows(api.signedIn(request)).add(mpId)) {
                throw new LocalServer.ApiException(CODE_FAILED, "已关注");
            }
            return null;
        });

        server.on("Publicaccount/attentionCancel", request -> {
            String mpId = id(api.account(request.param("mp_id")));
            if (!api.follows(api.signedIn(request)).remove(mpId)) {
                throw new LocalServer.ApiException(CODE_FAILED, "未关注");
            }
            return null;
        });

        server.on("Publicaccount/listByUser", request -> {
            List<JsonObject> accounts = new ArrayList<>();
            for (String mpId : api.follows(api.signedIn(request))) {
                accounts.add(api.account(mpId));
            }
            int page = Math.max(1, request.intParam("page", 1));
            int size = request.intParam("size", 20);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("page", page + 1);
            result.put("items", api.accountList(accounts.subList(Math.min(accounts.size(), (page - 1) * size),
                    Math.min(accounts.size(), page * size)), request.requester()));
            return result;
        });
    }

    private static String id(JsonObject account) {
        return account.get("id").getAsString();
    }

    private Set<String> follows(String requester) {
        return mFollows.computeIfAbsent(requester, k -> new LinkedHashSet<>());
    }

    private String signedIn(LocalServer.Request request) throws LocalServer.ApiException {
        if (mData.user(request.param("uid")) == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "请先登录");
        }
        return request.requester();
    }

    private JsonObject account(String mpId) throws LocalServer.ApiException {
        for (JsonObject account : mData.seed.public_accounts) {
            if (id(account).equals(mpId)) {
                return account;
            }
        }
        throw new LocalServer.ApiException(CODE_FAILED, "公众号不存在");
    }

    private JsonObject tag(String tagId) throws LocalServer.ApiException {
        for (JsonObject tag : mData.seed.mp_tags) {
            if (tag.get("id").getAsString().equals(tagId)) {
                return tag;
            }
        }
        throw new LocalServer.ApiException(CODE_FAILED, "分类不存在");
    }

    /**
     * The accounts shown in the area: those of everywhere and those of its city.
     */
    private List<JsonObject> accountsIn(Set<String> regions) {
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject account : mData.seed.public_accounts) {
            String regionId = account.get("region_id").getAsString();
            if (regionId.isEmpty() || regions.contains(regionId)) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    private List<JsonObject> accountsInTag(String tagId, Set<String> regions) {
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject account : accountsIn(regions)) {
            if (account.get("tag_id").getAsString().equals(tagId)) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    private List<Map<String, Object>> accountList(List<JsonObject> accounts, String requester) {
        Set<String> followed = follows(requester);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject account : accounts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Long.parseLong(id(account)));
            item.put("public_name", account.get("public_name").getAsString());
            item.put("head_img_url", account.get("head_img_url").getAsString());
            item.put("public_about", account.get("public_about").getAsString());
            item.put("public_type", 0);
            item.put("attention", followed.contains(id(account)) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /**
     * A tag with one page of its accounts, and the page that follows (back to 1 after the last).
     */
    private Map<String, Object> recommendTag(JsonObject tag, Set<String> regions, int page) {
        List<JsonObject> accounts = accountsInTag(tag.get("id").getAsString(), regions);
        int pages = Math.max(1, (accounts.size() + RECOMMEND_SIZE - 1) / RECOMMEND_SIZE);
        int shown = (Math.max(1, page) - 1) % pages;
        List<Map<String, Object>> mpList = new ArrayList<>();
        for (JsonObject account : accounts.subList(Math.min(accounts.size(), shown * RECOMMEND_SIZE),
                Math.min(accounts.size(), (shown + 1) * RECOMMEND_SIZE))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mp_id", id(account));
            item.put("name", account.get("public_name").getAsString());
            item.put("url", account.get("head_img_url").getAsString());
            mpList.add(item);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("tag_id", Integer.parseInt(tag.get("id").getAsString()));
        item.put("tag_name", tag.get("name").getAsString());
        item.put("page", shown + 2 > pages ? 1 : shown + 2);
        item.put("mp_list", mpList);
        return item;
    }

    private JsonObject newsItem(JsonObject news) {
        JsonObject item = news.deepCopy();
        item.remove("mp_id");
        item.remove("date");
        item.addProperty("news_category", 0);
        item.addProperty("comment_count", "0");
        return item;
    }
}
