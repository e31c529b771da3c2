// Stand-in for the app's server (it can't be had here): the endpoints of the user's messages, the
// delivery address, the video drafts and the quick videos, each answered from the server's data and the
// request's parameters.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * Messages: Circle/getUserMessage, Circle/getUserMessageCount, appuser/userMessage, and a manager's
 * accounts with their unread messages, Circle/getSockpuppet. A message of the seed's messages goes to
 * the user to_uid; it is read once a list has given it to that user.
 * Address: user/addressModifyAndSubordinate, user/addressModify, App/userAddressInfo.
 * Video drafts: video/saveDraft, video/getDraftList, video/deleteDraft.
 * Quick video: QuickVideo/address.
 * The signed-in user is the uid parameter.
 */
final class MiscApi {
    /**
     * Code of a refused request.
     */
    private static final int CODE_FAILED = 0;
    /**
     * Code of a request that needs a signed-in user: the app logs out on it.
     */
    private static final int CODE_NOT_LOGIN = 15000;
    /**
     * Messages on one page of Circle/getUserMessage.
     */
    private static final int MESSAGE_PAGE_SIZE = 10;
    /**
     * The item types of appuser/userMessage (replies, likes, rewards) by the message_type they list.
     */
    private static final Map<Integer, Integer> MY_COMMENT_ITEM_TYPES = new HashMap<>();

    static {
        for (int replyType : new int[]{2, 4, 6, 7}) {
            MY_COMMENT_ITEM_TYPES.put(replyType, 0);
        }
        MY_COMMENT_ITEM_TYPES.put(3, 1);
        MY_COMMENT_ITEM_TYPES.put(5, 1);
        MY_COMMENT_ITEM_TYPES.put(15, 2);
        MY_COMMENT_ITEM_TYPES.put(16, 2);
    }

    /**
     * A delivery address; code is the invite code given with it, if any.
     */
    static class Address {
        String name;
        String phone;
        String address;
        String code;
    }

    /**
     * The ids of the messages that have been listed to their user.
     */
    final Set<Integer> readMessages = new HashSet<>();
    /**
     * Addresses by uid.
     */
    final Map<String, Address> addresses = new HashMap<>();
    /**
     * Video drafts by uid, the newest last.
     */
    final Map<String, List<Map<String, String>>> drafts = new HashMap<>();
    private int mLastDraftId;

    private MiscApi() {
    }

    static void register(final LocalServer server, final ServerData data) {
        final MiscApi api = new MiscApi();

        // The message centre: a page of the user's messages, the newest first.
        server.on("Circle/getUserMessage", request -> {
            String uid = signedIn(data, request);
            List<JsonObject> messages = api.messagesTo(data, uid);
            int page = Math.max(1, request.intParam("page", 1));
            int from = Math.min((page - 1) * MESSAGE_PAGE_SIZE, messages.size());
            int to = Math.min(from + MESSAGE_PAGE_SIZE, messages.size());
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject message : messages.subList(from, to)) {
                ServerData.User sender = data.user(message.get("from_uid").getAsString());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("itemType", 0);
                item.put("uid", sender == null ? "" : sender.uid);
                item.put("nick_name", sender == null ? "" : sender.nickname);
                item.put("avatar", sender == null ? "" : sender.avatar);
                item.put("message_type", String.valueOf(message.get("message_type").getAsInt()));
                item.put("notice", text(message, "notice"));
                item.put("notice_ass", text(message, "notice_ass"));
                item.put("notice_ass_type", text(message, "notice_ass_type"));
                item.put("message_url", text(message, "message_url"));
                item.put("time", time(message));
                list.add(item);
                api.readMessages.add(message.get("id").getAsInt());
            }
            return list;
        });

        // Unread messages of the user; none when nobody is signed in.
        server.on("Circle/getUserMessageCount", request -> {
            Map<String, String> result = new LinkedHashMap<>();
            result.put("message_count", String.valueOf(api.unreadCount(data, request.param("uid"))));
            return result;
        });

        // A manager's accounts: the real one (the manager of a managed account that asks) and those
        // it manages, each with its unread messages, and their total.
        server.on("Circle/getSockpuppet", request -> {
            ServerData.User me = data.user(signedIn(data, request));
            ServerData.User manager = data.user(me.manager);
            ServerData.User real = manager != null ? manager : me;
            List<Map<String, Object>> puppets = new ArrayList<>();
            int total = 0;
            for (ServerData.User user : data.seed.users) {
                if (user == real || real.uid.equals(user.manager)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uid", user.uid);
                    item.put("nick_name", user.nickname);
                    item.put("avatar", user.avatar);
                    item.put("is_real", user == real ? "1" : "0");
                    int unread = api.unreadCount(data, user.uid);
                    item.put("message_count", unread);
                    total += unread;
                    puppets.add(item);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("message_count", total);
            result.put("puppet_list", puppets);
            return result;
        });

        // The old message list (action my_comment): replies, likes and rewards, the newest first;
        // size of them after the message id index when one is sent.
        server.on("appuser/userMessage", request -> {
            String uid = signedIn(data, request);
            int index = request.intParam("index", Integer.MAX_VALUE);
            int size = Math.max(1, request.intParam("size", MESSAGE_PAGE_SIZE));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject message : api.messagesTo(data, uid)) {
                int id = message.get("id").getAsInt();
                Integer itemType = MY_COMMENT_ITEM_TYPES.get(message.get("message_type").getAsInt());
                if (itemType == null || id >= index || list.size() >= size) {
                    continue;
                }
                ServerData.User sender = data.user(message.get("from_uid").getAsString());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("item_type", itemType);
                item.put("user_nickname", sender == null ? "" : sender.nickname);
                item.put("user_image", sender == null ? "" : sender.avatar);
                item.put("time", time(message));
                item.put("content", text(message, "notice"));
                item.put("reply_content", text(message, "notice"));
                item.put("comment", text(message, "notice_ass"));
                item.put("comment_id", text(message, "comment_id"));
                item.put("news_category", message.has("news_category") ? message.get("news_category").getAsInt() : 0);
                list.add(item);
                api.readMessages.add(id);
            }
            return list;
        });

        // Saves the address of a new city member; the invite code of who brought them is kept with it.
        server.on("user/addressModifyAndSubordinate", request -> {
            String uid = signedIn(data, request);
            if (request.param("nsign").isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "签名错误");
            }
            Address address = checkedAddress(request);
            address.code = request.param("code");
            api.addresses.put(uid, address);
            return null;
        });

        server.on("user/addressModify", request -> {
            String uid = signedIn(data, request);
            Address address = checkedAddress(request);
            Address old = api.addresses.get(uid);
            address.code = old == null ? "" : old.code;
            api.addresses.put(uid, address);
            return null;
        });

        // The saved address; no data when the user has none.
        server.on("App/userAddressInfo", request -> {
            Address address = api.addresses.get(signedIn(data, request));
            if (address == null) {
                return null;
            }
            Map<String, String> result = new LinkedHashMap<>();
            result.put("name", address.name);
            result.put("phone", address.phone);
            result.put("address", address.address);
            return result;
        });

        // video_infos is the JSON of the video uploaded: video_url, cover_url, width, height, duration.
        server.on("video/saveDraft", request -> {
            String uid = signedIn(data, request);
            JsonObject info;
            try {
                info = new Gson().fromJson(request.param("video_infos"), JsonObject.class);
            } catch (JsonSyntaxException e) {
                info = null;
            }
            if (info == null || text(info, "video_url").isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "视频信息错误");
            }
            Map<String, String> draft = new LinkedHashMap<>();
            draft.put("draft_id", String.valueOf(++api.mLastDraftId));
            for (String field : new String[]{"video_url", "cover_url", "width", "height", "duration"}) {
                draft.put(field, text(info, field));
            }
            draft.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            api.drafts.computeIfAbsent(uid, k -> new ArrayList<>()).add(draft);
            return null;
        });

        server.on("video/getDraftList", request -> {
            List<Map<String, String>> list = new ArrayList<>(api.drafts.getOrDefault(signedIn(data, request), new ArrayList<>()));
            Collections.reverse(list);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", list);
            return result;
        });

        server.on("video/deleteDraft", request -> {
            List<Map<String, String>> list = api.drafts.get(signedIn(data, request));
            String draftId = request.param("draft_id");
            if (list == null || !list.removeIf(draft -> draft.get("draft_id").equals(draftId))) {
                throw new LocalServer.ApiException(CODE_FAILED, "草稿不存在");
            }
            return null;
        });

        // The address a quick video plays from (a GET with id and extdata).
        server.on("QuickVideo/address", request -> {
            for (JsonObject video : data.seed.quick_videos) {
                if (text(video, "id").equals(request.param("id"))) {
                    Map<String, String> result = new LinkedHashMap<>();
                    result.put("cdn_url", server.baseUrl() + text(video, "file"));
                    return result;
                }
            }
            throw new LocalServer.ApiException(CODE_FAILED, "视频不存在");
        });
    }

    /**
     * How many of the user's messages no list has given them yet.
     */
    private int unreadCount(ServerData data, String uid) {
        int count = 0;
        for (JsonObject message : messagesTo(data, uid)) {
            if (!readMessages.contains(message.get("id").getAsInt())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The messages to the user, the newest (the highest id) first.
     */
    private List<JsonObject> messagesTo(ServerData data, String uid) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : data.seed.messages) {
            if (!uid.isEmpty() && text(message, "to_uid").equals(uid)) {
                messages.add(message);
            }
        }
        messages.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return messages;
    }

    /**
     * The uid of the signed-in user: one of the server's users.
     */
    private static String signedIn(ServerData data, LocalServer.Request request) throws LocalServer.ApiException {
        String uid = request.param("uid");
        if (data.user(uid) == null) {
            throw new LocalServer.ApiException(CODE_NOT_LOGIN, "请先登录");
        }
        return uid;
    }

    /**
     * The name, phone and address sent, refused as the app refuses them: an empty name or address,
     * or a phone that is not 11 digits starting with 1.
     */
    private static Address checkedAddress(LocalServer.Request request) throws LocalServer.ApiException {
        Address address = new Address();
        address.name = request.param("name").trim();
        address.phone = request.param("phone").trim();
        address.address = request.param("address").trim();
        if (address.name.isEmpty()) {
            throw new LocalServer.ApiException(CODE_FAILED, "请输入收货人");
        }
        if (!address.phone.matches("1\\d{10}")) {
            throw new LocalServer.ApiException(CODE_FAILED, "请输入正确的手机号");
        }
        if (address.address.isEmpty()) {
            throw new LocalServer.ApiException(CODE_FAILED, "请输入收货地址");
        }
        return address;
    }

    private static String time(JsonObject message) {
        long millis = System.currentTimeMillis() - message.get("age_minutes").getAsLong() * 60000L;
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
