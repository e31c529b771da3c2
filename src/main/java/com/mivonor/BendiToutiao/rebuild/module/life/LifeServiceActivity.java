/*
 * Shows a four-column grid of menu entries and fills it from one config request made in onCreate.
 * The adapter starts on an empty list, so the grid stays blank until the response arrives. The
 * response flattens every group's menus into one list in group order and hands it to the adapter
 * through setData. Each cell binds only an image and a name from its MenuModel; cell clicks and
 * the back button go to listener objects built with this activity.
 */
package com.mivonor.BendiToutiao.rebuild.module.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.ItemViewDelegate;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.manager.MainMineManager;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.model.PersonalCenterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活服务: the menus of the server's menu groups (Ucenter/personalcenter for the stored region), each
 * routed through BdttRouter (ItemClickListener); the back button closes it (BackClickListener).
 */
public class LifeServiceActivity extends BaseActivity {

    private BaseMultiItemTypeAdapter<PersonalCenterModel.MenuModel> mAdapter;

    /**
     * Starts the screen from any Context. For a non-Activity context, such as an Application or a
     * Service, Android requires FLAG_ACTIVITY_NEW_TASK because there is no current task to start
     * into.
     */
    public static void launcher(Context context) {
        Intent starter = new Intent(context, LifeServiceActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_service_menu);
        findViewById(R.id.life_service_iv_back).setOnClickListener(new BackClickListener(this));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.life_service_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new BaseMultiItemTypeAdapter<>(this, new ArrayList<PersonalCenterModel.MenuModel>());
        // The single delegate has type 0 and accepts every item, so all menus share the
        // item_main_mine_content layout.
        mAdapter.addItemViewDelegate(new ItemViewDelegate<PersonalCenterModel.MenuModel>() {
            @Override
            public int getItemType() {
                return 0;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_main_mine_content;
            }

            @Override
            public boolean isForViewType(PersonalCenterModel.MenuModel item, int position) {
                return true;
            }

            @Override
            public void convert(BaseViewHolder holder, PersonalCenterModel.MenuModel menu, int position) {
                FrescoManager.setImageUriWithWebpSet((FrescoView) holder.getView(R.id.item_main_mine_content_fresco), menu.getImg());
                holder.setText(R.id.item_main_mine_content_tv, menu.getName());
            }
        });
        mAdapter.setOnItemClickListener(new ItemClickListener(this));
        recyclerView.setAdapter(mAdapter);

        // The request is sent once per onCreate. onFailure is empty, so a failed request leaves
        // the grid empty, with no message and no retry.
        MainMineManager.doRequestOfUserConfig(new JsonCallback<PersonalCenterModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(PersonalCenterModel model) {
                // A null model, a null ud_menu or a group with null menus adds nothing, so at
                // worst an empty list reaches setData, never a null one. Example: groups of 3 and
                // 5 menus give 8 cells, with the first group's 3 first.
                List<PersonalCenterModel.MenuModel> menus = new ArrayList<>();
                if (model != null && model.getUd_menu() != null) {
                    for (PersonalCenterModel.GroupMenuModel group : model.getUd_menu()) {
                        if (group.getMenus() != null) {
                            menus.addAll(group.getMenus());
                        }
                    }
                }
                mAdapter.setData(menus);
            }
        });
    }
}
