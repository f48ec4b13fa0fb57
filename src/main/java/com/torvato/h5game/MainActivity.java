/*
 * Hosts the H5 game in a single X5 web view and bridges it to the IFoxMsdk SDK. onCreate runs in a
 * fixed order: find the container views, build the game URL from the app config, start SDK init,
 * then create and load the web view. The page calls the native side through the object registered
 * as bhWebUtils, passing a JSON string that holds a method name and optional data. SDK results
 * flow back through callbackJs, which runs a javascript: URL on the page object named by the
 * callbackJs field. currentUrl, isInit and isJsLogin are shared between the bridge, the SDK
 * callbacks and the web client.
 */
package com.torvato.h5game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvato.h5game.model.AppConfig;
import com.torvato.h5game.model.bean.AppBean;
import com.torvato.h5game.util.LogUtil;
import com.torvato.h5game.view.loading.LoadingDialog;
import com.torvato.h5game.webview.SdkWebChromeClient;
import com.torvato.h5game.webview.SdkWebVeiwClient;
import com.torvato.h5game.webview.X5WebView;
import com.torvato.open.interfaces.AdCallback;
import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.open.utils.OUtils;
import com.torvato.sdk.framework.interfaces.ResultCallback;
import com.torvato.sdk.framework.utils.CommonUtil;
import com.torvato.sdk.framework.web.SdkWebCallback;
import com.torvato.sdk.m.IFoxMsdk;
import com.torvato.sdk.m.IFoxMsdkCallback;
import com.torvato.sdk.m.utils.MViewUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Container from the layout; showH5Web adds the web view to it and onDestroy removes it again.
     */
    private ViewGroup fatherView;
    private ViewGroup loadingView;
    private X5WebView webView;
    /**
     * Set by initConfig, then overwritten by onPageStarted with every URL that starts loading, so
     * refresh and logout reload the last started page, not necessarily the configured one.
     */
    private String currentUrl;  //h5游戏地址

    /**
     * Null when AppConfig.initConfig fails; callbackJs reads its gid and pid for every reply that
     * has data.
     */
    private AppBean appBean = null;

    /**
     * isInit turns true only in onInitSuccess. isJsLogin records a login the page asked for before
     * that point, so that onInitSuccess can run it once; several early login requests collapse
     * into one login.
     */
    private boolean isInit = false;
    private boolean isJsLogin = false;

    /**
     * Stays empty if the properties file has no gameAppKey, because the current value is passed as
     * the default.
     */
    private String gameAppKey = "";
    /**
     * Created lazily on the first showWaitDialog and reused for every later page load.
     */
    private LoadingDialog waitDialog;
    /**
     * 是否集成sdk true:集成sdk  false：不集成，纯h5
     */
    private boolean isRunSdk = true;

    /**
     * sdk给js的回调对象名
     */
    private String callbackJs = "bhh5Utils";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Keeps the screen on while the game runs and requests hardware acceleration; a
            // failure here is only printed, so the activity still starts.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setContentView(R.layout.torvato_h5_main);

        // Order matters: showH5Web needs fatherView from initView and currentUrl from initConfig.
        initView();

        initConfig();

        //初始化sdk
        if (isRunSdk) {
            initTorvatoSdk();
        }

        showH5Web();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each lifecycle override calls super first, then forwards the same event to the SDK when
        // the SDK is integrated.
        if (isRunSdk) {
            IFoxMsdk.getInstance().onStart();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        if (isRunSdk) {
            IFoxMsdk.getInstance().onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isRunSdk) {
            IFoxMsdk.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isRunSdk) {
            IFoxMsdk.getInstance().onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isRunSdk) {
            IFoxMsdk.getInstance().onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isRunSdk) {
            IFoxMsdk.getInstance().onDestroy();
        }

        LogUtil.i("myWeb被销毁，先关闭加载进度框");
        // The dialog is dismissed before the activity's window goes away, and the web view is
        // detached from fatherView before destroy is called on it.
        hideWaitDialog();
        if (webView != null) {
            fatherView.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isRunSdk) {
            IFoxMsdk.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Results also go to the web chrome client. It is null until showH5Web creates it, so
        // results that arrive earlier reach only the SDK.
        if (sdkWebChromeClient != null) {
            sdkWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Public entry that forwards a result only to the chrome client's above-L handler, skipping
     * the SDK.
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (sdkWebChromeClient != null) {
            sdkWebChromeClient.onActivityResultAboveL(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (isRunSdk) {
            IFoxMsdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isRunSdk) {
            IFoxMsdk.getInstance().onConfigurationChanged(newConfig);
        }
    }


    /**
     * 退出时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With the SDK it starts the SDK exit flow, whose outcome arrives
        // in onExitGameSuccess or onExitGameFail. Without the SDK a native exit prompt finishes
        // the activity on confirm and does nothing on cancel.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isRunSdk) {
                IFoxMsdk.getInstance().doExitGame(this);
            } else {
                MViewUtil.showAndoridExit(this, new ResultCallback() {

                    @Override
                    public void onSuccess() {
                        MainActivity.this.finish();
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Despite its name it only logs, with an h5game- prefix; showRToast below is the one that also
     * shows a real toast.
     */
    private void showToast(String msg) {
        LogUtil.i("h5game-" + msg);
    }

    private void showRToast(String msg) {
        LogUtil.i(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化sdk相关
     */
    private void initTorvatoSdk() {
        //读取配置文件里平台发的参数
        Properties properties = CommonUtil.readPropertites(this, AppConfig.CONFIG_FILE_NAME);
        // Reads the same properties file that initConfig reads.
        gameAppKey = properties.getProperty("gameAppKey", gameAppKey);
        showToast("gameAppKey = " + gameAppKey);

        // Every SDK result comes back through this single callback object, and each branch turns
        // it into a JSON reply for the page via callbackJs under a fixed method name.
        IFoxMsdk.getInstance().doInit(this, gameAppKey, new IFoxMsdkCallback() {

            @Override
            public void onInitSuccess() {
                showToast("初始化成功，游戏中不需要此提示");
                // The flag is set first, then the login the page asked for before init is
                // replayed, and the flag is cleared so that login runs only once.
                isInit = true;

                if (isJsLogin) {
                    IFoxMsdk.getInstance().userLogin(MainActivity.this);
                    isJsLogin = false;
                }
            }

            @Override
            public void onInitFail(String errorMsg) {
                showToast("初始化失败，提示玩家退出重新进入");
            }

            @Override
            public void onLoginSuccess(Bundle bundle) {
                showToast("登录成功:\n token:" + bundle.getString("token"));

                try {
                    JSONObject obj = new JSONObject();
                    // In every reply built here, state 1 means success and 2 means failure. Login
                    // and switch successes send loginType, is_reg and token, each defaulting to an
                    // empty string when the bundle lacks it.
                    obj.put("state", "1");
                    obj.put("loginType", bundle.getString("loginType", ""));
                    obj.put("is_reg", bundle.getString("is_reg", ""));
                    obj.put("token", bundle.getString("token", ""));
                    callbackJs("loginResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(String errorMsg) {
                // A cancel is only logged, while any other error is also toasted; both cases still
                // send state 2 with the message to the page.
                if ("login_cancel".equals(errorMsg)) {  //如果用户是取消登录
                    showToast("取消登录:\n" + errorMsg);
                } else {
                    showRToast("登录失败:\n" + errorMsg);
                }

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", "2");
                    obj.put("msg", errorMsg);
                    callbackJs("loginResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserSwitchSuccess(Bundle bundle) {
                showToast("切换帐号成功:\n token:" + bundle.getString("token"));

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", "1");
                    obj.put("loginType", bundle.getString("loginType", ""));
                    obj.put("is_reg", bundle.getString("is_reg", ""));
                    obj.put("token", bundle.getString("token", ""));
                    callbackJs("userSwitchResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserSwitchFail(String errorMsg) {
                if ("switch_cancel".equals(errorMsg)) {  //如果用户是取消切换
                    showToast("取消切换:\n" + errorMsg);
                } else {
                    showRToast("切换失败:\n" + errorMsg);
                }

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", "2");
                    obj.put("msg", errorMsg);
                    callbackJs("userSwitchResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPaySuccess(Bundle bundle) {
                showToast("支付成功，请在游戏内发货");

                try {
                    JSONObject obj = new JSONObject();
                    // Pay success sends only state 1; the page gets no order data back.
                    obj.put("state", "1");
                    callbackJs("payResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPayFail(String errorMsg) {
                try {
                    JSONObject obj = new JSONObject();
                    // Pay failure sends state 2 without the error message, unlike the login and
                    // switch failures.
                    obj.put("state", "2");
                    callbackJs("payResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExitGameSuccess() {
                showToast("请CP进行游戏内退出操作");

                // Finishes the activity, then ends the process with exit status 1.
                MainActivity.this.finish();
                System.exit(1);
            }

            @Override
            public void onExitGameFail() {
                showToast("用户取消退出");
            }

            // On logout success the page gets no reply. Instead currentUrl is reloaded, and that
            // is the last page that started loading.
            @Override
            public void onLogoutSuccess() {
                //返回至登录页
                webView.loadUrl(currentUrl);
            }

            @Override
            public void onLogoutFail(String errorMsg) {
                try {
                    JSONObject obj = new JSONObject();
                    // Logout failure sends state 2 under logoutResult.
                    obj.put("state", "2");
                    callbackJs("logoutResult", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        fatherView = findViewById(R.id.content);
        loadingView = findViewById(R.id.loading);
    }

    /**
     * 获取配置文件参数
     */
    private void initConfig() {
        appBean = AppConfig.initConfig(this);
        // Debug logging follows sdk_debug == 1 and is off when the config is missing. With no
        // config a tip is shown and currentUrl is left unset.
        LogUtil.isShowLog = (appBean != null && appBean.getSdk_debug() == 1);
        if (appBean == null) {
            MViewUtil.showTips(this, "参数配置错误", null);
            LogUtil.i("AppConfig is null");
            return;
        }

        String gameUrlBase;
        //读取配置文件里平台发的参数
        Properties properties = CommonUtil.readPropertites(this, AppConfig.CONFIG_FILE_NAME);
        // h5sdk defaults to 2. Only the exact value 1 picks the first portal page; any other value
        // picks the second.
        String h5sdk = properties.getProperty("h5sdk", "2");
        if ("1".equals(h5sdk)) {
            gameUrlBase = "https://h5.game-portal.example/h5Sdk/v1/view/game.html";
        } else {
            gameUrlBase = "https://h5.game-portal.example/bhSdk/game.html";
        }

        // A configured h5_url is used as is. Otherwise the portal page gets pid, gid, mid and
        // p_mid as query parameters.
        if (!TextUtils.isEmpty(appBean.getH5_url())) {
            currentUrl = appBean.getH5_url();
        } else {
            currentUrl = gameUrlBase + "?bhPid=" + appBean.getPid() + "&bhGid=" + appBean.getGid() + "&bhMid=" + appBean.getMid()
                    + "&p_mid=" + appBean.getP_mid();
        }

        if (isRunSdk) {
            // Adds deviceLog=true once, using & if the URL already has a query and ? if not.
            // Example: base?bhPid=1&bhGid=2&bhMid=3&p_mid=4 becomes
            // base?bhPid=1&bhGid=2&bhMid=3&p_mid=4&deviceLog=true. A URL that already contains
            // deviceLog=true is left alone.
            if (!currentUrl.contains("deviceLog=true")) {
                if (currentUrl.contains("?")) {
                    currentUrl = currentUrl + "&" + "deviceLog=true";
                } else {
                    currentUrl = currentUrl + "?" + "deviceLog=true";
                }
            }
        }
        OUtils.log("currentUrl = " + currentUrl);
    }

    /**
     * Kept as a field so that onActivityResult and onActivityResultAboveL can forward results to
     * it.
     */
    private SdkWebChromeClient sdkWebChromeClient;

    public void showH5Web() {
        // Keeps the keyboard hidden at start and resizes the window when the keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        webView = new X5WebView(this, null);
        fatherView.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The chrome client reports load progress to webLoadCallback, which writes the percentage
        // into the wait dialog.
        sdkWebChromeClient = new SdkWebChromeClient(this, webLoadCallback);

        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new myWebViewClient(this));
        webView.setWebChromeClient(sdkWebChromeClient);

        // Remote debugging of the page is turned on only when sdk_debug enabled logging.
        if (LogUtil.isShowLog) {    //开启web调试模式
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettiings = webView.getSettings();
        webSettiings.setAllowFileAccess(true);
        webSettiings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettiings.setSupportZoom(true);
        webSettiings.setBuiltInZoomControls(true);
        webSettiings.setUseWideViewPort(true);
        webSettiings.setSupportMultipleWindows(false);
        webSettiings.setAppCacheEnabled(true);
        webSettiings.setDomStorageEnabled(true);
        webSettiings.setJavaScriptEnabled(true);
        webSettiings.setGeolocationEnabled(true);
        // The app cache gets no size limit and, like the databases and geolocation data, lives in
        // a private directory from getDir.
        webSettiings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettiings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettiings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettiings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettiings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Lets game audio and video start without a tap.
        webSettiings.setMediaPlaybackRequiresUserGesture(false);

        // The suffix on the user agent lets the page tell whether it runs with the SDK (BHWebView)
        // or as a pure H5 shell (BHPureMicroend).
        String ua = webView.getSettings().getUserAgentString();

        if (isRunSdk) {
            webView.getSettings().setUserAgentString(ua + " Android BHWebView");
        } else {
            webView.getSettings().setUserAgentString(ua + " Android BHPureMicroend");
        }

        //定义os与js连通对象名
        webView.addJavascriptInterface(jsObj, "bhWebUtils");

        // Hidden until onPageFinished makes it visible, so the half-loaded page is not shown
        // behind the wait dialog.
        webView.setVisibility(View.INVISIBLE);
        //更换地址
        webView.loadUrl(currentUrl);
        LogUtil.i("currentUrl = " + currentUrl);
    }

    /**
     * Bridge object exposed to the page as bhWebUtils; handle is its only method callable from
     * JavaScript. The page passes a JSON string such as {"method":"pay","data":{...}}.
     */
    private Object jsObj = new Object() {
        @JavascriptInterface
        public void handle(final String param) {
            // JavaScript interface calls do not arrive on the UI thread, so all work is posted
            // there, including the web view and SDK calls.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(param);

                    // A parse error or a missing data object ends in the catch below, and the page
                    // then gets no reply.
                    try {
                        JSONObject jsonParam = new JSONObject(param);
                        String method = jsonParam.optString("method");

                        // refresh is checked on its own, outside the else-if chain below, and
                        // reloads currentUrl.
                        if ("refresh".equals(method)) {
                            webView.loadUrl(currentUrl);
                        }

                        if ("callbackJs".equals(method)) {  //如果是修改js回调方法名
                            JSONObject data = jsonParam.optJSONObject("data");
                            // Renames the page-side object that callbackJs targets; if jsName is
                            // absent, the old name stays.
                            callbackJs = data.optString("jsName", callbackJs);
                        } else if ("login".equals(method)) {    //如果是登录接口
                            if (isInit) {
                                IFoxMsdk.getInstance().userLogin(MainActivity.this);
                            } else {
                                isJsLogin = true;
                            }
                        } else if ("logout".equals(method)) {   //如果是注销登录接口
                            IFoxMsdk.getInstance().userLogout(MainActivity.this);
                        } else if ("userSwitch".equals(method)) {   //如果是切换账号接口
                            IFoxMsdk.getInstance().userSwitch(MainActivity.this);
                        } else if ("exitGame".equals(method)) { //如果是退出游戏
                            IFoxMsdk.getInstance().doExitGame(MainActivity.this);
                        } else if ("pay".equals(method)) { //如果是支付接口
                            JSONObject data = jsonParam.optJSONObject("data");

                            // amt is read with getString, so a missing amount throws and no pay
                            // call is made. Every other field falls back to an empty string
                            // through optString. Example: {"amt":"6","game_order_no":"A1"} sends
                            // money 6, order_no A1 and empty strings for the rest.
                            HashMap<String, String> payParams = new HashMap<String, String>();
                            //金额。单位：元【必添】
                            payParams.put("money", data.getString("amt"));
                            //游戏订单号【必添】
                            payParams.put("order_no", data.optString("game_order_no"));
                            //订单名称。如10钻石。【必添】
                            payParams.put("order_name", data.optString("goods_name"));
                            //商品描述、透传参数【非必添】
                            payParams.put("order_ext", data.optString("game_ext"));


                            // Role and server fields are passed along with the order.
                            payParams.put("role_id", data.optString("role_id"));
                            payParams.put("role_name", data.optString("role_name"));
                            payParams.put("role_level", data.optString("role_level"));
                            payParams.put("server_id", data.optString("server_id"));
                            payParams.put("server_name", data.optString("server_name"));

                            IFoxMsdk.getInstance().userPay(MainActivity.this, payParams);
                        } else if ("uploadRole".equals(method)) {   //如果是上传角色信息
                            JSONObject data = jsonParam.optJSONObject("data");

                            HashMap<String, String> roleParams = new HashMap<String, String>();
                            //服务器Id【必添】
                            roleParams.put("server_id", data.optString("server_id"));
                            //服务器名字【必添】
                            roleParams.put("server_name", data.optString("server_name"));
                            //角色Id【必添】
                            roleParams.put("role_id", data.optString("role_id"));
                            //角色等级【必添】
                            roleParams.put("role_level", data.optString("role_level"));
                            //角色名字【必添】
                            roleParams.put("role_name", data.optString("role_name"));
                            //角色原名【非必添】
                            roleParams.put("role_oldname", data.optString("role_oldname"));
                            //角色创建时间【必添】
                            roleParams.put("role_createtime", data.optString("role_createtime"));
                            //角色性别【非必添】
                            roleParams.put("role_gender", data.optString("role_gender"));
                            //角色VIP【非必添】
                            roleParams.put("role_vip", data.optString("role_vip"));
                            //角色余额,如商城金币、游戏内钻石【非必添】
                            roleParams.put("role_balance", data.optString("role_balance"));
                            //角色战力【非必添】
                            roleParams.put("role_fightvalue", data.optString("role_fightvalue"));
                            //角色职业【非必添】
                            roleParams.put("role_profession", data.optString("role_profession"));
                            //角色所在帮派【非必添】
                            roleParams.put("role_partyname", data.optString("role_partyname"));
                            //角色自定义字段【非必添】
                            roleParams.put("role_extra", data.optString("role_extra"));

                            // info_type picks which SDK report is sent; any other value builds the
                            // map but reports nothing.
                            String infoType = data.optString("info_type");
                            if ("roleCreate".equals(infoType)) {
                                IFoxMsdk.getInstance().roleCreate(roleParams);
                            } else if ("enterGame".equals(infoType)) {
                                IFoxMsdk.getInstance().roleEnterGame(roleParams);
                            } else if ("roleUplevel".equals(infoType)) {
                                IFoxMsdk.getInstance().roleLevelUp(roleParams);
                            } else if ("changeName".equals(infoType)) {
                                IFoxMsdk.getInstance().roleChangeName(roleParams);
                            }
                        } else if ("wxMiniProgram".equals(method)) {   //如果是拉起微信小程序
                            // This method and the two reward ad methods pass the whole request to
                            // the SDK and relay its JSON result to the page under the same method
                            // name.
                            IFoxMsdk.getInstance().handle(MainActivity.this, jsonParam, new TorvatoCallback() {
                                @Override
                                public void callback(JSONObject jsonObject) {
                                    callbackJs("wxMiniProgram", jsonObject);
                                }
                            });
                        } else if ("loadRewardAd".equals(method)) {   //如果是加载激励视频
                            IFoxMsdk.getInstance().loadRewardAd(MainActivity.this, jsonParam, new AdCallback() {
                                @Override
                                public void callback(JSONObject jsonObject) {
                                    callbackJs("loadRewardAd", jsonObject);
                                }
                            });
                        } else if ("showRewardAd".equals(method)) {   //如果是显示激励视频
                            IFoxMsdk.getInstance().showRewardAd(MainActivity.this, jsonParam, new AdCallback() {
                                @Override
                                public void callback(JSONObject jsonObject) {
                                    callbackJs("showRewardAd", jsonObject);
                                }
                            });
                        } else if ("openUrl".equals(method)) {
                            JSONObject data = jsonParam.optJSONObject("data");
                            String url = data.optString("url");

                            // The URL opens in a separate WebViewActivity, which is also told
                            // whether SDK init has finished.
                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("isInit", isInit);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Downloads are not handled inside the web view; the URL is handed to CommonUtil.toUri
     * instead.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            CommonUtil.toUri(MainActivity.this, url);
        }

    }

    /**
     * sdk回调给h5
     *
     * @param method 回调的方法名
     * @param data   返回给h5游戏包的数据
     */
    private void callbackJs(final String method, final JSONObject data) {
        // Posted to the UI thread so that callbackJs can be called from any thread while the web
        // view is driven only from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("method", method);
                    jsonResult.put("data", data);
                    // bhGid and bhPid are added after data was put into jsonResult. They still
                    // appear in the output because put keeps the same object and toString runs
                    // afterwards. A null data gives a reply with no data key.
                    if (data != null) {
                        //只要原回调有data，就添加bhGid和bhPid
                        data.putOpt("bhGid", appBean.getGid());
                        data.putOpt("bhPid", appBean.getPid());
                    }

                    //结果作为转义后的js字符串传入，避免引号破坏脚本
                    OUtils.log("javascript:" + callbackJs + ".handle(" + JSONObject.quote(jsonResult.toString()) + ")");
                    // The page's handle therefore receives the whole reply as one JSON string to
                    // parse, e.g. bhh5Utils.handle with method payResult and data state 1.
                    webView.loadUrl("javascript:" + callbackJs + ".handle(" + JSONObject.quote(jsonResult.toString()) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示等待验证结果的缓冲框
     *
     * @param context
     */
    private void showWaitDialog(Context context) {
        // A null context shows nothing. The dialog is built once, cannot be dismissed by tapping
        // outside, and is shown only when not already showing, so repeated page starts do not
        // stack dialogs.
        if (context != null) {
            if (waitDialog == null) {
                waitDialog = new LoadingDialog(context);
                waitDialog.setCanceledOnTouchOutside(false);
            }

            if (waitDialog != null && !waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    /**
     * 隐藏等待验证结果的缓冲框
     */
    private void hideWaitDialog() {
        // Does nothing when the dialog was never created or is already hidden, as can happen in
        // onDestroy.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private void updateWaitDialog(String msg) {
        // Progress updates are dropped unless the dialog is up, so they only show between
        // onPageStarted and onPageFinished.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.setLoadingMessage(msg);
        }
    }

    /**
     * Web client that tracks the current URL and ties the wait dialog and web view visibility to
     * page loads; all other handling comes from SdkWebVeiwClient.
     */
    public class myWebViewClient extends SdkWebVeiwClient {

        public myWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogUtil.w("myWeb onPageStarted");
            super.onPageStarted(webView, url, bitmap);

            // Every page that starts loading becomes the URL that refresh and logout reload.
            currentUrl = url;
            showWaitDialog(MainActivity.this);
        }

        //页面加载完成后关闭加载框并显示webView
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.w("myWeb onPageFinished");

            super.onPageFinished(view, url);

            hideWaitDialog();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Load errors are only logged, and the base client's handler is not called.
            LogUtil.w("myWeb onReceivedError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            LogUtil.w("myWeb onReceivedSslError");
            // The SSL error is answered with cancel, so a load with a failing certificate is
            // stopped.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Progress sink for the chrome client. Only loading changes the UI; the other callbacks just
     * log.
     */
    SdkWebCallback webLoadCallback = new SdkWebCallback() {

        @Override
        public void loading(int progress) {
            // The resource text is joined to the number with no separator: a torvato_loading
            // string S and progress 45 give S45%.
            String showStr = CommonUtil.getStringByName("torvato_loading", MainActivity.this);
            updateWaitDialog(showStr + progress + "%");
            LogUtil.i("webLoadCallback progress = " + progress);
        }

        @Override
        public void loadStart(String url) {
            LogUtil.i("webLoadCallback loadStart  url = " + url);
        }

        @Override
        public void loadFinish() {
            LogUtil.i("webLoadCallback loadFinish");
        }

        @Override
        public void loadError(String msg) {
            LogUtil.i("webLoadCallback loadError  errorMsg = " + msg);
        }

    };

}
