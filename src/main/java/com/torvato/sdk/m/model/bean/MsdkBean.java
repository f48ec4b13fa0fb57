/*
 * Wraps the parsed properties and answers lookups by name, trimming each value and turning a
 * missing key into an empty string.
 */
package com.torvato.sdk.m.model.bean;

import android.content.Context;

import java.util.Properties;

/**
 * torvatoMsdk.ini里平台发的参数
 */
public class MsdkBean {
    private final Properties properties;

    private MsdkBean(Properties properties) {
        // Keeps the given Properties object itself, so later changes to it show up in lookups.
        this.properties = properties;
    }

    public static MsdkBean inflactBean(Context context, Properties properties) {
        return new MsdkBean(properties);
    }

    public String getPropValue(String name) {
        return properties.getProperty(name, "").trim();
    }

    /**
     * 渠道号，没有或不是数字时为0
     */
    public int getSdk() {
        try {
            // An absent key gives an empty string, which parseInt rejects, so it ends at 0, as
            // does a value like abc. A value of " 12 " is trimmed and gives 12.
            return Integer.parseInt(getPropValue("sdk"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
