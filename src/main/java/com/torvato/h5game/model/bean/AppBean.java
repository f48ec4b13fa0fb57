/*
 * Immutable holder for the five strings and one integer that AppConfig reads; each is set once in
 * the constructor and only read afterwards.
 */
package com.torvato.h5game.model.bean;

/**
 * 配置文件里平台发的游戏参数
 */
public class AppBean {
    private final String pid;
    private final String gid;
    private final String mid;
    private final String p_mid;
    private final String h5_url;
    private final int sdk_debug;

    /**
     * Stores its arguments without checks. AppConfig passes empty strings rather than null for
     * missing keys, and 0 for an absent sdk_debug.
     */
    public AppBean(String pid, String gid, String mid, String p_mid, String h5_url, int sdk_debug) {
        this.pid = pid;
        this.gid = gid;
        this.mid = mid;
        this.p_mid = p_mid;
        this.h5_url = h5_url;
        this.sdk_debug = sdk_debug;
    }

    public String getPid() {
        return pid;
    }

    public String getGid() {
        return gid;
    }

    public String getMid() {
        return mid;
    }

    public String getP_mid() {
        return p_mid;
    }

    public String getH5_url() {
        return h5_url;
    }

    public int getSdk_debug() {
        return sdk_debug;
    }
}
