package com.torvato.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvato.h5game.webview.X5WebView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;

/** An activity's game page as the web engine sees it: X5 falls back to the system web view here. */
final class GamePage {
    static final String GAME_URL = "https://h5.game-portal.example/bhSdk/game.html"
            + "?bhPid=104&bhGid=1001&bhMid=2001&p_mid=3001&deviceLog=true";

    /**
     * Expects the X5WebView to be the content's first child; any other layout makes the cast fail.
     */
    static WebView of(Activity activity) {
        ViewGroup content = activity.findViewById(R.id.content);
        return (WebView) ((X5WebView) content.getChildAt(0)).getView();
    }

    /** The page calls bhWebUtils.handle(json). */
    static void call(Activity activity, String json) throws Exception {
        Object bridge = shadowOf(of(activity)).getJavascriptInterface("bhWebUtils");
        Method handle = bridge.getClass().getMethod("handle", String.class);
        // The bridge's class may not be public, and invoke would then throw
        // IllegalAccessException.
        handle.setAccessible(true);
        handle.invoke(bridge, json);
        // Runs whatever the bridge posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last result the app sent the page through jsObject.handle(...), as {method, data}. */
    static JSONObject lastResult(Activity activity, String jsObject) throws Exception {
        String url = shadowOf(of(activity)).getLastLoadedUrl();
        String prefix = "javascript:" + jsObject + ".handle(";
        assertTrue(url, url.startsWith(prefix));
        // Strips the prefix and the closing parenthesis. What is left is a quoted string literal
        // holding the JSON, so it is parsed twice.
        String argument = url.substring(prefix.length(), url.length() - 1);
        return new JSONObject((String) new JSONTokener(argument).nextValue());
    }
}
