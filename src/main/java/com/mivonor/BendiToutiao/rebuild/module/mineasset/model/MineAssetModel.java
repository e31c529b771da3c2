/*
 * Models the wallet screen's data as a tree of Serializable beans. The top object links a notice,
 * the current balances (coins plus change with now and total), the binding state of the withdraw
 * account, two detail tabs of the same shape for coins and for change, and the poster data. The
 * names gold and change appear at two levels with different types: inside user_money they are
 * balances, while at the top level they are each tab's summary and record lists. Getters return
 * stored values as they are, with null for unset objects and 0 for unset ints.
 */
package com.mivonor.BendiToutiao.rebuild.module.mineasset.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of user/rewardInfo: the wallet card, the coin and change details and the income poster.
 */
public class MineAssetModel implements Serializable {

    /**
     * Explicit stream version; changing it makes previously serialized copies fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 649360948482193992L;

    /**
     * Notice text and link; null until set, so its absence has to be checked before use.
     */
    private NoticeModel notice;
    /**
     * Balances, unlike the gold and change fields below, which hold the tab lists.
     */
    private UserAssetModel user_money;
    private AccountModel account;
    /**
     * gold and change share UserCoinModel, so one piece of display code can show either tab by
     * taking one of the two.
     */
    private UserCoinModel gold;
    private UserCoinModel change;
    private PosterModel poster;

    public NoticeModel getNotice() {
        return notice;
    }

    public void setNotice(NoticeModel notice) {
        this.notice = notice;
    }

    public UserAssetModel getUser_money() {
        return user_money;
    }

    public void setUser_money(UserAssetModel user_money) {
        this.user_money = user_money;
    }

    public AccountModel getAccount() {
        return account;
    }

    public void setAccount(AccountModel account) {
        this.account = account;
    }

    public UserCoinModel getGold() {
        return gold;
    }

    public void setGold(UserCoinModel gold) {
        this.gold = gold;
    }

    public UserCoinModel getChange() {
        return change;
    }

    public void setChange(UserCoinModel change) {
        this.change = change;
    }

    public PosterModel getPoster() {
        return poster;
    }

    public void setPoster(PosterModel poster) {
        this.poster = poster;
    }

    /**
     * Notice with its text in desc and its link in url; both null until set.
     */
    public static class NoticeModel implements Serializable {

        private static final long serialVersionUID = -1137795091261901839L;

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

    /**
     * Binding state of the withdraw account: 1 bound, 0 not bound.
     */
    public static class AccountModel implements Serializable {

        private static final long serialVersionUID = -892731906383188963L;

        /**
         * Both flags stay 0, the not-bound value, when never set.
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

    public static class UserAssetModel implements Serializable {

        private static final long serialVersionUID = 895023089177169242L;

        /**
         * Coin balance as a whole count, while the change beside it is kept in 1/100 yuan.
         */
        private int gold;
        private UserAssetStatusModel change;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public UserAssetStatusModel getChange() {
            return change;
        }

        public void setChange(UserAssetStatusModel change) {
            this.change = change;
        }
    }

    /**
     * Change now held and earned in total, both in 1/100 yuan.
     */
    public static class UserAssetStatusModel implements Serializable {

        private static final long serialVersionUID = -766937458327642891L;

        /**
         * Shown as now / 100 with two decimals, so now = 1234 reads as 12.34 yuan.
         */
        private int now;
        /**
         * Same unit as now, so total = 50000 is 500.00 yuan; nothing here keeps total at or above
         * now.
         */
        private int total;

        public int getNow() {
            return now;
        }

        public void setNow(int now) {
            this.now = now;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * One detail tab (coins or change): the summary lines and the records.
     */
    public static class UserCoinModel implements Serializable {

        private static final long serialVersionUID = 765572067041209312L;

        /**
         * Summary lines in the order given, each pairing a text with a rank string.
         */
        private List<UserSummaryModel> summary;
        private List<UserDetailModel> detail;

        public List<UserSummaryModel> getSummary() {
            return summary;
        }

        public void setSummary(List<UserSummaryModel> summary) {
            this.summary = summary;
        }

        public List<UserDetailModel> getDetail() {
            return detail;
        }

        public void setDetail(List<UserDetailModel> detail) {
            this.detail = detail;
        }
    }

    public static class UserSummaryModel implements Serializable {

        private static final long serialVersionUID = -276184479253823077L;

        private String desc;
        /**
         * A string, so sorting by it compares text: "10" comes before "9" unless it is parsed to a
         * number first.
         */
        private String rank;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }

    /**
     * One record in a detail tab, with its description, time and amount, all as strings.
     */
    public static class UserDetailModel implements Serializable {

        private static final long serialVersionUID = -1104194565099359819L;

        private String desc;
        /**
         * Time kept as a string; no date parsing is done here.
         */
        private String time;
        /**
         * Amount kept as text; nothing here parses or checks it, so it cannot be summed without
         * converting it first.
         */
        private String count;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    /**
     * Income poster: background picture, invite code and the link put in the QR code.
     */
    public static class PosterModel implements Serializable {

        private static final long serialVersionUID = -877484745325059193L;

        private String bg_img;
        private String qccode;
        private String qccode_url;

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getQccode() {
            return qccode;
        }

        public void setQccode(String qccode) {
            this.qccode = qccode;
        }

        public String getQccode_url() {
            return qccode_url;
        }

        public void setQccode_url(String qccode_url) {
            this.qccode_url = qccode_url;
        }
    }
}
