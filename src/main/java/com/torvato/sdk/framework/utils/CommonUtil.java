/*
 * Android helpers that load assets properties files, hand URLs to other apps and look up string
 * resources by name. Each one turns its failure case into a log line or an empty result instead of
 * an exception.
 */
package com.torvato.sdk.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonUtil {

    /**
     * 读取assets下的配置文件，文件不存在时返回空的Properties
     */
    public static Properties readPropertites(Context context, String fileName) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream on both paths. An IOException, such as a
        // missing file, is logged and whatever was loaded so far is returned.
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            LogUtil.log("读取配置文件失败:" + fileName + " " + e);
        }
        return properties;
    }

    /**
     * 交给系统（浏览器、拨号等）打开链接
     */
    public static void toUri(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed when context is not an Activity, because the platform refuses
            // startActivity from other contexts without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.log("没有可以打开链接的应用:" + url);
        }
    }

    /**
     * 按名字取string资源，找不到时返回空串
     */
    public static String getStringByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name.
        return id == 0 ? "" : context.getString(id);
    }
}
