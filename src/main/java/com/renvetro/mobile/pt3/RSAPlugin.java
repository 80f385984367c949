package com.renvetro.mobile.pt3;

import org.apache.commons.codec.binary.Hex;

/**
 * Hex text for RSAHelper's cipher texts.
 */
public class RSAPlugin {

	/** Two lowercase hex digits a byte. */
	public static String byteArrayToHexString(byte[] b) {
		return new String(Hex.encodeHex(b));
	}
}
