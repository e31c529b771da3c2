// Stand-in for the app's server (it can't be had here): the account endpoints (sign-in, sign-out,
// registration, SMS codes, passwords, phone, profile, feedback) and the user's tip-offs and points,
// each answered from the server's data and the request's parameters.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * account/* (login, logout, exists, sendMsg, auth, register), appuser/* (userinfo, passwordmodify,
 * phonemodify, nicknamemodify, avatarmodify, infomodify, feedback, signatureModify), Disclose/*
 * (submit, edit, getMyDisclose, remove), Circle/getPointUrl and the points pages it names,
 * app/getUserconfig, and the user agreement page.
 * SMS can't be sent here: sendMsg keeps the code it made and prints it to the log, and auth checks
 * the typed code against it; a phone whose code passed may then register or set a password.
 */
public final class AccountApi {
    /**
     * Code of a refused request, and of a request that needs a signed-in user.
     */
    static final int CODE_FAILED = 0;
    static final int CODE_NOT_LOGIN = 15000;

    private static final String POINTS_PAGE = "points/";
    private static final String AVATARS = "avatars/";

    private static AccountApi sLatest;

    public final ServerData data;
    private final LocalServer server;
    /**
     * The last code sent by phone.
     */
    public final Map<String, String> codes = new HashMap<>();
    /**
     * Phones whose code passed account/auth and that have not used it yet.
     */
    public final Set<String> verifiedPhones = new HashSet<>();
    /**
     * Access tokens handed out by login and register, by token: the uid. Logout drops them.
     */
    public final Map<String, String> sessions = new HashMap<>();
    /**
     * The feedback received, each with uid and content.
     */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * The tip-offs, newest first.
     */
    public final List<Map<String, Object>> disclosures = new ArrayList<>();

    /**
     * Avatar pictures sent as Base64 by the older settings screen, by file name (served under avatars/).
     */
    private final Map<String, byte[]> avatars = new HashMap<>();

    private final Random mRandom = new Random();
    private int mNextUid = 20001;
    private int mNextDisclose = 1;

    private AccountApi(LocalServer server, ServerData data) {
        this.server = server;
        this.data = data;
    }

    /**
     * The instance of the server started last (tests read its data).
     */
    public static AccountApi latest() {
        return sLatest;
    }

    static void register(LocalServer server, final ServerData data) {
        final AccountApi api = new AccountApi(server, data);
        sLatest = api;

        server.on("account/login", request -> {
            ServerData.User user = api.byPhone(request.param("username"));
            if (user == null || !user.password.equals(request.param("password"))) {
                throw new LocalServer.ApiException(CODE_FAILED, "账号或密码错误");
            }
            return api.session(user);
        });

        // The user is user_id: the common uid is read when the request goes out, after the app clears it.
        server.on("account/logout", request -> {
            api.sessions.values().remove(request.param("user_id"));
            return null;
        });

        server.on("account/exists", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", api.byPhone(request.param("username")) != null ? 1 : 0);
            return result;
        });

        server.on("account/sendMsg", request -> {
            String phone = request.param("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new LocalServer.ApiException(CODE_FAILED, "手机号格式不正确");
            }
            String code = String.format("%06d", api.mRandom.nextInt(1000000));
            api.codes.put(phone, code);
            api.verifiedPhones.remove(phone);
            System.out.println("account/sendMsg: code " + code + " for " + phone);
            return null;
        });

        server.on("account/auth", request -> {
            String phone = request.param("phone");
            String code = api.codes.get(phone);
            if (code == null || !code.equals(request.param("code"))) {
                throw new LocalServer.ApiException(CODE_FAILED, "验证码错误");
            }
            api.codes.remove(phone);
            api.verifiedPhones.add(phone);
            return null;
        });

        server.on("account/register", request -> {
            String phone = request.param("username");
            if (!api.verifiedPhones.contains(phone)) {
                throw new LocalServer.ApiException(CODE_FAILED, "请先验证手机号");
            }
            if (api.byPhone(phone) != null) {
                throw new LocalServer.ApiException(CODE_FAILED, "该手机号已注册");
            }
            api.checkPassword(request.param("password"));
            ServerData.User user = new ServerData.User();
            user.uid = String.valueOf(api.mNextUid++);
            user.nickname = request.param("nick_name");
            user.avatar = "";
            user.phone = phone;
            user.password = request.param("password");
            user.region_id = request.param("area_id");
            data.seed.users.add(user);
            api.verifiedPhones.remove(phone);
            return api.session(user);
        });

        // The user's settings after sign-in: whether to sign in to IM.
        server.on("app/getUserconfig", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_im_login", hasImAccount(data.user(request.param("user_id"))) ? "1" : "0");
            return result;
        });

        server.on("appuser/userinfo", request -> api.userInfo(api.signedIn(request)));

        server.on("appuser/passwordmodify", request -> {
            String phone = request.param("user_tel");
            ServerData.User user = api.byPhone(phone);
            if (user == null) {
                throw new LocalServer.ApiException(CODE_FAILED, "该手机号未注册");
            }
            if (!api.verifiedPhones.contains(phone)) {
                throw new LocalServer.ApiException(CODE_FAILED, "请先验证手机号");
            }
            api.checkPassword(request.param("user_psd"));
            user.password = request.param("user_psd");
            api.verifiedPhones.remove(phone);
            return null;
        });

        server.on("appuser/phonemodify", request -> {
            ServerData.User user = api.signedIn(request);
            String phone = request.param("user_tel");
            if (!api.verifiedPhones.contains(phone)) {
                throw new LocalServer.ApiException(CODE_FAILED, "请先验证手机号");
            }
            ServerData.User owner = api.byPhone(phone);
            if (owner != null && owner != user) {
                throw new LocalServer.ApiException(CODE_FAILED, "该手机号已绑定其他账号");
            }
            api.checkPassword(request.param("user_psd"));
            user.phone = phone;
            user.password = request.param("user_psd");
            api.verifiedPhones.remove(phone);
            return null;
        });

        server.on("appuser/nicknamemodify", request -> {
            ServerData.User user = api.signedIn(request);
            String nickname = request.param("nick_name").trim();
            if (nickname.isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "昵称不能为空");
            }
            user.nickname = nickname;
            return null;
        });

        server.on("appuser/avatarmodify", request -> {
            ServerData.User user = api.signedIn(request);
            String image = request.param("image");
            if (image.isEmpty() && !request.param("img_bin").isEmpty()) {
                // the older settings screen sends the picture itself (Base64) instead of an uploaded one
                user.avatar = api.keepAvatar(server, user, request.param("img_bin"));
                return api.userInfo(user);
            }
            if (image.isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "请上传头像");
            }
            user.avatar = new JsonParser().parse(image).getAsJsonObject().get("path").getAsString();
            return api.userInfo(user);
        });

        // Sex (0 male, 1 female) and year of birth, each sent alone.
        server.on("appuser/infomodify", request -> {
            ServerData.User user = api.signedIn(request);
            if (!request.param("sex").isEmpty()) {
                user.sex = request.intParam("sex", user.sex);
            }
            if (!request.param("birth_year").isEmpty()) {
                user.birth_year = request.intParam("birth_year", user.birth_year);
            }
            return null;
        });

        server.on("appuser/feedback", request -> {
            ServerData.User user = api.signedIn(request);
            if (request.param("content").trim().isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "内容不能为空");
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("uid", user.uid);
            item.put("content", request.param("content"));
            api.feedback.add(item);
            return null;
        });

        server.on("appuser/signatureModify", request -> {
            api.signedIn(request).signature = request.param("signature");
            return null;
        });

        // A tip-off is new (disclose_id 0) or an edit of one of the user's own that was refused;
        // either way it waits for review (audit_status 1).
        server.on("Disclose/submit", request -> {
            ServerData.User user = api.signedIn(request);
            if (request.param("disclose_title").trim().isEmpty() || request.param("disclose_content").trim().isEmpty()) {
                throw new LocalServer.ApiException(CODE_FAILED, "请填写标题和内容");
            }
            Map<String, Object> item;
            String id = request.param("disclose_id");
            if (id.isEmpty() || "0".equals(id)) {
                item = new LinkedHashMap<>();
                item.put("disclose_id", String.valueOf(api.mNextDisclose++));
                item.put("uid", user.uid);
                api.disclosures.add(0, item);
            } else {
                item = api.ownDisclosure(user, id);
            }
            List<Map<String, Object>> images = new ArrayList<>();
            if (!request.param("images").isEmpty()) {
                for (com.google.gson.JsonElement element : new JsonParser().parse(request.param("images")).getAsJsonArray()) {
                    JsonObject bean = element.getAsJsonObject();
                    Map<String, Object> image = new LinkedHashMap<>();
                    image.put("url", bean.get("path").getAsString());
                    images.add(image);
                }
            }
            item.put("disclose_title", request.param("disclose_title"));
            item.put("disclose_content", request.param("disclose_content"));
            item.put("disclose_phone", request.param("disclose_phone"));
            item.put("region_id", request.param("region_id"));
            item.put("audit_status", "1");
            item.put("image_num", String.valueOf(images.size()));
            item.put("disclose_img", images);
            item.put("news_type", images.isEmpty() ? "4" : images.size() == 1 ? "5" : "6");
            return null;
        });

        server.on("Disclose/edit", request -> api.ownDisclosure(api.signedIn(request), request.param("disclose_id")));

        server.on("Disclose/getMyDisclose", request -> {
            List<Map<String, Object>> mine = api.disclosuresOf(api.signedIn(request).uid);
            int size = Math.max(1, request.intParam("size", 10));
            int page = Math.max(1, request.intParam("page", 1));
            int from = Math.min(mine.size(), (page - 1) * size);
            int to = Math.min(mine.size(), from + size);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("page", page + 1);
            result.put("list", new ArrayList<>(mine.subList(from, to)));
            return result;
        });

        server.on("Disclose/remove", request -> {
            api.disclosures.remove(api.ownDisclosure(api.signedIn(request), request.param("disclose_id")));
            return null;
        });


        // The points page and its rules, pages of this server.
        server.on("Circle/getPointUrl", request -> {
            ServerData.User user = api.signedIn(request);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("my_point", server.baseUrl() + POINTS_PAGE + "?uid=" + user.uid);
            result.put("point_detail", server.baseUrl() + POINTS_PAGE + "rules");
            return result;
        });
        // The user agreement page that the phone screens link to.
        server.onRaw("/App/agreement", exchange -> writeHtml(exchange,
                "<html><body><h1>用户协议</h1><p>注册即表示同意本协议：请文明发言，不发布违法信息。</p></body></html>"));
        server.onRaw("/" + AVATARS, exchange -> {
            byte[] picture = api.avatars.get(exchange.getRequestURI().getPath().substring(AVATARS.length() + 1));
            if (picture == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.onRaw("/" + POINTS_PAGE, exchange -> {
            String html;
            if (exchange.getRequestURI().getPath().endsWith("/rules")) {
                html = "<html><body><h1>积分规则</h1><p>发布本地圈动态、评论和爆料可得积分</p></body></html>";
            } else {
                String query = exchange.getRequestURI().getQuery();
                ServerData.User user = data.user(query != null && query.startsWith("uid=") ? query.substring(4) : "");
                html = user == null ? "<html><body><p>请先登录</p></body></html>"
                        : "<html><body><h1>我的积分</h1><p>" + user.nickname + "：" + user.point + " 积分</p></body></html>";
            }
            writeHtml(exchange, html);
        });
    }

    /**
     * The user of the request's uid; a request without a known one needs a sign-in.
     */
    ServerData.User signedIn(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = data.user(request.param("uid"));
        if (user == null) {
            throw new LocalServer.ApiException(CODE_NOT_LOGIN, "请先登录");
        }
        return user;
    }

    /**
     * Keeps the Base64 picture sent as an avatar and answers the URL that serves it.
     */
    private String keepAvatar(LocalServer server, ServerData.User user, String base64) {
        String name = user.uid + "-" + (avatars.size() + 1) + ".jpg";
        avatars.put(name, Base64.getDecoder().decode(base64));
        return server.baseUrl() + AVATARS + name;
    }

    /**
     * The picture kept for an avatar URL that keepAvatar answered, or null.
     */
    public byte[] avatarPicture(String url) {
        int at = url.indexOf(AVATARS);
        return at < 0 ? null : avatars.get(url.substring(at + AVATARS.length()));
    }

    private static void writeHtml(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static boolean hasImAccount(ServerData.User user) {
        return user != null && user.im_accid != null && !user.im_accid.isEmpty();
    }

    public ServerData.User byPhone(String phone) {
        for (ServerData.User user : data.seed.users) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private void checkPassword(String password) throws LocalServer.ApiException {
        if (password.length() < 6 || password.length() > 20) {
            throw new LocalServer.ApiException(CODE_FAILED, "请输入6-20位密码");
        }
    }

    /**
     * A new access token for the user: the answer of login and register.
     */
    private Map<String, Object> session(ServerData.User user) {
        String token = Long.toHexString(mRandom.nextLong());
        sessions.put(token, user.uid);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uid", Integer.parseInt(user.uid));
        result.put("access_token", token);
        return result;
    }

    /**
     * The user as the app's UserModel reads it: the push switch of the older settings (OldApi), the
     * invite state (TaskApi: the user's code and link, the inviter's code, the invitees) and the
     * counts of the user's circle posts, comments and favourites (DetailApi).
     */
    Map<String, Object> userInfo(ServerData.User user) {
        TaskApi tasks = TaskApi.latest();
        TaskApi.Account account = tasks.account(user.uid);
        DetailApi details = DetailApi.of(server);
        int posts = 0;
        for (JsonObject post : data.seed.circle_posts) {
            if (user.uid.equals(post.get("uid").getAsString())) {
                posts++;
            }
        }
        Map<String, Object> invite = new LinkedHashMap<>();
        invite.put("invite_url", tasks.inviteUrl(account));
        invite.put("my_url", server.baseUrl() + "appreward/rewardDetailInfo?uid=" + user.uid);
        invite.put("qccode", account.invite_code);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uid", Integer.parseInt(user.uid));
        result.put("nick_name", user.nickname);
        result.put("image", user.avatar);
        result.put("avatar", user.avatar);
        result.put("user_tel", user.phone);
        result.put("push_flag", OldApi.latest().pushFlag(user.uid));
        result.put("signature", user.signature);
        result.put("point", String.valueOf(user.point));
        result.put("invite_count", tasks.discipleCount(user.uid));
        if (account.inviter != null) {
            result.put("inviter", tasks.account(account.inviter).invite_code);
        }
        result.put("invite", invite);
        result.put("user_money", money(user));
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("allfeed_count", String.valueOf(posts));
        counts.put("comment_count", String.valueOf(details.commentCountOf(user.uid)));
        counts.put("favorites_count", String.valueOf(details.favouritesOf(user.uid).size()));
        counts.put("disclose_count", String.valueOf(disclosuresOf(user.uid).size()));
        result.put("behavior_count", counts);
        return result;
    }

    /**
     * The coins and the change in cents, as PersonalCenterModel.UserMoneyModel reads them.
     */
    static Map<String, Object> money(ServerData.User user) {
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("now", (int) Math.round(user.change * 100));
        Map<String, Object> money = new LinkedHashMap<>();
        money.put("gold", user.coins);
        money.put("change", change);
        return money;
    }

    private Map<String, Object> ownDisclosure(ServerData.User user, String id) throws LocalServer.ApiException {
        for (Map<String, Object> item : disclosuresOf(user.uid)) {
            if (item.get("disclose_id").equals(id)) {
                return item;
            }
        }
        throw new LocalServer.ApiException(CODE_FAILED, "爆料不存在");
    }

    public List<Map<String, Object>> disclosuresOf(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : disclosures) {
            if (uid.equals(item.get("uid"))) {
                out.add(item);
            }
        }
        return out;
    }
}
