/*
 * Binds a TextView to the saved network-environment setting: the constructor shows the current
 * environment name and opens a single-choice dialog on click. Confirming the dialog passes the
 * selected index to HttpValue.changeHost and refreshes the text. When the index differs from the
 * one saved when the dialog opened, it also shows a toast and calls DBManager.setLogout.
 * initNetConfig applies the saved index to HttpValue at startup without any view.
 */
package com.mivonor.BendiToutiao.rebuild.module.backdoor.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 配置网络环境帮助类
 */

public class NetConfigViewHelper {
    private static final String HINT_TEXT = "当前网络环境 - %s";
    private TextView mConfigTextView;
    //当前选择
    private int mChoice;
    //旧的选择
    private int mOldChoice;

    public NetConfigViewHelper(final Context context, TextView tvConfig) {
        mConfigTextView = tvConfig;
        updateConfigText();
        mConfigTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showSelectDialog(context);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 按保存的网络环境设置请求地址, 不打开后门页面
     */
    public static void initNetConfig() {
        // Uses the same 0 to 3 index as the dialog, taken from the DBManager host state.
        HttpValue.changeHost(DBManager.getInstance().getHostState());
    }

    //显示选择框
    private void showSelectDialog(Context context) {
        // The order must match the switch in updateConfigText: index 0 is 线上, through index 3, 开发.
        String[] choiceList = new String[]{"线上", "预发", "测试", "开发"};
        // Re-read on every open, so a pick left by a cancelled dialog does not carry over.
        mChoice = DBManager.getInstance().getHostState();
        mOldChoice = mChoice;
        //对话框
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("选择网络环境");
        dialogBuilder.setSingleChoiceItems(choiceList, mChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Selecting an item only records the index; nothing is applied until 确定 is
                // pressed.
                mChoice = i;
            }
        });
        //确定
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Applied even when unchanged, so HttpValue.changeHost is called again with the
                // same index.
                setChoice(mChoice);
                if (null != dialogInterface) {
                    dialogInterface.dismiss();
                }
                // mOldChoice was captured when the dialog opened, so picking a different item and
                // then going back gives no toast and no logout.
                if (mOldChoice != mChoice) {
                    ToastUtils.showToast("切换网络环境后，清除缓存");
                    DBManager.getInstance().setLogout();
                }
            }
        });
        //取消
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (null != dialogInterface) {
                    dialogInterface.dismiss();
                }
            }
        });
        dialogBuilder.show();
    }

    //更新当前配置
    private void updateConfigText() {
        int host = DBManager.getInstance().getHostState();
        String stateStr = "";
        // 0 线上, 1 预发, 2 测试, 3 开发
        switch (host) {
            case 0:
                stateStr = "线上";
                break;
            case 1:
                stateStr = "预发";
                break;
            case 2:
                stateStr = "测试";
                break;
            case 3:
                stateStr = "开发";
                break;
            // An index outside 0 to 3 leaves the name empty, giving "当前网络环境 - "; index 2 gives
            // "当前网络环境 - 测试".
            default:
                break;
        }
        mConfigTextView.setText(String.format(HINT_TEXT, stateStr));
    }

    //设置选择
    private void setChoice(int which) {
        HttpValue.changeHost(which);
        updateConfigText();
    }
}
