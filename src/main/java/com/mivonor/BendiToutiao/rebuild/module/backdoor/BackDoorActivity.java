/*
 * Opens a settings screen only after BackDoorDialogManager's identify-code check accepts, then
 * shows a network configuration view on it. launcher runs the check and starts the activity from
 * the dialog's click listener. onCreate inflates the layout and hands its text view to
 * NetConfigViewHelper. initBackDoor is a static hook that delegates to
 * NetConfigViewHelper.initNetConfig without touching any activity.
 */
package com.mivonor.BendiToutiao.rebuild.module.backdoor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.backdoor.manager.NetConfigViewHelper;

/**
 * 后门Activity
 */

public class BackDoorActivity extends BaseActivity {

    /**
     * A null context returns silently. Otherwise the activity starts only when the dialog invokes
     * the click listener passed here.
     */
    public static void launcher(final Context context){
        if(context == null){
            return;
        }
        BackDoorDialogManager.identifyCodeJudge(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context,BackDoorActivity.class);
                // A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK
                // is required to start the activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public static void initBackDoor(){
        NetConfigViewHelper.initNetConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_door);
        initView();
    }

    private void initView(){
        AbstractViewHolder viewHolder = new AbstractViewHolder(this);
        // The helper is created only for its effect on the text view; no reference to it is kept.
        new NetConfigViewHelper(this,(TextView)viewHolder.get(R.id.back_door_net_config));
    }
}
