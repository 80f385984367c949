/*
 * Stand-in for the Samsung Pass SDK's SsdkUnsupportedException (not served by any registry):
 * thrown by Spass.initialize on a device without a fingerprint sensor.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
