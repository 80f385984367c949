/*
 * For the "dialNumber" action, opens the phone dialer with a number from the web page, and any
 * other action returns false.
 */
package com.renvetro.mobile.pt3;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PhoneDialer extends CordovaPlugin
{
	/**
	 * Constructor.
	 */
	public PhoneDialer()
	{
	}

	@Override
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext)
			throws JSONException
	{
		boolean isExecuted = false;
		if (action.equals("dialNumber"))
		{
			String tempPhoneNumberNew = args.getString(0);
			// Removes every non-digit, so "(555) 123-4567" becomes "5551234567", and a leading "+"
			// is removed too.
			final String phoneNumberNew = tempPhoneNumberNew.replaceAll("\\D+", "");
			
		    // ACTION_DIAL only fills in the dialer, and the user still places the call.
		    Intent intent = new Intent(Intent.ACTION_DIAL); 
			intent.setData(Uri.parse("tel:" + phoneNumberNew)); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cordova.getActivity().startActivity(intent);
			isExecuted  = true;
		}
		
		return isExecuted;
	}
}
