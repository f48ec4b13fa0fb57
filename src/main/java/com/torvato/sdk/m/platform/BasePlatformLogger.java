/*
 * Defines what a platform analytics reporter must handle. That covers one init call, game events
 * such as register, login, role changes, rewarded ads and finished payments, and the host
 * activity's lifecycle, intent, result and configuration callbacks, each passed through one by
 * one.
 */
package com.torvato.sdk.m.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 平台数据上报（头条等）的基类，SDK按配置里的类名用(Context)构造它们，并把生命周期和游戏事件交给它们
 */
public abstract class BasePlatformLogger {

    /**
     * Keeps nothing from context; a subclass that needs it must store it itself or wait for
     * LogInit.
     */
    public BasePlatformLogger(Context context) {
    }

    public abstract void LogInit(Context c);

    public abstract void LogRewarded();

    /**
     * Role events take a string map, while register, login and pay events take a Bundle.
     */
    public abstract void LogRoleEnterGame(HashMap<String, String> data);

    public abstract void LogRegister(Bundle data);

    public abstract void LogLogin(Bundle data);

    public abstract void LogRoleCreate(HashMap<String, String> data);

    public abstract void LogRoleLevelUp(HashMap<String, String> data);

    public abstract void LogPayFinish(Bundle data);

    public abstract void LogStart();

    public abstract void LogResume();

    public abstract void LogStop();

    public abstract void LogPause();

    public abstract void LogDestroy();

    public abstract void LogRestart();

    public abstract void LogNewIntent(Intent intent);

    public abstract void LogActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void LogConfigurationChanged(Configuration newConfig);
}
