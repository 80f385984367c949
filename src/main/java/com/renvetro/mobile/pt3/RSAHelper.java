/*
 * Encrypts data with RSA under the public key of an X.509 certificate bundled in the app assets,
 * and returns a caller-supplied prefix followed by hex cipher text. Each public method reloads the
 * certificate on every call. encrypRSA takes raw bytes and hexes the result through RSAPlugin.
 * encrypRSAPIN first decodes a hex string with hexDecode and hexes the result with getHexString.
 * On any exception the hex part stays empty, so the result is just the prefix.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class RSAHelper {
	private static String certPath = "www/cert/CN168948_2015-10-26_154509.cer";

	@SuppressLint("TrulyRandom")
	public static String encrypRSA(Context mContext, String csType,
			byte[] message) {
		String encryptedHex = "";
		BufferedInputStream bis;
		try {
			InputStream fis = mContext.getAssets().open(certPath);
			bis = new BufferedInputStream(fis); // Read the Certificate
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate cert = cf.generateCertificate(bis);/* initializing the certificate */
			bis.close();
			// PKCS#1 v1.5 padding is randomized, so the same input gives different cipher text on
			// each call, and the input may be at most the key size in bytes minus 11.
			Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			pkCipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
			byte[] encryptedBytes = pkCipher.doFinal(message);
			encryptedHex = RSAPlugin.byteArrayToHexString(encryptedBytes);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// The prefix is prepended to the hex-encoded cipher text
		String finalText = csType + encryptedHex;
		return finalText;
	}

	@SuppressLint("TrulyRandom")
	public static String encrypRSAPIN(Context mContext, String csType,
			String message) {
		String encryptedHex = "";
		BufferedInputStream bis;
		try {
			InputStream fis = mContext.getAssets().open(certPath);
			bis = new BufferedInputStream(fis); // Read the Certificate
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate cert = cf.generateCertificate(bis);/*
															 * initializing the
															 * certificate
															 */
			bis.close();
			Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			pkCipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());

			// The cipher input is the bytes the hex string stands for, not its characters.
			byte[] encryptionData = hexDecode(message);

			byte[] encryptedBytes = pkCipher.doFinal(encryptionData);
			encryptedHex = getHexString(encryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The prefix is prepended to the hex-encoded cipher text
		String finalText = csType + encryptedHex;
		return finalText;
	}

	private static String getHexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
			// byte 0x0A gives 266, then "10a", then "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	private static byte[] hexDecode(String input) {
		// Expects an even-length string; each output byte takes two characters, high nibble first.
		byte[] output = new byte[input.length() >> 1];
		for (int i = 0, j = 0; i < input.length();) {
			int ix = hexToChar(input.charAt(i++)) << 4;
			output[j++] = (byte) (ix | hexToChar(input.charAt(i++)));
		}
		return output;
	}

	private static int hexToChar(int chr) {
		// 0-9, a-f, A-F in ASCII/UTF-8
		if (chr >= 48 && chr <= 57) {
			// 0-9
			return chr - 48; // ASCII 0 -> dec 0
		} else if (chr >= 97 && chr <= 102) {
			// a-f
			return chr - 87; // ASCII a -> dec 10
		} else if (chr >= 65 && chr <= 70) {
			// A-F
			return chr - 55; // ASCII A -> dec 10
		}
		// Any character outside 0-9, a-f and A-F decodes as 0; for example 'c' (99) gives 12 but
		// 'g' gives 0.
		return 0;
	}
}
