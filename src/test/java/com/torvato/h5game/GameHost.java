/*
 * Runs the app as a scripted session. The EngineWebView shadow records every loadUrl into the
 * static loads list. settle drains the main looper, replays recorded page loads through the view's
 * clients and follows activities as they start or finish. run feeds each script line to the top
 * activity of a stack, settling between lines, while lastDialog keeps an unchanged dialog from
 * being printed twice.
 */
package com.torvato.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part of a device, for the README's start (not part of the test run): it starts the app from the
 * manifest, plays each page load as the web engine would, sends each line of the file named by -Dcalls to the
 * top page's bhWebUtils.handle (the words back and cancel press the Back key and a dialog's cancel button),
 * starts the activities the app starts, and prints each URL loaded, each dialog and the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.EngineWebView.class)
public class GameHost {
    /**
     * Static because Robolectric creates the shadow instances itself, so the shadow and the test
     * share recordings through this list; each entry pairs a view with the URL it was given.
     */
    static final List<Object[]> loads = new ArrayList<>();
    /**
     * Stack of running activities; the top one receives script lines and is watched for activities
     * it starts and for finishing.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private String lastDialog = "";

    /** Records each URL a page is given, as the engine would receive it. */
    @Implements(WebView.class)
    public static class EngineWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            // Calling super keeps the shadow's own record, so getLastLoadedUrl still reports this
            // URL.
            super.loadUrl(url);
            System.out.println("load: " + url);
            loads.add(new Object[]{realView, url});
        }
    }

    @Test
    public void run() throws Exception {
        // Logs written before this point are printed once here, and setting the stream sends later
        // logs straight to standard output.
        ShadowLog.getLogs().forEach(log -> System.out.println(log.tag + ": " + log.msg));
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        String calls = System.getProperty("calls");
        // Without -Dcalls the script is empty, so the run only starts the app, settles and tears
        // it down.
        for (String line : calls == null ? List.<String>of() : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            Activity top = activities.peek().get();
            if (line.equals("back")) {
                top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (line.equals("cancel")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                GamePage.call(top, line);
            }
            settle();
        }
        // Activities are torn down top first, each one paused, stopped and destroyed.
        while (!activities.isEmpty()) {
            activities.pop().pause().stop().destroy();
        }
    }

    /** Runs what the app posted, plays the page loads it asked for and starts the activities it started. */
    private void settle() {
        while (true) {
            // Each pass first runs all work posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            printDialog();
            // Replayed page events can post work, load more URLs or start activities, so any
            // replay restarts the loop instead of moving on.
            if (!loads.isEmpty() && playLoads()) {
                continue;
            }
            Activity top = activities.peek().get();
            Intent started = shadowOf(top).getNextStartedActivity();
            if (started != null) {
                // An intent without a component, such as the view intents CommonUtil.toUri sends,
                // would open another app, so it is only printed.
                if (started.getComponent() == null) {
                    System.out.println("opened outside: " + started);
                } else {
                    System.out.println("start: " + started.getComponent().getClassName() + " " + started.getExtras());
                    // The current top is paused before the new activity is set up over it, as in a
                    // real launch.
                    activities.peek().pause();
                    activities.push(Robolectric.buildActivity(activityClass(started), started).setup());
                }
                continue;
            }
            // The bottom activity is never popped here, even while finishing; it is only torn down
            // at the end of run.
            if (top.isFinishing() && activities.size() > 1) {
                System.out.println("finished: " + top.getClass().getName());
                activities.pop().pause().stop().destroy();
                // Resuming the activity below mirrors returning to it after the finished one
                // closes.
                activities.peek().resume();
                continue;
            }
            return;
        }
    }

    private boolean playLoads() {
        boolean played = false;
        // Iterates over a copy because entries are removed here and page callbacks may add new
        // loads during the loop. Those new loads are played on the next settle pass.
        for (Object[] load : new ArrayList<>(loads)) {
            loads.remove(load);
            String url = (String) load[1];
            // javascript: URLs run script in the current page rather than loading a new one, so
            // they get no page events; a null URL has nothing to play.
            if (url == null || url.startsWith("javascript:")) {
                continue;
            }
            WebView view = (WebView) load[0];
            ShadowWebView shadow = shadowOf(view);
            shadow.getWebViewClient().onPageStarted(view, url, null);
            // Progress is played as 60 and then 100, with the dialog printed after each step so
            // the loading text at both stages shows in the output.
            shadow.getWebChromeClient().onProgressChanged(view, 60);
            printDialog();
            shadow.getWebChromeClient().onProgressChanged(view, 100);
            printDialog();
            shadow.getWebViewClient().onPageFinished(view, url);
            played = true;
        }
        return played;
    }

    private void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return;
        }
        String text;
        if (dialog instanceof AlertDialog) {
            // String.valueOf turns a dialog without a message into the word null instead of
            // throwing.
            text = String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
        } else {
            // Other dialogs are read through the loading dialog's message view; a dialog without
            // that view falls back to its toString.
            TextView message = dialog.findViewById(R.id.torvato_loading_message);
            text = message == null ? dialog.toString() : String.valueOf(message.getText());
        }
        text = "dialog: " + text + (dialog.isShowing() ? "" : " (gone)");
        // Only changes are printed, because printDialog runs many times per settle and the same
        // dialog would otherwise repeat.
        if (!text.equals(lastDialog)) {
            System.out.println(text);
            lastDialog = text;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The started intent's component names a class on the classpath; a class that cannot
            // be found stops the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
