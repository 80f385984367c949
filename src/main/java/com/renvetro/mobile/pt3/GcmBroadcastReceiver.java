package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the message GCM delivers (com.google.android.c2dm.intent.RECEIVE) and hands its
 * extras to GcmIntentService, which posts the notification.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, GcmIntentService.class).putExtras(intent));
		setResultCode(Activity.RESULT_OK);
	}
}
