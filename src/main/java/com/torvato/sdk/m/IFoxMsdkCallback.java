/*
 * Success and failure pairs for init, login, user switch, pay, exit and logout. Login, switch and
 * pay successes carry a Bundle, and every failure except exit carries a message.
 */
package com.torvato.sdk.m;

import android.os.Bundle;

/**
 * 平台SDK回调给游戏的结果
 */
public interface IFoxMsdkCallback {
    void onInitSuccess();

    void onInitFail(String errorMsg);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String errorMsg);

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String errorMsg);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String errorMsg);

    void onExitGameSuccess();

    void onExitGameFail();

    void onLogoutSuccess();

    void onLogoutFail(String errorMsg);
}
