/*
 * Turns "key=value" pairs joined by "||" into a context-data map and sends it to Adobe Mobile
 * Analytics, as a state in handleState or an action in handleAction. Pairs that do not split into
 * exactly one non-blank key and one non-blank value are dropped.
 */
package com.renvetro.mobile.pt3;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SiteCatalyst {

	public static void handleState(String siteParams){
	  Map<String, Object> contextData = new HashMap<String, Object>();
		if(siteParams != null && !siteParams.equals("")){
			// Example: "pageName=Home||os_version=x||a=b=c" yields pageName and os_version;
			// "a=b=c" splits into three parts and is skipped.
			String[] screenStateArr = siteParams.split(Pattern.quote("||"));
			for (String map : screenStateArr) {
				if(map!= null && !map.equals("")){
					String[] keyValuePair = map.split(Pattern.quote("="));
					if(keyValuePair!= null && keyValuePair.length == 2){
						if(keyValuePair[0]!= null && keyValuePair[1]!= null && 
						   !keyValuePair[0].trim().equals("") && !keyValuePair[1].trim().equals("")){
							if(keyValuePair[0].equalsIgnoreCase("os_version")){
								// The sent OS version is always replaced with the device's
								// release, and a country value is also stored in
								// GlobalPhoneActivity.
								keyValuePair[1] = "Android"+ " "+ GMPAppUtils.getVersionRelease();
							}
							if(keyValuePair[0].equalsIgnoreCase("country")){
								GlobalPhoneActivity.countryCode = keyValuePair[1];
							}
							contextData.put(keyValuePair[0], keyValuePair[1]);
						}
					}
				}
			}
			// A state is tracked only when pageName is present; it becomes the screen name and is
			// taken out of the context data.
			if(contextData.get("pageName") != null){
				String screen_name = contextData.get("pageName").toString();
				contextData.remove("pageName");
				// Device fields are added only when other pairs remain; otherwise the state is
				// sent with null context data.
				if(contextData.size() > 0){
					getDeviceRelatedValue(contextData);
					Analytics.trackState(screen_name, contextData);
				}
				else{
					Analytics.trackState(screen_name,null);
				}
				contextData.clear();
			}
		}
	
   }
 
	public static void handleAction(String actionParams,String siteParams){
		Map<String, Object> contextData = new HashMap<String, Object>();
        String[] actionMapArr = siteParams.split(Pattern.quote("||"));
        if(!actionParams .equals("") && actionParams != null){
           if(!siteParams.equals("") && siteParams != null){
              for (String map : actionMapArr) {
  				     String[] keyValuePair = map.split(Pattern.quote("="));
  				     if(keyValuePair!= null && keyValuePair.length == 2){
  					      if(keyValuePair[0]!= null && keyValuePair[1]!= null && 
  						    !keyValuePair[0].trim().equals("") && !keyValuePair[1].trim().equals("")){
  						     contextData.put(keyValuePair[0], keyValuePair[1]);
  					    }
  				    }
  			     }
				    // No action is sent when no valid pair was parsed.
				    if(contextData.size() > 0){
					    Analytics.trackAction(actionParams, contextData);
				    }
				    contextData.clear();
			    }
        	}
		} 
		
		/**
		 * Adds the device manufacturer and model string under device_version and the app version
		 * code under app_ver.
		 */
		private static void getDeviceRelatedValue(Map<String, Object> contextData){
			String device_version =  GMPAppUtils.getDeviceManuModel();
			contextData.put("device_version", device_version);
			contextData.put("app_ver", GlobalPhoneActivity.appVersionCode);
		}
}
