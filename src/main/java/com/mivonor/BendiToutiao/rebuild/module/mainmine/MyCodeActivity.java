/*
 * Shows a code string, copies it to the clipboard on request and displays a QR image generated for
 * it. launch refuses a null context or an empty code and passes both extras; init reads the code
 * back, wires the back and copy buttons and asks CodeUtils.createFromThread for a square bitmap
 * sized from the screen width.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainmine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.qrcode.activity.CodeUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;

public class MyCodeActivity extends BaseActivity {
    private static final String CODE = "code";
    private static final String QR_CODE = "qr_code";

    public static void launch(Context context, String code, String qrCode) {
        if (context == null || StringUtils.isEmpty(code)) {
            return;
        }
        Intent intent = new Intent(context, MyCodeActivity.class);
        intent.putExtra(CODE, code);
        intent.putExtra(QR_CODE, qrCode);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        init();
    }

    private void init() {
        // Declared final so the copy listener can capture it.
        final String code = getIntent().getStringExtra(CODE);

        findViewById(R.id.activity_my_code_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.activity_my_code_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // "bdtt" is only the clip label; the copied text is the code.
                ClipData clip = ClipData.newPlainText("bdtt", code);
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast(R.string.copy_clip_board_success);
            }
        });

        TextView textView = (TextView) findViewById(R.id.activity_my_code);
        textView.setText(code);

        // Multiplication comes before the integer division, e.g. a 1080 px wide screen gives 1080
        // * 4 / 5 = 864 px for both sides of the QR image.
        int widthPx = ScreenUtils.getScreenWidth() * 4 / 5;

        final ImageView imageView = (ImageView) findViewById(R.id.activity_my_code_qr);

        String qrCode = getIntent().getStringExtra(QR_CODE);

        CodeUtils.createFromThread(code, widthPx, widthPx, new CodeUtils.CreateCallback() {

            @Override public void onCreateSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            // On failure the image view is left empty and the code text remains shown.
            @Override public void onCreateFailed() {

            }
        });
    }
}
