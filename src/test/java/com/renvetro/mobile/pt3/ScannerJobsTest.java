/*
 * Runs each scanner job end to end. The plugin action the page calls starts a scanner activity,
 * and the test builds that activity and starts its camera preview. The test then feeds it
 * synthetic NV21 frames and advances the main looper for the scanner's timed steps. Finally it
 * hands the activity's result back to the app and checks the callback script sent to the page. The
 * helpers keep that order: startScanner must run before frame, because the preview surface is what
 * opens mCamera, and returnResult needs the scanner already finishing. HeldCamera replaces
 * Camera.open to test a camera that cannot be opened.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The scanner jobs: the page's cordova.exec, the scanner reading camera frames, the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHarness.RecordingWebView.class, ShadowYuvImage.class})
public class ScannerJobsTest {

	@After
	public void tearDown() {
		AppHarness.reset();
	}

	@Test
	public void efiscReadsCardThenBillAfterAnUnknownCardIsRejected() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		// Each label's text is its own key; the trailing 0 is the action's second argument.
		AppHarness.exec(app, "BarcodeScannerPlugin", "efisc", "[" + labels("screenHeader", "scanBarCode1Label1",
				"scanBarCode1Label2", "scanBarCode2Label1", "scanBarCode2Label2", "successLabel", "errorLabel",
				"scanLabel", "notRecognisedLabel", "processingErrLabel", "tryAgainLabel", "inputLabel",
				"helpHeader1", "helpHeader2") + ",0]");
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		BarcodeScannerEFISC scanner = startScanner(BarcodeScannerEFISC.class, started, R.id.barCodeScannerView);
		Dialog screen = ShadowDialog.getLatestDialog();

		// This card number is refused: the error box shows at once, and its popup background after
		// 2000 ms.
		frame(scanner, "0210000123456789", BarcodeFormat.CODE_39);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.errorBox).getVisibility());
		idle(2000);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.errorPopupBackground).getVisibility());
		// After Try again, the next frame is read.
		screen.findViewById(R.id.tryAgainButton).performClick();

		// An accepted card shows the success box. After the 3000 ms pause the bill code is read,
		// and 3000 ms later the scanner has finished.
		frame(scanner, "0215270123456789", BarcodeFormat.CODE_39);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.successBox).getVisibility());
		idle(3000);
		frame(scanner, "123100000012345", BarcodeFormat.CODE_39);
		idle(3000);

		returnResult(app, started, scanner);
		// The page gets the scan as one JSON object holding the account number, card label and
		// amount.
		assertEquals(1, AppHarness.jsSent("scanSuccessEfisc({\"scanType\":\"default\",\"toAccountNumber\":"
				+ "\"5291279876543213\",\"toCardLabel\":\"Master c\",\"amount\":\"12345\"})").size());
	}

	@Test
	public void obpReadsTheThreeTaipowerBarCodesAfterTheSessionIsExtended() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		JSONObject args = labels("screenHeader", "scanBarCode1Label1", "scanBarCode2Label1", "scanBarCode3Label1",
				"successLabel", "errorLabel", "scanLabel", "notRecognisedLabel", "processingErrLabel", "tryAgainLabel",
				"inputLabel", "helpHeader1", "helpHeader2", "helpHeader3", "sessionTitle", "sessionMsg",
				"sessionOkCTA", "sessionCancelCTA").put("PayeeType", "TPC").put("fromPage", "billPay")
				.put("sessionTime", 90).put("sessionHold", 60);
		AppHarness.exec(app, "BarcodeScannerPlugin", "obp", "[" + args + ",0]");
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		BarcodeScannerOBP scanner = startScanner(BarcodeScannerOBP.class, started, R.id.barCodeScannerView);

		// 30 seconds is sessionTime 90 minus sessionHold 60. By then the warning must be showing,
		// and the page must have been told to close its own session popup.
		idle(30000);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.sessionPopupClose()").size());
		// Accepting the warning asks the page to extend the session.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.nativeSessionExtend()").size());

		// The three codes are read in order, each after the previous read's 3000 ms success pause.
		for (String code : new String[] {"250131A9Z", "12345678901250131", "AB34567890C99999"}) {
			frame(scanner, code, BarcodeFormat.CODE_39);
			idle(3000);
		}

		returnResult(app, started, scanner);
		assertEquals(1, AppHarness.jsSent("OBPNativeScanSuccess({\"scanType\":\"default\",\"fromPage\":\"billPay\","
				+ "\"ScanBC1\":\"250131A9Z\",\"ScanBC2\":\"12345678901250131\",\"ScanBC3\":\"AB34567890C99999\"})").size());
	}

	@Test
	public void brazilReadsAnItfBarCode() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		JSONObject args = labels("screenHeader", "scanBarCode1Label1", "successLabel", "scanLabel", "helpHeader1",
				"sessionTitle", "sessionMsg", "sessionOkCTA", "sessionCancelCTA")
				.put("sessionTime", 300).put("sessionHold", 60);
		AppHarness.exec(app, "BarcodeScannerPlugin", "brazil", "[" + args + "]");
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		BarcodeScannerBrazil scanner = startScanner(BarcodeScannerBrazil.class, started, R.id.barCodeScannerView);

		// One ITF read is enough for the Brazil scanner to finish.
		frame(scanner, "23793381286000782713", BarcodeFormat.ITF);
		idle(3000);

		returnResult(app, started, scanner);
		assertEquals(1, AppHarness.jsSent("PNTBrazilBarCodeNativeScanSuccess(\"23793381286000782713\")").size());
	}

	@Test
	public void scanReadsAQrCodeAndNeedsACamera() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		PackageManager packageManager = app.getPackageManager();
		// FEATURE_CAMERA decides whether scan starts the scanner at all; it is switched off at the
		// end of the test.
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Two objects are passed: screen texts with their timeouts, and user details with
		// loginStaus "3".
		String args = "[" + labels("heading", "postionQRIns", "QRQstTag", "done", "btncancel")
				.put("sessionTimeout", 300).put("popupTimeout", 60) + ","
				+ labels("userId", "cyotaId", "custType", "dashMode", "entryMethod", "lob").put("loginStaus", "3") + "]";
		List<PluginResult> results = AppHarness.exec(app, "ScannerPlugin", "scan", args);
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		ZXingScannerActivity scanner = startScanner(ZXingScannerActivity.class, started, R.id.scannerView);
		Dialog screen = ShadowDialog.getLatestDialog();

		// The first scan opens with the help panel, which holds decoding back until it is closed.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.helpLay).getVisibility());
		screen.findViewById(R.id.helpCloseBut).performClick();
		// A 400x400 QR code is drawn centered in the 640x480 frame, at offsets (640 - 400) / 2 =
		// 120 and (480 - 400) / 2 = 40.
		BitMatrix qr = new MultiFormatWriter().encode("https://pay.example/qr/42", BarcodeFormat.QR_CODE, 400, 400);
		// NV21 is a 640x480 luminance plane followed by half as many bytes of chroma. Only the
		// first 640 * 480 bytes are written, and the chroma stays zero.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && qr.get(x - 120, y - 40);
				// Dark modules are 0 and everything else is 255.
				nv21[y * 640 + x] = dark ? 0 : (byte) 255;
			}
		}
		// mCamera is the scanner's private camera, whose preview callback decodes frames.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		shadowOf(camera).invokePreviewCallback(nv21);
		// Idling lets the decode, and the finish it triggers, run.
		idle(500);

		returnResult(app, started, scanner);
		assertEquals("https://pay.example/qr/42", results.get(0).getStrMessage());

		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		// Without a camera, scan answers INVALID_ACTION and starts no activity.
		results = AppHarness.exec(app, "ScannerPlugin", "scan", args);
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
		assertEquals(null, shadowOf(app).getNextStartedActivityForResult());
	}

	@Test
	public void scannersLeftDuringTheSuccessPauseStillReturnTheScan() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		// Every job here gets 1 as its second argument, where the tests above pass 0.
		String args = "[" + labels("screenHeader", "scanBarCode1Label1", "scanBarCode1Label2", "scanBarCode2Label1",
				"scanBarCode2Label2", "scanBarCode3Label1", "successLabel", "errorLabel", "scanLabel",
				"notRecognisedLabel", "processingErrLabel", "tryAgainLabel", "inputLabel", "helpHeader1", "helpHeader2",
				"helpHeader3", "sessionTitle", "sessionMsg", "sessionOkCTA", "sessionCancelCTA").put("PayeeType", "TPC")
				.put("sessionTime", 300).put("sessionHold", 60) + ",1]";
		Object[][] scans = {{"brazil", BarcodeScannerBrazil.class, "23793381286000782713", BarcodeFormat.ITF},
				{"obp", BarcodeScannerOBP.class, "250131A9Z", BarcodeFormat.CODE_39},
				{"efisc", BarcodeScannerEFISC.class, "0215270123456789", BarcodeFormat.CODE_39}};
		for (Object[] scan : scans) {
			AppHarness.exec(app, "BarcodeScannerPlugin", (String) scan[0], args);
			ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
			@SuppressWarnings("unchecked")
			Activity scanner = startScanner((Class<Activity>) scan[1], started, R.id.barCodeScannerView);
			frame(scanner, (String) scan[2], (BarcodeFormat) scan[3]);
			// Each scanner is paused right after a successful read, inside its 3000 ms success
			// pause; it must still finish and return the scan.
			leave(scanner);
			idle(3000);
			returnResult(app, started, scanner);
		}
		// Each of the three jobs must call its page callback exactly once.
		assertEquals(1, AppHarness.jsSent("PNTBrazilBarCodeNativeScanSuccess(\"23793381286000782713\")").size());
		assertEquals(1, AppHarness.jsSent("\"ScanBC1\":\"250131A9Z\"").size());
		assertEquals(1, AppHarness.jsSent("\"toAccountNumber\":\"5291279876543213\"").size());
	}

	@Test
	public void obpSessionWarningTimesOutAfterTheScreenWasLeft() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		AppHarness.exec(app, "BarcodeScannerPlugin", "obp", "[" + labels("screenHeader", "scanBarCode1Label1",
				"scanBarCode2Label1", "scanBarCode3Label1", "successLabel", "errorLabel", "scanLabel",
				"notRecognisedLabel", "processingErrLabel", "tryAgainLabel", "inputLabel", "helpHeader1", "helpHeader2",
				"helpHeader3", "sessionTitle", "sessionMsg", "sessionOkCTA", "sessionCancelCTA").put("PayeeType", "TPC")
				.put("sessionTime", 90).put("sessionHold", 60) + ",0]");
		BarcodeScannerOBP scanner = startScanner(BarcodeScannerOBP.class,
				shadowOf(app).getNextStartedActivityForResult(), R.id.barCodeScannerView);
		// As in the obp test above, the warning is up after 30 seconds. Leaving the screen and
		// waiting out the 60-second hold must finish the scanner and tell the page to cancel the
		// session.
		idle(30000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		leave(scanner);
		idle(60000);
		assertTrue(scanner.isFinishing());
		assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.nativeSessionCancel()").size());
	}

	@Test
	public void brazilAsksForTheSecondOrThirdBarCode() {
		for (String n : new String[] {"second", "third"}) {
			// The prompt text comes from scanText2 or scanText3, matching scanType.
			Intent intent = new Intent().putExtra("scanType", n).putExtra("sessionTime", 300)
					.putExtra(n.equals("second") ? "scanText2" : "scanText3", "Scan the " + n + " bar code");
			// setup runs the activity straight to resumed, with no plugin involved.
			Robolectric.buildActivity(BarcodeScannerBrazil.class, intent).setup();
			TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.barCodeScan);
			assertEquals("Scan the " + n + " bar code", prompt.getText().toString());
		}
	}

	/** Camera.open as on a device where another app holds the camera. */
	@Implements(Camera.class)
	public static class HeldCamera extends ShadowCamera {
		/**
		 * Both open overloads throw, as on a device where another app holds the camera; open(int)
		 * goes through open().
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}

		@Implementation
		protected static Camera open(int cameraId) {
			return open();
		}
	}

	@Test
	@Config(shadows = HeldCamera.class)
	public void scannersCloseWhenAnotherAppHoldsTheCamera() {
		for (Class<? extends Activity> type : Arrays.asList(ZXingScannerActivity.class, BarcodeScannerBrazil.class,
				BarcodeScannerOBP.class, BarcodeScannerEFISC.class)) {
			// Each scanner gets the extras it reads at start, and each must finish during setup
			// when its camera cannot be opened.
			Intent intent = new Intent().putExtra("scanType", "first").putExtra("sessionTime", 300)
					.putExtra(GlobalConstants.fotokasa_isHelpOverlay, "no");
			assertTrue(Robolectric.buildActivity(type, intent).setup().get().isFinishing());
		}
	}

	/** A JSON object whose keys are the given names, each the text of its own label. */
	static JSONObject labels(String... keys) throws Exception {
		JSONObject labels = new JSONObject();
		for (String key : keys) {
			// Each key is also its own value, so a text seen on screen or in the script names the
			// key it came from.
			labels.put(key, key);
		}
		return labels;
	}

	/**
	 * Builds the activity the plugin started and lets Android create its preview surface, which
	 * starts the camera preview in the CameraPreview inside the given view.
	 */
	static <T extends Activity> T startScanner(Class<T> type, ShadowActivity.IntentForResult started, int scanWindow) {
		// The plugin must have started exactly this activity class.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T scanner = Robolectric.buildActivity(type, started.intent).setup().get();
		// The scanner draws inside the latest dialog. The scan window's first child holds the
		// preview, and the preview's first child is the SurfaceView.
		ViewGroup preview = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(scanWindow)).getChildAt(0);
		ShadowSurfaceView surface = Shadow.extract(preview.getChildAt(0));
		// Emitting surfaceChanged at 640x480 NV21 is what starts the preview, so mCamera exists
		// before frame is called.
		surface.getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 640, 480);
		return scanner;
	}

	/**
	 * Sends the camera a 640x480 NV21 frame of a one-dimensional bar code held across a portrait
	 * screen: the bars run along the sensor's rows.
	 */
	static void frame(Activity scanner, String text, BarcodeFormat format) throws Exception {
		// The code is encoded 480 modules wide and one high, one module for each sensor row.
		BitMatrix bars = new MultiFormatWriter().encode(text, format, 480, 1);
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			// Each 640-byte luminance row is all dark or all light, taken from the code in
			// reverse: row 0 gets the last module and row 479 the first.
			Arrays.fill(nv21, y * 640, (y + 1) * 640, bars.get(479 - y, 0) ? 0 : (byte) 255);
		}
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		// Delivers the frame as the camera would.
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	/** Android hands the finished activity's result back to the app that started it. */
	static void returnResult(GlobalPhoneActivity app, ShadowActivity.IntentForResult started, Activity child) {
		// The scanner must already be finishing, so its result code and intent are final.
		assertTrue(child.isFinishing());
		// Delivers the result to the app as onActivityResult for the original request; idle then
		// runs the page callback.
		shadowOf(app).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHarness.idle();
	}

	/** Android pauses the scanner, as when the user leaves its screen. */
	static void leave(Activity scanner) {
		// Calls onPause through the activity's own Instrumentation, without stopping or finishing
		// it.
		ReflectionHelpers.<Instrumentation>getField(scanner, "mInstrumentation").callActivityOnPause(scanner);
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis, running each task that falls due in that
		// time; the scanners' pauses and session timers move forward only this way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
