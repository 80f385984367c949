package com.renvetro.mobile.pt3;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

/**
 * <P>
 * class which used for getting various kind of network information,
 * just like carrier information, uptime, etc.
 * </P>
 */


public class NetworkDetails {
    /**
     * Return the Carrier name such as T-Mobile, AT&T
     *
     * @param context the application context
     * @return the carrier name if it is available, in other case it returns an empty string
     */
    public static String getCarrierName(Context context) {
        // Both carrier and operator values come straight from TelephonyManager. They can be empty
        // when no network is registered.
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = teleManager.getNetworkOperatorName();
        return carrierName;
    }

    /**
     * get the mobile network code and mobile country code
     * @param context the application context
     * @return the mcc + mnc
     */
    public static String getMobileNetworkCode(Context context)
    {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mobileNetworkCode = teleManager.getNetworkOperator();
        return mobileNetworkCode;
    }

    /**
     * get the device current phone type/network type
     * @param context the application context
     * @return the network or phone type
     */
    public static String getPhoneType(Context context)
    {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneType = getPhoneTypeString(teleManager.getPhoneType());
        return phoneType;
    }
    /**
     * get the SIM name
     * @param context the application context
     * @return the SIM name
     */
    public static String getSimOperatorName(Context context)
    {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName = teleManager.getSimOperatorName();
        return simOperatorName;
    }
    /**
     * get the settlement network code (mobile country code and mobile network code)
     * @param context the application context
     * @return the mcc + mnc code
     */
    public static String getSimOperator(Context context)
    {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = teleManager.getSimOperator();
        return simOperator;
    }
    /**
     * get the SIM serial number
     * @param context the application context
     * @return the SIM serial number
     */
    public static String getSimSerialNumber(Context context)
    {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the SIM serial needs phone-state permission. Without it, the platform throws
        // SecurityException.
        String simSerialNumber = teleManager.getSimSerialNumber();
        return simSerialNumber;
    }
    /**
     * get the SIM Status (ready, error, locked, etc.)
     * @param context the application context
     * @return the SIM status
     */
    public static String getSimState(Context context)
    {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simState = getSimStateString(teleManager.getSimState());
        return simState;
    }
    /**
     * get up-time of the device since boot, not counting deep sleep
     * @return the uptime in milliseconds
     */
    public static long getDeviceStartTime()
    {
        // Stops counting during deep sleep, unlike getElapsedTime.
        long deviceStartTime=SystemClock.uptimeMillis();
        return deviceStartTime;
    }
    /**
     * get the elapsed real time of the OS
     * @return the elapsed real time
     */
    public static long getElapsedTime()
    {
        // Includes time spent in deep sleep since boot.
        long elapsedTime = SystemClock.elapsedRealtime();
        return elapsedTime;
    }

    /**
     * Method used to return a string representing phone/network type.
     * @param phoneType integer value
     * @return the string format
     */
    private static String getPhoneTypeString(int phoneType)
    {
        String typeString;
        switch(phoneType)
        {
            case TelephonyManager.PHONE_TYPE_NONE:
                typeString = "UNKNOWN";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                typeString = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                typeString = "CDMA";
                break;
            // Phone types other than GSM and CDMA, SIP included, are reported as "UNKNOWN".
            default:
                typeString = "UNKNOWN";
                break;
        }
        return typeString;
    }

    private static String getSimStateString(int simState)
    {
        String typeString;
        switch(simState)
        {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                typeString = "Unknown";
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                typeString = "No SIM card is available in the device";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                typeString = "Locked - requires the user's SIM PIN to unlock";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                typeString = "Locked - requires the user's SIM PUK to unlock";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                typeString = "Locked - requries a network PIN to unlock";
                break;
            case TelephonyManager.SIM_STATE_READY:
                typeString = "Ready";
                break;
            // The default gives "UNKNOWN" in capitals, while SIM_STATE_UNKNOWN gives "Unknown".
            // Callers comparing strings must accept both.
            default:
                typeString = "UNKNOWN";
                break;
        }
        return typeString;
    }

    /**
     * Returns the class ("2G", "3G", "4G" or "Unknown") of the network
     * the device uses for the data connection at the time.
     * @param context the application context
     * @return the network class
     */
    public static String getNetworkClass(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager)
                     context.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = mTelephonyManager.getNetworkType();
		String r;
			
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			// EVDO_B and EHRPD are grouped as 2G here.
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				r="2G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				r="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				r="4G";
				break;
			// Any type not listed, NETWORK_TYPE_UNKNOWN included, gives "Unknown".
			default: 
				r="Unknown";
				break;
		}
		
		return r;

	} 



}
