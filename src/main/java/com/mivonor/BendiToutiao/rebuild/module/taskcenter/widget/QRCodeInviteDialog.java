/*
 * Shows a dialog with a scannable QR code for an invite URL and, when the URL carries a `qccode`
 * query parameter, the code itself with a copy button. The constructor builds the dialog once and
 * fixes a square size from the screen width, used for both the window and the bitmap. Each `show`
 * call reuses the cached bitmap when the URL is unchanged, or else starts an asynchronous
 * generation through `CodeUtils` whose callback fills the image. It then refreshes the invite-code
 * row. Copying places the code on the system clipboard, shows a toast and sends a click statistic.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.qrcode.activity.CodeUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码邀请弹窗
 */
public class QRCodeInviteDialog {

    private Dialog mQcCodeDialog;
    // 二维码规定大小
    private int mSize;
    /**
     * Last generated QR bitmap; together with `mOldQcUrl` it decides whether `show` can skip
     * generation.
     */
    private Bitmap mQcCodeBitmap;
    /**
     * URL of the latest generation attempt; it is set before the bitmap arrives and reset to null
     * on failure, so the next `show` with the same URL generates again.
     */
    private String mOldQcUrl;

    public QRCodeInviteDialog(Context context) {
        mQcCodeDialog = new Dialog(context, R.style.Dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_spread_welfare_qrcode_invite, null);
        View codeView = contentView.findViewById(R.id.dialog_spread_welfare_qrcode_invite_iv);
        codeView.setBackgroundResource(R.drawable.dialog_qrcode_invite_bg);
        mQcCodeDialog.setContentView(contentView);

        contentView.findViewById(R.id.dialog_qrcode_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mQcCodeDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Window window = mQcCodeDialog.getWindow();
        // 放大系数
        double sizeScale = 0.853;
        // Side length of the square code area in pixels; for a 1080 px wide screen this is (int)
        // (1080 * 0.853) = 921.
        mSize = (int) (ScreenUtils.getScreenWidth() * sizeScale);
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is exactly as wide as the code image, and its height adds the pixel value
            // of 106dp below the image, so for the example above it is 921 plus that amount.
            params.width = mSize;
            // dialog 整体高度需要比 图片高 106dp
            params.height = mSize + ScreenUtils.dp2px(106);
            window.setAttributes(params);
        }

        // Sizing the image view to `mSize` by `mSize` matches the size passed to the bitmap
        // generator, so the code is shown without scaling.
        codeView.setLayoutParams(new RelativeLayout.LayoutParams(mSize, mSize));
    }

    public void show(String qcUrl) {
        if (mQcCodeDialog != null && !mQcCodeDialog.isShowing()) {
            final ImageView imageView = (ImageView) mQcCodeDialog.findViewById(R.id.dialog_spread_welfare_qrcode_invite_iv);
            if (imageView != null && !TextUtils.isEmpty(qcUrl)) {
                // Generation runs when nothing is cached yet or the URL differs from the last
                // attempt; until a new bitmap arrives, whatever the image view already holds stays
                // on screen.
                if (mQcCodeBitmap == null || !qcUrl.equals(mOldQcUrl)) {
                    mOldQcUrl = qcUrl;
                    // The result arrives through the callback: success hides the loading view and
                    // caches and displays the bitmap, and failure clears the image.
                    CodeUtils.createFromThread(qcUrl, mSize, mSize, new CodeUtils.CreateCallback() {
                        @Override
                        public void onCreateSuccess(Bitmap bitmap) {
                            mQcCodeDialog.findViewById(R.id.dialog_qrcode_loading).setVisibility(View.GONE);
                            mQcCodeBitmap = bitmap;
                            imageView.setImageBitmap(mQcCodeBitmap);
                        }

                        @Override
                        public void onCreateFailed() {
                            // Forgetting the URL makes the URL check in `show` fail next time, so
                            // the same URL is tried again.
                            mOldQcUrl = null;
                            imageView.setImageDrawable(null);
                        }
                    });
                }
                try {
                    TextView codeView = (TextView) mQcCodeDialog.findViewById(R.id.dialog_qrcode_my_invite);

                    // The invite code is read from the URL's `qccode` query parameter, for example
                    // `...?qccode=AB12` gives "AB12"; with no such parameter the text row is
                    // hidden.
                    final String code = Uri.parse(qcUrl).getQueryParameter("qccode");
                    if (StringUtils.isNotEmpty(code)) {
                        codeView.setText(code);
                        mQcCodeDialog.findViewById(R.id.dialog_qrcode_iv_text).setVisibility(View.VISIBLE);
                        // The copy listener is replaced on every `show`, so it always copies the
                        // code parsed from the latest URL.
                        mQcCodeDialog.findViewById(R.id.dialog_qrcode_iv_copy).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                //复制
                                copyToClipBoard(mQcCodeDialog.getContext(), code);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    } else {
                        mQcCodeDialog.findViewById(R.id.dialog_qrcode_iv_text).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A failure while parsing the URL or filling the code row is only logged; the
                    // dialog is still shown below.
                    e.printStackTrace();
                }
            }

            // The dialog opens even when the URL is empty or the image view is missing; in that
            // case only the image and code steps are skipped.
            mQcCodeDialog.show();
        }
    }

    /**
     * Can be set before or after `show`, because the listener is stored on the same dialog
     * instance.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mQcCodeDialog != null) {
            mQcCodeDialog.setOnDismissListener(listener);
        }
    }

    private void copyToClipBoard(Context context, String str) {

        // Copies the code as plain text, confirms with a toast, then reports a click event
        // labelled with the copy-invite-code text through `StatisticsUtils`.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("bdtt", str));
        ToastUtils.showToast(R.string.copy_clip_board_success);
        //发送数据
        Map<String, String> map = new HashMap<>();
        map.put("ac", "click");
        map.put("targetlabel", "复制邀请码");
        StatisticsUtils.sendStatisticsData(map);
    }
}
