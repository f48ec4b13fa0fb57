/*
 * An X5 WebView that has only the (Context, AttributeSet) constructor, which layout inflation
 * calls, and adds no behavior.
 */
package com.torvato.h5game.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
