/*
 * Stand-in for the Samsung Pass SDK's SpassFingerprint (a fingerprint device, not served by any
 * registry). It hands on to the device's own fingerprint service: the identify dialog ends with
 * the status of what the person does there (an enrolled finger on the sensor: success; Cancel:
 * user cancelled; a touch outside the dialog: cancelled by touch outside; a sensor error).
 */
package com.samsung.android.sdk.pass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class SpassFingerprint {

    private static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    private static final int STATUS_SENSOR_ERROR = 7;
    private static final int STATUS_USER_CANCELLED = 8;
    private static final int STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE = 13;

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();
    }

    private final FingerprintManager fingerprintManager;

    public SpassFingerprint(Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean hasRegisteredFinger() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        Identification identification = new Identification(listener);
        identification.dialog = new AlertDialog.Builder(context).setMessage("Touch the fingerprint sensor")
                .setNegativeButton("Cancel", identification).setOnCancelListener(identification).create();
        identification.dialog.setCanceledOnTouchOutside(true);
        identification.dialog.show();
        fingerprintManager.authenticate(null, identification.cancel, 0, identification, null);
        listener.onReady();
    }

    /** One identify dialog: the first thing that ends it decides the status. */
    private static class Identification extends FingerprintManager.AuthenticationCallback
            implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        final IdentifyListener listener;
        final CancellationSignal cancel = new CancellationSignal();
        AlertDialog dialog;
        boolean finished;

        Identification(IdentifyListener listener) {
            this.listener = listener;
        }

        void finish(int status) {
            if (!finished) {
                finished = true;
                cancel.cancel();
                dialog.dismiss();
                listener.onFinished(status);
            }
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            finish(STATUS_USER_CANCELLED);
        }

        @Override
        public void onCancel(DialogInterface d) {
            finish(STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            finish(STATUS_AUTHENTIFICATION_SUCCESS);
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            finish(STATUS_SENSOR_ERROR);
        }
    }
}
