/*
 * Cordova plugin that opens a maps directions URL for its one action. It reads four arguments,
 * destination then start coordinates, before checking the action, so fewer than four arguments
 * throw JSONException for any action. Any other action returns false.
 */
package com.renvetro.mobile.pt3;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GetDirections extends CordovaPlugin {

	@Override
	public boolean execute(String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {

		boolean isPlugInFound = true;

		String daddr = args.getString(0);
		String dDaddr = args.getString(1);
		String saddr = args.getString(2);
		String dSaddr = args.getString(3);

		if (action.equalsIgnoreCase(PluginContants.ACTION_GETDIRECTION)) {
			GlobalPhoneActivity.isOtherActivity = true;
			// The start and destination pairs are joined into the URL unescaped. Before that,
			// isOtherActivity is set on GlobalPhoneActivity.
			String geoCode = "https://maps.google.com/maps?saddr=" + saddr
					+ "," + dSaddr + "&daddr=" + daddr + "," + dDaddr;
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(geoCode));

			cordova.getActivity().startActivity(
							mapIntent);
			callbackContext.success();

		} else {

			isPlugInFound = false;
		}

		return isPlugInFound;
	}

}
