/*
 * Reads and writes one boolean in a named private SharedPreferences file; writes use apply(), so
 * memory updates at once and disk asynchronously.
 */
package com.am.analytics.utils;

import android.content.Context;

public class SharedPreferenceUtils {

    public static boolean getBoolean(Context context, String prefs, String key, boolean defValue) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String prefs, String key, boolean value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
