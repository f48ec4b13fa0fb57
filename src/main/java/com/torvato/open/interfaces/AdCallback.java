/*
 * Single-method callback that receives each ad result as one JSONObject.
 */
package com.torvato.open.interfaces;

import org.json.JSONObject;

/**
 * 激励视频广告结果回调
 */
public interface AdCallback {
    void callback(JSONObject jsonObject);
}
