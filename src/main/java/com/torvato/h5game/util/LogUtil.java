/*
 * Writes info and warning logs under a fixed tag, but prints nothing until the public static
 * isShowLog flag, false by default, is set to true.
 */
package com.torvato.h5game.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "h5game";

    public static boolean isShowLog = false;

    public static void i(String msg) {
        if (isShowLog) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isShowLog) {
            Log.w(TAG, msg);
        }
    }
}
