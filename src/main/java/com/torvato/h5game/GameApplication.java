/*
 * Application start-up: after the base onCreate, it begins the asynchronous X5 web engine setup,
 * whose callbacks only print whether the X5 core loaded or the system web view is used, then calls
 * IFoxMsdk.initApplication.
 */
package com.torvato.h5game;

import com.torvato.log.jrtt.JRTTApplication;
import com.torvato.sdk.m.IFoxMsdk;
import com.tencent.smtt.sdk.QbSdk;

public class GameApplication extends JRTTApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                System.out.println("X5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。");
                System.out.println(" onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                System.out.println("x5內核:onCoreInitFinished");
            }
        });

        IFoxMsdk.initApplication(this);
    }
}
