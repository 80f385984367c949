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
import com.google.zxing.oned.ITFReader;

import java.io.ByteArrayOutputStream;

/**
 * Activity that scans ITF barcodes from the camera preview inside a full-screen dialog. It returns
 * the first decoded text as "scanRes" through setResult, together with "scanType" and "scanMode".
 * A session alert can close it before any scan completes.
 */
public class BarcodeScannerBrazil extends Activity implements Camera.PreviewCallback {

	// Dialog elements for barcode scanner
	private Dialog scannerDialog,sessionDialog;
	private AlertDialog dialog;
	// Elements for Camera        
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler mAutoFocusHandler;
	/**
	 * Gates the session alert and the autofocus loop. It becomes false whenever the preview is
	 * stopped.
	 */
	private boolean mPreviewing = true;
	
	// Boolean flags for help overlay and Error popup Status
	private boolean helpVisible = false;
	/**
	 * True while the session alert is open. Decoded barcodes are ignored during that time.
	 */
	private boolean warningPopup = false;

	// Text elements
	private Typeface interstate, helvetica;
	TextView barCodeSuccess, barCodeHeader, barCodeScan, barCodeFooter, popupHeader, helpTitle, popupTitle;
	Button tryAgainButton, inputManuallyButton;
	ImageView successTick,helpImage,qrHelpImage;

	// Image Buttons
	ImageButton barCodeBackButton, helpButton, helpCloseButton;

	//Layout elements and corresponding parameters for the scanner view
	private RelativeLayout scannerView;
	RelativeLayout top, left, right, bottom, border, greenBorder, redBorder, 
	successBox, errorBox, errorPopup, popupBack, helpOverlay, helpOverBack;
	RelativeLayout.LayoutParams scannerViewParams, topParams, leftParams, rightParams, bottomParams, 
	borderParams, barCodeScanParams, successBoxParams, errorBoxParams, barCodeFooterParams, 
	errorPopupParams, popupHeaderParams, tryAgainButtonParams, inputManuallyButtonParams, 
	helpOverlayParams, helpImageParams, helpTitleParams, helpButtonParams, successTickParams;

	//Sizes of the overlay bars, as percentages of the device width and height
	int barWidth;
	int barHeight;

	// Identifier strings for scanner type and type of barcode
	String type, scanType;
	String scanText1, scanText2, scanText3, barcodeHelpTitle1;
	String scanSuccess, header, scanFooter, popupHeaderText, tryAgainText, inputManuallyText;

	// Holds the first scanned barcode
	String barcode1 = "";

	// Wait boolean flag to control the program execution
	boolean wait = false;

	// Counter to identify the number of scans collected
	int scanCount = 1;

	// Handler for holding the error and success popups delay
	final Handler handler = new Handler();

	// Error and success popup visibility delay
	private long errorPause, successPause;

	// Footer Text
	String footerZero = " 1/1";

	// Boolean for other popup visibility
	boolean popupVisible = false;

	//Error message details
	String scanError;

	// Session popup details
	String sessionTitle, sessionMessage, sessionYesButton, sessionNoButton;
	
	//Context holder for launching the alert popup on session time out
	static Context context;

	//Session time and display time for popup
	int sessionTime, displayTime;

	//Scan mode literal returned with the result
	final String BRAZIL = "brazil";

	//Number of scans for default scanner
	int numberOfScans;
	
	//Array containing barcode results
	String[] results;
	
	boolean validBarcode = false;

	@SuppressLint({"NewApi", "InlinedApi", "CutPasteId"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// Must be set before initiateSession, because showSessionAlert builds its dialog from this
		// static context.
		context = this;
		
		//Getting initial values and identifiers for the screen 
		header = getIntent().getStringExtra("header");
		scanText1 = getIntent().getStringExtra("scanText1");
		scanText2 = getIntent().getStringExtra("scanText2");
		scanText3 = getIntent().getStringExtra("scanText3");
		scanSuccess = getIntent().getStringExtra("scanSuccess");
		scanFooter = getIntent().getStringExtra("scanFooter");
		// scanType must be present, since it is compared with equalsIgnoreCase below and null
		// throws. "default" means three scans, and any other value means one.
		scanType = getIntent().getStringExtra("scanType");
		barcodeHelpTitle1 = getIntent().getStringExtra("helpTitle1");
		sessionTitle = getIntent().getStringExtra("sessionTitle");
		sessionMessage = getIntent().getStringExtra("sessionMessage");
		sessionYesButton = getIntent().getStringExtra("sessionYesButton");
		sessionNoButton = getIntent().getStringExtra("sessionNoButton");
		// Both extras are given in seconds and converted to milliseconds. A missing extra gives 0.
		// That posts the session alert with no delay and lets its auto-dismiss fire at once.
		sessionTime = getIntent().getIntExtra("sessionTime",0)*1000;
		displayTime = getIntent().getIntExtra("displayTime",0)*1000;
				
		initiateSession();

		// The default scanner collects three barcodes, the others one
		if(scanType.equalsIgnoreCase("default")){
			numberOfScans = 3;
		}else{
			numberOfScans = 1;
		}

		// Initializing full screen window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Error and success popup delay initializations
		successPause = 3000;
		errorPause = 2000;

		// The scanner UI lives in a full-screen dialog over the activity. The dialog is
		// cancelable, so back dismisses it, and any dismissal before onDestroy finishes the activity.
		scannerDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		scannerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		scannerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		scannerDialog.setCancelable(true);
		scannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try{
					if(scannerDialog!=null){
						finishActivity();
					}
				}catch(Exception e){
				}
			}
		});

		scannerDialog.setContentView(R.layout.barcode_scanner_obp);

		mAutoFocusHandler = new Handler();

		scannerView = (RelativeLayout)scannerDialog.findViewById(R.id.barCodeScannerView);
		mPreview = new CameraPreview(BarcodeScannerBrazil.this, BarcodeScannerBrazil.this, autoFocusCB);
		scannerView.addView(mPreview);

		// Calculating the drawing layout values for the screen
		barWidth = (getDeviceWidth(getApplicationContext())*12)/100;
		// Integer percentages of the screen size in pixels, truncated. On a 1080x1920 screen,
		// barWidth is 129 (12% of 1080) and barHeight is 576 (30% of 1920).
		barHeight = (getDeviceHeight(getApplicationContext())*30)/100;

		// Creating type faces using the source file links
		interstate = Typeface.createFromAsset(getAssets(),"www/fonts/InterstateLightCondensed.ttf");
		helvetica = Typeface.createFromAsset(getAssets(),"www/fonts/helveticaltstdlight.ttf");

		//Getting layout reference for drawing the scanner overlay

		top = (RelativeLayout)scannerDialog.findViewById(R.id.top);
		left = (RelativeLayout)scannerDialog.findViewById(R.id.left);
		bottom = (RelativeLayout)scannerDialog.findViewById(R.id.bottom);
		right = (RelativeLayout)scannerDialog.findViewById(R.id.right);
		barCodeScan = (TextView)scannerDialog.findViewById(R.id.barCodeScan);
		border = (RelativeLayout)scannerDialog.findViewById(R.id.border);
		greenBorder = (RelativeLayout)scannerDialog.findViewById(R.id.greenBorder);
		redBorder = (RelativeLayout)scannerDialog.findViewById(R.id.redBorder);
		barCodeSuccess = (TextView)scannerDialog.findViewById(R.id.barCodeSuccess);
		barCodeFooter = (TextView)scannerDialog.findViewById(R.id.barCodeFooter);
		barCodeHeader = (TextView)scannerDialog.findViewById(R.id.barCodeHeadingText);
		barCodeBackButton = (ImageButton)scannerDialog.findViewById(R.id.barCodeBackButton);
		popupHeader = (TextView)scannerDialog.findViewById(R.id.popupHeader);
		errorPopup = (RelativeLayout)scannerDialog.findViewById(R.id.errorPopup);
		tryAgainButton = (Button)scannerDialog.findViewById(R.id.tryAgainButton);
		inputManuallyButton = (Button)scannerDialog.findViewById(R.id.inputManuallyButton);
		successTick = (ImageView)scannerDialog.findViewById(R.id.successTick);
		successBox = (RelativeLayout)scannerDialog.findViewById(R.id.successBox);
		errorBox = (RelativeLayout)scannerDialog.findViewById(R.id.errorBox);
		helpOverlay = (RelativeLayout)scannerDialog.findViewById(R.id.barCodeHelpOverlay);
		helpImage = (ImageView)scannerDialog.findViewById(R.id.barCodeHelpImage);
		helpTitle = (TextView)scannerDialog.findViewById(R.id.barCodeHelpTitle);
		helpCloseButton = (ImageButton)scannerDialog.findViewById(R.id.barCodeHelpCloseButton);
		helpButton = (ImageButton)scannerDialog.findViewById(R.id.barCodeHelpButton);
		popupTitle = (TextView)scannerDialog.findViewById(R.id.popupTitle);
		helpOverBack = (RelativeLayout)scannerDialog.findViewById(R.id.helpOverlayBackground);
		popupBack = (RelativeLayout)scannerDialog.findViewById(R.id.errorPopupBackground);
		
		// Creating parameter setting using the calculated drawing layout values
		topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		leftParams = new RelativeLayout.LayoutParams(barWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.BELOW, R.id.top);

		bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);

		rightParams = new RelativeLayout.LayoutParams(barWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
		rightParams.addRule(RelativeLayout.BELOW, R.id.top);

		// Fills the space framed by the four bars, which makes it the visible scan window.
		scannerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		scannerViewParams.addRule(RelativeLayout.BELOW, R.id.top);
		scannerViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);
		scannerViewParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
		scannerViewParams.addRule(RelativeLayout.LEFT_OF, R.id.right);
		scannerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		barCodeScanParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barCodeScanParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		barCodeScanParams.addRule(RelativeLayout.ABOVE, R.id.barCodeScannerView);
		barCodeScanParams.bottomMargin = (getDeviceHeight(getApplicationContext())*5)/100;

		successBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		successBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		successBoxParams.addRule(RelativeLayout.BELOW, R.id.barCodeScannerView);
		successBoxParams.topMargin = (getDeviceHeight(getApplicationContext())*5)/100;

		errorBoxParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		errorBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorBoxParams.addRule(RelativeLayout.BELOW, R.id.barCodeScannerView);
		errorBoxParams.topMargin = (getDeviceHeight(getApplicationContext())*5)/100;

		barCodeFooterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barCodeFooterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		barCodeFooterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barCodeFooterParams.bottomMargin = (getDeviceHeight(getApplicationContext())*5)/100;

		errorPopupParams = new RelativeLayout.LayoutParams((getDeviceWidth(getApplicationContext())*84)/100, (getDeviceHeight(getApplicationContext())*40)/100);
		errorPopupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorPopupParams.topMargin = (getDeviceHeight(getApplicationContext())*10)/100;

		popupHeaderParams = new RelativeLayout.LayoutParams( (getDeviceWidth(getApplicationContext())*60)/100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupHeaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popupHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		popupHeaderParams.topMargin = (getDeviceHeight(getApplicationContext())*15)/100;

		// Each button is 42% of the screen width. Two of them add up to the popup's 84% width.
		tryAgainButtonParams = new RelativeLayout.LayoutParams( (getDeviceWidth(getApplicationContext())*42)/100, (getDeviceHeight(getApplicationContext())*8)/100);
		tryAgainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tryAgainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		inputManuallyButtonParams = new RelativeLayout.LayoutParams((getDeviceWidth(getApplicationContext())*42)/100, (getDeviceHeight(getApplicationContext())*8)/100);
		inputManuallyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inputManuallyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		successTickParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		successTickParams.addRule(RelativeLayout.LEFT_OF, R.id.barCodeSuccess);
		successTickParams.rightMargin = (getDeviceWidth(getApplicationContext())*2)/100;

		helpOverlayParams = new RelativeLayout.LayoutParams((getDeviceWidth(getApplicationContext())*85)/100, (getDeviceHeight(getApplicationContext())*60)/100);
		helpOverlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The height is taken from the screen width, not the height, so the image keeps a fixed
		// ratio. On a 1080-wide screen it is 864 by 572.
		helpImageParams = new RelativeLayout.LayoutParams((getDeviceWidth(getApplicationContext())*80)/100, (getDeviceWidth(getApplicationContext())*53)/100);
		helpImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		helpImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		helpImageParams.bottomMargin = (getDeviceHeight(getApplicationContext())*6)/100;

		helpTitleParams = new RelativeLayout.LayoutParams((getDeviceWidth(getApplicationContext())*55)/100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		helpTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		helpTitleParams.topMargin = (getDeviceHeight(getApplicationContext())*7)/100;

		helpButtonParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpButtonParams.topMargin = (getDeviceHeight(getApplicationContext())*21)/100;
		helpButtonParams.rightMargin = (getDeviceWidth(getApplicationContext())*12)/100;

		// Setting the created parameter to the layouts
		top.setLayoutParams(topParams);
		left.setLayoutParams(leftParams);
		bottom.setLayoutParams(bottomParams);
		right.setLayoutParams(rightParams);
		scannerView.setLayoutParams(scannerViewParams);
		// border shares the same LayoutParams object as scannerView, so it frames exactly the scan
		// window. A change to scannerViewParams moves both views.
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

		//Setting the corresponding font types to the elements
		barCodeHeader.setTypeface(interstate);
		barCodeScan.setTypeface(helvetica);
		barCodeSuccess.setTypeface(helvetica);
		barCodeFooter.setTypeface(helvetica);
		popupHeader.setTypeface(helvetica);
		tryAgainButton.setTypeface(helvetica);
		inputManuallyButton.setTypeface(helvetica);
		helpTitle.setTypeface(interstate);
		popupTitle.setTypeface(helvetica);



		//Setting up default values based on the main header and launch type
		if(scanType.equalsIgnoreCase("default") || scanType.equalsIgnoreCase("first")){
			barCodeScan.setText(scanText1);
			helpTitle.setText(barcodeHelpTitle1);
			if(!scanType.equalsIgnoreCase("default")){
				barCodeFooter.setText(scanFooter+footerZero);	
			}
		}else if(scanType.equalsIgnoreCase("second")){
			barCodeScan.setText(scanText2);
			barCodeFooter.setText(scanFooter+footerZero);
		}else{
			barCodeScan.setText(scanText3);
			barCodeFooter.setText(scanFooter+footerZero);			
		}
		barCodeSuccess.setText(scanSuccess);
		barCodeHeader.setText(header);		
		popupHeader.setText(popupHeaderText);
		tryAgainButton.setText(tryAgainText);
		inputManuallyButton.setText(inputManuallyText);

		//Making the screen visible
		scannerDialog.show();

		//OnClick event handlers for the barcode correction popup
		barCodeBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is ignored while the error popup or the help overlay is open, so those must
				// be closed first.
				if(!popupVisible && !helpVisible){
					finishActivity();	
				}			
			}
		});
		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the error state and resumes frame processing by dropping the wait flag.
				redBorder.setVisibility(View.INVISIBLE);
				errorBox.setVisibility(View.INVISIBLE);
				popupBack.setVisibility(View.INVISIBLE);
				wait = false;
				popupVisible = false;
			}
		});
		inputManuallyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the web page, through the plugin's WebView, that manual input was chosen,
				// then closes the scanner.
				popupVisible = false;		
				BarcodeScannerPlugin.sWebView.loadUrl("javascript:{var sandbox=new GM.Sandbox();sandbox.publish('obp-native-scan-manualinput');}");      
                finishActivity();
			}
		});
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Help cannot open over the error popup.
				if(!popupVisible){
					helpOverBack.setVisibility(View.VISIBLE);
					helpVisible = true;
				}
			}
		});
		helpCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpOverBack.setVisibility(View.INVISIBLE);
				helpVisible = false;
			}
		});
	}
	/**
	 * Camera.open() returns null when the device has no back-facing camera, and throws while another
	 * app holds it. The activity then finishes instead of previewing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			mPreviewing = false;
			finish();
		} else {
			mPreview.setCamera(mCamera);
			mPreview.showSurfaceView();
			mPreviewing = true;
		}

	}
	/**
	 * Releases the camera on every pause so onResume can open it again. The preview callback is
	 * removed before stopPreview so no frame is delivered for a released camera. mCamera is then
	 * nulled so finishActivity and the autofocus loop skip it.
	 */
	@Override    
	protected void onPause() {
		super.onPause();
		if (dialog!=null) {
			dialog.dismiss();
		}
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
	 * Called once per preview frame. Camera.open() runs on the main thread in onResume, so frames
	 * arrive there and views can be touched directly. While wait is set, the whole frame is
	 * dropped. This is how the success delay pauses scanning without stopping the camera.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// While this flag is true the frame is skipped, for the purpose of implementing delay 
		// after a successful or error scan
		if(!wait){
			successBox.setVisibility(View.INVISIBLE);
			errorBox.setVisibility(View.INVISIBLE);
			greenBorder.setVisibility(View.INVISIBLE);
			redBorder.setVisibility(View.INVISIBLE);

			// Updating the prompt text and help image for the current scan
			if(scanType.equalsIgnoreCase("default")){
				switch (scanCount) {
				case 1:  barCodeScan.setText(scanText1);
				helpImage.setBackgroundResource(R.drawable.tw_obp_1barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle1);
				break;
				case 2: barCodeScan.setText(scanText2);
				helpImage.setBackgroundResource(R.drawable.tw_obp_2barcodehelp2x);
				break;
				case 3:  barCodeScan.setText(scanText3);
				helpImage.setBackgroundResource(R.drawable.tw_obp_3barcodehelp2x);        
				break;
				}
			}else if(scanType.equalsIgnoreCase("first")){
				barCodeScan.setText(scanText1);
				barCodeFooter.setText(scanFooter+footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_obp_1barcodehelp2x);
				helpTitle.setText(barcodeHelpTitle1);
			}else if(scanType.equalsIgnoreCase("second")){
				barCodeScan.setText(scanText2);
				barCodeFooter.setText(scanFooter+footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_obp_2barcodehelp2x);        
			}else{
				barCodeScan.setText(scanText3);
				barCodeFooter.setText(scanFooter+footerZero);
				helpImage.setBackgroundResource(R.drawable.tw_obp_3barcodehelp2x);        
			}

			// Obtaining the camera resolution
			Camera.Size size = camera.getParameters().getPreviewSize(); 

			// Rotating the luminance plane of the preview frame by 90 degrees
			byte[] rotatedData = new byte[data.length];
			// Only the luminance plane is rotated, meaning the first width*height bytes of the
			// NV21 frame. Source pixel (x, y) lands at row x, column height-1-y of an image that
			// is height pixels wide. For a 640x480 preview, pixel (0, 0) goes to index 479 and
			// pixel (639, 0) goes to 639*480+479. The bytes after the luminance plane stay zero.
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++)
					rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
			}

			// Creation of byte array output stream for holding the processed YUV
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Converting the YUV data into a JPEG format image in the ByteArrayOutputStream defined before
			YuvImage yuvimage = new YuvImage(rotatedData, ImageFormat.NV21, size.width, size.height, null);
			yuvimage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, baos);

			// Converting the image to bitmap for processing purpose.
			byte[] data1 = baos.toByteArray();
			Bitmap bMap = BitmapFactory.decodeByteArray(data1, 0, data1.length);

			// Collecting the width and height of the collected image and swapping the values
			int width = bMap.getWidth();
			int height = bMap.getHeight();
			// Swaps width and height without a temporary. With 640 and 480, width becomes 1120,
			// then height becomes 640, then width becomes 480. Int overflow would wrap and still
			// give the same result.
			width = width+height;
			height = width-height;
			width = width-height;

			// Creating a pixel array from the bitmap values for processing
			int[] pixels = new int[width * height];
			// Stride and row width are both the bitmap's own width, now held in height, so rows
			// are copied in bitmap order. The product width * height is the same either way, so
			// the array always fits.
			bMap.getPixels(pixels, 0, height, 0, 0, height, width);

			//Creating a luminence source using the above Int array [ARGB]
			LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(source));            

			//Creating a Reader and initiating the analysis
			ITFReader reader = new ITFReader();  
			// decode throws when no ITF barcode is found in the frame. The catch drops the
			// exception and the next frame is tried.
			try {
				//Decoding the scanned image
				Result result = reader.decode(mBitmap);
				// A decoded result is ignored while the help overlay or the session warning is
				// shown, so nothing is recorded behind them. Setting wait first freezes further
				// frames until the delayed runnable below either finishes or clears it.
				if (result!=null && !helpVisible && !warningPopup) {
					//Making the success/error popup to wait until the end of delay time
					wait = true;

					//Getting the scanned result text
					String resultValue = result.getText();
					
					//Every decoded barcode is accepted as valid
					validBarcode = true;
					// Showing the success or error state for the scan
					if(validBarcode){
						successBox.setVisibility(View.VISIBLE);
						greenBorder.setVisibility(View.VISIBLE);
						successTick.setVisibility(View.VISIBLE);

						// Only the first scan's text is kept. In default mode, scans two and three
						// only advance scanCount, and the returned scanRes is always barcode1.
						switch (scanCount) {
						case 1: barcode1 = resultValue;
						break;

						default:
							break;
						}

						// Handler for holding the success screen
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Runs after successPause (3000 ms). The activity returns
										// once scanCount equals numberOfScans, which is 3 for
										// default and 1 otherwise. Before that, clearing wait and
										// incrementing scanCount resumes scanning, and the next
										// frame switches the prompt text and help image.
										if(scanCount == numberOfScans){
											// Already released if the screen was left during the pause
											if (mCamera != null) {
												mCamera.cancelAutoFocus();
												mCamera.setPreviewCallback(null);
												mCamera.stopPreview();
											}
											mPreviewing = false;
											Intent data = new Intent();
											data.putExtra("scanRes", barcode1);
											data.putExtra("scanType", scanType);
											data.putExtra("scanMode", BRAZIL);
											setResult(RESULT_OK, data);
											finish();
										}else{
											wait = false;
											scanCount++;
										}
									}
								}, successPause);
							}
						});						
					}else{
						errorBox.setVisibility(View.VISIBLE);
						redBorder.setVisibility(View.VISIBLE);
						// Handler implementation for holding the error screen and displaying the popup 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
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
			} catch (Exception e) {
				// Do nothing
			} 
		}
	}

	//autoFocus call handler
	private Runnable doAutoFocus = new Runnable() {
		@Override
		public void run() {
			// Autofocus loop: each completed focus schedules the next attempt one second later.
			// The loop stops once the camera is released or previewing has stopped.
			if (mCamera != null && mPreviewing) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	//Action on the autoFocus call
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	//Finishing and terminating the activity on various methods
	public void finishActivity(){
		// The camera is already released when the activity is paused
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		mPreviewing = false;
		finish();
	}

	//Obtaining the device width and height
	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context context) {
		int width = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); 
		}
		return width;
	}

	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context context) {
		int height = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	/**
	 * Arms the session timer. The alert appears only if the preview is still running, so nothing
	 * shows after onPause or finishActivity has cleared mPreviewing. Choosing yes in the alert
	 * arms the timer again.
	 */
	public void initiateSession(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mPreviewing){
					showSessionAlert();
				}
			}
		}, sessionTime);	

	}

	/**
	 * Closes the web page's own session popup and starts the auto-dismiss timer. It also raises
	 * warningPopup, which makes onPreviewFrame ignore decoded barcodes until the alert is gone.
	 */
	public void showSessionAlert(){
		BarcodeScannerPlugin.sWebView.sendJavascript("javascript:{GM.sessionTimeout.sessionPopupClose();}"); 
		popupDelayHandler();
		warningPopup= true;

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle(sessionTitle);
		dlgBuilder.setMessage(sessionMessage);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setPositiveButton(sessionYesButton, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissPopup("javascript:{GM.sessionTimeout.nativeSessionExtend();}",false);
				initiateSession();
			}
		});
		dlgBuilder.setNegativeButton(sessionNoButton, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}",true);
			}
		});

		dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {		    			
				dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}",true);
			}
		});

		sessionDialog = dlgBuilder.create();
		sessionDialog.show();
	}

	/**
	 * If the alert is still open after displayTime, it is treated as a cancel: the web layer is
	 * told and the activity finishes.
	 */
	public void popupDelayHandler(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(warningPopup){
					dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}",true);
				}
			}
		}, displayTime);	

	}

	/**
	 * warningPopup is cleared first, so a pending auto-dismiss runnable finds it false and does
	 * nothing. When close is true, the activity finishes after the web layer has been notified.
	 */
	public void dismissPopup(String url, boolean close){
		warningPopup = false;
		sessionDialog.dismiss();
		BarcodeScannerPlugin.sWebView.sendJavascript(url);
		if(close){
			finishActivity();
		}
	}

	/**
	 * finishActivity stops the preview before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed(){
		finishActivity();      
		super.onBackPressed();
	}
}
