/*
 * Bridges JavaScript commands to a token library: it provisions a token from server RSA values and
 * a random, sets and reads its serial number, makes OTPs, resyncs and removes the token. execute
 * picks the branch by command name, ignoring case, and calls one of the static helpers. Each
 * helper swallows library exceptions and reports failure as "" or false; answer turns "" into an
 * error callback. Resync makes one OTP now and a second one 30 seconds later, then pushes both to
 * the page through the web view stored in gWebView.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.os.Handler;

import com.ds3.library.InvalidTokenPINException;
import com.ds3.library.TokenAlreadyInitedException;
import com.ds3.library.TokenInvalidException;
import com.ds3.library.TokenNotFinalisedException;
import com.ds3.library.device.DataAlreadyExistException;
import com.ds3.library.device.DataStoreException;
import com.ds3.library.impl.OCRATokenAndroid;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.CryptoException;

public class CitiPassPlugin extends CordovaPlugin {

	/**
	 * Set on every execute call and read by sendJavascript, so it stays null until execute has run
	 * at least once.
	 */
	public static CordovaWebView gWebView;

	public Activity getAppActivity() {
		return this.cordova.getActivity();
	}

	// The execute method receives the requested command from JavaScript

	public boolean execute(String command, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		gWebView = this.webView;
		// Argument order is random, modulus, exponent, then OTP length. An existing token is
		// removed before the new one is initialized, so this command always provisions from
		// scratch.
		if (command.equalsIgnoreCase(PluginContants.ACTION_GETRSATOKEN)) {
			String srv_random = args.getString(0);
			String srv_modulus = args.getString(1);
			String srv_exponent = args.getString(2);
			String otpLength = args.getString(3);
			// isInitialized also returns false when the check throws, so a failed check takes the
			// plain initialization path.
			boolean bIsInited = isInitialized(this.getAppActivity());
			if (bIsInited == false) {
				String ret = initializeToken(this.getAppActivity(), otpLength,
						srv_exponent, srv_modulus, srv_random);
				answer(callbackContext, ret, "Token initialization failed");
			} else {
				try {
					// If removal throws DataStoreException, the error message goes to JavaScript
					// and no initialization is attempted.
					OCRATokenAndroid.removeToken(this.getAppActivity());
					String ret = initializeToken(this.getAppActivity(),
							otpLength, srv_exponent, srv_modulus, srv_random);
					answer(callbackContext, ret, "Token initialization failed");
				} catch (DataStoreException e) {
					callbackContext.error(e.getMessage());
				}
			}
		} else if (command.equalsIgnoreCase(PluginContants.ACTION_SETSERIALNO)) {
			String serial_no_str = args.getString(0);
			String PIN = args.getString(1);
			// Only the failure path answers the callback here; success sends nothing back.
			if (!setSerialNumber(this.getAppActivity(), serial_no_str, PIN))
				callbackContext.error("Setting the serial number failed");
		} else if (command.equalsIgnoreCase(PluginContants.ACTION_GETSERIALNO)) {
			// The serial is sent as success even in the failure cases: "" when the token is not
			// finalised, "101" for other errors.
			String serialno = getSerialNumber(this.getAppActivity());
			callbackContext.success(serialno);
		} else if (command.equalsIgnoreCase(PluginContants.ACTION_GETAUTHOTP)) {
			String OTP = getAuthOTP(this.getAppActivity(),
					args.getString(0));
			answer(callbackContext, OTP, "OTP generation failed");
		} else if (command.equalsIgnoreCase(PluginContants.ACTION_RESYNC)) {
			final String pin = args.getString(0);
			// otp1 is made now. Handler binds to the calling thread's looper and runs the runnable
			// after 30000 ms to make otp2. Both values reach the page through sendJavascript, not
			// through callbackContext.
			final String otp1 = getAuthOTP(this.getAppActivity(), pin);
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				public void run() {
					final String otp2 = getAuthOTP(getAppActivity(), pin);
					JSONObject jSonData = new JSONObject();
					try {
						jSonData.put("otp1", otp1);
						jSonData.put("otp2", otp2);
						sendJavascript(jSonData);
					} catch (JSONException e) {
					}

				}
			};
			// Only otp1 is checked; otp2 is sent as it is, even when empty.
			if (otp1.equals(""))
				callbackContext.error("OTP generation failed");
			else
				handler.postDelayed(runnable, 30000);
		} else if (command.equalsIgnoreCase(PluginContants.ACTION_REMOVE_TOKEN)) {
			if (!removeToken(this.getAppActivity()))
				callbackContext.error("Token removal failed");
		}

		// Returns true for every command, unknown ones included, so Cordova never treats an action
		// as unhandled.
		return true;
	}

	// The token calls answer "" when they fail
	private static void answer(CallbackContext callbackContext, String result, String failure) {
		// result must not be null; every helper here returns "" rather than null on failure.
		if (result.equals(""))
			callbackContext.error(failure);
		else
			callbackContext.success(result);
	}

	/**
	 * Builds a javascript: URL. For example, {"otp1":"123456","otp2":"654321"} becomes
	 * javascript:onresyncCallback({"otp1":"123456","otp2":"654321"}), which runs that page
	 * function.
	 */
	public static void sendJavascript(JSONObject jSonData) {
		String functionCall = "javascript:onresyncCallback";
		functionCall += "(" + jSonData.toString() + ")";
		final String f_functionCall = functionCall;
		final String methodName = "onresyncCallback";

		if (methodName != null) {

			gWebView.sendJavascript(f_functionCall);
		}
	}

	public static boolean isInitialized(Activity activity) {
		boolean bRet = false;
		try {
			// Any exception leaves bRet false, so "not initialized" and "could not check" look the
			// same to callers.
			bRet = OCRATokenAndroid.isInited(activity);
		} catch (TokenInvalidException e) {
		} catch (DataStoreException e) {
		} catch (Exception e) {
		}

		return bRet;
	}

	public static String initializeToken(Activity activity, String otpLength,
			String strExponent, String strModulus, String srv_random) {
		// parseInt runs outside the try, so a non-numeric length throws NumberFormatException out
		// of execute. "0" becomes 6 digits; "8" stays 8.
		int OTPLengthDigits = Integer.parseInt(otpLength);
		 String ret="";
		if (OTPLengthDigits == 0)
			OTPLengthDigits = 6;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat();
			TimeZone gmtTime = TimeZone.getTimeZone("GMT+00");
			dateformat.setTimeZone(gmtTime);
			 // The current time in milliseconds is passed as the token's reference time. Any
			 // exception leaves ret as "".
			 ret = OCRATokenAndroid.initToken(activity,
					OTPLengthDigits, strExponent, strModulus, new Date()
							.getTime(), srv_random);
		} catch (TokenInvalidException e) {
		} catch (CryptoException e) {
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean setSerialNumber(Activity activity,
			String serialNo_Str, String PIN) {
		try {
			// An empty PIN is replaced by the library's DEFAULT_PIN; getAuthOTP follows the same
			// rule.
			if (PIN.equalsIgnoreCase("")) {
				OCRATokenAndroid.setSerialNo(activity, serialNo_Str,
						OCRATokenAndroid.DEFAULT_PIN);
			} else {
				OCRATokenAndroid.setSerialNo(activity, serialNo_Str, PIN);
			}
			// true only when setSerialNo returns without throwing; every listed exception falls
			// through to false.
			return true;
		} catch (TokenAlreadyInitedException e) {
		} catch (CryptoException e) {
		} catch (DataStoreException e) {
		} catch (TokenInvalidException e) {
		} catch (DataAlreadyExistException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return false;
	}

	public static String getSerialNumber(Activity activity) {
		String readSerial = "";
		try {
			readSerial = OCRATokenAndroid.getSerialNo(activity);
		} catch (TokenNotFinalisedException e) {
		} catch (TokenInvalidException e) {
			// "101" is returned for invalid-token, data-store and any other errors. A token that
			// is not finalised instead leaves "".
			readSerial = "101";
		} catch (DataStoreException e) {
			readSerial = "101";
		} catch (Exception e) {
			readSerial = "101";
		}
		return readSerial;
	}

	public static String getAuthOTP(Activity activity, String PIN) {
		String otp = "";
		// Only the four listed library exceptions are caught and give ""; any other exception
		// propagates to execute.
		try {
			if (PIN.equalsIgnoreCase("")) {
				otp = OCRATokenAndroid.getOTP(activity,
						OCRATokenAndroid.DEFAULT_PIN, new Date().getTime());
			} else {
				otp = OCRATokenAndroid.getOTP(activity, PIN, new Date()
						.getTime());
			}
		} catch (TokenNotFinalisedException e) {
		} catch (DataStoreException e) {
		} catch (TokenInvalidException e) {
		} catch (InvalidTokenPINException e) {
		}
		return otp;
	}

	public static boolean removeToken(Activity activity) {
		try {
			// Reports true only if the library call did not throw.
			OCRATokenAndroid.removeToken(activity);
			return true;
		} catch (DataStoreException e) {
		} catch (Exception e) {
		}
		return false;
	}

}
