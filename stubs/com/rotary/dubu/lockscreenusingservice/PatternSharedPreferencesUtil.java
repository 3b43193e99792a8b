// Replacement for the lockscreenusingservice library, which no registry serves: the lock's flags,
// kept in SharedPreferences with the context that the app's Application hands it at start.
package com.rotary.dubu.lockscreenusingservice;

import android.content.Context;
import android.content.SharedPreferences;

public class PatternSharedPreferencesUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("PatternLockscreen", Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
