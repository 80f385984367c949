/*
 * These tests play the server around OCRATokenAndroid. They generate an RSA key pair, call
 * initToken, decrypt the two wrapped seeds, and recompute every OTP independently with the JCE in
 * ocra(). Each test starts from restart(), which clears the library's static tokens and leaves the
 * stored records alone, so a later restart() within a test models a new process over the same
 * device.
 */
package com.ds3.library.impl;

import static org.junit.Assert.*;

import android.app.Activity;

import com.ds3.library.InvalidTokenPINException;
import com.ds3.library.TokenNotFinalisedException;
import com.ds3.library.device.DataAlreadyExistException;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AndroidDeviceStore;
import unnamed.ByteHolder;
import unnamed.RecordTlv;

/** The soft token as a library caller drives it: OCRATokenAndroid on a Robolectric Activity. */
@RunWith(RobolectricTestRunner.class)
public class OCRATokenAndroidTest {
	/**
	 * ocra() hard-codes what this suite names: HMAC-SHA256, six digits and 30 s time steps.
	 */
	public static final String SUITE = "OCRA-1:HOTP-SHA256-6:QH32-T30S";
	/**
	 * 64 hex zeros, the question the first token answers when getOTP is called without a
	 * challenge.
	 */
	public static final String ZEROS = "0000000000000000000000000000000000000000000000000000000000000000";
	public static final String SERVER_RANDOM = "0123456789abcdef";
	/** The start of a 30 s step. */
	public static final long T = 1700000010000L;
	/**
	 * A 1024-bit key gives 128-byte RSA blocks, so each wrapped seed is 256 hex characters.
	 */
	public static final KeyPair SERVER_KEY;
	static {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			SERVER_KEY = g.generateKeyPair();
		} catch (Exception e) {
			// A static initializer cannot throw checked exceptions, so the failure is wrapped.
			throw new ExceptionInInitializerError(e);
		}
	}

	private Activity act;

	@Before
	public void setUp() throws Exception {
		act = restart();
	}

	/** A new process: the library's static tokens dropped, a new Activity over the same device. */
	public static Activity restart() throws Exception {
		// Nulls the library's private static token fields by reflection. The SharedPreferences
		// records are untouched.
		for (String name : new String[] { "tokenManager", "firstToken", "secondToken" }) {
			Field f = OCRATokenAndroid.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static String hex(BigInteger n) {
		// Lowercase hex without leading zeros, so 65537 becomes "10001".
		return n.toString(16);
	}

	/** The fields (tag → value) of one seed blob, decrypted with the server's private key. */
	public static byte[][] unwrap(String hexBlob) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, SERVER_KEY.getPrivate());
		byte[] p = rsa.doFinal(HexFormat.of().parseHex(hexBlob));
		byte[][] fields = new byte[16][];
		// The plaintext is a run of tag byte, length byte (read unsigned) and value. For example,
		// 03 06 followed by six digits puts those digits in fields[3]. Tags that are absent leave
		// null.
		for (int i = 0; i < p.length; i += 2 + (p[i + 1] & 0xff))
			fields[p[i]] = Arrays.copyOfRange(p, i + 2, i + 2 + (p[i + 1] & 0xff));
		return fields;
	}

	/** initToken as the page's getRSAToken calls it; answers the two seeds. */
	public static byte[][] initSeeds(Activity act) throws Exception {
		RSAPublicKey k = (RSAPublicKey) SERVER_KEY.getPublic();
		String out = OCRATokenAndroid.initToken(act, 6, hex(k.getPublicExponent()), hex(k.getModulus()), T, SERVER_RANDOM);
		// The first 256 hex characters are the first token's block and the rest the second's.
		// Field 8 holds the seed.
		return new byte[][] { unwrap(out.substring(0, 256))[8], unwrap(out.substring(256))[8] };
	}

	/** RFC 6287 OCRA for SUITE, computed with the JCE. */
	public static String ocra(byte[] seed, String question, long time) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(seed, "HmacSHA256"));
		mac.update(SUITE.getBytes());
		mac.update((byte) 0);
		// The question is padded with zero bytes to 128 bytes.
		mac.update(Arrays.copyOf(HexFormat.of().parseHex(question), 128));
		// The counter is T/30000 as an 8-byte big-endian value; for T this is 56666667.
		byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(time / 30000).array());
		// Dynamic truncation: the low nibble of the last byte picks the offset, and the top bit is
		// cleared to keep 31 bits.
		int bin = ByteBuffer.wrap(h, h[h.length - 1] & 0xf, 4).getInt() & 0x7fffffff;
		return String.format("%06d", bin % 1000000);
	}

	@Test
	public void initTokenWrapsEachSeedAndItsOtpToTheServerKey() throws Exception {
		RSAPublicKey k = (RSAPublicKey) SERVER_KEY.getPublic();
		String out = OCRATokenAndroid.initToken(act, 6, hex(k.getPublicExponent()), hex(k.getModulus()), T, SERVER_RANDOM);
		// Two blocks of 256 hex characters each.
		assertEquals(512, out.length());
		for (int i = 0; i < 2; i++) {
			byte[][] f = unwrap(out.substring(256 * i, 256 * (i + 1)));
			assertEquals(32, f[8].length);
			// Field 3 carries the OTP of the zero question at T, so the server can check the seed.
			// Field 9 is the step and field 10 the token number before the suite.
			assertEquals(ocra(f[8], ZEROS, T), new String(f[3]));
			assertEquals("30", new String(f[9]));
			assertEquals((i + 1) + "," + SUITE, new String(f[10]));
		}
	}

	@Test
	public void setSerialNoFinalisesBothTokens() throws Exception {
		byte[][] seeds = initSeeds(act);
		// Until setSerialNo the tokens exist only in memory, so the library reports them as not
		// inited.
		assertFalse(OCRATokenAndroid.isInited(act));
		try {
			OCRATokenAndroid.getSerialNo(act);
			fail("serial before the token is finalised");
		} catch (TokenNotFinalisedException expected) {
		}
		OCRATokenAndroid.setSerialNo(act, "SN123", OCRATokenAndroid.DEFAULT_PIN);
		assertTrue(OCRATokenAndroid.isInited(act));
		assertEquals("SN123", OCRATokenAndroid.getSerialNo(act));
		// Without a challenge the first seed answers; with a challenge the second seed answers.
		assertEquals(ocra(seeds[0], ZEROS, T), OCRATokenAndroid.getOTP(act, OCRATokenAndroid.DEFAULT_PIN, T));
		String challenge = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";
		assertEquals(ocra(seeds[1], challenge, T), OCRATokenAndroid.getOTP(act, OCRATokenAndroid.DEFAULT_PIN, T, challenge));
	}

	@Test
	public void getOtpHoldsForOneTimeStep() throws Exception {
		byte[][] seeds = initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN123", "1234");
		String otp = OCRATokenAndroid.getOTP(act, "1234", T);
		// T+29999 still divides to step 56666667. T+30000 moves to 56666668.
		assertEquals(otp, OCRATokenAndroid.getOTP(act, "1234", T + 29999));
		assertEquals(ocra(seeds[0], ZEROS, T + 30000), OCRATokenAndroid.getOTP(act, "1234", T + 30000));
		assertNotEquals(otp, OCRATokenAndroid.getOTP(act, "1234", T + 30000));
	}

	@Test
	public void pinCallsRewrapBothTokens() throws Exception {
		byte[][] seeds = initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN123", OCRATokenAndroid.DEFAULT_PIN);
		assertTrue(OCRATokenAndroid.isDefaultPIN(act));
		// getOTP on the second token under the new PIN shows that each PIN call rewraps both
		// tokens.
		OCRATokenAndroid.setPIN(act, "1234");
		assertFalse(OCRATokenAndroid.isDefaultPIN(act));
		assertTrue(OCRATokenAndroid.verifyPIN(act, "1234"));
		OCRATokenAndroid.changePIN(act, "1234", "5678");
		assertFalse(OCRATokenAndroid.verifyPIN(act, "1234"));
		String challenge = "ffeeddccbbaa99887766554433221100ffeeddccbbaa99887766554433221100";
		assertEquals(ocra(seeds[1], challenge, T), OCRATokenAndroid.getOTP(act, "5678", T, challenge));
		OCRATokenAndroid.removePIN(act, "5678");
		assertTrue(OCRATokenAndroid.isDefaultPIN(act));
		assertEquals(ocra(seeds[0], ZEROS, T), OCRATokenAndroid.getOTP(act, OCRATokenAndroid.DEFAULT_PIN, T));
		assertTrue(OCRATokenAndroid.getVersion(act).startsWith("OCRATokenAndroid v2.0.7LibraryAPI v2.0.7 "));
	}

	@Test
	public void wrongPinIsRefusedAndChangesNothing() throws Exception {
		initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN123", "1234");
		// verifyPIN answers false, while getOTP (i = 0) and changePIN (i = 1) throw.
		assertFalse(OCRATokenAndroid.verifyPIN(act, "4321"));
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0)
					OCRATokenAndroid.getOTP(act, "4321", T);
				else
					OCRATokenAndroid.changePIN(act, "4321", "9999");
				fail("wrong PIN accepted");
			} catch (InvalidTokenPINException expected) {
			}
		}
		// The failed changePIN left the original PIN in force.
		assertTrue(OCRATokenAndroid.verifyPIN(act, "1234"));
	}

	@Test
	public void tokensSurviveARestart() throws Exception {
		byte[][] seeds = initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN123", "1234");
		Activity later = restart();
		assertTrue(OCRATokenAndroid.isInited(later));
		assertEquals("SN123", OCRATokenAndroid.getSerialNo(later));
		// The OTP after restart comes from the stored record, not from memory.
		assertEquals(ocra(seeds[0], ZEROS, T), OCRATokenAndroid.getOTP(later, "1234", T));
	}

	@Test
	public void removeTokenEmptiesTheStoreSoANewTokenFits() throws Exception {
		initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN123", "1234");
		initSeeds(act);
		try {
			// The first token's record is still stored, so the store's add refuses the index.
			OCRATokenAndroid.setSerialNo(act, "SN456", "1234");
			fail("a stored token was overwritten");
		} catch (DataAlreadyExistException expected) {
		}
		// After removeToken the same serial flow succeeds with new seeds.
		OCRATokenAndroid.removeToken(act);
		try {
			OCRATokenAndroid.getSerialNo(act);
			fail("serial after removeToken");
		} catch (TokenNotFinalisedException expected) {
		}
		initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN456", "1234");
		assertEquals("SN456", OCRATokenAndroid.getSerialNo(act));
	}

	@Test
	public void recordLayoutIsTypeKeysSaltAndDefaultPinFlag() throws Exception {
		initSeeds(act);
		OCRATokenAndroid.setSerialNo(act, "SN123", OCRATokenAndroid.DEFAULT_PIN);
		// Reads the raw record at index 2.
		byte[] data = new AndroidDeviceStore(false, act).get(2);
		assertArrayEquals(new byte[] { '1', 1, 'O' }, Arrays.copyOf(data, 3));
		RecordTlv record = new RecordTlv(false, data);
		assertEquals(0, record.getTag2().length % 16);
		assertEquals(32, record.getTag3().length);
		assertEquals(32, record.getTag4().length);
		// SERVER_RANDOM as hex text gives 32 ASCII bytes. XOR-folding them into 8 makes salt[0] =
		// puk[0]^puk[8]^puk[16]^puk[24].
		byte[] salt = new byte[8], puk = HexFormat.of().formatHex(SERVER_RANDOM.getBytes()).getBytes();
		for (int i = 0; i < puk.length; i++)
			salt[i % 8] ^= puk[i];
		assertArrayEquals(salt, record.getTag5());
		ByteHolder flag = new ByteHolder();
		// Tag '6' reads "1" while the PIN is the default and "0" after setPIN.
		record.findTag((byte) '6', flag);
		assertEquals("1", new String(flag.value));
		OCRATokenAndroid.setPIN(act, "1234");
		new RecordTlv(false, new AndroidDeviceStore(false, act).get(2)).findTag((byte) '6', flag);
		assertEquals("0", new String(flag.value));
	}
}
