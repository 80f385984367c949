/*
 * Drives the plugin's registerNotification, showAlertNotification, setPushContent and
 * initiateNotificationView actions through AppHarness.exec, as the page would call them. Each test
 * then checks the dialogs raised, the results returned and the script sent back. Registration is
 * tried without the Google Play services package, with it, and with no active network. Alerts are
 * checked for their labels and for which button answers the page. convertBundleToJson is called
 * directly on a Bundle, and screen broadcasts check the lock-status call. The button labels live
 * in static GlobalConstants fields shared by every test, so tearDown puts them back after each
 * one.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class NotificationPluginTest {

    @After
    public void tearDown() {
        // AppHarness.reset runs first so no activity or recorded script carries over into the next
        // test.
        AppHarness.reset();
        // setPushContent overwrites these static labels, so they are restored to the texts
        // alertIdSelectsAccountPaymentOrGeneralButtons expects; without this, the buttons that
        // test sees would depend on test order.
        GlobalConstants.alert_general_ok_button = "Details";
        GlobalConstants.alert_general_dismiss_button = "Dismiss";
        GlobalConstants.alert_close_button = "Close";
        GlobalConstants.alert_trans_ok_button = "Make a Transaction";
        GlobalConstants.alert_pay_ok_button = "Make a Payment";
        GlobalConstants.alert_acc_ok_button = "Access Account";
    }

    @Test
    public void registerWithoutPlayServicesOffersThemWithThePageTexts() {
        GlobalPhoneActivity activity = AppHarness.start();
        // Only the page texts are sent here. The Play services package is not installed in this
        // test, so the registration below cannot go ahead.
        AppHarness.exec(activity, "NotificationPlugin", "playServices",
                "[{\"title\":\"Play services\",\"message\":\"Install them?\",\"yesButton\":\"Install\",\"noButton\":\"Later\"}]");

        List<PluginResult> results = AppHarness.exec(activity, "NotificationPlugin", "registerNotification",
                "[{\"senderID\":\"4711\",\"ecb\":\"onNotificationGCM\"}]");

        // No result at all goes back to the page while the install dialog is offered.
        assertTrue(results.isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play services", shadowOf(dialog).getTitle().toString());
        assertEquals("Install them?", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Accepting the dialog must open the store listing for the Play services package through
        // startActivityForResult; idle runs the posted work before it is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
    }

    @Test
    public void registerWithPlayServicesHandsTheGcmIdToThePageAndNeedsANetwork() throws Exception {
        GlobalPhoneActivity activity = AppHarness.start();
        // Installing a package under this name is what makes Play services look present to the
        // plugin.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        // The latest dialog is kept so the end of the test can show that no new dialog appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        String register = "[{\"senderID\":\"4711\",\"ecb\":\"onNotificationGCM\"}]";

        final List<PluginResult> registered = AppHarness.exec(activity, "NotificationPlugin", "registerNotification", register);
        // Registration answers off the main thread, so the test waits until a result arrives.
        AppHarness.await(() -> !registered.isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), registered.get(0).getStatus());
        // The expected ID comes from a direct GoogleCloudMessaging register call for the same
        // sender, 4711.
        assertEquals(GoogleCloudMessaging.getInstance(activity).register("4711"), registered.get(0).getStrMessage());

        // With no active network, the same request must fail with SERVICE_NOT_AVAILABLE and raise
        // no dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final List<PluginResult> results = AppHarness.exec(activity, "NotificationPlugin", "registerNotification", register);
        AppHarness.await(() -> !results.isEmpty());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("SERVICE_NOT_AVAILABLE", results.get(0).getStrMessage());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushAlertUsesThePageLabelsAndAnswersOnlyItsPositiveButton() {
        GlobalPhoneActivity activity = AppHarness.start();
        // The dismiss label is the string "null"; every button checked below must still show a
        // label sent by the page.
        AppHarness.exec(activity, "NotificationPlugin", "setPushContent", "[{\"pushGoLbl\":\"Go\","
                + "\"pushDismissLbl\":\"null\",\"pushCloseLbl\":\"Shut\",\"pushMakeTransferLbl\":\"Transfer\","
                + "\"pushMakePaymentLbl\":\"Pay now\",\"pushAccessAccLbl\":\"Open account\"}]");
        String alert = "[{\"mess\":\"Your card payment is due\",\"notificationid\":\"62\",\"title\":\"Reminder\"}]";

        // Alert id 62 takes the payment label, Pay now, for its positive button and the close
        // label, Shut, for its negative one.
        List<PluginResult> dismissed = AppHarness.exec(activity, "NotificationPlugin", "showAlertNotification", alert);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reminder", shadowOf(dialog).getTitle().toString());
        assertEquals("Your card payment is due", shadowOf(dialog).getMessage().toString());
        assertEquals("Pay now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Shut", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button closes the dialog without sending any result; the positive button
        // below must send exactly one OK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertTrue(dismissed.isEmpty());

        List<PluginResult> accepted = AppHarness.exec(activity, "NotificationPlugin", "showAlertNotification", alert);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals(1, accepted.size());
        assertEquals(PluginResult.Status.OK.ordinal(), accepted.get(0).getStatus());

        // initiateNotificationView answers OK at once, so no idle or await is needed.
        List<PluginResult> view = AppHarness.exec(activity, "NotificationPlugin", "initiateNotificationView", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), view.get(0).getStatus());
    }

    @Test
    public void alertIdSelectsAccountPaymentOrGeneralButtons() {
        GlobalPhoneActivity activity = AppHarness.start();
        // Each row holds an alert id, its expected positive label and its expected negative label.
        // Ids 26 and 64 get the account and payment buttons with Close; 10803 gets Details and
        // Dismiss.
        String[][] cases = {{"26", "Access Account", "Close"}, {"64", "Make a Payment", "Close"},
                {"10803", "Details", "Dismiss"}};
        for (String[] c : cases) {
            AppHarness.exec(activity, "NotificationPlugin", "showAlertNotification",
                    "[{\"mess\":\"m\",\"notificationid\":\"" + c[0] + "\",\"title\":\"t\"}]");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The alert id is the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals(c[0], c[2], dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            // Each dialog is closed before the next alert is shown.
            dialog.dismiss();
        }
    }

    @Test
    public void convertBundleToJsonLiftsSystemKeysAndParsesJsonStrings() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("from", "4711");
        extras.putString("collapse_key", "do_not_collapse");
        extras.putString("data", "{\"alertid\":\"62\"}");
        extras.putString("list", "[1,2]");
        extras.putString("broken", "{not json");
        extras.putString("message", "Payment due");
        extras.putInt("count", 5);

        // convertBundleToJson is static and needs no activity.
        JSONObject json = NotificationPlugin.convertBundleToJson(extras);

        // from and collapse_key are lifted to the top level beside event "message"; the other
        // string extras go under payload.
        assertEquals("message", json.getString("event"));
        assertEquals("4711", json.getString("from"));
        assertEquals("do_not_collapse", json.getString("collapse_key"));
        JSONObject payload = json.getJSONObject("payload");
        // A string holding a JSON object or array is parsed into one; "{not json" fails to parse
        // and stays a plain string.
        assertEquals("62", payload.getJSONObject("data").getString("alertid"));
        assertEquals(2, payload.getJSONArray("list").getInt(1));
        assertEquals("{not json", payload.getString("broken"));
        assertEquals("Payment due", payload.getString("message"));
        // The int extra is left out, and from is not repeated inside payload.
        assertFalse(payload.has("count") || payload.has("from"));
    }

    @Test
    public void screenOffWhileTheAppRunsTellsThePage() {
        GlobalPhoneActivity activity = AppHarness.start();

        // Screen on sends nothing; only screen off calls sendLockStatusCall, and only once.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(AppHarness.jsSent("sendLockStatusCall()").isEmpty());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, AppHarness.jsSent("sendLockStatusCall()").size());
    }
}
