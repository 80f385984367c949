/*
 * Exposes fingerprint checks to a Cordova page through two actions: one reports whether the sensor
 * is usable and has an enrolled finger, the other opens the Spass SDK's identification dialog.
 * Each action stores the plugin's web view in the static gWebView, so the listener and the static
 * sendJavascript can push results back as JavaScript calls on GM.touchID. siteCatParam comes from
 * the identify call's first argument and is passed to SiteCatalyst.handleState on every
 * non-success outcome. onReadyIdentify blocks a second dialog while one is pending.
 */
package com.renvetro.mobile.pt3;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;


public class FingerPrintPlugin extends CordovaPlugin {

    public static CordovaWebView gWebView;
	static String siteCatParam = "";

    private Spass mSpass;
    private SpassFingerprint mSpassFingerprint;
    private boolean onReadyIdentify = false;
    private boolean status = false;

    /**
     * Identify results reach the page only as injected JavaScript, because identify is given no
     * CallbackContext.
     */
    private SpassFingerprint.IdentifyListener listener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
			// Cleared before branching, so a new identify request is accepted whatever the outcome
			// was.
			onReadyIdentify = false;

            if (eventStatus == 0){
				gWebView.sendJavascript("javascript:GM.touchID.touchIDSuccessCallback();console.log('===== auth success =====');");
			} else if (eventStatus == 8) {
				// user cancelled
				gWebView.sendJavascript("javascript:GM.touchID.canPopCancelCallback();console.log('===== cancelled =====');");
				SiteCatalyst.handleState(siteCatParam);
            } else if(eventStatus == 13){
				// user cancelled by touching outside the dialog
				gWebView.sendJavascript("javascript:GM.touchID.canPopCancelCallback();console.log('===== cancelled =====');");
				SiteCatalyst.handleState(siteCatParam);
			} else if(eventStatus == 12) {
				// quality failed
				gWebView.sendJavascript("javascript:GM.touchID.maxTrialsExceedCallback();console.log('===== quality failed =====');");
				SiteCatalyst.handleState(siteCatParam);
			} else{
				gWebView.sendJavascript("javascript:GM.touchID.maxTrialsExceedCallback();console.log('===== auth failure =====');");
				SiteCatalyst.handleState(siteCatParam);
			}
        }
        
        
        @Override
        public void onReady() {
			

        }

        @Override
        public void onStarted() {


        }

    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.status = false;
        if (action.equalsIgnoreCase("isDeviceSupported")) {
			this.gWebView = webView;
            isDeviceSupported(callbackContext);
            // status is cleared on each call, so execute answers false for an unknown action.
            this.status = true;
        }else if(action.equalsIgnoreCase("identifyTouchID")){
			this.gWebView = webView;
			// Throws JSONException when args is empty, so identify never runs and status stays
			// false.
			siteCatParam = args.getString(0);
            identify();
            this.status = true;
        }
        return this.status;
    }


    private void isDeviceSupported(CallbackContext callbackContext) {
        // A new Spass is made on each check; if the SDK is unsupported, initialize throws and the
        // catch answers "Not Available" rather than an error.
        mSpass = new Spass();

        try {
            mSpass.initialize(cordova.getActivity());
            boolean isFeatureEnabled = mSpass.isFeatureEnabled(0);
            if (isFeatureEnabled) {
                mSpassFingerprint = new SpassFingerprint(cordova.getActivity());
                boolean hasRegisteredFinger = mSpassFingerprint.hasRegisteredFinger();
                if (hasRegisteredFinger){
                    // All three answers go through success, so the page tells "yes", "Not
                    // Enrolled" and "Not Available" apart only by the string.
                    callbackContext.success("yes");
                } else {
                    callbackContext.success("Not Enrolled");
                }
            }else{
                callbackContext.success("Not Available");
            }
        } catch(SsdkUnsupportedException e) {
            callbackContext.success("Not Available");
        }
    }

    private void identify() {
        // Replaces any instance from isDeviceSupported; if no finger is registered or a dialog is
        // already open, nothing is started and the page gets no callback.
        mSpassFingerprint = new SpassFingerprint(cordova.getActivity());
        if (this.mSpassFingerprint.hasRegisteredFinger() && !onReadyIdentify) {
			onReadyIdentify = true;
            mSpassFingerprint.startIdentifyWithDialog(cordova.getActivity(), listener, false);
        }
    }


    /**
     * Unlisted codes fall to the default, so 3 gives "STATUS_AUTHENTIFICATION_FAILED".
     */
    private static String getEventStatusName(int eventStatus) {
        switch (eventStatus) {
        case 0:
            return "STATUS_AUTHENTIFICATION_SUCCESS";
        case 100:
            return "STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS";
        case 4:
            return "STATUS_TIMEOUT";
        case 7:
            return "STATUS_SENSOR_ERROR";
        case 8:
            return "STATUS_USER_CANCELLED";
        case 13:
            return "STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE";
        case 12:
            return "STATUS_QUALITY_FAILED";
        default:
            return "STATUS_AUTHENTIFICATION_FAILED";
        }
    }

    public static void sendJavascript(String callback, String message) {
    	// With callback "foo" and message "bar" this builds javascript:foo('bar'); gWebView must
    	// already have been set by execute.
    	String javascript = "javascript:"+callback+"('"+message+"')";

    	if(callback != null){
    		gWebView.sendJavascript(javascript);
    	}
    }
}
