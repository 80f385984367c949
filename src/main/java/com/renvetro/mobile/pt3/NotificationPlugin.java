package com.renvetro.mobile.pt3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.internal.du;

import java.io.IOException;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>
 *This Class extends CordovaPlugin class which implements the methods initiated from the javascript. 
 *</P>
 */

public class NotificationPlugin extends CordovaPlugin{
	/**
	 * The dialog runnable reads this field when it runs on the UI thread, so it shows the most
	 * recently set title.
	 */
	private String notificationTitle="";
	/**
	 * Tag string for this plug in class
	 */
	@SuppressWarnings("unused")
	public static final String TAG = "NotificationPlugin";
	/** Google cloud messaging object  */
	private GoogleCloudMessaging gcm;

	/** Request code for the play services resolution activity */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/** Google play services status message Title */
	String title="";
	/** Google play services status message */
	String message="";
	/** Play services status message yes button*/
	String yesButton="";
	/** Play services status message no button*/
	String noButton="";
	/** Sender id */
	private static String gSenderID;
	/** ECB (callback) string */
	private static String gECB;
	/** webview instance */
	public static CordovaWebView gWebView = null;
	/** registration Id */
	String regId;
	/** if registered or not */
	boolean isRegistered;

	private Context getApplicationContext() {
		return cordova.getActivity().getApplicationContext();
	}

	/**
	 * Returns false only for registration errors and unknown actions; every other path returns
	 * true.
	 */
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		if (action.equalsIgnoreCase(PluginContants.ACTION_SETPUSHCONTENT)) {
			JSONObject r = new JSONObject();
			try {	
				JSONObject mainObject = data.getJSONObject(0);	

				// A label is replaced only when its value is not the text "null" in any case. A
				// missing key throws, which leaves that label and all later ones unchanged. The
				// error is swallowed.
				if(!mainObject.getString("pushGoLbl").equalsIgnoreCase("null")){
					GlobalConstants.alert_general_ok_button = mainObject.getString("pushGoLbl");
				}
				if(!mainObject.getString("pushDismissLbl").equalsIgnoreCase("null")){
					GlobalConstants.alert_general_dismiss_button = mainObject.getString("pushDismissLbl");
				}
				if(!mainObject.getString("pushCloseLbl").equalsIgnoreCase("null")){
					GlobalConstants.alert_close_button = mainObject.getString("pushCloseLbl");
				}

				if(!mainObject.getString("pushMakeTransferLbl").equalsIgnoreCase("null")){
					GlobalConstants.alert_trans_ok_button = mainObject.getString("pushMakeTransferLbl");
				}
				if(!mainObject.getString("pushMakePaymentLbl").equalsIgnoreCase("null")){
					GlobalConstants.alert_pay_ok_button = mainObject.getString("pushMakePaymentLbl");
				}
				if(!mainObject.getString("pushAccessAccLbl").equalsIgnoreCase("null")){
					GlobalConstants.alert_acc_ok_button = mainObject.getString("pushAccessAccLbl");
				}
			} catch (JSONException e) {
			} catch(Exception e){
			}
			return true;
		}
		else if(action.equalsIgnoreCase(PluginContants.ACTION_PLAYSERVICES))
		{
			JSONObject r = new JSONObject();
			try {
				JSONObject object = data.getJSONObject(0);
				// These texts are read later by alertNoPlayServices, so this action must run
				// before registration for that dialog to have text.
				this.title=object.getString("title");
				this.message=object.getString("message");
				this.yesButton=object.getString("yesButton");
				this.noButton=object.getString("noButton");
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
			return true;
		}
		else if(action.equalsIgnoreCase(PluginContants.ACTION_REGISTERNOTIFICATION))
		{
			try {
				JSONObject jo = null;
				jo=data.getJSONObject(0);
				// A value that is not a String throws ClassCastException, which the second catch
				// reports as an error.
				gSenderID=(String) jo.get("senderID");
				gECB=(String) jo.get("ecb");
				gWebView = this.webView;
				// Check device for Play Services APK
				if (checkPlayServices()) {
					// The callback gets the registration id, or the message of an IOException
					// from register.
					registerInBackground(callbackContext);
				}
			}catch (JSONException e) {
				callbackContext.error(e.getMessage());
				return false;
			}catch(Exception ex)
			{
				callbackContext.error(ex.getMessage());
				return false;
			}  
			return true;
		}
		else if(action.equalsIgnoreCase(PluginContants.ACTION_SHOWALERTDIALOG))
		{
			gWebView = this.webView;
			String mess;
			String notificationId;
			String title;
			JSONObject jo = null;
			try {
				jo=data.getJSONObject(0);
				mess=(String) jo.get("mess");
				notificationId=(String) jo.get("notificationid");
				title=(String) jo.get("title");
			}catch (JSONException e) {
				// A missing or mistyped field ends the action without a dialog, with an error.
				callbackContext.error(e.getMessage());
				return true;
			}catch(Exception ex)
			{
				callbackContext.error(ex.getMessage());
				return true;
			}  
			alert(title,notificationId, mess,callbackContext);
			return true;
		}
		else if(action.equalsIgnoreCase(PluginContants.ACTION_INITIATENOTIFICATIONVIEW))
		{
			gWebView = this.webView;
			callbackContext.success();

			return true;
		}
		else {
			gWebView = this.webView;
			callbackContext.error("Invalid action : " + action);
			return false;
		}
	}


	/**
	 * Checks if Play services are available. If they are missing, it shows a dialog
	 * offering to install them. 
	 * @return	returns false if play services are missing or the error is not recoverable, true otherwise
	 */
	private boolean checkPlayServices() {
		boolean availableflag=false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				return availableflag;
			}
			alertNoPlayServices(resultCode);
			return availableflag;
		}
		return true;
	}


	/**
	 * Public method used to make a status dialog box for play services message alert 
	 * @param resultCode	result code received 
	 */
	private void alertNoPlayServices(final int resultCode) {
		final CordovaInterface cordova = this.cordova;
		final Runnable runnable = new Runnable () { 	
			public void run() {
				AlertDialog.Builder dlg = new AlertDialog.Builder(cordova.getActivity());
				dlg.setMessage(message);
				dlg.setTitle(title);
				dlg.setCancelable(true);
				dlg.setPositiveButton(yesButton,
						
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
								

								Intent resolutionIntent = GooglePlayServicesUtil.a(cordova.getActivity(), resultCode, -1);
								du d = new du(cordova.getActivity(), resolutionIntent, PLAY_SERVICES_RESOLUTION_REQUEST);
								d.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

							}
						});
				dlg.setNegativeButton(noButton, 
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
								
							}
						});

				dlg.create();
				dlg.show();
			}
		};
		// Dialogs must be built and shown on the UI thread.
		this.cordova.getActivity().runOnUiThread(runnable);

	}  


	 
	/** 
	 * Registers the application with GCM service in the background.
	 * @param	callbackContext receives the registration id, or the error message if registration fails
	 */ 
	private void registerInBackground(final CallbackContext callbackContext) {
		// register blocks on the network, so it runs off the main thread.
		new AsyncTask<Void, Void, Void>()
		{
			protected Void doInBackground(Void... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					callbackContext.success(gcm.register(gSenderID));
				} catch (IOException ex) {
					callbackContext.error(ex.getMessage());
				}
				return null;
			}
		}.execute(null, null, null);
	}




	/**
	 * Method used to make a status dialog box for notification alerts
	 * @param title	notification title string
	 * @param notificationid custom notification id
	 * @param mess	message that needs to be displayed in the alert
	 * @param callbackContext 
	 */
	public void alert(final String title, final String notificationid, final String mess, final CallbackContext callbackContext) {
		final CordovaInterface cordova = this.cordova;
		this.notificationTitle=title;
		final Runnable runnable = new Runnable () { 	
			public void run() {
				String ok_button = GlobalConstants.alert_general_ok_button;
				String cancel_button = GlobalConstants.alert_general_dismiss_button;

				if(notificationid.equalsIgnoreCase(GlobalConstants.pay_posted_id)||
						notificationid.equalsIgnoreCase(GlobalConstants.all_chk_alert_id)||
						notificationid.equalsIgnoreCase(GlobalConstants.chk_alert_id)||
						notificationid.equalsIgnoreCase(GlobalConstants.low_bal_id)||
						notificationid.equalsIgnoreCase(GlobalConstants.deposit_id))
				{
					ok_button = GlobalConstants.alert_acc_ok_button;
					cancel_button = GlobalConstants.alert_close_button;
				}
				// Checked after the account group, so an id matching both groups gets the payment
				// buttons.
				if(notificationid.equalsIgnoreCase(GlobalConstants.pay_due_id)||
						notificationid.equalsIgnoreCase(GlobalConstants.pay_past_due_id))
				{
					ok_button = GlobalConstants.alert_pay_ok_button;
					cancel_button = GlobalConstants.alert_close_button;
				}

				AlertDialog.Builder dlg = new AlertDialog.Builder(cordova.getActivity());
				dlg.setMessage(mess);
				dlg.setTitle(notificationTitle);
				dlg.setCancelable(true);
				dlg.setPositiveButton(ok_button, 
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
								// Only the positive button calls success; the negative button and
								// cancelling leave the callback unanswered.
								callbackContext.success();
							}
						});
				dlg.setNegativeButton(cancel_button,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
							}
						});

				dlg.create();
				dlg.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}

	/**
	 * Sends javascript information
	 * @param _json	additional json object
	 */
	public static void sendJavascript(JSONObject _json) {
		// The JavaScript function called is always onNotificationGCM.
		gECB = "onNotificationGCM";
		// The JSON text is placed directly inside the javascript: call as its argument.
		String _d = "javascript:" + gECB + "(" + _json.toString() + ")";
		if ((gECB != null) && (gWebView != null)) {
			gWebView.sendJavascript(_d);
		}
	}

	/**
	 * Sends extra information
	 * @param extras	bundle of extra informaiont
	 */
	public static void sendExtras(Bundle extras) {
		gECB = "onNotificationGCM";

		if ( extras != null && gECB != null) {
			sendJavascript(convertBundleToJson(extras));
		}
	}


	/**
	 * Converts a google cloud messaging bundle to a json object
	 * @param extras	notifications bundle
	 * @return a json object
	 */
	public static JSONObject convertBundleToJson(Bundle extras){
		// Example: extras {from:"x", msg:"{\"a\":1}", n:5} give
		// {"event":"message","from":"x","payload":{"msg":{"a":1}}}. Non-String values other than
		// from and collapse_key are dropped.
		JSONObject json;
		json = new JSONObject();
		try {
			json.put("event", "message");
			JSONObject jsondata = new JSONObject();
			Iterator<String> it = extras.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				Object value = extras.get(key);

				// System data from Android
				if (key.equals("from") || key.equals("collapse_key")) {
					json.put(key, value);
				}
				else {
					if ( value instanceof String ) {
						// Try to figure out if the value is another JSON object
						String strValue = (String)value;
						if (strValue.startsWith("{")) {
							try {
								JSONObject json2 = new JSONObject(strValue);
								jsondata.put(key, json2);
							}
							catch (Exception e) {
								jsondata.put(key, value);
							}
							// Try to figure out if the value is another JSON array
						}
						else if (strValue.startsWith("[")) {
							try {
								JSONArray json2 = new JSONArray(strValue);
								jsondata.put(key, json2);
							}
							catch (Exception e) {
								jsondata.put(key, value);
							}
						}
						else {
							jsondata.put(key, value);
						}
					}    
				}															
			} // while
			json.put("payload", jsondata);
		}
		catch( JSONException e) {
			// Returns null when building the JSON fails.
			return null;
		}
		return json;
	}

	/**
	 * Calls when activity is first initialized. Initializes the webview object.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Kept in a static field so the static senders can reach the page outside a plugin call.
		gWebView = this.webView; 

	}
	/**
	 * Returns if a webview object is active.
	 */
	public static boolean isActive() {
		return gWebView != null;
	}

	public static void sendLockStatus(){
		String _d = "javascript:sendLockStatusCall()";
		if ( gWebView != null) {
			// Uses loadUrl, not sendJavascript as sendJavascript() does.
			gWebView.loadUrl(_d);
		}
	}
}
