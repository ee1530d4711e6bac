package com.syderix.qrcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored switches (sound, vibrate, web search, history), kept in its SharedPreferences so
 * that they outlive the screen and the process.
 */
public class AppSettings {
    private static final String PREFERENCES = "app_settings";
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
