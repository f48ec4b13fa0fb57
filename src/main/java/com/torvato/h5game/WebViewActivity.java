/*
 * Hosts an H5 game page in a full-screen X5WebView and bridges it to the IFoxMsdk SDK. onCreate
 * finds the two layout containers, loads the AppBean config and the "url" and "isInit" intent
 * extras, then builds and configures the WebView. It registers jsObj as "bhWebUtils" and loads the
 * URL with the view hidden until the first page finishes. The page sends JSON strings shaped like
 * {method, data} to handle(), which switches to the UI thread and dispatches login, logout, pay,
 * role reports and ad calls to the SDK. Async SDK results go back to the page through
 * callbackJs(), which calls handle on the page object named by the callbackJs field.
 */
package com.torvato.h5game;

import android.annotation.SuppressLint;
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

import com.torvato.h5game.model.AppConfig;
import com.torvato.h5game.model.bean.AppBean;
import com.torvato.h5game.util.LogUtil;
import com.torvato.h5game.webview.SdkWebChromeClient;
import com.torvato.h5game.webview.SdkWebVeiwClient;
import com.torvato.h5game.webview.X5WebView;
import com.torvato.open.interfaces.AdCallback;
import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.open.utils.OUtils;
import com.torvato.sdk.framework.utils.CommonUtil;
import com.torvato.sdk.framework.web.SdkWebCallback;
import com.torvato.sdk.m.IFoxMsdk;
import com.torvato.sdk.m.utils.MViewUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewActivity extends Activity {
    /**
     * Filled once by initConfig and null when the config cannot be loaded; callbackJs() reads the
     * gid and pid from it for every message it sends back.
     */
    private AppBean appBean = null;
    private X5WebView webView;
    private ViewGroup fatherView;//承载webview及其他界面
    private ViewGroup loadingView;//承载loadingView
    /**
     * Starts as the "url" intent extra and is replaced by onPageStarted on each navigation, so a
     * "refresh" message reloads the most recently started page, not necessarily the first one.
     */
    private String currentUrl;//当前显示出来的URL

    /**
     * Copied from the "isInit" intent extra; while false, a "login" message only sets isJsLogin
     * instead of calling userLogin.
     */
    private boolean isInit = false;
    private boolean isJsLogin=false;
    private boolean isRunSdk=false;

    /**
     * initView must run before showH5Web, which adds the WebView to fatherView, and initConfig
     * must set currentUrl before showH5Web passes it to loadUrl.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A failure to set the window flags is only printed, and creation continues without them.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.torvato_h5_main);

        initView();
        initConfig();
        showH5Web();
    }

    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("myWeb被销毁，先关闭加载进度框");
        hideWaitDialog();
        // The WebView is detached from fatherView before destroy() so that a destroyed view is not
        // left in the layout.
        if (webView != null) {
            fatherView.removeView(webView);
            webView.destroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until showH5Web creates it, so results that arrive earlier are dropped.
        if (sdkWebChromeClient != null) {
            sdkWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Not an Activity callback; it only forwards to the chrome client's own handler, for callers
     * that invoke it directly.
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (sdkWebChromeClient != null) {
            sdkWebChromeClient.onActivityResultAboveL(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity rather than stepping back through web history; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }


    /**
     * Only writes to the log with an "h5game-" prefix; nothing is shown on screen.
     */
    private void showToast(String msg) {
        LogUtil.i("h5game-" + msg);
    }

    /**
     * Logs the message and also shows it to the user through MViewUtil.showTips.
     */
    private void showRToast(String msg) {
        LogUtil.i(msg);
        MViewUtil.showTips(this, msg, null);
    }

    private void initView() {
        fatherView = findViewById(R.id.content);
        loadingView = findViewById(R.id.loading);
    }

    private void initConfig() {
        appBean = AppConfig.initConfig(this);
        // Logging, and in showH5Web also WebView remote debugging, is on only when the config
        // loaded and sdk_debug equals 1.
        LogUtil.isShowLog = appBean != null && appBean.getSdk_debug() == 1;
        // With no config the method returns before reading the intent, so currentUrl stays null
        // when showH5Web runs.
        if (appBean == null) {
            showRToast("参数配置错误");
            LogUtil.i("AppConfig is null");
            return;
        }

        currentUrl = getIntent().getStringExtra("url");
        isInit = getIntent().getBooleanExtra("isInit", false);
        // finish() only schedules the close; onCreate still goes on to showH5Web with the empty
        // URL.
        if (TextUtils.isEmpty(currentUrl)) {
            finish();
        }
        OUtils.log("currentUrl = " + currentUrl);
    }

    // 加载H5web到 fatherView
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    public void showH5Web() {

        // The keyboard starts hidden, and the window resizes when it appears so that page inputs
        // stay visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView = new X5WebView(this, null);
        fatherView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept in a field so activity results can be forwarded to it; webLoadCallback receives its
        // progress reports.
        sdkWebChromeClient = new SdkWebChromeClient(this, webLoadCallback);

        // Downloads are not handled inside the WebView; each download URL is handed to
        // CommonUtil.toUri.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new myWebViewClient(this));
        webView.setWebChromeClient(sdkWebChromeClient);
        if (LogUtil.isShowLog) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        WebSettings webSetting = webView.getSettings();
        // JavaScript and DOM storage are needed by the game page; the app cache, databases and
        // geolocation data live in private app directories created by getDir, and the cache size
        // is left effectively unbounded by Long.MAX_VALUE.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Lets game audio and video start without a user tap.
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        webView.getSettings().getUserAgentString();

        // Only methods marked @JavascriptInterface are reachable; the page calls
        // bhWebUtils.handle(jsonString).
        webView.addJavascriptInterface(jsObj, "bhWebUtils");

        // 页面加载完成后再显示
        webView.setVisibility(View.INVISIBLE);

        // The view stays INVISIBLE until onPageFinished makes it visible, which hides the partly
        // drawn page while it loads.
        webView.loadUrl(currentUrl);
        LogUtil.i("currentUrl = " + currentUrl);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            CommonUtil.toUri(WebViewActivity.this, url);
        }
    }

    public class myWebViewClient extends SdkWebVeiwClient {

        public myWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogUtil.w("myWeb onPageStarted");
            super.onPageStarted(webView, url, bitmap);
            // Updated on every page start, redirects included, which is the URL a later "refresh"
            // reloads.
            currentUrl = url;
            showWaitDialog(WebViewActivity.this);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtil.w("myWeb onPageFinished");
            super.onPageFinished(webView, url);
            hideWaitDialog();
            // The first finished page reveals the WebView; later finishes leave it visible.
            WebViewActivity.this.webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Load errors are only logged; no error page is shown and nothing is retried.
            LogUtil.w("myWeb onReceivedError");
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            LogUtil.w("myWeb onReceivedSslError");
            // cancel() refuses the certificate error, so a page with an invalid certificate does
            // not load.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }


    /**
     * WebView calls handle on its own bridge thread, so the work is posted to the UI thread, where
     * the WebView and the SDK calls run. Any JSON parse failure or exception from a branch is
     * caught and printed, and the page receives no reply.
     */
    private Object jsObj = new Object() {
        @JavascriptInterface
        public void handle(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                    try {
                        JSONObject json = new JSONObject(msg);
                        String method = json.optString("method");
                        // A separate if, not part of the chain below: "refresh" reloads currentUrl
                        // and then matches no other branch.
                        if ("refresh".equals(method)) {
                            webView.loadUrl(currentUrl);
                        }
                        if ("callbackJs".equals(method)) {
                            JSONObject data = json.optJSONObject("data");
                            // Renames the page object that results are sent to; for example
                            // {"method":"callbackJs","data":{"jsName":"gameBridge"}} makes later
                            // replies call gameBridge.handle(...), and a missing jsName keeps the
                            // current name.
                            callbackJs = data.optString("jsName", callbackJs); //JavascriptInterface && H5 && webKitHandlerName
                        } else if ("login".equals(method)) {

                            // Before init the request is only recorded in isJsLogin; after init it
                            // opens the SDK login at once.
                            if (isInit) {
                                IFoxMsdk.getInstance().userLogin(WebViewActivity.this);
                            }else {
                                isJsLogin=true;
                            }
                        } else if ("logout".equals(method)) {
                            IFoxMsdk.getInstance().userLogout(WebViewActivity.this);
                        } else if ("userSwitch".equals(method)) {
                            IFoxMsdk.getInstance().userSwitch(WebViewActivity.this);
                        } else if ("exitGame".equals(method)) {
                            IFoxMsdk.getInstance().doExitGame(WebViewActivity.this);
                        } else if ("pay".equals(method)) {
                            // amt is read with getString, so a missing amt throws and userPay is
                            // skipped; every other field falls back to "" through optString. For
                            // example {"amt":"6","goods_name":"gems"} becomes money=6,
                            // order_name=gems and empty strings for the rest.
                            JSONObject data = json.optJSONObject("data");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("money", data.getString("amt"));
                            params.put("order_no", data.optString("game_order_no"));
                            params.put("order_name", data.optString("goods_name"));
                            params.put("order_ext", data.optString("game_ext"));
                            params.put("role_id", data.optString("role_id"));
                            params.put("role_name", data.optString("role_name"));
                            params.put("role_level", data.optString("role_level"));
                            params.put("server_id", data.optString("server_id"));
                            params.put("server_name", data.optString("server_name"));
                            IFoxMsdk.getInstance().userPay(WebViewActivity.this, params);
                        } else if ("uploadRole".equals(method)) {
                            JSONObject data = json.optJSONObject("data");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("server_id", data.optString("server_id"));
                            params.put("server_name", data.optString("server_name"));
                            params.put("role_id", data.optString("role_id"));
                            params.put("role_level", data.optString("role_level"));
                            params.put("role_name", data.optString("role_name"));
                            params.put("role_oldname", data.optString("role_oldname"));
                            params.put("role_createtime", data.optString("role_createtime"));
                            params.put("role_gender", data.optString("role_gender"));
                            params.put("role_vip", data.optString("role_vip"));
                            params.put("role_balance", data.optString("role_balance"));
                            params.put("role_fightvalue", data.optString("role_fightvalue"));
                            params.put("role_profession", data.optString("role_profession"));
                            params.put("role_partyname", data.optString("role_partyname"));
                            params.put("role_extra", data.optString("role_extra"));

                            // info_type chooses which role event is reported; any other value
                            // builds the map but sends nothing.
                            String type = data.optString("info_type");
                            if ("roleCreate".equals(type)) {
                                IFoxMsdk.getInstance().roleCreate(params);
                            } else if ("enterGame".equals(type)) {
                                IFoxMsdk.getInstance().roleEnterGame(params);
                            } else if ("roleUplevel".equals(type)) {
                                IFoxMsdk.getInstance().roleLevelUp(params);
                            } else if ("changeName".equals(type)) {
                                IFoxMsdk.getInstance().roleChangeName(params);
                            }
                        } else if ("wxMiniProgram".equals(method)) {
                            // The whole message, not just data, is passed to the SDK, and its
                            // answer is returned to the page under the same method name.
                            IFoxMsdk.getInstance().handle(WebViewActivity.this, json, new TorvatoCallback() {
                                @Override
                                public void callback(final JSONObject jsonObject) {
                                    callbackJs( "wxMiniProgram", jsonObject);
                                }
                            });
                        } else if ("loadRewardAd".equals(method)) {
                            // The load and show ad results both return through callbackJs, tagged
                            // "loadRewardAd" or "showRewardAd" so the page can tell them apart.
                            IFoxMsdk.getInstance().loadRewardAd(WebViewActivity.this, json, new AdCallback() {
                                @Override
                                public void callback(final JSONObject jsonObject) {
                                    callbackJs( "loadRewardAd", jsonObject);
                                }
                            });
                        } else if ("showRewardAd".equals(method)) {
                            IFoxMsdk.getInstance().showRewardAd(WebViewActivity.this, json, new AdCallback() {
                                @Override
                                public void callback(final JSONObject jsonObject) {
                                    callbackJs( "showRewardAd", jsonObject);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Default name of the page-side object that callbackJs() calls; a "callbackJs" message can
     * replace it.
     */
    private String callbackJs = "bhh5Utils";

    /**
     * Posted to the UI thread because SDK callbacks may arrive on other threads and loadUrl must
     * run on the UI thread. bhGid and bhPid are added after data is put into json, but json holds
     * the same data object, so they still appear in the output. JSONObject.quote turns the payload
     * into an escaped JS string literal, so for method "showRewardAd" and data {"code":0} the page
     * runs
     * bhh5Utils.handle("{\"method\":\"showRewardAd\",\"data\":{\"code\":0,\"bhGid\":...,\"bhPid\":...}}")
     * and must parse the string itself.
     */
    private void callbackJs(final String method, final JSONObject data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("method", method);
                    json.put("data", data);
                    if (data != null) {
                        data.putOpt("bhGid", appBean.getGid());
                        data.putOpt("bhPid", appBean.getPid());
                    }
                    OUtils.log("javascript:" + callbackJs + ".handle(" + JSONObject.quote(json.toString()) + ")");
                    webView.loadUrl("javascript:" + callbackJs + ".handle(" + JSONObject.quote(json.toString()) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Given to the chrome client in showH5Web; loading() builds text from the torvato_loading
     * string resource plus the percent, so a progress of 45 gives that text followed by "45%".
     */
    SdkWebCallback webLoadCallback = new SdkWebCallback() {
        @Override
        public void loading(int progress) {
            String loading = CommonUtil.getStringByName("torvato_loading", WebViewActivity.this);
            updateWaitDialog(loading + progress + "%");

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

    /**
     * Created in showH5Web and null before it; the activity-result methods check for that.
     */
    private SdkWebChromeClient sdkWebChromeClient;

    private void showWaitDialog(Context context) {
    }

    private void hideWaitDialog() {
    }

    private void updateWaitDialog(String msg) {
    }
}
