package com.mivonor.BendiToutiao.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one SharedPreferences file behind DBManager. Writes are committed at once and return
 * whether they were saved. Unset keys read as "" (string), -1 (int), 0 (long) or false; a null
 * string removes its key, so it reads as "" again.
 */
public class MyPreferenceManager {
    private static final String PREFERENCE_NAME = "bdtt_preference";
    private static MyPreferenceManager instance;
    private final SharedPreferences mPreferences;

    private MyPreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MyPreferenceManager getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new MyPreferenceManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    public void clear() {
        mPreferences.edit().clear().commit();
    }

    public boolean putString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public boolean putInteger(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    /**
     * A null value removes the key, so it reads as unset again.
     */
    public boolean putInteger(String key, Integer value) {
        if (value == null) {
            return mPreferences.edit().remove(key).commit();
        }
        return putInteger(key, value.intValue());
    }

    public int getInteger(String key) {
        return getInteger(key, -1);
    }

    public int getInteger(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean putLong(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    public boolean putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
