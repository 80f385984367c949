/*
 * Stand-in for the Samsung Pass SDK's Spass (a fingerprint device, not served by any registry).
 * It asks the device's own fingerprint service: initialize fails without one, and the
 * fingerprint feature is enabled when the sensor is there.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {

    private static final int DEVICE_FINGERPRINT = 0;

    private FingerprintManager fingerprintManager;

    public void initialize(Context context) throws SsdkUnsupportedException {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            throw new SsdkUnsupportedException("This device has no fingerprint service");
        }
    }

    public boolean isFeatureEnabled(int type) {
        return type == DEVICE_FINGERPRINT && fingerprintManager.isHardwareDetected();
    }
}
