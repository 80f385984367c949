/*
 * Cordova plugin that opens a full-screen dialog holding a second Cordova web view, loads a page
 * into it by GET or by a POST of a form-encoded token, and reports back to the app's main web view
 * by loading javascript: URLs into it. Almost all state is static and shared by every instance:
 * the dialog, both web views, the session popup views and one Handler that runs the popup timeout
 * and the keep-alive loop. The static helpers dereference mainwebview, me and the popup views, so
 * execute and the UI-thread part of showWebPage must have run first. closeDialog is the teardown
 * path; the back key, the back button, the popup buttons, page-close requests and intercepted URLs
 * all end there.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.apache.cordova.Whitelist;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "JavascriptInterface", "NewApi" })
public class ChildBrowser extends CordovaPlugin {

	private static AlertDialog dialog;
	// The one child browser dialog; non-null from the UI-thread build in showWebPage until
	// closeDialog clears it, and execute refuses to open another while it is showing.
	private static Dialog childBrowserDialog;
	// The plugin's own web view, captured on each execute; every injected javascript: call targets
	// it, and closeDialog sets it to null, so anything that loads into it must run before
	// teardown.
	private static CordovaWebView mainwebview;
	private static SystemWebView newView;
	// Name of a JavaScript function run in the main view when the child closes;
	// "sendCitiLogoutCall" after a POST load, empty after a GET load, and empty means no call.
	private static String citiCallback = "";

	private CallbackContext context;


	// Activity captured on each execute; the static helpers use it for runOnUiThread, assets and
	// screen sizes.
	public static CordovaActivity me = null;
	// True from execute until closeDialog; it gates URL interception and the keep-alive loop.
	public static boolean isChildVisible = false;
	// Shared by the popup timeout and the keep-alive loop, which lets closeDialog cancel both with
	// one removeCallbacksAndMessages(null).
	private static final Handler handler = new Handler();
	// True while the session popup is shown; the timeout checks it, so a button press before the
	// timer fires stops the automatic cancel.
	private static boolean warningPopup = false;
	public static boolean isCitiWallet = false;
	// Reset to false on each execute and set true when the dialog is dismissed.
	public static boolean fromChildbrowser = false;
	// Cordova wrapper around the child web view; closeDialog destroys it.
	public static CordovaWebView gWebView;
	static customLoader loading = null;
	private int webViewId = 6;


	private SystemWebViewEngine engine;

	private CustomWebViewClient CustomWebViewClient;
	private CustomWebChromeClient CustomWebChromeClient;

	// UI components
	private Typeface interstate;
	static Typeface helveticaNeue;
	static Typeface interstateLightCondensed;
	static RelativeLayout childSessionPopup;
	static RelativeLayout childSessionPopupBackground;
	
	static RelativeLayout.LayoutParams childSessionPopupParams;
	static RelativeLayout.LayoutParams childSessionPopupLeftButtonParams;
	static RelativeLayout.LayoutParams childSessionPopupRightButtonParams;
	
	static TextView childSessionPopupTitle;
	static TextView childSessionPopupMesage;
	
	static TextView childSessionPopupLeftButton;
	static TextView childSessionPopupRightButton;
	
	public WebViewClient client;

	WebView loadView;
	RelativeLayout loadIndi;
	ImageView logo;
	// Set on each execute from the "module" argument; chooses the spinner loader over the HTML
	// loader page.
	boolean isCWP=false;
	FrameLayout wv;

	Whitelist whitelist = new Whitelist(); 
	boolean isWhitelisted;
	boolean shouldWhitelist;

	/**
	 * Executes the request.
	 *
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return True if the action was valid, or false if not.
	 * @throws JSONException
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Closing reads no arguments and is posted to the UI thread because it touches the dialog.
		if (action.equalsIgnoreCase(PluginContants.ACTION_CLOSECHILD)) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					closeDialog();
				}
			});
			return true;
		}
		isChildVisible = true;
		fromChildbrowser = false;
		me = (CordovaActivity) this.cordova.getActivity();
		context = callbackContext;
		// The first argument must be an object with string values for all seven keys; a missing
		// key makes get throw JSONException out of execute, and a non-string value fails the cast.
		JSONObject jo = args.getJSONObject(0);
		String title = (String) jo.get("title");
		String url = (String) jo.get("url");
		String token = (String) jo.get("tokenValue");
		String postcall = (String)jo.get("postcall");
		String isLogo = (String)jo.get("logo");
		String citiWalletFlag = (String)jo.get("flag");
		String module = (String)jo.get("module");
		if(citiWalletFlag.equalsIgnoreCase("citiWallet")){
			isCitiWallet = true;
		}
		isCWP = false;
		if(module.equalsIgnoreCase("CWP")){
			isCWP = true;
		}
		mainwebview = this.webView;
		boolean ret = false;
		try {
			if (action.equalsIgnoreCase(PluginContants.ACTION_SHOWWEBPAGE)) {

				// Only one child browser at a time: the error goes back to JavaScript, yet true is
				// returned because the action itself was recognised.
				if ((childBrowserDialog != null) && (childBrowserDialog.isShowing())) {
					context.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"ChildBrowser is already open"));
					ret = true;
				} else {
					// showWebPage only posts the build to the UI thread, so the dialog is not
					// showing yet when the 30-second keep-alive loop is started here.
					showWebPage(title,url, token,postcall,isLogo,callbackContext);
					if (citiWalletFlag.equalsIgnoreCase("citiWallet")) {
						extendCitiwalletSession();
					}
					ret = true;
				}
			} else {
				// Returning false lets Cordova report the action as invalid.
				ret = false;
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}

		return ret;

	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	public int getDeviceHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		}
		else{			
			height = display.getHeight(); 
		}
		return height;
	}

	/**
	 * Closes the ChildBrowser dialog, then runs the pending callback in the
	 * main web view.
	 */

	public static void closeDialog() {
		// All pending handler work, both the popup timeout and the keep-alive run, is dropped
		// first so none of it fires against a closed browser.
		handler.removeCallbacksAndMessages(null);
		if (childBrowserDialog != null) {
			childBrowserDialog.dismiss();
			childBrowserDialog = null;
			// Must run before mainwebview is cleared below, because sendJavascript loads into it.
			sendJavascript();
			isChildVisible = false;
			gWebView.handleDestroy();
			mainwebview = null;
			newView = null;
		}
	}

	// Runs childHashHandler() in the main view; callers invoke it before closeDialog, which clears
	// mainwebview.
	public static void setChildHashHandler() {
		mainwebview.loadUrl("javascript:{childHashHandler();}");
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void showWebPage(final String title, final String url,final String token,final String postcall, final String isLogo, CallbackContext callbackContext) throws Exception {
		


		// Every view and field is created inside this runnable on the UI thread, so they stay null
		// until it has run.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				childBrowserDialog = new Dialog(cordova.getActivity(), android.R.style.Theme_Holo_Light_NoActionBar);

				childBrowserDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

				childBrowserDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				childBrowserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				childBrowserDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				childBrowserDialog.setCancelable(true);
				// Covers dismissals that closeDialog did not start, so teardown still runs; after
				// closeDialog has cleared the field, the null check skips a second teardown.
				childBrowserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						fromChildbrowser = true;
						try {
								if (childBrowserDialog != null){
									closeDialog();	
								}
						} catch (Exception e) {
						}
					}
				});

				childBrowserDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {            
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back walks the child's history while it can; at the first page it closes
						// the browser and returns false so the key is not consumed.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
							if (childBrowserDialog != null){
								
								if (newView.canGoBack()){
									newView.goBack();
									return true;
								}
								else{
									closeDialog();
								}
							}				        	
						}
						return false;
					}
				});

				childBrowserDialog.setContentView(R.layout.childbrowser);

				childSessionPopupBackground = (RelativeLayout) childBrowserDialog.findViewById(R.id.childSessionPopupBackground);
				childSessionPopup = (RelativeLayout) childBrowserDialog.findViewById(R.id.childSessionPopup);
				childSessionPopupTitle = (TextView) childBrowserDialog.findViewById(R.id.childSessionPopupTitle);
				childSessionPopupMesage = (TextView) childBrowserDialog.findViewById(R.id.childSessionPopupMessage);

				childSessionPopupLeftButton = (TextView) childBrowserDialog.findViewById(R.id.childSessionPopupLeftButton);
				childSessionPopupRightButton = (TextView) childBrowserDialog.findViewById(R.id.childSessionPopupRightButton);

				// Popup is 86% of the screen width and each button 43% wide and 10% high; on
				// 1080x1920 that is 928 px, and buttons of 464 x 192 px.
				childSessionPopupParams = new RelativeLayout.LayoutParams(
						GMPAppUtils.getDeviceWidth(me) * 86 / 100,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				childSessionPopupParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				childSessionPopup.setLayoutParams(childSessionPopupParams);
				childSessionPopupLeftButtonParams = new RelativeLayout.LayoutParams(
						GMPAppUtils.getDeviceWidth(me) * 43 / 100,
						GMPAppUtils.getDeviceHeight(me) * 10 / 100);
				childSessionPopupLeftButtonParams.addRule(RelativeLayout.BELOW, R.id.lineSeparator);
				childSessionPopupLeftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				childSessionPopupLeftButton.setLayoutParams(childSessionPopupLeftButtonParams);

				childSessionPopupRightButtonParams = new RelativeLayout.LayoutParams(
						GMPAppUtils.getDeviceWidth(me) * 43 / 100,
						GMPAppUtils.getDeviceHeight(me) * 10 / 100);
				childSessionPopupRightButtonParams.addRule(RelativeLayout.BELOW, R.id.lineSeparator);
				childSessionPopupRightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				childSessionPopupRightButton.setLayoutParams(childSessionPopupRightButtonParams);

				helveticaNeue = Typeface.createFromAsset(me.getAssets(),
						"www/fonts/helveticaneuewebfont.ttf");
				interstateLightCondensed = Typeface.createFromAsset(me.getAssets(),
						"www/fonts/InterstateLightCondensed.ttf");
				
				
				
				childSessionPopupTitle.setTypeface(interstateLightCondensed);
				childSessionPopupMesage.setTypeface(helveticaNeue);
				childSessionPopupLeftButton.setTypeface(helveticaNeue);
				childSessionPopupRightButton.setTypeface(helveticaNeue);
				childSessionPopupTitle.setTextSize(21);
				childSessionPopupMesage.setTextSize(18);
				childSessionPopupLeftButton.setTextSize(16);
				childSessionPopupRightButton.setTextSize(16);
				
				
				// Cancel path: the main view runs nativeSessionCancel, the child browser closes,
				// and the overlay gets a touch listener returning false so touches pass through
				// again.
				childSessionPopupLeftButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}", true);
						childSessionPopupBackground.setVisibility(RelativeLayout.GONE);
						childSessionPopupBackground.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
					}
				});
				// Extend path: same as cancel but with nativeSessionExtend and the browser left
				// open.
				childSessionPopupRightButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopup("javascript:{GM.sessionTimeout.nativeSessionExtend();}", false);
						childSessionPopupBackground.setVisibility(RelativeLayout.GONE);
						childSessionPopupBackground.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
					}
				});
				
				
				// The child is a full Cordova web view: config.xml supplies the plugin entries and
				// preferences, it is initialised with this plugin's cordova interface, and the
				// custom clients then replace the default ones on the view.
				wv = (FrameLayout) childBrowserDialog.findViewById(R.id.wv);
				newView = new SystemWebView(me);        
				engine = new SystemWebViewEngine(newView);
				ConfigXmlParser parser = new ConfigXmlParser();
				parser.parse(me);
				gWebView = new CordovaWebViewImpl(engine);
				gWebView.init(cordova, parser.getPluginEntries(),parser.getPreferences());
				CustomWebViewClient = new CustomWebViewClient(engine);
				CustomWebChromeClient = new CustomWebChromeClient(engine);


				wv.addView(newView);
				newView.setWebViewClient(CustomWebViewClient);
				newView.setWebChromeClient(CustomWebChromeClient);
				loading = (customLoader) childBrowserDialog.findViewById(R.id.loadingIndicatorChild);
				// CWP pages use the in-layout spinner, 7% of the screen height wide and raised 40%
				// of the height from the bottom; other pages get a separate WebView showing the
				// bundled loader page.
				if(isCWP){
					loading.start();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getDeviceHeight(me.getApplicationContext()) * 7 / 100, LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.bottomMargin =  getDeviceHeight(me.getApplicationContext())* 40 / 100;
					loading.setLayoutParams(params);
				}
				else{
				loadIndi = (RelativeLayout) childBrowserDialog.findViewById(R.id.loadIndi);
				loadView = (WebView) childBrowserDialog.findViewById(R.id.wv1);
				loadView.loadUrl("file:///android_asset/www/loader/child_loader.html");

				}
				final TextView headingText = (TextView) childBrowserDialog.findViewById(R.id.heading);
				// The title is parsed as HTML, so tags and entities render rather than show as
				// text.
				headingText.setText(Html.fromHtml(title));
				
				// If the font asset cannot be loaded the heading keeps its default typeface.
				try{
					interstate = Typeface.createFromAsset(cordova.getActivity().getAssets(), "www/fonts/InterstateLight.ttf");
					headingText.setTypeface(interstate);
				}
				catch(Exception e){
					
				}
				
				headingText.getWidth();
				
				// Heading is 63% of the screen width, centred in its parent.
				RelativeLayout.LayoutParams headingParams = new RelativeLayout.LayoutParams(GMPAppUtils.getDeviceWidth(me) * 63/100, LayoutParams.WRAP_CONTENT);
				headingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				headingText.setLayoutParams(headingParams);
				
				logo = (ImageView) childBrowserDialog.findViewById(R.id.logoImage);

				// "yes" hides the text heading and shows the logo; any other value leaves both as
				// the layout defines them.
				if(isLogo.equalsIgnoreCase("yes")){
					headingText.setVisibility(View.INVISIBLE);
					logo.setVisibility(View.VISIBLE);
				}
				ImageView back_btn = (ImageView) childBrowserDialog.findViewById(R.id.backbtn);
				// The first state matching the view wins in the order added, so pressed and
				// focused come before the empty-set default.
				StateListDrawable states = new StateListDrawable();
				states
				.addState(
						new int[] { android.R.attr.state_pressed },
						cordova.getActivity().getResources()
						.getDrawable(
								R.drawable.gmgeneral_header_button_back_pressed2x_new));
				states
				.addState(
						new int[] { android.R.attr.state_focused },
						cordova.getActivity().getResources()
						.getDrawable(
								R.drawable.gmgeneral_header_button_back_pressed2x_new));
				states
				.addState(
						new int[] {},
						cordova.getActivity().getResources()
						.getDrawable(
								R.drawable.gmgeneral_header_button_back2x_new));
				back_btn.setImageDrawable(states);
				/**
				 * Button/Back press msg handling
				 */
				back_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (childBrowserDialog != null){	
							closeDialog();	
						}
					}
				});
				
											
				// JavaScript, DOM storage, databases, app cache and geolocation are on, with
				// storage paths in the app's private directories; on API 16 and later file URLs
				// may not read other file or universal origins.
				WebSettings settings = newView.getSettings();
				settings.setUserAgentString("");
				settings.setJavaScriptEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setBuiltInZoomControls(true);
				settings.setDomStorageEnabled(true);
				String databasePath = me.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
				String GeolocationDatabasePath = me.getApplicationContext().getFilesDir().getPath(); 
				settings.setGeolocationEnabled(true);
				settings.setAppCacheEnabled(true);
				settings.setAppCachePath(me.getApplicationContext().getCacheDir().getAbsolutePath());
				settings.setDatabaseEnabled(true);
				settings.setDatabasePath(databasePath);
				settings.setGeolocationDatabasePath(GeolocationDatabasePath);
				settings.setTextZoom(100);
				settings.setDefaultTextEncodingName("utf-8");
				newView.setHorizontalScrollBarEnabled(false);
				newView.getSettings().setPluginState(WebSettings.PluginState.OFF);
				// Scale 0 means the default, which with overview mode and the wide viewport fits
				// the page to the screen width.
				newView.setInitialScale(0);
				newView.setId(webViewId);
				newView.getSettings().setLoadWithOverviewMode(true);
				newView.getSettings().setUseWideViewPort(true);
				if (Build.VERSION.SDK_INT >=
						Build.VERSION_CODES.JELLY_BEAN) {
					newView.getSettings().setAllowUniversalAccessFromFileURLs(false);
					newView.getSettings().setAllowFileAccessFromFileURLs(false);
				}

				// "yes" sends a POST whose body is "saml=" plus the URL-encoded token as UTF-8
				// bytes, and arms the logout callback for close; otherwise a plain GET with no
				// callback.
				if(postcall.equalsIgnoreCase("yes")){
					citiCallback = "sendCitiLogoutCall";
					String samlval="saml="+URLEncoder.encode(token); 
					newView.postUrl(url, EncodingUtils.getBytes(samlval, "UTF-8"));
				}else{
					citiCallback = "";
					newView.loadUrl(url);
				}

				// The window attributes are copied and reapplied after show so the dialog window
				// fills the screen.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(childBrowserDialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				childBrowserDialog.show();
				childBrowserDialog.getWindow().setAttributes(lp);	

			}
		};
		cordova.getActivity().runOnUiThread(runnable);
	}

	// Returns the index of the given occurrence of token, or -1 when there are fewer. Each search
	// starts one past the last hit, so the first begins at index 1 and a match at index 0 is not
	// counted. Example: "a/b/c" with "/" and 2 finds 1, then 3, and returns 3; occurrence 0 or
	// less returns 0.
	public static int nthIndexOf(String string, String token, int occurrence){
		int i = 0, j = 0;
		for(; i < occurrence; i++){
			if((j = string.indexOf(token, j + 1)) == -1){
				break;
			}
		}
		return j;
	}

	

	// An empty callback name means nothing is sent.
	public static void sendJavascript() {
		if (!citiCallback.equals("")) {
			mainwebview.loadUrl("javascript:{" + citiCallback + "();}");
		}
	}


	// Closes the JavaScript-side popup, arms the timeout (seconds to milliseconds, so 60 becomes
	// 60000), then fills the native popup on the UI thread. OK text goes on the right (extend)
	// button and cancel text on the left. The overlay consumes every touch so the page behind it
	// cannot be used while the popup is up. Needs the views built by showWebPage.
	public static void showSessionAlert(final String popupTitle,final String popupMessage, final String popupOKMessage,final String popupCancelMessage, final int popupTimeout) {
		mainwebview.loadUrl("javascript:{GM.sessionTimeout.sessionPopupClose();}");
		popupDelayHandler(popupTimeout*1000);
		warningPopup = true;
		Runnable runnable = new Runnable() {

			@Override

			public void run() {
				childSessionPopupTitle.setText(Html.fromHtml(popupTitle));
				childSessionPopupMesage.setText(Html.fromHtml(popupMessage));
				childSessionPopupLeftButton.setText(Html.fromHtml(popupCancelMessage));
				childSessionPopupRightButton.setText(Html.fromHtml(popupOKMessage));
				
				childSessionPopupBackground.setVisibility(RelativeLayout.VISIBLE);
				childSessionPopupBackground.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
							return true;
					}
				});
			}
		};
		me.runOnUiThread(runnable);
	}

	public static void popupDelayHandler(int popupTimeout) {
		// When the delay ends with the popup still up, the session is cancelled and the child
		// browser closed; closeDialog also removes this timer if it runs first.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(warningPopup){
					dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}",true);
				}
			}
		}, popupTimeout);

	}


	public static void dismissPopup(String url,boolean close) {
		// Cleared first so a pending timeout does nothing once a choice is made.
		warningPopup = false;
		if (dialog != null) {
			dialog.dismiss();
		}
		// Loaded before the optional closeDialog, which clears mainwebview.
		mainwebview.loadUrl(url);
		if(close){
			closeDialog();
		}
	}

	// Each run calls the session-extend JavaScript in the main view and re-arms itself through
	// extendCitiwalletSession; once isChildVisible is false it neither calls nor re-arms.
	private static final Runnable citiwalletSessionExtender = new Runnable() {
		public void run() {
			if (isChildVisible) {
				mainwebview.loadUrl(GlobalConstants.extend_citiwallet_session_call);
				extendCitiwalletSession();
			}
		}
	};

	// Keeps the wallet session alive every 30 seconds while the child browser is visible; one
	// chain at a time, which closeDialog ends
	public static void extendCitiwalletSession() {
		handler.removeCallbacks(citiwalletSessionExtender);
		if (isChildVisible) {
			handler.postDelayed(citiwalletSessionExtender, 30000L);
		}
	}
	

	// Closes the child browser when its page asks for its window to close, answers geolocation
	// prompts with a native dialog, and raises storage quotas.
	public class CustomWebChromeClient extends SystemWebChromeClient {

		public CustomWebChromeClient(SystemWebViewEngine parentEngine) {
			super(parentEngine);
			LOG.d("userwebview", "TestChromeClient()");
		}

		@Override
		public void onCloseWindow(WebView w) {
			super.onCloseWindow(w);
			closeDialog();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The prompt cannot be dismissed without a choice; either answer is passed with retain
			// false, so the page is asked again next time.
			new AlertDialog.Builder(me).setMessage(origin + " wants to use your location.").setCancelable(false)
			.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			}).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
					CustomWebChromeClient.super.onGeolocationPermissionsShowPrompt(origin, callback);
				}
			}).show();
		}

		@Override
		@Deprecated
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// The new quota is twice the estimated size, so a 5 MB estimate is granted 10 MB.
			quotaUpdater.updateQuota(estimatedSize *2);
		}
	}

	// Shows and hides the loader around page loads and turns certain navigations in the child into
	// actions in the main view or closes the browser.
	public class CustomWebViewClient extends SystemWebViewClient {

		public CustomWebViewClient(SystemWebViewEngine parentEngine) {
			super(parentEngine);
			LOG.d("userwebview", "TestViewClient()");
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Hides whichever loader was chosen in showWebPage; onPageStarted shows it again for
			// every new load, redirects included.
			if(isCWP){
				loading.setVisibility(View.INVISIBLE);
			}
			else{
			loadIndi.setVisibility(View.INVISIBLE);
			loadView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(isCWP){
				loading.setVisibility(View.VISIBLE);
			}
			else{
			loadIndi.setVisibility(View.VISIBLE);
			loadView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Rules apply only while the child is visible and are checked in order; the first
			// match that returns stops navigation in the child.
			if(isChildVisible){
				if(url.contains("citiglobal://com.renvetro?module=STOlogoff")){
					mainwebview.loadUrl(GlobalConstants.gm_signout_call);
					setChildHashHandler();
					closeDialog();
					return true;
				}
				if(url.contains("citiglobal://com.renvetro?module=logoff")){
					mainwebview.loadUrl(GlobalConstants.gm_signout_accessBlocked);
					setChildHashHandler();
					closeDialog();
					return true;
				}
				// Forwards a server-session extend to the main view without closing the child.
				if(url.contains("citiglobal://com.renvetro?module=resetServertimer")){
					mainwebview.loadUrl(GlobalConstants.gm_extendServersession);
					return true;
				}
				if(url.contains("citiglobal://com.renvetro?module=dashboard")){
					setChildHashHandler();
					closeDialog();
					return true;
				}
				if(url.contains("/global_docs/mobile/mobile.htm")){
					setChildHashHandler();
					closeDialog();
					return true;
				}
				if(url.contains("/closeopinionlab")){
					setChildHashHandler();
					closeDialog();
					return true;
				}
				// No return here, so the URL goes on to the remaining checks and, if none match,
				// to default handling.
				if(url.contains(GlobalConstants.keepAliveActionCall)){
					mainwebview.loadUrl(GlobalConstants.keepAliveUrl);
				}
				// A launch URL always closes the child, first signing out in the main view when it
				// also contains the sign-out URL.
				if(url.contains(GlobalConstants.launchUrl)){
					if(url.contains(GlobalConstants.gm_signout_call_url)){
						mainwebview.loadUrl(GlobalConstants.gm_signout_call);
					}
					setChildHashHandler();
					closeDialog();
					return true;
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}


	}

}
