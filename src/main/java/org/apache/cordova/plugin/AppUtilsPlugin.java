/*
 * Routes action names sent from the web layer through one execute method to native Android work:
 * reporting app and device attributes, opening email, store and external intents, clearing session
 * cookies, storing a chosen locale, forwarding analytics calls, showing session and error popups,
 * and adding allow-list entries. Most branches answer at once through the callback, while the
 * analytics and migration branches run on Cordova's thread pool and reply later or not at all.
 * State is shared through static fields of other classes and through gWebView, which the migration
 * and keyboard branches set. The registerCP branch only reads gWebView, so it relies on one of
 * those branches having run first.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.renvetro.mobile.pt3.ChildBrowser;
import com.renvetro.mobile.pt3.DbHelperHandler;
import com.renvetro.mobile.pt3.GMPAppUtils;
import com.renvetro.mobile.pt3.GlobalConstants;
import com.renvetro.mobile.pt3.GlobalPhoneActivity;
import com.renvetro.mobile.pt3.LocalStorageConstant;
import com.renvetro.mobile.pt3.NetworkDetails;
import com.renvetro.mobile.pt3.PluginContants;
import com.renvetro.mobile.pt3.R;
import com.renvetro.mobile.pt3.SiteCatalyst;
import com.renvetro.mobile.pt3.SnapshotSlide;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.Whitelist;
import org.apache.cordova.whitelist.WhitelistPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtilsPlugin extends CordovaPlugin {
	/**
	 * Assigned only by the migration branch and read by that branch's background runnable.
	 */
	private SharedPreferences sharedpreferences;
	
	/**
	 * Static, so it is shared by every instance of this plugin and keeps the last WebView assigned
	 * by the migration or keyboard branch.
	 */
	public static CordovaWebView gWebView;
	private Whitelist whitelist;
	/**
	 * Returns the application context, which lives as long as the process rather than as long as
	 * the current activity.
	 */
	private Context getApplicationContext() {
		return cordova.getActivity().getApplicationContext();
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean status = false;
		// Runs on every call, before any branch, so the analytics configuration always has a
		// context.
		Config.setContext(this.getApplicationContext());
		if (action.equalsIgnoreCase(PluginContants.ACTION_GETAPPVERSION)) {
			String appversion = GMPAppUtils.getVersionName(cordova.getActivity());
			try {
				// From Lollipop on, the newer call clears session cookies asynchronously. Older
				// releases need the sync manager to exist before CookieManager is used. Any
				// failure is swallowed, so the version is still returned.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().removeSessionCookies(null);
				} else {
					CookieSyncManager.createInstance(this.getApplicationContext());
					CookieManager.getInstance().removeSessionCookie();
				}

			} catch (Exception e) {

			}
			callbackContext.success(appversion);
			status = true;
		}
		else if (action.equalsIgnoreCase(PluginContants.ACTION_EXITAPP)) {
			cordova.getActivity().finish();
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_CAMEFROMBACKGROUND)) {
			// Read-then-reset: the flag is reported once, and later calls return "false" until
			// other code sets it again.
			String isappback = GMPAppUtils.isCameFromBackground;
			GMPAppUtils.isCameFromBackground = "false";
			callbackContext.success(isappback);
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_DEVICEATTRIBUTES)) {
			String blackboxId = GMPAppUtils.getBlackBoxId(this.getApplicationContext());
			String harwareId = GMPAppUtils.getDeviceId(this.getApplicationContext());
			// Joins five values with ';', for example "maker;brand;model;codename;release".
			StringBuilder sb = new StringBuilder();
			sb.append(GMPAppUtils.getManufacturerName());
			sb.append(";").append(GMPAppUtils.getBrandName());
			sb.append(";").append(GMPAppUtils.getModelName());
			sb.append(";").append(GMPAppUtils.getVersionCodeName());
			sb.append(";").append(GMPAppUtils.getVersionRelease());

			String simID = GMPAppUtils.getSIMID(this.getApplicationContext());
			String mobileCallerID = GMPAppUtils.getMobileCallerID(this.getApplicationContext());
			String devIPAddress = GMPAppUtils.getDeviceIPAddress();
			String devTimeZone = GMPAppUtils.getTimezone();

			// This branch queries the values now, while the getDeviceAttributes branch below
			// returns cached static values under differently spelled keys, so callers must use the
			// key set of the branch they call.
			JSONObject deviceId = new JSONObject();
			deviceId.put("blackboxId", blackboxId);
			deviceId.put("hardwareId", harwareId);
			deviceId.put("SadParams", sb.toString());
			deviceId.put("simID", simID);
			deviceId.put("mobileCallerID", mobileCallerID);
			deviceId.put("deviceIPAddress", devIPAddress);
			deviceId.put("timeZone", devTimeZone);
			callbackContext.success(deviceId);
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_EMAIL)) {
			// Each of the three arguments is required: a missing index makes getString throw a
			// JSONException, which propagates out of execute.
			final String to = args.getString(0);
			String subject = args.getString(1);
			String content = args.getString(2);
			
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("plain/text");
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			// The body is parsed as HTML and sent as styled text.
			email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
			email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cordova.getActivity().startActivity(Intent.createChooser(email, ""));
			status = true;
		} else if (action.equals(PluginContants.ACTION_CHANGELANGUAGE)) {
			String lang = args.getString(0);
			SharedPreferences launchPref = cordova.getActivity().getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);
			SharedPreferences.Editor sEdit = launchPref.edit();
			sEdit.putString(GMPAppUtils.defaultLocale, lang);
			// commit writes synchronously, so the locale is stored before the query string is
			// returned.
			sEdit.commit();
			// Values are appended without URL encoding, giving for example
			// "?isThick=true&deviceType=android&version=2.1&deviceId=…&locale=es&device=…&isLanguageChanged=true".
			StringBuilder paramsBuilder = new StringBuilder();
			paramsBuilder.append("?isThick=true&deviceType=android");
			paramsBuilder.append("&version=").append(GMPAppUtils.getVersionName(cordova.getActivity()));
			paramsBuilder.append("&deviceId=").append(GMPAppUtils.getDeviceId(this.getApplicationContext()));
			paramsBuilder.append("&locale=").append(lang);
			paramsBuilder.append("&device=").append(GMPAppUtils.getDeviceDpi(this.getApplicationContext()));
			paramsBuilder.append("&isLanguageChanged=true");
			callbackContext.success(paramsBuilder.toString());
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_SITECATALYSTSTATE)) {
			// Runs off the calling thread, capturing args and the callback. Success is sent only
			// for a non-empty parameter string. In every other case, including a JSONException, no
			// reply is sent.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						final String siteParams = args.getString(0);
						if (!siteParams.equals("") && siteParams != null) {
							SiteCatalyst.handleState(siteParams);
							callbackContext.success();
						}
					} catch (JSONException e) {
					}
				}
			});
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_SITECATALYSTACTION)) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						final String actionname = args.getString(0);
						final String siteParams = args.getString(1);
						// Both the action name and the parameters must be non-empty before the
						// call is forwarded and success is reported.
						if(!actionname.equals("") && actionname != null && !siteParams.equals("") && siteParams != null){
							SiteCatalyst.handleAction(actionname, siteParams);
							callbackContext.success();
						}
						
					} catch (JSONException e) {
					}
				}
			});
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.ACTION_CHILDSESSION)) {
			// Acts only while a child browser or snapshot video is showing, and the child browser
			// takes precedence when both are. No callback is sent either way.
			if (ChildBrowser.isChildVisible || SnapshotSlide.isSnapshotVideo) {
				// All five keys are required, and popupTimeout must be an integer, or a
				// JSONException leaves execute.
				JSONObject alertContentObj = args.getJSONObject(0);
				String popupTitle = alertContentObj.getString("popupTitle");
				String popupMessage = alertContentObj.getString("popupMessage");
				String popupOKMessage = alertContentObj.getString("popupOkMessage");
				String popupCancelMessage = alertContentObj.getString("popupCancelMessage");
				final int popupTimeout = alertContentObj.getInt("popupTimeout");
				if (ChildBrowser.isChildVisible) {
					ChildBrowser.showSessionAlert(popupTitle, popupMessage,
							popupOKMessage, popupCancelMessage, popupTimeout);
				} else {
					SnapshotSlide.showSessionAlert(popupTitle, popupMessage,
							popupOKMessage, popupCancelMessage, popupTimeout);
				}
				
			}
			status = true;
		} else if (action.equalsIgnoreCase(GlobalConstants.migration)) {
			sharedpreferences = cordova.getActivity().getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);
			// Kept for the background runnable, and later for the registerCP branch.
			gWebView = webView;
			final Context ctx = this.getApplicationContext();
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					// The marker key makes the migration run once per install. It is committed
					// before any script is sent, so a later call skips the migration even if
					// injection fails.
					if (!sharedpreferences.contains(GlobalConstants.migrationDone)) {
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(GlobalConstants.migrationDone, "true");
						editor.commit();

						if (LocalStorageConstant.popEnrolledCheckedValue != null) {
							// Values are placed raw inside single-quoted JavaScript strings.
							String _pop = "javascript:window.localStorage.setItem('" + LocalStorageConstant.popEnrolledCheckedKey_v3 + "','"
									+ LocalStorageConstant.popEnrolledCheckedValue + "');";
							AppUtilsPlugin.gWebView.sendJavascript(_pop);
						}
						if (LocalStorageConstant.opinionLabsUserId != null) {
							String _opinion = "javascript:setOpinionLabDateInLocalStorage('" + LocalStorageConstant.opinionLabsUserId + "','"
									+ LocalStorageConstant.opinionLabsNoOfdays + "')";
							AppUtilsPlugin.gWebView.sendJavascript(_opinion);
						}
						if (LocalStorageConstant.userIdarrayList_v2 != null) {
							// The list's toString gives JSON text, which JSON.stringify turns back
							// into a string before storage.
							String _userId = "javascript:window.localStorage.setItem('" + LocalStorageConstant.userIdListArrayKey_v3 + "',JSON.stringify("
									+ LocalStorageConstant.userIdarrayList_v2.toString() + "));";
							String _spUserId = "javascript:window.localStorage.setItem('" + LocalStorageConstant.spkUserListKey_v3 + "',JSON.stringify("
									+ LocalStorageConstant.userIdarrayList_v2.toString() + "));";
							AppUtilsPlugin.gWebView.sendJavascript(_userId);
							AppUtilsPlugin.gWebView.sendJavascript(_spUserId);
						}
						// Needs both the token and the user id. The token also goes to the
						// database through storeSpTokenInDB.
						if (LocalStorageConstant.spToken != null && LocalStorageConstant.spUserId != null) {
							storeSpTokenInDB(ctx, LocalStorageConstant.spToken);
							String _spToken = "javascript:window.localStorage.setItem('" + LocalStorageConstant.spkUserIdKey_v3 + "','"
									+ LocalStorageConstant.spUserId + "');";
							String sneekEligible = "javascript:window.localStorage.setItem('" + LocalStorageConstant.sneekpeekEligibleKey_v3 + "','true');";
							String sneekEnrolled = "javascript:window.localStorage.setItem('" + LocalStorageConstant.sneekpeekEnrolledKey_v3 + "','true');";
							AppUtilsPlugin.gWebView.sendJavascript(_spToken);
							AppUtilsPlugin.gWebView.sendJavascript(sneekEligible);
							AppUtilsPlugin.gWebView.sendJavascript(sneekEnrolled);
						}

					}
				}

			});
			status = true;
		} else if (action.equalsIgnoreCase(PluginContants.OPEN_STORE)) {
			String uri = args.getString(0);
			String packageName = (uri.split(Pattern.quote("?id=")))[1];
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cordova.getActivity().startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cordova.getActivity().startActivity(intent);
			}
			status = true;

		} else if (action.equalsIgnoreCase(PluginContants.GET_DEVICE_PARAMETERS)) {
			String bbId = GMPAppUtils.getBlackBoxId(this.getApplicationContext());
			String hardId = GMPAppUtils.getDeviceId(this.getApplicationContext());
			JSONObject devParams = new JSONObject();
			devParams.put("blackboxId", bbId);
			devParams.put("deviceId", hardId);
			callbackContext.success(devParams);
			status = true;

		} else if (action.equalsIgnoreCase(PluginContants.HIDE_KEYBOARD)) {
			// Hides the soft keyboard using the WebView's window token. Errors are swallowed and
			// status is still true.
			gWebView = webView;
			try {
				InputMethodManager inputManager = (InputMethodManager) cordova.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(gWebView.getView().getWindowToken(), 0);
			} catch (Exception e) {

			}
			status = true;

		} else if (action.equalsIgnoreCase("toast")) {
			Toast.makeText(getApplicationContext(), "Cordova Ready", Toast.LENGTH_LONG).show();
			status = true;
		} 
		
		else if(action.equalsIgnoreCase("getDeviceAttributes")) {
			
			JSONObject object = new JSONObject();
			
			// Returns values cached in static fields, so they hold whatever was stored there
			// before this call.
			object.put("blacboxId", GlobalPhoneActivity.blackboxId);
			object.put("hardwareId", GlobalPhoneActivity.hardwareId);
			object.put("SadParams", GlobalPhoneActivity.SADParams);
			object.put("timeZone", GlobalPhoneActivity.timeZone);
			object.put("simId", GlobalPhoneActivity.simID);
			object.put("mobileCallerId", GlobalPhoneActivity.mobileCallerID);
			object.put("deviceIpAddress", GlobalPhoneActivity.deviceIPAddress);
			
			callbackContext.success(object);
			status=true;
		}else if(action.equalsIgnoreCase("startTime")){
			
			JSONObject object = new JSONObject();
			// Reports the elapsed time kept by NetworkDetails.
			object.put("startTime", NetworkDetails.getElapsedTime());
			callbackContext.success(object);
			
		 status=true;
		} else if(action.equalsIgnoreCase("speedbump")){
			// Accepted and acknowledged with true, but no work is done and no callback is sent.
			status=true;
		}else if(action.equalsIgnoreCase("external")){
			
			// Opens any URI with ACTION_VIEW. If no app can handle it, startActivity throws out of
			// execute.
			String uri = args.getString(0);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			cordova.getActivity().startActivity(intent);
			
			status=true;
		}else if(action.equalsIgnoreCase("getCitiBeneficios")){
		// Launches the app with this hard-coded package, or its store page when it is not
		// installed.
		String packageName = "com.facebook.katana";

                    Intent intent;
                    PackageManager pm = cordova.getActivity().getPackageManager();

                    intent = pm.getLaunchIntentForPackage(packageName);
                    // Fall back to the store page when the app is not installed
                    if (intent == null) {
                    	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    }
         
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cordova.getActivity().startActivity(intent);
                
                status=true;
		}else if (action.equalsIgnoreCase("getSadParameters")) {
			
			JSONObject object = new JSONObject();
		      
			// Cached static device values, returned as they stand.
			object.put("imei", GlobalPhoneActivity.imei);
			object.put("appInstallationId", GlobalPhoneActivity.appInstallationId);
			object.put("phoneNo", GlobalPhoneActivity.phoneNo);
			object.put("deviceModel", GlobalPhoneActivity.deviceModel);
			object.put("deviceDispName", GlobalPhoneActivity.deviceDispName);
			object.put("deviceScreenSize", GlobalPhoneActivity.deviceScreenSize);
			object.put("deviceAddressBookCount", GlobalPhoneActivity.deviceAddressBookCount);
			object.put("deviceCarrierCode", GlobalPhoneActivity.deviceCarrierCode);
			object.put("deviceCountryCode", GlobalPhoneActivity.deviceCountryCode);
			object.put("deviceOSId", GlobalPhoneActivity.deviceOSId);
			object.put("deviceOS", GlobalPhoneActivity.deviceOS);
			
			callbackContext.success(object);
			
			status = true;
			
		}else if (action.equalsIgnoreCase("getSadParameterCat2")) {
			
			JSONObject object = new JSONObject();
		      
			object.put("wifiMacAddress", GlobalPhoneActivity.wifiMacAddress);
			object.put("bbsId", GlobalPhoneActivity.bbsId);
			object.put("signalStrength", GlobalPhoneActivity.signalStrength);
			object.put("channelNo", GlobalPhoneActivity.channelNo);
			object.put("ssId", GlobalPhoneActivity.ssId);
			object.put("cellId", GlobalPhoneActivity.cellId);
			object.put("locationAreaCode", GlobalPhoneActivity.locationAreaCode);
			object.put("wapClientID", GlobalPhoneActivity.wapClientID);
			object.put("languages", GlobalPhoneActivity.languages);
			object.put("simID", GlobalPhoneActivity.simID);
			
			callbackContext.success(object);
			
			status = true;
			
		}else if(action.equalsIgnoreCase("addwhitelist")){
			// The argument is a comma-separated list of allow-list entries.
			String urlList = args.getString(0);
			try {
				// Only a page of the launch URL's host may add entries; the WebView's URL is read on
				// the UI thread.
				FutureTask<String> pageUrl = new FutureTask<String>(new Callable<String>() {
					public String call() {
						return webView.getUrl();
					}
				});
				// get() below waits until the UI thread has run the task and returns the page URL.
				cordova.getActivity().runOnUiThread(pageUrl);
				// Hosts are compared case-insensitively. A null page URL becomes "null", which has
				// no host, so the comparison fails and status stays false. Any exception is
				// printed, and the action also returns false.
				if(Uri.parse(GMPAppUtils.URL_LAUNCH).getHost().equalsIgnoreCase(Uri.parse(String.valueOf(pageUrl.get())).getHost())){
					splitWhiteListURL(urlList);
					status=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equalsIgnoreCase("registerCP")){
			if(GlobalPhoneActivity.registerCP){
				String setRegisterCP = "javascript:window.localStorage.setItem('" + LocalStorageConstant.registerCpKey + "','true');";
				gWebView.sendJavascript(setRegisterCP);
			}
			status=true;
			
		}else if(action.equalsIgnoreCase("errorPopup")){
			 final Activity activity = cordova.getActivity();
			 // The dialog must be built on the UI thread. It is full-screen, translucent and not
			 // cancelable, so its button, which finishes the activity, is the only way out.
			 Runnable runnable = new Runnable() {
			        public void run() {
			        	final Dialog d = new Dialog(cordova.getActivity(), android.R.style.Theme_Translucent);
			            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
			            d.setCancelable(false);
			            d.setContentView(R.layout.native_popup);
			            TextView errorPopupMesage = (TextView) d.findViewById(R.id.errorPopupTitleMessage);
			            TextView errorPopupButton = (TextView) d.findViewById(R.id.errorPopupButton);
				        
				        String failureMessage = GlobalConstants.tempDelay;
				        String buttonText = GlobalConstants.tempDelayButton;
				        
				        // The message text is treated as HTML.
				        errorPopupMesage.setText(Html.fromHtml(failureMessage));
				        errorPopupButton.setText(buttonText);
				        
				        // If either font fails to load, the default typefaces remain.
				        try {
				        	Typeface interStateLightFace = Typeface.createFromAsset(cordova.getActivity().getAssets(), "www/fonts/InterstateLight.ttf");
				            Typeface helvticaFace = Typeface.createFromAsset(cordova.getActivity().getAssets(), "www/fonts/helveticaneuewebfont.ttf");
				            errorPopupMesage.setTypeface(helvticaFace);
				            errorPopupButton.setTypeface(interStateLightFace);

				        } catch (Exception e) {
				        }
				        // Sizes are in scaled pixels, the default unit of setTextSize(float).
				        errorPopupMesage.setTextSize(15);
				        errorPopupButton.setTextSize(18);
				        
				        errorPopupButton.setOnClickListener(new View.OnClickListener() {
				        	
				        	@Override
							public void onClick(View v) {
				        		activity.finish();
							}
				        });
				        
				        d.show();
				        // Once the dialog is shown, the launch countdown is cancelled if one
				        // exists.
				        if (GlobalPhoneActivity.applaunchcountDown != null) {
				        	GlobalPhoneActivity.applaunchcountDown.cancel();
				        }
			        }
			 };
			 activity.runOnUiThread(runnable);
			 status=true;
		}else if(action.equalsIgnoreCase("setNativePopupContent")){
			// An index past the end throws and is caught, so the messages before it are kept and
			// the rest stay unchanged. Status is true regardless.
			try {
				if(args.getString(0) != null){
					GlobalConstants.launchUpdateMessage = args.getString(0);
				}
				if(args.getString(1) != null){
					 GlobalConstants.cacheUpdateMessage = args.getString(1);
				}
				if(args.getString(2) != null){
					GlobalConstants.appcacheUpdateFailureMsg = args.getString(2);
				}
				if(args.getString(3) != null){
					GlobalConstants.closeButton = args.getString(3);
				}
			} catch (Exception e) {
			}
			status=true;
		}
		
		return status;

	}

	/**
	 * Opens the database writable before inserting, mirrors the token in a static field and then
	 * closes the helper. It is called from the migration runnable on a pool thread.
	 */
	public void storeSpTokenInDB(Context ctx, String SPToken) {
		DbHelperHandler dbhelper = new DbHelperHandler(ctx);
		dbhelper.getWritableDatabase();
		dbhelper.insertSptoken(SPToken);
		GMPAppUtils.spTokenInNative = SPToken;
		dbhelper.close();
	}
	
	/**
	 * Splits on literal commas without trimming, so "a.com, b.com" keeps the leading space in "
	 * b.com". Each entry is added to both the request list and the navigation list.
	 */
	private void splitWhiteListURL(String uri){
		String[] urlList = uri.split(Pattern.quote(","));
		
		for(String url : urlList){
			WhitelistPlugin.allowedRequests.addWhiteListEntry(url, false);
			WhitelistPlugin.allowedNavigations.addWhiteListEntry(url, false);
		}
		
	}

}
