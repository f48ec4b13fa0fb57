/*
 * Stand-in for the platform SDK (com.torvato.sdk.m.IFoxMsdk): its sign-in, payment, ad and WeChat services are
 * not rebuilt. What it does for real is the SDK's own part: it hosts the platform loggers that torvatoMsdk.ini
 * names and hands them every lifecycle call and game event, keeps the signed-in accounts in AccountStore, and
 * shows the exit dialog. Sign-in uses the stored account or a new guest account with a new token; the billing
 * service answers unpaid unless a test's own call sets it paid; ads and WeChat answer from the request.
 */
package com.torvato.sdk.m;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torvato.open.interfaces.AdCallback;
import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.sdk.confuse.account.Account;
import com.torvato.sdk.confuse.account.AccountStore;
import com.torvato.sdk.framework.interfaces.ResultCallback;
import com.torvato.sdk.framework.utils.CommonUtil;
import com.torvato.sdk.framework.utils.LogUtil;
import com.torvato.sdk.m.model.bean.MsdkBean;
import com.torvato.sdk.m.platform.BasePlatformLogger;
import com.torvato.sdk.m.utils.MViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class IFoxMsdk {
    private static final String TAG = "IFoxMsdk-";
    private static final String LOGIN_TYPE = "guest";

    private static IFoxMsdk instance;
    private static boolean paid = false;

    private Application application;
    private final List<BasePlatformLogger> loggers = new ArrayList<>();
    private IFoxMsdkCallback callback;

    public static synchronized IFoxMsdk getInstance() {
        if (instance == null) {
            instance = new IFoxMsdk();
        }
        return instance;
    }

    /**
     * Only a test's own call sets the billing stand-in paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Creates, once for each application, the platform loggers the config names, through their (Context) constructor.
     */
    public static void initApplication(Application app) {
        IFoxMsdk sdk = getInstance();
        if (sdk.application == app) {
            return;
        }
        sdk.application = app;
        sdk.loggers.clear();
        MsdkBean bean = MsdkBean.inflactBean(app, CommonUtil.readPropertites(app, "torvatoMsdk.ini"));
        for (String name : bean.getPropValue("platform_loggers").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                BasePlatformLogger logger = (BasePlatformLogger) Class.forName(name.trim())
                        .getConstructor(Context.class).newInstance(app);
                logger.LogInit(app);
                sdk.loggers.add(logger);
                LogUtil.log(TAG + "platform logger " + name.trim());
            } catch (ReflectiveOperationException | ClassCastException e) {
                LogUtil.log(TAG + "platform logger " + name + " not created: " + e);
            }
        }
    }

    public void doInit(Activity activity, String appKey, IFoxMsdkCallback callback) {
        this.callback = callback;
        if (appKey == null || appKey.trim().isEmpty()) {
            callback.onInitFail("gameAppKey is empty");
        } else {
            callback.onInitSuccess();
        }
    }

    public void userLogin(Activity activity) {
        List<Account> accounts = new AccountStore(activity).loadAccounts(activity);
        boolean isNew = accounts == null || accounts.isEmpty();
        callback.onLoginSuccess(signIn(activity, isNew ? newGuest() : accounts.get(0), isNew));
    }

    public void userSwitch(Activity activity) {
        callback.onUserSwitchSuccess(signIn(activity, newGuest(), true));
    }

    public void userLogout(Activity activity) {
        callback.onLogoutSuccess();
    }

    private Account newGuest() {
        Account account = new Account();
        String uname = LOGIN_TYPE + UUID.randomUUID().toString().substring(0, 8);
        account.setUname(uname);
        account.setVname(uname);
        account.setPassword(UUID.randomUUID().toString());
        return account;
    }

    private Bundle signIn(Activity activity, Account account, boolean isNew) {
        account.setLoginType(LOGIN_TYPE);
        account.setLoginTime(System.currentTimeMillis());
        new AccountStore(activity).saveAccount(activity, account);

        Bundle bundle = new Bundle();
        bundle.putString("uname", account.getUname());
        bundle.putString("token", UUID.randomUUID().toString().replace("-", ""));
        bundle.putString("loginType", LOGIN_TYPE);
        bundle.putString("is_reg", isNew ? "1" : "0");
        bundle.putString("state", "success");
        LogUtil.log(TAG + "signed in " + account.getUname());
        for (BasePlatformLogger logger : loggers) {
            if (isNew) {
                logger.LogRegister(bundle);
            }
            logger.LogLogin(bundle);
        }
        return bundle;
    }

    public void userPay(Activity activity, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("payType", "none");
        bundle.putString("money", params.get("money"));
        bundle.putString("order_no", params.get("order_no"));
        bundle.putString("order_no_m", "M" + System.currentTimeMillis());
        bundle.putString("order_name", params.get("order_name"));
        bundle.putString("state", paid ? "success" : "fail");
        toLoggers(logger -> logger.LogPayFinish(bundle));
        if (paid) {
            callback.onPaySuccess(bundle);
        } else {
            callback.onPayFail("unpaid");
        }
    }

    public void roleCreate(HashMap<String, String> params) {
        toLoggers(logger -> logger.LogRoleCreate(params));
    }

    public void roleEnterGame(HashMap<String, String> params) {
        toLoggers(logger -> logger.LogRoleEnterGame(params));
    }

    public void roleLevelUp(HashMap<String, String> params) {
        toLoggers(logger -> logger.LogRoleLevelUp(params));
    }

    public void roleChangeName(HashMap<String, String> params) {
        LogUtil.log(TAG + "role " + params.get("role_id") + " renamed to " + params.get("role_name"));
    }

    public void doExitGame(Activity activity) {
        MViewUtil.showAndoridExit(activity, new ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onExitGameSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onExitGameFail();
            }
        });
    }

    /**
     * WeChat mini program: opened when the request names one (data.userName).
     */
    public void handle(Activity activity, JSONObject request, TorvatoCallback torvatoCallback) {
        JSONObject result = answer(request);
        boolean named = !result.optString("userName").isEmpty();
        putState(result, named ? "1" : "2");
        torvatoCallback.callback(result);
    }

    public void loadRewardAd(Activity activity, JSONObject request, AdCallback adCallback) {
        JSONObject result = answer(request);
        putState(result, "1");
        adCallback.callback(result);
    }

    public void showRewardAd(Activity activity, JSONObject request, AdCallback adCallback) {
        JSONObject result = answer(request);
        putState(result, "1");
        toLoggers(BasePlatformLogger::LogRewarded);
        adCallback.callback(result);
    }

    /**
     * A copy of the request's data, to which the result is added.
     */
    private static JSONObject answer(JSONObject request) {
        JSONObject data = request.optJSONObject("data");
        try {
            return data == null ? new JSONObject() : new JSONObject(data.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void putState(JSONObject result, String state) {
        try {
            result.put("state", state);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands an event on to every platform logger. */
    private void toLoggers(Consumer<BasePlatformLogger> event) {
        for (BasePlatformLogger logger : loggers) {
            event.accept(logger);
        }
    }

    public void onStart() {
        toLoggers(BasePlatformLogger::LogStart);
    }

    public void onRestart() {
        toLoggers(BasePlatformLogger::LogRestart);
    }

    public void onResume() {
        toLoggers(BasePlatformLogger::LogResume);
    }

    public void onPause() {
        toLoggers(BasePlatformLogger::LogPause);
    }

    public void onStop() {
        toLoggers(BasePlatformLogger::LogStop);
    }

    public void onDestroy() {
        toLoggers(BasePlatformLogger::LogDestroy);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        toLoggers(logger -> logger.LogActivityResult(requestCode, resultCode, data));
    }

    public void onNewIntent(Intent intent) {
        toLoggers(logger -> logger.LogNewIntent(intent));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        toLoggers(logger -> logger.LogConfigurationChanged(newConfig));
    }
}
