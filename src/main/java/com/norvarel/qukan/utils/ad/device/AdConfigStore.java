/*
 * Wraps one private SharedPreferences file as static string storage shared across the process.
 * init must run before any other call, because prefs and editor stay null until then.
 */
package com.norvarel.qukan.utils.ad.device;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfigStore {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    public static final String MODE_KEY = "ADEAZ_MODE";

    public static void init(Context context) {
        prefs = context.getSharedPreferences("adeaz-lite-config", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * commit writes synchronously, so the value is stored by the time put returns.
     */
    public static void put(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String get(String key) {
        return prefs.getString(key, null);
    }

    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public static void clear() {
        editor.clear();
        editor.commit();
    }
}
