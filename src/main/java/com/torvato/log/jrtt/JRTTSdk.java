/*
 * Adapts the platform logger callbacks to the AppLog game analytics library. Registration, login,
 * role creation, level-up and payment data arrive as bundles or maps. Each is read, logged through
 * OUtils, and sent on as a GameReportHelper event. Resume and pause drive AppLog session tracking,
 * and the remaining callbacks have empty bodies. Each reporting method catches its own exceptions,
 * so a malformed payload drops only that event and nothing reaches the caller.
 */
package com.torvato.log.jrtt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.torvato.open.utils.OUtils;
import com.torvato.sdk.m.platform.BasePlatformLogger;

import java.util.HashMap;

public class JRTTSdk extends BasePlatformLogger {

    final static String TAG = "JRTTSdk-";

    /**
     * Kept from the constructor because AppLog.onResume and onPause need a Context on each
     * lifecycle call.
     */
    private Context mContext;

    public JRTTSdk(Context c) {
        super(c);
        mContext = c;
    }

    /**
     * Empty overrides like this one satisfy BasePlatformLogger; the callback is accepted and
     * nothing is reported.
     */
    @Override
    public void LogInit(Context c) {

    }

    @Override
    public void LogRewarded() {

    }

    @Override
    public void LogRoleEnterGame(HashMap<String, String> data) {

    }

    @Override
    public void LogRegister(Bundle data) {
        try {
            String loginType = data.getString("loginType", "");
            // Success needs the exact string "success"; a missing state or any other value reports
            // a failed registration.
            boolean isSuccess = "success".equals(data.getString("state"));
            // Logging sits in its own try so that a failure while building the log line still lets
            // the event go out.
            try {
                OUtils.log(TAG + "今日头条LOG：上报注册" + data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameReportHelper.onEventRegister(loginType, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogLogin(Bundle data) {
        try {
            String loginType = data.getString("loginType", "");
            try {
                OUtils.log(TAG + "今日头条LOG：上报登录" + data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameReportHelper.onEventLogin(loginType, "success".equals(data.getString("state")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogRoleCreate(HashMap<String, String> data) {
        try {
            // A missing role_id passes null to the report call.
            String roleId = data.get("role_id");
            OUtils.log(TAG + "今日头条LOG：上报角色创建 roleId = " + roleId);
            GameReportHelper.onEventCreateGameRole(roleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogRoleLevelUp(HashMap<String, String> data) {
        try {
            // For role_level "12" this reports level 12; null or non-numeric text throws
            // NumberFormatException, which is caught, so no event is sent.
            int level = Integer.parseInt(data.get("role_level"));

            OUtils.log(TAG + "今日头条LOG：上报角色创建 level = " + level);
            GameReportHelper.onEventUpdateLevel(level);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogPayFinish(Bundle data) {
        try {
            OUtils.log(TAG + "上报支付" + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept apart from the logging try above so the purchase is still reported if logging
        // fails.
        try {

            String payType = data.getString("payType", "");
            String total_fee = data.getString("money");
            String order_no_m = data.getString("order_no_m");
            String name = data.getString("order_name");
            boolean isSuccess = "success".equals(data.getString("state"));
            // Quantity is fixed at 1, and money is truncated to a whole number, so "6.99" is
            // reported as 6. A missing money value makes parseFloat throw, which skips the
            // purchase event.
            GameReportHelper.onEventPurchase("购买道具",
                    name,
                    order_no_m,
                    1,
                    payType,
                    "¥",
                    isSuccess,
                    (int)Float.parseFloat(total_fee)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void LogStart() {

    }

    @Override
    public void LogResume() {
        try {
            AppLog.onResume(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogStop() {

    }

    @Override
    public void LogPause() {
        try {
            AppLog.onPause(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogDestroy() {

    }

    @Override
    public void LogRestart() {

    }

    @Override
    public void LogNewIntent(Intent intent) {

    }

    @Override
    public void LogActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void LogConfigurationChanged(Configuration newConfig) {

    }
}
