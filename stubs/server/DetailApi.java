// Stand-in for the app's server (it can't be had here): the endpoints of the news detail pages (article,
// video, picture news), of all comments and favourites, of likes, votes, forwards and reward/gold, each
// answered from the server's data (seed.json's news, news_details, comments, detail) and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * News details: news/mainAttr, News/getnewsInfomation, appnews/relatedNews, Article/relatedVideo,
 * Article/getPicNewsContent, Activityh5/activityInList, article/vote and submitVote, Article/admire,
 * Article/forward. Comments: Appcomment/* and comment/* (list by news, by user, by comment, add,
 * reply, like, remove). Favourites: Article/collectionDo, collectionCancel, collectionExist,
 * Ucenter/collectionNews. Rewards: reward/gold adds coins to the signed-in user once per type and
 * news item. The signed-in user is the uid parameter; writing needs one of seed.json's users.
 * Article/unAdmire is the older detail screens' dislike, counted once per user.
 */
public final class DetailApi {

    private static final int CODE_FAILED = 0;
    private static final int CODE_NOT_LOGGED_IN = 15000;
    private static final int REPLIES_SHOWN = 5;
    private static final Map<LocalServer, DetailApi> APIS = new HashMap<>();

    /**
     * A comment; a reply names the comment it answers in replyTo.
     */
    static final class Comment {
        long id;
        String newsId;
        String uid;
        String content;
        long time;
        String regionName;
        long replyTo;
        /** Who liked it, as requester() names them ("uid:..." or "udid:..."). */
        final Set<String> admirers = new LinkedHashSet<>();
    }

    private final ServerData data;
    private final List<Comment> comments = new ArrayList<>();
    private long nextCommentId = 1;
    /** Who liked each news item. */
    private final Map<String, Set<String>> admires = new HashMap<>();
    /** Who disliked each news item (Article/unAdmire). */
    private final Map<String, Set<String>> unadmires = new HashMap<>();
    /** Each user's favourite news ids, newest last. */
    private final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
    /** The votes of each news item by uid. */
    private final Map<String, Map<String, String>> votes = new HashMap<>();
    /** uid|type|news_id of each reward given. */
    private final Set<String> rewards = new HashSet<>();
    /** How often each news item was forwarded. */
    private final Map<String, Integer> forwards = new HashMap<>();

    private DetailApi(ServerData data) {
        this.data = data;
        long now = System.currentTimeMillis();
        for (JsonObject seed : data.seed.comments) {
            Comment comment = new Comment();
            comment.id = seed.get("comment_id").getAsLong();
            comment.newsId = seed.get("news_id").getAsString();
            comment.uid = seed.get("uid").getAsString();
            comment.content = seed.get("content").getAsString();
            comment.time = now - seed.get("age_minutes").getAsLong() * 60000L;
            comment.regionName = string(seed, "region_name");
            comment.replyTo = seed.has("reply_to") ? seed.get("reply_to").getAsLong() : 0;
            for (JsonElement uid : seed.getAsJsonArray("admires")) {
                // a liker is kept as LocalServer.Request.requester() names it
                comment.admirers.add("uid:" + uid.getAsString());
            }
            comments.add(comment);
            nextCommentId = Math.max(nextCommentId, comment.id + 1);
        }
    }

    /**
     * The endpoints registered on a server (tests read what requests stored).
     */
    public static DetailApi of(LocalServer server) {
        return APIS.get(server);
    }

    static void register(LocalServer server, ServerData data) {
        DetailApi api = new DetailApi(data);
        APIS.put(server, api);
        api.on(server);
    }

    /**
     * The coins of a user of the seed.
     */
    public int coinsOf(String uid) {
        return data.user(uid).coins;
    }

    /**
     * How many comments and replies the user wrote (those comment/listbyuser lists).
     */
    public int commentCountOf(String uid) {
        int count = 0;
        for (Comment comment : comments) {
            if (comment.uid.equals(uid)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Forgets that the user had the reward of the type for the news item, so that it is paid again
     * (a test that is run again starts from the unpaid reward).
     */
    public void forgetReward(String uid, String type, String newsId) {
        rewards.remove(uid + "|" + type + "|" + newsId);
    }

    private void on(LocalServer server) {
        server.on("news/mainAttr", this::mainAttr);
        server.on("News/getnewsInfomation", this::newsInformation);
        server.on("appnews/relatedNews", this::relatedNews);
        server.on("Article/relatedVideo", this::relatedVideo);
        server.on("Article/getPicNewsContent", this::picNewsContent);
        server.on("Activityh5/activityInList", this::eventBanner);
        server.on("article/vote", request -> vote(request.param("news_id"), request.param("uid")));
        server.on("article/submitVote", this::submitVote);
        server.on("Article/admire", this::admire);
        server.on("Article/unAdmire", this::unAdmire);
        server.on("Article/forward", this::forward);

        server.on("Appcomment/listbynews", this::listByNews);
        server.on("comment/listbynews", this::listByNews);
        server.on("Appcomment/add", this::addComment);
        server.on("Appcomment/reply", this::reply);
        server.on("Appcomment/commentAdmire", this::commentAdmire);
        server.on("comment/admire", this::commentAdmire);
        server.on("Appcomment/listbyuser", this::listByUser);
        server.on("comment/listbyuser", this::listByUser);
        server.on("comment/listbycomment", this::listByComment);
        server.on("comment/remove", this::removeComment);

        server.on("Article/collectionDo", this::collect);
        server.on("Article/collectionCancel", this::cancelCollect);
        server.on("Article/collectionExist", request -> Collections.singletonMap("favor_status",
                favouritesOf(request.param("uid")).contains(request.param("news_id")) ? 1 : 0));
        server.on("Ucenter/collectionNews", this::collectionNews);

        server.on("reward/gold", this::rewardGold);
    }

    // ---------------------------------------------------------------- news

    private Object mainAttr(LocalServer.Request request) {
        ServerData.News news = news(request.param("news_id"));
        if (news == null) {
            return null;
        }
        JsonObject detail = detail(news.news_id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("title", news.title);
        result.put("from", news.news_from);
        result.put("link_url", string(detail, "link_url"));
        result.put("click_count", news.click_count);
        result.put("admire_count", String.valueOf(admiresOf(news.news_id).size()));
        result.put("admire_list", admirerAvatars(news.news_id));
        result.put("has_vote", detail.has("vote") ? "1" : "0");
        result.put("is_disclose", detail.has("user_info") ? "1" : "0");
        result.put("descNotLogin", string(data.seed.detail, "descNotLogin"));
        result.put("readReward", detail.has("read_reward") ? detail.get("read_reward").getAsInt() : 0);
        result.put("shareReward", detail.has("share_reward") ? detail.get("share_reward").getAsInt() : 0);
        result.put("user_op", userOp(news.news_id, request.param("uid")));
        result.put("specially_info", detail.get("specially"));
        result.put("user_info", detail.get("user_info"));
        result.put("forward_info", forwardInfo(news, detail));
        return result;
    }

    /** The avatars of the users who liked the news item. */
    List<String> admirerAvatars(String newsId) {
        List<String> avatars = new ArrayList<>();
        for (String admirer : admiresOf(newsId)) {
            ServerData.User user = data.user(admirer);
            if (user != null) {
                avatars.add(user.avatar);
            }
        }
        return avatars;
    }

    /** What the user did with the news item: its favourite and its like, "1" or "0". */
    Map<String, Object> userOp(String newsId, String uid) {
        Map<String, Object> userOp = new LinkedHashMap<>();
        userOp.put("favorate", favouritesOf(uid).contains(newsId) ? "1" : "0");
        userOp.put("admire", admiresOf(newsId).contains(uid) ? "1" : "0");
        return userOp;
    }

    private JsonObject forwardInfo(ServerData.News news, JsonObject detail) {
        if (detail.has("forward")) {
            return detail.getAsJsonObject("forward");
        }
        JsonObject forward = new JsonObject();
        forward.addProperty("title", news.title);
        forward.addProperty("description", news.title);
        forward.addProperty("img", news.imgs != null && !news.imgs.isEmpty() ? news.imgs.get(0) : "");
        forward.addProperty("url", "https://share.example/news/" + news.news_id);
        return forward;
    }

    private Object newsInformation(LocalServer.Request request) {
        ServerData.News news = news(request.param("news_id"));
        if (news == null) {
            return null;
        }
        JsonObject detail = detail(news.news_id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("news_id", news.news_id);
        result.put("title", news.title);
        result.put("content", string(detail, "content"));
        result.put("source_title", news.news_from);
        result.put("news_date", date(Long.parseLong(news.pdate) * 1000L));
        result.put("click_count", news.click_count);
        result.put("news_category", categoryOf(news));
        result.put("images", detail.has("images") ? detail.get("images") : new JsonArray());
        result.put("widthRatio", data.seed.detail.get("widthRatio").getAsFloat());
        return result;
    }

    /**
     * The other news items of the news item's channels, as the article's related list.
     */
    private Object relatedNews(LocalServer.Request request) {
        ServerData.News news = news(request.param("news_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (news == null) {
            return list;
        }
        int size = request.intParam("size", 3);
        for (ServerData.News other : data.seed.news) {
            if (list.size() >= size) {
                break;
            }
            if (!other.news_id.equals(news.news_id) && "0".equals(other.category)
                    && !Collections.disjoint(other.channels, news.channels)) {
                list.add(newsListItem(other));
            }
        }
        return list;
    }

    private Object relatedVideo(LocalServer.Request request) {
        String newsId = request.param("news_id");
        int size = request.intParam("size", 3);
        List<Map<String, Object>> list = new ArrayList<>();
        for (ServerData.News other : data.seed.news) {
            if (list.size() >= size) {
                break;
            }
            if (!other.news_id.equals(newsId) && "4".equals(other.category)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("news_id", other.news_id);
                item.put("news_title", other.title);
                item.put("pic_url", other.imgs != null && !other.imgs.isEmpty() ? other.imgs.get(0) : "");
                item.put("link_url", string(detail(other.news_id), "link_url"));
                item.put("from", other.news_from);
                item.put("duration", other.duration);
                item.put("watch_count", other.click_count);
                list.add(item);
            }
        }
        return list;
    }

    private Object picNewsContent(LocalServer.Request request) {
        ServerData.News news = news(request.param("news_id"));
        if (news == null) {
            return null;
        }
        JsonObject detail = detail(news.news_id);
        List<Map<String, Object>> related = new ArrayList<>();
        if (detail.has("related")) {
            for (JsonElement id : detail.getAsJsonArray("related")) {
                ServerData.News other = news(id.getAsString());
                if (other != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("news_id", other.news_id);
                    item.put("news_title", other.title);
                    item.put("pic_url", other.imgs != null && !other.imgs.isEmpty() ? other.imgs.get(0) : "");
                    item.put("link_url", "");
                    related.add(item);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", detail.has("pics") ? detail.get("pics") : new JsonArray());
        result.put("forward_url", string(detail, "forward_url"));
        result.put("news_title", news.title);
        result.put("news_date", date(Long.parseLong(news.pdate) * 1000L));
        result.put("related_items", related);
        result.put("is_favorate", favouritesOf(request.param("uid")).contains(news.news_id) ? "1" : "0");
        result.put("news_from", news.news_from);
        result.put("comment_count", String.valueOf(commentsOf(news.news_id).size()));
        return result;
    }

    /**
     * The event banner of a news item: the one its detail names, else none.
     */
    private Object eventBanner(LocalServer.Request request) {
        JsonObject detail = detail(request.param("news_id"));
        return detail.has("event") ? detail.get("event") : null;
    }

    private Object vote(String newsId, String uid) throws LocalServer.ApiException {
        JsonObject vote = detail(newsId).getAsJsonObject("vote");
        if (vote == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "没有投票");
        }
        Map<String, String> cast = votesOf(newsId);
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement element : vote.getAsJsonArray("items")) {
            JsonObject seedItem = element.getAsJsonObject();
            String value = seedItem.get("value").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("value", value);
            item.put("text", seedItem.get("text").getAsString());
            item.put("count", Collections.frequency(cast.values(), value));
            items.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("title", vote.get("title").getAsString());
        result.put("items", items);
        result.put("vote_count", cast.size());
        result.put("voted_value", cast.containsKey(uid) ? cast.get(uid) : "");
        return result;
    }

    private Object submitVote(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        String newsId = request.param("news_id");
        String value = request.param("vote_value");
        JsonObject vote = detail(newsId).getAsJsonObject("vote");
        boolean known = false;
        if (vote != null) {
            for (JsonElement item : vote.getAsJsonArray("items")) {
                known |= item.getAsJsonObject().get("value").getAsString().equals(value);
            }
        }
        if (!known) {
            throw new LocalServer.ApiException(CODE_FAILED, "没有这个选项");
        }
        Map<String, String> cast = votesOf(newsId);
        if (cast.containsKey(user.uid)) {
            throw new LocalServer.ApiException(CODE_FAILED, "您已经投过票了");
        }
        cast.put(user.uid, value);
        return null;
    }

    private Object admire(LocalServer.Request request) throws LocalServer.ApiException {
        return countOnce(request, this::admiresOf, "您已经点过赞了", "admireCount");
    }

    /** A dislike of the older detail screens, counted once per user as a like is. */
    private Object unAdmire(LocalServer.Request request) throws LocalServer.ApiException {
        return countOnce(request, this::unadmiresOf, "您已经踩过了", "unAdmireCount");
    }

    /** Adds the signed-in user to those who liked (or disliked) the news item, once; answers their count. */
    private Object countOnce(LocalServer.Request request, Function<String, Set<String>> usersOf, String again,
                             String countKey) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        String newsId = request.param("news_id");
        if (news(newsId) == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "文章不存在");
        }
        Set<String> users = usersOf.apply(newsId);
        if (!users.add(user.uid)) {
            throw new LocalServer.ApiException(CODE_FAILED, again);
        }
        return Collections.singletonMap(countKey, String.valueOf(users.size()));
    }

    private Object forward(LocalServer.Request request) {
        String newsId = request.param("news_id");
        Integer count = forwards.get(newsId);
        forwards.put(newsId, count == null ? 1 : count + 1);
        return null;
    }

    /**
     * How often the news item was forwarded (Article/forward).
     */
    public int forwardCount(String newsId) {
        Integer count = forwards.get(newsId);
        return count == null ? 0 : count;
    }

    // ---------------------------------------------------------------- comments

    /**
     * A news item's comments, newest first, each with its first replies; index is the id of the last
     * comment of the page before.
     */
    private Object listByNews(LocalServer.Request request) {
        String newsId = request.param("news_id");
        String viewer = request.requester();
        List<Comment> all = commentsOf(newsId);
        List<Comment> top = new ArrayList<>();
        for (Comment comment : all) {
            if (comment.replyTo == 0) {
                top.add(comment);
            }
        }
        Collections.reverse(top);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Comment comment : pageAfterIndex(top, request)) {
            Map<String, Object> item = commentItem(comment, viewer);
            List<Comment> replies = repliesOf(comment.id);
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Comment reply : replies.subList(0, Math.min(REPLIES_SHOWN, replies.size()))) {
                Map<String, Object> replyItem = commentItem(reply, viewer);
                // the app files a reply under its comment by the comment's id
                replyItem.put("commentId", comment.id);
                shown.add(replyItem);
            }
            item.put("commentLinkCnt", replies.size());
            item.put("comment_list", shown);
            page.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("comment_count", String.valueOf(all.size()));
        result.put("result_data", page);
        return result;
    }

    private Object addComment(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        String newsId = request.param("news_id");
        if (news(newsId) == null && !isEvent(newsId)) {
            throw new LocalServer.ApiException(CODE_FAILED, "文章不存在");
        }
        Comment comment = newComment(user, newsId, request, 0);
        Map<String, Object> item = commentItem(comment, request.requester());
        item.put("comment_list", new ArrayList<>());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("comment_count", String.valueOf(commentsOf(newsId).size()));
        result.put("result_data", Collections.singletonList(item));
        return result;
    }

    private Object reply(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        Comment parent = comment(request.param("comment_id"));
        if (parent == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "评论不存在");
        }
        Comment reply = newComment(user, parent.newsId, request, parent.id);
        Map<String, Object> item = commentItem(reply, request.requester());
        item.put("commentId", parent.id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("comment_count", String.valueOf(repliesOf(parent.id).size()));
        result.put("result_data", Collections.singletonList(item));
        return result;
    }

    private Comment newComment(ServerData.User user, String newsId, LocalServer.Request request, long replyTo)
            throws LocalServer.ApiException {
        String content = request.param("contents").trim();
        if (content.isEmpty()) {
            throw new LocalServer.ApiException(CODE_FAILED, "评论内容不能为空");
        }
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.newsId = newsId;
        comment.uid = user.uid;
        comment.content = content;
        comment.time = System.currentTimeMillis();
        comment.regionName = request.param("region_name");
        comment.replyTo = replyTo;
        comments.add(comment);
        return comment;
    }

    /**
     * A like of a comment, once per user (or device); a repeated like answers no data.
     */
    private Object commentAdmire(LocalServer.Request request) throws LocalServer.ApiException {
        Comment comment = comment(request.param("comment_id"));
        if (comment == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "评论不存在");
        }
        if (!comment.admirers.add(request.requester())) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("zan", "1");
        result.put("zan_count", String.valueOf(comment.admirers.size()));
        return result;
    }

    /**
     * The signed-in user's comments and replies, newest first, each with the news item it is on.
     */
    private Object listByUser(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        List<Comment> mine = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.uid.equals(user.uid)) {
                mine.add(comment);
            }
        }
        Collections.reverse(mine);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Comment comment : pageAfterIndex(mine, request)) {
            Map<String, Object> item = commentItem(comment, request.requester());
            ServerData.News news = news(comment.newsId);
            if (news != null) {
                item.put("commentLinkTitle", news.title);
                item.put("commentLinkFrom", news.news_from);
                item.put("commentLinkCnt", commentsOf(news.news_id).size());
                item.put("commentLinkUrl", news.link_url == null ? "" : news.link_url);
                item.put("commentNewsId", Long.parseLong(news.news_id));
                item.put("news_category", categoryOf(news));
            }
            page.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("comment_count", String.valueOf(mine.size()));
        result.put("result_data", page);
        return result;
    }

    /**
     * A comment (its fields at the top) and its replies.
     */
    private Object listByComment(LocalServer.Request request) throws LocalServer.ApiException {
        Comment comment = comment(request.param("comment_id"));
        if (comment == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "评论不存在");
        }
        String viewer = request.requester();
        Map<String, Object> result = commentItem(comment, viewer);
        ServerData.News news = news(comment.newsId);
        result.put("commentLinkTitle", news == null ? "" : news.title);
        result.put("news_id", comment.newsId);
        List<Comment> replies = repliesOf(comment.id);
        int size = request.intParam("size", 50);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment reply : replies.subList(0, Math.min(size, replies.size()))) {
            list.add(commentItem(reply, viewer));
        }
        result.put("comment_count", String.valueOf(replies.size()));
        result.put("result_data", list);
        return result;
    }

    private Object removeComment(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        Comment comment = comment(request.param("comment_id"));
        if (comment == null || !comment.uid.equals(user.uid)) {
            throw new LocalServer.ApiException(CODE_FAILED, "评论不存在");
        }
        comments.remove(comment);
        comments.removeAll(repliesOf(comment.id));
        return null;
    }

    private Map<String, Object> commentItem(Comment comment, String viewer) {
        ServerData.User user = data.user(comment.uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("commentId", comment.id);
        item.put("uid", Integer.parseInt(comment.uid));
        item.put("userName", user == null ? "" : user.nickname);
        item.put("userAvatorUrl", user == null ? "" : user.avatar);
        item.put("commentDate", date(comment.time));
        item.put("commentStr", comment.content);
        item.put("region_name", comment.regionName);
        item.put("zan_count", String.valueOf(comment.admirers.size()));
        item.put("is_already_zan", comment.admirers.contains(viewer) ? "1" : "0");
        return item;
    }

    // ---------------------------------------------------------------- favourites

    private Object collect(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        String newsId = request.param("news_id");
        if (news(newsId) == null && !isEvent(newsId)) {
            throw new LocalServer.ApiException(CODE_FAILED, "文章不存在");
        }
        LinkedHashSet<String> mine = favouritesOf(user.uid);
        mine.remove(newsId);
        mine.add(newsId);
        return Collections.singletonMap("favor_status", 1);
    }

    /**
     * Removes the news ids given, comma separated. Both answers carry the new state, as the picture
     * page takes an answer without data for a failure.
     */
    private Object cancelCollect(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        LinkedHashSet<String> mine = favouritesOf(user.uid);
        for (String newsId : request.param("news_id").split(",")) {
            mine.remove(newsId.trim());
        }
        return Collections.singletonMap("favor_status", 0);
    }

    /**
     * The signed-in user's favourites, newest first, by page (from 1); page in the answer is the next.
     */
    private Object collectionNews(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        List<String> ids = new ArrayList<>(favouritesOf(user.uid));
        Collections.reverse(ids);
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("size", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            ServerData.News news = news(ids.get(i));
            if (news != null) {
                Map<String, Object> item = newsListItem(news);
                item.put("favor_id", news.news_id);
                list.add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("page", page + 1);
        result.put("favor_list", list);
        return result;
    }

    // ---------------------------------------------------------------- rewards

    /**
     * Coins for reading (1), sharing (2) a news item, watching a video (3) or sharing a poster (4):
     * the amount of the type in seed.json's detail.rewards, once per user, type and news item.
     */
    private Object rewardGold(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = signedIn(request);
        String type = request.param("type");
        JsonObject amounts = data.seed.detail.getAsJsonObject("rewards");
        if (!amounts.has(type)) {
            throw new LocalServer.ApiException(CODE_FAILED, "没有这种奖励");
        }
        if (!rewards.add(user.uid + "|" + type + "|" + request.param("news_id"))) {
            throw new LocalServer.ApiException(CODE_FAILED, "已经领取过了");
        }
        int num = amounts.get(type).getAsInt();
        user.coins += num;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("info", "金币余额" + user.coins);
        result.put("reward", Collections.singletonMap("num", num));
        return result;
    }

    // ---------------------------------------------------------------- helpers

    private ServerData.User signedIn(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = data.user(request.param("uid"));
        if (user == null) {
            throw new LocalServer.ApiException(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private ServerData.News news(String newsId) {
        for (ServerData.News news : data.seed.news) {
            if (news.news_id.equals(newsId)) {
                return news;
            }
        }
        return null;
    }

    /**
     * An event (活动) of the seed: the event page comments on and favourites it by its id.
     */
    private boolean isEvent(String newsId) {
        for (JsonObject event : data.seed.events) {
            if (event.get("news_id").getAsString().equals(newsId)) {
                return true;
            }
        }
        return false;
    }

    JsonObject detail(String newsId) {
        for (JsonObject detail : data.seed.news_details) {
            if (detail.get("news_id").getAsString().equals(newsId)) {
                return detail;
            }
        }
        return new JsonObject();
    }

    /** The comments after the one whose id is the request's index (from the first without one), at most size of them. */
    private static List<Comment> pageAfterIndex(List<Comment> comments, LocalServer.Request request) {
        String index = request.param("index");
        boolean started = index.isEmpty() || "null".equals(index);
        int size = request.intParam("size", 10);
        List<Comment> page = new ArrayList<>();
        for (Comment comment : comments) {
            if (page.size() >= size) {
                break;
            }
            if (started) {
                page.add(comment);
            } else if (String.valueOf(comment.id).equals(index)) {
                started = true;
            }
        }
        return page;
    }

    private Comment comment(String commentId) {
        for (Comment comment : comments) {
            if (String.valueOf(comment.id).equals(commentId)) {
                return comment;
            }
        }
        return null;
    }

    /** The comments and replies of a news item, oldest first. */
    private List<Comment> commentsOf(String newsId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.newsId.equals(newsId)) {
                list.add(comment);
            }
        }
        return list;
    }

    private List<Comment> repliesOf(long commentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.replyTo == commentId) {
                list.add(comment);
            }
        }
        return list;
    }

    /** Who liked the news item (tests may add to them). */
    public Set<String> admiresOf(String newsId) {
        Set<String> set = admires.get(newsId);
        if (set == null) {
            set = new LinkedHashSet<>();
            admires.put(newsId, set);
        }
        return set;
    }

    /** Who disliked the news item (Article/unAdmire). */
    Set<String> unadmiresOf(String newsId) {
        return unadmires.computeIfAbsent(newsId, id -> new LinkedHashSet<>());
    }

    /** The user's favourite news ids, oldest first (tests may add to them). */
    public LinkedHashSet<String> favouritesOf(String uid) {
        LinkedHashSet<String> set = favourites.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(uid, set);
        }
        return set;
    }

    private Map<String, String> votesOf(String newsId) {
        Map<String, String> map = votes.get(newsId);
        if (map == null) {
            map = new LinkedHashMap<>();
            votes.put(newsId, map);
        }
        return map;
    }

    /** A news item as the app's NewsList model reads it. */
    private Map<String, Object> newsListItem(ServerData.News news) {
        List<Map<String, Object>> pics = new ArrayList<>();
        if (news.imgs != null) {
            for (String img : news.imgs) {
                pics.add(Collections.singletonMap("url", img));
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("newsId", news.news_id);
        item.put("news_type", news.style);
        item.put("news_title", news.title);
        item.put("news_from", news.news_from);
        item.put("news_category", categoryOf(news));
        item.put("click_count", news.click_count);
        item.put("duration", news.duration);
        item.put("link_url", news.bdtt_url != null ? news.bdtt_url : news.link_url);
        item.put("news_pic_url", pics);
        return item;
    }

    private static int categoryOf(ServerData.News news) {
        try {
            return Integer.parseInt(news.category);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String date(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
