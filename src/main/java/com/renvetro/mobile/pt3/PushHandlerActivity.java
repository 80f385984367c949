/*
 * Handles a tap on a push notification and then finishes at once. onCreate clears the notification
 * and asks the notification plugin whether the app is active. If it is, the inner "pushBundle"
 * goes straight to the plugin. If not, the payload fields are copied into static GlobalConstants
 * fields, a "bundleExists" flag is saved in shared preferences, and the main activity is launched.
 * Lifecycle data collection is resumed and paused along with this activity.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.adobe.mobile.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerActivity extends Activity {

	private SharedPreferences sharedpreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isActive = NotificationPlugin.isActive();

		GcmIntentService.cancelNotification(this);
		if (!isActive) {
			forceMainActivityReload();
		} else {
			processPushBundle(isActive);
		}
		// finish runs on both branches, so this activity never stays on screen, and any relaunch
		// is already started before it closes.
		finish();
	}

	private void processPushBundle(boolean isActiv) {
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The notification extras hold the original data under "pushBundle", and with no
			// extras nothing is sent.
			Bundle originalExtras = extras.getBundle("pushBundle");
			NotificationPlugin.sendExtras(originalExtras);
		}
	}

	private void forceMainActivityReload() {

		Bundle extras = getIntent().getExtras();
		sharedpreferences = getSharedPreferences("citiLaunch",
				Context.MODE_PRIVATE);

		Class mainClass = GlobalPhoneActivity.class;

		Intent launchIntent = new Intent(this, mainClass);
		SharedPreferences.Editor edit = sharedpreferences.edit();

		// Sets the flag both in the static field and in the "citiLaunch" preferences, and commit
		// writes it synchronously before the launch below.
		GlobalPhoneActivity.bundleExists = true;
		edit.putBoolean("bundleExists", GlobalPhoneActivity.bundleExists);
		edit.commit();

		if (extras != null) {
			// getting the pushBundle out from notification bundle
			Bundle originalExtras = extras.getBundle("pushBundle");

			if (originalExtras != null) {
				JSONObject inputBundle = NotificationPlugin
						.convertBundleToJson(originalExtras);

				try {
					// If the "payload" object or any of its keys is missing, a JSONException is
					// thrown and swallowed. Fields after that point keep their old values, and the
					// launch still goes ahead.
					GlobalConstants.payload_type = inputBundle.getJSONObject(
							"payload").getString("type");
					GlobalConstants.payload_alert_id = inputBundle
							.getJSONObject("payload").getString("alertid");
					GlobalConstants.payload_A = inputBundle.getJSONObject(
							"payload").getString("A");

					// Button labels start as the general pair. The five account-type alert ids
					// switch to the account OK button, and the two payment ids switch to the pay
					// OK button, both with the close button.
					GlobalConstants.alert_ok_button = GlobalConstants.alert_general_ok_button;
					GlobalConstants.alert_cancel_button = GlobalConstants.alert_general_dismiss_button;

					if (GlobalConstants.payload_alert_id
							.equalsIgnoreCase(GlobalConstants.pay_posted_id)
							|| GlobalConstants.payload_alert_id
									.equalsIgnoreCase(GlobalConstants.all_chk_alert_id)
							|| GlobalConstants.payload_alert_id
									.equalsIgnoreCase(GlobalConstants.chk_alert_id)
							|| GlobalConstants.payload_alert_id
									.equalsIgnoreCase(GlobalConstants.low_bal_id)
							|| GlobalConstants.payload_alert_id
									.equalsIgnoreCase(GlobalConstants.deposit_id)) {
						GlobalConstants.alert_ok_button = GlobalConstants.alert_acc_ok_button;
						GlobalConstants.alert_cancel_button = GlobalConstants.alert_close_button;
					}

					if (GlobalConstants.payload_alert_id
							.equalsIgnoreCase(GlobalConstants.pay_due_id)
							|| GlobalConstants.payload_alert_id
									.equalsIgnoreCase(GlobalConstants.pay_past_due_id)) {
						GlobalConstants.alert_ok_button = GlobalConstants.alert_pay_ok_button;
						GlobalConstants.alert_cancel_button = GlobalConstants.alert_close_button;
					}

					GlobalConstants.payload_message = inputBundle
							.getJSONObject("payload").getString("message");
					GlobalConstants.payload_title = inputBundle.getJSONObject(
							"payload").getString("alerttitle");
					GcmIntentService.cancelNotification(this
							.getApplicationContext());
				} catch (JSONException e) {
				}
			}
		}
		// The launch runs whether or not extras or a valid payload were present.
		startActivity(launchIntent);
	}

	@Override
	protected void onResume() {
		// Collection resumes before super.onResume and pauses before super.onPause, so it covers
		// the time this activity is in the foreground.
		Config.collectLifecycleData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Config.pauseCollectingLifecycleData();
		super.onPause();
	}
}
