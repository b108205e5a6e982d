/*
 * Wraps the private "settings" SharedPreferences file with typed getters and setters. Every write
 * goes through edit().apply(), so it is saved in the background, and a later read from any
 * instance over the same file sees the new value.
 */
package com.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class MySettings {
    private SharedPreferences preferences;

    public MySettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // An absent key gives the empty string rather than null.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        // An absent key reads as false.
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * 1 when the data file came from a sync, 0 when it could not be read.
     */
    public void setStatus(int status) {
        // Stored as an int under the key "status", so read it back with getInt.
        putInt("status", status);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
