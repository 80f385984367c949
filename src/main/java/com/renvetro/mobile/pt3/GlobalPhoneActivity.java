/*
 * Runs the app's main WebView screen on top of a Cordova activity. onCreate configures the
 * WebView, reads stored locale, token and launch flags, gathers device details into public static
 * fields, builds GMPAppUtils.URL_LAUNCH from the base URL chosen by env plus query parameters, and
 * loads it unless the device is offline and no app cache has completed. CustomWebViewClient
 * injects helper JavaScript when a page starts, serves fonts, images and some scripts from bundled
 * assets, and fires plugin calls after a later launch page finishes. appVersionCheck reads a
 * version line from a remote appcache manifest on a worker thread and compares it with the stored
 * version; a mismatch re-shows the splash and restarts a countdown whose expiry calls
 * applaunchNoNetworkAlert. The lifecycle callbacks keep GMPAppUtils.isForeground and
 * isCameFromBackground current, and clear the clipboard and page fields when the activity pauses.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adobe.mobile.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends DroidGapWithCustomSplashScreen, whose show, hide and static hidden flag decide when the
 * splash covers the WebView during launch page loads and version checks.
 */
@SuppressLint("NewApi")
public class GlobalPhoneActivity extends  DroidGapWithCustomSplashScreen {


	/**
	 * type, id and A start empty and are filled only by checkBundleForNotification; onPageStarted
	 * passes them to the page through getPushSneakParams, together with m_spUserId and m_enrolled,
	 * which onCreate sets.
	 */
	public static String type="",id="",A="",
			networkIdentifier = "",
			m_enrolled="",m_spUserId="";
	public static String notificationPayload = "";
	/**
	 * Rewritten by getSpTokenFromDB whenever the token database file exists.
	 */
	private static String spToken = "";
	/**
	 * pageFinished gates the clipboard clearing in onPause and the update work in onResume;
	 * onPageStarted sets it false and sets languageChanged true when the launch page reloads after
	 * the first start; isOtherActivity is set when this activity opens a store link and is cleared
	 * in onResume.
	 */
	public static boolean languageChanged = false,appCacheCompleted = false,isOtherActivity=false,pageFinished=false;

	/**
	 * Density label from GMPAppUtils.getDeviceDpi, sent as the device query parameter of the
	 * launch URL.
	 */
	private String isRetina = "";
	/**
	 * Device details written by onCreate and by the two background tasks it starts; they are
	 * public and static so that other classes can read them, and they stay null until the task
	 * that fills them has run.
	 */
	public static String blackboxId, hardwareId,SADParams,
	imei,appInstallationId,phoneNo,deviceModel,
	deviceDispName,deviceScreenSize,deviceAddressBookCount,deviceCarrierCode,
	deviceCountryCode,deviceOS,deviceOSId,wifiMacAddress,ssId,bbsId,
	signalStrength,cellId,locationAreaCode,wapClientID,channelNo,languages,simID,deviceId,deviceIPAddress,mobileCallerID,timeZone;
	/**
	 * isFont tells getWebResourceResponseFromAsset to use the fonts folder for the current
	 * request; that method resets it.
	 */
	private boolean isFont = false;public static String locale;

	/**
	 * env selects the case in every URL switch; count counts finished launch page loads that
	 * differ from URL_LAUNCH, and onPageStarted resets it to zero.
	 */
	static int env = 0;	private int count = 0;
	static String appVersionCode;
	/**
	 * Gates receiver registration in onCreate and unregistration in onDestroy, so both calls must
	 * see the same value.
	 */
	private boolean integrityPassed = true;
	private BroadcastReceiver mReceiver;
	/**
	 * When true, the next onResume skips the app update trigger; onResume then clears it in every
	 * case.
	 */
	static boolean isPushNotification = false;
	private SharedPreferences sharedpreferences;
	public static String countryCode = "GB";
	public static boolean bundleExists = false;
	public static boolean alertInKilledApp = false;
	private String intTitle;private String intMessage;private String intButton;
	/**
	 * Holds the text "true" from onCreate until the first launch page start, which sets it to
	 * "false"; onResume runs the update trigger only after that change.
	 */
	private String firsttime;

	private CustomWebViewClient CustomWebViewClient;
	private CustomWebChromeClient CustomWebChromeClient;
	String sslUrl=null;
	boolean sslError=false;
	/**
	 * Static handle to this activity, set in onCreate and used by the dialogs, the asset lookups
	 * and CitiPassPlugin.
	 */
	Whitelist whitelist;boolean isWhiteList;public static CordovaActivity cordovaActivity;
	/**
	 * Countdown for the launch; showAlertMsg replaces it and onDestroy cancels it.
	 */
	public static CountDownTimer applaunchcountDown = null;
	public static CountDownTimer applaunchcountDown2 = null;
	public static CordovaPreferences preferences;public static AlertDialog appalunchdialog = null;
	/**
	 * appCacheVersionUpdate set to true lets onResume run appVersionCheck again; a version
	 * mismatch or a slow first 2G launch sets it false, and a matching version or a failed check
	 * sets it true.
	 */
	public static boolean registerCP = false, appCacheVersionUpdate = true;
	/**
	 * Last trimmed manifest line containing "# V" that appVersionCheck read.
	 */
	public static String latestAppCacheVersion = null;public static AlertDialog appUpdateMessage = null;
	final Handler handler = new Handler();
	int delay = 4000; //milliseconds
	/**
	 * Serial read once in onCreate; an empty value leaves registerCP false and is also sent to the
	 * page through getSerialNumber.
	 */
	String citipassSerial = "";
	String businessCode,languageCode,devName,devOS;
	/**
	 * Makes onPageStarted inject the helper scripts only once until a launch page restart with the
	 * splash hidden resets it.
	 */
	boolean scriptsLoaded = false;
	WebView webView = null;
	public static boolean firstLaunch = false;
	String defaultBusinessCode = "GB";
	public static boolean isFirstLaunch=false;
	public static boolean cacheUpdate = false;
	public static boolean isSpLaunch=false;
	String deeplinkParameter = "";
	/**
	 * Each code equals the case label it selects in the URL switches, so changing a value here
	 * redirects both the launch URL and the appcache manifest URL.
	 */
	int hkDit = 1,sgGcbDit=2,sgIpbDit=3,hkUat=4,sgGcbUat=5,sgIpbUat=6,cnDit=7,phDit=8,myDit=9,
	cnUat=10,phUat=11,myUat=12,phPat=13,myPat=14,hkPat=15,sgIpbPat=16,phProd=17,myProd=18,cnPat=19,cnUat1=20,cnProd=21;
	/**
	 * Limits onLoadResource to three script reinjections per launch page start.
	 */
	int loadCount = 0;
	/**
	 * These two flags route the next asset lookup to the www/e2e folder and are cleared when used.
	 */
	private boolean isPluginJsCall = false;
	private boolean isE2ENativeJsCall = false;
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init creates appView, which the next statement reads, so it must run before the engine
		// is fetched.
		super.init();

		// The cast assumes Cordova is configured with the system WebView engine; the custom
		// clients need that engine.
		SystemWebViewEngine systemWebEngine =
				(SystemWebViewEngine) appView.getEngine();
		CustomWebViewClient = new CustomWebViewClient(systemWebEngine);
		CustomWebChromeClient = new CustomWebChromeClient(systemWebEngine);

		webView = (WebView) systemWebEngine.getView();
		
	    sharedpreferences = getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);
	    
	    // A stored locale wins; otherwise the full default locale is used, for example "en_GB".
	    // setPopupContent sees this form before it is replaced with the language only.
	    if(sharedpreferences.contains(GMPAppUtils.defaultLocale)){	          
            locale = sharedpreferences.getString(GMPAppUtils.defaultLocale, "");
        } else {
            locale= Locale.getDefault().toString();
        }

        // Only the presence of the launchedOnce key matters; this class reads it but never writes
        // it.
        if (!sharedpreferences.contains(GlobalConstants.launchedOnce))
            isFirstLaunch = true;    
        
    	// Besides returning the token, this call refreshes spToken and
    	// GMPAppUtils.spTokenInNative; a non-empty token marks the launch as isSpLaunch.
    	spToken = getSpTokenFromDB(getApplicationContext());
		if(spToken!=null && !spToken.equalsIgnoreCase(""))
			isSpLaunch = true;

	    // Shows the splash over the WebView before anything loads; onPageFinished or
	    // appVersionCheck hides it later.
	    show(webView, true, false);
		webView.clearHistory();
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		// 1024*1024*15 = 15,728,640 bytes for the app cache.
		webView.getSettings().setAppCacheMaxSize(1024*1024*15);
		
	    webView.getSettings().setAllowFileAccess(true);
		
		webView.getSettings().setDomStorageEnabled(true);

	    webView.getSettings().setAppCacheEnabled(true);
	    
	    webView.getSettings().setDefaultTextEncodingName("utf-8");
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	// A text zoom of 100 percent keeps page text at its CSS size whatever the system font
	    	// scale.
	    	webView.getSettings().setTextZoom(100);
	    }

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stops an HTTPS page from loading HTTP subresources on API 21 and above.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
	
		webView.restoreState(savedInstanceState);
		// The custom clients call their Cordova superclass for everything they do not handle, so
		// Cordova's bridge keeps working.
		webView.setWebViewClient(CustomWebViewClient);
		webView.setWebChromeClient(CustomWebChromeClient);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	setTheme(android.R.style.Theme_Holo_Light);
	    } else {
	    	setTheme(android.R.style.Theme_Black_NoTitleBar);
	    }
		
	    whitelist = new Whitelist();
	    
        // The analytics Config needs the application context before onPause and onResume call its
        // lifecycle methods.
        Config.setContext(this.getApplicationContext());  
        // Set before the background tasks and the serial lookup below, which both use
        // cordovaActivity.
        cordovaActivity=this;
    	preferences = org.apache.cordova.Config.getPreferences();
    	
    	//To set the sneak peak params
		new SetDeviceParams().execute("");
		// Both tasks run off the UI thread and finish at no fixed time, so the device fields they
		// write may still be null while the launch URL is built.
		new SetSadDeviceParams().execute("");

	    citipassSerial = CitiPassPlugin.getSerialNumber(cordovaActivity);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

	    // The migration reads run only while the migrationDone key is absent; after that, both
	    // sneak peek fields are empty and registerCP is not set here.
	    if(!sharedpreferences.contains(GlobalConstants.migrationDone)) {

	        getLocalStorageValue(getApplicationContext());

	        //Setting values which are sent in sneakpeak only when there is m_spUserId
	        if(LocalStorageConstant.spToken != null && LocalStorageConstant.spUserId != null) {
	            m_spUserId = LocalStorageConstant.spUserId;
	            m_enrolled = "true";
	        } else {
	            m_spUserId = "";
	            m_enrolled = "";
	        }

			// Any non-empty serial turns on registerCP, which the page later uses through the
			// registerCP plugin call.
			if(citipassSerial.equalsIgnoreCase("")) {} else
				registerCP = true;
	    } else {
	        m_spUserId = "";
	        m_enrolled = "";
        }

        // setPopupContent depends on locale, which was set just above.
        setPopupContent();

        if(integrityPassed){
        	appVersionCode = GMPAppUtils.getVersionName(getApplicationContext());

        	// The receiver gets screen on and screen off broadcasts until onDestroy unregisters it
        	// under the same integrityPassed check.
        	IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        	filter.addAction(Intent.ACTION_SCREEN_OFF);
        	mReceiver = new ScreenReceiver();
        	registerReceiver(mReceiver, filter);

        	// isCameFromBackground is the text "true" or "false", not a boolean; only onResume
        	// sets it to "true".
        	GMPAppUtils.isForeground = true;
        	GMPAppUtils.isCameFromBackground = "false";
        	firsttime = "true";

        	// A stored bundleExists flag copies the saved push payload into type, id and A before
        	// the page asks for them.
        	bundleExists = sharedpreferences.getBoolean("bundleExists", false);
        	if(bundleExists) {
        		checkBundleForNotification();
        	}

        	getSneakParams();

    		// Re-reads the token so that spTokenInNative is current when onPageStarted puts it
    		// into getPushSneakParams.
    		spToken = getSpTokenFromDB(getApplicationContext());
        	
        	deviceId = GMPAppUtils.getDeviceId(getApplicationContext());
        	isRetina = GMPAppUtils.getDeviceDpi(getApplicationContext());
        	// Five values joined by semicolons, for example "maker;brand;model;codename;release".
        	SADParams = GMPAppUtils.getManufacturerName() + ";" + GMPAppUtils.getBrandName() + ";" +GMPAppUtils.getModelName() + ";" + GMPAppUtils.getVersionCodeName() + ";" + GMPAppUtils.getVersionRelease();


			simID = GMPAppUtils.getSIMID(getApplicationContext());
        	mobileCallerID = GMPAppUtils.getMobileCallerID(getApplicationContext());
        	deviceIPAddress = GMPAppUtils.getDeviceIPAddress();
            timeZone = GMPAppUtils.getTimezone();
            // Spaces become underscores and the two parts are joined with "_": MANUFACTURER "Acme
            // Co" and MODEL "X 2" give "Acme_Co_X_2".
            devName = android.os.Build.MANUFACTURER.replaceAll(" ","_") + "_" + android.os.Build.MODEL.replaceAll(" ","_");
            devOS = android.os.Build.VERSION.RELEASE;
        	String urlFromIntent = "";

        	// env is fixed to cnProd (21), so the switch below takes case 21, and appVersionCheck
        	// later takes case 21 in each of its switches.
        	env = cnProd;

	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				WebView.setWebContentsDebuggingEnabled(false);

        	// A code with no case leaves urlFromIntent empty, and URL_LAUNCH then begins with the
        	// bare query text.
        	switch (env) {
        	case 1:
        		urlFromIntent = "https://dev2.bank.example/GMP31REG/JSO/presignon/launch.action?";
        		break;
        	case 2:
        		urlFromIntent = "https://dit05.bank.example/GMP5/JSO/presignon/launch.action?";
        		break;
        	case 3:
        		urlFromIntent = "https://dit05.bank.example/GMP6/JSO/presignon/launch.action?";
        		break;
        	case 4:
        		urlFromIntent = "https://hk.gcb.uat2.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 5:
        		urlFromIntent = "https://sg.gcb.uat2.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 6:
        		urlFromIntent = "https://sg.ipb.uat2.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 7:
        		urlFromIntent = "https://dit05.bank.example/GMP9/JSO/presignon/launch.action?";
        		break;
        	case 8:
        		urlFromIntent = "https://dit05.bank.example/GMDIT3/JSO/presignon/launch.action?";
        		break;
        	case 9:
        		urlFromIntent = "https://dit05.bank.example/GMP7/JSO/presignon/launch.action?";
        		break;
        	case 10:
        		urlFromIntent = "https://cn.gcb.uat2.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 11:
        		urlFromIntent = "https://ph.uat1.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 12:
        		urlFromIntent = "https://my.uat1.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 13:
        		urlFromIntent = "https://global-ph.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 14:
        		urlFromIntent = "https://mobile-my.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 15:
        		urlFromIntent = "https://global-hk.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 16:
        		urlFromIntent = "https://global-ipb-sg.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 17:
        		urlFromIntent = "https://mobile-ph.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 18:
        		urlFromIntent = "https://mobile-my.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	case 19:
        		urlFromIntent = "https://global-cn.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
			case 20:
				urlFromIntent = "https://cn.uat1.bank.example/GMP/JSO/presignon/launch.action?";
				break;
        	case 21:
        		urlFromIntent = "https://mobile-cn.bank.example/GMP/JSO/presignon/launch.action?";
        		break;
        	default:
        		break;
        	}

    		

        	// A completed app cache is what allows launching without a network connection further
        	// down.
        	appCacheCompleted = sharedpreferences.getBoolean("appCacheCompleted", false);

        	// locale is reset, this time to the language only: a default of en_GB gives "en", and
        	// that form goes into the launch URL.
        	if(sharedpreferences.contains(GMPAppUtils.defaultLocale)){	          
                locale = sharedpreferences.getString(GMPAppUtils.defaultLocale, "");
            } else {
            	locale= Locale.getDefault().getLanguage();
            }

        	// 75,000 ms with one-second ticks; when it runs out it calls applaunchNoNetworkAlert
        	// unless showAlertMsg or onDestroy cancels it first.
        	applaunchcountDown = new GlobalPhoneActivity.launchcountDown(75000, 1000);
			applaunchcountDown.start();
        	
        	// Produces, for example, base +
        	// "isThick=true&deviceType=android&version=1.0&deviceId=D&locale=en&device=retina&deviceName=Acme_X2&deviceOS=9".
        	GMPAppUtils.URL_LAUNCH = urlFromIntent+"isThick=true&deviceType=android" + "&version=" + appVersionCode + "&deviceId=" + deviceId + "&locale=" + locale + "&device=" + isRetina
        			+ "&deviceName=" + devName + "&deviceOS=" + devOS;
            
        	Uri data = getIntent().getData();
            if(data != null && data.toString().contains("page=")) {
           	 	String[] pn = data.toString().split("page=");
           	 	try {
					deeplinkParameter = "#DP-" + pn[1];
	                GMPAppUtils.URL_LAUNCH = GMPAppUtils.URL_LAUNCH+deeplinkParameter;
                    
           	 	} catch(ArrayIndexOutOfBoundsException ae) {
				} catch(Exception ex) {
				}
            }
	
        	// Loading goes ahead when the device is online or a cache exists; the version check
        	// then runs on its own thread while the launch URL loads.
        	boolean networkCheck = GMPAppUtils.isNetworkAvaiable(getApplicationContext());
	    	if(!networkCheck && !appCacheCompleted) {
	    		showNetworkAlert();
	    	} else {
	    		appVersionCheck(); // Check App Cache version from server
	    		super.loadUrl(GMPAppUtils.URL_LAUNCH);
	    	}
        }        
	}



	/**
	 * Fills the integrity popup fields from string resources according to locale.
	 */
	private void setPopupContent(){

		if(locale.equalsIgnoreCase(GlobalConstants.ENGLISH_LANGUAGE)){
			intTitle = getResources().getString(R.string.integrity_title_eng);
			intMessage =  getResources().getString(R.string.integrity_message_eng);
			intButton = getResources().getString(R.string.integrity_continue_eng);
		} else {
			intTitle = getResources().getString(R.string.integrity_title_eng);
			intMessage =  getResources().getString(R.string.integrity_message_eng);
			intButton = getResources().getString(R.string.integrity_continue_eng);
		}
	}


	/**
	 * Builds a non-cancelable dialog whose only button closes the app; because setCancelable is
	 * false, the cancel listener runs only if the dialog is cancelled from code.
	 */
	private void showAlert(String title,String msg,String buttonText) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setMessage(msg);
		dlg.setCancelable(false);
		dlg.setNegativeButton(buttonText,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// finish ends the activity, and moveTaskToBack(false) then sends the task
						// behind other apps.
						cordovaActivity.finish();
						moveTaskToBack(false);
					}
				});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				cordovaActivity.finish();
				moveTaskToBack(false);
			}
		});
		dlg.create();
		dlg.show(); 
	}

	/**
	 * Passes absolute paths to GMPAppUtils: localstorage.db in the app's database folder and
	 * UserIds.kds in its private files folder.
	 */
	private void getLocalStorageValue(Context context) {

        String localStorageFile= context.getDatabasePath("localstorage.db").getAbsolutePath();
        String kdsFile = context.getFileStreamPath("UserIds.kds").getAbsolutePath();
		GMPAppUtils.loadDataFromLocalStorageDB(context,localStorageFile);
		GMPAppUtils.readFromKonyFile(context,kdsFile);
	}

	/**
	 * Stores the network description in networkIdentifier, which getPushSneakParams later sends to
	 * the page.
	 */
	private void getSneakParams() {

		SneakPeakNetworkInfo sni = new SneakPeakNetworkInfo();
		networkIdentifier = sni.getNetworkInfo(getApplicationContext());
	}

	/**
	 * Copies the stored payload values from GlobalConstants into the static fields that
	 * onPageStarted sends to the page.
	 */
	private void checkBundleForNotification() {

		type = GlobalConstants.payload_type;
		id = GlobalConstants.payload_alert_id;
		A = GlobalConstants.payload_A;
		alertInKilledApp = true; // CustomSplashScreenPlugin shows the stored push alert
	}

	/**
	 * Opens the database helper only when sptoken.db exists, and stores its token in both spToken
	 * and GMPAppUtils.spTokenInNative. When the file is missing, it returns whatever
	 * spTokenInNative already holds, which may be null.
	 */
	public String getSpTokenFromDB(Context context) {

		File file = context.getDatabasePath("sptoken.db");
	
		if (file.exists()) {
			DbHelperHandler dbhelper = new DbHelperHandler(context);
			spToken = dbhelper.getSptoken();
			GMPAppUtils.spTokenInNative = spToken;
		}
		return GMPAppUtils.spTokenInNative;
	}

	/**
	 * Shows a dialog that cannot be dismissed and whose only button closes the activity; onCreate
	 * uses it when the device is offline and no app cache has completed.
	 */
	private void showNetworkAlert() {

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("No Internet Connection");
		dlg.setCancelable(false);
		
		final CordovaActivity activity = this;
		
		dlg.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
						moveTaskToBack(false);
					}
				});
		dlg.create();
		dlg.show();
	}

	@Override
	public void onBackPressed() {
		
		// When the child browser is open, Back closes it and leaves this activity in place;
		// otherwise the normal back handling runs and the foreground flags are cleared.
		if(!ChildBrowser.isChildVisible) { 
			super.onBackPressed();
			GMPAppUtils.isForeground = false;
			GMPAppUtils.isCameFromBackground = "false";
		} else {
			ChildBrowser.closeDialog();
		}
	}

	@Override
	protected void onPause() {

		Config.pauseCollectingLifecycleData();
		GMPAppUtils.isForeground = false;
		GMPAppUtils.isCameFromBackground = "false";
		
		// The clearing is skipped while another activity this app started, such as the store,
		// takes the foreground, and also before the first page has finished.
		if(!GlobalPhoneActivity.isOtherActivity && pageFinished) {
			
			clearClipBoard(getApplicationContext());
			// Declares a page variable that marks the app as backgrounded, then runs the
			// clearFields script.
			appView.loadUrl("javascript:{var isAppBackGround = true;}");
			appView.loadUrl(GlobalConstants.clearFields);
		}
		
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    
	    // Same "page=" split as in onCreate, but here the value is delivered through dpAppResume
	    // instead of being appended to the URL.
	    Uri data = intent.getData();
        if(data != null && data.toString().contains("page=")) {
       	 	String[] pn = data.toString().split("page=");
       	 	try {
	            deeplinkParameter = "DP-" + pn[1];
	            // The deep link value comes from outside the app, so it is passed decoded as a quoted
	            // JS string, its "%" escaped because the WebView decodes javascript: URLs.
	            super.loadUrl("javascript:{dpAppResume("+JSONObject.quote(Uri.decode(deeplinkParameter)).replace("%", "%25")+");}");
	            // The child browser is closed after the deep link is delivered so that the page
	            // under it is visible.
	            if(ChildBrowser.isChildVisible)
  					ChildBrowser.closeDialog();
       	 	} catch(ArrayIndexOutOfBoundsException ae) {
			} catch(Exception ex) {
			}
        }
	}

	@Override
	protected void onResume() {

		Config.collectLifecycleData();
		GMPAppUtils.isForeground = true;
		GMPAppUtils.isCameFromBackground = "true";
		
		if(pageFinished) {
			//To update the new content for website
			boolean networkCheck = GMPAppUtils.isNetworkAvaiable(getApplicationContext());
		    // Re-checks the app cache version only when no update is pending and the network is
		    // up.
		    if(appCacheVersionUpdate && networkCheck) {
		    	appVersionCheck();
		   }
			
			// Runs the update trigger only after the first launch page has started, and only when
			// this resume is not a return from a store link or a push notification.
			if(!firsttime.equalsIgnoreCase("true") && !isOtherActivity && !isPushNotification){
				appView.loadUrl(GlobalConstants.triggerAppUpdateUrl);
			}
		}
		
		// These flags are cleared before super.onResume, so each of them affects a single resume.
		isPushNotification = false;
		appView.loadUrl(GlobalConstants.setBackgroundStatusUrl);
		isOtherActivity = false; //set this false after resuming from other activity
		super.onResume();
	}
	
	@Override
	public void onDestroy() {

		// After cleanup, the activity finishes and System.exit ends the whole process, including
		// threads and timers.
		super.onDestroy();
        GMPAppUtils.isForeground = false;		
		GMPAppUtils.isCameFromBackground = "false";
		// The countdown is cancelled so that applaunchNoNetworkAlert cannot fire after the
		// activity is gone.
		if(GlobalPhoneActivity.applaunchcountDown != null) {
			GlobalPhoneActivity.applaunchcountDown.cancel();
		}
		
		if(integrityPassed){
			unregisterReceiver(mReceiver);
		}
		cordovaActivity.finish();
		System.exit(0);

	}

	@Override
	protected void onStop() {

		super.onStop();
		GMPAppUtils.isForeground = false;		
		GMPAppUtils.isCameFromBackground = "false";
	}
	
	/**
	 * Hides the splash and returns an empty string, so callers that expect a string result get
	 * one.
	 */
	public String hideSp() {

		hide();
		return "";
	}
	
	@TargetApi(11)
	@SuppressWarnings("deprecation")
	public void clearClipBoard(Context context) {

		// Below API 11 the old text clipboard is cleared; from API 11 on, the primary clip is
		// replaced with empty plain text.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText("");			
		} else {
		    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		    ClipData clip = ClipData.newPlainText("","");
		    clipboard.setPrimaryClip(clip);					
		}
	}
	
	/**
	 * Swaps the running countdown for a 180,000 ms one and shows the splash over the WebView
	 * again.
	 */
	private void showAlertMsg() {

		if(GlobalPhoneActivity.applaunchcountDown != null) {
			GlobalPhoneActivity.applaunchcountDown.cancel();
		}
		
		applaunchcountDown = new GlobalPhoneActivity.launchcountDown(180000, 1000);
		applaunchcountDown.start();
		show(webView, true, true);
	}
	
	/**
	 * Only expiry matters: onTick does nothing, and onFinish calls applaunchNoNetworkAlert.
	 */
	public class launchcountDown extends CountDownTimer {

		public launchcountDown(long startTime, long interval) {
		    super(startTime, interval);
		}
		
		@Override
		public void onFinish() {	
			applaunchNoNetworkAlert();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
		}	
	}

	public class CustomWebViewClient extends SystemWebViewClient {

		public CustomWebViewClient(SystemWebViewEngine parentEngine) {

			super(parentEngine);
			LOG.d("userwebview","TestViewClient()");
		}

		/**
		 * On the launch URL, the first start only resets state if the splash is hidden, then sets
		 * firsttime to "false"; later starts, such as a language reload, also set languageChanged
		 * and clear pageFinished. After that, every page start builds the helper scripts.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			if(url.contains("/JSO/presignon/launch.action?")) {
				if(firsttime == "true") {
					if(DroidGapWithCustomSplashScreen.hidden) {
						scriptsLoaded = false;
						show(view, true, false);
						count = 0;
						loadCount = 0;
					}
					firsttime = "false";
				} else {
					if(DroidGapWithCustomSplashScreen.hidden) {
						scriptsLoaded = false;
						languageChanged = true;
						pageFinished = false;

						show(view, true, false);
						count = 0;
						loadCount = 0;
					}
				}
			}

			// Building the object with JSONObject quotes and escapes each value, so the output can
			// be embedded as a JavaScript object literal.
			JSONObject pushSneakParamObject = new JSONObject();

			try {
				pushSneakParamObject.put("type", type);
				pushSneakParamObject.put("id", id);
				pushSneakParamObject.put("A", A);
				pushSneakParamObject.put("sptoken", GMPAppUtils.spTokenInNative);
				pushSneakParamObject.put("networkIdentifier", networkIdentifier);
				pushSneakParamObject.put("deviceId", deviceId);
				pushSneakParamObject.put("elapsedTime", NetworkDetails.getElapsedTime());
				pushSneakParamObject.put("m_spUserId", m_spUserId);
				pushSneakParamObject.put("m_enrolled", m_enrolled);
			} catch (JSONException e1) {
			}


			JSONObject citiSerialObj = new JSONObject();

			try {
				citiSerialObj.put("serial", citipassSerial);
			} catch (JSONException e1) {
			}

			StringBuilder script2 = new StringBuilder();
			script2.append("javascript:{");
			script2.append("function getPushSneakParams(){");

			// The page calls getPushSneakParams, which passes the nine values to
			// setPushSneakParams in the order shown.
			script2.append("var psp=" + pushSneakParamObject.toString() + ";");
			script2.append("setPushSneakParams(psp.type,psp.id,psp.A,psp.sptoken,psp.networkIdentifier,psp.deviceId,psp.elapsedTime,psp.m_spUserId,psp.m_enrolled);");

			script2.append("}");
			script2.append("}");

			StringBuilder whitelistScript = new StringBuilder();
			whitelistScript.append("javascript:{");
			whitelistScript.append("function addWhiteListURL(data){");

			whitelistScript.append("cordova.exec(null, null , 'AppUtilsPlugin', 'addwhitelist', [data]);");

			whitelistScript.append("}");
			whitelistScript.append("}");

			// Injects once per reset: the cached asset scripts first on API levels below 14, then
			// the three helper functions.
			if(!scriptsLoaded) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

					String[] fileList = GMPAppUtils.getE2EList(cordovaActivity);

					for (int i = 0; i < fileList.length; i++) {

						String content = GMPAppUtils.getE2EContent(cordovaActivity, fileList[i]);
						GMPAppUtils.loadScripts(view, content);
					}
				}

				view.loadUrl(script2.toString());

				// Calls getSerialNumberCallback, and calls getSrialNumberCallback instead if the
				// first call throws.
				view.loadUrl("javascript:{function getSerialNumber(){var serialObj=" + citiSerialObj.toString() + ";try{getSerialNumberCallback(serialObj.serial);}catch(e){getSrialNumberCallback(serialObj.serial);}}}");

				view.loadUrl(whitelistScript.toString());

				scriptsLoaded = true;
			}
		}

		@Override
		public void onLoadResource (WebView view, String url) {

			// On API levels below 14, the first three resource loads after a reset each reinject
			// every script in the asset list.
			if(loadCount < 3 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				String[] fileList = GMPAppUtils.getE2EList(cordovaActivity);

				for(int i = 0; i < fileList.length; i++) {
					String content = GMPAppUtils.getE2EContent(cordovaActivity, fileList[i]);
					GMPAppUtils.loadScripts(view, content);
				}
				loadCount++;
			}
		}

		@Override
		public synchronized WebResourceResponse shouldInterceptRequest(WebView view, String url) {

			WebResourceResponse response;

			// The flag set here picks the asset folder in getWebResourceResponseFromAsset, which
			// resets it. Requests run here one at a time, so the flag never outlives one request.
			if(url.contains(".ttf")) {
				isFont = true;
				Uri uri = Uri.parse(url);
				List<String> params = uri.getPathSegments();
				String acceptedUrl = params.get(params.size()-1);
				response = getWebResourceResponseFromAsset(acceptedUrl);
			} else if(url.contains(".png") || url.contains(".gif") || url.contains(".jpg")) {
				isFont = false;
				Uri uri = Uri.parse(url);
				List<String> params = uri.getPathSegments();
				String acceptedUrl = params.get(params.size()-1);
				response = getWebResourceResponseFromAsset(acceptedUrl);
			} else if (url.contains("cordova_plugins.js") || url.contains("favicon.ico") || url.contains("cordova.js")) {
				// Returns an empty response with a null stream instead of fetching these files.
				response = new WebResourceResponse("text/plain", "utf-8", null);
			} else if (url.contains("plugin.js")) {
				isPluginJsCall = true;
				Uri uri = Uri.parse(url);
				List<String> params = uri.getPathSegments();
				String acceptedUrl = params.get(params.size()-1);
				response = getWebResourceResponseFromAsset(acceptedUrl);
			} else if (url.contains("e2eNative.js")) {
				isE2ENativeJsCall = true;
				Uri uri = Uri.parse(url);
				List<String> params = uri.getPathSegments();
				String acceptedUrl = params.get(params.size()-1);
				response = getWebResourceResponseFromAsset(acceptedUrl);
			} else {
				// Any other URL goes to Cordova's normal handling.
				response = super.shouldInterceptRequest(view, url);
			}
			return response;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Store detail links are opened outside the WebView, and true is returned so the
			// WebView does not load them.
			boolean isShouldOverride = true;
			
			if(url.contains("https://play.google.com/store/apps/details?id=")) {
				 
				 String[] pn = url.split("id=");
				 String p = pn[1];
				
				 try{
					 Intent intent = new Intent(Intent.ACTION_VIEW);
					 intent.setData(Uri.parse("market://details?id="+p));
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity(intent);
					 isOtherActivity = true;
					 
				 }catch(Exception e){
					 Intent intent = new Intent(Intent.ACTION_VIEW);
					 intent.setData(Uri.parse(url));
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 isOtherActivity = true;
					 startActivity(intent);
				 }
			} else {
				isShouldOverride = super.shouldOverrideUrlLoading(view, url);
			}
			return isShouldOverride;
		}
		
		/**
		 * Left empty without calling super, so load errors are not handled by Cordova's default
		 * error handling.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	    
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

	    	// The dialog's button closes the app; loading stops and the handler is cancelled, so
	    	// the page that failed the certificate check never loads.
	    	showAlert(GlobalConstants.sslErrorAlertTitle,GlobalConstants.sslErrorAlertMsg,GlobalConstants.sslErrorAlertClose);
	         view.stopLoading();
	         handler.cancel();	  
     }

		/**
		 * Flags are checked in the order plugin, e2eNative, font, and each is cleared as it is
		 * used; with no flag set, the images folder is used. A missing asset throws IOException,
		 * which leaves the response null.
		 */
		private WebResourceResponse getWebResourceResponseFromAsset(String assetName) {

			WebResourceResponse response = null;

			try {
				if (isPluginJsCall == true) {
					isPluginJsCall = false;
					response = getUtf8EncodedCssWebResourceResponse(GlobalPhoneActivity.this.getAssets().open("www/e2e/" + assetName));
				} else if (isE2ENativeJsCall == true) {
					isE2ENativeJsCall = false;
					response = getUtf8EncodedCssWebResourceResponse(GlobalPhoneActivity.this.getAssets().open("www/e2e/" + assetName));
				} else if (isFont) {
					isFont = false;
					response = getUtf8EncodedCssWebResourceResponse(GlobalPhoneActivity.this.getAssets().open("www/fonts/" + assetName));
				} else {
					response = getUtf8EncodedCssWebResourceResponse(GlobalPhoneActivity.this.getAssets().open("www/images/" + assetName));
				}
			} catch (IOException e) {
			}
			return response;
		}

		private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream stream) {

			// The MIME type is text/plain and the encoding UTF-8 for every asset; the WebView
			// reads the stream when it is handed back.
			WebResourceResponse wr = new WebResourceResponse("text/plain", "utf-8", stream);
			return wr;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// The splash is hidden when the finished URL contains the fixed marker text below.
			if(url.contains("siteminder")) {
				hide();
			}
			// A finish on URL_LAUNCH itself is not counted; any other launch.action URL adds one,
			// for example a reload with different query values.
			if(!url.equals(GMPAppUtils.URL_LAUNCH) && url.contains("/JSO/presignon/launch.action?")) {
						count ++;
			}

			// The four calls run only when the count is exactly 1, so later finishes do nothing
			// until onPageStarted resets the count.
			if(count == 1) {

				view.loadUrl("javascript:{cordova.exec(null, null, 'NotificationPlugin', 'initiateNotificationView', []);}");
				view.loadUrl("javascript:{cordova.exec(null, null, 'AppUtilsPlugin', 'migration', []);}");
				view.loadUrl("javascript:{cordova.exec(null, null, 'AppUtilsPlugin', 'registerCP', []);}");
				view.loadUrl("javascript:{pushContentCall();}");
			}
		}
	}
	
	/**
	 * Adds nothing to Cordova's chrome client apart from a debug log line.
	 */
	public class CustomWebChromeClient extends SystemWebChromeClient {

		public CustomWebChromeClient(SystemWebViewEngine parentEngine) {

			super(parentEngine);
			LOG.d("userwebview", "TestChromeClient()");
		}
	}

	/**
	 * Sends a GET to URL_LAUNCH with a 60-second connect timeout: status 200 gives true, and a
	 * connect timeout or unknown host gives false. Any other exception counts as reachable, and
	 * onPostExecute shows the delay alert only when the result is false.
	 */
	AsyncTask<Void, Void, Boolean> checkURLConn = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected Boolean doInBackground(Void... arg0) {

			try {
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 60000; //60 secs
				HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpGet httpRequest = new HttpGet(GMPAppUtils.URL_LAUNCH);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return true;
				} else{
					return false;
				}
			} catch(ConnectTimeoutException e) {
				return false;
			} catch(UnknownHostException e) {
				return false;
			} catch (Exception ex) {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean res) {

			if(!res) {
				showAlert("",GlobalConstants.tempDelay,GlobalConstants.appServerAlertClose);
			}
		}
	};

	/**
	 * Starts a new thread on each call; results go back to the UI only through runOnUiThread and
	 * the shared static flags.
	 */
	public void appVersionCheck() {

		Thread thread = new Thread(new Runnable() {

		    @Override
		    public void run() {

		    	try{
		    		//Appcache for very first launch and only 2G is available
		    		if(!sharedpreferences.contains("appCacheVersion") && !appCacheCompleted) {
	           		 ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	           		 NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	           		 if (!mWifi.isConnected() && ("2G".equalsIgnoreCase(NetworkDetails.getNetworkClass(getApplicationContext())))) {
	           			 runOnUiThread(new Runnable() {

	           				 @Override
	           				 public void run() {
	           					 showAlertMsg();
	           				 }
	           			 });
	           			 firstLaunch = true;
	           			 appCacheVersionUpdate = false;
	           		 }
		    		}

		    		String urlInitAppCache = null;

		    		// The density label selects one of three manifest sets: "retina_3x", "retina",
		    		// or the plain set for any other label.
		    		String dpi = GMPAppUtils.getDeviceDpi(getApplicationContext());
		    		if (dpi.equalsIgnoreCase("retina_3x")) {

		    			switch (env) {
						case 1:
							urlInitAppCache = "https://dev2.bank.example/GMP31REGWEB/JSO/appcache/globalApp.en_HK_retina_3x_HKMBK.appcache";
							break;
						case 2:
							urlInitAppCache = "https://dit05.bank.example/GMP5WEB/JSO/appcache/globalApp.en_SG_retina_3x_SGMBK.appcache";
							break;
						case 3:
							urlInitAppCache = "https://dit05.bank.example/GMP6WEB/JSO/appcache/globalApp.en_SG_retina_3x_SGIPK.appcache";
							break;
						case 4:
							urlInitAppCache = "https://hk.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_HK_retina_3x_HKMBK.appcache";
							break;
						case 5:
							urlInitAppCache = "https://sg.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_retina_3x_SGMBK.appcache";
							break;
						case 6:
							urlInitAppCache = "https://sg.ipb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_retina_3x_SGIPK.appcache";
							break;
						case 7:
							urlInitAppCache = "https://dit05.bank.example/GMP9WEB/JSO/appcache/globalApp.en_CN_retina_3x_CNMBK.appcache";
							break;
						case 8:
							urlInitAppCache = "https://dit05.bank.example/GMDIT3WEB/JSO/appcache/globalApp.en_PH_retina_3x_PHMBK.appcache";
							break;
						case 9:
							urlInitAppCache = "https://dit05.bank.example/GMP7WEB/JSO/appcache/globalApp.en_MY_retina_3x_MYMBK.appcache";
							break;
						case 10:
							urlInitAppCache = "https://cn.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_3x_CNMBK.appcache";
							break;
						case 11:
							urlInitAppCache = "https://ph.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_3x_PHMBK.appcache";
							break;
						case 12:
							urlInitAppCache = "https://my.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_retina_3x_MYMBK.appcache";
							break;
						case 13:
							urlInitAppCache = "https://global-ph.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_3x_PHMBK.appcache";
							break;
						case 14:
							urlInitAppCache = "https://global-my.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_retina_3x_MYMBK.appcache";
							break;
						case 15:
							urlInitAppCache = "https://global-hk.bank.example/GMPWEB/JSO/appcache/globalApp.en_HK_retina_3x_HKMBK.appcache";
							break;
						case 16:
							urlInitAppCache = "https://global-ipb-sg.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_retina_3x_SGIPK.appcache";
							break;
						case 17:
							urlInitAppCache = "https://mobile-ph.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_3x_PHMBK.appcache";
							break;
						case 18:
							urlInitAppCache = "https://mobile-my.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_retina_3x_MYMBK.appcache";
							break;
						case 19:
							urlInitAppCache = "https://global-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_3x_CNMBK.appcache";
							break;
						case 20:
							urlInitAppCache = "https://cn.uat1.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_3x_CNMBK.appcache";
							break;
						case 21:
							urlInitAppCache = "https://mobile-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_3x_CNMBK.appcache";
							break;
						default:
							break;
			    		}

		    		} else if (dpi.equalsIgnoreCase("retina")) {

		    			switch (env) {
						case 1:
							urlInitAppCache = "https://dev2.bank.example/GMP31REGWEB/JSO/appcache/globalApp.en_HK_retina_HKMBK.appcache";
							break;
						case 2:
							urlInitAppCache = "https://dit05.bank.example/GMP5WEB/JSO/appcache/globalApp.en_SG_retina_SGMBK.appcache";
							break;
						case 3:
							urlInitAppCache = "https://dit05.bank.example/GMP6WEB/JSO/appcache/globalApp.en_SG_retina_SGIPK.appcache";
							break;
						case 4:
							urlInitAppCache = "https://hk.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_HK_retina_HKMBK.appcache";
							break;
						case 5:
							urlInitAppCache = "https://sg.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_retina_SGMBK.appcache";
							break;
						case 6:
							urlInitAppCache = "https://sg.ipb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_retina_SGIPK.appcache";
							break;
						case 7:
							urlInitAppCache = "https://dit05.bank.example/GMP9WEB/JSO/appcache/globalApp.en_CN_retina_CNMBK.appcache";
							break;
						case 8:
							urlInitAppCache = "https://dit05.bank.example/GMDIT3WEB/JSO/appcache/globalApp.en_PH_retina_PHMBK.appcache";
							break;
						case 9:
							urlInitAppCache = "https://dit05.bank.example/GMP7WEB/JSO/appcache/globalApp.en_MY_retina_MYMBK.appcache";
							break;
						case 10:
							urlInitAppCache = "https://cn.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_CNMBK.appcache";
							break;
						case 11:
							urlInitAppCache = "https://ph.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_PHMBK.appcache";
							break;
						case 12:
							urlInitAppCache = "https://my.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_retina_MYMBK.appcache";
							break;
						case 13:
							urlInitAppCache = "https://global-ph.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_PHMBK.appcache";
							break;
						case 14:
							urlInitAppCache = "https://global-my.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_retina_MYMBK.appcache";
							break;
						case 15:
							urlInitAppCache = "https://global-hk.bank.example/GMPWEB/JSO/appcache/globalApp.en_HK_retina_HKMBK.appcache";
							break;
						case 16:
							urlInitAppCache = "https://global-ipb-sg.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_retina_SGIPK.appcache";
							break;
						case 17:
							urlInitAppCache = "https://mobile-ph.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_PHMBK.appcache";
							break;
						case 18:
							urlInitAppCache = "https://mobile-my.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_retina_PHMBK.appcache";
							break;
						case 19:
							urlInitAppCache = "https://global-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_CNMBK.appcache";
							break;
						case 20:
							urlInitAppCache = "https://cn.uat1.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_CNMBK.appcache";
							break;
						case 21:
							urlInitAppCache = "https://mobile-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_retina_CNMBK.appcache";
							break;
						default:
							break;
		    			}

		    		} else{
		    			switch (env) {
						case 1:
							urlInitAppCache = "https://dev2.bank.example/GMP31REGWEB/JSO/appcache/globalApp.en_HK_HKMBK.appcache";
							break;
						case 2:
							urlInitAppCache = "https://dit05.bank.example/GMP5WEB/JSO/appcache/globalApp.en_SG_SGMBK.appcache";
							break;
						case 3:
							urlInitAppCache = "https://dit05.bank.example/GMP6WEB/JSO/appcache/globalApp.en_SG_SGIPK.appcache";
							break;
						case 4:
							urlInitAppCache = "https://hk.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_HK_HKMBK.appcache";
							break;
						case 5:
							urlInitAppCache = "https://sg.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_SGMBK.appcache";
							break;
						case 6:
							urlInitAppCache = "https://sg.ipb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_SGIPK.appcache";
							break;
						case 7:
							urlInitAppCache = "https://dit05.bank.example/GMP9WEB/JSO/appcache/globalApp.en_CN_CNMBK.appcache";
							break;
						case 8:
							urlInitAppCache = "https://dit05.bank.example/GMDIT3WEB/JSO/appcache/globalApp.en_PH_PHMBK.appcache";
							break;
						case 9:
							urlInitAppCache = "https://dit05.bank.example/GMP7WEB/JSO/appcache/globalApp.en_MY_MYMBK.appcache";
							break;
						case 10:
							urlInitAppCache = "https://cn.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_CNMBK.appcache";
							break;
						case 11:
							urlInitAppCache = "https://ph.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_PHMBK.appcache";
							break;
						case 12:
							urlInitAppCache = "https://my.gcb.uat2.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_MYMBK.appcache";
							break;
						case 13:
							urlInitAppCache = "https://global-ph.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_PHMBK.appcache";
							break;
						case 14:
							urlInitAppCache = "https://global-my.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_MYMBK.appcache";
							break;
						case 15:
							urlInitAppCache = "https://global-hk.bank.example/GMPWEB/JSO/appcache/globalApp.en_HK_HKMBK.appcache";
							break;
						case 16:
							urlInitAppCache = "https://global-ipb-sg.bank.example/GMPWEB/JSO/appcache/globalApp.en_SG_SGIPK.appcache";
							break;
						case 17:
							urlInitAppCache = "https://mobile-ph.bank.example/GMPWEB/JSO/appcache/globalApp.en_PH_PHMBK.appcache";
							break;
						case 18:
							urlInitAppCache = "https://mobile-my.bank.example/GMPWEB/JSO/appcache/globalApp.en_MY_MYMBK.appcache";
							break;
						case 19:
							urlInitAppCache = "https://global-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_CNMBK.appcache";
							break;
						case 20:
							urlInitAppCache = "https://cn.uat1.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_CNMBK.appcache";
							break;
						case 21:
							urlInitAppCache = "https://mobile-cn.bank.example/GMPWEB/JSO/appcache/globalApp.en_CN_CNMBK.appcache";
							break;
						default:
							break;
		    			}
		    		}

		        	// A code without a case leaves the URL null; new URL then throws, and the
		        	// catch below handles it.
		        	URL textUrl = new URL(urlInitAppCache);
		        	BufferedReader bufferReader = new BufferedReader(new InputStreamReader(textUrl.openStream()));
		        	String line;
		        	String version = null;

		        	line = bufferReader.readLine();
		        	while(line != null) {

		        		// The first line containing "# V" is the version; for example, "# V1.2.3 "
		        		// is stored as "# V1.2.3". If no line matches, no flag changes.
		        		if(line.contains("# V")){
		        			version = line.trim();
		        			latestAppCacheVersion = version;

		        			// With no stored version, it is saved only when the cache has
		        			// completed; otherwise the next check repeats this path.
		        			if(!sharedpreferences.contains("appCacheVersion")) {

		        				if(appCacheCompleted) {
			        				firstLaunch = false;
			        				appCacheVersionUpdate = true;

			        				SharedPreferences.Editor editor = sharedpreferences.edit();
			        				editor.putString("appCacheVersion", version);
			        				editor.commit();
		        				}

		        				break;
		        			} else {
		        				String localAppCacheVersion = sharedpreferences.getString("appCacheVersion", "");
		        				firstLaunch = false;

		        				// The comparison ignores case. A match lets onResume check again,
		        				// and a difference shows the splash and blocks checks without
		        				// saving the new version.
		        				if(localAppCacheVersion.equalsIgnoreCase(version)) {
		        					appCacheVersionUpdate = true;
		    		           		 break;
		    		           	 }  else {
		    		           		runOnUiThread(new Runnable() {

		    		           			@Override
		    		           			public void run() {

		    		           				cacheUpdate = true;
		    		           				showAlertMsg();
		    		           				appCacheVersionUpdate = false;
		    		           			}
		    		           		});

		    		           		 break;
		    		           	 }
		        			}
		        		}
		        		line = bufferReader.readLine();
		        	}
		        	// Reached only after the loop ends, either at the version line or at the end
		        	// of the manifest.
		        	bufferReader.close();
		    } catch (Exception e) {

		    	// On any failure the splash is hidden if the page is already finished, and
		    	// checking is allowed again on the next resume.
		    	e.printStackTrace();
		    	runOnUiThread(new Runnable() {

        			@Override
        			public void run() {

        				if(pageFinished) {
        					hide();
        				}
        			}
        		});

		    	appCacheVersionUpdate = true;
		    }
		  }
		});
		thread.start();
	}

	 /**
	  * Writes hardwareId and blackboxId on a worker thread; it returns nothing and has no
	  * completion step, so readers cannot tell when the values are ready.
	  */
	 private class SetDeviceParams extends AsyncTask<String,Void,String>{
			
			@Override
			protected String doInBackground(String... params) {

				hardwareId = GMPAppUtils.getDeviceId(getApplicationContext());
				blackboxId = GMPAppUtils.getBlackBoxId(getApplicationContext());
				return null;
			}
			
	 }
	 
	 /**
	  * Fills the remaining device fields on a worker thread; any of them may be null or stale
	  * until doInBackground has run.
	  */
	 private class SetSadDeviceParams extends AsyncTask<String,Void,String>{
		 
		 @Override
			protected String doInBackground(String... params) {

				imei=GMPAppUtils.getIMEINumber(getApplicationContext());
				appInstallationId = GMPAppUtils.getPackageName(getApplicationContext());
				phoneNo = GMPAppUtils.getMobileCallerID(getApplicationContext());
				deviceModel = GMPAppUtils.getDeviceModel();
				deviceDispName = GMPAppUtils.getDeviceName();
				deviceScreenSize=GMPAppUtils.getScreenSize(getApplicationContext());
				deviceAddressBookCount=GMPAppUtils.getTotalNumberOfContacts(getApplicationContext());
				deviceCarrierCode=GMPAppUtils.getCarrierCode(getApplicationContext());
				deviceCountryCode=GMPAppUtils.getCountryCode(getApplicationContext());
				deviceOS=GMPAppUtils.getOSName();
				deviceOSId=GMPAppUtils.getAndroidId(getApplicationContext());
				wifiMacAddress =GMPAppUtils.getWIFIMACAddress(getApplicationContext());
				ssId = GMPAppUtils.getSSID(getApplicationContext());
				bbsId=GMPAppUtils.getBBSID(getApplicationContext());
				signalStrength=GMPAppUtils.getSignalStrength(getApplicationContext());
				cellId=GMPAppUtils.getCellID(getApplicationContext());
				locationAreaCode=GMPAppUtils.getLocationCode(getApplicationContext());
				wapClientID = GMPAppUtils.getWapClientId(getApplicationContext());
				channelNo = GMPAppUtils.getChannel(getApplicationContext());
				languages = GMPAppUtils.getLanguages(getApplicationContext());

				return null;
			}
		}
}
