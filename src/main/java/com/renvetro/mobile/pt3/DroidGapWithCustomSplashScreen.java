/*
 * Abstract Cordova activity that lays a splash view over the web view's container and picks its
 * message from GlobalPhoneActivity flags and locale. While the splash is shown, a touch listener
 * swallows touches on the web view. The static hidden flag guards show and hide: show builds the
 * splash only when hidden is true, and hide acts only when it is false. hideUI does the same
 * teardown without the guard. applaunchNoNetworkAlert fills and reveals the error popup inside the
 * same inflated layout, so it needs show to have run first.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

/**
 * @purpose extends CordovaActivity and provide an access to CordovaActivity methods
 * 
 * based on methods in this class application splash screen will be show and hide
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public abstract class DroidGapWithCustomSplashScreen extends CordovaActivity {

	// Static, so it is shared by all instances. true means no splash is attached.
	public static boolean hidden = true;
	ViewGroup pgContainerView = null;
	CordovaWebView cordovaWebView = null;
	View inflatedView = null;
	RelativeLayout background;
	TextView cacheUpdateText;
	RelativeLayout.LayoutParams loaderParams;

	WebView view;
	// Created on the thread that constructs the activity and used for the delayed reveal of the
	// message text.
	final Handler handler = new Handler();

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler();
	}

	@Override
	public void init() {
		super.init();
		new Handler();
	}

	/**
	 * To show application splash screen
	 * @param view
	 * @param isLaunch
	 * @param isUpdate
	 * to identify the case to show a particular alert (while app is loading, app cache update failure)
	 */
	public void show(final WebView view, boolean isLaunch, boolean isUpdate) {
		if (hidden) {
			hidden = false;
			this.view = view;
			// The splash is added to the parent of the Cordova view, so it sits over the web view
			// instead of replacing it.
			pgContainerView = (ViewGroup) appView.getView().getParent();

			// Create and add
			LayoutInflater inflater = (LayoutInflater) this
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			inflatedView = inflater.inflate(R.layout.loader, null);
			background = (RelativeLayout) inflatedView
					.findViewById(R.id.loaderLayout);
			cacheUpdateText = (TextView) inflatedView
					.findViewById(R.id.cacheUpdateText);
			cacheUpdateText.setTextSize(15);

			cacheUpdateText.setLineSpacing(2, 1);

			boolean isChinese = false;

			// A locale containing "zh" selects the Chinese resource strings and skips the custom
			// font.
			if (GlobalPhoneActivity.locale.contains("zh")) {

				isChinese = true;
			}

			if (!isChinese) {

				try {
					Typeface helvticaFace = Typeface.createFromAsset(
							getAssets(), "www/fonts/InterstateLight.ttf");
					cacheUpdateText.setTypeface(helvticaFace);
				} catch (Exception e) {
				}
			}

			// case will change the message based on the update type(while app is loading, app cache update failure)
			if (GlobalPhoneActivity.firstLaunch) {
				// The first true flag wins, checked in this order: firstLaunch, isFirstLaunch,
				// cacheUpdate, then isSpLaunch. The launch messages appear after a timer, the
				// cache update message appears at once, and with no flag the text is empty.
				if (isChinese) {
					cacheUpdateText.setText(Html.fromHtml(getResources()
							.getString(R.string.ch_launchUpdateMessage)));
				} else {
					cacheUpdateText.setText(Html
							.fromHtml(GlobalConstants.launchUpdateMessage));
				}
				handler.postDelayed(new Runnable() {

					public void run() {
						cacheUpdateText.setVisibility(View.VISIBLE);

					}
				}, GlobalConstants.firstLaunchTimer);
			} else if (GlobalPhoneActivity.isFirstLaunch) {
				if (isChinese) {
					cacheUpdateText.setText(Html.fromHtml(getResources()
							.getString(R.string.ch_firstLaunchMessage)));
				} else {
					cacheUpdateText.setText(Html
							.fromHtml(GlobalConstants.firstLaunchMessage));
				}
				handler.postDelayed(new Runnable() {

					public void run() {
						cacheUpdateText.setVisibility(View.VISIBLE);

					}
				}, GlobalConstants.firstLaunchTimer);
			} else if (GlobalPhoneActivity.cacheUpdate) {

				if (isChinese) {
					cacheUpdateText.setText(Html.fromHtml(getResources()
							.getString(R.string.ch_cacheUpdateMessage)));
				} else {
					cacheUpdateText.setText(Html
							.fromHtml(GlobalConstants.cacheUpdateMessage));
				}
				cacheUpdateText.setVisibility(View.VISIBLE);
			} else if (GlobalPhoneActivity.isSpLaunch) {
				if (isChinese) {
					cacheUpdateText.setText(Html.fromHtml(getResources()
							.getString(R.string.ch_snapshotLaunchMessage)));
				} else {
					cacheUpdateText.setText(Html
							.fromHtml(GlobalConstants.snapshotLaunchMessage));
				}
				handler.postDelayed(new Runnable() {

					public void run() {
						cacheUpdateText.setVisibility(View.VISIBLE);

					}
				}, GlobalConstants.spLaunchTimer);

			} else {
				cacheUpdateText.setText("");
			}
			background.setBackgroundResource(R.drawable.splashscreen_citi_0304152x);
			customLoader loading = (customLoader) inflatedView
					.findViewById(R.id.loadingIndicator);
			loading.start();
			// Width is 7% of device height and the bottom margin is 40%. For a 1920 px tall
			// screen, integer maths gives a width of 134 px and a margin of 768 px.
			loaderParams = new RelativeLayout.LayoutParams(
					getDeviceHeight(getApplicationContext()) * 7 / 100,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			loaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			loaderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			loaderParams.bottomMargin = getDeviceHeight(getApplicationContext())
					* 40 / 100;
			loading.setLayoutParams(loaderParams);

			pgContainerView.addView(inflatedView);

			// When not launching, the loader is still added and started but stays invisible.
			if (!isLaunch) {
				loading.setVisibility(View.INVISIBLE);

			}
			// Returning true consumes every touch on the web view until hide or hideUI sets a
			// listener that returns false.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}

			});
		} else {

			boolean isChinese = false;

			if (GlobalPhoneActivity.locale.contains("zh")) {

				isChinese = true;
			}

			// When the splash is already shown, only an update call changes it. It gets the launch
			// update text if firstLaunch is set, otherwise the cache update text, and the text is
			// made visible at once.
			if (isUpdate) {

				if (GlobalPhoneActivity.firstLaunch) {

					if (isChinese) {
						cacheUpdateText.setText(Html.fromHtml(getResources()
								.getString(R.string.ch_launchUpdateMessage)));
					} else {
						cacheUpdateText.setText(Html
								.fromHtml(GlobalConstants.launchUpdateMessage));
					}
				}  else {

					if (isChinese) {
						cacheUpdateText.setText(Html.fromHtml(getResources()
								.getString(R.string.ch_cacheUpdateMessage)));
					} else {
						cacheUpdateText.setText(Html
								.fromHtml(GlobalConstants.cacheUpdateMessage));
					}

				}
				cacheUpdateText.setVisibility(View.VISIBLE);
			
				
			}

		}
	}

	/*
	 * Hide the splash screen
	 */
	public void hide() {
		if (!hidden) {
			appView.getView().setVisibility(View.VISIBLE);
			// The overlay is set to GONE, not removed, so pgContainerView keeps it as a child.
			inflatedView.setVisibility(View.GONE);
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					return false;
				}
			});

			GlobalPhoneActivity.pageFinished = true;
			if (GlobalPhoneActivity.applaunchcountDown != null) {
				GlobalPhoneActivity.applaunchcountDown.cancel();
			}
			if (GlobalPhoneActivity.appUpdateMessage != null) {
				GlobalPhoneActivity.appUpdateMessage.dismiss();
			}

			hidden = true;
		}

	}

	public void hideUI() {
		// Same teardown as hide but without the hidden check. It needs show to have set
		// inflatedView and view already, or it throws NullPointerException.
		appView.getView().setVisibility(View.VISIBLE);
		inflatedView.setVisibility(View.GONE);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		GlobalPhoneActivity.pageFinished = true;
		hidden = true;
		if (GlobalPhoneActivity.applaunchcountDown != null) {
			GlobalPhoneActivity.applaunchcountDown.cancel();
		}
		if (GlobalPhoneActivity.appUpdateMessage != null) {
			GlobalPhoneActivity.appUpdateMessage.dismiss();
		}

	}

	@Override
	public void displayError(String title, String message, String button,
			final boolean exit) {
		// Ignores the title, message, button and exit arguments and only makes the web view
		// visible again.
		int visibility = appView.getView().getVisibility();
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			appView.getView().setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("NewApi")
	public int getDeviceHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = 0;
		// API 13 and later read the size through getSize; older versions use getHeight. Both give
		// pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point sizey = new Point();
			display.getSize(sizey);
			height = sizey.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	/**
	 * display a alert when there are no network exists during app load
	 */

	public void applaunchNoNetworkAlert() {

		System.out.println("applaunchNoNetworkAlert start");

		// The loading message is hidden so the popup stands alone.
		cacheUpdateText.setVisibility(View.GONE);

		System.out.println("applaunchNoNetworkAlert end");
		RelativeLayout errorPopup = (RelativeLayout) inflatedView
				.findViewById(R.id.errorPopup);
		TextView errorPopupMesage = (TextView) inflatedView
				.findViewById(R.id.errorPopupTitleMessage);
		TextView errorPopupButton = (TextView) inflatedView
				.findViewById(R.id.errorPopupButton);

		// The delay text and its button are the default. When appCacheVersionUpdate is false, the
		// cache-failure message and close button are used instead.
		String failureMessage = GlobalConstants.tempDelay;
		String buttonText = GlobalConstants.tempDelayButton;

		if (!GlobalPhoneActivity.appCacheVersionUpdate){		
			failureMessage = GlobalConstants.appcacheUpdateFailureMsg;
			buttonText = GlobalConstants.closeButton;
		}
		

		errorPopupMesage.setText(Html.fromHtml(failureMessage));
		errorPopupButton.setText(buttonText);

		try {
			Typeface interStateLightFace = Typeface.createFromAsset(getAssets(),
					"www/fonts/InterstateLight.ttf");
			Typeface helvticaFace = Typeface.createFromAsset(getAssets(),
					"www/fonts/helveticaneuewebfont.ttf");

			errorPopupMesage.setTypeface(helvticaFace);
			errorPopupButton.setTypeface(interStateLightFace);

		} catch (Exception e) {
		}

		errorPopupMesage.setTextSize(15);
		errorPopupMesage.setLineSpacing(2, 1);
		errorPopupButton.setTextSize(18);

		errorPopupButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// The button finishes the activity stored in GlobalPhoneActivity, then sends this
				// task to the background.
				GlobalPhoneActivity.cordovaActivity.finish();
				DroidGapWithCustomSplashScreen.this.moveTaskToBack(false);

			}

		});

		errorPopup.setVisibility(View.VISIBLE);
	}

}
