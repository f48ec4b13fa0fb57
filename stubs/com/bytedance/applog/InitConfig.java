/*
 * Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * the settings AppLog.init takes.
 */
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    ILogger logger;
    int uriConfig;
    boolean enablePlay;
    boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
