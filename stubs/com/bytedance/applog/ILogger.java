/*
 * Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * the logger through which the stand-in reports each event.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
