/*
 * Drives FingerPrintPlugin in a started app, with Robolectric's fingerprint shadow standing in for
 * the sensor. isDeviceSupported is checked for each state of hardware and enrolment.
 * identifyTouchID is judged by the JavaScript that reaches the page after authentication succeeds
 * or the person cancels the dialog.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class FingerPrintPluginTest {

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Reaches the shadow behind the activity's FingerprintManager, so tests can set hardware,
     * enrolment and authentication outcomes.
     */
    private static ShadowFingerprintManager sensor(Context context) {
        return Shadow.extract(context.getSystemService(FingerprintManager.class));
    }

    private static String supported(GlobalPhoneActivity activity) {
        PluginResult result = AppHarness.exec(activity, "FingerPrintPlugin", "isDeviceSupported", "[]").get(0);
        return result.getStrMessage();
    }

    @Test
    public void isDeviceSupportedReportsTheSensorAndItsFinger() {
        GlobalPhoneActivity activity = AppHarness.start();
        ShadowFingerprintManager sensor = sensor(activity);

        // The answers: Not Available with no hardware; with hardware, Not Enrolled until a finger
        // is enrolled; then yes.
        sensor.setIsHardwareDetected(false);
        assertEquals("Not Available", supported(activity));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(false);
        assertEquals("Not Enrolled", supported(activity));
        sensor.setHasEnrolledFingerprints(true);
        assertEquals("yes", supported(activity));
    }

    @Test
    public void identifyTouchIdSendsThePageWhatThePersonDid() {
        GlobalPhoneActivity activity = AppHarness.start();
        ShadowFingerprintManager sensor = sensor(activity);
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        String args = "[\"pageName=touchid||country=CN\"]";

        AppHarness.exec(activity, "FingerPrintPlugin", "identifyTouchID", args);
        // Success is delivered after identifyTouchID has started listening, and the page receives
        // exactly one success callback.
        sensor.authenticationSucceeds();
        assertEquals(1, AppHarness.jsSent("GM.touchID.touchIDSuccessCallback()").size());

        AppHarness.exec(activity, "FingerPrintPlugin", "identifyTouchID", args);
        // A second identify shows a dialog, and its negative button is the person cancelling.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click before the sent JavaScript is counted.
        AppHarness.idle();
        assertEquals(1, AppHarness.jsSent("GM.touchID.canPopCancelCallback()").size());
        // A cancel counts neither as too many trials nor as a success; the success count stays at
        // the single one from the first round.
        assertTrue(AppHarness.jsSent("maxTrialsExceedCallback").isEmpty());
        assertEquals(1, AppHarness.jsSent("touchIDSuccessCallback").size());
    }
}
