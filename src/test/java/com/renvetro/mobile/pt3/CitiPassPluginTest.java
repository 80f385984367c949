/*
 * Drives the CitiPassPlugin actions through a started app under Robolectric and checks each answer
 * against OTPs from the static ocra helper of OCRATokenAndroidTest. Every test begins with restart
 * and a fresh AppHarness.start, and the harness is reset afterwards. Most tests first call
 * getRSAToken, which yields two seeds: the answer is cut into two 256-character blocks, each is
 * unwrapped, and field 8 is taken. They then call setSerialNo, getSerialNo, getAuthOTP, resync or
 * removeToken. An OTP depends on the clock, so each OTP check accepts the value for the time read
 * either before or after the call.
 */
package com.renvetro.mobile.pt3;

import static com.ds3.library.impl.OCRATokenAndroidTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ds3.library.impl.OCRATokenAndroidTest;

import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's soft token: CitiPassPlugin's actions through the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class CitiPassPluginTest {
	/**
	 * The activity every action is sent to; setUp replaces it for each test.
	 */
	private GlobalPhoneActivity app;

	@Before
	public void setUp() throws Exception {
		// Called before the app starts, because the tests expect an empty token store until
		// getRSAToken runs; getSerialNo must answer empty at first.
		OCRATokenAndroidTest.restart();
		app = AppHarness.start();
	}

	@After
	public void tearDown() {
		AppHarness.reset();
	}

	/**
	 * Gives null when no result came back, so an assertNull on exec also holds for an action that
	 * answers nothing.
	 */
	private String exec(String action, String args) {
		List<PluginResult> results = AppHarness.exec(app, "CitiPassPlugin", action, args);
		return results.isEmpty() ? null : results.get(0).getStrMessage();
	}

	/**
	 * Unlike exec, this needs at least one result, because get(0) throws on an empty list.
	 * getStatus returns an int, so it is compared with the ordinal of ERROR.
	 */
	private boolean failed(String action, String args) {
		List<PluginResult> results = AppHarness.exec(app, "CitiPassPlugin", action, args);
		return results.get(0).getStatus() == PluginResult.Status.ERROR.ordinal();
	}

	/** getRSAToken as the page calls it; answers the two seeds. */
	private byte[][] getRSAToken() throws Exception {
		RSAPublicKey k = (RSAPublicKey) SERVER_KEY.getPublic();
		// The arguments are the server random, then the key's modulus and exponent in hex, then a
		// last value: 6 here and 0 in the first test.
		String out = exec("getRSAToken", "[\"" + SERVER_RANDOM + "\",\"" + hex(k.getModulus()) + "\",\""
				+ hex(k.getPublicExponent()) + "\",\"6\"]");
		// The answer holds two 256-character blocks, one per seed. Element 0 of the returned pair
		// is the first token's seed, and getAuthOTP and resync are checked against it.
		assertEquals(512, out.length());
		return new byte[][] { unwrap(out.substring(0, 256))[8], unwrap(out.substring(256))[8] };
	}

	/** The OTP of a seed for the clock time between before and after. */
	private static void assertOtpNow(byte[] seed, String otp, long before, long after) throws Exception {
		// The suite asserted below has a 30-second time step, which can roll over between the two
		// clock reads, so either end of the window may match. ZEROS is passed as the question.
		assertTrue(otp, otp.equals(ocra(seed, ZEROS, before)) || otp.equals(ocra(seed, ZEROS, after)));
	}

	@Test
	public void getRSATokenWrapsTheSeedAndItsCurrentOtp() throws Exception {
		long before = new Date().getTime();
		RSAPublicKey k = (RSAPublicKey) SERVER_KEY.getPublic();
		String out = exec("getRSAToken", "[\"" + SERVER_RANDOM + "\",\"" + hex(k.getModulus()) + "\",\""
				+ hex(k.getPublicExponent()) + "\",\"0\"]");
		// Only the second block is checked here. Its field 3 holds the current OTP as text and its
		// field 10 the suite string.
		byte[][] f = unwrap(out.substring(256));
		assertOtpNow(f[8], new String(f[3]), before, new Date().getTime());
		assertEquals("2,OCRA-1:HOTP-SHA256-6:QH32-T30S", new String(f[10]));
	}

	@Test
	public void setSerialNoWithEmptyPinStoresTokensUnderTheDefaultPin() throws Exception {
		byte[][] seeds = getRSAToken();
		// An empty PIN still finalises the tokens. The serial can be read afterwards, and
		// getAuthOTP with an empty PIN gives the first seed's OTP.
		assertNull(exec("setSerialNo", "[\"SN777\",\"\"]"));
		assertEquals("SN777", exec("getSerialNo", "[]"));
		long before = new Date().getTime();
		assertOtpNow(seeds[0], exec("getAuthOTP", "[\"\"]"), before, new Date().getTime());
	}

	@Test
	public void getSerialNoIsEmptyBeforeFinalisingAnd101ForABrokenStore() throws Exception {
		assertEquals("", exec("getSerialNo", "[]"));
		getRSAToken();
		// Provisioning alone sets no serial; getSerialNo stays empty until setSerialNo runs.
		assertEquals("", exec("getSerialNo", "[]"));
		OCRATokenAndroidTest.restart();
		// After a restart, a raw value is written under key 1 of the tokenstore preferences, and
		// getSerialNo then answers 101 rather than failing.
		app.getSharedPreferences("tokenstore", Context.MODE_PRIVATE).edit().putString("1", "31014f").commit();
		assertEquals("101", exec("getSerialNo", "[]"));
	}

	@Test
	public void getAuthOtpIsTokenOnesOtpNowOrAnErrorForAWrongPin() throws Exception {
		byte[][] seeds = getRSAToken();
		exec("setSerialNo", "[\"SN777\",\"1234\"]");
		long before = new Date().getTime();
		assertOtpNow(seeds[0], exec("getAuthOTP", "[\"1234\"]"), before, new Date().getTime());
		// With a wrong PIN, both getAuthOTP and resync answer with an error result.
		assertTrue(failed("getAuthOTP", "[\"9999\"]"));
		assertTrue(failed("resync", "[\"9999\"]"));
	}

	@Test
	public void failedInitAndSerialNumberAnswerAnError() throws Exception {
		assertTrue(failed("setSerialNo", "[\"SN777\",\"\"]"));
		RSAPublicKey k = (RSAPublicKey) SERVER_KEY.getPublic();
		assertTrue(failed("getRSAToken", "[\"\",\"" + hex(k.getModulus()) + "\",\"" + hex(k.getPublicExponent()) + "\",\"6\"]"));
	}

	@Test
	public void resyncSendsTwoOtpsToThePageThirtySecondsLater() throws Exception {
		byte[][] seeds = getRSAToken();
		exec("setSerialNo", "[\"SN777\",\"1234\"]");
		long before = new Date().getTime();
		exec("resync", "[\"1234\"]");
		// resync sends nothing to the page straight away. Its callback only appears after the main
		// looper has been advanced 30 seconds.
		assertTrue(AppHarness.jsSent("onresyncCallback").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		List<String> js = AppHarness.jsSent("onresyncCallback");
		// The callback is a JavaScript call whose object holds two six-digit OTPs, and each must
		// match the first seed within the time window.
		Matcher m = Pattern.compile("onresyncCallback\\(\\{\"otp1\":\"(\\d{6})\",\"otp2\":\"(\\d{6})\"\\}\\)").matcher(js.get(0));
		assertTrue(js.get(0), m.find());
		assertOtpNow(seeds[0], m.group(1), before, new Date().getTime());
		assertOtpNow(seeds[0], m.group(2), before, new Date().getTime());
	}

	@Test
	public void removeTokenEmptiesTheStore() throws Exception {
		getRSAToken();
		exec("setSerialNo", "[\"SN777\",\"\"]");
		assertNull(exec("removeToken", "[]"));
		// removeToken leaves the tokenstore preferences with no keys at all, and getSerialNo goes
		// back to empty.
		assertTrue(app.getSharedPreferences("tokenstore", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals("", exec("getSerialNo", "[]"));
	}
}
