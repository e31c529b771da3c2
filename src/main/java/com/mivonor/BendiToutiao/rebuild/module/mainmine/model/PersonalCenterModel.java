/*
 * Holds the personal center data as plain getter/setter beans: a top-level object carries the
 * reward switch, the user's coin and change balances, an activity entry and a list of menu groups,
 * and each group holds its own menu items. Nothing here checks or derives values. Each getter
 * returns the stored reference or number as it was set, so unset lists and objects come back null
 * and unset ints come back 0. All classes implement Serializable so the whole tree can be passed
 * or stored as one object.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainmine.model;

import com.mivonor.BendiToutiao.model.entity.UserModel;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心配置(Ucenter/personalcenter): 福利开关, 用户金币零钱, 活动入口和分组菜单
 */
public class PersonalCenterModel implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable after compatible field changes; the tree only
     * serializes when each non-null nested value is serializable too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 福利(金币/零钱)开关, 0 关闭
     */
    private int reward_status;
    /**
     * Coins and change in one object; null until set, so callers must check it before reading gold
     * or change.
     */
    private UserMoneyModel user_money;
    /**
     * 活动入口: 图片和跳转链接
     */
    private UserModel.ActivityInfo activity;
    /**
     * The getter hands out this same list rather than a copy, so changes a caller makes to it show
     * up here too.
     */
    private List<GroupMenuModel> ud_menu;

    /**
     * Stays 0, the closed value, when never set.
     */
    public int getReward_status() {
        return reward_status;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    public UserMoneyModel getUser_money() {
        return user_money;
    }

    public void setUser_money(UserMoneyModel user_money) {
        this.user_money = user_money;
    }

    public UserModel.ActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(UserModel.ActivityInfo activity) {
        this.activity = activity;
    }

    public List<GroupMenuModel> getUd_menu() {
        return ud_menu;
    }

    public void setUd_menu(List<GroupMenuModel> ud_menu) {
        this.ud_menu = ud_menu;
    }

    /**
     * 一组菜单: 组名和组内菜单
     */
    public static class GroupMenuModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Menu items of this group; null until set, so code drawing a group must handle a null
         * list as well as an empty one.
         */
        private List<MenuModel> menus;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MenuModel> getMenus() {
            return menus;
        }

        public void setMenus(List<MenuModel> menus) {
            this.menus = menus;
        }
    }

    /**
     * 菜单项: 图标, 名称, 跳转链接(bdtt 协议或网页)和统计用的 log_id
     */
    public static class MenuModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String img;
        private String url;
        private String log_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }
    }

    /**
     * 用户金币和零钱
     */
    public static class UserMoneyModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private int gold;
        private ChangeModel change;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public ChangeModel getChange() {
            return change;
        }

        public void setChange(ChangeModel change) {
            this.change = change;
        }
    }

    /**
     * 零钱, now 为当前零钱余额
     */
    public static class ChangeModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private int now;

        public int getNow() {
            return now;
        }

        public void setNow(int now) {
            this.now = now;
        }
    }
}
