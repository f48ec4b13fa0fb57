/*
 * Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * told the device's OAID once AppLog has it.
 */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
