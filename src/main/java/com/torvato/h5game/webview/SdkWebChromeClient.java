/*
 * Connects an X5 page to the host activity. Load progress is passed to SdkWebCallback.loading, and
 * a page's file input opens the system content chooser. The page's pending callback is held until
 * the host activity forwards the chooser result through onActivityResult, and it is cleared once
 * answered.
 */
package com.torvato.h5game.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torvato.sdk.framework.web.SdkWebCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class SdkWebChromeClient extends WebChromeClient {
    /**
     * Request code that lets onActivityResult pick the chooser's result out of the host activity's
     * other results.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    private final Activity activity;
    private final SdkWebCallback callback;
    /**
     * Pending callbacks for the older single-Uri chooser hook and for the newer Uri-array hook; a
     * non-null value means the page is waiting for a file.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public SdkWebChromeClient(Activity activity, SdkWebCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        callback.loading(progress);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client will answer filePathCallback itself,
        // so it must later receive a value, which is null when nothing was picked.
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * The host activity has to call this from its own onActivityResult. The array callback is
     * tried first, and a cancelled or empty result sends null so the page stops waiting.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return;
        }
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            uploadMessage.onReceiveValue(result);
            // Cleared after answering, so a later result with the same code cannot reach a
            // callback that was already used.
            uploadMessage = null;
        }
    }

    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            results = new Uri[]{data.getData()};
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
