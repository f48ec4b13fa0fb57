/*
 * Logs every message at info level under a fixed tag with no switch; BridgeTest reads this tag to
 * find reported events.
 */
package com.torvato.open.utils;

import android.util.Log;

public class OUtils {
    private static final String TAG = "torvato-open";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
