/*
 * Runs a full-screen capture screen that takes one photo and hands it back as a Base64 JPEG
 * string. onCreate reads labels, session timings and analytics fields from the launching intent
 * and sizes the views as percentages of the display. onResume opens the camera and the surface
 * callbacks start its preview; onPause releases it. A tap autofocuses, captures, scales and
 * compresses the photo into base64Image, and switches to a review state; Use then returns
 * RESULT_OK, while Close, leaving the screen or an unanswered session dialog returns
 * RESULT_CANCELED. The handler timers and the click handlers share the sessionEnds, sessionExists
 * and dialog fields.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CameraActivity extends Activity implements SensorEventListener {

	private Camera mCamera;
	private SurfaceView mSurfaceView;
	ImageButton useButton,buttonClick,helpButton,closeButton,helpCloseButton;
	RelativeLayout helpPanelLayout,borderLayout; 
	RelativeLayout rightBarLayout,footerLayout,retakeButtonLayout,helpCenter,helpLayout,frameLayout;
	/**
	 * These parameter objects are built once in onCreate from the display size and assigned to
	 * views there; nothing later changes them.
	 */
	RelativeLayout.LayoutParams title2Layout,retakeTextParams,titleLayout,helpButtonLayoutParams,helpCenterLayoutParams,rightBarLayoutParams,
			retakeButtonLayoutParams,frameLayoutParams,footerLayoutParams,borderLayoutParams,borderLayoutPreviewParams;
	RelativeLayout.LayoutParams helpHeaderParams,helpHeader2Params,helpContent1Params,helpContent2Params,helpContent3Params,helpContent4Params;
	TextView helpHeader,helpHeader2,helpContent1,helpContent2,helpContent3,helpContent4,bankTextValue,retakeText,cameraText,cameraPreviewText,
			retakeTextView,useText;
	Typeface helvetivaRegular,interfaceLightCondensed;
	public static final int MEDIA_TYPE_IMAGE = 1;
	String entryMethod,fileUri,base64Image,action;
	/**
	 * Chosen from the API level alone in onCreate: true below Honeycomb. It selects 1280-wide
	 * targets instead of 1600-wide ones, both when picking the picture size and when scaling the
	 * captured bitmap.
	 */
	private boolean LOW_END_DEVICE;
	/**
	 * Lets a preview size exceed the surface by up to 30% per side. For example, a 1000x600
	 * surface accepts preview sizes up to 1300x780.
	 */
	private double PREVIEW_SIZE_FACTOR = 1.3;
	/**
	 * Scratch values written by the loops in setCameraParams. After a loop they hold the last size
	 * examined, which is the chosen one only when the loop stopped on a match.
	 */
	private int picWidth,picHeight;
	/**
	 * Height divided by width of the picture size the camera will use. setCameraParams sets it and
	 * onPictureTaken uses it to derive the height of the scaled bitmap.
	 */
	private float aspectRatio;
	boolean mFlashSupported;
	private SensorManager mSensorManager;
	private Sensor mAccel;
	/**
	 * Milliseconds from the start of each session cycle until the dialog shows. It defaults to
	 * 60000 when the extra is absent.
	 */
	private long sessionDelay; 
	/**
	 * Milliseconds the session dialog may stay unanswered before the screen closes itself. It
	 * defaults to 60000.
	 */
	private long popupDelay; 
	String userId,loginStatus,cyotaId,custType,dashMode,lob;
	/**
	 * The zoom index last applied by a pinch. It changes by one step per scale callback.
	 */
	public int currentZoomLevel = 0;
	private String sessionTitle,sessionMessage,sessionOkButton,sessionCancelButton;
	/**
	 * Holds the session dialog shown most recently, so that onPause and the popup timer can
	 * dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Set to false each time the session timer fires and set to true once the user answers the
	 * dialog. The popup timer closes the screen only while it is still false.
	 */
	private boolean sessionExists;
	/**
	 * Set to true once the screen is ending through Use, Close or onPause. Both timers check it
	 * and then do nothing.
	 */
	private boolean sessionEnds = false;
	final Activity me = this;
	/**
	 * Created while the activity is constructed, which happens on the main thread, so the
	 * runnables posted by the session timers run there.
	 */
	final Handler handler = new Handler();
	ScaleGestureDetector scaleGestureDetector;
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before handleSession, because that method posts its timer with sessionDelay
		// straight away.
		sessionDelay = getIntent().getLongExtra("time", 60000);
		popupDelay = getIntent().getLongExtra("popupTime", 60000);
		
		sessionTitle = getIntent().getStringExtra("alertTitle");
		sessionMessage = getIntent().getStringExtra("alertMessage");
		sessionOkButton = getIntent().getStringExtra("alertOkMessage");
		sessionCancelButton = getIntent().getStringExtra("alertCancelMessage");
		
		// Starts the first session cycle. It fires sessionDelay milliseconds after creation,
		// whatever the camera is doing.
		handleSession();
		
		
		// These values go into every analytics map. They must be set before the first
		// siteCatalystCallForMCD call, or that call would send nulls.
		userId = getIntent().getStringExtra("userId");
		loginStatus = getIntent().getStringExtra("loginStatus");
		cyotaId = getIntent().getStringExtra("cyotaId");
		custType = getIntent().getStringExtra("custType");
		dashMode = getIntent().getStringExtra("dashMode");
		entryMethod = getIntent().getStringExtra("entryMethod");
		lob = getIntent().getStringExtra("lob");
		
		siteCatalystCallForMCD(GlobalConstants.MCD_imageCapturePage);
		
		// requestWindowFeature has to run before setContentView; calling it after content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mcdlayout);
		cameraText = (TextView) findViewById(R.id.mcdTitle1);
		cameraPreviewText = (TextView) findViewById(R.id.mcdTitle2);
		retakeButtonLayout = (RelativeLayout) findViewById(R.id.retakeButtonLayout);
		retakeTextView = (TextView) findViewById(R.id.retakeTextView);
		helpCenter = (RelativeLayout) findViewById(R.id.helpCenter);
		helpButton = (ImageButton) findViewById(R.id.mcdHelpButton);
		helpHeader = (TextView) findViewById(R.id.mcdHelpTitle);
		helpHeader2 = (TextView) findViewById(R.id.mcdHelpTitle2);
		helpContent1 = (TextView) findViewById(R.id.mcdHelpContent1);
		helpContent2 = (TextView) findViewById(R.id.mcdHelpContent2);
		helpContent3 = (TextView) findViewById(R.id.mcdHelpContent3);
		helpContent4 = (TextView) findViewById(R.id.mcdHelpContent4);
		
		helvetivaRegular = Typeface.createFromAsset(getAssets(), "www/fonts/helveticaltstdlight.ttf");
		interfaceLightCondensed = Typeface.createFromAsset(getAssets(), "www/fonts/InterstateLightCondensed.ttf");

	
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The low-end flag depends only on the platform version, not on the hardware.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
		    LOW_END_DEVICE = true;
		} else {
			LOW_END_DEVICE = false;
		}

		action = getIntent().getStringExtra("action");

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null when the device has no accelerometer. The listener is
		// registered in onResume and unregistered in onPause.
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mFlashSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		
		frameLayout = (RelativeLayout) findViewById(R.id.frameContainer);

	    // All margins and sizes below are percentages of these pixel values, using integer
	    // division. For example, with a width of 1280, 7% is 8960/100 = 89 pixels.
	    int devHeight = getDeviceHeight(me);
	    int devWidth = getDeviceWidth(me);
	    
	    titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    titleLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    // The title and the preview title share one position. The click handlers and the picture
	    // callback show one of them at a time: cameraText while capturing, cameraPreviewText while
	    // reviewing.
	    titleLayout.leftMargin = (devWidth*7)/100;
	    titleLayout.topMargin = (devHeight*10)/100;
	    cameraText.setLayoutParams(titleLayout);
	    
	    title2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    title2Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    title2Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    title2Layout.leftMargin = (devWidth*7)/100;
	    title2Layout.topMargin = (devHeight*10)/100;
	    cameraPreviewText.setLayoutParams(title2Layout);
	    
	    helpButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.mcdTitle1);
		helpButtonLayoutParams.leftMargin = (devWidth*1)/100;
		helpButtonLayoutParams.topMargin = (devHeight*10)/100;
		helpButton.setLayoutParams(helpButtonLayoutParams);
	    
		// The preview frame is 67% wide and 52% tall and is centred vertically. On a 1280x720
		// display that gives 857x374 pixels.
		frameLayoutParams = new RelativeLayout.LayoutParams(((devWidth * 67)/100),((devHeight * 52)/100));
		frameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		frameLayoutParams.leftMargin = (devWidth*7)/100;
		frameLayout.setLayoutParams(frameLayoutParams); 
	    
		// The help panel is 65% of the width and full height, centred over the preview.
		helpCenterLayoutParams = new RelativeLayout.LayoutParams(((devWidth * 65)/100), RelativeLayout.LayoutParams.MATCH_PARENT);
		helpCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		helpCenter.setLayoutParams(helpCenterLayoutParams);
		
		helpHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpHeaderParams.topMargin = (devHeight*10)/100;
		helpHeader.setLayoutParams(helpHeaderParams);
		
		helpHeader2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpHeader2Params.topMargin = (devHeight*5)/100;
		// The help texts form a column: each one is placed below the previous one through a BELOW
		// rule, with a top margin of 2% or 5% of the height.
		helpHeader2Params.addRule(RelativeLayout.BELOW, R.id.mcdHelpTitle);
		helpHeader2.setLayoutParams(helpHeader2Params);
		
		helpContent1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpContent1Params.topMargin = (devHeight*2)/100;
		helpContent1Params.addRule(RelativeLayout.BELOW, R.id.mcdHelpTitle2);
		helpContent1.setLayoutParams(helpContent1Params);
		
		helpContent2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpContent2Params.topMargin = (devHeight*5)/100;
		helpContent2Params.addRule(RelativeLayout.BELOW, R.id.mcdHelpContent1);
		helpContent2.setLayoutParams(helpContent2Params);
		
		helpContent3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpContent3Params.topMargin = (devHeight*5)/100;
		helpContent3Params.addRule(RelativeLayout.BELOW, R.id.mcdHelpContent2);
		helpContent3.setLayoutParams(helpContent3Params);
		
		helpContent4Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		helpContent4Params.topMargin = (devHeight*5)/100;
		helpContent4Params.addRule(RelativeLayout.BELOW, R.id.mcdHelpContent3);
		helpContent4.setLayoutParams(helpContent4Params);
		
		borderLayout = (RelativeLayout) findViewById(R.id.mcdBorderFrame);
		footerLayout = (RelativeLayout) findViewById(R.id.mcdFooterLayout);
	    
		// The footer uses the frame's width and left margin, so it lines up directly under the
		// frame.
		footerLayoutParams = new RelativeLayout.LayoutParams(((devWidth * 67)/100),RelativeLayout.LayoutParams.WRAP_CONTENT);
	    footerLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameContainer);
	    footerLayoutParams.leftMargin = (devWidth*7)/100;
	    footerLayoutParams.topMargin = (devHeight*5)/100;
	    footerLayout.setLayoutParams(footerLayoutParams);
	    
	    rightBarLayout = (RelativeLayout) findViewById(R.id.rightBar);
	    rightBarLayoutParams = new RelativeLayout.LayoutParams(((devWidth * 16)/100), RelativeLayout.LayoutParams.MATCH_PARENT);
	    rightBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    rightBarLayout.setLayoutParams(rightBarLayoutParams);
	    
	    // The retake button sits to the right of the 44%-wide retake text, with a gap of 8% of the
	    // width.
	    retakeButtonLayoutParams = new RelativeLayout.LayoutParams(((devWidth * 16)/100), ((devHeight * 12)/100));
		retakeButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.mcdFooterText2);
		retakeButtonLayoutParams.leftMargin = (devWidth*8)/100;
		retakeButtonLayout.setLayoutParams(retakeButtonLayoutParams); 
	    
	    retakeText = (TextView) findViewById(R.id.mcdFooterText2);
		retakeTextParams = new RelativeLayout.LayoutParams(((devWidth * 44)/100), RelativeLayout.LayoutParams.WRAP_CONTENT);
		retakeTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		retakeText.setLayoutParams(retakeTextParams);
		
		 mSurfaceView = (SurfaceView) findViewById(R.id.mcdSurfaceView);
		    SurfaceHolder holder = mSurfaceView.getHolder();
		    // Push buffers are what camera preview surfaces need on platforms before 3.0. Later
		    // platforms ignore this setting.
		    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		    holder.addCallback(new SurfaceHolder.Callback() {

		    // Binds the camera to the new surface. The camera can be null here if opening it
		    // failed. An IOException is dropped, and the preview then shows nothing.
		    @Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					if (mCamera != null) {
						mCamera.setPreviewDisplay(holder);
					}
				} catch (IOException e) {
					// nothing
				}
			}

	        // Only stops the preview here; the camera itself is released in onPause.
	        @Override
	        public void surfaceDestroyed(SurfaceHolder holder) {
	        	if (mCamera != null) {
	        		mCamera.stopPreview();
	        	}
	        }

			// Fires with the surface's pixel size. setCameraParams must run before startPreview so
			// that the preview size matches the surface.
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
				if (mCamera != null) {
					setCameraParams(w, h);
					try {
						mCamera.startPreview();
					} catch (Exception e) {
						// If the preview fails to start, the camera is released and set to null.
						// Capture and zoom then do nothing until the next onResume opens it again.
						mCamera.release();
						mCamera = null;
					}
				}
	        }
	    });
	    
		buttonClick=(ImageButton)findViewById(R.id.mcdCaptureButton);
		useButton=(ImageButton)findViewById(R.id.mcdUseButton);
		closeButton=(ImageButton)findViewById(R.id.mcdCloseButton);
		helpLayout =(RelativeLayout)findViewById(R.id.mcdHelpLayout);
		helpCloseButton=(ImageButton)findViewById(R.id.mcdHelpClose);
		bankTextValue=(TextView)findViewById(R.id.mcdFooterText1);
		useText=(TextView)findViewById(R.id.mcdUseText);
		
		
		useText.setText(getIntent().getStringExtra("useText"));
		retakeTextView.setText(getIntent().getStringExtra("buttonRetakeValue"));
		cameraText.setText(getIntent().getStringExtra("cameraTextValue"));
		cameraPreviewText.setText(getIntent().getStringExtra("cameraPreviewTextValue"));
		retakeText.setText(getIntent().getStringExtra("retakeTextValue"));
		
		helpHeader.setText(getIntent().getStringExtra("helpHeaderText"));
		helpHeader2.setText(getIntent().getStringExtra("helpHeaderText2"));
		helpContent1.setText(getIntent().getStringExtra("helpContent1Text"));
		helpContent2.setText(getIntent().getStringExtra("helpContent2Text"));
		helpContent3.setText(getIntent().getStringExtra("helpContent3Text"));
		helpContent4.setText(getIntent().getStringExtra("helpContent4Text"));
		bankTextValue.setText(getIntent().getStringExtra("bankTextValue"));
		
		cameraText.setTypeface(interfaceLightCondensed);
		cameraPreviewText.setTypeface(interfaceLightCondensed);
		
		useText.setTypeface(helvetivaRegular,Typeface.BOLD);
		helpHeader.setTypeface(helvetivaRegular,Typeface.BOLD);
		helpHeader2.setTypeface(helvetivaRegular);
		helpContent1.setTypeface(helvetivaRegular);
		helpContent2.setTypeface(helvetivaRegular);
		helpContent3.setTypeface(helvetivaRegular);
		helpContent4.setTypeface(helvetivaRegular);
		retakeTextView.setTypeface(interfaceLightCondensed);
		retakeText.setTypeface(helvetivaRegular, Typeface.ITALIC);
		bankTextValue.setTypeface(helvetivaRegular, Typeface.ITALIC);
		
	    // A StateListDrawable uses the first entry whose states match. The empty state set
	    // therefore has to come last, as the fallback for the normal state.
	    StateListDrawable cameraClickStates = new StateListDrawable();
	    cameraClickStates.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.gmbutton_camera_pressed_new));
	    cameraClickStates.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.gmbutton_camera_pressed_new));
	    cameraClickStates.addState(new int[] { }, getResources().getDrawable(R.drawable.gmbutton_camera_new));
	    buttonClick.setImageDrawable(cameraClickStates);
	    
	    StateListDrawable cameraUseStates = new StateListDrawable();
	    cameraUseStates.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.gmbutton_use_pressed_new));
	    cameraUseStates.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.gmbutton_use_pressed_new));
	    cameraUseStates.addState(new int[] { }, getResources().getDrawable(R.drawable.gmbutton_use_new));
	    useButton.setImageDrawable(cameraUseStates);
		
		buttonClick.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			  // get an image from the camera
				 if (mCamera != null){
					 // The button stays disabled until Retake, so a second tap cannot start
					 // another capture while one is still in progress.
					 buttonClick.setEnabled(false);
					 startTakePicture();
				 }	
			 }
		 });
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 // sessionEnds is set before finishing, so any session or popup timer still
				 // pending returns without acting.
				 sessionEnds =true;
				 finishActivity(false);
			 }
		 });
		 
		// Returns the screen to the capture state, mirroring the switch made in onPictureTaken. It
		// then restarts the preview that capture stopped. base64Image keeps the previous photo
		// until the next capture replaces it.
		retakeButtonLayout.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 useButton.setVisibility(View.GONE);
				 useText.setVisibility(View.INVISIBLE);
				 buttonClick.setVisibility(View.VISIBLE);
				 buttonClick.setEnabled(true);
				 helpButton.setVisibility(View.VISIBLE);
				 retakeButtonLayout.setVisibility(View.INVISIBLE);
				 retakeText.setVisibility(View.INVISIBLE);
				 bankTextValue.setVisibility(View.VISIBLE);
				 cameraText.setVisibility(View.VISIBLE);
				 cameraPreviewText.setVisibility(View.INVISIBLE);
				 
				 borderLayout.setVisibility(View.VISIBLE);
				 mCamera.startPreview();
			 }
		 });
		 
		 // Returns RESULT_OK with the base64Image produced by the last capture.
		 useButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 sessionEnds =true;
				 finishActivity(true);
			 }
		 });
		 
		helpButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 helpLayout.setVisibility(View.VISIBLE);
				 // swallow touches so the views behind the help overlay stay inactive
				 helpLayout.setOnTouchListener( 
					        new View.OnTouchListener() { 
					        	@SuppressLint("ClickableViewAccessibility")
								@Override 
					        	public boolean onTouch(View view, MotionEvent event) { 
					            return true; 
					        } 
					    });
				 // Capture and Close stay disabled while the help overlay is open; helpCloseButton
				 // enables them again.
				 buttonClick.setEnabled(false);
				 closeButton.setEnabled(false);
				 siteCatalystCallForMCD(GlobalConstants.MCD_helpPage);
			 }
		 });
		 
		helpCloseButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 helpLayout.setVisibility(View.GONE);
				 buttonClick.setEnabled(true);
				 closeButton.setEnabled(true);
			 }
		 });
		  
		 // This detector receives only the touches that reach onTouchEvent, meaning those that no
		 // child view consumed.
		 scaleGestureDetector = new ScaleGestureDetector(CameraActivity.this, new MyOnScaleGestureListener());
	}
	
	/**
	 * Each onScale callback moves the zoom by exactly one step, whatever the size of the scale
	 * factor. Zooming in stops at maxZoom-1 and zooming out stops at 1. For example, with maxZoom
	 * 30, pinching out goes up to 29 and pinching in goes down to 1.
	 */
	public class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		 @Override
		    public boolean onScale(ScaleGestureDetector detector) {
		        float scaleFactor = detector.getScaleFactor();	
		        // The camera is null while it is released or when opening it failed.
		        if (mCamera == null) return true;
		        Camera.Parameters params = mCamera.getParameters();	
		        if(params.isZoomSupported()){
		        	int maxZoomLevel = params.getMaxZoom();
		        	
			        if(scaleFactor > 1) {
			        	if(currentZoomLevel < maxZoomLevel-1) {
			        		currentZoomLevel++;
			        	
			        		params.setZoom(currentZoomLevel);
					        mCamera.setParameters(params);
			        	}
			        }else{
			        	if(currentZoomLevel > 1) {
			        		currentZoomLevel--;
			        		params.setZoom(currentZoomLevel);
					        mCamera.setParameters(params);
			        	}
			        	
			        }
		        }
		        // Returning true marks the event as handled. The next scale factor is then
		        // measured from this event rather than building up across events.
		        return true;
		    }
   
		    @Override
		    public boolean onScaleBegin(ScaleGestureDetector detector) {
		        // Returning true lets the detector go on with the gesture; returning false would
		        // make it ignore the pinch.
		        return true;
		    }
   
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				
			}
		}
	
	
	
	@Override
    public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent motionEvent) {
        scaleGestureDetector.onTouchEvent(motionEvent);
        // Claims every touch that reaches the activity, so the whole gesture stream goes to the
        // detector.
        return true;
    }
	
	
	
	/**
	 * Hides help, waits 200 ms, then runs autofocus and captures from its callback. It uses a
	 * local Handler rather than the session handler field.
	 */
	protected void startTakePicture(){
		helpLayout.setVisibility(View.GONE);
		Handler handler = new Handler();
	    handler.postDelayed( new Runnable() {
	    	@Override
	        public void run() {
	    		// The camera may have been released during the 200 ms delay, for example by
	    		// onPause.
	    		if (mCamera == null) return;
		    	mCamera.autoFocus(new Camera.AutoFocusCallback() {
		    		@Override
		    		public void onAutoFocus(boolean success, Camera camera){
		    			// The capture goes ahead whether or not focusing succeeded. Only a JPEG
		    			// callback is passed; the shutter and raw callbacks are null.
		    			mCamera.takePicture(null, null, mJpegCallBack);
		    		}
		    	});   		
			}
	    },200);
	}

	/**
	 * Turns the captured JPEG into the result string and switches the screen to its review state.
	 */
	private PictureCallback mJpegCallBack = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        	siteCatalystCallForMCD(GlobalConstants.MCD_imagePreviewPage);
        	fileUri = "not use";
        	// The output width is fixed at 1280 or 1600, and the height is that width times
        	// aspectRatio. For example, with a 1600x1200 picture, 1600 * 0.75 gives 1200; with
        	// 1280x600, 1280 * 0.46875 gives 600.
        	Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap imgBitmap;
			if (LOW_END_DEVICE){
				imgBitmap = Bitmap.createScaledBitmap(bitmap,  1280,  (int)(1280 * aspectRatio), false);
			}else{
				imgBitmap = Bitmap.createScaledBitmap(bitmap,  1600,  (int)(1600 * aspectRatio), false);
			}
			ByteArrayOutputStream baos=new  ByteArrayOutputStream(); 
			// The camera captured at JPEG quality 100; recompressing at 30 gives a much smaller
			// byte array and so a shorter Base64 string.
			imgBitmap.compress(CompressFormat.JPEG, 30, baos);
			byte[] byteArray = baos.toByteArray();
			// Base64.DEFAULT wraps the output with line breaks every 76 characters, so the string
			// holds newlines.
			base64Image = Base64.encodeToString( byteArray, Base64.DEFAULT);
           
			// The review state: Use and Retake are shown, and capture, help and the border frame
			// are hidden.
			useButton.setVisibility(View.VISIBLE);
			useText.setVisibility(View.VISIBLE);
			retakeButtonLayout.setVisibility(View.VISIBLE);
			retakeText.setVisibility(View.VISIBLE);
			bankTextValue.setVisibility(View.INVISIBLE);
			
			buttonClick.setVisibility(View.GONE);
			helpButton.setVisibility(View.GONE);
			
			cameraText.setVisibility(View.INVISIBLE);
			cameraPreviewText.setVisibility(View.VISIBLE);
			borderLayout.setVisibility(View.INVISIBLE);
			cameraText.setVisibility(View.INVISIBLE);
			
            // Both bitmaps are recycled once the bytes are encoded, because only the Base64 string
            // is kept.
            bitmap.recycle();
            imgBitmap.recycle();
            mCamera.stopPreview();
        }
    };

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		// Opens the camera on every resume, because onPause always releases it. The surface
		// callbacks then attach the preview. On API 9 and later, camera id 0 is opened explicitly.
		Config.collectLifecycleData();
		super.onResume();
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			    mCamera = Camera.open(0);
			} else {
			    mCamera = Camera.open();
			}
		} catch (RuntimeException e) {
			// Held by another app: mCamera stays null, so capture and zoom do nothing.
		}
		// Register this class as a listener for the accelerometer sensor
		mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);
	}


	@Override
	public void onPause() {
		Config.pauseCollectingLifecycleData();
		super.onPause();
		// Leaving the screen ends it as a cancel, unless Use, Close or the session dialog already
		// ended it. The camera is released and sensors unregistered so other apps can use them.
		sessionEnds =true;
		if(dialog!=null){
			dialog.dismiss();
		}
		if (mCamera != null) {
			mCamera.release();
            mCamera = null;
        }
		mSensorManager.unregisterListener(this);
		// isFinishing is false when the pause comes from leaving the screen, which then ends as a
		// cancel. When Use or Close already called finish, the check stops a second result and a
		// second cancel URL load.
		if (!isFinishing()) {
			finishActivity(false);
		}
	    
	}
	
	/**
	 * Reuses the launching intent as the result, so its original extras go back along with any
	 * that are added. On success, action, file and image are added. On cancel, the shared web view
	 * first loads the cancel URL.
	 */
	public void finishActivity(boolean status) {
		Intent intent = getIntent();
		if (status){
			intent.putExtra("action",action);
			intent.putExtra("file", fileUri);
			intent.putExtra("image", base64Image);
			setResult(RESULT_OK, intent);
		}else{
			CameraPlugin.sWebView.loadUrl(GlobalConstants.mcdCancelUrl);
			setResult(RESULT_CANCELED, intent);
		}
		
		finish();
	}
	
	@Override
	public void onSensorChanged(SensorEvent se) {}
	
	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
	
	
	
	/**
	 * Called from surfaceChanged with the surface size. It picks the picture size, then the
	 * preview size, and applies them together in one setParameters call. Every loop walks from the
	 * smallest size to the largest, judging the list's order by comparing only its first and last
	 * widths.
	 */
	@SuppressLint("InlinedApi")
	private void setCameraParams(int w, int h) {
		Camera.Parameters params = mCamera.getParameters();
		
		// Use the auto-focus mode when the camera supports it
        if (params.getSupportedFocusModes().contains(
        		android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
        	params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        
        // Adjust picture size
        List<Size> sizeList = params.getSupportedPictureSizes();
        int sizeListLen = sizeList.size();
        if (LOW_END_DEVICE){
			// size of 1280*600 or wider than 1280
			 if (sizeList.get(0).width < sizeList.get(sizeList.size()-1).width){// camera list from small to large
		        	for(int kk=0; kk < sizeListLen; kk++){
		        		picWidth = sizeList.get(kk).width;
		        		picHeight = sizeList.get(kk).height;
		        		if (picWidth == 1280 && picHeight == 600){
		        			params.setPictureSize(picWidth, picHeight);
	                		break;
		        		}else if (picWidth > 1280){
		        			params.setPictureSize(picWidth, picHeight);
	                		break;
		        		}
		        	}
			}else{// camera list from large to small
				for(int kk= sizeListLen -1; kk >= 0; kk--){
		        		picWidth = sizeList.get(kk).width;
		        		picHeight = sizeList.get(kk).height;
		        		if (picWidth == 1280 && picHeight == 600){
		        			params.setPictureSize(picWidth, picHeight);
	                		break;
		        		}else if (picWidth > 1280){
		        			params.setPictureSize(picWidth, picHeight);
	                		break;
		        		}
		        	}
			}
		}else{
			// size of 1600*1200 or wider than 1600
			 if (sizeList.get(0).width < sizeList.get(sizeList.size()-1).width){// camera list from small to large
		        	for(int kk=0; kk < sizeListLen; kk++){
		        		picWidth = sizeList.get(kk).width;
		        		picHeight = sizeList.get(kk).height;
		        		if (picWidth == 1600 && picHeight == 1200){
		        			params.setPictureSize(picWidth, picHeight);
	                		break;
		        		}else if (picWidth > 1600){
		        			params.setPictureSize(picWidth, picHeight);
	                		break;
		        		}
		        	}
			}else{// camera list from large to small
				for(int kk= sizeListLen -1; kk >= 0; kk--){
	        		picWidth = sizeList.get(kk).width;
	        		picHeight = sizeList.get(kk).height;
	        		if (picWidth == 1600 && picHeight == 1200){
	        			params.setPictureSize(picWidth, picHeight);
                		break;
	        		}else if (picWidth > 1600){
	        			params.setPictureSize(picWidth, picHeight);
                		break;
	        		}
	        	}
			}
		}
        // Taken from the picture size the camera will use, its default one if no size matched.
        // Example: 1600x1200 gives 0.75, 1280x600 gives 0.46875.
        aspectRatio = (float) params.getPictureSize().height / (float) params.getPictureSize().width;
        

        // Adjust preview size to fit the surface
        Size previewSize = getOptimalPreviewSize(w, h);
        // JPEG at quality 100 here. onPictureTaken later recompresses the scaled copy at quality
        // 30.
        params.setPictureFormat(ImageFormat.JPEG);
        params.setJpegQuality(100);
        params.setPreviewSize(previewSize.width, previewSize.height);
        mCamera.setParameters(params);
       
    }

    /**
     * Returns the supported preview size with the largest area that fits within the surface times
     * PREVIEW_SIZE_FACTOR on each side. With a 1280x720 surface the limits are 1664x936, so
     * 1920x1080 is skipped and 1280x720 beats 800x480. On equal areas the first size found is
     * kept. If nothing fits, the first listed size is returned.
     */
    private Size getOptimalPreviewSize(int w, int h) {
        Camera.Size result = null;
        Camera.Parameters p = mCamera.getParameters();

        for (Camera.Size size : p.getSupportedPreviewSizes()) {
        	if (size.width <= (w * PREVIEW_SIZE_FACTOR) && size.height <= (h * PREVIEW_SIZE_FACTOR)) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;

                    if (newArea > resultArea) {
                    	result = size;
                    }
                }
            }
        }
        
        if (result == null) {
        	result = p.getSupportedPreviewSizes().get(0);
        }
        return result;
    }
    
    /**
     * Posts a one-shot timer. When it fires and the screen has not ended, it clears sessionExists,
     * starts the popup timer and shows the dialog. OK informs the web page and calls handleSession
     * again to start a new cycle; the Cancel button or the back key informs the page and finishes
     * with a cancel.
     */
    public void handleSession(){
		
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!sessionEnds){
					sessionExists=false;
					popupDelayHandler();
					// The timer already runs on the main thread, so runOnUiThread runs this block
					// straight away.
					me.runOnUiThread( new Runnable() {
						public void run() {
							
							AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(me);
							dlgBuilder.setTitle(sessionTitle);
							dlgBuilder.setMessage(sessionMessage);
							dlgBuilder.setCancelable(true);
							dlgBuilder.setPositiveButton(sessionOkButton, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									sessionExists =true;
									CameraPlugin.sWebView.loadUrl("javascript:mcdSessionOkCallBack()");
									handleSession();
								}
							});
							dlgBuilder.setNegativeButton(sessionCancelButton, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									sessionExists =true;
									CameraPlugin.sWebView.loadUrl("javascript:mcdSessionCancelCallback()");
									finishActivity(false);
								}
							});
							dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									sessionExists =true;
									CameraPlugin.sWebView.loadUrl("javascript:mcdSessionCancelCallback()");
									finishActivity(false);
								}
							});
							
							// Kept in the field so that onPause and popupDelayHandler can dismiss
							// it later.
							dialog = dlgBuilder.create();
							dialog.show();
						}
					});
					
				}
				
			}
		}, sessionDelay);
	}

	/**
	 * Closes the screen as cancelled if the dialog is still unanswered popupDelay milliseconds
	 * after it was shown. With the default delays, the dialog shows at 60 s and the screen closes
	 * at 120 s.
	 */
	public void popupDelayHandler() {
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!sessionExists && !sessionEnds){
					if(dialog!=null){
						dialog.dismiss();
						CameraPlugin.sWebView.loadUrl("javascript:mcdSessionCancelCallback()");
						finishActivity(false);
					}
					
				}
			}
		}, popupDelay);
	}
    
    /**
     * Uses getSize from API 13 onwards and the deprecated getWidth below that. Both
     * report the default display in pixels.
     */
    @SuppressLint("NewApi") 
	public int getDeviceWidth(Context context) {
	   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	   Display display = wm.getDefaultDisplay();
	   int DisplayWidth;
	   if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
		   	Point size = new Point();
		   	display.getSize(size);
		   	DisplayWidth = size.x;
	   } else {
		   DisplayWidth = display.getWidth();  // deprecated
	   }
	   return DisplayWidth;
	}
	
	/**
	 * Same version split as getDeviceWidth, but returns the height. onCreate uses it for every
	 * vertical margin and size.
	 */
	@SuppressLint("NewApi") 
	public int getDeviceHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	     int DisplayHeight;
	   if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
	    Point size = new Point();
	    display.getSize(size);
	   DisplayHeight = size.y;
	    } else {
	   DisplayHeight = display.getHeight();  // deprecated
	    }
	 return DisplayHeight;
	}
	
	/**
	 * Builds a new map of page context on each call and passes it to Analytics.trackState under
	 * the given state name. Intent fields that were missing go in as null values.
	 */
	public void siteCatalystCallForMCD(String state) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("site_section1",GlobalPhoneActivity.countryCode + " MobileApp");
		data.put("site_section2",GlobalPhoneActivity.countryCode + " MobileApp|Deposit");
		data.put("site_section3",GlobalPhoneActivity.countryCode + " MobileApp|Deposit|Mobile Check Deposit");
		data.put("user_id",userId);
		data.put("login_status",loginStatus);
		data.put("hour",GMPAppUtils.getHour());
		data.put("day",GMPAppUtils.getDay());
		data.put("country",GlobalPhoneActivity.countryCode);
		Locale loc = Locale.getDefault();
		// Locale.toString yields values such as "en_US" for English as used in the United States.
		String language = loc.toString();
		data.put("language",language);
		data.put("site_name","MobileAndroidThick");
		data.put("new_repeat","new");
		data.put("cyota_id",cyotaId);
		data.put("platform","Android Mobile App");
		data.put("device_version",GMPAppUtils.getDeviceManuModel());
		data.put("os_version","Android " + GMPAppUtils.getVersionRelease());
		data.put("screen_pos","landscape");
		data.put("cust_type",custType);
		data.put("dash_mode",dashMode);
		data.put("lob",lob);
		data.put("app_ver",GMPAppUtils.getVersionName(getApplicationContext()));
		
		Analytics.trackState(state, data);
		data.clear();
	}
    
 
}
