/*
 * Writes a Bitmap into a directory at full quality and returns the written file's absolute path,
 * or null when external storage is not mounted or writing fails.
 */
package com.mivonor.BendiToutiao.rebuild.photopicker.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static String saveBitmap(Bitmap bm , String path) {
        String mSavePath = null;
        // When storage is not mounted, nothing is written and mSavePath stays null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            mSavePath = path;
            File filePic;
            File fileDir = new File(mSavePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
            // Each name combines the current millisecond time with a random whole number from 0 to
            // 10, which lowers the chance of clashes between saves in the same millisecond.
            String fileName = System.currentTimeMillis()+"_"+Math.round(Math.random()*10)+"_"+".png";
            try {
                filePic = new File(mSavePath,fileName);
                if(!filePic.isFile() || !fileDir.exists()){
                    filePic.mkdir();
                }
                if(filePic.exists()){
                    // Any existing entry with that name is deleted so the stream opens a fresh
                    // file.
                    filePic.delete();
                }
                FileOutputStream fos;
                fos = new FileOutputStream(filePic);
                try {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even if compress or flush throws.
                    fos.close();
                }
                Log.e("","已经保存");
                mSavePath = filePic.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return mSavePath;
    }
}
