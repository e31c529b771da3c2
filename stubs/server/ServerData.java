// Stand-in for the app's server (it can't be had here): the server's data, held in memory and seeded
// from stubs/server/seed.json at start. Field names are those of the JSON the app parses.
package server;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The seed's shape (see seed.json) and what requests have stored since the start. A field marked
 * {@link ServerOnly} is kept by the server but never sent to the app.
 */
public class ServerData {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ServerOnly {
    }

    static final ExclusionStrategy SERVER_ONLY = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(ServerOnly.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    public static class Channel {
        public int id;
        public String name;
    }

    public static class Province {
        public String region_id;
        public String name;
        public List<City> city = new ArrayList<>();
    }

    /**
     * A city; mp_id and mp_name name its local public account.
     */
    public static class City {
        public String region_id;
        public String name;
        public String mp_id;
        public String mp_name;
        public List<Area> area = new ArrayList<>();
    }

    /**
     * An area, the region a user picks. spell holds its spellings, comma separated; code is its
     * administrative code as the location service reports it.
     */
    public static class Area {
        public String region_id;
        public String name;
        public String spell;
        public String code;
    }

    /**
     * A feed item (also a banner of a feed header). It is listed in the channels named and in the region
     * named (an area, city or province id; empty for everywhere). pdate is set from age_minutes at start.
     */
    public static class News {
        public String news_id;
        public int style;
        public String category;
        public String title;
        public String img;
        public List<String> imgs;
        public String pdate;
        public String click_count;
        public String tag;
        public List<Integer> labels;
        public String duration;
        public String news_from;
        public String link_url;
        public String bdtt_url;
        public String specially_id;
        public String specially_name;
        public String global;
        public JsonObject forward;
        @ServerOnly
        public List<Integer> channels = new ArrayList<>();
        @ServerOnly
        public String region_id = "";
        @ServerOnly
        public int age_minutes;
    }

    /**
     * The header of a channel's first page: banners, icons and small banners.
     */
    public static class FeedHeader {
        public List<News> scroll;
        public List<JsonObject> block;
        public List<JsonObject> promotion;
    }

    public static class Feed {
        public int page_size;
        public int alert_red_bag;
        public JsonObject alert;
    }

    public static class Tag {
        public String tag_id;
        public String name;
        public int is_sub_male;
        public int is_sub_female;
    }

    public static class User {
        public String uid;
        public String nickname;
        public String avatar;
        public String phone;
        @ServerOnly
        public String password;
        public String region_id;
        /**
         * The coins and the change (in yuan) of the user's account; answers give them in the form the
         * app's models read.
         */
        @ServerOnly
        public int coins;
        @ServerOnly
        public double change;
        /**
         * The user's points.
         */
        @ServerOnly
        public int point;
        /**
         * Sex (0 male, 1 female, -1 not given) and year of birth (0 not given) of appuser/infomodify.
         */
        @ServerOnly
        public int sex = -1;
        @ServerOnly
        public int birth_year;
        /**
         * The user's IM account (accid and its token), if the user has one.
         */
        @ServerOnly
        public String im_accid;
        @ServerOnly
        public String im_token;
        /**
         * The circle's marks of a user: is_auth "1" for a verified account with its identity label;
         * is_puppet 1 for a managed (sockpuppet) account; the signature the user wrote
         * (appuser/signatureModify), as the home page shows it.
         */
        public String is_auth;
        public String identity;
        public int is_puppet;
        public String signature = "";
        /**
         * The uid of the manager who runs this managed account (Circle/getSockpuppet lists them).
         */
        @ServerOnly
        public String manager;
    }

    public static class AppVersion {
        public String new_version;
        /**
         * Versions below this one must update.
         */
        public String min_version;
        public String address;
        public String content;
        public String forcedUpdateMsg;
    }

    public static class NewsTemplate {
        public String style_version;
        public String url;
    }

    /**
     * The whole seed file.
     */
    public static class Seed {
        public List<Channel> channels = new ArrayList<>();
        public int region_list_version;
        public List<Province> provinces = new ArrayList<>();
        public List<String> hot_city = new ArrayList<>();
        public Feed feed = new Feed();
        public List<News> news = new ArrayList<>();
        public Map<String, FeedHeader> feed_headers = new HashMap<>();
        public List<Tag> tags = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<JsonObject> circle_posts = new ArrayList<>();
        /**
         * The circle's page_size, hot_topic_size (topics shown as hot), comment_limit, and the
         * reward_points page (default_point, the point_part amounts offered, the rule).
         */
        public JsonObject circle = new JsonObject();
        public List<JsonObject> circle_channels = new ArrayList<>();
        /**
         * The circle's topics: name, description, pic, color and bubble (of a hot topic), host.
         */
        public List<JsonObject> circle_topics = new ArrayList<>();
        /**
         * The publish screen's ways, ad and notice (Circle/getPublishWay).
         */
        public JsonObject publish_way = new JsonObject();
        /**
         * The mine tab's activity entry and menu groups; a menu with a region_id (a city) is only
         * listed there.
         */
        public JsonObject personal_center = new JsonObject();
        public JsonObject splash = new JsonObject();
        public JsonObject open_app = new JsonObject();
        public AppVersion app_version = new AppVersion();
        public NewsTemplate news_template = new NewsTemplate();
        /**
         * Messages to users: id (the higher the newer), to_uid, from_uid, message_type (as the app's
         * MessageAdapter numbers them), notice, notice_ass and notice_ass_type (1 text, else a picture),
         * message_url (where it opens), comment_id and news_category of a reply, age_minutes.
         */
        public List<JsonObject> messages = new ArrayList<>();
        /**
         * Quick videos: id and the file (a path on this server) that QuickVideo/address gives to play.
         */
        public List<JsonObject> quick_videos = new ArrayList<>();
        /**
         * The home tab's lists (read by HomeTabApi): delicate cards (specials), topics, page sizes, and
         * the hosts of the app's own pages (own_hosts) that a scanned link may open.
         */
        public JsonObject home_tab = new JsonObject();
        /**
         * The task center, assets, invites and partner goods (read by TaskApi).
         */
        public JsonObject tasks = new JsonObject();
        /**
         * The detail pages (DetailApi): per news_id its body (content with {{name}} image tags and its
         * images, or a link_url), the read/share reward switches, a vote, the pictures of a picture
         * news, a video's url, a platform card (specially) and the forward info.
         */
        public List<JsonObject> news_details = new ArrayList<>();
        /**
         * Comments of news items: comment_id, news_id, uid, content, age_minutes, region_name,
         * reply_to (the comment_id replied to) and admires (uids).
         */
        public List<JsonObject> comments = new ArrayList<>();
        /**
         * Coins of reward/gold by type (1 read, 2 share, 3 video, 4 poster), and the detail pages'
         * descNotLogin and widthRatio.
         */
        public JsonObject detail = new JsonObject();
        /**
         * The events (活动): their fields as the app reads them, the native sign-up form (form,
         * remark), the web-page form (h5_form, picture), the web page (linkurl), places (enter_num) and
         * the seeded sign-ups (uid, minutes_ago).
         */
        public List<JsonObject> events = new ArrayList<>();
        /**
         * The phone book: a region_id (area, city or province) and its phone entries.
         */
        public List<JsonObject> common_phones = new ArrayList<>();
        /**
         * The public accounts' tags (id, name).
         */
        public List<JsonObject> mp_tags = new ArrayList<>();
        /**
         * The public accounts: id, name, avatar, about, tag_id, region_id (a city, or "" for
         * everywhere), disclose_about (a tip-off account) and the seeded followers (uids).
         */
        public List<JsonObject> public_accounts = new ArrayList<>();
        /**
         * The public accounts' news, newest first: mp_id, date (the day's heading) and the news item.
         */
        public List<JsonObject> mp_news = new ArrayList<>();
        /**
         * The width and height of pictures served at a size of their own (the invite poster's
         * background, at the size the app draws the money, the code and the QR on); others are
         * served at LocalServer's plain size.
         */
        public Map<String, List<Integer>> picture_sizes = new HashMap<>();
    }

    /**
     * An interest choice sent by media/userlike: the tag ids liked and the sex given (-1 when none).
     */
    public static class Interest {
        public Set<String> tagIds = new LinkedHashSet<>();
        public int sex = -1;
    }

    public final Seed seed;
    /**
     * Interest choices by requester (uid or udid).
     */
    public final Map<String, Interest> interests = new HashMap<>();
    /**
     * Push tokens by device udid: the fields of the last push/reportDeviceToken.
     */
    public final Map<String, Map<String, String>> deviceTokens = new HashMap<>();
    /**
     * The data field of each batchlog received.
     */
    public final List<String> statistics = new ArrayList<>();
    /**
     * The region each requester switched to with Appregion/changeCity.
     */
    public final Map<String, String> regionOf = new HashMap<>();
    /**
     * The answer (1 opened, 0 closed) each requester gave to the red-packet alert.
     */
    public final Map<String, String> redBagAnswers = new HashMap<>();
    /**
     * The texts sent by Operational/quickMark, in order.
     */
    public final List<String> scannedCodes = new ArrayList<>();

    private ServerData(Seed seed) {
        this.seed = seed;
    }

    static ServerData load(File seedFile) throws IOException {
        Seed seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        long nowSeconds = System.currentTimeMillis() / 1000;
        for (News news : seed.news) {
            news.pdate = String.valueOf(nowSeconds - news.age_minutes * 60L);
        }
        return new ServerData(seed);
    }

    /**
     * The ids a feed of the given area shows: the area, its city and its province; empty if unknown.
     */
    public Set<String> regionChain(String areaId) {
        Set<String> chain = new LinkedHashSet<>();
        for (Province province : seed.provinces) {
            for (City city : province.city) {
                for (Area area : city.area) {
                    if (area.region_id.equals(areaId)) {
                        chain.add(area.region_id);
                        chain.add(city.region_id);
                        chain.add(province.region_id);
                    }
                }
            }
        }
        return chain;
    }

    /**
     * The user with the uid (the signed-in user of a request is its uid parameter), or null.
     */
    public User user(String uid) {
        for (User user : seed.users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The city that holds the area, or null.
     */
    public City cityOf(String areaId) {
        for (Province province : seed.provinces) {
            for (City city : province.city) {
                for (Area area : city.area) {
                    if (area.region_id.equals(areaId)) {
                        return city;
                    }
                }
            }
        }
        return null;
    }
}
