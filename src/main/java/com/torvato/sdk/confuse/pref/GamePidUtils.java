/*
 * Reads the trimmed pid entry from the same assets file that AppConfig loads, re-reading the file
 * on each call and returning an empty string when the file or key is missing.
 */
package com.torvato.sdk.confuse.pref;

import android.content.Context;

import com.torvato.sdk.framework.utils.CommonUtil;

public class GamePidUtils {

    /**
     * 配置文件里的游戏pid，没有时为空串
     */
    public static String getGamePid(Context context) {
        return CommonUtil.readPropertites(context, "torvatoMsdk.ini").getProperty("pid", "").trim();
    }
}
