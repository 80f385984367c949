/*
 * Each test prepares device state through Robolectric shadows, the citiLaunch preferences or the
 * ShellHost server, then starts the activity. It reads back alerts, loaded URLs, views and the
 * JavaScript sent to the page. Tests read static fields such as GMPAppUtils.URL_LAUNCH and
 * GlobalPhoneActivity.cacheUpdate, so AppHarness is reset and ShellHost stopped after every test.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** What the shell does on its own: the launch, deep links, leaving the app, the countdown, the cache check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class GlobalPhoneActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppHarness.reset();
        ShellHost.stop();
    }

    @Test
    public void offlineWithoutCompletedCacheShowsTheAlertAndLoadsNothing() {
        // With no active network, the start must stop at the alert and must not load the launch
        // URL.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHarness.start();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Internet Connection", shadowOf(alert).getMessage().toString());
        assertFalse(AppHarness.LOADED.contains(GMPAppUtils.URL_LAUNCH));
    }

    @Test
    public void deepLinkPageGoesOnTheLaunchUrlOrToTheRunningPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile-cn.bank.example/GMP/open?page=payees"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route this https link to exactly one activity, and that activity must
        // be the shell itself.
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, handlers.size());
        assertEquals(GlobalPhoneActivity.class.getName(), handlers.get(0).activityInfo.name);

        // On a cold start, the page parameter becomes a #DP-payees fragment appended to the launch
        // URL after its deviceOS value.
        AppHarness.start(new Intent(link));
        assertTrue(GMPAppUtils.URL_LAUNCH.endsWith("&deviceOS=15#DP-payees"));
        assertTrue(AppHarness.LOADED.contains(GMPAppUtils.URL_LAUNCH));

        AppHarness.reset();
        GlobalPhoneActivity app = AppHarness.start();
        // When the app is already running, the same link becomes a single dpAppResume call on the
        // page instead of a new load.
        app.onNewIntent(new Intent(link));
        assertEquals(1, AppHarness.jsSent("dpAppResume(\"DP-payees\")").size());

        // Quotes in the page value are escaped inside the JavaScript string, so say "hi" arrives
        // as DP-say \"hi\" in the call.
        app.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile-cn.bank.example/GMP/open?page=say%20%22hi%22")));
        // The WebView decodes a javascript: URL before it runs it.
        assertEquals("javascript:{dpAppResume(\"DP-say \\\"hi\\\"\");}", Uri.decode(AppHarness.jsSent("DP-say").get(0)));
    }

    @Test
    public void scriptAssetsKeepTheirLineBreaks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String text = new String(activity.getAssets().open("www/loader/child_loader.html").readAllBytes(), StandardCharsets.UTF_8);
        // The three paths are static and shared, so they are saved here and put back in finally,
        // leaving other tests on the real asset folders.
        String[] paths = {GMPAppUtils.jsPath, GMPAppUtils.e2ePath, GMPAppUtils.cordovaPath};
        GMPAppUtils.jsPath = GMPAppUtils.e2ePath = GMPAppUtils.cordovaPath = "www/loader";
        try {
            // Each reader must return the file as text exactly as stored, line breaks included.
            assertEquals(text, GMPAppUtils.getJSContent(activity, "child_loader.html"));
            assertEquals(text, GMPAppUtils.getE2EContent(activity, "child_loader.html"));
            assertEquals(text, GMPAppUtils.getCordovaContent(activity, "child_loader.html"));
        } finally {
            GMPAppUtils.jsPath = paths[0];
            GMPAppUtils.e2ePath = paths[1];
            GMPAppUtils.cordovaPath = paths[2];
        }
    }

    @Test
    public void leavingTheAppClearsClipboardAndSensitiveFields() {
        GlobalPhoneActivity app = AppHarness.start();
        AppHarness.exec(app, "CustomSplashScreenPlugin", "hide", "[]");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip is set so the test can see it replaced by an empty one once the app has been left
        // and returned to.
        clipboard.setPrimaryClip(ClipData.newPlainText("card", "4111111111111111"));

        ShellHost.leaveAndReturn(app);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, AppHarness.jsSent("clearSensitiveFields()").size());
    }

    @Test
    public void launchCountdownEndsInTheNoNetworkPopup() {
        GlobalPhoneActivity app = AppHarness.start();
        View popup = app.inflatedView.findViewById(R.id.errorPopup);
        // At 74 seconds the popup is still hidden, and it shows when the 75th second is reached,
        // so the countdown lasts 75 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(74));
        assertEquals(View.GONE, popup.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(GlobalConstants.tempDelay, ((TextView) popup.findViewById(R.id.errorPopupTitleMessage)).getText().toString());
        // The popup's button closes the app.
        popup.findViewById(R.id.errorPopupButton).performClick();
        assertTrue(app.isFinishing());
    }

    @Test
    public void newAppCacheVersionShowsTheUpdatingSplash() {
        // The stored state says the app has launched before and that cache version # V1 completed,
        // while the served manifest carries # V2.
        context.getSharedPreferences("citiLaunch", Context.MODE_PRIVATE).edit()
                .putString("launched", "true").putString("appCacheVersion", "# V1").putBoolean("appCacheCompleted", true).commit();
        ShellHost.serve("CACHE MANIFEST\n# V2\nindex.html\n");
        GlobalPhoneActivity app = AppHarness.start();
        // The cache check has not finished when start returns, so the test waits until cacheUpdate
        // turns true.
        AppHarness.await(() -> GlobalPhoneActivity.cacheUpdate);
        assertEquals("https://mobile-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_CNMBK.appcache", ShellHost.requested());
        // Once the new version has been detected, appCacheVersionUpdate reads false while the
        // updating text is shown.
        assertFalse(GlobalPhoneActivity.appCacheVersionUpdate);
        assertEquals(View.VISIBLE, app.cacheUpdateText.getVisibility());
        assertTrue(app.cacheUpdateText.getText().toString().contains("is updating"));
    }
}
