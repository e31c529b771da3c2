/*
 * Marker event types that carry no data: each nested class is empty, so a receiver learns only
 * that the event happened and tells them apart by class. MessageNoDataEvent itself is just a
 * container and is never needed as an instance.
 */
package com.mivonor.BendiToutiao.eventbus;

/**
 * 不需要传递数据的event
 *
 */
public class MessageNoDataEvent {

    /**
     * Has no fields or comment of its own; like its siblings, its type is its whole meaning.
     */
    public static class PublicTabChangeBroadcast {
    }

    /**
     * 添加公众号
     */
    public static class AddPublicAccount {
    }

    /**
     * 删除公众号
     */
    public static class RemovePublicAccount {
    }

    /**
     * 切换到关注页
     */
    public static class ToAttentionPage {
    }

    /**
     * 刷新公众号热点页面
     */
    public static class ToRefreshPublicHotPage {
    }

    /**用户退出登陆发布*/
    public static class UserLogout {

    }
    /**用户登陆发布*/
    public static class UserLogin {

    }

    /**
     * Empty marker; posting one conveys nothing beyond its class.
     */
    public static class ChangeOpFriendCircle {

    }

    /**
     * 看过新闻详情发布
     */
    public static class NewsReaded {

    }

    /**
     * 显示我的页面红点
     */
    public static class ShowMineRedDot {

    }

    /**
     * 我的消息已读
     */
    public static class MyMessageReaded {

    }

    /**
     * 奖励金额变化
     */
    public static class ChangeAwardMondy {

    }

    /**
     * Empty marker; the name alone identifies it.
     */
    public static class Vote_apply_ok {

    }

    public static class RefreshEventDetail {

    }

    public static class RefreshNewsDetailComments {

    }

    /**
     * 取消收藏
     */
    public static class CollectionCancel {

    }

    /**
     * 切换城市
     */
    public static class ChangePlace {

    }

    /**
     * 登录成功
     */
    public static class LoginSuccessBroadcast {

    }

    /**
     * 切换到我的页
     */
    public static class MineTabChangeBroadcast {

    }
}
