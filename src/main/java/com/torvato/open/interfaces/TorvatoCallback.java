/*
 * Single-method callback that receives each open-interface result as one JSONObject.
 */
package com.torvato.open.interfaces;

import org.json.JSONObject;

/**
 * 开放接口（如拉起微信小程序）结果回调
 */
public interface TorvatoCallback {
    void callback(JSONObject jsonObject);
}
