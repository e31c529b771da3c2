// Stand-in for the app's server (it can't be had here): the endpoints of tasks and money (task center
// and sign-in, assets, Alipay binding and withdrawal, task board, invite codes and invite rewards,
// wake-up of disciples, partner goods and their orders), each answered from the server's data and the
// request's parameters. Money leaves or enters only the server's data: no payment is ever made here.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tasks and money: task/*, user/* (rewardInfo, bindAlipay, getAlipayInfo, withdraw, subordinate,
 * wakeSubordinate), index/taskBoard, Appreward/*, transaction/*. The signed-in user is the uid
 * parameter; nsign (the user id encrypted with the app's public key) and the encrypted Alipay
 * account can't be read here, as the private key is the real server's.
 * Coins are whole numbers; the change is kept in yuan in ServerData.User.change and answered in
 * cents, as the app's models read it.
 */
public final class TaskApi {

    private static final int CODE_FAILED = 0;
    private static final int CODE_NOT_LOGGED_IN = 15000;
    private static final int DAYS_OF_SIGN = 7;
    private static final String TASK_INVITE_CODE = "invite_code";

    /**
     * The seed's "tasks" section.
     */
    public static class Seed {
        public List<Integer> sign_coins = new ArrayList<>();
        public int exchange_rate;
        public List<Integer> withdraw = new ArrayList<>();
        public String make_money_url;
        public JsonObject notice;
        public TaskGroup daily;
        @com.google.gson.annotations.SerializedName("new")
        public TaskGroup newbie;
        public JsonObject invite;
        public InviteReward invite_reward = new InviteReward();
        public int wake_coins;
        public List<Account> accounts = new ArrayList<>();
        public List<String> board = new ArrayList<>();
        public JsonObject goods;
    }

    public static class TaskGroup {
        public JsonObject activity;
        public List<JsonObject> task = new ArrayList<>();
    }

    /**
     * What the invitee (own) and the inviter (other) get, in unit, when an invite code is redeemed.
     */
    public static class InviteReward {
        public double own;
        public double other;
        public String unit;
    }

    /**
     * One line of a user's coin or change record.
     */
    public static class Entry {
        public String desc;
        public String time;
        public String count;
    }

    /**
     * A user's task and money state besides coins and change.
     */
    public static class Account {
        public String uid;
        public String invite_code;
        public String alipay_name;
        public String alipay_account;
        /**
         * The encrypted account the app sent with user/bindAlipay.
         */
        public String alipayinfo;
        public String inviter;
        public int sign_days;
        public transient LocalDate last_sign;
        public boolean one_yuan_used;
        /**
         * The invite reward not yet redeemed, in InviteReward.unit.
         */
        public double reward;
        public transient LocalDate last_wake;
        public final List<Entry> gold_log = new ArrayList<>();
        public final List<Entry> change_log = new ArrayList<>();
        /**
         * Cents of change earned in all.
         */
        public int change_total;
        public final List<Map<String, String>> redeemed = new ArrayList<>();

        boolean alipayBound() {
            return alipay_account != null || alipayinfo != null;
        }
    }

    /**
     * A partner order from transaction/prePay. Nothing here pays it.
     */
    public static class Order {
        public String id;
        public String uid;
        public String good_id;
        public int good_number;
        public int value;
        public int pay_type;
        public boolean paid;
    }

    private static TaskApi sLatest;

    public final ServerData data;
    public final Seed seed;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();

    private TaskApi(ServerData data) {
        this.data = data;
        this.seed = new Gson().fromJson(data.seed.tasks, Seed.class);
        for (Account account : seed.accounts) {
            accounts.put(account.uid, account);
        }
    }

    /**
     * The task state of the server started last (tests read the server's data through it).
     */
    public static TaskApi latest() {
        return sLatest;
    }

    public Account account(String uid) {
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account();
            account.uid = uid;
            account.invite_code = "BD" + uid;
            accounts.put(uid, account);
        }
        return account;
    }

    static void register(LocalServer server, ServerData data) {
        final TaskApi api = new TaskApi(data);
        sLatest = api;

        server.on("task/list", request -> api.taskList(request.param("uid")));
        server.on("task/sign", request -> api.sign(api.signedIn(request), request.intParam("sign_day", 0)));
        server.on("user/rewardInfo", request -> api.rewardInfo(api.signedIn(request)));
        server.on("user/bindAlipay", request -> api.bindAlipay(api.signedIn(request), request.param("alipayinfo")));
        server.on("user/getAlipayInfo", request -> api.cashInfo(api.signedIn(request)));
        server.on("user/withdraw", request -> api.withdraw(api.signedIn(request), request.intParam("num", 0)));
        server.on("index/taskBoard", request -> api.taskBoard());
        server.on("user/subordinate", request -> api.subordinate(api.signedIn(request), request.param("code")));
        server.on("user/wakeSubordinate", request -> api.wake(api.signedIn(request), request.param("master_id")));
        server.on("Appreward/rewardPage", request -> api.rewardPage(api.signedIn(request)));
        server.on("Appreward/rewardVerify", request -> api.rewardVerify(api.signedIn(request), request.param("invite_code")));
        server.on("Appreward/rewardVerifyPhone", request -> api.rewardVerifyPhone(api.signedIn(request),
                request.param("user_tel"), request.param("invite_code"), request.param("verify_code")));
        server.on("Appreward/redeem", request -> api.redeem(api.signedIn(request), request.param("user_tel"),
                request.intParam("value", 0)));
        // The web pages of the old invite reward screens: the rules, and the user's reward (uid in the query).
        server.onRaw("/appreward/rules", exchange -> writeHtml(exchange, "<html><body><h1>邀请规则</h1>"
                + api.seed.invite.get("rule").getAsString() + "<p>填写好友的邀请码得" + api.seed.invite_reward.own
                + api.seed.invite_reward.unit + "</p></body></html>"));
        server.onRaw("/appreward/rewardDetailInfo", exchange -> {
            ServerData.User user = data.user(queryParam(exchange.getRequestURI().getRawQuery(), "uid"));
            String html;
            if (user == null) {
                html = "<html><body><p>请先登录</p></body></html>";
            } else {
                Account account = api.account(user.uid);
                html = "<html><body><h1>奖励明细</h1><p>邀请码 " + account.invite_code + "</p><p>已邀请好友 "
                        + api.discipleCount(user.uid) + " 人</p><p>奖励 "
                        + String.format(Locale.ROOT, "%.2f", account.reward) + "</p></body></html>";
            }
            writeHtml(exchange, html);
        });
        server.on("transaction/getGoodList", request -> api.seed.goods);
        server.on("transaction/prePay", request -> api.prePay(api.signedIn(request), request));
        server.on("transaction/checkPayStatus", request -> api.payStatus(api.signedIn(request)));
    }

    private static String queryParam(String query, String name) throws java.io.UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void writeHtml(com.sun.net.httpserver.HttpExchange exchange, String html) throws java.io.IOException {
        byte[] body = html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Any request whose uid parameter names a seeded user counts as signed in, because nsign is
     * never checked here; the real server can read nsign, so this stub accepts requests it could
     * refuse.
     */
    private ServerData.User signedIn(LocalServer.Request request) throws LocalServer.ApiException {
        ServerData.User user = data.user(request.param("uid"));
        if (user == null) {
            throw new LocalServer.ApiException(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    // ---- money

    static int cents(ServerData.User user) {
        return (int) Math.round(user.change * 100);
    }

    private void addCoins(ServerData.User user, int coins, String desc) {
        user.coins += coins;
        account(user.uid).gold_log.add(0, entry(desc, (coins >= 0 ? "+" : "") + coins));
    }

    private void addChange(ServerData.User user, int cents, String desc) {
        user.change = (cents(user) + cents) / 100.0;
        Account account = account(user.uid);
        if (cents > 0) {
            account.change_total += cents;
        }
        account.change_log.add(0, entry(desc, (cents >= 0 ? "+" : "-") + formatCents(Math.abs(cents))));
    }

    private static Entry entry(String desc, String count) {
        Entry entry = new Entry();
        entry.desc = desc;
        entry.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        entry.count = count;
        return entry;
    }

    private static String formatCents(int cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    private static Map<String, Object> userMoney(ServerData.User user, Integer total) {
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("now", cents(user));
        if (total != null) {
            change.put("total", total);
        }
        Map<String, Object> money = new LinkedHashMap<>();
        money.put("gold", user.coins);
        money.put("change", change);
        return money;
    }

    private Map<String, Integer> bindState(ServerData.User user) {
        Map<String, Integer> state = new LinkedHashMap<>();
        state.put("bind_phone", user.phone == null || user.phone.isEmpty() ? 0 : 1);
        state.put("bind_alipay", account(user.uid).alipayBound() ? 1 : 0);
        return state;
    }

    /**
     * 1 while the one-yuan withdrawal is still open to the user.
     */
    private int yytx(ServerData.User user) {
        return account(user.uid).one_yuan_used ? 0 : 1;
    }

    // ---- task center

    /**
     * The days of the sign row that count: none once a day was missed or the row was done.
     */
    private int signStreak(Account account) {
        LocalDate today = LocalDate.now();
        if (account.last_sign == null || account.last_sign.isBefore(today.minusDays(1))) {
            return 0;
        }
        if (account.sign_days >= DAYS_OF_SIGN && !today.equals(account.last_sign)) {
            return 0;
        }
        return account.sign_days;
    }

    private List<Map<String, Integer>> signRow(Account account) {
        int streak = account == null ? 0 : signStreak(account);
        boolean signedToday = account != null && LocalDate.now().equals(account.last_sign);
        List<Map<String, Integer>> row = new ArrayList<>();
        for (int i = 0; i < seed.sign_coins.size(); i++) {
            Map<String, Integer> day = new LinkedHashMap<>();
            day.put("num", seed.sign_coins.get(i));
            // 1 signed, 2 to sign today, 3 later
            day.put("status", i < streak ? 1 : (i == streak && !signedToday && account != null ? 2 : 3));
            row.add(day);
        }
        return row;
    }

    private List<JsonObject> tasksOf(TaskGroup group, Account account) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : group.task) {
            JsonObject copy = task.deepCopy();
            boolean done = account != null && TASK_INVITE_CODE.equals(task.get("id").getAsString())
                    && account.inviter != null;
            copy.addProperty("status", done ? 1 : 0);
            tasks.add(copy);
        }
        return tasks;
    }

    private Object taskList(String uid) {
        ServerData.User user = data.user(uid);
        Account account = user == null ? null : account(uid);
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> extra = new LinkedHashMap<>();
        if (user != null) {
            result.put("account", bindState(user));
            Map<String, Object> extraUser = new LinkedHashMap<>();
            extraUser.put("uid", user.uid);
            extraUser.put("user_money", userMoney(user, null));
            extraUser.put("yytx", yytx(user));
            extra.put("user", extraUser);
        }
        extra.put("make_money_url", seed.make_money_url);
        extra.put("withdraw", seed.withdraw);
        result.put("extra", extra);

        Map<String, Object> daily = new LinkedHashMap<>();
        daily.put("activity", seed.daily.activity);
        daily.put("task", tasksOf(seed.daily, account));
        result.put("daily", daily);

        Map<String, Object> newbie = new LinkedHashMap<>();
        newbie.put("sign", signRow(account));
        newbie.put("activity", seed.newbie.activity);
        newbie.put("task", tasksOf(seed.newbie, account));
        result.put("new", newbie);

        JsonObject invite = seed.invite.deepCopy();
        if (account != null) {
            invite.addProperty("invite_code", account.invite_code);
            JsonObject poster = invite.getAsJsonObject("poster");
            poster.addProperty("money_num", account.change_total);
            poster.addProperty("invite_code", account.invite_code);
            poster.addProperty("qccode_url", inviteUrl(account));
        } else {
            invite.remove("poster");
        }
        result.put("invite", invite);
        return result;
    }

    /**
     * The invite link of the account's code, as the app's scanner reads one (qccode, invite-share).
     */
    String inviteUrl(Account account) {
        return seed.invite.getAsJsonObject("forward").get("url").getAsString() + "?qccode=" + account.invite_code
                + "&invite-share=true";
    }

    private Object sign(ServerData.User user, int signDay) throws LocalServer.ApiException {
        Account account = account(user.uid);
        LocalDate today = LocalDate.now();
        if (today.equals(account.last_sign)) {
            throw new LocalServer.ApiException(CODE_FAILED, "今天已经签到过了");
        }
        int streak = signStreak(account);
        if (signDay != streak + 1) {
            throw new LocalServer.ApiException(CODE_FAILED, "签到天数不对");
        }
        int coins = seed.sign_coins.get(streak);
        account.sign_days = streak + 1;
        account.last_sign = today;
        addCoins(user, coins, "第" + signDay + "天签到");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("reward", userMoney(user, null));
        int next = account.sign_days < seed.sign_coins.size() ? seed.sign_coins.get(account.sign_days) : seed.sign_coins.get(0);
        result.put("sign_desc", "明天签到可得" + next + "金币");
        return result;
    }

    // ---- assets, Alipay, withdrawal

    private Object rewardInfo(ServerData.User user) {
        Account account = account(user.uid);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("notice", seed.notice);
        result.put("user_money", userMoney(user, account.change_total));
        result.put("account", bindState(user));
        String rate = "兑换比例：" + seed.exchange_rate + "金币=1元";
        result.put("gold", assetPage("金币余额", String.valueOf(user.coins),
                "可兑换零钱", formatCents(user.coins * 100 / seed.exchange_rate), rate, account.gold_log));
        result.put("change", assetPage("零钱余额", formatCents(cents(user)),
                "累计收入", formatCents(account.change_total), rate, account.change_log));
        Map<String, String> poster = new LinkedHashMap<>();
        poster.put("bg_img", seed.invite.getAsJsonObject("poster").get("post_pic").getAsString());
        poster.put("qccode", account.invite_code);
        poster.put("qccode_url", inviteUrl(account));
        result.put("poster", poster);
        return result;
    }

    /**
     * A tab of the assets: its summary lines as the header reads them (the first two with their
     * figure, the third the rate) and its record.
     */
    private static Map<String, Object> assetPage(String desc1, String rank1, String desc2, String rank2, String rate,
                                                 List<Entry> log) {
        List<Map<String, String>> summary = new ArrayList<>();
        for (String[] pair : new String[][]{{desc1, rank1}, {desc2, rank2}, {rate, ""}}) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("desc", pair[0]);
            item.put("rank", pair[1]);
            summary.add(item);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("summary", summary);
        page.put("detail", log);
        return page;
    }

    private Object bindAlipay(ServerData.User user, String alipayinfo) throws LocalServer.ApiException {
        if (user.phone == null || user.phone.isEmpty()) {
            throw new LocalServer.ApiException(CODE_FAILED, "请先绑定手机号");
        }
        if (alipayinfo.isEmpty()) {
            throw new LocalServer.ApiException(CODE_FAILED, "支付宝信息不完整");
        }
        Account account = account(user.uid);
        // only the real server can read the account; here it is kept as sent
        account.alipayinfo = alipayinfo;
        account.alipay_name = null;
        account.alipay_account = null;
        return null;
    }

    private Object cashInfo(ServerData.User user) {
        Account account = account(user.uid);
        Map<String, Object> result = new LinkedHashMap<>();
        if (account.alipay_account != null) {
            Map<String, String> alipay = new LinkedHashMap<>();
            alipay.put("name", account.alipay_name);
            alipay.put("account", account.alipay_account);
            result.put("alipay", alipay);
        }
        result.put("change", cents(user));
        result.put("withdraw", seed.withdraw);
        result.put("yytx", yytx(user));
        return result;
    }

    private Object withdraw(ServerData.User user, int num) throws LocalServer.ApiException {
        Account account = account(user.uid);
        if (!account.alipayBound()) {
            throw new LocalServer.ApiException(CODE_FAILED, "请先绑定支付宝");
        }
        if (!seed.withdraw.contains(num)) {
            throw new LocalServer.ApiException(CODE_FAILED, "提现金额不对");
        }
        if (num == 1 && account.one_yuan_used) {
            throw new LocalServer.ApiException(CODE_FAILED, "一元提现只有一次");
        }
        if (num * 100 > cents(user)) {
            throw new LocalServer.ApiException(CODE_FAILED, "零钱不足");
        }
        if (num == 1) {
            account.one_yuan_used = true;
        }
        addChange(user, -num * 100, "提现到支付宝");
        return null;
    }

    private Object taskBoard() {
        List<ServerData.News> items = new ArrayList<>();
        for (String id : seed.board) {
            for (ServerData.News news : data.seed.news) {
                if (news.news_id.equals(id)) {
                    items.add(news);
                }
            }
        }
        return items;
    }

    // ---- invite codes

    /**
     * Makes the owner of the code the user's inviter, once; the refusal's text otherwise.
     */
    private String redeemInviteCode(ServerData.User user, String code) {
        Account account = account(user.uid);
        if (account.inviter != null) {
            return "你已经填写过邀请码了";
        }
        Account owner = null;
        for (Account other : accounts.values()) {
            if (other.invite_code.equalsIgnoreCase(code.trim())) {
                owner = other;
            }
        }
        if (owner == null) {
            return "邀请码不存在";
        }
        if (owner == account) {
            return "不能填写自己的邀请码";
        }
        account.inviter = owner.uid;
        account.reward += seed.invite_reward.own;
        owner.reward += seed.invite_reward.other;
        return null;
    }

    int discipleCount(String uid) {
        int count = 0;
        for (Account account : accounts.values()) {
            if (uid.equals(account.inviter)) {
                count++;
            }
        }
        return count;
    }

    private Object subordinate(ServerData.User user, String code) {
        String refusal = redeemInviteCode(user, code);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", refusal == null ? 1 : 0);
        result.put("message", refusal == null ? "邀请码填写成功" : refusal);
        return result;
    }

    private Object wake(ServerData.User user, String masterId) throws LocalServer.ApiException {
        Account account = account(user.uid);
        ServerData.User master = data.user(masterId);
        if (master == null || !masterId.equals(account.inviter)) {
            throw new LocalServer.ApiException(CODE_FAILED, "只有你的师父能唤醒你");
        }
        if (LocalDate.now().equals(account.last_wake)) {
            throw new LocalServer.ApiException(CODE_FAILED, "今天已经被唤醒过了");
        }
        account.last_wake = LocalDate.now();
        addCoins(user, seed.wake_coins, "被师父唤醒");
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("desc", "知道了");
        button.put("url", "");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("title", "师父" + master.nickname + "唤醒了你");
        result.put("gold_desc", "+" + seed.wake_coins + "金币");
        result.put("desc", "每天阅读文章，还能领更多金币");
        result.put("button", button);
        return result;
    }

    private Object rewardPage(ServerData.User user) {
        Account account = account(user.uid);
        boolean hasPhone = user.phone != null && !user.phone.isEmpty();
        Map<String, String> result = new LinkedHashMap<>();
        result.put("description", seed.invite.get("rule").getAsString());
        result.put("customer_service", "客服电话：0000-0000-00");
        result.put("sms_flag", hasPhone ? "1" : "0");
        result.put("reward", String.format(Locale.ROOT, "%.2f", account.reward));
        result.put("invite_code", account.invite_code);
        result.put("invite_friends", String.valueOf(discipleCount(user.uid)));
        result.put("is_reward", account.inviter == null ? "0" : "1");
        result.put("other_reward", String.valueOf(seed.invite_reward.other));
        result.put("own_reward", String.valueOf(seed.invite_reward.own));
        result.put("unit", seed.invite_reward.unit);
        result.put("notice", "");
        result.put("input_hint", account.inviter == null ? "填写好友的邀请码" : "已填写邀请码");
        result.put("downloadImage", seed.invite.get("benefit_img").getAsString());
        return result;
    }

    /**
     * With a bound phone the code is redeemed at once (sms_flag 1); else it is only checked here and
     * redeemed with rewardVerifyPhone.
     */
    private Object rewardVerify(ServerData.User user, String code) throws LocalServer.ApiException {
        if (user.phone != null && !user.phone.isEmpty()) {
            String refusal = redeemInviteCode(user, code);
            if (refusal != null) {
                throw new LocalServer.ApiException(CODE_FAILED, refusal);
            }
            return null;
        }
        Account account = account(user.uid);
        for (Account other : accounts.values()) {
            if (other != account && other.invite_code.equalsIgnoreCase(code.trim()) && account.inviter == null) {
                return null;
            }
        }
        throw new LocalServer.ApiException(CODE_FAILED, "邀请码不对");
    }

    private Object rewardVerifyPhone(ServerData.User user, String phone, String code, String verifyCode)
            throws LocalServer.ApiException {
        if (phone.isEmpty() || verifyCode.isEmpty()) {
            throw new LocalServer.ApiException(CODE_FAILED, "请填写手机号和验证码");
        }
        // the SMS code of account/sendMsg, checked by account/auth just before
        if (!AccountApi.latest().verifiedPhones.contains(phone)) {
            throw new LocalServer.ApiException(CODE_FAILED, "请先验证手机号");
        }
        String refusal = redeemInviteCode(user, code);
        if (refusal != null) {
            throw new LocalServer.ApiException(CODE_FAILED, refusal);
        }
        AccountApi.latest().verifiedPhones.remove(phone);
        return null;
    }

    private Object redeem(ServerData.User user, String phone, int value) throws LocalServer.ApiException {
        Account account = account(user.uid);
        if (value <= 0 || value % 10 != 0) {
            throw new LocalServer.ApiException(CODE_FAILED, "兑奖金额须是10的整数倍");
        }
        if (value > account.reward) {
            throw new LocalServer.ApiException(CODE_FAILED, "奖励不足");
        }
        account.reward -= value;
        Map<String, String> redeemed = new LinkedHashMap<>();
        redeemed.put("user_tel", phone);
        redeemed.put("value", String.valueOf(value));
        account.redeemed.add(redeemed);
        return null;
    }

    // ---- partner goods

    private JsonObject good(String id) {
        for (com.google.gson.JsonElement element : seed.goods.getAsJsonArray("goods")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Object prePay(ServerData.User user, LocalServer.Request request) throws LocalServer.ApiException {
        JsonObject good = good(request.param("good_id"));
        int number = request.intParam("good_number", 0);
        int payType = request.intParam("pay_type", 0);
        if (good == null || number < 1 || number > good.get("inventory").getAsInt()) {
            throw new LocalServer.ApiException(CODE_FAILED, "礼品已经没有了");
        }
        if (request.intParam("value", -1) != good.get("price").getAsInt() * number) {
            throw new LocalServer.ApiException(CODE_FAILED, "金额不对");
        }
        if (payType != 1 && payType != 2) {
            throw new LocalServer.ApiException(CODE_FAILED, "不支持的支付方式");
        }
        Order order = new Order();
        order.id = "T" + (orders.size() + 1);
        order.uid = user.uid;
        order.good_id = good.get("id").getAsString();
        order.good_number = number;
        order.value = good.get("price").getAsInt() * number;
        order.pay_type = payType;
        orders.add(order);

        // The WeChat prepay fields, sign included, are sent empty apart from prepay_id and
        // timestamp, and the Alipay string is unsigned, so neither payment SDK can complete a
        // payment from this answer, unlike prepay data from a real payment backend.
        Map<String, Object> wechat = new LinkedHashMap<>();
        for (String key : new String[]{"timestamp", "sign", "partnerid", "appid", "prepay_id", "package", "nonce_str"}) {
            wechat.put(key, "");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", true);
        if (payType == 1) {
            result.put("alipay_prepay_id", "out_trade_no=" + order.id + "&total_amount=" + formatCents(order.value));
        } else {
            wechat.put("prepay_id", order.id);
            wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        result.put("weixin_prepay_info", wechat);
        return result;
    }

    /**
     * The state of the user's last order: 1 paid, 0 not.
     */
    private Object payStatus(ServerData.User user) {
        Order last = null;
        for (Order order : orders) {
            if (order.uid.equals(user.uid)) {
                last = order;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        // Nothing in this stub sets Order.paid, so this status stays 0 for every order; the real
        // server can report an order as paid once a payment is made.
        result.put("status", last != null && last.paid ? 1 : 0);
        result.put("transaction_id", last == null ? "" : last.id);
        return result;
    }
}
