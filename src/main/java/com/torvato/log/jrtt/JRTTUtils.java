/*
 * Configures and starts AppLog once at application start, using the app id and channel read from
 * torvatoMsdk.ini. It routes the library's log output through OUtils, attaches fixed header
 * values, and stores the OAID in SharedPreferences when it arrives. AppLog.init runs before the
 * header and observer calls so that they act on an initialised library.
 */
package com.torvato.log.jrtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.torvato.open.utils.OUtils;
import com.torvato.sdk.framework.utils.CommonUtil;
import com.torvato.sdk.m.model.bean.MsdkBean;

import java.util.HashMap;

public class JRTTUtils {
    private static final String TAG = "JRTTUtils-";

    public static void init(final JRTTApplication application) {
        // Reads torvatoMsdk.ini and builds the bean; jrttAppName is used only in the closing log
        // line.
        MsdkBean bean = MsdkBean.inflactBean(application, CommonUtil.readPropertites(application, "torvatoMsdk.ini"));
        String jrttAppName = bean.getPropValue("jrttAppName");
        String jrttAid = bean.getPropValue("jrttAid");
        // The channel is the bean's sdk value turned into text by string concatenation.
        String jrttChannel = bean.getSdk()+"";
        InitConfig initConfig = new InitConfig(jrttAid, jrttChannel);
        initConfig.setUriConfig(0);
        // 配置打印日志
        initConfig.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                OUtils.log(TAG + msg);
                // The throwable is printed separately because OUtils.log receives only the
                // message.
                if (throwable != null)
                    throwable.printStackTrace();
            }
        });
        initConfig.setEnablePlay(true);
        // 自动启用埋点
        initConfig.setAutoStart(true);
        AppLog.init(application, initConfig);

        //设置静久属性
        HashMap<String, Object> game_params = new HashMap<>();
        // Fixed literal values sent as header info; they are not taken from the current role.
        game_params.put("level", 8);
        game_params.put("gender", "female");
        AppLog.setHeaderInfo(game_params);

        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // A null or empty id is logged and ignored, which leaves any previously stored
                // value in place.
                if (oaid == null) {
                    OUtils.log(TAG + "oaid is null");
                    return;
                }
                if (TextUtils.isEmpty(oaid.id)) {
                    OUtils.log(TAG + "oaid is empty");
                    return;
                }
                OUtils.log(TAG + "jrtt.oaid = " + oaid.id);
                SharedPreferences preferences =
                        application.getSharedPreferences("ext_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stored under the key "JRTTUtils-oaid" in the private ext_data file; apply writes
                // asynchronously.
                editor.putString(TAG + "oaid", oaid.id);
                editor.apply();
            }
        });
        OUtils.log(TAG + "init jrttAppName = " + jrttAppName + " jrttAid = " + jrttAid + " jrttChannel = " + jrttChannel);
    }
}
