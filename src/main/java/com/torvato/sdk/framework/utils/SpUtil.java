/*
 * Reads and writes single values in a named SharedPreferences file opened in private mode. The
 * Java type of the default or the value picks the overload, so 0 reads an int and 0L reads a long.
 */
package com.torvato.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    /**
     * Looked up on every call; the platform keeps one instance per name, so repeated lookups reach
     * the same data.
     */
    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean get(Context context, String spName, String key, boolean defValue) {
        return sp(context, spName).getBoolean(key, defValue);
    }

    public static int get(Context context, String spName, String key, int defValue) {
        return sp(context, spName).getInt(key, defValue);
    }

    /**
     * A key written as an int and read here as a long throws ClassCastException, so readers must
     * use the type the writer used.
     */
    public static long get(Context context, String spName, String key, long defValue) {
        return sp(context, spName).getLong(key, defValue);
    }

    public static String get(Context context, String spName, String key, String defValue) {
        return sp(context, spName).getString(key, defValue);
    }

    public static void put(Context context, String spName, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // this sees the new value.
        sp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }
}
