/*
 * Builds two stock AlertDialogs that report the player's button choice through a ResultCallback:
 * an exit confirmation and a one-button tip.
 */
package com.torvato.sdk.m.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvato.sdk.framework.interfaces.ResultCallback;

public class MViewUtil {

    /**
     * 退出确认框：确定 -> onSuccess，取消 -> onFail
     */
    public static void showAndoridExit(Activity activity, final ResultCallback callback) {
        // Not cancelable, so Back and outside touches leave it open and exactly one of the two
        // callbacks runs. callback must not be null, because neither listener checks it.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after either button, so the caller only has to
                        // react to the outcome.
                        callback.onFail("cancel");
                    }
                })
                .show();
    }

    /**
     * 提示框，点确定时回调onSuccess（callback可为null）
     */
    public static void showTips(Context context, String msg, final ResultCallback callback) {
        // Left cancelable, so Back can close it without calling the callback; callers cannot rely
        // on onSuccess to learn that the dialog closed.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                })
                .show();
    }
}
