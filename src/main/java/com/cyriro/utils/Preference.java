/*
 * Reads and writes string, boolean and int values in the private preferences file "preference".
 * Every instance opens the same file, so values are shared across instances.
 */
package com.cyriro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装
 */
public class Preference {
    private static final String NAME = "preference";
    private final SharedPreferences sp;

    private Preference(Context context) {
        // Uses the application context so that a kept instance does not hold on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Preference create(Context context) {
        return new Preference(context);
    }

    public String getPrefString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setPrefString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, without returning a
        // result.
        sp.edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getPrefInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void setPrefInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void clearPreference() {
        sp.edit().clear().apply();
    }
}
