package com.fentalix.controler.tools.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读取应用设置（默认的SharedPreferences）
 */
public class PreferenceStore {
    private SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The system keeps one preferences object per application, so a store is cheap to make. */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /** false when the key is absent. */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /** "" when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
