/*
 * Turns three input strings into generated barcode strings for the web page. execute reads the
 * first argument object and runs each of its barcode1, barcode2 and barcode3 values through
 * BarcodeGeneratorActivity.generateBarcodeFromInput, then answers the callback with one object
 * under the same three keys.
 */
package com.renvetro.mobile.pt3;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeGeneratorPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean returnval = false;
		// Only the "barcode" action is handled, matched without regard to case; any other action
		// returns false and sends nothing to the callback.
		if (action.equalsIgnoreCase("barcode")) {
			JSONObject javaObj = args.getJSONObject(0);
			// getString throws JSONException when a key is missing, so all three keys must be
			// present before any barcode is generated.
			String barcode1 = javaObj.getString("barcode1");
			String barcode2 = javaObj.getString("barcode2");
			String barcode3 = javaObj.getString("barcode3");
			
			String barcodeOneRes = BarcodeGeneratorActivity
					.generateBarcodeFromInput(barcode1);
			String barcodeTwoRes = BarcodeGeneratorActivity
					.generateBarcodeFromInput(barcode2);
			
			String barcodeThreeRes = BarcodeGeneratorActivity
					.generateBarcodeFromInput(barcode3);
			
			JSONObject res = new JSONObject();
			res.put("barcode1", barcodeOneRes);
			res.put("barcode2", barcodeTwoRes);
			res.put("barcode3", barcodeThreeRes);

			callbackContext.success(res);
			returnval = true;
		}
		return returnval;
	}
}
