/*
 * A dialog that shows a share text and, when the user picks the QQ or WeChat button, copies that
 * text plus a code built from a uid and an offset timestamp to the clipboard. It then opens the
 * chosen app, closes itself and reports a click statistic. The two button handlers differ only in
 * which app they launch and which label they report. Both depend on copyToClipBoard returning
 * true: if the code comes out empty or no clipboard is available, nothing else happens and the
 * dialog stays open.
 */
package com.mivonor.BendiToutiao.rebuild.module.subordinate;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.utils.SevenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.Map;

public class ShareWakeCodeDialog extends Dialog {
    private String mText;

    public ShareWakeCodeDialog(@NonNull Context context, String text, final long time, final String uid) {
        super(context, R.style.dialog_default_style);
        setContentView(R.layout.share_wake_code);
        TextView textView = (TextView) findViewById(R.id.share_wake_text);
        textView.setText(text);
        // Kept in a field because copyToClipBoard runs later, on a click, and builds the clipboard
        // string from it.
        mText = text;
        findViewById(R.id.share_wake_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler is wrapped in onClickEventEnter and onClickEventExit so the click
                // tracer records the whole handler.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (copyToClipBoard(time, uid)) {
                    ShareQQActivity.launchQQApp(ShareWakeCodeDialog.this.getContext());
                    dismiss();
                    sendStatisticsData("QQ");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.share_wake_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (copyToClipBoard(time, uid)) {
                    new ShareWeixin(ShareWakeCodeDialog.this.getContext()).launch();
                    dismiss();
                    sendStatisticsData("微信");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private boolean copyToClipBoard(long time, String uid) {
        // The device clock is corrected by the time difference stored in DBManager, then turned
        // into seconds and offset by the caller's time. For example, 10,500 ms with time 60 gives
        // 10 + 60, so "70" is passed to encryptCode.
        long currentTimeStamp = System.currentTimeMillis() + DBManager.getInstance().getTimeDiff();
        String seven_code = SevenUtils.encryptCode(uid, String.valueOf(currentTimeStamp / 1000 + time));
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isCopyed = false;
        // Returns false without writing anything when the code is empty or the clipboard service
        // is unavailable. Otherwise the clipboard gets the share text, a space, and the code.
        if (StringUtils.isNotEmpty(seven_code) && null != clipboard) {
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("bdtt", mText+ " " + seven_code);
            // 将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(mClipData);
            isCopyed = true;
        }
        return isCopyed;
    }

    private void sendStatisticsData(String targetLabel) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", "click");
        map.put("targetlabel", targetLabel);
        StatisticsUtils.sendStatisticsData(map);
    }
}
