/*
 * Opens a native camera screen to capture the front or back of an item and returns the outcome to
 * the web page. execute reads six positional arguments: a side, two timeouts in seconds, alert
 * texts, screen texts and analytics values. It maps several analytics codes to readable labels and
 * passes everything to takePicture, which packs them into Intent extras and starts CameraActivity.
 * onActivityResult builds a JSON array from the returned action and image and calls mcdSuccess in
 * the page. The static callbackContext and sWebView are overwritten on every execute call.
 */
package com.renvetro.mobile.pt3;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPlugin extends CordovaPlugin {
	/**
	 * Only an exact "front" picks the front texts; any other first argument picks the back texts.
	 */
	public static final String FRONT_CHECK = "front";
	public static final String SUCCESS_PARAMETER = "success";
	public static CallbackContext callbackContext;
	/**
	 * Rebuilt from scratch on each OK result, so earlier results never carry over.
	 */
	private JSONArray results;
	public static CordovaWebView sWebView;
	public String myCallbackId = "nativeAction";

	String CAMERA_TEXT_VALUE;
	String RETAKE_TEXT_VALUE;
	String BANK_TEXT_VAUE;
	String BACK_TEXT_VALUE;
	String FRONT_TEXT_VALUE;
	String BUTTON_RETAKE_VAULE;
	String CAMERA_PREVIEW_TEXT_VALUE;
	String BACK_PREVIEW_TEXT_VALUE;
	String FRONT_PREVIEW_TEXT_VALUE;
	String HELP_HEADER_TEXT, HELP_HEADER_TEXT2;
	String HELP_CONTENT1_TEXT, HELP_CONTENT2_TEXT, HELP_CONTENT3_TEXT,
			HELP_CONTENT4_TEXT;
	String ERROR_TEXT_VALUE, USE_TEXT;
	/**
	 * These are instance fields and are only reassigned on a recognised code. An unrecognised
	 * loginStaus or lob value therefore sends the label from an earlier call on this instance, or
	 * the initial empty string.
	 */
	String userId, cyotaId, custType, dashMode, entryMethod, lob = "";
	String loginStatus = "";

	@Override
	public boolean execute(String actionType, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean isAction = false;
		GlobalPhoneActivity.isOtherActivity = true;
		sWebView = webView;
		if (actionType.equals("openCamera")) {
			isAction = true;

			// The first argument must be a string; the cast throws ClassCastException otherwise.
			String action = (String) args.get(0);

			// Seconds become milliseconds; for example, 120 becomes 120000.
			long time = args.getInt(1) * 1000;
			long popupTime = args.getInt(2) * 1000;
			JSONObject alertcontentobj = args.getJSONObject(3);
			JSONObject cameracontentobj = args.getJSONObject(4);
			JSONObject sitecatalystobj = args.getJSONObject(5);

			String sessionTitle = alertcontentobj.getString("sessionTitle");
			String sessionMessage = alertcontentobj
					.getString("sessionMessage");
			String sessionOkButton = alertcontentobj
					.getString("sessionOkButton");
			String sessionCancelButton = alertcontentobj
					.getString("sessionCancelButton");

			userId = sitecatalystobj.getString("userId");

			// "1" maps to VISITOR and "3" to CUSTOMER. The key is read as "loginStaus", so the
			// page must send that exact spelling.
			if (sitecatalystobj.getString("loginStaus").equalsIgnoreCase("1"))
				loginStatus = "VISITOR";
			else if (sitecatalystobj.getString("loginStaus").equalsIgnoreCase(
					"3"))
				loginStatus = "CUSTOMER";

			cyotaId = sitecatalystobj.getString("cyotaId");

			custType = sitecatalystobj.getString("custType");

			// Only "sneakPeak" maps to "snapshot"; every other value, including an empty one, maps
			// to "standard".
			if (sitecatalystobj.getString("dashMode")
					.equalsIgnoreCase("sneakPeak"))
				dashMode = "snapshot";
			else
				dashMode = "standard";

			// "deepDrop" maps to "Push Notification", "sneakPeak" to "Sneak Peak", and anything
			// else to "Standard".
			if (sitecatalystobj.getString("entryMethod").equalsIgnoreCase(
					"deepDrop"))
				entryMethod = "Push Notification";
			else if (sitecatalystobj.getString("entryMethod").equalsIgnoreCase(
					"sneakPeak"))
				entryMethod = "Sneak Peak";
			else
				entryMethod = "Standard";

			// Codes "001", "002" and "003" map to readable relationship labels; other codes leave
			// lob unchanged.
			if (sitecatalystobj.getString("lob").equalsIgnoreCase("001"))
				lob = "Bank Only";
			else if (sitecatalystobj.getString("lob").equalsIgnoreCase("002"))
				lob = "Cards Only";
			else if (sitecatalystobj.getString("lob").equalsIgnoreCase("003"))
				lob = "Multi Relationship Customer";

			if (action.equals(FRONT_CHECK)) {
				CAMERA_TEXT_VALUE = cameracontentobj.getString("frontTitle");
				CAMERA_PREVIEW_TEXT_VALUE = cameracontentobj
						.getString("frontPreview");
				BANK_TEXT_VAUE = cameracontentobj
						.getString("frontInstructions");
			} else {
				CAMERA_TEXT_VALUE = cameracontentobj.getString("backTitle");
				CAMERA_PREVIEW_TEXT_VALUE = cameracontentobj
						.getString("backPreview");
				BANK_TEXT_VAUE = cameracontentobj.getString("backInstructions");

			}
			RETAKE_TEXT_VALUE = cameracontentobj.getString("imageConfirm");
			BUTTON_RETAKE_VAULE = cameracontentobj.getString("mcdRetake");
			HELP_HEADER_TEXT = cameracontentobj.getString("mcdHelpTitle");
			// mcdHelpTitle2 is optional. A missing key yields a single space, so the extra is sent
			// as text rather than null.
			try {
				HELP_HEADER_TEXT2 = cameracontentobj.getString("mcdHelpTitle2");
			} catch (Exception e) {
				HELP_HEADER_TEXT2 = " ";
			}
			HELP_CONTENT1_TEXT = cameracontentobj.getString("mcdHelpContent1");
			HELP_CONTENT2_TEXT = cameracontentobj.getString("mcdHelpContent2");
			HELP_CONTENT3_TEXT = cameracontentobj.getString("mcdHelpContent3");
			HELP_CONTENT4_TEXT = cameracontentobj.getString("mcdHelpContent4");
			ERROR_TEXT_VALUE = cameracontentobj.getString("mcdError");
			USE_TEXT = cameracontentobj.getString("mcdUse");
			// Stored statically before the screen starts, so it is available once the result
			// returns.
			CameraPlugin.callbackContext = callbackContext;

			takePicture(action, time, popupTime, CAMERA_TEXT_VALUE,
					CAMERA_PREVIEW_TEXT_VALUE, RETAKE_TEXT_VALUE,
					BUTTON_RETAKE_VAULE, HELP_HEADER_TEXT, HELP_HEADER_TEXT2,
					HELP_CONTENT1_TEXT, HELP_CONTENT2_TEXT, HELP_CONTENT3_TEXT,
					HELP_CONTENT4_TEXT, BANK_TEXT_VAUE, ERROR_TEXT_VALUE,
					sessionTitle, sessionMessage, sessionOkButton,
					sessionCancelButton, USE_TEXT, userId, loginStatus,
					cyotaId, custType, dashMode, entryMethod, lob);

		}
		return isAction;
	}

	/**
	 * Copies each value into an extra under a camelCase key. CameraActivity must read exactly
	 * these keys and the long type of time and popupTime.
	 */
	public void takePicture(String action, long time, long popupTime,
			String CAMERA_TEXT_VALUE, String CAMERA_PREVIEW_TEXT_VALUE,
			String RETAKE_TEXT_VALUE, String BUTTON_RETAKE_VAULE,
			String HELP_HEADER_TEXT, String HELP_HEADER_TEXT2,
			String HELP_CONTENT1_TEXT, String HELP_CONTENT2_TEXT,
			String HELP_CONTENT3_TEXT, String HELP_CONTENT4_TEXT,
			String BANK_TEXT_VAUE, String ERROR_TEXT_VALUE,
			String sessionTitle, String sessionMessage,
			String sessionOkButton, String sessionCancelButton,
			String USE_TEXT, String userId, String loginStatus,
			String cyotaId, String custType, String dashMode,
			String entryMethod, String lob) {
		Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("cameraTextValue", CAMERA_TEXT_VALUE);
		intent.putExtra("cameraPreviewTextValue", CAMERA_PREVIEW_TEXT_VALUE);
		intent.putExtra("retakeTextValue", RETAKE_TEXT_VALUE);
		intent.putExtra("buttonRetakeValue", BUTTON_RETAKE_VAULE);
		intent.putExtra("helpHeaderText", HELP_HEADER_TEXT);
		intent.putExtra("helpHeaderText2", HELP_HEADER_TEXT2);
		intent.putExtra("helpContent1Text", HELP_CONTENT1_TEXT);
		intent.putExtra("helpContent2Text", HELP_CONTENT2_TEXT);
		intent.putExtra("helpContent3Text", HELP_CONTENT3_TEXT);
		intent.putExtra("helpContent4Text", HELP_CONTENT4_TEXT);
		intent.putExtra("bankTextValue", BANK_TEXT_VAUE);

		intent.putExtra("time", time);
		intent.putExtra("popupTime", popupTime);
		intent.putExtra("alertTitle", sessionTitle);
		intent.putExtra("alertMessage", sessionMessage);
		intent.putExtra("alertOkMessage", sessionOkButton);
		intent.putExtra("alertCancelMessage", sessionCancelButton);
		intent.putExtra("useText", USE_TEXT);
		intent.putExtra("userId", userId);
		intent.putExtra("loginStatus", loginStatus);
		intent.putExtra("cyotaId", cyotaId);
		intent.putExtra("custType", custType);
		intent.putExtra("dashMode", dashMode);
		intent.putExtra("entryMethod", entryMethod);
		intent.putExtra("lob", lob);

		// When cordova is null, no screen starts and the page never receives mcdSuccess.
		if (cordova != null) {

			// The result receiver is registered before the start, so request 33's result comes
			// back to this instance.
			this.cordova.setActivityResultCallback(this);
			this.cordova.startActivityForResult(this, intent,
					33);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed captures send nothing to the page.
		if (resultCode == android.app.Activity.RESULT_OK) {
			try {
				results = new JSONArray();
				JSONObject obj1 = new JSONObject();
				JSONObject obj2 = new JSONObject();
				// The action entry is added only for "front" or "back", and the image entry only
				// when present. The array can therefore be empty, hold either entry alone, or hold
				// both with the action first.
				if (data != null
						&& data.getStringExtra("action") != null
						&& (data.getStringExtra("action").equals("front") || data
								.getStringExtra("action").equals("back"))) {
					obj1.put("action", data.getStringExtra("action"));
					results.put(obj1);
				}

				if (data != null && data.getStringExtra("image") != null) {
					obj2.put("image", data.getStringExtra("image"));
					results.put(obj2);
				}

			} catch (JSONException e) {
			}
			// The array's JSON text becomes the argument. For example, a front capture gives
			// mcdSuccess([{"action":"front"},{"image":"..."}]).
			sWebView.loadUrl("javascript:{mcdSuccess(" + results + ");}");
		}
	}

}
