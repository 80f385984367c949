/*
 * Handles the "cache" action by recording, on a Cordova pool thread, that the app cache update has
 * completed. The worker raises the cache flags on GlobalPhoneActivity. If the page has finished
 * loading on first launch, it also hides the splash UI on the UI thread. It then stores the
 * completion flag and the latest cache version in shared preferences. The callbackContext is never
 * answered; execute only returns whether the action was recognised.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CheckCache extends CordovaPlugin {
	Activity cordovaActivity;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean callbackAction = false;
		cordovaActivity = cordova.getActivity();
		// Obtained on the calling thread and declared final so the background Runnable can use it.
		final SharedPreferences sharedpreferences = cordova.getActivity().getSharedPreferences(
				"citiLaunch", Context.MODE_PRIVATE);
		if (action.equalsIgnoreCase("cache")) {
			callbackAction = true;
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// Raised before the check, so the UI Runnable below still sees it true unless
					// another thread clears it first.
					GlobalPhoneActivity.appCacheVersionUpdate = true;
					if (GlobalPhoneActivity.pageFinished
							&& GlobalPhoneActivity.firstLaunch) {
						// Cleared before posting, so a later cache action in the same session does
						// not post hideUI again.
						GlobalPhoneActivity.firstLaunch = false;
						// hideUI runs on the UI thread. Any exception there, including a failed
						// cast of the activity, is caught and ignored.
						cordova.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (GlobalPhoneActivity.appCacheVersionUpdate) {
										((DroidGapWithCustomSplashScreen) cordova
												.getActivity()).hideUI();
									}
								} catch (Exception e) {
								}

							}
						});
					}
					// These updates run whether or not the splash UI was hidden.
					GlobalPhoneActivity.cacheUpdate = false;
					GlobalPhoneActivity.appCacheCompleted = true;
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("appCacheCompleted",
							GlobalPhoneActivity.appCacheCompleted);
					editor.putString("appCacheVersion",
							GlobalPhoneActivity.latestAppCacheVersion);
					// commit writes synchronously, which blocks only the pool thread, not the UI.
					editor.commit();
				}
			});

		} else {
			callbackAction = false;
		}
		return callbackAction;
	}

}
