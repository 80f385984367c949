/*
 * Follows a push from the GCM receive broadcast to PushHandlerActivity. GcmIntentService posts a
 * notification for it, and tapping that notification starts PushHandlerActivity. When the app's
 * activity is already running, the page is expected to get onNotificationGCM directly. When it is
 * not, the tap starts GlobalPhoneActivity, and the push parameters reach the page as a
 * getPushSneakParams function once the launch page starts loading. Handling a push leaves values
 * in static fields, so tearDown clears them.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        AppHarness.reset();
        // These static payload fields are filled while a push is handled; clearing them keeps a
        // later test from seeing this test's push.
        GlobalConstants.payload_type = GlobalConstants.payload_alert_id = GlobalConstants.payload_A = "";
        GlobalConstants.payload_title = GlobalConstants.payload_message = "";
        GlobalPhoneActivity.type = GlobalPhoneActivity.id = GlobalPhoneActivity.A = "";
    }

    /** GCM broadcasts a message to the app, whose service posts it; the person taps the notification. */
    private void pushArrivesAndIsTapped() throws Exception {
        // Package and category are both the app's own package, so the app's receiver gets the
        // broadcast.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("from", "4711")
                .putExtra("type", "CARD").putExtra("alertid", "62").putExtra("A", "a-7")
                .putExtra("alerttitle", "Reminder").putExtra("message", "Your card payment is due");
        app.sendBroadcast(message);
        AppHarness.idle();
        // The receiver only starts the service; the test builds the service and runs handleIntent
        // itself on the intent the receiver sent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // alerttitle becomes the notification title and message becomes its text.
        assertEquals("Reminder", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your card payment is due", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent stands for the tap; creating PushHandlerActivity must then
        // cancel the notification.
        posted.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(PushHandlerActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(PushHandlerActivity.class, tap).create();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void tappedPushReachesTheRunningPage() throws Exception {
        // The app is running before the push arrives.
        AppHarness.start();

        pushArrivesAndIsTapped();

        List<String> sent = AppHarness.jsSent("onNotificationGCM(");
        assertEquals(1, sent.size());
        // The event JSON must carry the push's from, alertid and A values.
        assertTrue(sent.get(0), sent.get(0).contains("\"event\":\"message\"") && sent.get(0).contains("\"from\":\"4711\"")
                && sent.get(0).contains("\"alertid\":\"62\"") && sent.get(0).contains("\"A\":\"a-7\""));
    }

    @Test
    public void tappedPushStartsTheClosedAppWhosePageGetsItsParams() throws Exception {
        // No activity is started first, so the tap finds no running page.
        pushArrivesAndIsTapped();

        // pushArrivesAndIsTapped already took the tap's activity, so the next one started is the
        // launch of the main activity.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalPhoneActivity.class.getName(), launch.getComponent().getClassName());
        // The bundleExists flag in the launch preferences must be set so the new activity picks up
        // the push.
        assertTrue(app.getSharedPreferences("citiLaunch", Context.MODE_PRIVATE).getBoolean("bundleExists", false));
        GlobalPhoneActivity activity = AppHarness.start(launch);
        WebView webView = (WebView) AppHarness.appView(activity).getView();
        // Calling onPageStarted for the launch URL is what sends the parameters to the page.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, GMPAppUtils.URL_LAUNCH, null);

        List<String> sent = AppHarness.jsSent("function getPushSneakParams()");
        assertEquals(1, sent.size());
        // The push's type, alertid and A reach the page as type, id and A.
        assertTrue(sent.get(0), sent.get(0).contains("\"type\":\"CARD\",\"id\":\"62\",\"A\":\"a-7\""));
        // A closed app gets the parameters only, never the onNotificationGCM call.
        assertTrue(AppHarness.jsSent("onNotificationGCM(").isEmpty());
    }
}
