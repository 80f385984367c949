/*
 * Runs a full-screen camera scanner that reads Code 39 barcodes from preview frames and hands the
 * accepted texts back to the calling activity as a result intent. onCreate reads labels and
 * settings from intent extras, builds a dialog with a framed scan window sized from the display,
 * and starts a session timer; onResume opens the camera and onPause releases it. Each preview
 * frame is rotated, converted to a bitmap and decoded, and a decoded text is checked by
 * ValidateBarcodesOBP before a success or error state is shown. In "default" mode three valid
 * barcodes are collected in turn, otherwise one, and the flags wait, popupVisible, helpVisible and
 * warningPopup decide which frames and taps are acted on.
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
import android.os.Build;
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

@SuppressWarnings({ "deprecation", "unused" })

public class BarcodeScannerOBP extends Activity implements Camera.PreviewCallback {

	// Static, so the one open camera is shared by every instance; onResume sets it, and onPause
	// releases it and sets it back to null, which later timers check before touching it.
	private static Camera mCamera;
	private CameraPreview mPreview;
	// Read by the session timer, which shows its alert only while this is true, and by the
	// auto-focus loop; cleared whenever the preview stops or no camera can be opened.
	private boolean mPreviewing = true;
	private RelativeLayout scannerView;
	RelativeLayout border, successBox, errorBox,
			greenBorder, redBorder, top, left, right, bottom, 
			errorPopup, helpOverlay, popupBack, helpOverBack;
	RelativeLayout.LayoutParams topParams, leftParams, rightParams,
			bottomParams, barCodeScanParams, scannerViewParams, successBoxParams, errorBoxParams,
			barCodeFooterParams, errorPopupParams, popupHeaderParams, tryAgainButtonParams,
			inputManuallyButtonParams, helpButtonParams, helpOverlayParams, helpImageParams,
			helpTitleParams, successTickParams;
	// Thickness of the dark bars that frame the scan window, set in onCreate as percentages of the
	// display.
	int barWidth, barHeight;
	TextView barCodeScan, barCodeSuccess, barCodeError, barCodeFooter, popupHeader, helpTitle, barCodeHeader, popupTitle;
	Button tryAgainButton, inputManuallyButton;
	ImageButton barCodeBackButton, helpButton, helpCloseButton;
	ImageView successTick, helpImage, qrHelpImage;
	private Typeface interstate, helvetica;
	String scanText1, scanText2, scanText3, scanSuccess,
			scanError, scanFooter, tryAgainText, barcodeHelpTitle1, barcodeHelpTitle2,
			barcodeHelpTitle3, inputManuallyText, popupTitleText, popupHeaderText, header;
	private AlertDialog dialog;
	String scanType, type;

	private Dialog scannerDialog;

	String[] results;
	// Scanned texts by position; in the single modes only barcode1 is filled.
	String barcode1 = "", barcode2 = "", barcode3 = "";
	// True from a decoded frame until its success timer or the try-again button clears it; while
	// true, onPreviewFrame skips every frame.
	boolean wait = false;
	// scanCount is the 1-based position being scanned and advances after each valid scan;
	// numberOfScans is 3 in "default" mode and 1 otherwise.
	int scanCount = 1, numberOfScans;
	// Delays in milliseconds before the next step after a valid or an invalid scan.
	private long successPause, errorPause;
	
	// True while the help overlay shows; blocks the back button and the acceptance of decoded
	// frames.
	private boolean helpVisible = false;
	
	// Counters appended to scanFooter, so on the second of three scans the footer ends in " 2/3";
	// footerZero is used in every single mode.
	String footerOne = " 1/3", footerTwo = " 2/3", footerThree = " 3/3", footerZero = " 1/1";

	// True once the error popup shows; blocks the back and help buttons until try-again or
	// input-manually clears it.
	boolean popupVisible = false;

	// Sent back as the scanMode extra of the result.
	final String OBP = "obp";
	static Context context;

	/*For session timeout*/
	static final Handler handler = new Handler();
	// Session alert texts and the page name, all from intent extras; fromPage is passed back
	// unchanged in the result.
	String sessionTitle, sessionMessage, sessionYesButton, sessionNoButton, fromPage;
	// True while the session alert shows; decoded frames are not accepted meanwhile, and the
	// auto-cancel timer acts only if it is still true.
	private static boolean warningPopup = false;
	// Milliseconds: onCreate multiplies the second-valued extras by 1000, so an extra of 120 gives
	// 120000, and a missing extra gives 0.
	int sessionTime, displayTime;
	static private AlertDialog sessionDialog;

	// Reads every label and setting from the intent, starts the session timer, builds the scanner
	// dialog and its layout, fills in the texts for the current mode and wires the buttons. The
	// extra scanType is required, as it is dereferenced here and on every frame.
	@Override
	@SuppressLint({ "NewApi", "InlinedApi", "CutPasteId" })

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		header = getIntent().getStringExtra("header");
		scanText1 = getIntent().getStringExtra("scanText1");
		scanText2 = getIntent().getStringExtra("scanText2");
		scanText3 = getIntent().getStringExtra("scanText3");
		scanSuccess = getIntent().getStringExtra("scanSuccess");
		scanError = getIntent().getStringExtra("scanError");
		scanFooter = getIntent().getStringExtra("scanFooter");
		popupHeaderText = getIntent().getStringExtra("popupHeader");
		tryAgainText = getIntent().getStringExtra("tryAgain");
		inputManuallyText = getIntent().getStringExtra("inputManually");
		scanType = getIntent().getStringExtra("scanType");
		barcodeHelpTitle1 = getIntent().getStringExtra("helpTitle1");
		barcodeHelpTitle2 = getIntent().getStringExtra("helpTitle2");
		barcodeHelpTitle3 = getIntent().getStringExtra("helpTitle3");
		popupTitleText = getIntent().getStringExtra("popupTitle");
		type = getIntent().getStringExtra("type");
		sessionTitle = getIntent().getStringExtra("sessionTitle");
		sessionMessage = getIntent().getStringExtra("sessionMessage");
		sessionYesButton = getIntent().getStringExtra("sessionYesButton");
		sessionNoButton = getIntent().getStringExtra("sessionNoButton");
		sessionTime = getIntent().getIntExtra("sessionTime", 0) * 1000;
		displayTime = getIntent().getIntExtra("displayTime", 0) * 1000;
		fromPage = getIntent().getStringExtra("fromPage");
		
		// Started before the UI exists; with a sessionTime of 0 the check runs as soon as the
		// handler's loop is next free.
		initiateSession();
		
		// Any scanType other than "default", in any letter case, is a single-scan mode.
		if (scanType.equalsIgnoreCase("default")) {
			numberOfScans = 3;
		} else {
			numberOfScans = 1;
		}
		
		// requestWindowFeature has to come before any content is set on this window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		successPause = 3000;
		errorPause = 2000;
		
		// The scanner UI lives in this full-screen dialog rather than in the activity's own
		// content view.
		scannerDialog = new Dialog(BarcodeScannerOBP.this,
				android.R.style.Theme_Black_NoTitleBar);
		scannerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		scannerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		scannerDialog.setCancelable(true);

		// Closing the dialog, which is cancelable and so closes on the back key, finishes the
		// activity; any exception there is ignored.
		scannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					if (BarcodeScannerOBP.this.scannerDialog != null) {
						finishActivity();
					}
				} catch (Exception ex) {
				}
			}
		});
		
		scannerDialog.setContentView(R.layout.barcode_scanner_obp);

		// Instance barcode scanner
		mAutoFocusHandler = new Handler();
		scannerView = (RelativeLayout) scannerDialog.findViewById(R.id.barCodeScannerView);
		// The activity is passed both as context and as preview callback, so onPreviewFrame
		// receives the frames; autoFocusCB is a field initializer and is already built here.
		mPreview = new CameraPreview(BarcodeScannerOBP.this, BarcodeScannerOBP.this, autoFocusCB);
		scannerView.addView(mPreview);
		// width of the border bars
		barWidth = getDeviceWidth(getApplicationContext()) * 12 / 100;
		barHeight = getDeviceHeight(getApplicationContext()) * 30 / 100;

		interstate = Typeface.createFromAsset(getAssets(),
				"www/fonts/InterstateLightCondensed.ttf");
		
		helvetica = Typeface.createFromAsset(getAssets(), "www/fonts/helveticaltstdlight.ttf");


		top = (RelativeLayout) scannerDialog.findViewById(R.id.top);
		left = (RelativeLayout) scannerDialog.findViewById(R.id.left);
		bottom = (RelativeLayout) scannerDialog.findViewById(R.id.bottom);
		right = (RelativeLayout) scannerDialog.findViewById(R.id.right);
		barCodeScan = (TextView) scannerDialog.findViewById(R.id.barCodeScan);
		border = (RelativeLayout) scannerDialog.findViewById(R.id.border);
		greenBorder = (RelativeLayout) scannerDialog.findViewById(R.id.greenBorder);
		redBorder = (RelativeLayout) scannerDialog.findViewById(R.id.redBorder);
		barCodeSuccess = (TextView) scannerDialog.findViewById(R.id.barCodeSuccess);
		barCodeError = (TextView) scannerDialog.findViewById(R.id.barCodeError);
		barCodeFooter = (TextView) scannerDialog.findViewById(R.id.barCodeFooter);
		barCodeHeader = (TextView) scannerDialog.findViewById(R.id.barCodeHeadingText);
		barCodeBackButton = (ImageButton) scannerDialog.findViewById(R.id.barCodeBackButton);
		popupHeader = (TextView) scannerDialog.findViewById(R.id.popupHeader);
		errorPopup = (RelativeLayout) scannerDialog.findViewById(R.id.errorPopup);
		tryAgainButton = (Button) scannerDialog.findViewById(R.id.tryAgainButton);
		inputManuallyButton = (Button) scannerDialog.findViewById(R.id.inputManuallyButton);
		successTick = (ImageView) scannerDialog.findViewById(R.id.successTick);
		successBox = (RelativeLayout) scannerDialog.findViewById(R.id.successBox);
		errorBox = (RelativeLayout) scannerDialog.findViewById(R.id.errorBox);
		helpOverlay = (RelativeLayout) scannerDialog.findViewById(R.id.barCodeHelpOverlay);
		helpImage = (ImageView) scannerDialog.findViewById(R.id.barCodeHelpImage);
		helpTitle = (TextView) scannerDialog.findViewById(R.id.barCodeHelpTitle);
		helpCloseButton = (ImageButton) scannerDialog.findViewById(R.id.barCodeHelpCloseButton);
		helpButton = (ImageButton) scannerDialog.findViewById(R.id.barCodeHelpButton);
		popupTitle = (TextView) scannerDialog.findViewById(R.id.popupTitle);
		helpOverBack = (RelativeLayout) scannerDialog.findViewById(R.id.helpOverlayBackground);
		popupBack = (RelativeLayout) scannerDialog.findViewById(R.id.errorPopupBackground);
		// Top and bottom bars span the full width, the left and right bars sit between them, and
		// the scanner view and border fill what is left.
		topParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, barHeight);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		leftParams = new RelativeLayout.LayoutParams(barWidth,
				LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.BELOW, R.id.top);
		bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, barHeight);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);
		rightParams = new RelativeLayout.LayoutParams(barWidth,
				LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
		rightParams.addRule(RelativeLayout.BELOW, R.id.top);
		// Shared by scannerView and border so the outline matches the preview area exactly.
		scannerViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		scannerViewParams.addRule(RelativeLayout.BELOW, R.id.top);
		scannerViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);
		scannerViewParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
		scannerViewParams.addRule(RelativeLayout.LEFT_OF, R.id.right);
		scannerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		barCodeScanParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		barCodeScanParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The instruction text sits above the scan window and the success and error boxes below
		// it, each 5 percent of the display height away.
		barCodeScanParams.addRule(RelativeLayout.ABOVE, R.id.barCodeScannerView);
		barCodeScanParams.bottomMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;

		successBoxParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		successBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		successBoxParams.addRule(RelativeLayout.BELOW, R.id.barCodeScannerView);
		successBoxParams.topMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;
		
		errorBoxParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		errorBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorBoxParams.addRule(RelativeLayout.BELOW, R.id.barCodeScannerView);
		errorBoxParams.topMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;


		barCodeFooterParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		barCodeFooterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		barCodeFooterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barCodeFooterParams.bottomMargin = (getDeviceHeight(getApplicationContext()) * 5) / 100;
		
		// The error popup is 84 by 40 percent of the display, with its two buttons, each 42
		// percent wide, at its bottom corners.
		errorPopupParams = new RelativeLayout.LayoutParams(
				getDeviceWidth(getApplicationContext()) * 84 / 100,
				getDeviceHeight(getApplicationContext()) * 40 / 100);
		errorPopupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorPopupParams.topMargin = (getDeviceHeight(getApplicationContext()) * 10) / 100;
		
		popupHeaderParams = new RelativeLayout.LayoutParams(
				getDeviceWidth(getApplicationContext()) * 60 / 100,
				LayoutParams.WRAP_CONTENT);
		popupHeaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popupHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		popupHeaderParams.topMargin = (getDeviceHeight(getApplicationContext()) * 15) / 100;
		
		tryAgainButtonParams = new RelativeLayout.LayoutParams(
				getDeviceWidth(getApplicationContext()) * 42 / 100,
				getDeviceHeight(getApplicationContext()) * 8 / 100);
		tryAgainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tryAgainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		inputManuallyButtonParams = new RelativeLayout.LayoutParams(
				getDeviceWidth(getApplicationContext()) * 42 / 100,
				getDeviceHeight(getApplicationContext()) * 8 / 100);
		inputManuallyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inputManuallyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		successTickParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		successTickParams.addRule(RelativeLayout.LEFT_OF, R.id.barCodeSuccess);
		successTickParams.rightMargin = (getDeviceWidth(getApplicationContext()) * 2) / 100;
		
		helpOverlayParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 85) / 100,
				(getDeviceHeight(getApplicationContext()) * 60) / 100);
		helpOverlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Both sides of the help image scale with display width, keeping an 80 to 53 ratio on any
		// screen height.
		helpImageParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 80) / 100,
				(getDeviceWidth(getApplicationContext()) * 53) / 100);
		helpImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		helpImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		helpImageParams.bottomMargin = (getDeviceHeight(getApplicationContext()) * 6) / 100;
		
		helpTitleParams = new RelativeLayout.LayoutParams(
				(getDeviceWidth(getApplicationContext()) * 55) / 100,
				LayoutParams.WRAP_CONTENT);
		helpTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		helpTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		helpTitleParams.topMargin = (getDeviceHeight(getApplicationContext()) * 7) / 100;
		
		helpButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpButtonParams.topMargin = (getDeviceHeight(getApplicationContext()) * 21) / 100;
		helpButtonParams.rightMargin = (getDeviceWidth(getApplicationContext()) * 12) / 100;

		// The params built above only take effect once assigned here.
		top.setLayoutParams(topParams);
		left.setLayoutParams(leftParams);
		bottom.setLayoutParams(bottomParams);
		right.setLayoutParams(rightParams);
		scannerView.setLayoutParams(scannerViewParams);
		border.setLayoutParams(scannerViewParams);
		barCodeScan.setLayoutParams(barCodeScanParams);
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
		helpButton.setLayoutParams(helpButtonParams);
		
		barCodeHeader.setTypeface(interstate);
		barCodeScan.setTypeface(helvetica);
		barCodeSuccess.setTypeface(helvetica);
		barCodeError.setTypeface(helvetica);
		barCodeFooter.setTypeface(helvetica);
		popupHeader.setTypeface(helvetica);
		tryAgainButton.setTypeface(helvetica);
		inputManuallyButton.setTypeface(helvetica);
		helpTitle.setTypeface(interstate);
		popupTitle.setTypeface(helvetica);

		// Initial texts for the mode; onPreviewFrame sets them again, along with the help image,
		// on each frame it processes.
		if (scanType.equalsIgnoreCase("default") || scanType.equalsIgnoreCase("first")) {
			barCodeScan.setText(scanText1);
			helpTitle.setText(barcodeHelpTitle1);
			if (scanType.equalsIgnoreCase("default")) {
				barCodeFooter.setText(scanFooter + footerOne);
			} else {
				barCodeFooter.setText(scanFooter + footerZero);
			}
			
		} else if (scanType.equalsIgnoreCase("second")) {
			barCodeScan.setText(scanText2);
			barCodeFooter.setText(scanFooter + footerZero);
			helpTitle.setText(barcodeHelpTitle2);
		} else {
			barCodeScan.setText(scanText3);
			barCodeFooter.setText(scanFooter + footerZero);
			helpTitle.setText(barcodeHelpTitle3);
		}

		barCodeSuccess.setText(scanSuccess);
		barCodeError.setText(scanError);
		barCodeHeader.setText(header);
		popupHeader.setText(popupHeaderText);
		tryAgainButton.setText(tryAgainText);
		inputManuallyButton.setText(inputManuallyText);
		popupTitle.setText(popupTitleText);

		// Makes the scanner visible; the camera is attached later, in onResume.
		scannerDialog.show();
		
		barCodeBackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back is ignored while the error popup or help overlay is open, so those must be
				// closed first.
				if (!popupVisible && !helpVisible) {
					finishActivity();
				}
			}			
		});
		
		tryAgainButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clears the error state and wait so the next preview frame is decoded again;
				// scanCount is unchanged, so the same position is retried.
				redBorder.setVisibility(View.INVISIBLE);
				errorBox.setVisibility(View.INVISIBLE);
				popupBack.setVisibility(View.INVISIBLE);
				wait = false;
				popupVisible = false;
			}
	    	
	    });
		
		inputManuallyButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hands over to manual input in the web view and closes without setResult, so the
				// caller receives RESULT_CANCELED.
				popupVisible = false;
				BarcodeScannerPlugin.sWebView.loadUrl("javascript:{/*var sandbox=new GM.Sandbox();*/GM.pnt.obpNativeScanManualinput();}");
				finishActivity();
			}
	    	
	    });
		
		helpButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Help cannot open over the error popup.
				if (!popupVisible) {
					helpOverBack.setVisibility(View.VISIBLE);
					helpVisible = true;
				}
			}
	    	
	    });

		helpCloseButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closing help lets decoded frames be accepted again.
				helpOverBack.setVisibility(View.INVISIBLE);
				helpVisible = false;
			}
	    	
	    });
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Camera.open() with no argument returns null when there is no back-facing camera, and
		// throws while another app holds it. The activity then closes.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}

		if (mCamera == null) {
			mPreviewing = false;
			finish();
		} else {
			// mPreviewing becomes true only once a camera is attached, which lets the auto-focus
			// loop and the session check run.
			mPreview.setCamera(mCamera);
			mPreview.showSurfaceView();
			mPreviewing = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (dialog != null) {
			dialog.dismiss();
		}

		// The preview drops its reference first, then focus, frame callback and preview are
		// stopped before release, and mCamera is nulled so pending timers and the focus loop skip
		// it.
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
	
	// Result of the last validation; read only in onPreviewFrame.
	boolean validBarcode = false;
	private Handler mAutoFocusHandler;

	// Camera callbacks arrive on the thread whose looper opened the camera, here the main thread
	// from onResume, so views are changed directly. A frame with no Code 39 barcode makes decode
	// throw, which the catch ignores, so scanning goes on with the next frame.
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {


		// Each processed frame clears the success and error marks and rewrites the texts for the
		// current position.
		if (!wait) {
			successBox.setVisibility(View.INVISIBLE);
			errorBox.setVisibility(View.INVISIBLE);
			greenBorder.setVisibility(View.INVISIBLE);
			redBorder.setVisibility(View.INVISIBLE);
			
			// In default mode the texts and help image follow scanCount; in single modes they are
			// fixed by scanType, and any value other than first and second is treated as the third
			// barcode.
			if (scanType.equalsIgnoreCase("default")) {
				switch (scanCount) {
				case 1:
					barCodeScan.setText(scanText1);
					barCodeFooter.setText(scanFooter + footerOne);
					helpImage.setBackgroundResource(R.drawable.tw_obp_1barcodehelp2x);
					helpTitle.setText(barcodeHelpTitle1);
					break;
				case 2:
					barCodeScan.setText(scanText2);
					barCodeFooter.setText(scanFooter + footerTwo);
					helpImage.setBackgroundResource(R.drawable.tw_obp_2barcodehelp2x);
					helpTitle.setText(barcodeHelpTitle2);
					break;
				case 3:
					barCodeScan.setText(scanText3);
					barCodeFooter.setText(scanFooter + footerThree);
					helpImage.setBackgroundResource(R.drawable.tw_obp_3barcodehelp2x);
					helpTitle.setText(barcodeHelpTitle3);
					break;
				}
			} else if (scanType.equalsIgnoreCase("first")) {
				barCodeScan.setText(scanText1);
				barCodeFooter.setText(scanFooter + footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_obp_1barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle1);
			} else if (scanType.equalsIgnoreCase("second")) {
				barCodeScan.setText(scanText2);
				barCodeFooter.setText(scanFooter + footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_obp_2barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle2);
			} else {
				barCodeScan.setText(scanText3);
				barCodeFooter.setText(scanFooter + footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_obp_3barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle3);
			}
	
			// Preview size in camera orientation, for example 640 by 480.
			Camera.Size size = camera.getParameters().getPreviewSize();
	
			int width = size.width;
			int height = size.height;
	
			// Turns the luminance plane a quarter turn: pixel (x, y) goes to row x, column height
			// - y - 1, in rows height bytes long. With width 4 and height 2, (0, 0) lands at index
			// 1 and (3, 1) at 6. Only the first width times height bytes are written; the chroma
			// bytes after them stay zero.
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)
					rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
	
			// The NV21 buffer goes through JPEG at quality 100 and back to a Bitmap so ZXing can
			// read ARGB pixels.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			YuvImage yuv = new YuvImage(rotatedData, ImageFormat.NV21, size.width,
					size.height, null);
			yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);
	
			byte[] bytes = out.toByteArray();
			Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	
			width = bmp.getWidth();
			height = bmp.getHeight();
	
			// After the swap, width holds the bitmap height and height the bitmap width. getPixels
			// reads the whole bitmap row by row with a stride of the bitmap width, and the
			// luminance source gets the swapped sizes, so a 640 by 480 bitmap is described as 480
			// wide and 640 tall.
			int tmp = width;
			width = height;
			height = tmp;
	
			int[] pixels = new int[width * height];
			bmp.getPixels(pixels, 0, height, 0, 0, height, width);
			LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			// HybridBinarizer turns luminance into black and white, and Code39Reader decodes only
			// Code 39 symbols.
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			Code39Reader reader = new Code39Reader();
			try {
				Result result = reader.decode(binaryBitmap);
				// A barcode found while help or the session alert is showing is dropped with wait
				// still false, so a later frame can be accepted.
				if (result != null && !helpVisible && !warningPopup) {
					
					// Blocks further frames until this scan's outcome is handled.
					wait = true;
	
					// barcodeNumber is the barcode position the validator expects. In the single modes it
					// is fixed by scanType, because scanCount never leaves 1 there.
					int barcodeNumber;
	
					if (scanType.equalsIgnoreCase("default")) {
						barcodeNumber = scanCount;
					} else if (scanType.equalsIgnoreCase("first")) {
						barcodeNumber = 1;
					} else if (scanType.equalsIgnoreCase("second")) {
						barcodeNumber = 2;
					} else {
						barcodeNumber = 3;
					}
	
	
					String resultValue = result.getText();
	
	
					// type is passed through unchanged from the intent; the returned boolean picks
					// the success or the error path.
					validBarcode = ValidateBarcodesOBP.validateBarcode(barcodeNumber, resultValue,
							type);
					if (validBarcode == true) {
						successBox.setVisibility(View.VISIBLE);
						greenBorder.setVisibility(View.VISIBLE);
						successTick.setVisibility(View.VISIBLE);
						// Storage goes by scanCount rather than barcodeNumber, so a single-mode scan always
						// lands in barcode1, which is the slot returned when numberOfScans is 1.
						switch (scanCount) {
						case 1:
							barcode1 = resultValue;
							break;
						case 2:
							barcode2 = resultValue;
							break;
						case 3:
							barcode3 = resultValue;
							break;
						}
	
						// The delay keeps the success marks on screen for successPause, 3 seconds,
						// before the next step.
						runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
	
								handler.postDelayed(new Runnable() {
	
									@Override
									public void run() {
	
										// On the last position, such as the third scan in default
										// mode or the only scan in a single mode, the result is
										// returned; otherwise wait is cleared and the next
										// position starts.
										if (scanCount == numberOfScans) {
											// Already released if the screen was left during the pause
											if (mCamera != null) {
												mCamera.cancelAutoFocus();
												mCamera.setPreviewCallback(null);
												mCamera.stopPreview();
											}
											mPreviewing = false;
											Intent i = new Intent();
											String[] resArray;
											// Single modes return a one-element array, default
											// mode all three texts in order.
											if(numberOfScans == 1){
												resArray = new String[] {barcode1};
											}else{
												resArray = new String[] {
														barcode1, barcode2, barcode3 };
											}
											i.putExtra(GlobalConstants.fotokasa_scanResult,
													resArray);
											i.putExtra("scanType", scanType);
											i.putExtra("scanMode", OBP);
											i.putExtra("fromPage", fromPage);
											setResult(RESULT_OK, i);
											BarcodeScannerPlugin.isObpVisible = false;
											finish();
										} else {
											wait = false;
											scanCount += 1;
										}
									}
	
								}, successPause);
	
							}
	
						});
	
					} else {
						// wait stays true, so frames are skipped and the red marks remain until
						// the try-again button clears them.
						errorBox.setVisibility(View.VISIBLE);
						redBorder.setVisibility(View.VISIBLE);
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								// After errorPause, 2 seconds, the popup with try-again and manual
								// input appears.
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										popupBack.setVisibility(View.VISIBLE);
										popupVisible = true;
									}
								}, errorPause);
							}
						});
	
					}
				}
	
			} catch (Exception err) {
			}
		}

	}
	
	// Only stops the callback and preview. Releasing the camera is left to onPause, which runs
	// after finish(). A timer can call this after onPause, when the camera is already null.
	public void finishActivity(){
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		mPreviewing = false;
		// Cleared here just as on the successful return path.
		BarcodeScannerPlugin.isObpVisible = false;
		finish();
	}

	// Requests one focus pass; autoFocusCB schedules the next a second after each pass ends, and
	// the loop stops once the camera is released or previewing ends.
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (mCamera != null && mPreviewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {

			// The success flag is ignored, so focus is retried every 1000 ms either way.
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	// Returns the default display's width in pixels, the base for every percentage size in
	// onCreate.
	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context context) {
		int deviceWidth;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Display.getSize exists from API 13; older devices fall back to getWidth.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			deviceWidth = size.x;
		} else {
			deviceWidth = display.getWidth(); // deprecated
		}

		return deviceWidth;
	}

	// Same as getDeviceWidth, for the height.
	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context context) {
		int deviceHeight;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Display.getSize exists from API 13; older devices fall back to getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			deviceHeight = size.y;
		} else {
			deviceHeight = display.getHeight(); // deprecated
		}

		return deviceHeight;
	}
	
	// Posts a one-shot check after sessionTime; the alert shows only if the preview is still
	// running then. The alert's yes button calls this again to start the next period.
	public void initiateSession() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mPreviewing) {
					showSessionAlert();
				}
			}
		}, sessionTime);
	}
		
	// Sends a script to the web view, arms the auto-cancel timer, then shows the dialog. Yes
	// extends the session and keeps scanning; no, cancel and the timeout all end it and close the
	// scanner.
	public void showSessionAlert() {
				BarcodeScannerPlugin.sWebView.sendJavascript("javascript:{GM.sessionTimeout.sessionPopupClose();}");
				popupDelayHandler();
				warningPopup = true;
				// An activity context is needed to show a dialog window
				AlertDialog.Builder dlgBuilder  = new AlertDialog.Builder(BarcodeScannerOBP.this);
				dlgBuilder.setTitle(sessionTitle);
				dlgBuilder.setMessage(sessionMessage);
				dlgBuilder.setCancelable(true);
				dlgBuilder.setPositiveButton(sessionYesButton, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissPopup("javascript:{GM.sessionTimeout.nativeSessionExtend();}", false);
						initiateSession();
					}
				});
				dlgBuilder.setNegativeButton(sessionNoButton, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}", true);
					}
				});
				dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {					
					@Override
					public void onCancel(DialogInterface dialog) {
						dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}", true);			
					}
				});
				sessionDialog = dlgBuilder.create();
				sessionDialog.show();
	}
		
	// After displayTime, closes the alert as a cancel unless an answer has already cleared
	// warningPopup.
	public void popupDelayHandler(){
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (warningPopup) {
							dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}", true);
						}	
					}
				}, displayTime);
	}
		
	// Shared by all four ways out of the alert: clears the flag, closes the dialog, sends the
	// given script to the web view, and finishes the activity when close is true.
	public void dismissPopup(String url, boolean close) {
			warningPopup = false;
			sessionDialog.dismiss();
			BarcodeScannerPlugin.sWebView.sendJavascript(url);
			if (close) {
				finishActivity();
			}
	}
	
	// Stops the camera and marks the scanner hidden before the default handling finishes the
	// activity.
	@Override
	public void onBackPressed(){
		finishActivity();
		super.onBackPressed();
	}

}
