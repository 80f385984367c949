/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry). Play
 * services count as present when the device has the com.google.android.gms package installed;
 * the resolution for a missing service is the store page of that package.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayServicesUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /** The intent that resolves the error: the store page of Play services. */
    public static Intent a(Context context, int errorCode, int unused) {
        if (errorCode != ConnectionResult.SERVICE_MISSING) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
    }
}
