/*
 * A Cordova plugin that answers the GPS location action with the last known latitude and
 * longitude, taken from the first enabled provider that has one, or with empty strings when none
 * does.
 */
package com.renvetro.mobile.pt3;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin extends CordovaPlugin {
	private LocationManager mLocationManager;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (action.equalsIgnoreCase(PluginContants.ACTION_GPSLOCATION)) {
			mLocationManager =  (LocationManager)cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers, and no new fix is requested, so the
			// result may be stale or absent.
			List<String> providers = mLocationManager.getProviders(true);
			Location location = null;
			for (String provider : providers) {
				location = mLocationManager.getLastKnownLocation(provider);
				if (location != null) {
					// update jsonObject with location details

					JSONObject locationJson = new JSONObject();
					locationJson.put("latitude", location.getLatitude());
					locationJson.put("longitude", location.getLongitude());

					callbackContext.success(locationJson);
					return true;
				}
			}

			// no provider has a last known location
			JSONObject locationJson = new JSONObject();
			// Empty strings stand in for the numbers here, so the script side gets the same keys
			// but must test for "" rather than a number.
			locationJson.put("latitude", "");
			locationJson.put("longitude", "");

			callbackContext.success(locationJson);
			return true;
		}

		return true;
	}
}
