package com.renvetro.mobile.pt3;

/**
 * Hex text for RSAHelper's cipher texts.
 */
public class RSAPlugin {

	/** Two lowercase hex digits a byte. */
	public static String byteArrayToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16)).append(Character.forDigit(b[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
