/*
 * Exercises the cheque camera and the camera check. CameraPlugin.openCamera starts CameraActivity
 * for a result. Each test then builds that activity from the started intent with Robolectric,
 * drives it with taps and fake camera callbacks, and hands its result back to the app, whose
 * answer reaches the page as JavaScript. ShadowPictureCamera returns the JPEG the test places in
 * it, and ScannerJobsTest supplies the shared idle, labels and returnResult helpers. The
 * CameraCheck test stubs the memory info and the camera feature and reads the plugin's JSON
 * answer.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Base64;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** The cheque camera (CameraPlugin, CameraActivity) and the camera check (CameraCheck). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHarness.RecordingWebView.class, ShadowPictureCamera.class})
public class CameraJobsTest {

	@After
	public void tearDown() {
		// Without the reset, the recorded JavaScript would carry into the next test and break its
		// exact counts.
		AppHarness.reset();
	}

	@Test
	public void chequePhotoIsRetakenThenUsed() throws Exception {
		// A solid 800x600 image is compressed to JPEG and set before the start, so every shot the
		// camera takes returns these bytes.
		Bitmap cheque = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		cheque.eraseColor(Color.rgb(30, 136, 229));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		cheque.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		ShadowPictureCamera.picture = jpeg.toByteArray();
		GlobalPhoneActivity app = AppHarness.start();
		ShadowActivity.IntentForResult started = openCamera(app);
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started.intent).setup();
		CameraActivity screen = controller.get();
		ShadowSurfaceView surface = Shadow.extract(screen.findViewById(R.id.mcdSurfaceView));
		// A surface change is emitted so the activity starts its preview. mCamera is read by
		// reflection so the test can fire the camera's autofocus callback.
		surface.getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.JPEG, 1280, 720);
		Camera camera = ReflectionHelpers.getField(screen, "mCamera");

		takePicture(screen, camera);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mcdUseButton).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.mcdCaptureButton).getVisibility());
		// Retake hides Use again and restarts the preview, so the second takePicture runs on a
		// live camera.
		screen.findViewById(R.id.retakeButtonLayout).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.mcdUseButton).getVisibility());
		assertTrue(shadowOf(camera).isPreviewing());
		takePicture(screen, camera);
		screen.findViewById(R.id.mcdUseButton).performClick();
		controller.pause();
		// Using the photo and pausing must not send the cancel call.
		assertEquals(0, AppHarness.jsSent("GM.mcd.mcdCameraCancel()").size());

		ScannerJobsTest.returnResult(app, started, screen);
		List<String> sent = AppHarness.jsSent("mcdSuccess(");
		assertEquals(1, sent.size());
		String call = sent.get(0);
		// The JSON array sits between "mcdSuccess(" (11 characters) and the last ");}". For
		// "javascript:{mcdSuccess([...]);}" this leaves "[...]": the action first, then the Base64
		// image.
		JSONArray results = new JSONArray(call.substring(call.indexOf("mcdSuccess(") + 11, call.lastIndexOf(");}")));
		assertEquals("front", results.getJSONObject(0).getString("action"));
		byte[] image = Base64.decode(results.getJSONObject(1).getString("image"), Base64.DEFAULT);
		Bitmap photo = BitmapFactory.decodeByteArray(image, 0, image.length);
		// The photo handed back is 1600x1200, twice the 800x600 source on each side, so its size
		// is set by the activity and not by the bytes the camera returned.
		assertEquals(1600, photo.getWidth());
		assertEquals(1200, photo.getHeight());

		// A result OK that carries no data still answers the page.
		shadowOf(app).receiveResult(openCamera(app).intent, Activity.RESULT_OK, null);
		// A result with no data still answers the page, with an empty array, as the second success
		// call.
		assertEquals("javascript:{mcdSuccess([]);}", AppHarness.jsSent("mcdSuccess(").get(1));
	}

	@Test
	public void closeAndTheUnansweredSessionPopupCancel() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		ShadowActivity.IntentForResult started = openCamera(app);
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started.intent).setup();
		CameraActivity closed = controller.get();
		// Closed within the capture's 200 ms focus delay.
		closed.findViewById(R.id.mcdCaptureButton).performClick();
		closed.findViewById(R.id.mcdCloseButton).performClick();
		controller.pause();
		// Idling past the 200 ms focus delay lets any pending capture run. The screen must still
		// finish with RESULT_CANCELED and send exactly one cancel.
		ScannerJobsTest.idle(200);
		assertTrue(closed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
		assertEquals(1, AppHarness.jsSent("GM.mcd.mcdCameraCancel()").size());

		// A second screen from the same intent is left untouched. After the 30 s session the popup
		// shows, and 10 s later, unanswered, it closes and the screen finishes.
		CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		ScannerJobsTest.idle(30000);
		AlertDialog session = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(session.isShowing());
		ScannerJobsTest.idle(10000);
		assertTrue(!session.isShowing() && screen.isFinishing());
		assertEquals(1, AppHarness.jsSent("mcdSessionCancelCallback()").size());
		ScannerJobsTest.returnResult(app, started, screen);
		// A screen ended by the session timeout returns no photo, so no success call is sent.
		assertEquals(0, AppHarness.jsSent("mcdSuccess(").size());
	}

	@Test
	@Config(shadows = ScannerJobsTest.HeldCamera.class)
	public void cameraHeldByAnotherAppLeavesTheScreenUsable() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		ShadowActivity.IntentForResult started = openCamera(app);
		CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		// Two fingers spread apart: a pinch to zoom.
		int[][] fingers = {{MotionEvent.ACTION_DOWN, 1, 200}, {MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 2, 200},
				{MotionEvent.ACTION_MOVE, 2, 600}};
		// Each step is an action, a pointer count and a spread. Pointer i sits at x = 640 + spread
		// × (2i − 1), so one finger at spread 200 is at 440, and two fingers move from 440/840 to
		// 40/1240. The 1 << 8 puts pointer index 1 in POINTER_DOWN.
		for (int[] step : fingers) {
			MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[step[1]];
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[step[1]];
			for (int i = 0; i < step[1]; i++) {
				ids[i] = new MotionEvent.PointerProperties();
				ids[i].id = i;
				at[i] = new MotionEvent.PointerCoords();
				at[i].x = 640 + step[2] * (2 * i - 1);
				at[i].y = 360;
			}
			screen.onTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], ids, at, 0, 0, 1, 1, 0, 0,
					InputDevice.SOURCE_TOUCHSCREEN, 0));
		}
		// After the pinch, Close must still cancel and tell the page once.
		screen.findViewById(R.id.mcdCloseButton).performClick();
		assertEquals(1, AppHarness.jsSent("GM.mcd.mcdCameraCancel()").size());
	}

	@Test
	public void cameraCheckReportsMemoryAndCamera() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// availMem is in bytes, so 1536 × 1048576 is reported back as 1536.
		memory.availMem = 1536L * 1048576L;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		PackageManager packageManager = app.getPackageManager();

		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		JSONObject check = new JSONObject(AppHarness.exec(app, "CameraCheck", "hasCamera", "[]").get(0).getMessage());
		assertEquals(1536, check.getInt("memory"));
		assertEquals("true", check.getString("camera"));
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		check = new JSONObject(AppHarness.exec(app, "CameraCheck", "hasCamera", "[]").get(0).getMessage());
		assertEquals("false", check.getString("camera"));

		// hasCameraMCD answers only the memory figure, and an unknown action gives INVALID_ACTION.
		assertEquals("1536", AppHarness.exec(app, "CameraCheck", "hasCameraMCD", "[]").get(0).getMessage());
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
				AppHarness.exec(app, "CameraCheck", "other", "[]").get(0).getStatus());
	}

	/** The page's openCamera for the front of a cheque: 30 s session, 10 s to answer its popup. */
	private static ShadowActivity.IntentForResult openCamera(GlobalPhoneActivity app) throws Exception {
		// The arguments are the side, the session seconds, the popup seconds, and then three label
		// objects: session popup, screen texts, and user fields.
		String args = new JSONArray().put("front").put(30).put(10)
				.put(ScannerJobsTest.labels("sessionTitle", "sessionMessage", "sessionOkButton", "sessionCancelButton"))
				.put(ScannerJobsTest.labels("frontTitle", "frontPreview", "frontInstructions", "imageConfirm",
						"mcdRetake", "mcdHelpTitle", "mcdHelpContent1", "mcdHelpContent2", "mcdHelpContent3",
						"mcdHelpContent4", "mcdError", "mcdUse"))
				.put(ScannerJobsTest.labels("userId", "loginStaus", "cyotaId", "custType", "dashMode",
						"entryMethod", "lob")).toString();
		AppHarness.exec(app, "CameraPlugin", "openCamera", args);
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		// 33 is the request code the plugin is expected to use when it starts the camera for a
		// result.
		assertEquals(33, started.requestCode);
		return started;
	}

	/** Taps capture, and taps it again while the camera focuses: only one shot is taken. */
	private static void takePicture(CameraActivity screen, Camera camera) {
		tap(screen.findViewById(R.id.mcdCaptureButton));
		// The first tap waits out the 200 ms focus delay. The second tap lands before focus
		// reports, and once the callback fires no further autofocus is pending, so the second tap
		// took no second shot.
		ScannerJobsTest.idle(200);
		tap(screen.findViewById(R.id.mcdCaptureButton));
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		ScannerJobsTest.idle(200);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
	}

	private static void tap(View view) {
		// A down and an up make the tap, and the idle runs whatever the tap posted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.idle();
	}
}
