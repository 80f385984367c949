/*
 * Stand-in for Google Cloud Messaging (a push service that can't be had here). register needs a
 * network connection and gives a registration id of this app install and the sender ids.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String install = context.getPackageName() + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + Arrays.toString(senderIds);
        return UUID.nameUUIDFromBytes(install.getBytes()).toString();
    }
}
