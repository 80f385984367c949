/*
 * Builds a network identifier string from the carrier name, the mobile network code and, on GSM
 * phones, the SIM serial, all read through NetworkDetails. Unknown parts are written as NULL.
 */
package com.renvetro.mobile.pt3;

import android.content.Context;

public class SneakPeakNetworkInfo {
	private String carrierName = "";
	private String simCardState = "";
	private String mobileNetworkCode = "";
	private String simSerialNumber = "";
	private String networkIdentifier = "";

	public String getNetworkInfo(Context context) {
		String phoneType = NetworkDetails.getPhoneType(context);
		String carrier = NetworkDetails.getCarrierName(context);
		if (!"null".equalsIgnoreCase(carrier) && !"".equalsIgnoreCase(carrier)) {
			carrierName = carrier;
		}
		simCardState = NetworkDetails.getSimState(context);
		// The network code and serial are read only when the SIM state is Ready. The fields keep
		// earlier values between calls on one instance.
		if (simCardState.equalsIgnoreCase("Ready")) {
			mobileNetworkCode = NetworkDetails.getMobileNetworkCode(context);
			if (phoneType.equalsIgnoreCase("GSM")) {
				simSerialNumber = NetworkDetails.getSimSerialNumber(context);
			}
		}

		if ("".equalsIgnoreCase(carrierName))
			carrierName = "NULL";
		if ("".equalsIgnoreCase(mobileNetworkCode)
				|| "null".equalsIgnoreCase(mobileNetworkCode))
			mobileNetworkCode = "NULL";

		if (phoneType.equalsIgnoreCase("GSM")) {
			if ("".equalsIgnoreCase(simSerialNumber) || simSerialNumber == null) {
				simSerialNumber = "NULL";
			}
			if ("".equalsIgnoreCase(carrierName)
					|| "".equalsIgnoreCase(mobileNetworkCode)
					|| "".equalsIgnoreCase(simSerialNumber)) {
				networkIdentifier = "";
			} else
				networkIdentifier = carrierName + "_" + mobileNetworkCode
						+ "_" + simSerialNumber;

			// Example: on GSM, carrier X with no ready SIM gives "X_NULL_NULL"; when all three
			// parts are unknown the result is "".
			if ("NULL_NULL_NULL".equalsIgnoreCase(networkIdentifier)) {
				networkIdentifier = "";
			}

		} else if (phoneType.equalsIgnoreCase("CDMA")) {
			if ("".equalsIgnoreCase(carrierName)
					|| "".equalsIgnoreCase(mobileNetworkCode)) {
				networkIdentifier = "";
			} else
				networkIdentifier = carrierName + "_" + mobileNetworkCode;

			if ("NULL_NULL".equalsIgnoreCase(networkIdentifier)) {
				networkIdentifier = "";
			}
		} else {
			// Phone types other than GSM and CDMA always give an empty identifier.
			networkIdentifier = "";
		}

		return networkIdentifier;
	}
}
