/*
 * Handles a click on a menu entry in the life-service list. It routes to the entry's URL through
 * BdttRouter with no extra argument, then sends one statistics record for the click.
 */
package com.mivonor.BendiToutiao.rebuild.module.life;

import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.model.PersonalCenterModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

class ItemClickListener implements BaseMultiItemTypeAdapter.OnItemClickListener<PersonalCenterModel.MenuModel> {
    final LifeServiceActivity activity;

    ItemClickListener(LifeServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(PersonalCenterModel.MenuModel data, BaseViewHolder viewHolder, int position) {
        BdttRouter.bdttRouter(activity, data.getUrl(), null);
        //log 统计
        Map<String, String> params = new HashMap<>();
        // The record carries the action sdmclick, the activity's page-view id and the clicked
        // entry's log id. It is sent only after the routing call returns.
        params.put("ac", "sdmclick");
        params.put("pvid", activity.mPvId);
        params.put("meid", data.getLog_id());
        StatisticsUtils.sendStatisticsData(params);
    }
}
