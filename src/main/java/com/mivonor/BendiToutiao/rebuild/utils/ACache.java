/*
 * Stores each string in its own file, named by the MD5 hex of its key, in a folder under the app's
 * cache dir. Each file holds the expiry time in milliseconds, a newline, then the value. One
 * shared instance serves the app, and its put, read and remove are synchronized on that instance,
 * so reads and writes made through it do not interleave.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small file cache of strings under the app's cache folder. Each value is saved with the time it
 * expires; an expired value reads as null and is deleted.
 */
public class ACache {
    private static final String CACHE_DIR = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Separates the expiry time (ms) from the value in a cache file.
     */
    private static final char SEPARATOR = '\n';
    private static ACache sInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            // Uses the application context, so the singleton holds no reference to the calling
            // activity; the folder is created on first use.
            sInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), CACHE_DIR));
        }
        return sInstance;
    }

    /**
     * @param saveTime lifetime in seconds
     */
    public synchronized void put(String key, String value, int saveTime) {
        if (key == null || value == null) {
            return;
        }
        // The 1000L makes the multiplication long, because in int any lifetime above 2147483
        // seconds (about 24.8 days) would overflow. A zero or negative lifetime gives an expiry at
        // or before now, so a read in a later millisecond deletes the file.
        long expireTime = System.currentTimeMillis() + saveTime * 1000L;
        OutputStream os = null;
        try {
            // FileOutputStream truncates the file, so an earlier value under the key is replaced
            // entirely.
            os = new FileOutputStream(getFile(key));
            os.write((expireTime + String.valueOf(SEPARATOR) + value).getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(os);
        }
    }

    /**
     * Returns null when the key is missing or expired.
     */
    public synchronized String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        String content;
        try {
            content = readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Only the first newline splits the content, so a value may itself contain newlines. An
        // index of -1 (no separator) or 0 (empty expiry) means the file is not in the expected
        // form, and the file is deleted.
        int index = content.indexOf(SEPARATOR);
        if (index <= 0) {
            file.delete();
            return null;
        }
        try {
            long expireTime = Long.parseLong(content.substring(0, index));
            if (System.currentTimeMillis() > expireTime) {
                file.delete();
                return null;
            }
        } catch (NumberFormatException e) {
            file.delete();
            return null;
        }
        return content.substring(index + 1);
    }

    /**
     * Reads a file bundled in the app's assets, or null when it is not there.
     */
    public String getAsStringFromLocal(String fileName, Context context) {
        // Reads from the app's assets, not from the cache folder, so it takes no lock and has no
        // expiry.
        try {
            return readAll(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return getFile(key).delete();
    }

    private File getFile(String key) {
        // Hashing gives a fixed-length file name that is valid for any key, whatever characters
        // the key contains.
        return new File(mCacheDir, md5(key));
    }

    private static String readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return new String(bos.toByteArray(), UTF8);
        } finally {
            close(is);
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 0x0a becomes "0a" rather than "a" and the
                // name is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
