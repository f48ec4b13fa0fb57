/*
 * Loads the game's platform parameters from an assets properties file into an AppBean, returning
 * null rather than throwing when the file is absent or empty or when sdk_debug is not an integer.
 */
package com.torvato.h5game.model;

import android.content.Context;

import com.torvato.h5game.model.bean.AppBean;
import com.torvato.sdk.framework.utils.CommonUtil;

import java.util.Properties;

public class AppConfig {
    /**
     * assets下的配置文件名
     */
    public static final String CONFIG_FILE_NAME = "torvatoMsdk.ini";

    /**
     * 读取配置文件，读不到或参数不对时返回null
     */
    public static AppBean initConfig(Context context) {
        // A missing file does not throw here: readPropertites logs it and returns an empty
        // Properties, which the next check turns into null.
        Properties properties = CommonUtil.readPropertites(context, CONFIG_FILE_NAME);
        if (properties.isEmpty()) {
            return null;
        }
        try {
            // Absent keys become empty strings and string values are not trimmed. Only sdk_debug
            // is trimmed before parsing, so "1 " gives 1, an absent key gives 0, and "on" throws
            // and ends in null.
            return new AppBean(properties.getProperty("pid", ""),
                    properties.getProperty("gid", ""),
                    properties.getProperty("mid", ""),
                    properties.getProperty("p_mid", ""),
                    properties.getProperty("h5_url", ""),
                    Integer.parseInt(properties.getProperty("sdk_debug", "0").trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
