/*
 * Launches one of three native scanner screens from the web page and pushes the scan back into the
 * page as a JavaScript call. The action (efisc, obp or brazil) picks the screen. For that screen,
 * execute copies label texts, timing and a scan type from the arguments into Intent extras,
 * registers this plugin for the result and starts the screen. onActivityResult then reads the
 * scanMode extra from the returned Intent to pick the page function and the shape of the JSON it
 * sends. Results reach the page through the static sWebView, which every execute call overwrites
 * with its own web view.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeScannerPlugin extends CordovaPlugin {
	/**
	 * Holds the string array the scanner returns. How many entries are read depends on scanType:
	 * OBP "default" reads three, and each single-barcode type reads only index 0.
	 */
	private String[] SCAN_RESULT = null;
	/**
	 * Static flags raised right after the OBP or Brazil screen is started, so other classes can
	 * read them without a plugin instance.
	 */
	public static boolean isObpVisible = false;
	public static boolean isBrazilVisible = false;
	public CallbackContext callbackContext;
	/**
	 * The same values serve as action names in execute and as scanMode values in onActivityResult,
	 * compared there without regard to case.
	 */
	final String EFISC = "efisc";
	final String OBP = "obp";
	final String BRAZIL = "brazil";
	String scanMode;
	String cardName;
	/**
	 * fromPage starts empty and is overwritten by the value the OBP screen returns.
	 */
	String scanType, fromPage = "";
	public static CordovaWebView sWebView;
	String res;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean returnVal = true;
		// Set before the action is checked, so it is raised even when the action turns out to be
		// unknown.
		GlobalPhoneActivity.isOtherActivity = true;
		// Captured here because onActivityResult later calls into the page through this static
		// reference.
		sWebView = webView;
		if (action.equalsIgnoreCase(EFISC)) {
			Intent efiscIntent = new Intent(cordova.getActivity(),
					BarcodeScannerEFISC.class);
			// The callback and result receiver are set before startActivityForResult, so the
			// screen's result is delivered to this instance's onActivityResult.
			this.callbackContext = callbackContext;
			cordova.setActivityResultCallback(this);

			JSONObject argsObject = args.getJSONObject(0);
			// Second positional argument selecting which barcode this scan collects. The switch
			// below maps it to the scanType extra.
			int scanTypeCode = args.getInt(1);

			efiscIntent.putExtra("header",
					argsObject.getString("screenHeader"));
			efiscIntent.putExtra("scanText1",
					argsObject.getString("scanBarCode1Label1"));
			efiscIntent.putExtra("scanText11",
					argsObject.getString("scanBarCode1Label2"));
			efiscIntent.putExtra("scanText2",
					argsObject.getString("scanBarCode2Label1"));
			efiscIntent.putExtra("scanText21",
					argsObject.getString("scanBarCode2Label2"));

			efiscIntent.putExtra("scanSuccess",
					argsObject.getString("successLabel"));
			efiscIntent
					.putExtra("scanError", argsObject.getString("errorLabel"));
			efiscIntent.putExtra("scanFooter",
					argsObject.getString("scanLabel"));
			efiscIntent.putExtra("popupHeader",
					argsObject.getString("notRecognisedLabel"));
			efiscIntent.putExtra("popupTitle",
					argsObject.getString("processingErrLabel"));
			efiscIntent.putExtra("tryAgain",
					argsObject.getString("tryAgainLabel"));
			efiscIntent.putExtra("inputManually",
					argsObject.getString("inputLabel"));
			efiscIntent.putExtra("helpTitle1",
					argsObject.getString("helpHeader1"));
			efiscIntent.putExtra("helpTitle2",
					argsObject.getString("helpHeader2"));

			// Code 0 maps to "default", 1 to "first" and 2 to "second". Any other code adds no
			// scanType extra at all. For example, code 2 sends "second", and on return
			// SCAN_RESULT[0] is reported as "amount".
			switch (scanTypeCode) {
			case 0:
				efiscIntent.putExtra("scanType", "default");
				break;
			case 1:
				efiscIntent.putExtra("scanType", "first");
				break;
			case 2:
				efiscIntent.putExtra("scanType", "second");
				break;
			}
			cordova.startActivityForResult(this, efiscIntent, 0);

		} else if (action.equalsIgnoreCase(OBP)) {
			Intent obpintent = new Intent(cordova.getActivity(),
					BarcodeScannerOBP.class);
			this.callbackContext = callbackContext;
			cordova.setActivityResultCallback(this);

			JSONObject argsObject = args.getJSONObject(0);
			int scanTypeCode = args.getInt(1);
			String type = "";
			String fromPageId = "";
			// fromPage is optional: a missing key leaves fromPageId empty and the scan still
			// starts.
			try {
				fromPageId = argsObject.getString("fromPage");
			} catch (Exception e) {
			}

			// PayeeType is optional. Two codes are renamed to type names, any other code is passed
			// unchanged, and a missing key leaves type empty.
			try {
				type = argsObject.getString("PayeeType");
				if (type.equalsIgnoreCase("SCNG"))
					type = "taipei_water";
				else if (type.equalsIgnoreCase("TPC"))
					type = "taipower";
			} catch (Exception e) {
			}

			// Both values are required; getInt throws JSONException if either is absent.
			int sessionTime = argsObject.getInt("sessionTime");
			int displayTime = argsObject.getInt("sessionHold");

			// The screen gets the time left before the hold period. For example, sessionTime 300
			// and sessionHold 60 send 240 as "sessionTime" and 60 as "displayTime".
			sessionTime = sessionTime - displayTime;
			
			obpintent.putExtra("header",
					argsObject.getString("screenHeader"));
			obpintent.putExtra("scanText1",
					argsObject.getString("scanBarCode1Label1"));
			obpintent.putExtra("scanText2",
					argsObject.getString("scanBarCode2Label1"));
			obpintent.putExtra("scanText3",
					argsObject.getString("scanBarCode3Label1"));

			obpintent.putExtra("scanSuccess",
					argsObject.getString("successLabel"));
			obpintent.putExtra("scanError", argsObject.getString("errorLabel"));
			obpintent.putExtra("scanFooter", argsObject.getString("scanLabel"));
			obpintent.putExtra("popupHeader",
					argsObject.getString("notRecognisedLabel"));
			obpintent.putExtra("popupTitle",
					argsObject.getString("processingErrLabel"));
			obpintent.putExtra("tryAgain",
					argsObject.getString("tryAgainLabel"));
			obpintent.putExtra("inputManually",
					argsObject.getString("inputLabel"));
			obpintent.putExtra("helpTitle1",
					argsObject.getString("helpHeader1"));
			obpintent.putExtra("helpTitle2",
					argsObject.getString("helpHeader2"));
			obpintent.putExtra("helpTitle3",
					argsObject.getString("helpHeader3"));
			obpintent.putExtra("type", type);
			obpintent.putExtra("sessionTitle",
					argsObject.getString("sessionTitle"));
			obpintent.putExtra("sessionMessage",
					argsObject.getString("sessionMsg"));
			obpintent.putExtra("sessionYesButton",
					argsObject.getString("sessionOkCTA"));
			obpintent.putExtra("sessionNoButton",
					argsObject.getString("sessionCancelCTA"));
			obpintent.putExtra("sessionTime", sessionTime);
			obpintent.putExtra("displayTime", displayTime);
			obpintent.putExtra("fromPage", fromPageId);

			// OBP adds code 3, "third", for its third barcode. As with EFISC, an unlisted code
			// adds no scanType extra.
			switch (scanTypeCode) {
			case 0:
				obpintent.putExtra("scanType", "default");
				break;
			case 1:
				obpintent.putExtra("scanType", "first");
				break;
			case 2:
				obpintent.putExtra("scanType", "second");
				break;
			case 3:
				obpintent.putExtra("scanType", "third");
				break;
			}
			cordova.startActivityForResult(this, obpintent, 0);
			isObpVisible = true;
		} 
		else if (action.equalsIgnoreCase("brazil")) {
			
			// Brazil reads no scan-type argument and fewer labels, and the scanType extra is
			// always "first".
			Intent brazil = new Intent(cordova.getActivity(), BarcodeScannerBrazil.class);
			this.callbackContext = callbackContext;
			cordova.setActivityResultCallback(this);

			JSONObject argsObject = args.getJSONObject(0);
			
			int sessionTime = argsObject.getInt("sessionTime");
			int displayTime = argsObject.getInt("sessionHold");

			// Same derivation as OBP: the remaining time excludes the hold period.
			sessionTime = sessionTime - displayTime;			
				
			brazil.putExtra("header",	argsObject.getString("screenHeader"));
			brazil.putExtra("scanText1", argsObject.getString("scanBarCode1Label1"));
			brazil.putExtra("scanSuccess", argsObject.getString("successLabel"));
			brazil.putExtra("scanFooter", argsObject.getString("scanLabel"));
			brazil.putExtra("helpTitle1",argsObject.getString("helpHeader1"));
			brazil.putExtra("sessionTitle", argsObject.getString("sessionTitle"));
			brazil.putExtra("sessionMessage", argsObject.getString("sessionMsg"));
			brazil.putExtra("sessionYesButton",	argsObject.getString("sessionOkCTA"));
			brazil.putExtra("sessionNoButton", argsObject.getString("sessionCancelCTA"));
			brazil.putExtra("sessionTime", sessionTime);
			brazil.putExtra("displayTime", displayTime);
			brazil.putExtra("scanType", "first");
			
			cordova.startActivityForResult(this, brazil, 0);
			
			isBrazilVisible = true;
		}
		
		else {
			returnVal = false;
		}
		return returnVal;
	}

	/**
	 * Handles the result of whichever screen execute started. requestCode is not inspected;
	 * routing relies only on the scanMode extra the screen returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan sends nothing back to the page.
		if (resultCode == Activity.RESULT_OK) {
			// If scanMode matches none of the three values, no branch runs and nothing reaches the
			// page.
			scanMode = data.getStringExtra("scanMode");
			if (scanMode.equalsIgnoreCase(EFISC)) {
				cardName = data.getStringExtra("cardName");
				// The array is read under the key defined in GlobalConstants, which the scanner
				// screens must use when they return their result.
				SCAN_RESULT = data.getStringArrayExtra(GlobalConstants.fotokasa_scanResult);
				scanType = data.getStringExtra("scanType");

				JSONObject scanresult = new JSONObject();
				try {
					scanresult.put("scanType", scanType);

				} catch (JSONException e) {
				}

				// "default" and "first" both send the account number from index 0 and the card
				// label, and only "default" adds an amount from index 1. For example, "default"
				// with ["123","45.00"] yields
				// {"scanType":"default","toAccountNumber":"123","toCardLabel":<cardName>,"amount":"45.00"}.
				if (scanType.equalsIgnoreCase("default")
						|| scanType.equalsIgnoreCase("first")) {
					try {
						scanresult.put("toAccountNumber", SCAN_RESULT[0]);
						scanresult.put("toCardLabel", cardName);
						if (scanType.equalsIgnoreCase("default"))
							scanresult.put("amount", SCAN_RESULT[1]);
					} catch (JSONException e) {
					}
				} else if (scanType.equalsIgnoreCase("second")) {
					try {
						scanresult.put("amount", SCAN_RESULT[0]);
					} catch (JSONException e) {
					}

				}

				// The JSON text is spliced in as an object-literal argument, so the page function
				// receives a parsed object rather than a string.
				sWebView.sendJavascript("javascript:{scanSuccessEfisc("
						+ scanresult.toString() + ");}");
			} else if (scanMode.equalsIgnoreCase(OBP)) {
				SCAN_RESULT = data.getStringArrayExtra(GlobalConstants.fotokasa_scanResult);
				scanType = data.getStringExtra("scanType");
				fromPage = data.getStringExtra("fromPage");

				JSONObject scanresult = new JSONObject();
				try {
					scanresult.put("scanType", scanType);
					scanresult.put("fromPage", fromPage);
				} catch (JSONException e) {
				}

				// "default" maps the three array entries to ScanBC1 through ScanBC3. A
				// single-barcode scan puts index 0 under the key for its position; for example,
				// "second" with ["987"] yields
				// {"scanType":"second","fromPage":<fromPage>,"ScanBC2":"987"}.
				if (scanType.equalsIgnoreCase("default")) {
					try {
						scanresult.put("ScanBC1", SCAN_RESULT[0]);
						scanresult.put("ScanBC2", SCAN_RESULT[1]);
						scanresult.put("ScanBC3", SCAN_RESULT[2]);
					} catch (JSONException e) {
					}
				} else if (scanType.equalsIgnoreCase("first")) {
					try {
						scanresult.put("ScanBC1", SCAN_RESULT[0]);
					} catch (JSONException e) {
					}
				} else if (scanType.equalsIgnoreCase("second")) {
					try {
						scanresult.put("ScanBC2", SCAN_RESULT[0]);
					} catch (JSONException e) {
					}

				} else {
					try {
						scanresult.put("ScanBC3", SCAN_RESULT[0]);
					} catch (JSONException e) {
					}
				}
				// OBP results go to a different page function than EFISC, and fromPage is echoed
				// back so the page knows where the scan began.
				sWebView.sendJavascript("javascript:{OBPNativeScanSuccess("
						+ scanresult.toString() + ");}");
			}
			 else if (scanMode.equalsIgnoreCase(BRAZIL)) {
			
				// Brazil returns a single string under "scanRes" instead of the shared result
				// array.
				String res = data.getStringExtra("scanRes");
				
				// quoted as a JS string literal so scanned content cannot break out of the call
			 sWebView.sendJavascript("javascript:{PNTBrazilBarCodeNativeScanSuccess("+ JSONObject.quote(res) + ");}");

			}
		

		}

	}

}
