/*
 * A title-less dialog that shows a layout with one message line, whose text callers can change
 * through setLoadingMessage before or while it is shown.
 */
package com.torvato.h5game.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torvato.h5game.R;

/**
 * 页面加载时的进度框
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // This must run before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.torvato_loading_dialog);
        messageView = findViewById(R.id.torvato_loading_message);
    }

    public void setLoadingMessage(String msg) {
        messageView.setText(msg);
    }
}
