/*
 * Cordova bridge that routes JavaScript action names, matched case-insensitively, to the token
 * helper and the per-user flag helper. Both helpers are created again on every call from the
 * application context. Only the two retrieve actions send a success result. The three store and
 * delete actions just return true. An unmatched name returns false.
 */
package com.renvetro.mobile.pt3;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/*
TouchIDPlugin plugin - is used to store, retrieve and delete the TouchID token and TouchID Users in the TouchID DBHelpers
*/
public class TouchIDPlugin extends CordovaPlugin {
	/**
	 * Reset to false at the start of every execute call, so an earlier success never carries over
	 * to an unknown action.
	 */
	private boolean status=false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

	status = false;
	TouchIDDBHelper tdb=new TouchIDDBHelper(cordova.getActivity().getApplicationContext());	
	TouchIDUsersDBHelper tub = new TouchIDUsersDBHelper(cordova.getActivity().getApplicationContext());
		
	if(action.equalsIgnoreCase("storeTouchIDToken")){
	// args.getString throws JSONException when the argument is missing. The exception leaves
	// execute before anything is stored.
	String token=args.getString(0);
	tdb.insertTouchIDToken(token);
	status = true;
	}
	else if(action.equalsIgnoreCase("retrieveTouchIDToken")){	
	String token=tdb.getTouchIDToken();
	callbackContext.success(token);
	status = true;
	}
	else if(action.equalsIgnoreCase("deleteTouchIDToken")){
	tdb.deleteTouchIDToken();
	status = true;
	}
	else if(action.equalsIgnoreCase("storeTouchIDUser")){
	String userid=args.getString(0);
	String flag=args.getString(1);
	tub.insertTouchIDUsersDetails(userid, flag);
	status = true;
	}
	else if(action.equalsIgnoreCase("retrieveTouchIDUser")){	
	// A null or empty user id skips the lookup, so the callback receives "".
	String userid=args.getString(0);
	String flag="";
	if(userid != null && !userid.equalsIgnoreCase("")){
	flag=tub.retriveTouchIDUsersDetails(userid);
	}
	callbackContext.success(flag);
	status = true;
	}
        else if(action.equalsIgnoreCase("deleteTouchIDUser")){
	String userid=args.getString(0);
	// A null or empty user id skips the delete, yet the action still reports true.
	if(userid != null && !userid.equalsIgnoreCase("")){
	tub.deleteTouchIDUsersDetails(userid);
	}
	status = true;
	}
        return status;
    }
}
