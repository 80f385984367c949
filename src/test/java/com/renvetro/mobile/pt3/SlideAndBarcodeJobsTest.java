/*
 * Checks two plugins through the page's calls: the bar code images are decoded back into text with
 * ZXing, and the slide screen is driven by time, touch and clicks. The slides run in a
 * SnapshotSlide activity that the plugin starts; Robolectric only records that start, so the test
 * builds the activity from the intent and then works on the latest dialog.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The bill bar code images (BarcodeGeneratorPlugin) and the snapshot slides (SnapshotSlidePlugin). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class SlideAndBarcodeJobsTest {

	@After
	public void tearDown() {
		AppHarness.reset();
	}

	@Test
	public void barcodeImagesDecodeBackToTheirInputs() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		// The third value is written with Unicode escapes, outside the characters the first two
		// use.
		JSONObject images = new JSONObject(AppHarness.exec(app, "BarcodeGeneratorPlugin", "barcode",
				"[{\"barcode1\":\"250131A9Z\",\"barcode2\":\"12345678901250131\",\"barcode3\":\"\u96fb\u8cbb\"}]")
				.get(0).getMessage());

		for (String key : new String[] {"barcode1", "barcode2"}) {
			// Each value is a Base64 PNG, decoded to a bitmap whose ARGB pixels feed ZXing's Code
			// 39 reader; getting the input text back shows the image is a readable Code 39 bar
			// code.
			byte[] png = Base64.decode(images.getString(key), Base64.DEFAULT);
			Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
			int[] pixels = new int[image.getWidth() * image.getHeight()];
			image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			String text = new Code39Reader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
			assertEquals(key.equals("barcode1") ? "250131A9Z" : "12345678901250131", text);
		}
		// The third value gives an empty string, not an image.
		assertEquals("", images.getString("barcode3"));
	}

	@Test
	public void slidesPlayAdvanceBySwipeAndButtonsAndClose() throws Exception {
		GlobalPhoneActivity app = AppHarness.start();
		JSONObject texts = ScannerJobsTest.labels("page2Content", "page3Content", "page4Content",
				"skipButtonContent", "activateButtonContent", "noThanksButtonContent", "reminderPopupTitle",
				"reminderPopupMessage", "reminderPopupYesContent", "reminderPopupNoContent", "cancelPopupMessage",
				"cancelPopupYesContent", "cancelPopupNoContent").put("page1Content", "Check balances. Without signing on.")
				.put("reminder", "no");
		AppHarness.exec(app, "SnapshotSlidePlugin", "startSlide", "[" + texts + "]");
		Intent started = shadowOf(app).getNextStartedActivity();
		// setup runs the activity through create, start and resume, which puts up the dialog read
		// next.
		SnapshotSlide slides = Robolectric.buildActivity(SnapshotSlide.class, started).setup().get();
		Dialog screen = ShadowDialog.getLatestDialog();
		ViewFlipper flipper = screen.findViewById(R.id.flipper);
		VideoView video = screen.findViewById(R.id.VideoView01);
		// The video's URI ends with the raw resource id, so the video is taken from the app's own
		// resources.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.citi_cn_english_snapshot_video_24_11_15_mp4));

		ScannerJobsTest.idle(9500);
		// No touch has happened yet, so reaching child 1 after the wait shows the slides move on
		// by themselves.
		assertEquals(1, flipper.getDisplayedChild());
		swipeLeft(screen.findViewById(R.id.ReLay02));
		assertEquals(2, flipper.getDisplayedChild());
		screen.findViewById(R.id.NextSlideButton).performClick();
		assertEquals(3, flipper.getDisplayedChild());
		screen.findViewById(R.id.skipButton).performClick();
		assertEquals(4, flipper.getDisplayedChild());
		// On the last slide, child 4, the button bar is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ButtonsLayout).getVisibility());

		AppHarness.exec(app, "AppUtilsPlugin", "childSession", "[{popupTitle:'Session',popupMessage:'Still there?',"
				+ "popupOkMessage:'Yes',popupCancelMessage:'No',popupTimeout:60}]");
		// The session popup with a 60 second timeout appears over the slide screen rather than
		// only in the web page.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.videoSessionPopupBackground).getVisibility());
		screen.findViewById(R.id.videoSessionPopupRightButton).performClick();
		assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.nativeSessionExtend()").size());
		screen.findViewById(R.id.ActivateButton).performClick();
		assertEquals(1, AppHarness.jsSent("GM.sneakpeek.continueActivate()").size());

		AppHarness.exec(app, "SnapshotSlidePlugin", "closeSlide", "[]");
		// closeSlide both dismisses the dialog and finishes the activity.
		assertTrue(!screen.isShowing() && slides.isFinishing());

		AppHarness.exec(app, "SnapshotSlidePlugin", "startSlide", "[" + texts + "]");
		Robolectric.buildActivity(SnapshotSlide.class, shadowOf(app).getNextStartedActivity()).setup();
		flipper = ShadowDialog.getLatestDialog().findViewById(R.id.flipper);
		ScannerJobsTest.idle(9500);
		// A second start after closing again moves on to child 1 after the same wait, so closing
		// does not stop later runs.
		assertEquals(1, flipper.getDisplayedChild());
		AppHarness.exec(app, "SnapshotSlidePlugin", "closeSlide", "[]");
	}

	/**
	 * All three events share one down time and y = 100; x falls from 600 to 400 to 200 over 100
	 * ms, a 400 pixel right-to-left drag.
	 */
	private static void swipeLeft(View slide) {
		long down = SystemClock.uptimeMillis();
		slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 100, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 400, 100, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200, 100, 0));
	}
}
