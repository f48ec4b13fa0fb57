/*
 * Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which no registry here serves.
 * It sends nothing: each event, with its values, the app id, the channel and the header, is reported
 * through the InitConfig's ILogger as the SDK would send it. The OAID is a device id this stand-in makes.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class AppLog {
    private static InitConfig config;
    private static JSONObject header = new JSONObject();
    private static String deviceId;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        header = new JSONObject(headerInfo);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        observer.onOaidLoaded(deviceId == null ? null : new IOaidObserver.Oaid(deviceId));
    }

    public static void onResume(Context context) {
        onEventV3("page_resume", "page", context.getClass().getName());
    }

    public static void onPause(Context context) {
        onEventV3("page_pause", "page", context.getClass().getName());
    }

    /**
     * Reports an event with its values given as name, value pairs.
     */
    static void onEventV3(String event, Object... params) {
        if (config == null || config.logger == null) {
            return;
        }
        try {
            JSONObject values = new JSONObject();
            for (int i = 0; i + 1 < params.length; i += 2) {
                values.put((String) params[i], params[i + 1]);
            }
            JSONObject sent = new JSONObject()
                    .put("event", event)
                    .put("params", values)
                    .put("aid", config.aid)
                    .put("channel", config.channel)
                    .put("header", header);
            config.logger.log("event " + sent, null);
        } catch (JSONException e) {
            config.logger.log("event " + event + " not reported", e);
        }
    }
}
