/*
 * Cordova plugin that handles the scan action on a device with a camera. It copies analytics
 * fields from the second argument into static fields, builds an intent for ZXingScannerActivity
 * from the texts in the first argument, and starts that activity for a result. The scan result
 * comes back through onActivityResult, which answers the callbackContext saved during execute. A
 * private shared preference records the first call, so only that call asks the scanner to show its
 * help overlay.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerPlugin extends CordovaPlugin {
	
	/**
	 * Holds the last string returned by a successful scan.
	 */
	private String SCAN_RESULT = null;
	/**
	 * Set on every execute call, so it points at the web view of the most recent call to this
	 * plugin.
	 */
	public static CordovaWebView sWebView;
	 public CallbackContext callbackContext;
	 
	 /**
	  * These are static, so their values persist across plugin instances and calls; loginStatus
	  * and lob keep their previous value when an unmapped code arrives.
	  */
	 static String cyotaId,custType,userId,loginStatus="",dashMode,entryMethod,lob="";
    private SharedPreferences sharedpreferences;
    /**
     * Becomes "no" once the preference exists and is never set back to "yes" on this instance.
     */
    private String isHelpOverlay="yes";
	
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {

		GlobalPhoneActivity.isOtherActivity = true;		
		// The help overlay is shown only on the first launch
        sharedpreferences = cordova.getActivity().getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);
        // The key is saved with commit, which writes synchronously. The very first call therefore
        // sends "yes", and any later call finds the key and sends "no".
        if (!sharedpreferences.contains("helpoverlay")) {
              SharedPreferences.Editor editor = sharedpreferences.edit();
              editor.putString("helpoverlay", "true");
              editor.commit();
        }else{
              isHelpOverlay="no";
        }

	        boolean scanLaunch = false;
	        sWebView = this.webView;
		 // Any other action, or a device without a rear camera, leaves scanLaunch false and
		 // nothing is started.
		 if(action.equalsIgnoreCase(PluginContants.ACTION_SCAN) && isCameraAvailable())
	        {
	        	scanLaunch = true;
				// Both objects are required. A missing object, or a missing userId, loginStaus,
				// cyotaId, custType, dashMode, entryMethod or lob key, throws JSONException out of
				// execute before the scanner starts.
				JSONObject QRContentObj=	args.getJSONObject(0);				
				JSONObject siteCatObj=	args.getJSONObject(1);
              
				userId=siteCatObj.getString("userId");
				
				// Code "1" maps to VISITOR and "3" to CUSTOMER; the key is read as loginStaus.
				if(siteCatObj.getString("loginStaus").equalsIgnoreCase("1")){
					loginStatus="VISITOR";
				}else if(siteCatObj.getString("loginStaus").equalsIgnoreCase("3")){
					loginStatus="CUSTOMER";
				}
				
				cyotaId=siteCatObj.getString("cyotaId");
				
				custType=siteCatObj.getString("custType");
				
				if(siteCatObj.getString("dashMode").equalsIgnoreCase("sneakPeak")){
					dashMode="snapshot";
				}else{
					dashMode="standard";
				}
				

				// Like dashMode, entryMethod always gets a value: deepDrop and sneakPeak are
				// mapped, and anything else becomes Standard.
				if(siteCatObj.getString("entryMethod").equalsIgnoreCase("deepDrop")){
					entryMethod="Push Notification";									
	          }else if(siteCatObj.getString("entryMethod").equalsIgnoreCase("sneakPeak")){
	        	  entryMethod="Sneak Peak";
	          }else{
	        	  entryMethod="Standard";
	          }
				


				if(siteCatObj.getString("lob").equalsIgnoreCase("001")){
					lob="Bank Only";
				}else if(siteCatObj.getString("lob").equalsIgnoreCase("002")){
					lob="Cards Only";
				}else if(siteCatObj.getString("lob").equalsIgnoreCase("003")){
					lob="Multi Relationship Customer";
				}

	            Intent intent = new Intent(this.cordova.getActivity(),ZXingScannerActivity.class);
	            // The context is kept and the plugin is registered as the result callback, so
	            // onActivityResult on this instance can answer the JavaScript call.
	            this.callbackContext = callbackContext;
	            this.cordova.setActivityResultCallback(this);
	            
	            // Each display text is optional: a missing key puts an empty string in the intent
	            // instead of failing the call.
	            try {
						intent.putExtra(GlobalConstants.fotokasa_headingText, QRContentObj.getString("heading"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_headingText, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_captionText, QRContentObj.getString("postionQRIns"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_captionText, "");
					
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_helpText, QRContentObj.getString("QRQstTag"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_helpText, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_helpBody, QRContentObj.getString("QRCodeDes"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_helpBody, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_helpBody2, QRContentObj.getString("QRCodeDes1"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_helpBody2, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_helpBody3, QRContentObj.getString("QRCodeDes2"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_helpBody3, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_tapText, QRContentObj.getString("tapToFocus"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_tapText, "");
					}
				
	            try {
					intent.putExtra(GlobalConstants.fotokasa_doneText, QRContentObj.getString("done"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_doneText, "");
					}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_cancelText, QRContentObj.getString("btncancel"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_cancelText, "");
					}
              
	            intent.putExtra(GlobalConstants.fotokasa_isHelpOverlay, isHelpOverlay);
	            
	            // The timeouts are read as longs; a missing or non-numeric value falls back to 0.
	            try {
					intent.putExtra(GlobalConstants.fotokasa_sessionTimeout, QRContentObj.getLong("sessionTimeout"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_sessionTimeout, 0);
					}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_popupTimeout, QRContentObj.getLong("popupTimeout"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_popupTimeout, 0);
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_popupTitle, QRContentObj.getString("popupTitle"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_popupTitle, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_popupMessageOne, QRContentObj.getString("popupMessageOne"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_popupMessageOne, "");
					}
  
	            try {
					intent.putExtra(GlobalConstants.fotokasa_popupMessageTwo, QRContentObj.getString("popupMessageTwo"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_popupMessageTwo, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_popupOkMessage, QRContentObj.getString("popupOkMessage"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_popupOkMessage, "");
				}
	            
	            try {
					intent.putExtra(GlobalConstants.fotokasa_popupCancelMessage, QRContentObj.getString("popupCancelMessage"));
				} catch (Exception e) {
					intent.putExtra(GlobalConstants.fotokasa_popupCancelMessage, "");
					}
	            
	            // Request code 0 is passed, and onActivityResult does not check it.
	            this.cordova.startActivityForResult(this, intent, 0);
	        }
		
		
		// True only when the scanner activity was started.
		return scanLaunch;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
	    // Only RESULT_OK answers the callback with the scanned string; a cancelled or failed scan
	    // sends nothing back.
	    if (resultCode == Activity.RESULT_OK){
	    	SCAN_RESULT= intent.getStringExtra(GlobalConstants.fotokasa_scanResult);
	    	this.callbackContext.success(SCAN_RESULT);
	    }
	}
	
	public boolean isCameraAvailable() {
		PackageManager pm = cordova.getActivity().getPackageManager();
		// FEATURE_CAMERA reports a camera facing away from the screen.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA );
	}

}
