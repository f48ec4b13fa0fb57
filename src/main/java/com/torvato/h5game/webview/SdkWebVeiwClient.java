/*
 * Keeps http and https navigation inside the X5 view and hands every other scheme to the system
 * through CommonUtil.toUri. It cancels the load on any SSL error unless a subclass overrides the
 * system-type SslError method.
 */
package com.torvato.h5game.webview;

import android.content.Context;
import android.net.http.SslError;

import com.torvato.sdk.framework.utils.CommonUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SdkWebVeiwClient extends WebViewClient {
    private final Context context;

    public SdkWebVeiwClient(Context context) {
        this.context = context;
    }

    /**
     * http(s)在页面内打开，其他协议（tel:、weixin:等）交给系统
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        CommonUtil.toUri(context, url);
        return true;
    }

    /**
     * X5只回调带它自己SslError的方法，转成系统的SslError交给子类处理
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   com.tencent.smtt.export.external.interfaces.SslError error) {
        onReceivedSslError(view, handler, new SslError(error.getPrimaryError(), error.getCertificate(), error.getUrl()));
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() stops the resource that failed the certificate check; subclasses override this
        // overload to decide otherwise.
        handler.cancel();
    }
}
