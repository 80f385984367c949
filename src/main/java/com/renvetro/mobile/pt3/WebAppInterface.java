/*
 * Exposes two methods to page JavaScript through @JavascriptInterface: one hands a state string to
 * SiteCatalyst.handleState after giving Config the stored Context, and the other hides the splash
 * screen.
 */
package com.renvetro.mobile.pt3;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.adobe.mobile.Config;

public class WebAppInterface {
	Context mContext;
	
	WebAppInterface(Context c){
		mContext = c;
	}
	@JavascriptInterface
	public void callSiteCatalyst(String state) {
		Config.setContext(mContext);
		SiteCatalyst.handleState(state);
	}
	
	@JavascriptInterface
	public void hideSplashScreen() {
		
		// The running activity's splash, hidden on its UI thread.
		final GlobalPhoneActivity activity = (GlobalPhoneActivity) GlobalPhoneActivity.cordovaActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.hideSp();
			}
		});
	}

}
