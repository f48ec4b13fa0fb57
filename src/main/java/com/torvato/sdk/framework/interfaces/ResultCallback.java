/*
 * Two-outcome callback in which onFail carries a message; MViewUtil's exit dialog sets that
 * message to cancel.
 */
package com.torvato.sdk.framework.interfaces;

public interface ResultCallback {
    void onSuccess();

    void onFail(String msg);
}
