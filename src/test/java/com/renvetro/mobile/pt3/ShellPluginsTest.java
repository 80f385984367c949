/*
 * Drives the shell plugins the way the page does, through AppHarness.exec, and checks their
 * effects on the splash view, dialogs, shared preferences and static flags. ShellHost supplies the
 * app-cache manifest over https and the pause and resume, and Robolectric shadows change the
 * network state. Several flags are static and outlive each test, so tearDown puts them back to
 * empty strings and stops the manifest server before the next test.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** NetworkPlugin, the splash and cache plugins and the UI loader, as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class ShellPluginsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The "citiLaunch" preferences are where the app records launchedOnce, appCacheCompleted and
     * appCacheVersion, which the tests read back.
     */
    private final SharedPreferences launch = context.getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        AppHarness.reset();
        ShellHost.stop();
        // These fields are static, so values left by one test would still be there in the next;
        // clearing them gives each test the same empty start.
        GlobalConstants.payload_type = GlobalConstants.payload_alert_id = GlobalConstants.payload_A = "";
        GlobalConstants.payload_title = GlobalConstants.payload_message = "";
        GlobalPhoneActivity.type = GlobalPhoneActivity.id = GlobalPhoneActivity.A = "";
    }

    @Test
    public void getNetworkInfoTellsTheState() throws Exception {
        GlobalPhoneActivity app = AppHarness.start();
        assertEquals("{\"state\":true}", AppHarness.exec(app, "NetworkPlugin", "getNetworkInfo", "[]").get(0).getMessage());
        // With no active network the ConnectivityManager reports nothing, and the plugin answers
        // {"state":false} instead of true.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("{\"state\":false}", AppHarness.exec(app, "NetworkPlugin", "getNetworkInfo", "[]").get(0).getMessage());
    }

    @Test
    public void splashPluginHidesTheSplashAndShowsTheWaitingPushAlert() {
        Bundle push = new Bundle(); // a push notification tapped while the app is not running
        push.putString("type", "CARD");
        push.putString("alertid", "62");
        push.putString("A", "a-7");
        push.putString("alerttitle", "Payment due");
        push.putString("message", "Your card payment is due");
        // PushHandlerActivity is given the bundle under "pushBundle" and starts another activity,
        // which Robolectric only records; the next line takes that recorded intent and starts the
        // app with it.
        Robolectric.buildActivity(PushHandlerActivity.class, new Intent().putExtra("pushBundle", push)).create();
        GlobalPhoneActivity app = AppHarness.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The splash stays visible until the page calls hide.
        assertEquals(View.VISIBLE, app.inflatedView.getVisibility());

        AppHarness.exec(app, "CustomSplashScreenPlugin", "hide", "[]");
        assertEquals(View.GONE, app.inflatedView.getVisibility());
        // Hiding the splash also marks the page finished and writes launchedOnce, and only then
        // does the waiting push alert appear.
        assertTrue(GlobalPhoneActivity.pageFinished);
        assertTrue(launch.contains(GlobalConstants.launchedOnce));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment due", shadowOf(alert).getTitle().toString());
        assertEquals("Your card payment is due", shadowOf(alert).getMessage().toString());
        // Tapping the positive button and running the looper clears alertInKilledApp, so the alert
        // is treated as handled.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertFalse(GlobalPhoneActivity.alertInKilledApp);

        // idleFor runs every main-looper task due within 75 seconds, so an error popup still
        // pending would be visible by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75)); // the countdown was cancelled
        assertEquals(View.GONE, app.inflatedView.findViewById(R.id.errorPopup).getVisibility());
    }

    @Test
    public void cacheStoresTheCompletedCacheAndHidesTheFirstLaunchSplash() {
        // Every https URL the app opens now reads this text; "# V7" is the version line the app
        // keeps as latestAppCacheVersion.
        ShellHost.serve("CACHE MANIFEST\n# V7\n");
        GlobalPhoneActivity app = AppHarness.start();
        AppHarness.await(() -> "# V7".equals(GlobalPhoneActivity.latestAppCacheVersion));
        AppHarness.exec(app, "CustomSplashScreenPlugin", "hide", "[]");

        // The connection drops to 2G before the cache is complete: the loading splash comes back.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        // With the network on EDGE and the cache not yet stored as complete, pausing and resuming
        // brings the first-launch splash back.
        ShellHost.leaveAndReturn(app);
        AppHarness.await(() -> GlobalPhoneActivity.firstLaunch && !DroidGapWithCustomSplashScreen.hidden);
        assertEquals(View.VISIBLE, app.inflatedView.getVisibility());

        // The cache action is what saves appCacheCompleted and the version, and then hides the
        // splash again.
        AppHarness.exec(app, "CheckCache", "cache", "[]");
        AppHarness.await(() -> launch.getBoolean("appCacheCompleted", false) && DroidGapWithCustomSplashScreen.hidden);
        assertEquals("# V7", launch.getString("appCacheVersion", null));
        assertEquals(View.GONE, app.inflatedView.getVisibility());
    }

    @Test
    public void pageBridgeHidesTheRunningSplash() throws Exception {
        GlobalPhoneActivity app = AppHarness.start();
        // Without @JavascriptInterface the WebView would not expose hideSplashScreen to the page.
        assertNotNull(WebAppInterface.class.getMethod("hideSplashScreen").getAnnotation(JavascriptInterface.class));
        Thread bridge = new Thread(new WebAppInterface(app)::hideSplashScreen); // the page's call, off the UI thread
        bridge.start();
        // join makes sure the call has returned, and idle then runs the main-looper work it queued
        // before visibility is checked.
        bridge.join();
        AppHarness.idle();
        assertEquals(View.GONE, app.inflatedView.getVisibility());
        assertTrue(DroidGapWithCustomSplashScreen.hidden);
    }

    @Test
    public void uiLoaderShowsAndHidesTheSpinnerDialog() throws Exception {
        GlobalPhoneActivity app = AppHarness.start();
        AppHarness.exec(app, "UICustomLoader", "showUILoader", "[]");
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        customLoader spinner = loader.findViewById(R.id.loadingIndicatorUI);
        assertTrue(spinner.isIndeterminate());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        AppHarness.exec(app, "UICustomLoader", "hideUILoader", "[]");
        assertFalse(loader.isShowing());

        // Two shows followed by one hide must leave neither dialog open, so one hide closes every
        // dialog shown before it.
        AppHarness.exec(app, "UICustomLoader", "showUILoader", "[]"); // shown twice, hidden once
        Dialog first = ShadowDialog.getLatestDialog();
        AppHarness.exec(app, "UICustomLoader", "showUILoader", "[]");
        AppHarness.exec(app, "UICustomLoader", "hideUILoader", "[]");
        assertFalse(first.isShowing() || ShadowDialog.getLatestDialog().isShowing());

        Thread bridge = new Thread(() -> { // the page's calls arrive off the UI thread, in order
            try {
                // A null callback context is passed, as these calls only act on the dialog and
                // need no answer.
                AppHarness.plugin(app, "UICustomLoader").execute("showUILoader", "[]", null);
                AppHarness.plugin(app, "UICustomLoader").execute("hideUILoader", "[]", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        AppHarness.idle();
        // After both calls finish off the UI thread, the last dialog is closed, so the hide was
        // not run ahead of the show.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An unknown action comes back as INVALID_ACTION; getStatus gives an int, so it is
        // compared with the ordinal.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
                AppHarness.exec(app, "UICustomLoader", "spin", "[]").get(0).getStatus());
    }
}
