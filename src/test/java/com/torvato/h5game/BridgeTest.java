/*
 * Drives MainActivity under Robolectric by sending JSON bridge calls through GamePage and reading
 * the JSON answers the page receives. It then checks the answer fields and the analytics events
 * logged under the torvato-open tag. Each test builds its own activity, and the static paid switch
 * is reset after each one.
 */
package com.torvato.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.torvato.sdk.m.IFoxMsdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The page's bridge calls through MainActivity, the platform SDK and its loggers. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Marked as mounted before the activity is built, so startup code that checks storage
        // state sees external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void unpaid() {
        // setPaid is a static switch, so without this reset a paid state would leak into the next
        // test.
        IFoxMsdk.setPaid(false);
    }

    private JSONObject call(String json) throws Exception {
        GamePage.call(activity, json);
        // Reads the latest answer addressed to the page object bhh5Utils, which is the result name
        // that callbackJs can change.
        return GamePage.lastResult(activity, "bhh5Utils");
    }

    private static boolean reported(String... parts) {
        // True when any log line under the tag OUtils writes contains every given fragment in any
        // order. Fragments are plain substrings, so keys and string values keep their JSON quotes.
        return ShadowLog.getLogsForTag("torvato-open").stream()
                .anyMatch(log -> java.util.Arrays.stream(parts).allMatch(log.msg::contains));
    }

    @Test
    public void loginSignsInANewAccountThenTheSavedOne() throws Exception {
        // The first login registers a new account, so is_reg is 1 and a register event is logged.
        JSONObject first = call("{\"method\":\"login\"}");
        assertEquals("loginResult", first.getString("method"));
        JSONObject data = first.getJSONObject("data");
        assertEquals("1", data.getString("state"));
        assertEquals("1", data.getString("is_reg"));
        assertEquals("1001", data.getString("bhGid"));
        assertEquals("104", data.getString("bhPid"));
        assertTrue(reported("\"event\":\"register\""));

        // The second login reuses the saved account, so is_reg drops to 0, yet it gets a token
        // different from the first one.
        JSONObject again = call("{\"method\":\"login\"}").getJSONObject("data");
        assertEquals("0", again.getString("is_reg"));
        assertNotEquals(data.getString("token"), again.getString("token"));
    }

    @Test
    public void userSwitchAnswersANewAccount() throws Exception {
        call("{\"method\":\"login\"}");
        // Switching user after a login answers with is_reg 1, so the switch registered another
        // account rather than reusing the saved one.
        JSONObject result = call("{\"method\":\"userSwitch\"}");
        assertEquals("userSwitchResult", result.getString("method"));
        assertEquals("1", result.getJSONObject("data").getString("state"));
        assertEquals("1", result.getJSONObject("data").getString("is_reg"));
    }

    @Test
    public void logoutAndRefreshReloadTheGame() throws Exception {
        call("{\"method\":\"login\"}");
        // Logout and refresh are checked only by the game URL becoming the last loaded URL.
        GamePage.call(activity, "{\"method\":\"logout\"}");
        assertEquals(GamePage.GAME_URL, shadowOf(GamePage.of(activity)).getLastLoadedUrl());
        call("{\"method\":\"login\"}");
        GamePage.call(activity, "{\"method\":\"refresh\"}");
        assertEquals(GamePage.GAME_URL, shadowOf(GamePage.of(activity)).getLastLoadedUrl());
    }

    @Test
    public void payIsUnpaidUnlessBillingIsSetPaid() throws Exception {
        String pay = "{\"method\":\"pay\",\"data\":{\"amt\":\"6\",\"game_order_no\":\"o1\",\"goods_name\":\"60 gems\"}}";
        // Unpaid billing answers state 2 and logs a failed purchase whose amount is the number 6,
        // parsed from the string amt.
        assertEquals("2", call(pay).getJSONObject("data").getString("state"));
        assertTrue(reported("\"event\":\"purchase\"", "\"is_success\":false", "\"currency_amount\":6"));
        IFoxMsdk.setPaid(true);
        // With the static paid switch on, the same order answers state 1.
        assertEquals("1", call(pay).getJSONObject("data").getString("state"));
    }

    @Test
    public void payWithoutAmountIsCaughtAndAnswersNothing() throws Exception {
        // Without amt the call fails inside the bridge; the last loaded URL staying the same is
        // how the test sees that no answer was sent.
        String before = shadowOf(GamePage.of(activity)).getLastLoadedUrl();
        GamePage.call(activity, "{\"method\":\"pay\",\"data\":{\"game_order_no\":\"o2\"}}");
        assertEquals(before, shadowOf(GamePage.of(activity)).getLastLoadedUrl());
    }

    @Test
    public void roleReportsReachTheAnalytics() throws Exception {
        GamePage.call(activity, "{\"method\":\"uploadRole\",\"data\":{\"info_type\":\"roleCreate\",\"role_id\":\"r1\"}}");
        GamePage.call(activity, "{\"method\":\"uploadRole\",\"data\":{\"info_type\":\"roleUplevel\",\"role_id\":\"r1\",\"role_level\":\"5\"}}");
        // roleCreate is logged as create_gamerole with the role id and aid 190001.
        assertTrue(reported("\"event\":\"create_gamerole\"", "\"gamerole_id\":\"r1\"", "\"aid\":\"190001\""));
        // The string role_level "5" is logged as the bare number lev 5.
        assertTrue(reported("\"event\":\"update_level\"", "\"lev\":5"));
    }

    @Test
    public void adsAndWeChatAnswerUnderTheirMethodNames() throws Exception {
        // Ad and mini-program answers keep the request's method name instead of taking a Result
        // suffix as login does.
        assertEquals("loadRewardAd", call("{\"method\":\"loadRewardAd\",\"data\":{\"adId\":\"a1\"}}").getString("method"));
        JSONObject shown = call("{\"method\":\"showRewardAd\",\"data\":{\"adId\":\"a1\"}}");
        assertEquals("showRewardAd", shown.getString("method"));
        assertEquals("a1", shown.getJSONObject("data").getString("adId"));
        JSONObject wx = call("{\"method\":\"wxMiniProgram\",\"data\":{\"userName\":\"gh_1\"}}");
        assertEquals("wxMiniProgram", wx.getString("method"));
        assertEquals("1", wx.getJSONObject("data").getString("state"));
    }

    @Test
    public void callbackJsRenamesTheResultObject() throws Exception {
        // After callbackJs, answers go to the page object game2 instead of bhh5Utils.
        GamePage.call(activity, "{\"method\":\"callbackJs\",\"data\":{\"jsName\":\"game2\"}}");
        GamePage.call(activity, "{\"method\":\"login\"}");
        assertEquals("loginResult", GamePage.lastResult(activity, "game2").getString("method"));
    }

    @Test
    public void exitGameAndBackShowTheExitDialogAndCancelKeepsTheGame() throws Exception {
        GamePage.call(activity, "{\"method\":\"exitGame\"}");
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Pressing cancel and idling the main looper runs the dismissal that the button posts,
        // after which the dialog is gone and the activity keeps running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // Back is consumed, returning true, and opens the exit dialog again instead of closing the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lifecycleReachesThePlatformLoggers() {
        controller.pause();
        assertTrue(reported("\"event\":\"page_pause\""));
    }

    @Test
    public void oaidIsSavedInExtData() {
        // Startup stores a non-empty oaid in the ext_data preferences under the key
        // JRTTUtils-oaid.
        String oaid = activity.getSharedPreferences("ext_data", Context.MODE_PRIVATE).getString("JRTTUtils-oaid", "");
        assertFalse(oaid.isEmpty());
    }
}
