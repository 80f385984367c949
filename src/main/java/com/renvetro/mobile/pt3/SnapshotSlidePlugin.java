/*
 * Cordova plugin that opens or closes the SnapshotSlide screen. startSlide copies fifteen text
 * fields from the first argument into intent extras and starts the activity. closeSlide calls
 * SnapshotSlide's static closeSnapshot. The callback context is never answered, so the JavaScript
 * side only learns whether the action was recognized.
 */
package com.renvetro.mobile.pt3;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotSlidePlugin extends CordovaPlugin {
    /**
     * Static, and overwritten on every execute call whatever the action.
     */
    static CordovaWebView wView;
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
       boolean snapshot=false;
        wView = this.webView;
        if(action.equalsIgnoreCase("startSlide")) {
           // Marks that another activity is being opened, as ScannerPlugin also does before
           // launching its screen.
           GlobalPhoneActivity.isOtherActivity=true;
            // Every key below is required: a missing one throws JSONException out of execute and
            // the activity is not started.
            JSONObject obj= data.getJSONObject(0);
            Intent snapshotSlideActivity=new Intent(this.cordova.getActivity(),SnapshotSlide.class);
            snapshotSlideActivity.putExtra("page1Content", obj.getString("page1Content"));
            snapshotSlideActivity.putExtra("page2Content", obj.getString("page2Content"));
            snapshotSlideActivity.putExtra("page3Content", obj.getString("page3Content"));
            snapshotSlideActivity.putExtra("page4Content", obj.getString("page4Content"));
            snapshotSlideActivity.putExtra("skipButtonContent", obj.getString("skipButtonContent"));
            snapshotSlideActivity.putExtra("activateButtonContent", obj.getString("activateButtonContent"));
            snapshotSlideActivity.putExtra("noThanksButtonContent", obj.getString("noThanksButtonContent"));
            snapshotSlideActivity.putExtra("reminderPopupTitle", obj.getString("reminderPopupTitle"));
            snapshotSlideActivity.putExtra("reminderPopupMessage", obj.getString("reminderPopupMessage"));
            snapshotSlideActivity.putExtra("reminderPopupYesContent", obj.getString("reminderPopupYesContent"));
            snapshotSlideActivity.putExtra("reminderPopupNoContent", obj.getString("reminderPopupNoContent"));
            snapshotSlideActivity.putExtra("cancelPopupMessage", obj.getString("cancelPopupMessage"));
            snapshotSlideActivity.putExtra("cancelPopupYesContent", obj.getString("cancelPopupYesContent"));
            snapshotSlideActivity.putExtra("cancelPopupNoContent", obj.getString("cancelPopupNoContent"));
            snapshotSlideActivity.putExtra("reminder", obj.getString("reminder"));
            // Started with startActivity rather than for a result, so nothing comes back to this
            // plugin.
            this.cordova.getActivity().startActivity(snapshotSlideActivity);
            snapshot = true;
        }else if(action.equalsIgnoreCase("closeSlide")){
            SnapshotSlide.closeSnapshot();
            snapshot = true;
        }
        // Any other action returns false.
        return snapshot;

    }
}
