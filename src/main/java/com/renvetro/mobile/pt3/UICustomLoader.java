package com.renvetro.mobile.pt3;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UICustomLoader extends CordovaPlugin {
	private static Dialog dialog;
	private static Context context;

	@Override
	public boolean execute(String action, JSONArray args,final
	CallbackContext callbackContext)
	throws JSONException {
		boolean status = true;
		// A Dialog must be attached to an activity window, so the Activity is kept here rather
		// than the application context.
		context=cordova.getActivity();
		if (action.equalsIgnoreCase("showUILoader")) {
			// The show is posted to the UI thread and execute returns at once. A hide is posted
			// after it, so it finds the dialog; an earlier loader still shown is dismissed first.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (dialog != null) dialog.dismiss();
					dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
					dialog.setContentView(R.layout.custom_ui_loader);
					customLoader loading=(customLoader)dialog.findViewById(R.id.loadingIndicatorUI);
					loading.start();
					dialog.show();
				}
			};
			cordova.getActivity().runOnUiThread(runnable);
		} else if (action.equalsIgnoreCase("hideUILoader")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			});
		} else {
			// Returning false makes Cordova report the action as invalid.
			status = false;
		}
		return status;
	}
}
