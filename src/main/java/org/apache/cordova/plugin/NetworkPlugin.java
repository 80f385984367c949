/*
 * Answers getNetworkInfo with a JSON object whose boolean state tells whether the network is
 * available. Other actions return false.
 */
package org.apache.cordova.plugin;

import com.renvetro.mobile.pt3.GMPAppUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to interact with the native running on the device to check
 * the network connectivity
 */
public class NetworkPlugin extends CordovaPlugin {
	public final String ACTION_getNetworkInfo = "getNetworkInfo";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean status = false;
		
		// Both outcomes succeed, so callers must read state rather than expect an error callback
		// when offline.
		if (action.equalsIgnoreCase(ACTION_getNetworkInfo)) {
			JSONObject network = new JSONObject();
			if (GMPAppUtils.isNetworkAvaiable(cordova.getActivity().getApplicationContext())) {
				
				network.put("state", true);
				status = true;
			} else {
				network.put("state", false);
				status = true;
			}
			callbackContext.success(network);
		}
		return status;
	}
}
