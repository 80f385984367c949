/*
 * Full-screen QR code scanner: it shows the camera preview inside a dialog, decodes preview frames
 * with ZXing's QRCodeReader and returns the first accepted text to the caller as an activity
 * result. Labels, popup texts and timeouts arrive as intent extras, and analytics user values are
 * read from static fields of ScannerPlugin. onCreate builds the dialog and starts a session timer,
 * onResume opens the camera, onPause releases it, and onPreviewFrame tries each frame until a code
 * is accepted. A session warning appears before the session ends and, through URLs loaded in
 * ScannerPlugin.sWebView, either extends the session or cancels it. The helpVisible and
 * warningPopup flags are shared by the click handlers, the timers and the frame callback, and they
 * keep a decode from being accepted while the help overlay or the warning is up.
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
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements Camera.PreviewCallback so the activity itself receives preview frames, which
 * onPreviewFrame treats as NV21 data.
 */
public class ZXingScannerActivity extends Activity implements Camera.PreviewCallback {
	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * True while the preview runs; doAutoFocus checks it, so the focus loop stops once the preview
	 * stops.
	 */
	private boolean mPreviewing = true;
	private final Handler handler = new Handler();
	/**
	 * Lets anonymous listeners and runnables refer to the activity, where this would name the
	 * inner object.
	 */
	private final Activity me = this;
	/**
	 * Set when the screen is paused or finishing; the session timer shows no warning while it is
	 * true.
	 */
	private boolean viewOver = false;
	/**
	 * The session warning dialog, kept so that onPause and popupDelayHandler can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * While true, the close and cancel buttons do nothing and decoded codes are discarded.
	 */
	private boolean helpVisible = false;
	/**
	 * True while the session warning is unanswered; it blocks accepting a scan and tells
	 * popupDelayHandler to end the session.
	 */
	private boolean warningPopup = false;
	private long sessionTime;
	private long popupTime;
	private long successPause;
	// Text Elements
	private Typeface interstate;
	private Typeface helvetica;
	private TextView tapText;
	private TextView captionText;
	private TextView helpText;
	private TextView helpBody;
	private TextView helpBody2;
	private TextView helpBody3;
	private TextView doneText;
	private Button cancelButton;
	private TextView headingText;
	// Image Buttons
	private ImageButton helpButton;
	private ImageButton helpCloseButton;
	private ImageButton closeButton;
	// Layouts
	private RelativeLayout helpLayout;
	private RelativeLayout mainLayout;
	private RelativeLayout textLayout1;
	/**
	 * The layout is set as this dialog's content, not the activity's, so every view below is
	 * looked up through the dialog.
	 */
	private Dialog scannerDialog;
	private RelativeLayout scannerView;
	private RelativeLayout whiteBorder;
	private RelativeLayout greenBorder;
	private RelativeLayout corners;
	private RelativeLayout helpCenterScreen;
	private RelativeLayout doneLayout;
	// Layout Params
	private RelativeLayout.LayoutParams helpCenterParams;
	private RelativeLayout.LayoutParams scannerParams;
	private RelativeLayout.LayoutParams borderParams;
	private RelativeLayout.LayoutParams doneLayoutParams;
	private RelativeLayout.LayoutParams textLayout1Params;
	private RelativeLayout.LayoutParams qrHelpImageParams;
	// int variables
	private int deviceHeight;
	private int deviceWidth;
	/**
	 * scannerSide, borderSide and the help and done sizes are percentages of the screen size,
	 * computed in onCreate.
	 */
	private int scannerSide;
	private int borderSide;
	private int helpCenterHeight;
	private int helpCenterWidth;
	private int doneWidth;
	// String variables
	private String isHelpOverlay;
	private String popupTitle;
	private String popupMessageOne;
	private String popupMessageTwo;
	private String popupOkMessage;
	private String popupCancelMessage;
	// QR image
	ImageView qrHelpImage;
	/**
	 * These user values are copied from ScannerPlugin and sent with every analytics call.
	 */
	String userId;
	String loginStatus;
	String cyotaId;
	String custType;
	String dashMode;
	String entryMethod;
	String lob;

	@SuppressLint({ "NewApi", "InlinedApi", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sessionTime to popup trigger, popupTime to popup dismiss, subtracting
		// both.
		sessionTime = getIntent().getLongExtra(GlobalConstants.fotokasa_sessionTimeout, 230) * 1000;
		popupTime = getIntent().getLongExtra(GlobalConstants.fotokasa_popupTimeout, 60) * 1000;
		// The warning must appear popupTime before the session would end, so with the defaults it
		// shows after 230000 - 60000 = 170000 ms.
		sessionTime = sessionTime - popupTime;
		// Milliseconds the success state stays on screen before the activity finishes.
		successPause = 500;

		isHelpOverlay = getIntent().getStringExtra(GlobalConstants.fotokasa_isHelpOverlay);

		// Site Catalyst User Parameters
		userId = ScannerPlugin.userId;
		loginStatus = ScannerPlugin.loginStatus;
		cyotaId = ScannerPlugin.cyotaId;
		custType = ScannerPlugin.custType;
		dashMode = ScannerPlugin.dashMode;
		entryMethod = ScannerPlugin.entryMethod;
		lob = ScannerPlugin.lob;

		// Only posts a delayed runnable and returns, so the countdown starts from the moment the
		// activity is created.
		handleTimer();

		// Window features must be requested before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A no-title black theme makes the dialog cover the whole screen.
		scannerDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		scannerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		scannerDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// Being cancelable lets the back key cancel the dialog; a cancel also dismisses it, which
		// reaches the listener below.
		scannerDialog.setCancelable(true);
		scannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every dismissal of the scanner dialog, including the back key, ends the activity
				// through finishActivity, and any exception there is swallowed.
				try {
					if (scannerDialog != null)
						finishActivity();
				} catch (Exception ignored) {
				}
			}
		});
		scannerDialog.setContentView(R.layout.newscannerlayout);
		mainLayout = (RelativeLayout) scannerDialog.findViewById(R.id.mainLayout);
		// A right swipe closes the scanner; the other directions are ignored.
		mainLayout.setOnTouchListener(new OnSwipeTouchListener(me) {
			public void onSwipeRight() {
				finishActivity();
			}

			public void onSwipeLeft() {
			}

			public void onSwipeBottom() {
			}

			public void onSwipeTop() {
			}
		});
		textLayout1 = (RelativeLayout) scannerDialog.findViewById(R.id.textLayout1);
		// The text block is 78% of the screen width, for example 1080 * 78 / 100 = 842 px, and
		// sits centered under the header.
		textLayout1Params = new RelativeLayout.LayoutParams(getDeviceWidth(me) * 78 / 100,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayout1Params.addRule(RelativeLayout.BELOW, R.id.headerLayout);
		textLayout1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The top margin is 3% of the height, for example 1920 * 3 / 100 = 57 px.
		textLayout1Params.topMargin = getDeviceHeight(me) * 3 / 100;
		textLayout1.setLayoutParams(textLayout1Params);

		tapText = (TextView) scannerDialog.findViewById(R.id.text2);
		doneText = (TextView) scannerDialog.findViewById(R.id.text3);
		helpLayout = (RelativeLayout) scannerDialog.findViewById(R.id.helpLay);
		helpButton = (ImageButton) scannerDialog.findViewById(R.id.helpButton);
		helpCloseButton = (ImageButton) scannerDialog.findViewById(R.id.helpCloseBut);
		closeButton = (ImageButton) scannerDialog.findViewById(R.id.closeButton);
		cancelButton = (Button) scannerDialog.findViewById(R.id.cancelButton);
		headingText = (TextView) scannerDialog.findViewById(R.id.headingText);
		captionText = (TextView) scannerDialog.findViewById(R.id.captionText);
		helpText = (TextView) scannerDialog.findViewById(R.id.helpText);
		helpBody = (TextView) scannerDialog.findViewById(R.id.helpBody);
		helpBody2 = (TextView) scannerDialog.findViewById(R.id.helpBody2);
		helpBody3 = (TextView) scannerDialog.findViewById(R.id.helpBody3);
		scannerView = (RelativeLayout) scannerDialog.findViewById(R.id.scannerView);
		whiteBorder = (RelativeLayout) scannerDialog.findViewById(R.id.whiteBorder);
		greenBorder = (RelativeLayout) scannerDialog.findViewById(R.id.greenBorder);
		corners = (RelativeLayout) scannerDialog.findViewById(R.id.corners);
		helpCenterScreen = (RelativeLayout) scannerDialog.findViewById(R.id.helpCenterScreen);
		doneLayout = (RelativeLayout) scannerDialog.findViewById(R.id.doneLayout);

		cancelButton.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_cancelText));
		tapText.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_tapText));
		doneText.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_doneText));
		headingText.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_headingText));
		captionText.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_captionText));
		helpText.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_helpText));
		helpBody.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_helpBody));
		helpBody2.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_helpBody2));
		helpBody3.setText(getIntent().getStringExtra(GlobalConstants.fotokasa_helpBody3));
		popupTitle = getIntent().getStringExtra(GlobalConstants.fotokasa_popupTitle);
		popupMessageOne = getIntent().getStringExtra(GlobalConstants.fotokasa_popupMessageOne);
		popupMessageTwo = getIntent().getStringExtra(GlobalConstants.fotokasa_popupMessageTwo);
		popupOkMessage = getIntent().getStringExtra(GlobalConstants.fotokasa_popupOkMessage);
		popupCancelMessage = getIntent().getStringExtra(GlobalConstants.fotokasa_popupCancelMessage);

		deviceHeight = getDeviceHeight(me);
		deviceWidth = getDeviceWidth(me);
		// Integer math multiplies before dividing to keep precision; at a width of 1080 this gives
		// a scanner of 842, a border of 756 and a done label of 183 px.
		scannerSide = deviceWidth * 78 / 100;
		borderSide = deviceWidth * 70 / 100;
		helpCenterHeight = deviceHeight * 78 / 100;
		helpCenterWidth = deviceWidth * 95 / 100;
		doneWidth = deviceWidth * 17 / 100;

		qrHelpImage = (ImageView) scannerDialog.findViewById(R.id.helpQRImage);
		// The help image box is 85% by 55% of the width, 918 x 594 px at 1080, and FIT_XY
		// stretches the image to fill it whatever its aspect.
		qrHelpImageParams = new RelativeLayout.LayoutParams(deviceWidth * 85 / 100,
				deviceWidth * 55 / 100);
		qrHelpImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		qrHelpImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		qrHelpImage.setLayoutParams(qrHelpImageParams);
		qrHelpImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// scannerView, whiteBorder and greenBorder share one centered square; the smaller corners
		// square is centered inside it, inset (842 - 756) / 2 = 43 px per side at a width of 1080.
		scannerParams = new RelativeLayout.LayoutParams(scannerSide, scannerSide);
		borderParams = new RelativeLayout.LayoutParams(borderSide, borderSide);
		scannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		borderParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		helpCenterParams = new RelativeLayout.LayoutParams(helpCenterWidth, helpCenterHeight);
		helpCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		doneLayoutParams = new RelativeLayout.LayoutParams(doneWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		doneLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		doneLayout.setLayoutParams(doneLayoutParams);

		helpCenterScreen.setLayoutParams(helpCenterParams);
		scannerView.setLayoutParams(scannerParams);
		whiteBorder.setLayoutParams(scannerParams);
		greenBorder.setLayoutParams(scannerParams);
		corners.setLayoutParams(borderParams);

		// Both typefaces are loaded from the app's asset folder under www/fonts.
		interstate = Typeface.createFromAsset(getAssets(), "www/fonts/InterstateLightCondensed.ttf");
		helvetica = Typeface.createFromAsset(getAssets(), "www/fonts/helveticaltstdlight.ttf");

		// Set font
		cancelButton.setTypeface(interstate);
		headingText.setTypeface(interstate);
		captionText.setTypeface(helvetica);
		tapText.setTypeface(helvetica);
		doneText.setTypeface(helvetica);
		helpText.setTypeface(interstate);
		helpBody.setTypeface(helvetica);
		helpBody2.setTypeface(helvetica);
		helpBody3.setTypeface(helvetica);

		// Close button image state
		StateListDrawable closeButtonStates = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, so pressed and focused share the
		// pressed image, and the empty state set, which matches anything, must be added last as
		// the default.
		closeButtonStates.addState(new int[] { android.R.attr.state_pressed }, getResources()
				.getDrawable(R.drawable.gmgeneral_header_button_close_pressed2x_640));
		closeButtonStates.addState(new int[] { android.R.attr.state_focused }, getResources()
				.getDrawable(R.drawable.gmgeneral_header_button_close_pressed2x_640));
		closeButtonStates.addState(new int[] {}, getResources().getDrawable(
				R.drawable.gmgeneral_header_button_close2x_640));
		closeButton.setImageDrawable(closeButtonStates);

		// Must exist before CameraPreview receives autoFocusCB, because that callback posts
		// through this handler.
		mAutoFocusHandler = new Handler();
		// The preview gets the activity both as its context and as the frame callback, along with
		// the focus callback.
		mPreview = new CameraPreview(this, this, autoFocusCB);
		scannerView.addView(mPreview);

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a help page view in analytics each time the overlay is opened.
				siteCatalystCallForFoto(GlobalConstants.Foto_Help_Page);
				helpVisible = true;
				helpLayout.setVisibility(View.VISIBLE);
			}
		});

		helpCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpVisible = false;
				helpLayout.setVisibility(View.GONE);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while help is shown; clearing warningPopup makes any pending auto-cancel
				// in popupDelayHandler do nothing.
				if (!helpVisible) {
					warningPopup = false;
					finishActivity();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!helpVisible) {
					warningPopup = false;
					finishActivity();
				}
			}
		});

		// Show the scanner dialog
		scannerDialog.show();

		// Opens help at launch when the extra is "yes" in any case, tracking the same page as the
		// help button.
		if (isHelpOverlay.equalsIgnoreCase("yes")) {
			helpVisible = true;
			this.siteCatalystCallForFoto(GlobalConstants.Foto_Help_Page);
			helpLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with pauseCollectingLifecycleData in onPause so that analytics sees the screen's
		// lifecycle.
		Config.collectLifecycleData();
		// Lets the session timer show its warning again after a pause.
		viewOver = false;
		// Open the default i.e. the first rear facing camera. It throws while another app holds it.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}

		// When the camera could not be opened, finish is called directly, so the close URL that
		// finishActivity loads is not loaded.
		if (mCamera == null) {
			finish();
		} else {
			// Set the camera to Camera Preview class
			mPreview.setCamera(mCamera);
			mPreview.showSurfaceView();
			// Re-enables the autofocus loop that doAutoFocus checks.
			mPreviewing = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
		// A timer firing while the activity is paused shows no warning.
		viewOver = true;
		// Dismisses the session warning so it does not stay up over a hidden activity.
		if (dialog != null)
			dialog.dismiss();
		// Focus is cancelled and the frame callback cleared before the camera stops and is
		// released, so no frames or focus requests reach a released camera.
		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mPreview.hideSurfaceView();
			mPreviewing = false;
			// Clearing the field makes finishActivity and doAutoFocus skip the camera until
			// onResume opens it again.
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

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Converts each frame by packing the NV21 data into a full-frame JPEG, decoding that into
		// a Bitmap, and reading its ARGB pixels for ZXing.
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);

		yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 50, out);

		byte[] bytes = out.toByteArray();
		final Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// One int per pixel; a 640 x 480 preview needs 307200 entries.
		int[] pixels = new int[width * height];

		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		// RGBLuminanceSource reduces the ARGB pixels to luminance, and HybridBinarizer turns that
		// into black and white using local thresholds.
		LuminanceSource ls = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(ls));

		Result result;
		// A new reader is made per frame; decode throws when it finds no QR code, which the catch
		// below ignores, so the next frame is tried.
		Reader reader = new QRCodeReader();

		try {
			result = reader.decode(binaryBitmap);
			// A code is taken only when neither help nor the session warning is showing; otherwise
			// the frame is dropped and scanning goes on.
			if (result != null && helpVisible == false && warningPopup == false) {
				String res = result.getText();
				// Stopping the preview and clearing the callback ends further decoding, and
				// clearing mPreviewing stops the focus loop.
				mCamera.cancelAutoFocus();
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mPreviewing = false;

				// The decoded text goes back to the caller under the fotokasa_scanResult key with
				// RESULT_OK.
				Intent dataIntent = new Intent();
				dataIntent.putExtra(GlobalConstants.fotokasa_scanResult, res);
				setResult(Activity.RESULT_OK, dataIntent);

				// Swaps the white border, corners and tap hint for the green border and the done
				// label to show success.
				tapText.setVisibility(View.INVISIBLE);
				doneLayout.setVisibility(View.VISIBLE);
				whiteBorder.setVisibility(View.INVISIBLE);
				greenBorder.setVisibility(View.VISIBLE);
				corners.setVisibility(View.INVISIBLE);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Show success message for successPause milliseconds
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								// viewOver is set before finishing so that a pending session timer
								// shows no warning; finish is called directly, so the close URL is
								// not loaded after a successful scan.
								viewOver = true;
								finish();
							}
						}, successPause);
					}
				});
			}
		} catch (Exception e) {
			// ignore reader exception
		}
	}

	/**
	 * After sessionTime ms, if the screen is still live, it shows the session warning and starts
	 * popupDelayHandler's countdown at the same time; OK extends the session and restarts this
	 * timer, while cancel or back ends the session and closes the scanner.
	 */
	public void handleTimer() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!viewOver) {
					popupDelayHandler();
					warningPopup = true;
					me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(me);
							dlgBuilder.setTitle(popupTitle);
							// The minutes shown come from sessionTime by integer division: 170000
							// / 60000 = 2.
							dlgBuilder.setMessage(popupMessageOne + " " + (sessionTime / 60000) + " "
									+ popupMessageTwo);
							dlgBuilder.setCancelable(true);
							dlgBuilder.setPositiveButton(popupOkMessage,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ScannerPlugin.sWebView.loadUrl(GlobalConstants.extendSessionUrl);
											warningPopup = false;
											// The next warning comes another sessionTime after the
											// user extends the session.
											handleTimer();
										}
									});
							dlgBuilder.setNegativeButton(popupCancelMessage,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ScannerPlugin.sWebView.loadUrl(GlobalConstants.cancelSessionUrl);
											warningPopup = false;
											finishActivity();
										}
									});
							// Dismissing the warning with the back key is treated the same as the
							// cancel button.
							dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									ScannerPlugin.sWebView.loadUrl(GlobalConstants.cancelSessionUrl);
									warningPopup = false;
									finishActivity();
								}
							});
							// Kept in the field so that onPause and popupDelayHandler can dismiss
							// it.
							dialog = dlgBuilder.create();
							dialog.show();
						}
					});
				}
			}
		}, sessionTime);
	}

	/**
	 * After popupTime ms, 60000 with the defaults, it closes an unanswered warning, cancels the
	 * session and finishes; every answer clears warningPopup first, so it then does nothing.
	 */
	public void popupDelayHandler() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (warningPopup) {
					dialog.dismiss();
					ScannerPlugin.sWebView.loadUrl(GlobalConstants.cancelSessionUrl);
					finishActivity();
				}
			}
		}, popupTime);
	}

	/**
	 * Marks the screen as over, stops the camera if it is still held, tells the plugin's web view
	 * that the scanner closed, and finishes; the camera is released later in onPause.
	 */
	public void finishActivity() {
		viewOver = true;
		// The camera is already released once the activity has been paused
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		mPreviewing = false;
		ScannerPlugin.sWebView.loadUrl(GlobalConstants.fotokasaCloseUrl);
		finish();
	}

	@SuppressLint("NewApi")
	public int getDeviceWidth(Context mc) {
		int deviceWidth;

		WindowManager wm = (WindowManager) mc.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			deviceWidth = size.x;
		} else {
			deviceWidth = display.getWidth(); // Deprecated
		}
		return deviceWidth;
	}

	@SuppressLint("NewApi")
	public int getDeviceHeight(Context mc) {
		int deviceHeight;

		WindowManager wm = (WindowManager) mc.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			deviceHeight = size.y;
		} else {
			deviceHeight = display.getHeight(); // Deprecated
		}
		return deviceHeight;
	}

	/**
	 * Builds the analytics context data from fixed labels, the country code, device and app
	 * details and the user values copied in onCreate, then reports it as a state view under
	 * pageName.
	 */
	public void siteCatalystCallForFoto(String pageName) {
		Map<String, Object> contextData = new HashMap<String, Object>();
		// The site sections nest, each adding one more level to the country's MobileApp label.
		contextData.put("site_section1", GlobalPhoneActivity.countryCode + " MobileApp");
		contextData.put("site_section2", GlobalPhoneActivity.countryCode + " MobileApp|P&T");
		contextData
				.put("site_section3", GlobalPhoneActivity.countryCode + " MobileApp|P&T|Payment");
		contextData.put("user_id", userId);
		contextData.put("login_status", loginStatus);
		contextData.put("hour", GMPAppUtils.getHour());
		contextData.put("day", GMPAppUtils.getDay());
		contextData.put("country", GlobalPhoneActivity.countryCode);
		contextData.put("language", Locale.getDefault().toString());
		contextData.put("site_name", "MobileAndroidThick");
		// Every call reports the visit as new.
		contextData.put("new_repeat", "new");
		contextData.put("cyota_id", cyotaId);
		contextData.put("platform", "Android Mobile App");
		contextData.put("device_version", GMPAppUtils.getDeviceManuModel());
		contextData.put("os_version", "Android " + GMPAppUtils.getVersionRelease());
		contextData.put("screen_pos", "portrait");
		contextData.put("cust_type", custType);
		contextData.put("dash_mode", dashMode);
		contextData.put("lob", lob);
		contextData.put("app_ver", GMPAppUtils.getVersionName(getApplicationContext()));

		Analytics.trackState(pageName, contextData);
		contextData.clear();
	}

	// AutoFocus Feature

	private Handler mAutoFocusHandler;

	/*
	 * Runnable for the autofocus loop
	 */
	private Runnable doAutoFocus = new Runnable() {
		// Requests one focus pass only while a camera is held and the preview runs, so the loop
		// ends after onPause or a successful scan.
		public void run() {
			if (mCamera != null && mPreviewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	/*
	 * AutoFocus callback from built-in autofocus on camera
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		// Posts the next focus pass 1000 ms after each one ends, whether it succeeded or not,
		// which keeps the camera refocusing about once a second.
		public void onAutoFocus(boolean success, Camera camera) {
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
}
