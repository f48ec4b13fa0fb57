/*
 * Application start-up that runs the base setup first, then IFoxMsdk initialisation, then the
 * AppLog configuration in JRTTUtils.
 */
package com.torvato.log.jrtt;

import com.torvato.sdk.TorvatoApplication;
import com.torvato.sdk.m.IFoxMsdk;

public class JRTTApplication extends TorvatoApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        IFoxMsdk.initApplication(this);
        JRTTUtils.init(this);
    }
}
