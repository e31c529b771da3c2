// Stand-in for the app's server (it can't be had here): the endpoints of the local events (活动), their
// sign-up forms and their participants, each answered from the server's data and the request's parameters.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Events: Activity/list, Activity/detail, Activity/form, Activity/submit, Activity/userlist, and the
 * web-page events' Activityh5/form, Activityh5/submit, Activityh5/getActivityInfo. The events are the
 * seed's events; a sign-up (by the uid sent) is kept here and then counted and listed among the
 * participants. A sign-up needs a signed-in user, an event open for sign-up with places left, no
 * earlier sign-up of the user, and every field of the event's form answered (required ones for the
 * web-page form). Activityh5/forwardDetail: what a share of an event's web page carries.
 */
final class EventApi {

    /**
     * One sign-up: who, when, the answers (JSON of the form's names) and the pictures (JSON).
     */
    static final class SignUp {
        final String uid;
        final long time;
        final String data;
        final String images;

        SignUp(String uid, long time, String data, String images) {
            this.uid = uid;
            this.time = time;
            this.data = data;
            this.images = images;
        }
    }

    private static final int CODE_FAILED = 0;
    private static final int PAGE_SIZE = 10;

    private final ServerData mData;
    /**
     * Sign-ups by event id, oldest first.
     */
    private final Map<String, List<SignUp>> mSignUps = new HashMap<>();

    private EventApi(ServerData data) {
        mData = data;
        long now = System.currentTimeMillis();
        for (JsonObject event : data.seed.events) {
            List<SignUp> list = new ArrayList<>();
            if (event.has("signups")) {
                for (JsonElement element : event.getAsJsonArray("signups")) {
                    JsonObject seeded = element.getAsJsonObject();
                    list.add(new SignUp(seeded.get("uid").getAsString(),
                            now - seeded.get("minutes_ago").getAsLong() * 60000L, "{}", ""));
                }
            }
            mSignUps.put(event.get("news_id").getAsString(), list);
        }
    }

    static void register(LocalServer server, ServerData data) {
        final EventApi api = new EventApi(data);

        // Newest first as seeded; index is the position after the last one sent.
        server.on("Activity/list", request -> {
            int from = request.intParam("index", 0);
            int size = request.intParam("size", PAGE_SIZE);
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> events = data.seed.events;
            int i = from;
            for (; i < events.size() && items.size() < size; i++) {
                JsonObject item = api.withCounts(events.get(i), request.param("uid"));
                item.addProperty("index", i + 1);
                items.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("index", String.valueOf(i));
            result.put("items", items);
            return result;
        });

        server.on("Activity/detail", request -> {
            JsonObject event = api.withCounts(api.event(request.param("activity_id")), request.param("uid"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (SignUp signUp : api.mSignUps.get(event.get("news_id").getAsString())) {
                ServerData.User user = data.user(signUp.uid);
                if (user != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uid", user.uid);
                    item.put("nick_name", user.nickname);
                    item.put("avatar", user.avatar);
                    users.add(item);
                }
            }
            event.add("users", new Gson().toJsonTree(users));
            return event;
        });

        server.on("Activity/form", request -> {
            JsonObject event = api.event(request.param("activity_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("items", event.get("form"));
            result.put("remark", event.has("remark") ? event.get("remark").getAsString() : "");
            return result;
        });

        server.on("Activity/submit", request -> {
            JsonObject event = api.event(request.param("activity_id"));
            JsonObject answers = api.answers(request.param("data"));
            for (JsonElement element : event.getAsJsonArray("form")) {
                JsonObject field = element.getAsJsonObject();
                if (api.isBlank(answers, field.get("name").getAsString())) {
                    throw new LocalServer.ApiException(CODE_FAILED, "“" + field.get("key").getAsString() + "”一栏未输入信息");
                }
            }
            api.signUp(event, request.param("uid"), answers.toString(), "");
            return null;
        });

        // Participants, oldest sign-up first; index is the position after the last one sent.
        server.on("Activity/userlist", request -> {
            List<SignUp> signUps = api.mSignUps.get(api.event(request.param("activity_id")).get("news_id").getAsString());
            int from = request.intParam("index", 0);
            int size = request.intParam("size", PAGE_SIZE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            List<Map<String, Object>> items = new ArrayList<>();
            int i = from;
            for (; i < signUps.size() && items.size() < size; i++) {
                SignUp signUp = signUps.get(i);
                ServerData.User user = data.user(signUp.uid);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("index", i + 1);
                item.put("nick_name", user == null ? "" : user.nickname);
                item.put("avatar", user == null ? "" : user.avatar);
                item.put("signature", "");
                item.put("formatted_time", format.format(new Date(signUp.time)));
                items.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("last_id", i);
            result.put("items", items);
            return result;
        });

        server.on("Activityh5/form", request -> {
            JsonObject event = api.event(request.param("activity_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("items", event.get("h5_form"));
            result.put("picture", event.has("picture") ? event.get("picture").getAsInt() : 0);
            return result;
        });

        server.on("Activityh5/submit", request -> {
            JsonObject event = api.event(request.param("activity_id"));
            JsonObject answers = api.answers(request.param("data"));
            for (JsonElement element : event.getAsJsonArray("h5_form")) {
                JsonObject field = element.getAsJsonObject();
                if ("1".equals(field.get("required").getAsString()) && api.isBlank(answers, field.get("name").getAsString())) {
                    throw new LocalServer.ApiException(CODE_FAILED, "请填写" + field.get("key").getAsString());
                }
            }
            if (event.has("picture") && event.get("picture").getAsInt() != 0 && request.param("images").isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "请上传图片");
            }
            api.signUp(event, request.param("uid"), answers.toString(), request.param("images"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("apply_url", event.get("linkurl").getAsString() + "?apply=" + request.param("uid"));
            return result;
        });

        // The event's web page, as a news item's linkurl.
        server.on("Activityh5/getActivityInfo", request -> {
            JsonObject event = api.event(request.param("activity_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("news_id", event.get("news_id").getAsString());
            result.put("news_title", event.get("news_title").getAsString());
            result.put("link_url", event.get("linkurl").getAsString());
            return result;
        });

        // What a share of the event's web page carries; type 2 shares a user's sign-up page (check_uid).
        server.on("Activityh5/forwardDetail", request -> {
            JsonObject event = api.event(request.param("activity_id"));
            String url = event.get("linkurl").getAsString();
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("img_url", event.getAsJsonArray("news_pic_url").get(0).getAsJsonObject().get("url"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", event.get("news_title").getAsString());
            result.put("description", event.get("begin_time").getAsString() + " " + event.get("address").getAsString());
            result.put("forward_url", "2".equals(request.param("type"))
                    ? url + "?check_uid=" + request.param("check_uid") : url);
            result.put("news_category", event.get("news_category").getAsString());
            result.put("head_img", image);
            return result;
        });
    }

    private JsonObject event(String id) throws LocalServer.ApiException {
        for (JsonObject event : mData.seed.events) {
            if (event.get("news_id").getAsString().equals(id)) {
                return event;
            }
        }
        throw new LocalServer.ApiException(CODE_FAILED, "活动不存在");
    }

    /**
     * A copy of the event without its forms and seeded sign-ups, with the counts of now and whether
     * the user has signed up.
     */
    private JsonObject withCounts(JsonObject event, String uid) {
        JsonObject item = event.deepCopy();
        item.remove("form");
        item.remove("h5_form");
        item.remove("signups");
        List<SignUp> signUps = mSignUps.get(event.get("news_id").getAsString());
        int places = event.get("enter_num").getAsInt();
        item.addProperty("entered_count", String.valueOf(signUps.size()));
        item.addProperty("remainder", String.valueOf(Math.max(0, places - signUps.size())));
        item.addProperty("entered", find(signUps, uid) != null ? "1" : "0");
        return item;
    }

    private void signUp(JsonObject event, String uid, String answers, String images) throws LocalServer.ApiException {
        if (mData.user(uid) == null) {
            throw new LocalServer.ApiException(CODE_FAILED, "请先登录");
        }
        if (!"1".equals(event.get("online_status").getAsString())) {
            throw new LocalServer.ApiException(CODE_FAILED, "活动不在报名中");
        }
        List<SignUp> signUps = mSignUps.get(event.get("news_id").getAsString());
        if (find(signUps, uid) != null) {
            throw new LocalServer.ApiException(CODE_FAILED, "您已报名");
        }
        if (signUps.size() >= event.get("enter_num").getAsInt()) {
            throw new LocalServer.ApiException(CODE_FAILED, "名额已满");
        }
        signUps.add(new SignUp(uid, System.currentTimeMillis(), answers, images));
    }

    private static SignUp find(List<SignUp> signUps, String uid) {
        for (SignUp signUp : signUps) {
            if (signUp.uid.equals(uid)) {
                return signUp;
            }
        }
        return null;
    }

    private JsonObject answers(String data) throws LocalServer.ApiException {
        try {
            JsonElement parsed = new JsonParser().parse(data);
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new LocalServer.ApiException(CODE_FAILED, "报名信息有误");
    }

    private boolean isBlank(JsonObject answers, String name) {
        JsonElement value = answers.get(name);
        return value == null || value.isJsonNull() || value.getAsString().trim().isEmpty();
    }
}
