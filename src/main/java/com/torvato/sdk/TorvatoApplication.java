package com.torvato.sdk;

import android.app.Application;

/**
 * SDK的Application基类，游戏的Application继承它
 */
public class TorvatoApplication extends Application {
}
