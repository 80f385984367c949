/*
 * Checks RSAHelper's two encrypt methods by decrypting their output with the private key of the
 * certificate they encrypt to, read from a PKCS#8 test resource. Each output is the given prefix
 * followed by 512 lowercase hex digits, which is 256 bytes of RSA ciphertext with PKCS#1 padding.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HexFormat;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RSAHelper encrypts to the certificate asset; the test holds that certificate's private key. */
@RunWith(RobolectricTestRunner.class)
public class RSAHelperTest {

	/**
	 * Takes hex ciphertext with the three-character prefix already removed and returns the
	 * plaintext bytes.
	 */
	private static byte[] decrypt(String hex) throws Exception {
		byte[] key = RSAHelperTest.class.getResourceAsStream("/CN168948_2015-10-26_154509.pk8").readAllBytes();
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
		return rsa.doFinal(HexFormat.of().parseHex(hex));
	}

	@Test
	public void encryptsToTheCertificateKeyBehindThePrefix() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String out = RSAHelper.encrypRSA(context, "CS1", "secret text".getBytes());
		assertTrue(out.matches("CS1[0-9a-f]{512}"));
		assertArrayEquals("secret text".getBytes(), decrypt(out.substring(3)));
		// encrypRSAPIN reads its text as hex in either case and encrypts those bytes, so "0a1B2c"
		// becomes 0x0a, 0x1b, 0x2c.
		out = RSAHelper.encrypRSAPIN(context, "CS2", "0a1B2c");
		assertTrue(out.matches("CS2[0-9a-f]{512}"));
		assertArrayEquals(new byte[] { 0x0a, 0x1b, 0x2c }, decrypt(out.substring(3)));
	}
}
