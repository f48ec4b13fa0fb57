/*
 * Page-load callbacks; SdkWebChromeClient passes every progress change it receives to loading.
 */
package com.torvato.sdk.framework.web;

/**
 * 网页加载过程回调
 */
public interface SdkWebCallback {
    void loading(int progress);

    void loadStart(String url);

    void loadFinish();

    void loadError(String msg);
}
