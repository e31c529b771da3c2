/*
 * Plain Serializable beans that fastjson fills from the task/list response, with one nested class
 * per JSON object. The daily and newcomer tabs share the same banner and task types, and the
 * invite tab reuses the banner type, so one renderer for a task row or banner serves every tab.
 * Money comes in two units: coins as plain counts and change in 1/100 yuan, while the withdraw
 * list is already in yuan. Nothing here validates or converts values, and fields never set keep
 * their Java defaults of null or 0.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Result of task/list: the account binding state, the earnings bar data (extra) and the three tabs of
 * the task center: daily tasks, newcomer welfare ("new" in the response) and invite welfare.
 */
public class TaskCenterModel implements Serializable {

    /**
     * Each class, nested ones included, declares its own fixed id, because Java serialization
     * checks the id of every class in the object graph.
     */
    private static final long serialVersionUID = 1033054847598738258L;

    private AccountModel account;
    private ExtraModel extra;
    private DailyModel daily;
    /**
     * "new" is a Java keyword, so the field has another name and this annotation maps the response
     * key onto it.
     */
    @JSONField(name = "new")
    private NewModel newModel;
    private InviteModel invite;

    public AccountModel getAccount() {
        return account;
    }

    public void setAccount(AccountModel account) {
        this.account = account;
    }

    public ExtraModel getExtra() {
        return extra;
    }

    public void setExtra(ExtraModel extra) {
        this.extra = extra;
    }

    public DailyModel getDaily() {
        return daily;
    }

    public void setDaily(DailyModel daily) {
        this.daily = daily;
    }

    public NewModel getNewModel() {
        return newModel;
    }

    public void setNewModel(NewModel newModel) {
        this.newModel = newModel;
    }

    public InviteModel getInvite() {
        return invite;
    }

    public void setInvite(InviteModel invite) {
        this.invite = invite;
    }

    /**
     * Binding state of the withdraw account: 1 bound, 0 not bound.
     */
    public static class AccountModel implements Serializable {

        private static final long serialVersionUID = -330677715827700135L;

        /**
         * These are int flags rather than booleans, so test them against 1.
         */
        private int bind_phone;
        private int bind_alipay;

        public int getBind_phone() {
            return bind_phone;
        }

        public void setBind_phone(int bind_phone) {
            this.bind_phone = bind_phone;
        }

        public int getBind_alipay() {
            return bind_alipay;
        }

        public void setBind_alipay(int bind_alipay) {
            this.bind_alipay = bind_alipay;
        }
    }

    /**
     * Earnings bar: the user (no uid when logged out), the "how to earn" link and the withdraw amounts in
     * yuan.
     */
    public static class ExtraModel implements Serializable {

        private static final long serialVersionUID = -1115583207308930501L;

        /**
         * Null for a response without user data, so check it before reading uid, money or yytx.
         */
        private ExtraUserModel user;
        private String make_money_url;
        /**
         * Each entry is an amount in yuan, for example 0.5 for half a yuan; unlike change, no
         * division by 100 is needed.
         */
        private List<Float> withdraw;

        public ExtraUserModel getUser() {
            return user;
        }

        public void setUser(ExtraUserModel user) {
            this.user = user;
        }

        public String getMake_money_url() {
            return make_money_url;
        }

        public void setMake_money_url(String make_money_url) {
            this.make_money_url = make_money_url;
        }

        public List<Float> getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(List<Float> withdraw) {
            this.withdraw = withdraw;
        }
    }

    /**
     * yytx is 1 when the one-yuan withdraw is open to this user.
     */
    public static class ExtraUserModel implements Serializable {

        private static final long serialVersionUID = 97421070916005868L;

        /**
         * uid is a String, so an absent uid is null rather than 0; test for null or empty to tell
         * logged-out users apart.
         */
        private String uid;
        private UserMoneyModel user_money;
        /**
         * An int flag; test it with == 1, because any other value leaves the one-yuan withdraw
         * closed.
         */
        private int yytx;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public UserMoneyModel getUser_money() {
            return user_money;
        }

        public void setUser_money(UserMoneyModel user_money) {
            this.user_money = user_money;
        }

        public int getYytx() {
            return yytx;
        }

        public void setYytx(int yytx) {
            this.yytx = yytx;
        }
    }

    /**
     * Coins and change of the user; also the reward of a daily sign.
     */
    public static class UserMoneyModel implements Serializable {

        private static final long serialVersionUID = -804989190569866615L;

        /**
         * Coin count as a whole number, with no unit conversion.
         */
        private int gold;
        /**
         * Change sits one level deeper, so read the amount as getChange().getNow() after a null
         * check on change.
         */
        private UserChangeModel change;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public UserChangeModel getChange() {
            return change;
        }

        public void setChange(UserChangeModel change) {
            this.change = change;
        }
    }

    /**
     * Change now held, in 1/100 yuan.
     */
    public static class UserChangeModel implements Serializable {

        private static final long serialVersionUID = 694028996140302730L;

        /**
         * For example, now 1250 is 12.50 yuan, found by dividing by 100; an int holds it exactly,
         * unlike a float.
         */
        private int now;

        public int getNow() {
            return now;
        }

        public void setNow(int now) {
            this.now = now;
        }
    }

    /**
     * Daily tasks tab: an activity banner and a task list, the same shape as the newcomer tab
     * without the sign days.
     */
    public static class DailyModel implements Serializable {

        private static final long serialVersionUID = 517696222296995138L;

        /**
         * Either field is null when the response lacks it, so handle a null tab as well as an
         * empty list.
         */
        private NewActivityModel activity;
        private List<NewTaskModel> task;

        public NewActivityModel getActivity() {
            return activity;
        }

        public void setActivity(NewActivityModel activity) {
            this.activity = activity;
        }

        public List<NewTaskModel> getTask() {
            return task;
        }

        public void setTask(List<NewTaskModel> task) {
            this.task = task;
        }
    }

    /**
     * Newcomer welfare: the sign days, an activity banner and the tasks.
     */
    public static class NewModel implements Serializable {

        private static final long serialVersionUID = -298114218886122315L;

        /**
         * One entry per sign day in the order the response gives them; the list index is the only
         * day number, because NewSignModel has none.
         */
        private List<NewSignModel> sign;
        /**
         * Same banner type as the daily and invite tabs.
         */
        private NewActivityModel activity;
        private List<NewTaskModel> task;

        public List<NewSignModel> getSign() {
            return sign;
        }

        public void setSign(List<NewSignModel> sign) {
            this.sign = sign;
        }

        public NewActivityModel getActivity() {
            return activity;
        }

        public void setActivity(NewActivityModel activity) {
            this.activity = activity;
        }

        public List<NewTaskModel> getTask() {
            return task;
        }

        public void setTask(List<NewTaskModel> task) {
            this.task = task;
        }
    }

    /**
     * One sign day: num coins; status 0 not yet, 1 taken, 2 can be taken now, other values expired.
     */
    public static class NewSignModel implements Serializable {

        private static final long serialVersionUID = -297354805598567995L;

        /**
         * With status 2 and num 20, that day shows 20 coins ready to take; status 1 with the same
         * num means they were already taken.
         */
        private int num;
        /**
         * Expired covers every value outside 0, 1 and 2, such as 3 or -1, so a new server status
         * is treated as expired rather than failing.
         */
        private int status;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Activity banner: image and the link it opens.
     */
    public static class NewActivityModel implements Serializable {

        private static final long serialVersionUID = -274346257175917821L;

        /**
         * img is an image address and url is what a tap opens; both may be null for a tab without
         * a banner.
         */
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A task; status 0 is waiting, other values are finished.
     */
    public static class NewTaskModel implements Serializable {

        private static final long serialVersionUID = -977621670393506001L;

        /**
         * name and desc are display text; img is the task icon address.
         */
        private String name;
        private String desc;
        private String img;
        /**
         * Decides whether btn applies, since a button is described only for status 0; finished
         * tasks need no btn.
         */
        private int status;
        /**
         * Read reward.type before num: type 0 with num 30 is 30 coins, and type 1 with num 30 is
         * 0.30 yuan.
         */
        private NewTaskRewardModel reward;
        private NewTaskBtnModel btn;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public NewTaskRewardModel getReward() {
            return reward;
        }

        public void setReward(NewTaskRewardModel reward) {
            this.reward = reward;
        }

        public NewTaskBtnModel getBtn() {
            return btn;
        }

        public void setBtn(NewTaskBtnModel btn) {
            this.btn = btn;
        }
    }

    /**
     * type 0 is coins (num coins), other values are change (num in 1/100 yuan).
     */
    public static class NewTaskRewardModel implements Serializable {

        private static final long serialVersionUID = 738135114981875684L;

        private int type;
        private int num;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * The button of a waiting task: its text and what a tap does.
     */
    public static class NewTaskBtnModel implements Serializable {

        private static final long serialVersionUID = -708694910268090805L;

        /**
         * Button text shown on waiting tasks; the action is held in click.
         */
        private String desc;
        private NewTaskBtnClickModel click;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public NewTaskBtnClickModel getClick() {
            return click;
        }

        public void setClick(NewTaskBtnClickModel click) {
            this.click = click;
        }
    }

    /**
     * type 1 enter an invite code, 2 open the invite tab, 3 poster invite, other values open url.
     */
    public static class NewTaskBtnClickModel implements Serializable {

        private static final long serialVersionUID = 956670908771603170L;

        private int type;
        /**
         * Ignored by types 1, 2 and 3. For example, type 5 with a url opens that url, while type 2
         * with a url still just opens the invite tab.
         */
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Invite welfare tab. rule and benefit are HTML.
     */
    public static class InviteModel implements Serializable {

        private static final long serialVersionUID = 393377230374759240L;

        private NewActivityModel activity;
        /**
         * rule and benefit must go through an HTML renderer such as Html.fromHtml; shown as plain
         * text, their tags would appear.
         */
        private String rule;
        /**
         * rule_url is a separate link string, not part of the HTML in rule.
         */
        private String rule_url;
        /**
         * A second invite code field is held in poster, and nothing here keeps the two equal.
         */
        private String invite_code;
        private String benefit;
        private String benefit_img;
        /**
         * This is text, not a number or a list, and its format is set by the response.
         */
        private String my_disciple;
        /**
         * Poster and forward hold the two share ways, a QR poster and a link card, and either may
         * be null on its own.
         */
        private InvitePosterModel poster;
        private InviteForwardModel forward;
        /**
         * A list of rows separate from the single activity banner above; it is null when the
         * response has no rows.
         */
        private List<InviteBenefitModel> activity_list;

        public NewActivityModel getActivity() {
            return activity;
        }

        public void setActivity(NewActivityModel activity) {
            this.activity = activity;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getRule_url() {
            return rule_url;
        }

        public void setRule_url(String rule_url) {
            this.rule_url = rule_url;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getBenefit() {
            return benefit;
        }

        public void setBenefit(String benefit) {
            this.benefit = benefit;
        }

        public String getBenefit_img() {
            return benefit_img;
        }

        public void setBenefit_img(String benefit_img) {
            this.benefit_img = benefit_img;
        }

        public String getMy_disciple() {
            return my_disciple;
        }

        public void setMy_disciple(String my_disciple) {
            this.my_disciple = my_disciple;
        }

        public InvitePosterModel getPoster() {
            return poster;
        }

        public void setPoster(InvitePosterModel poster) {
            this.poster = poster;
        }

        public InviteForwardModel getForward() {
            return forward;
        }

        public void setForward(InviteForwardModel forward) {
            this.forward = forward;
        }

        public List<InviteBenefitModel> getActivity_list() {
            return activity_list;
        }

        public void setActivity_list(List<InviteBenefitModel> activity_list) {
            this.activity_list = activity_list;
        }
    }

    /**
     * Poster invite: background picture, money in 1/100 yuan, invite code and the link put in the QR code.
     */
    public static class InvitePosterModel implements Serializable {

        private static final long serialVersionUID = 1057746251595712090L;

        private String post_pic;
        /**
         * Same 1/100 yuan unit as change: money_num 300 is 3.00 yuan, so divide by 100 before
         * adding a yuan sign.
         */
        private int money_num;
        private String invite_code;
        /**
         * Holds the link itself, not an image, so the QR code has to be generated from this text.
         */
        private String qccode_url;

        public String getPost_pic() {
            return post_pic;
        }

        public void setPost_pic(String post_pic) {
            this.post_pic = post_pic;
        }

        public int getMoney_num() {
            return money_num;
        }

        public void setMoney_num(int money_num) {
            this.money_num = money_num;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getQccode_url() {
            return qccode_url;
        }

        public void setQccode_url(String qccode_url) {
            this.qccode_url = qccode_url;
        }
    }

    /**
     * Link invite share content.
     */
    public static class InviteForwardModel implements Serializable {

        private static final long serialVersionUID = -534936629154810463L;

        /**
         * Title, description, image and url form one share card, and url is the page the card
         * opens.
         */
        private String title;
        private String desc;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A row of the invite benefit list; desc is HTML.
     */
    public static class InviteBenefitModel implements Serializable {

        private static final long serialVersionUID = -132972084103069593L;

        /**
         * Each row pairs HTML text with its own url, so a tap can open a different page per row.
         */
        private String desc;
        private String url;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
