/*
 * Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which no registry here serves:
 * the game events, each reported through AppLog with its values.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEventV3("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEventV3("log_in", "method", method, "is_success", isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.onEventV3("create_gamerole", "gamerole_id", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.onEventV3("update_level", "lev", level);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.onEventV3("purchase", "content_type", contentType, "content_name", contentName,
                "content_id", contentId, "content_num", contentNumber, "payment_channel", paymentChannel,
                "currency", currency, "is_success", isSuccess, "currency_amount", currencyAmount);
    }
}
