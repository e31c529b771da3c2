/*
 * Callback that passes a page id, action, event name and article id.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

public interface OnSendDotListener{
    void sendStatisticsData(String pageId, String action, String eventName, String articleId);
}
