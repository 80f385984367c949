/*
 * Lets the web page pick a device contact and get its details back through injected JavaScript.
 * execute maps the "open" and "openNumber" actions to two request codes, openContactList starts
 * the system contact picker with that code, and onActivityResult branches on the code: one path
 * reads the display name and first email, the other the first phone number. Parsed values sit in
 * instance fields between steps and are reset to empty strings after each reply, and the saved
 * callback context ends with success or the error "cancelled".
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenContact extends CordovaPlugin {
	
	ContentResolver contentResolver;
	/**
	 * Each cursor is opened and closed within a single onActivityResult call.
	 */
	Cursor emailcursor,nameCursor,phoneCursor;
	CordovaWebView cordovaWebView;
	/**
	 * Reset to "" after every reply, so a contact with no email or only one name word sends "" for
	 * that value.
	 */
	String email="",firstName="",lastName="",number="";
    String[] wordArray;
    int nameCount;
	
	/**
	 * Request codes link each picker launch to its result branch: 1001 returns name and email,
	 * 1002 returns the phone number.
	 */
	private final int requestCodePopMoney = 1001;	
	private final int requestCodePhoneNumber = 1002;
	
	/**
	 * Constructor.
	 */
	public OpenContact() {
    }
	
	String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
	Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;  
	Uri EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
	String CONTACT_ID = ContactsContract.Contacts._ID;
	String EMAIL_CONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
	String EMAIL_DATA = ContactsContract.CommonDataKinds.Email.DATA;
	public CallbackContext callbackContext;

	
	/**
	 * Refreshes the web view and content resolver on every call, because onActivityResult needs
	 * both. Action names match case-insensitively, and any other action returns false so Cordova
	 * treats it as unknown.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext) throws JSONException {
		
		
		cordovaWebView = this.webView;
		contentResolver = cordova.getActivity().getContentResolver();
		boolean isExecuted = true;
		if (action.equalsIgnoreCase("open")) {
			
			openContactList(requestCodePopMoney,callbackContext);
			
		}else if(action.equalsIgnoreCase("openNumber")){
			openContactList(requestCodePhoneNumber,callbackContext);
		} else {
			isExecuted = false;
		}
		return isExecuted;
	}
	
	
	void openContactList(int reqCode,CallbackContext callbackContext) {
		
		GlobalPhoneActivity.isOtherActivity = true;
		Intent xIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
		// Registering this plugin as the result callback routes the picker's result to
		// onActivityResult, so it has to happen before the activity starts.
		cordova.setActivityResultCallback(this);
		
		// Saved for onActivityResult, and a second call before the first result replaces it.
		this.callbackContext = callbackContext;
		cordova.getActivity().startActivityForResult(xIntent, reqCode);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		String id = null;
       if (requestCode == requestCodePopMoney && resultCode == Activity.RESULT_OK) {		
		Uri uri = intent.getData();
		id = uri.getLastPathSegment();
		nameCursor = contentResolver.query(CONTENT_URI,new String[]{DISPLAY_NAME},CONTACT_ID + "=?",new String[]{id},null);
        nameCursor.moveToFirst();
        String displayName = nameCursor.getString(nameCursor.getColumnIndex(DISPLAY_NAME));
        
        // Splits on runs of whitespace: "Ana Maria Lopez" gives firstName "Ana" and lastName
        // "Lopez", with middle words dropped. A one-word name becomes firstName, and lastName
        // stays "".
        wordArray = displayName.split("\\s+");
        nameCount = wordArray.length;
        if(nameCount==1){
        	firstName = displayName;
        }else{
        	
        	firstName = wordArray[0];
        	lastName = wordArray[nameCount - 1];
        }
        
        // Only the first email row is used, and with none, email keeps "".
        emailcursor = contentResolver.query(EMAIL_URI,null,EMAIL_CONTACT_ID+ "=?", new String[] {id},null);
        if (emailcursor.moveToFirst()){
            email = emailcursor.getString(emailcursor.getColumnIndex(EMAIL_DATA));
        }
        
        JSONObject contactObject = new JSONObject();
        
        try {
			contactObject.put("firstName", firstName);
			contactObject.put("lastName", lastName);
			contactObject.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // The data goes to the page by evaluating a script, and callbackContext then only gets an
        // empty success.
        cordovaWebView.loadUrl("javascript:{var obj="+contactObject.toString()+";GlobalPopmnyActivityObj.importContactCallback(obj.firstName,obj.lastName,obj.email);}");
		 
        emailcursor.close();
        nameCursor.close();
        
        firstName = "";
        lastName = "";
        email = "";
        
        callbackContext.success();
      } else  if (requestCode == requestCodePhoneNumber && resultCode == Activity.RESULT_OK) {		
		Uri uri = intent.getData();
		id = uri.getLastPathSegment();
		
		// Only the first phone row found for the contact is read, and with none, "" is sent.
		phoneCursor = contentResolver.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = ?", new String[] {id}, null);
        
		if(phoneCursor.moveToFirst()){
        	number = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
        }
		
        JSONObject contactObject = new JSONObject();
        
        try {
			contactObject.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        cordovaWebView.loadUrl("javascript:{var obj="+contactObject.toString()+";GM.mtuFlow.importContactNumberCallback(obj.number);}");
		 
        phoneCursor.close();
        
        number = "";
        
        callbackContext.success();
      	} else {
        callbackContext.error("cancelled");
      	}
	}
	
}
