/*
 * Stand-in for the iovation fraud SDK's DevicePrint (not served by any registry). ioBegin returns
 * the device "blackbox": the device's own identifying data, Base64-encoded.
 */
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.util.TimeZone;

public class DevicePrint {

    public static String ioBegin(Context context) {
        String data = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ";" + Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE
                + ";" + context.getPackageName() + ";" + TimeZone.getDefault().getID();
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
