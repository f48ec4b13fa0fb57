/*
 * Logs every message at info level under a fixed tag with no switch to silence it; CommonUtil
 * reports its failures here.
 */
package com.torvato.sdk.framework.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "torvato-sdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
