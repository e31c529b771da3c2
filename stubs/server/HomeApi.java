// Stand-in for the app's server (it can't be had here): the endpoints of the app's start and of the home
// feed, each answered from the server's data and the request's parameters.
package server;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonObject;

/**
 * Start: lts/checkTime, APP/splash, App/openApp, App/update, Tools/getStyleVersion, Lts/regionList,
 * lts/getRegionId, push/reportDeviceToken, media/listSex, media/userlike, media/syn (after a sign-in),
 * im/getUserImInfo, batchlog.
 * Home feed: flow/channelList, flow/list. The region is the region_id every request carries.
 */
final class HomeApi {
    /**
     * Code of a refused request.
     */
    private static final int CODE_FAILED = 0;
    private static final int LABEL_STICK = 1;
    private static final int LABEL_AD = 1000;
    private static final int STYLE_AD = 30;
    /**
     * Index in a feed page where the page's ad goes.
     */
    private static final int AD_POSITION = 3;
    /**
     * Where the installation packages are served, and the size of one.
     */
    private static final String APK_DIR = "apk/";
    private static final int APK_SIZE = 64 * 1024;

    private HomeApi() {
    }

    static void register(LocalServer server, final ServerData data) {
        // Server clock: the app keeps the difference to its own.
        server.on("lts/checkTime", request -> {
            long now = System.currentTimeMillis();
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("unixTime", now / 1000);
            time.put("realTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now)));
            return time;
        });

        // The splash booked; ad_disabled lists the ads that are off (1 splash, 2 feed, 3 detail).
        server.on("APP/splash", request -> data.seed.splash);

        server.on("App/openApp", request -> {
            JsonObject openApp = data.seed.open_app.deepCopy();
            ServerData.City city = data.cityOf(request.param("region_id"));
            if (city != null) {
                openApp.addProperty("mp_id", city.mp_id);
                openApp.addProperty("mp_name", city.mp_name);
            }
            // Whether the signed-in user has an IM account to sign in to.
            openApp.addProperty("is_im_login", AccountApi.hasImAccount(data.user(request.param("uid"))) ? "1" : "0");
            return openApp;
        });

        server.on("App/update", request -> {
            ServerData.AppVersion latest = data.seed.app_version;
            String version = request.param("version");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("new_version", latest.new_version);
            result.put("old_version", version);
            // an installation package of this server ("apk/NAME") is named by its URL here
            result.put("address", latest.address.startsWith(APK_DIR) ? server.baseUrl() + latest.address : latest.address);
            result.put("content", latest.content);
            result.put("update", compareVersions(version, latest.new_version) < 0);
            result.put("forcedUpdate", compareVersions(version, latest.min_version) < 0);
            result.put("forcedUpdateMsg", latest.forcedUpdateMsg);
            return result;
        });

        server.on("Tools/getStyleVersion", request -> {
            ServerData.NewsTemplate template = data.seed.news_template;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_update", compareVersions(request.param("style_version"), template.style_version) < 0 ? 1 : 0);
            result.put("style_version", template.style_version);
            result.put("url", template.url);
            return result;
        });

        server.on("flow/channelList", request -> Collections.singletonMap("channel", data.seed.channels));

        // A page of the channel's items for the region, newest first (stuck items on top): offset counts
        // the items and ad_offset the ads the app already shows. One ad goes into a page; the first page
        // also carries the channel's header.
        server.on("flow/list", request -> {
            int channelId = request.intParam("channel_id", 0);
            Set<String> regions = data.regionChain(request.param("region_id"));
            List<ServerData.News> sorted = new ArrayList<>(data.seed.news);
            sorted.sort((a, b) -> hasLabel(a, LABEL_STICK) != hasLabel(b, LABEL_STICK)
                    ? (hasLabel(a, LABEL_STICK) ? -1 : 1) : Integer.compare(a.age_minutes, b.age_minutes));
            List<ServerData.News> items = new ArrayList<>();
            List<ServerData.News> ads = new ArrayList<>();
            for (ServerData.News news : sorted) {
                if (news.channels.contains(channelId) && (news.region_id.isEmpty() || regions.contains(news.region_id))) {
                    (news.style == STYLE_AD || hasLabel(news, LABEL_AD) ? ads : items).add(news);
                }
            }
            int offset = request.intParam("offset", 0);
            int adOffset = request.intParam("ad_offset", 0);
            int pageEnd = Math.min(offset + data.seed.feed.page_size, items.size());
            List<ServerData.News> page = new ArrayList<>(items.subList(Math.min(offset, pageEnd), pageEnd));
            if (!page.isEmpty() && adOffset < ads.size()) {
                page.add(Math.min(AD_POSITION, page.size()), ads.get(adOffset));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("items", page);
            ServerData.FeedHeader header = data.seed.feed_headers.get(String.valueOf(channelId));
            if (offset == 0 && header != null) {
                result.put("scroll", header.scroll);
                result.put("block", header.block);
                result.put("promotion", header.promotion);
            }
            result.put("alertRedBag", HomeTabApi.redBagAlert(data, request));
            result.put("alert", data.seed.feed.alert);
            result.put("last_time", String.valueOf(System.currentTimeMillis() / 1000));
            return result;
        });

        // The areas grouped by the first letter of their spelling, and the hot cities. The whole list
        // only goes to an app that holds another version of it.
        server.on("Lts/regionList", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("region_list_version", data.seed.region_list_version);
            if (request.intParam("region_list_version", 0) != data.seed.region_list_version) {
                Map<String, List<Map<String, String>>> byLetter = new TreeMap<>();
                Map<String, String> spellOf = new LinkedHashMap<>();
                for (ServerData.Province province : data.seed.provinces) {
                    for (ServerData.City city : province.city) {
                        for (ServerData.Area area : city.area) {
                            String letter = area.spell.substring(0, 1).toUpperCase(Locale.ROOT);
                            byLetter.computeIfAbsent(letter, key -> new ArrayList<>()).add(regionItem(area, city));
                            spellOf.put(area.region_id, area.spell);
                        }
                    }
                }
                for (List<Map<String, String>> letterItems : byLetter.values()) {
                    letterItems.sort((a, b) -> spellOf.get(a.get("region_id")).compareTo(spellOf.get(b.get("region_id"))));
                }
                result.put("region_list", byLetter);
            }
            List<Map<String, String>> hotCities = new ArrayList<>();
            for (String regionId : data.seed.hot_city) {
                ServerData.City city = data.cityOf(regionId);
                for (ServerData.Area area : city.area) {
                    if (area.region_id.equals(regionId)) {
                        hotCities.add(regionItem(area, city));
                    }
                }
            }
            result.put("hot_city", hotCities);
            return result;
        });

        // The area of a located place: by its administrative code, else by district and city name, else
        // the city's first area. A place outside the served regions is refused.
        server.on("lts/getRegionId", request -> {
            ServerData.Area found = null;
            for (ServerData.Province province : data.seed.provinces) {
                for (ServerData.City city : province.city) {
                    for (ServerData.Area area : city.area) {
                        boolean sameCode = request.param("code").length() > 0 && request.param("code").equals(area.code);
                        boolean sameName = area.name.equals(request.param("district"))
                                && (request.param("city").isEmpty() || city.name.equals(request.param("city")));
                        if (found == null && (sameCode || sameName)) {
                            found = area;
                        }
                    }
                    if (found == null && city.name.equals(request.param("city")) && !city.area.isEmpty()) {
                        found = city.area.get(0);
                    }
                }
            }
            if (found == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "当前地区暂未开通");
            }
            return Collections.singletonMap("region_id", found.region_id);
        });

        server.on("push/reportDeviceToken", request -> {
            Map<String, String> token = new LinkedHashMap<>();
            token.put("device_token", request.param("device_token"));
            token.put("umeng_device_token", request.param("umeng_device_token"));
            token.put("uid", request.param("uid"));
            token.put("region_id", request.param("region_id"));
            data.deviceTokens.put(request.param("udid"), token);
            return null;
        });

        // The interest tags; is_sub_male / is_sub_female are the defaults for each sex and is_sub_user the
        // requester's own choice.
        server.on("media/listSex", request -> {
            ServerData.Interest interest = data.interests.get(request.requester());
            List<Map<String, Object>> tags = new ArrayList<>();
            for (ServerData.Tag tag : data.seed.tags) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("tag_id", tag.tag_id);
                item.put("name", tag.name);
                item.put("is_sub_male", tag.is_sub_male);
                item.put("is_sub_female", tag.is_sub_female);
                item.put("is_sub_user", interest != null && interest.tagIds.contains(tag.tag_id) ? 1 : 0);
                tags.add(item);
            }
            return Collections.singletonMap("tag", tags);
        });

        // Stores the requester's choice (tag_like: tag ids, comma separated; sex when given) and answers
        // the tag ids kept.
        server.on("media/userlike", request -> {
            Set<String> knownIds = new HashSet<>();
            for (ServerData.Tag tag : data.seed.tags) {
                knownIds.add(tag.tag_id);
            }
            ServerData.Interest interest = new ServerData.Interest();
            for (String tagId : request.param("tag_like").split(",")) {
                if (knownIds.contains(tagId.trim())) {
                    interest.tagIds.add(tagId.trim());
                }
            }
            interest.sex = request.intParam("sex", -1);
            data.interests.put(request.requester(), interest);
            return String.join(",", interest.tagIds);
        });

        // After a sign-in: a user with no choice of their own takes the device's (its udid's); answers
        // the user's tag ids, as media/userlike does.
        server.on("media/syn", request -> {
            ServerData.Interest device = data.interests.get("udid:" + request.param("udid"));
            if (device != null) {
                data.interests.putIfAbsent(request.requester(), device);
            }
            ServerData.Interest interest = data.interests.get(request.requester());
            return interest == null ? "" : String.join(",", interest.tagIds);
        });

        // The IM account of the user target_uid; none (no data) for a user without one.
        server.on("im/getUserImInfo", request -> {
            ServerData.User user = data.user(request.param("target_uid"));
            if (!AccountApi.hasImAccount(user)) {
                return null;
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("accid", user.im_accid);
            account.put("token", user.im_token);
            return account;
        });

        server.on("batchlog", request -> {
            data.statistics.add(request.param("data"));
            return null;
        });

        // The installation package the latest version names (app_version.address "apk/NAME"): a
        // placeholder of APK_SIZE bytes that names the version; nothing else is served there.
        server.onRaw("/" + APK_DIR, exchange -> {
            ServerData.AppVersion latest = data.seed.app_version;
            byte[] body = null;
            if (latest.address != null && exchange.getRequestURI().getPath().equals("/" + latest.address)) {
                byte[] name = ("package " + latest.new_version + "\n").getBytes(StandardCharsets.UTF_8);
                body = new byte[APK_SIZE];
                for (int i = 0; i < body.length; i++) {
                    body[i] = name[i % name.length];
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
    }

    private static boolean hasLabel(ServerData.News news, int label) {
        return news.labels != null && news.labels.contains(label);
    }

    private static Map<String, String> regionItem(ServerData.Area area, ServerData.City city) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("region_id", area.region_id);
        item.put("name", area.name);
        item.put("parent_name", city.name);
        item.put("spell", area.spell);
        return item;
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is above "1.9".
     */
    static int compareVersions(String left, String right) {
        String[] leftParts = left.split("\\.");
        String[] rightParts = right.split("\\.");
        for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
            int leftNumber = i < leftParts.length ? number(leftParts[i]) : 0;
            int rightNumber = i < rightParts.length ? number(rightParts[i]) : 0;
            if (leftNumber != rightNumber) {
                return leftNumber < rightNumber ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
