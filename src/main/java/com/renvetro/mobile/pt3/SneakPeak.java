/*
 * Cordova plugin for four actions that gather device network details and read, store or delete a
 * token through DbHelperHandler. Each action's work runs on Cordova's thread pool. execute returns
 * true right away for any action, known or not. Only the network-info and read actions answer the
 * callback; storing and deleting send no reply.
 */
package com.renvetro.mobile.pt3;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SneakPeak extends CordovaPlugin {

	/**
	 * Written by the network-info task under the plugin's lock and read back into its reply.
	 */
	private String networkIdentifier = "";
	private String deviceId = "";
	private Long deviceStartTime;
	private String isSptokenReq;

	@SuppressWarnings("deprecation")
	private Context getApplicationContext() {
		return (this.cordova.getActivity().getApplicationContext());
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (action.equalsIgnoreCase(PluginContants.ACTION_GETSNEAKNETWORKINFO)) {
			// The first argument is a string flag; "true" deletes the stored token first, so the
			// reply then reports tokenReq as "true".
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
				
					// A JSONException here is answered with the error callback.
					synchronized (SneakPeak.this) {
					// Holding the plugin's lock stops overlapping network-info calls from mixing
					// their writes to the shared fields.
					try {
						String flag =args.getString(0);
						
						SneakPeakNetworkInfo sni = new SneakPeakNetworkInfo();
						networkIdentifier = sni.getNetworkInfo(getApplicationContext());
						deviceId = GMPAppUtils.getDeviceId(getApplicationContext());
						deviceStartTime = NetworkDetails.getElapsedTime();
						

						DbHelperHandler db = new DbHelperHandler(cordova
								.getActivity().getApplicationContext());

						if (flag.equalsIgnoreCase("true")) {
							db.deleteSptoken();
						}

						// tokenReq is "false" only when a non-empty token is stored, and "true"
						// otherwise.
						String SptokenReq =		db.getSptoken();
						// Check for the Sp token in the DB
							if (SptokenReq != null
									&& !SptokenReq.equalsIgnoreCase("")) {
								isSptokenReq = "false";
							}
							else
							{
								isSptokenReq = "true";
							}
							// deviceStartTime is the value NetworkDetails.getElapsedTime returned
							// during this call.
							JSONObject networkParams = new JSONObject();
							networkParams.put("networkId", networkIdentifier);
							networkParams.put("deviceId", deviceId);
							networkParams.put("deviceStartTime", deviceStartTime);
							networkParams.put("tokenReq", isSptokenReq);
							callbackContext.success(networkParams);
						
					} catch (JSONException e) {
						callbackContext.error(e.getMessage());
					}
					}
				}
			});
		}

		else if (action.equalsIgnoreCase(PluginContants.ACTION_CREATEDB)) {
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						DbHelperHandler db = new DbHelperHandler(cordova
								.getActivity().getApplicationContext());
						String token = args.getString(0);
						// No callback is sent, and a JSONException from a missing argument is
						// caught and ignored.
						db.insertSptoken(token);

					} catch (JSONException e) {
					}
				}
			});
		}

		else if (action.equalsIgnoreCase(PluginContants.ACTION_GETDB)) {
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						DbHelperHandler db = new DbHelperHandler(cordova
								.getActivity().getApplicationContext());
						String sp = db.getSptoken();

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("sp", sp);
						jsonObject.put("time", NetworkDetails.getElapsedTime());
						// Besides the stored token and the current elapsed time, the reply copies
						// static values held in GlobalPhoneActivity as they are at this moment.
						jsonObject.put("type", GlobalPhoneActivity.type);
						jsonObject.put("id", GlobalPhoneActivity.id);
						jsonObject.put("A", GlobalPhoneActivity.A);
						jsonObject.put("networkIdentifier",
								GlobalPhoneActivity.networkIdentifier);
						jsonObject.put("deviceId", GlobalPhoneActivity.deviceId);
						jsonObject.put("spUserId",GlobalPhoneActivity.m_spUserId);
						jsonObject.put("spEnrolled",GlobalPhoneActivity.m_enrolled);

						callbackContext.success(jsonObject);

					} catch (JSONException e) {
					}
				}
			});
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_DELETEDB)) {
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					DbHelperHandler db = new DbHelperHandler(cordova
							.getActivity().getApplicationContext());
					// Runs without a try block or a reply, so the caller gets no confirmation.
					db.deleteSptoken();
				}
			});
		}

		return true;
	}
}
