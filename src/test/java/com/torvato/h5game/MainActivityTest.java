/*
 * Robolectric tests that start MainActivity, or WebViewActivity from the intent it sends, and
 * drive the page's WebViewClient, WebChromeClient, download listener and bhWebUtils bridge by
 * hand, since the shadow web view loads nothing. GamePage finds the web view and reads back what
 * was loaded or sent to the page. ConfiguredActivity replaces the asset config with the text in
 * its static field. That field must be set before each activity is built, and every test that
 * builds a ConfiguredActivity sets it first.
 */
package com.torvato.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvato.h5game.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MainActivity with another torvatoMsdk.ini in its assets (null: none). */
    public static class ConfiguredActivity extends MainActivity {
        /**
         * Read on every getAssets call and kept between tests, so a value left by one test stays
         * until another test sets it.
         */
        static String config;

        @Override
        public AssetManager getAssets() {
            // A new mock on each call. Only open(String) is stubbed, so other AssetManager calls
            // give Mockito's defaults.
            AssetManager assets = mock(AssetManager.class);
            try {
                when(assets.open(anyString())).thenAnswer(call -> {
                    // With no config, or for any file name other than the config file, open throws
                    // as a missing asset would.
                    if (config == null || !AppConfig.CONFIG_FILE_NAME.equals(call.getArgument(0))) {
                        throw new FileNotFoundException(call.getArgument(0));
                    }
                    // ISO_8859_1 turns each char into one byte; the configs here are plain ASCII.
                    return new ByteArrayInputStream(config.getBytes(StandardCharsets.ISO_8859_1));
                });
            } catch (java.io.IOException e) {
                // Only needed because open declares IOException; stubbing the mock never throws
                // it.
                throw new IllegalStateException(e);
            }
            return assets;
        }
    }

    /**
     * The base keys give the ids 7, 8, 9 and 10, and each test appends its own keys after them.
     */
    private static String urlWith(String config) {
        ConfiguredActivity.config = "gameAppKey=k\npid=7\ngid=8\nmid=9\np_mid=10\nsdk_debug=0\n" + config;
        // setup() runs the activity through create, start and resume, and the URL it loaded is
        // returned.
        return shadowOf(GamePage.of(Robolectric.buildActivity(ConfiguredActivity.class).setup().get())).getLastLoadedUrl();
    }

    /**
     * Uses the real assets, whose config gives GamePage.GAME_URL with pid 104.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startLoadsTheGameUrlWithTheUserAgentAndTheBridge() {
        WebView page = GamePage.of(start());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(GamePage.GAME_URL, shadow.getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(" Android BHWebView"));
        assertNotNull(shadow.getJavascriptInterface("bhWebUtils"));
    }

    @Test
    public void gameUrlRules() {
        // h5sdk=1 with an empty h5_url builds the h5Sdk path from pid 7, gid 8, mid 9 and p_mid
        // 10.
        assertEquals("https://h5.game-portal.example/h5Sdk/v1/view/game.html?bhPid=7&bhGid=8&bhMid=9&p_mid=10&deviceLog=true",
                urlWith("h5sdk=1\nh5_url=\n"));
        // A given h5_url carries no ids; it has no query, so deviceLog is added after "?".
        assertEquals("https://cdn.example/g.html?deviceLog=true", urlWith("h5_url=https://cdn.example/g.html\n"));
        // The URL already ends in deviceLog=true, so it is loaded unchanged rather than getting
        // the flag twice.
        assertEquals("https://cdn.example/g.html?a=1&deviceLog=true", urlWith("h5_url=https://cdn.example/g.html?a=1&deviceLog=true\n"));
    }

    @Test
    public void missingConfigShowsTheTip() {
        // Every asset open now throws, as if the ini were not packaged.
        ConfiguredActivity.config = null;
        Robolectric.buildActivity(ConfiguredActivity.class).setup();
        assertEquals("参数配置错误", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void loadingDialogShowsProgressUntilThePageFinishes() {
        MainActivity activity = start();
        WebView page = GamePage.of(activity);
        ShadowWebView shadow = shadowOf(page);
        // The page start shows the loading dialog, and progress 42 is shown as "42%".
        shadow.getWebViewClient().onPageStarted(page, GamePage.GAME_URL, null);
        shadow.getWebChromeClient().onProgressChanged(page, 42);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中…42%", ((TextView) dialog.findViewById(R.id.torvato_loading_message)).getText().toString());

        // Finishing the page hides the dialog and makes the page's container visible.
        shadow.getWebViewClient().onPageFinished(page, GamePage.GAME_URL);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        WebView page = GamePage.of(start());
        boolean[] cancelled = {false};
        // Only cancel is overridden, so the test records a cancel and nothing else.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://h5.game-portal.example/"));
        assertTrue(cancelled[0]);
        assertTrue(ShadowLog.getLogsForTag("h5game").stream().anyMatch(log -> log.msg.equals("myWeb onReceivedSslError")));
    }

    @Test
    public void pickedFileReachesThePageAndCancelGivesNothing() {
        MainActivity activity = start();
        WebView page = GamePage.of(activity);
        Uri[][] received = new Uri[2][];
        ValueCallback<Uri[]> first = value -> received[0] = value;
        ValueCallback<Uri[]> second = value -> received[1] = value;

        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, first, null));
        // The request code of the first chooser is reused for the second round, so the test relies
        // on the activity using one code for both.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri file = Uri.parse("content://media/picked.png");
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, received[0][0]);

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, second, null);
        // assertNull below also passes if the callback is never called, so it proves no file
        // arrived but not that null was delivered.
        activity.onActivityResult(pick.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(received[1]);
    }

    @Test
    public void nonHttpLinksAndDownloadsOpenOutside() {
        MainActivity activity = start();
        WebView page = GamePage.of(activity);
        // An https link returns false and stays in the web view. A tel: link returns true and goes
        // to an outside ACTION_VIEW activity.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://h5.game-portal.example/next"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:10086", outside.getDataString());

        // Only the started intent's data is checked, not the mime type or size.
        shadowOf(page).getDownloadListener().onDownloadStart("https://cdn.example/game.apk", "ua", "", "application/zip", 1);
        assertEquals("https://cdn.example/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openUrlShowsThePageInWebViewActivityAndBackClosesIt() throws Exception {
        MainActivity activity = start();
        GamePage.call(activity, "{\"method\":\"openUrl\",\"data\":{\"url\":\"https://h5.game-portal.example/notice.html\"}}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent, so it receives the URL that openUrl passed.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://h5.game-portal.example/notice.html", shadowOf(GamePage.of(web)).getLastLoadedUrl());
        GamePage.call(web, "{\"method\":\"loadRewardAd\",\"data\":{\"adId\":\"a1\"}}");
        // The ad answer goes back to the same page through javascript:bhh5Utils.handle(...).
        assertEquals("loadRewardAd", GamePage.lastResult(web, "bhh5Utils").getString("method"));
        // the SDK that MainActivity initialized signs in for this page too; the result goes to the game
        GamePage.call(web, "{\"method\":\"login\"}");
        assertEquals("loginResult", GamePage.lastResult(activity, "bhh5Utils").getString("method"));
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key ends this activity rather than staying on the page.
        assertTrue(web.isFinishing());
    }
}
