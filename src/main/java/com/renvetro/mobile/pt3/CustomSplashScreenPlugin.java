/*
 * Runs the same steps for any action, on the UI thread. It records the first launch in the
 * "citiLaunch" preferences and hides the splash overlay through the host activity, which must be a
 * DroidGapWithCustomSplashScreen. It cancels the launch countdown and its dialog, marks the page
 * finished and, when a notification arrived while the app was killed, shows its title and message
 * in an alert. The callback is never answered, and true is returned whatever the action name.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CustomSplashScreenPlugin extends CordovaPlugin {

	Activity cordovaActivity;
	private SharedPreferences sharedpreferences;

	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {

		cordovaActivity = this.cordova.getActivity();

		this.cordova.getActivity().runOnUiThread(new Runnable() {

			public void run() {

				try {
					sharedpreferences = cordovaActivity.getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);

					// The key is written only when missing, so later launches leave it at "true";
					// commit writes synchronously.
					if (!sharedpreferences.contains(GlobalConstants.launchedOnce)) {
						// It's first launch
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(GlobalConstants.launchedOnce, "true");
						editor.commit();
					}
					((DroidGapWithCustomSplashScreen) CustomSplashScreenPlugin.this.cordova.getActivity()).hideUI();

					// The launch dialog is dismissed only when a countdown exists, and the
					// countdown is cancelled first.
					if (GlobalPhoneActivity.applaunchcountDown != null) {
						GlobalPhoneActivity.applaunchcountDown.cancel();
						if (GlobalPhoneActivity.appalunchdialog != null) {
							GlobalPhoneActivity.appalunchdialog.dismiss();
						}
					}

					GlobalPhoneActivity.languageChanged = false;
					GlobalPhoneActivity.pageFinished = true;

					if (GlobalPhoneActivity.alertInKilledApp){

						// The alert appears only if the payload title or message is non-empty;
						// otherwise alertInKilledApp stays true.
						if(GlobalConstants.payload_title.equalsIgnoreCase("") && GlobalConstants.payload_message.equalsIgnoreCase("")) {
							// do nothing
						} else {
							AlertDialog.Builder dlg = new AlertDialog.Builder(cordovaActivity);

							dlg.setTitle(GlobalConstants.payload_title);
							dlg.setMessage(GlobalConstants.payload_message);
							dlg.setCancelable(false);
							dlg.setPositiveButton(GlobalConstants.alert_ok_button, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									GlobalPhoneActivity.alertInKilledApp = false;
								}
							});

							// Cancel also clears type, id and notificationPayload, dropping the
							// pending notification; OK and back-cancel only clear the flag.
							dlg.setNegativeButton(GlobalConstants.alert_cancel_button,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									GlobalPhoneActivity.alertInKilledApp = false;
									GlobalPhoneActivity.type = "";
									GlobalPhoneActivity.id = "";
									GlobalPhoneActivity.notificationPayload = "";
								}
							});
							dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									GlobalPhoneActivity.alertInKilledApp = false;
								}
							});

							dlg.create();
							dlg.show();
						}
					}
				} catch (Exception e) {
					// Any failure here, including a ClassCastException from a different host
					// activity, is logged and swallowed.
					e.printStackTrace();
				}
			}
		});
		return true;
	}


}
