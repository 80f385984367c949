/*
 * Stand-in for Google Play services' dialog click listener (not served by any registry): a click
 * starts the resolution intent for a result.
 */
package com.google.android.gms.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public class du implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final Intent intent;
    private final int requestCode;

    public du(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
        dialog.dismiss();
    }
}
