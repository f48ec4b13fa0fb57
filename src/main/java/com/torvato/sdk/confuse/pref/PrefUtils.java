/*
 * Typed get and set helpers over SpUtil, all bound to the preferences file named by SPNAME, so
 * callers pass only a key and a value or default.
 */
package com.torvato.sdk.confuse.pref;

import android.content.Context;

import com.torvato.sdk.framework.utils.SpUtil;

public class PrefUtils {
    /**
     * Changing this name points every read and write at a different preferences file and loses
     * access to values already stored.
     */
    public static final String SPNAME = "torvato_pref";

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return SpUtil.get(context, SPNAME, key, defValue);
    }

    public static int getIntData(Context context, String key, int defValue) {
        return SpUtil.get(context, SPNAME, key, defValue);
    }

    public static long getLongData(Context context, String key, long defValue) {
        return SpUtil.get(context, SPNAME, key, defValue);
    }

    public static String getStringData(Context context, String key, String defValue) {
        return SpUtil.get(context, SPNAME, key, defValue);
    }

    /**
     * Each setter writes one key into the same file the getters read, so a value set here is read
     * back with the matching getter and key.
     */
    public static void setBooleanData(Context context, String key, boolean flag) {
        SpUtil.put(context, SPNAME, key, flag);
    }

    public static void setIntData(Context context, String key, int value) {
        SpUtil.put(context, SPNAME, key, value);
    }

    public static void setLongData(Context context, String key, long value) {
        SpUtil.put(context, SPNAME, key, value);
    }

    public static void setStringData(Context context, String key, String value) {
        SpUtil.put(context, SPNAME, key, value);
    }
}
