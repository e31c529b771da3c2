// Stand-in for the device's camera app (a camera can't be had here): it answers the
// MediaStore.ACTION_IMAGE_CAPTURE intent as a camera app does, writing a picture (one plain colour) to
// the intent's EXTRA_OUTPUT Uri and returning RESULT_OK, or RESULT_CANCELED when it can't write there.
package com.android.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int result = RESULT_CANCELED;
        if (output != null) {
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xff3a8ee6);
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result = RESULT_OK;
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
        }
        setResult(result);
        finish();
    }
}
