/*
 * Runs a full-screen Code 39 barcode scanner inside a dialog and returns one or two validated
 * values to the caller through setResult. Intent extras supply every visible text and a scanType:
 * "default" asks for two scans in a row, and any other value asks for one. onResume opens the
 * camera and hands it to the CameraPreview, onPreviewFrame decodes frames and checks them with
 * ValidateBarcodesEFISC, and delayed handler tasks then show an error popup or advance to the next
 * scan. The fields wait, scanCount, popupVisible and helpVisible are shared between the frame
 * callback, the delayed tasks and the button listeners, and decide which frames and clicks take
 * effect.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

import java.io.ByteArrayOutputStream;

/**
 * The activity itself never gets a content view; all of its UI lives in scannerDialog, and the
 * activity stays behind it to own the camera and the result.
 */
public class BarcodeScannerEFISC extends Activity implements Camera.PreviewCallback {

	private Camera mCamera;
	private CameraPreview mPreview;
	private AlertDialog dialog;
	/**
	 * True while frames are expected; doAutoFocus only refocuses while this is set and a camera is
	 * open.
	 */
	private boolean mPreviewing = true;
	/**
	 * Set while the help overlay is shown; a decoded barcode is not accepted then, and the back
	 * button skips its web view publish.
	 */
	private boolean helpVisible = false;
	private boolean warningPopup = false;
	TextView barCodeHeader, barCodeScan1, barCodeScan2, barCodeSuccess,
			barCodeError, barCodeFooter, popupHeader, popupTitle, helpTitle;
	ImageView successTick, helpImage, qrHelpImage;
	ImageButton barCodeBackButton, helpCloseButton, helpButton;
	String header, scanText1, scanText11, scanText2, scanText21, scanSuccess,
			scanError, scanFooter, popupHeaderText, tryAgainText,
			inputManuallyText, scanType, popupTitleText;
	String barcodeHelpTitle1, barcodeHelpTitle2;
	String[] results;
	/**
	 * Validated values of the first and second scan; each stays empty until its step succeeds.
	 */
	String barcode1 = "", barcode2 = "";
	private Typeface interstate, helvetica;
	RelativeLayout.LayoutParams borderParams, leftParams, rightParams, scannerViewParams,
			barCodeScan2Params, successBoxParams, errorBoxParams,
			barCodeFooterParams, errorPopupParams, popupHeaderParams,
			tryAgainButtonParams, inputManuallyButtonParams,
			successTickParams, helpOverlayParams, helpImageParams,
			helpTitleParams, topParams, bottomParams, barCodeScan1Params;
	private RelativeLayout scannerView;
	RelativeLayout left, right, border, greenBorder, redBorder,
			successBox, errorBox, errorPopup, bottom, top, helpOverlay,
			popupBack, helpOverBack, barcodeTitle;
	Button tryAgainButton, inputManuallyButton;
	/**
	 * When true, onPreviewFrame ignores frames; set as soon as a barcode is decoded and cleared by
	 * Try again or when the success pause moves on to another scan.
	 */
	boolean wait = false;
	private Handler mAutoFocusHandler;
	private Dialog scannerDialog;
	/**
	 * Thickness of the masks around the scan window: 12% of screen width for the sides and 30% of
	 * screen height for top and bottom.
	 */
	int barWidth, barHeight;
	/**
	 * Delays in milliseconds, set in onCreate, before an error popup appears and before a success
	 * is acted on.
	 */
	private long errorPause;
	private long successPause;
	/**
	 * Only scanCount is initialised here, to 1; numberOfScans stays 0 until onCreate derives it
	 * from scanType.
	 */
	int numberOfScans, scanCount = 1;
	final Handler handler = new Handler();
	/**
	 * Suffixes appended to the footer text to show the step, for example " 1/2" on the first of
	 * two scans.
	 */
	String footerOne = " 1/2", footerTwo = " 2/2", footerZero = " 1/1";
	/**
	 * Set when the error popup is shown; it blocks the help button and the back button's publish.
	 */
	boolean popupVisible = false;
	/**
	 * Sent back as the "scanMode" extra with the result.
	 */
	final String EFISC = "efisc";

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each text comes from an intent extra; scanType must be present, since it is compared
		// with equalsIgnoreCase below and throughout the class.
		header = getIntent().getStringExtra("header");
		scanText1 = getIntent().getStringExtra("scanText1");
		scanText11 = getIntent().getStringExtra("scanText11");
		scanText2 = getIntent().getStringExtra("scanText2");
		scanText21 = getIntent().getStringExtra("scanText21");
		scanSuccess = getIntent().getStringExtra("scanSuccess");
		scanError = getIntent().getStringExtra("scanError");
		scanFooter = getIntent().getStringExtra("scanFooter");
		popupHeaderText = getIntent().getStringExtra("popupHeader");
		tryAgainText = getIntent().getStringExtra("tryAgain");
		inputManuallyText = getIntent().getStringExtra("inputManually");
		scanType = getIntent().getStringExtra("scanType");
		barcodeHelpTitle1 = getIntent().getStringExtra("helpTitle1");
		barcodeHelpTitle2 = getIntent().getStringExtra("helpTitle2");
		popupTitleText = getIntent().getStringExtra("popupTitle");

		// The check ignores case, so "Default" also selects the two-scan flow.
		if (scanType.equalsIgnoreCase("default")) {
			numberOfScans = 2;
		} else {
			numberOfScans = 1;
		}

		// Window features must be requested before any content is set; the activity window is only
		// made full screen while the dialog carries the UI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		successPause = 3000;
		errorPause = 2000;
		// The dialog uses a black, title-less theme and is stretched to fill the screen in both
		// directions below.
		scannerDialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar);
		scannerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		scannerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		scannerDialog.setCancelable(true);
		// Any dismissal of the scanner dialog, including the back key since it is cancelable, also
		// finishes the activity, until onDestroy.
		scannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					if (scannerDialog != null)
						finishActivity();

				} catch (Exception e) {
				}
			}
		});
		// The layout must be set before the findViewById calls below, which look views up in the
		// dialog and not in the activity.
		scannerDialog.setContentView(R.layout.barcode_scanner_efisc);

		mAutoFocusHandler = new Handler();

		scannerView = (RelativeLayout) scannerDialog
				.findViewById(R.id.barCodeScannerView);
		// The preview gets this activity and autoFocusCB and is placed in the scanner view; it
		// only gets a camera later, in onResume.
		mPreview = new CameraPreview(BarcodeScannerEFISC.this,
				BarcodeScannerEFISC.this, autoFocusCB);
		scannerView.addView(mPreview);

		// Integer division truncates; on a 1080 x 1920 screen barWidth = 1080 * 12 / 100 = 129 and
		// barHeight = 1920 * 30 / 100 = 576.
		barWidth = (getDeviceWidth(getApplicationContext()) * 12) / 100;
		barHeight = (getDeviceHeight(getApplicationContext()) * 30) / 100;

		interstate = Typeface.createFromAsset(getAssets(),
				"www/fonts/InterstateLightCondensed.ttf");
		helvetica = Typeface.createFromAsset(getAssets(),
				"www/fonts/helveticaltstdlight.ttf");

		top = (RelativeLayout) scannerDialog.findViewById(R.id.top);
		left = (RelativeLayout) scannerDialog.findViewById(R.id.left);
		bottom = (RelativeLayout) scannerDialog.findViewById(R.id.bottom);
		right = (RelativeLayout) scannerDialog.findViewById(R.id.right);
		barCodeScan1 = (TextView) scannerDialog
				.findViewById(R.id.barCodeScan1);
		barCodeScan2 = (TextView) scannerDialog
				.findViewById(R.id.barCodeScan2);
		border = (RelativeLayout) scannerDialog.findViewById(R.id.border);
		greenBorder = (RelativeLayout) scannerDialog
				.findViewById(R.id.greenBorder);
		redBorder = (RelativeLayout) scannerDialog.findViewById(R.id.redBorder);
		barCodeSuccess = (TextView) scannerDialog
				.findViewById(R.id.barCodeSuccess);
		barCodeError = (TextView) scannerDialog.findViewById(R.id.barCodeError);
		barCodeFooter = (TextView) scannerDialog
				.findViewById(R.id.barCodeFooter);
		barCodeHeader = (TextView) scannerDialog
				.findViewById(R.id.barCodeHeadingText);
		barCodeBackButton = (ImageButton) scannerDialog
				.findViewById(R.id.barCodeBackButton);
		popupHeader = (TextView) scannerDialog.findViewById(R.id.popupHeader);
		errorPopup = (RelativeLayout) scannerDialog
				.findViewById(R.id.errorPopup);
		tryAgainButton = (Button) scannerDialog
				.findViewById(R.id.tryAgainButton);
		inputManuallyButton = (Button) scannerDialog
				.findViewById(R.id.inputManuallyButton);
		successTick = (ImageView) scannerDialog.findViewById(R.id.successTick);
		successBox = (RelativeLayout) scannerDialog
				.findViewById(R.id.successBox);
		errorBox = (RelativeLayout) scannerDialog.findViewById(R.id.errorBox);
		helpOverlay = (RelativeLayout) scannerDialog
				.findViewById(R.id.barCodeHelpOverlay);
		helpImage = (ImageView) scannerDialog.findViewById(R.id.barCodeHelpImage);
		helpTitle = (TextView) scannerDialog
				.findViewById(R.id.barCodeHelpTitle);
		helpCloseButton = (ImageButton) scannerDialog
				.findViewById(R.id.barCodeHelpCloseButton);
		helpButton = (ImageButton) scannerDialog
				.findViewById(R.id.barCodeHelpButton);
		popupTitle = (TextView) scannerDialog.findViewById(R.id.popupTitle);
		helpOverBack = (RelativeLayout) scannerDialog
				.findViewById(R.id.helpOverlayBackground);
		popupBack = (RelativeLayout) scannerDialog
				.findViewById(R.id.errorPopupBackground);
		barcodeTitle = (RelativeLayout) scannerDialog
				.findViewById(R.id.barcodeTitle);

		// set layout parameters

		topParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				barHeight);
		// Top and bottom masks span the full width at barHeight, the left and right masks are
		// barWidth wide, and the scanner view fills the gap between all four through the BELOW,
		// RIGHT_OF, ABOVE and LEFT_OF rules.
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		leftParams = new RelativeLayout.LayoutParams(barWidth,
				LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.BELOW, R.id.top);

		bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, barHeight);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom mask starts right of the left mask, so the left mask keeps its full height
		// below the top mask.
		bottomParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);

		rightParams = new RelativeLayout.LayoutParams(barWidth,
				LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right mask sits between top and bottom, so it only covers the side of the scan
		// window.
		rightParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
		rightParams.addRule(RelativeLayout.BELOW, R.id.top);

		// This same params object is later given to both the scanner view and the border, so the
		// border lies exactly over the camera window; a change to it moves both views.
		scannerViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scannerViewParams.addRule(RelativeLayout.BELOW, R.id.top);
		scannerViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);
		scannerViewParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
		scannerViewParams.addRule(RelativeLayout.LEFT_OF, R.id.right);
		scannerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The second prompt is 65% of the screen wide and sits just above the scan window with a
		// margin of 2% of screen height, 38 px on a 1920 px tall screen.
		barCodeScan2Params = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 65) / 100,
				LayoutParams.WRAP_CONTENT);
		barCodeScan2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		barCodeScan2Params.addRule(RelativeLayout.ABOVE,
				R.id.barCodeScannerView);
		barCodeScan2Params.bottomMargin = (getDeviceHeight(getApplicationContext()) * 2) / 100;

		barCodeScan1Params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The first prompt is stacked above the second one, so the two lines read top to bottom
		// above the window.
		barCodeScan1Params.addRule(RelativeLayout.ABOVE, R.id.barCodeScan2);
		barCodeScan1Params.bottomMargin = (getDeviceHeight(getApplicationContext()) * 2) / 100;

		// Right padding of 12% of screen width, the same as barWidth, offsets the title content
		// from the right edge.
		barcodeTitle.setPadding(
				0,
				0,
				(BarcodeScannerEFISC.getDeviceWidth(getApplicationContext()) * 12) / 100,
				0);

		successBoxParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		successBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		successBoxParams.addRule(RelativeLayout.BELOW,
				R.id.barCodeScannerView);
		successBoxParams.topMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;

		errorBoxParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errorBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorBoxParams.addRule(RelativeLayout.BELOW, R.id.barCodeScannerView);
		errorBoxParams.topMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;

		barCodeFooterParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		barCodeFooterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		barCodeFooterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barCodeFooterParams.bottomMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;

		// The error popup takes 84% x 40% of the screen, centred, with a top margin of 10% of
		// screen height.
		errorPopupParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 84) / 100,
				(getDeviceHeight(getApplicationContext()) * 40) / 100);
		errorPopupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorPopupParams.topMargin = (getDeviceHeight(getApplicationContext()) * 10) / 100;

		popupHeaderParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 60) / 100,
				LayoutParams.WRAP_CONTENT);
		popupHeaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popupHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		popupHeaderParams.topMargin = (getDeviceHeight(getApplicationContext()) * 15) / 100;

		// Both popup buttons are 42% of screen width, together 84%, the popup's full width, one
		// pinned left and one right along its bottom.
		tryAgainButtonParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 42) / 100,
				(getDeviceHeight(getApplicationContext()) * 8) / 100);
		tryAgainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tryAgainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		inputManuallyButtonParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 42) / 100,
				(getDeviceHeight(getApplicationContext()) * 8) / 100);
		inputManuallyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inputManuallyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		successTickParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		successTickParams.addRule(RelativeLayout.LEFT_OF, R.id.barCodeSuccess);
		successTickParams.rightMargin = (getDeviceWidth(getApplicationContext()) * 2) / 100;

		helpOverlayParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 85) / 100,
				(getDeviceHeight(getApplicationContext()) * 60) / 100);
		helpOverlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Both sides of the help image derive from screen width (80% by 53%), so its shape stays
		// the same across screen heights.
		helpImageParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 80) / 100,
				(getDeviceWidth(getApplicationContext()) * 53) / 100);
		helpImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		helpImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		helpImageParams.bottomMargin = (getDeviceHeight(getApplicationContext()) * 4) / 100;

		helpTitleParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 70) / 100,
				LayoutParams.WRAP_CONTENT);
		helpTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		helpTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		helpTitleParams.topMargin = (getDeviceHeight(getApplicationContext()) * 6) / 100;

		top.setLayoutParams(topParams);
		left.setLayoutParams(leftParams);
		bottom.setLayoutParams(bottomParams);
		right.setLayoutParams(rightParams);
		scannerView.setLayoutParams(scannerViewParams);
		border.setLayoutParams(scannerViewParams);
		barCodeScan2.setLayoutParams(barCodeScan2Params);
		successBox.setLayoutParams(successBoxParams);
		errorBox.setLayoutParams(errorBoxParams);
		barCodeFooter.setLayoutParams(barCodeFooterParams);
		errorPopup.setLayoutParams(errorPopupParams);
		popupHeader.setLayoutParams(popupHeaderParams);
		tryAgainButton.setLayoutParams(tryAgainButtonParams);
		inputManuallyButton.setLayoutParams(inputManuallyButtonParams);
		helpOverlay.setLayoutParams(helpOverlayParams);
		helpImage.setLayoutParams(helpImageParams);
		helpTitle.setLayoutParams(helpTitleParams);
		barCodeHeader.setTypeface(interstate);
		barCodeScan1.setTypeface(helvetica);
		barCodeScan2.setTypeface(helvetica);
		barCodeSuccess.setTypeface(helvetica);
		barCodeError.setTypeface(helvetica);
		barCodeFooter.setTypeface(helvetica);
		popupHeader.setTypeface(helvetica);
		tryAgainButton.setTypeface(helvetica);
		inputManuallyButton.setTypeface(helvetica);
		helpTitle.setTypeface(interstate);
		popupTitle.setTypeface(helvetica);

		// Initial texts for the first step; for "default" the footer ends in " 1/2", for "first"
		// in " 1/1", so a footer text "Scan" shows as "Scan 1/2" or "Scan 1/1".
		if (scanType.equalsIgnoreCase("default")
				|| scanType.equalsIgnoreCase("first")) {
			barCodeScan1.setText(scanText1);
			barCodeScan2.setText(scanText11);
			barCodeFooter.setText(scanFooter + footerOne);
			helpTitle.setText(barcodeHelpTitle1);
			if (scanType.equalsIgnoreCase("default")) {
				barCodeFooter.setText(scanFooter + footerOne);
			} else {
				barCodeFooter.setText(scanFooter + footerZero);
			}
		} else {
			barCodeScan1.setText(scanText2);
			barCodeScan2.setText(scanText21);
			barCodeFooter.setText(scanFooter + footerZero);
			helpTitle.setText(barcodeHelpTitle2);
		}
		barCodeSuccess.setText(scanSuccess);
		barCodeError.setText(scanError);
		barCodeHeader.setText(header);
		popupHeader.setText(popupHeaderText);
		tryAgainButton.setText(tryAgainText);
		inputManuallyButton.setText(inputManuallyText);
		popupTitle.setText(popupTitleText);

		// Shown only after every view is sized, styled and filled with text.
		scannerDialog.show();

		barCodeBackButton.setOnClickListener(new View.OnClickListener() {

			// The guard applies only to the web view publish in two-scan mode; finishActivity runs
			// on every click.
			@Override
			public void onClick(View v) {
				if (!popupVisible && !helpVisible)
					if (scanType.equalsIgnoreCase("default")) {
						BarcodeScannerPlugin.sWebView
								.sendJavascript("javascript:{var sandbox = new GM.Sandbox();sandbox.publish('ePaymentSelected');}");
					}
				finishActivity();
			}
		});

		tryAgainButton.setOnClickListener(new View.OnClickListener() {

			// Hides the error marks and popup and clears wait so later frames are decoded again;
			// scanCount is unchanged, so the same step is retried.
			@Override
			public void onClick(View v) {
				redBorder.setVisibility(View.INVISIBLE);
				errorBox.setVisibility(View.INVISIBLE);
				popupBack.setVisibility(View.INVISIBLE);
				wait = false;
				popupVisible = false;
			}
		});

		inputManuallyButton.setOnClickListener(new View.OnClickListener() {

			// Publishes a manual-input event to the web view and finishes without calling
			// setResult, so the caller receives the default cancelled result.
			@Override
			public void onClick(View v) {
				popupVisible = false;
				BarcodeScannerPlugin.sWebView
						.loadUrl("javascript:{var sandbox=new GM.Sandbox();sandbox.publish('epay-Manual-Input');}");
				finishActivity();
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {

			// Help opens only while the error popup is closed, so the two overlays never show
			// together.
			@Override
			public void onClick(View v) {
				if (!popupVisible) {
					helpOverBack.setVisibility(View.VISIBLE);
					helpVisible = true;
				}
			}
		});

		helpCloseButton.setOnClickListener(new View.OnClickListener() {

			// Closing help lets decoded barcodes be accepted again at the next frame.
			@Override
			public void onClick(View v) {
				helpOverBack.setVisibility(View.INVISIBLE);
				helpVisible = false;
			}
		});

	}

	/**
	 * Part of a focus loop: autoFocus calls autoFocusCB, which reposts this runnable one second
	 * later; the loop stops once mCamera is null or mPreviewing is false.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (mCamera != null && mPreviewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		// The focus outcome is ignored; focusing is simply retried every second.
		public void onAutoFocus(boolean success, Camera camera) {
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Camera.open() returns null when the device has no back-facing camera, and throws while
		// another app holds it. The activity then just finishes.
		try {
			// Camera.open() returns null when the device has no back-facing camera and throws
			// while another app holds it; either way the activity finishes.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null)
			finish();
		else {
			mPreview.setCamera(mCamera);
			mPreview.showSurfaceView();

			mPreviewing = true;
		}
	}

	@Override
	protected void onPause() {
		// The camera is detached from the preview first, then focus, frame delivery and preview
		// are stopped before release, and mCamera is cleared so the focus loop and later callbacks
		// find no camera.
		super.onPause();

		if (dialog != null)
			dialog.dismiss();

		if (mCamera != null) {

			mPreview.setCamera(null);

			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mPreview.hideSurfaceView();

			mPreviewing = false;

			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scanner dialog goes with the activity, without its listener finishing it again
		scannerDialog.setOnDismissListener(null);
		scannerDialog.dismiss();
	}

	/**
	 * Called once per preview frame; the camera delivers these on the thread that opened it, which
	 * here is the main thread through onResume. While wait is set, the frame is dropped untouched.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (!wait) {
			int barcodeType = 0;

			// Clears the previous frame's success or error marks before this frame is judged.
			successBox.setVisibility(View.INVISIBLE);
			errorBox.setVisibility(View.INVISIBLE);
			greenBorder.setVisibility(View.INVISIBLE);
			redBorder.setVisibility(View.INVISIBLE);

			// Refreshes prompts, footer and help image for the current step; in two-scan mode
			// scanCount 1 or 2 picks the set, and in single-scan mode scanType alone decides.
			if (scanType.equalsIgnoreCase("default")) {
				switch (scanCount) {
				case 1:
					barCodeScan1.setText(scanText1);
					barCodeScan2.setText(scanText11);
					barCodeFooter.setText(scanFooter + footerOne);
					helpImage.setBackgroundResource(R.drawable.tw_efisc_2barcodehelp2x);
					helpTitle.setText(barcodeHelpTitle1);
					break;

				case 2:
					barCodeScan1.setText(scanText2);
					barCodeScan2.setText(scanText21);
					barCodeFooter.setText(scanFooter + footerTwo);
					helpImage.setBackgroundResource(R.drawable.tw_efisc_3barcodehelp2x);
					helpTitle.setText(barcodeHelpTitle2);
					break;
				}
			} else if (scanType.equalsIgnoreCase("first")) {
				barCodeScan1.setText(scanText1);
				barCodeScan2.setText(scanText11);
				barCodeFooter.setText(scanFooter + footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_efisc_2barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle1);
			} else {
				barCodeScan1.setText(scanText2);
				barCodeScan2.setText(scanText21);
				barCodeFooter.setText(scanFooter + footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_efisc_3barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle2);
			}

			// Frame dimensions come from the camera's current preview size, not from the data
			// array.
			Camera.Size size = camera.getParameters().getPreviewSize();

			// rotate the luminance bytes of the preview frame by 90 degrees
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++)
					rotatedData[x * size.height + size.height - y - 1] = data[x
							+ y * size.width];
			}

			// The buffer is compressed to JPEG at quality 90 and decoded again, only to obtain
			// ARGB pixels that RGBLuminanceSource accepts.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			YuvImage yuv = new YuvImage(rotatedData, ImageFormat.NV21,
					size.width, size.height, null);
			yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);

			byte[] bytes = out.toByteArray();
			Bitmap bmp = BitmapFactory
					.decodeByteArray(bytes, 0, bytes.length);

			// After the swap, height holds the bitmap's own width, so getPixels copies the whole
			// bitmap row by row with that stride, and the luminance source is given the swapped
			// dimensions.
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int tmp = width;
			width = height;
			height = tmp;
			int[] pixels = new int[width * height];
			bmp.getPixels(pixels, 0, height, 0, 0, height, width);
			LuminanceSource source = new RGBLuminanceSource(width, height,
					pixels);
			// HybridBinarizer turns the luminance into black and white; Code39Reader throws
			// NotFoundException when a frame holds no Code 39 barcode, which the catch below
			// swallows so the next frame is tried.
			BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
			Code39Reader reader = new Code39Reader();
			Result result;
			try {
				result = reader.decode(bBitmap);
				// A decode counts only while help is closed; wait is set at once so later frames
				// are skipped until the outcome below is settled.
				if (result != null && !helpVisible && !warningPopup) {
					wait = true;

					// barcodeType picks the validation rule: 1 or 2 follows scanCount in two-scan mode,
					// "first" always uses 1, and any other type uses 2. In single-scan mode
					// scanCount stays 1, so even a type-2 value is stored in barcode1.
					if (scanType.equalsIgnoreCase("default")) {
						barcodeType = scanCount;
					} else if (scanType.equalsIgnoreCase("first")) {
						barcodeType = 1;
					} else {
						barcodeType = 2;
					}

					// validateBarcode returns null to reject a read, otherwise the value to keep.
					String resultValue = ValidateBarcodesEFISC
							.validateBarcode(barcodeType, result.getText());
					if (resultValue != null) {
						successBox.setVisibility(View.VISIBLE);
						greenBorder.setVisibility(View.VISIBLE);

						// The value goes to the slot of the current step; with scanCount at 1 in
						// single-scan mode, barcode1 always receives it.
						switch (scanCount) {
						case 1:
							barcode1 = resultValue;
							break;

						case 2:
							barcode2 = resultValue;
							break;
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// After successPause (3000 ms) the result is either returned or
								// the next step begins; wait stays true during the pause, so no
								// frame is decoded meanwhile.
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// Two scans: after the first success 1 != 2, so wait is
										// cleared and scanCount becomes 2; after the second, 2 ==
										// 2 returns {barcode1, barcode2}. One scan: 1 == 1 returns
										// {barcode1} at once.
										if (scanCount == numberOfScans) {
											// Already released if the screen was left during the pause
											if (mCamera != null) {
												mCamera.cancelAutoFocus();
												mCamera.setPreviewCallback(null);
												mCamera.stopPreview();
											}
											mPreviewing = false;

											Intent dataIntent = new Intent();
											String[] resArray;
											if (numberOfScans == 1)
												resArray = new String[] { barcode1 };
											else
												resArray = new String[] {
														barcode1, barcode2 };

											dataIntent
													.putExtra(
															GlobalConstants.fotokasa_scanResult,
															resArray);
											dataIntent.putExtra("scanType",
													scanType);

											dataIntent.putExtra("scanMode",
													EFISC);
											// cardName is read from ValidateBarcodesEFISC when the
											// result is built, after the last validation.
											dataIntent
													.putExtra(
															"cardName",
															ValidateBarcodesEFISC.cardName);
											// The caller reads the array under the GlobalConstants
											// key plus scanType, scanMode and cardName.
											setResult(RESULT_OK, dataIntent);
											finish();
										}

										else {
											wait = false;
											scanCount += 1;
										}
									}
								}, successPause);
							}
						});

					} else {
						errorBox.setVisibility(View.VISIBLE);
						redBorder.setVisibility(View.VISIBLE);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										popupBack
												.setVisibility(View.VISIBLE);
										popupVisible = true;
									}
								}, errorPause);
							}
						});
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stops focus, frame delivery and preview and finishes; the camera is released in onPause as
	 * the activity leaves.
	 */
	public void finishActivity() {
		mCamera.cancelAutoFocus();
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mPreviewing = false;
		finish();
	}

	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context context) {
		int x;
		WindowManager wm = (WindowManager) context
				.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			x = size.x;
		} else {
			x = display.getWidth();
		}
		return x;
	}

	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context context) {
		int y;
		WindowManager wm = (WindowManager) context
				.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			y = size.y;
		} else {
			y = display.getHeight();
		}
		return y;
	}

	@Override
	public void onBackPressed() {
		// Camera shutdown is skipped when onPause has already released it; super.onBackPressed
		// also finishes the activity.
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		mPreviewing = false;
		finish();
		super.onBackPressed();
	}

}
