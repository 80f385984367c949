/*
 * Reports device capability to the page. The camera-check action answers with available memory in
 * megabytes plus a "camera" flag. The MCD variant answers with the megabyte count alone. Action
 * names come from PluginContants, and any other action returns false.
 */
package com.renvetro.mobile.pt3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCheck extends CordovaPlugin {
	@Override
	public boolean execute(String actionType, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean isAction = true;
		if (actionType.equals(PluginContants.ACTION_CAMERA_CHECK)) {
			PackageManager packageManager = cordova.getActivity()
					.getPackageManager();
			JSONObject objCamera = new JSONObject();
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) cordova
					.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			// availMem is in bytes, and dividing by 1048576 (2^20) truncates to whole megabytes;
			// for example, 1,610,612,736 bytes gives 1536.
			int availableMegs = (int) (mi.availMem / 1048576L);

			objCamera.put("memory", availableMegs);
			
			// The flag is sent as the string "true" or "false", not a JSON boolean, so the page
			// must compare strings.
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) 
				objCamera.put("camera", "true");
			else 
				objCamera.put("camera", "false");

			callbackContext.success(objCamera);

		} else if (actionType.equals(PluginContants.ACTION_CAMERA_CHECK_MCD)) {

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) cordova
					.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			int availableMegs = (int) (mi.availMem / 1048576L);

			callbackContext.success(availableMegs);

		}

		else {
			isAction = false;
		}
		return isAction;
	}

}
