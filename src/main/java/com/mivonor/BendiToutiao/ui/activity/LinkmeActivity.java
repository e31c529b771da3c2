/*
 * Opens in response to a LinkedME deep link and shows no screen of its own. It reads the control
 * parameters from the "lmLinkProperties" extra. If they hold an "h5_url", it passes that URL to
 * BdttRouter with the source "share". It then clears LinkedME's session parameters and finishes at
 * once. Creation and destruction are each logged through LogFileUtil.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.crash.LogFileUtil;
import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class LinkmeActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Pairs with the "removeActivity" entry in onDestroy().
       LogFileUtil.log("addActivity",getClass().getSimpleName());
        Log.d("linkme", "h5_url");
        if (getIntent() != null) {
            Logger.d("linkme", "h5_url");
            // LinkedME places the link data under this extra. Without it, the activity only
            // finishes.
            LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                HashMap<String, String> controlParams = linkProperties.getControlParams();
                // Routing happens only when the link carries a non-null h5_url.
                if(controlParams !=null&&controlParams.containsKey("h5_url")){
                    String h5_url = controlParams.get("h5_url");
                    Log.d("linkme", "h5_url" + h5_url);
                    if (h5_url!=null) {
                       BdttRouter.bdttRouter(LinkmeActivity.this, h5_url, "share");
                    }
                }
                // Runs whenever link properties were present, whether or not an h5_url was routed.
                LinkedME.getInstance().clearSessionParams();
            }
        }
        // Reached on every path, so this activity never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogFileUtil.log("removeActivity",getClass().getSimpleName());
    }

}
