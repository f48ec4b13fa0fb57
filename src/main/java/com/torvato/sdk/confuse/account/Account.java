/*
 * Mutable record of one account used on this device, built empty and filled through setters.
 * Strings stay null and numbers stay zero until set, and nothing here validates or converts the
 * values.
 */
package com.torvato.sdk.confuse.account;

/**
 * 本机登录过的帐号
 */
public class Account {
    private String uname;
    private String vname;
    private String password;
    /**
     * Holds whatever long the caller sets; the class neither reads the clock nor interprets the
     * value.
     */
    private long loginTime;
    private String loginType;
    private int accountType;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
