package com.renvetro.mobile.pt3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by GlobalPhoneActivity for screen on and off; when the screen goes off the page is
 * told through NotificationPlugin.sendLockStatus().
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			NotificationPlugin.sendLockStatus();
		}
	}
}
