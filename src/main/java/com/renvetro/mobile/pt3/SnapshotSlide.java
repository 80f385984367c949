/*
 * Plays a four-slide introduction over a bundled video inside a full-screen dialog, then offers
 * activate and decline buttons whose choices go back to the page as JavaScript URLs through
 * SnapshotSlidePlugin.wView. onCreate reads every text from the launching intent, builds and sizes
 * the views, starts the video and queues nextSlideAuto, which advances the slides on a timer chain
 * until a swipe, button or skip sets swiped. The slide position lives in count, and each manual
 * transition seeks the video to its slide's segment and schedules a pause at that segment's end.
 * Static fields (me, mainDialog, handler, the session popup views and several flags) let the
 * static session-timeout and close methods act on the most recently created instance, so onCreate
 * must have run before they are called.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import java.util.Locale;

public class SnapshotSlide extends Activity {
	
	ViewFlipper flipper;
	/**
	 * Slide the timer and transition methods take as showing, starting at 1; each transition adds
	 * one, replay resets it to 1, and skip leaves it unchanged.
	 */
	int count = 1;
	/**
	 * Set by every manual transition and by skip; once true, queued nextSlideAuto tasks return
	 * without advancing, and only replay clears it.
	 */
	boolean swiped = false;
	/**
	 * Texts taken from intent extras of the same names; most pass through Html.fromHtml before
	 * display, and the AlertDialog builders use them as plain strings.
	 */
	String page1Content, page2Content, page3Content, page4Content, skipButtonContent, activateButtonContent, noThanksButtonContent, reminder,
	reminderPopupTitle, reminderPopupMessage, reminderPopupYesContent, reminderPopupNoContent, cancelPopupMessage, cancelPopupYesContent, cancelPopupNoContent;
	View whiteDot1, whiteDot2, whiteDot3, whiteDot4, whiteDot5;
	Button activateButton, noThanksButton, skipButton;
	ImageButton nextSlideButton, replayButton;
	TextView textView1, textView2, textView3, textView4, overlayTitle, overlayMesage, overlayLeftButton, overlayRightButton;
	static TextView videoSessionPopupTitle, videoSessionPopupMesage, videoSessionPopupLeftButton, videoSessionPopupRightButton;
	/**
	 * Milliseconds: second through fifth are how long slides 1 to 4 stay up under the automatic
	 * chain, and their running sums give the segment starts that manual transitions seek to: 9500,
	 * 17000 (9500 + 7500), 25000 (17000 + 8000) and 30000 (25000 + 5000). swipeDuration times each
	 * slide-in and slide-out animation.
	 */
	long second = 9500, third = 7500, fourth = 8000, fifth = 5000, swipeDuration = 650;
	Typeface interstateLightCondensed, helveticaNeue;
	VideoView videoView;
	Uri video;
	RelativeLayout buttonsLayout, flipperCont, footerLay, overlayBackground, overlay;
	static RelativeLayout videoSessionPopupBackground, videoSessionPopup;
	Animation fadeIn, fadeOut;
	StateListDrawable nextSlideButtonState, replayButtonState;
	LayoutParams videoViewParams, activateButtonParams, flipperContPrams, footerLayParams, overlayParams, overlayLeftButtonParams, overlayRightButtonParams, videoSessionPopupParams,
	videoSessionPopupLeftButtonParams, videoSessionPopupRightButtonParams;
	RelativeLayout relativeLay1, relativeLay2, relativeLay3, relativeLay4, relativeLay5;
	int indexOfStop;
	/**
	 * Shared by the slide timer chain and popupDelayHandler's timeout task, so every
	 * removeCallbacksAndMessages(null) on it drops both kinds of pending work.
	 */
	final static Handler handler = new Handler();
	/**
	 * Checked by the slide timer steps and the segment-end pauses so they leave the views alone
	 * after closing; closeSnapshot and the dismiss listener set it, onCreate clears it.
	 */
	static boolean activityFinished = false;
	/**
	 * Latest instance; the static popup methods and the AlertDialog builders use it for
	 * runOnUiThread and as the dialog context.
	 */
	static Activity me = null;
	AlertDialog dialog;
	/**
	 * True while the session popup is up; the timeout task acts only if it is still true when it
	 * fires, and dismissPopup clears it.
	 */
	static boolean warningPopup = false;
	public static boolean isSnapshotVideo=false;
	/**
	 * Set by each sendJSCallback; while true, replay, activate and No Thanks clicks do nothing,
	 * and in the code here only closeSnapshot and the dismiss listener clear it.
	 */
	static boolean waiting=false;
	

	/**
	 * Each is set by the transition that reaches that slide, so the pause queued by the previous
	 * transition sees it and leaves the video playing; skip sets all three and replay clears them.
	 */
	boolean swipedToThird = false, swipedToFourth = false, swipedToFifth = false;
	/**
	 * True once a segment-end pause has fired; the next transition then resumes without seeking,
	 * because playback already stands near the next segment start, for example about 17000 ms
	 * after pausing 7500 ms past the seek to 9500.
	 */
	boolean videoPaused = false;
	
	/**
	 * Picks the reminder texts and callbacks over the plain cancel ones; true only when the
	 * reminder extra equals yes, ignoring case.
	 */
	boolean isReminder = false;
	
	/**
	 * Holds the whole layout; every view lookup in onCreate goes through it, and closeSnapshot
	 * dismisses it and sets it to null.
	 */
	static Dialog mainDialog;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		isSnapshotVideo =true;
		// A new opening drops the tasks an earlier one left pending and moves on by itself again.
		handler.removeCallbacksAndMessages(null);
		activityFinished = false;
		
		me = this;
		mainDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		mainDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainDialog.setCancelable(true);
		// Dismissing the full-screen dialog, whether by back, cancel or closeSnapshot, clears the
		// snapshot's flags as closeSnapshot does and finishes the activity.
		mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
		    @Override
		    public void onDismiss(DialogInterface dialog)
		    {
		    	activityFinished = true;
		    	isSnapshotVideo = false;
		    	waiting = false;
		    	finish();
		    }
		});
	
	
	    mainDialog.setContentView(R.layout.main);
	    
	    // A missing or unreadable font asset leaves that typeface null instead of aborting
	    // startup; the setTypeface calls below then receive null.
	    try{
	    	helveticaNeue = Typeface.createFromAsset(getAssets(), "www/fonts/helveticaneuewebfont.ttf");
			interstateLightCondensed = Typeface.createFromAsset(getAssets(), "www/fonts/InterstateLightCondensed.ttf");
	    }
	    catch (Exception e){
	    	
	    }
	    
				
		// Every extra is read as given with no defaults; reminder is dereferenced just below, so
		// the launching intent has to supply it.
		page1Content = getIntent().getStringExtra("page1Content");
		page2Content = getIntent().getStringExtra("page2Content");
		page3Content = getIntent().getStringExtra("page3Content");
		page4Content = getIntent().getStringExtra("page4Content");
		skipButtonContent = getIntent().getStringExtra("skipButtonContent");
		activateButtonContent = getIntent().getStringExtra("activateButtonContent");
		noThanksButtonContent = getIntent().getStringExtra("noThanksButtonContent");
		reminder = getIntent().getStringExtra("reminder");
		reminderPopupTitle = getIntent().getStringExtra("reminderPopupTitle");
		reminderPopupMessage = getIntent().getStringExtra("reminderPopupMessage");
		reminderPopupYesContent = getIntent().getStringExtra("reminderPopupYesContent");
		reminderPopupNoContent = getIntent().getStringExtra("reminderPopupNoContent");
		cancelPopupMessage = getIntent().getStringExtra("cancelPopupMessage");
		cancelPopupYesContent = getIntent().getStringExtra("cancelPopupYesContent");
		cancelPopupNoContent = getIntent().getStringExtra("cancelPopupNoContent");
		
		if (reminder.equalsIgnoreCase("yes"))
			isReminder = true;
		
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		videoView=(VideoView) mainDialog.findViewById(R.id.VideoView01);
		// The video view takes the full width and height GMPAppUtils reports and is centred in its
		// parent.
		videoViewParams = new RelativeLayout.LayoutParams(GMPAppUtils.getDeviceWidth(getApplicationContext()), GMPAppUtils.getDeviceHeight(getApplicationContext()));
		videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(videoViewParams);
		
		// A locale stored under GMPAppUtils.defaultLocale wins over the device language, so a
		// stored value of en on a device set to Chinese still selects the English video.
		final SharedPreferences sharedPref = getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);
		String locale=null;
		if(sharedPref.contains(GMPAppUtils.defaultLocale)) {
			locale=sharedPref.getString(GMPAppUtils.defaultLocale,"");
		}else {
			locale=Locale.getDefault().getLanguage();
		}
		
		// Chinese locales get their own video resource
		if(locale!=null && locale.contains("zh")) {
			// Either video is addressed as an android.resource URI built from the package name and
			// the raw resource id.
			video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.citi_cn_chinese_snapshot_video_24_11_15_mp4_v1_1);
		}else {
			video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.citi_cn_english_snapshot_video_24_11_15_mp4);
		}
		
		videoView.setVideoURI(video);
		 

		whiteDot1 = mainDialog.findViewById(R.id.WhiteDot1);
		whiteDot2 = mainDialog.findViewById(R.id.WhiteDot2);
		whiteDot3 = mainDialog.findViewById(R.id.WhiteDot3);
		whiteDot4 = mainDialog.findViewById(R.id.WhiteDot4);
		whiteDot5 = mainDialog.findViewById(R.id.WhiteDot5);
		
		textView1 = (TextView) mainDialog.findViewById(R.id.TextView011);
		textView2 = (TextView) mainDialog.findViewById(R.id.TextView021);
		textView3 = (TextView) mainDialog.findViewById(R.id.TextView031);
		textView4 = (TextView) mainDialog.findViewById(R.id.TextView041);
		
		overlayBackground = (RelativeLayout) mainDialog.findViewById(R.id.overlayBackground);
		overlay = (RelativeLayout) mainDialog.findViewById(R.id.overlay);
		overlayTitle = (TextView) mainDialog.findViewById(R.id.overlayTitle);
		overlayMesage = (TextView) mainDialog.findViewById(R.id.overlayMessage);
		overlayLeftButton = (TextView) mainDialog.findViewById(R.id.overlayLeftButton);
		overlayRightButton = (TextView) mainDialog.findViewById(R.id.overlayRightButton);
		
		videoSessionPopupBackground = (RelativeLayout) mainDialog.findViewById(R.id.videoSessionPopupBackground);
		videoSessionPopup = (RelativeLayout) mainDialog.findViewById(R.id.videoSessionPopup);
		videoSessionPopupTitle = (TextView) mainDialog.findViewById(R.id.videoSessionPopupTitle);
		videoSessionPopupMesage = (TextView) mainDialog.findViewById(R.id.videoSessionPopupMessage);
		videoSessionPopupLeftButton = (TextView) mainDialog.findViewById(R.id.videoSessionPopupLeftButton);
		videoSessionPopupRightButton = (TextView) mainDialog.findViewById(R.id.videoSessionPopupRightButton);

		// In both variants the left overlay button carries the negative choice and the right one
		// the positive choice.
		if (isReminder){
			overlayTitle.setText(Html.fromHtml(reminderPopupTitle));
			overlayMesage.setText(Html.fromHtml(reminderPopupMessage));
			overlayLeftButton.setText(Html.fromHtml(reminderPopupNoContent));
			overlayRightButton.setText(Html.fromHtml(reminderPopupYesContent));
		}
		else {
			overlayTitle.setText("");
			overlayMesage.setText(Html.fromHtml(cancelPopupMessage));
			overlayLeftButton.setText(Html.fromHtml(cancelPopupNoContent));
			overlayRightButton.setText(Html.fromHtml(cancelPopupYesContent));
		}
		
		// Break the first page's text after its first sentence
		indexOfStop = page1Content.indexOf(".") + 1;
		// indexOf gives -1 when there is no period, so indexOfStop becomes 0 and the break lands
		// at the very start; for Hello. World the period is at 5, indexOfStop is 6, and the break
		// follows the period.
		StringBuilder strb = new StringBuilder(page1Content);
		strb.replace(indexOfStop, indexOfStop, "\n\n");
		
		try{
			textView1.setTypeface(helveticaNeue);
			textView2.setTypeface(helveticaNeue);
			textView3.setTypeface(helveticaNeue);
			textView4.setTypeface(helveticaNeue);
			overlayTitle.setTypeface(interstateLightCondensed);
			overlayMesage.setTypeface(helveticaNeue);
			overlayLeftButton.setTypeface(helveticaNeue);
			overlayRightButton.setTypeface(helveticaNeue);
			
			videoSessionPopupTitle.setTypeface(interstateLightCondensed);
			videoSessionPopupMesage.setTypeface(helveticaNeue);
			videoSessionPopupLeftButton.setTypeface(helveticaNeue);
			videoSessionPopupRightButton.setTypeface(helveticaNeue);

		}
		catch (Exception e){
			
		}
		
		// Only page 1 uses the rebuilt string; pages 2 to 4 show their extras as supplied.
		textView1.setText(Html.fromHtml(strb.toString()));
		textView2.setText(Html.fromHtml(page2Content));
		textView3.setText(Html.fromHtml(page3Content));
		textView4.setText(Html.fromHtml(page4Content));
		
		replayButton = (ImageButton) mainDialog.findViewById(R.id.ReplayButton);
		buttonsLayout = (RelativeLayout) mainDialog.findViewById(R.id.ButtonsLayout);

		activateButton = (Button) mainDialog.findViewById(R.id.ActivateButton);
		skipButton = (Button) mainDialog.findViewById(R.id.skipButton);
		noThanksButton = (Button) mainDialog.findViewById(R.id.NoThanksButton);
		activateButton.setTypeface(interstateLightCondensed);
		skipButton.setTypeface(interstateLightCondensed);
		noThanksButton.setTypeface(interstateLightCondensed);
		activateButton.setText(Html.fromHtml(activateButtonContent));
		skipButton.setText(Html.fromHtml(skipButtonContent));
		noThanksButton.setText(Html.fromHtml(noThanksButtonContent));
		
		nextSlideButton = (ImageButton) mainDialog.findViewById(R.id.NextSlideButton);
		nextSlideButtonState = new StateListDrawable();
		// Pressed and focused share the highlighted arrow; the empty state set matches any state,
		// so it has to stay after the specific ones, since a StateListDrawable takes the first
		// entry that matches.
		nextSlideButtonState.addState(new int[] {android.R.attr.state_pressed}, this.getResources().getDrawable(R.drawable.gmgeneral_arrow_white_pressed));
		nextSlideButtonState.addState(new int[] {android.R.attr.state_focused}, this.getResources().getDrawable(R.drawable.gmgeneral_arrow_white_pressed));
		nextSlideButtonState.addState(new int[] {}, this.getResources().getDrawable(R.drawable.gmgeneral_arrow_white));
		nextSlideButton.setImageDrawable(nextSlideButtonState);
		
		replayButtonState = new StateListDrawable();
		replayButtonState.addState(new int[] {android.R.attr.state_pressed}, this.getResources().getDrawable(R.drawable.gmgeneral_arrow_white_back_pressed));
		replayButtonState.addState(new int[] {android.R.attr.state_focused}, this.getResources().getDrawable(R.drawable.gmgeneral_arrow_white_back_pressed));
		replayButtonState.addState(new int[] {}, this.getResources().getDrawable(R.drawable.gmgeneral_arrow_white_back));
		replayButton.setImageDrawable(replayButtonState);
		
		// OR-ing the flag keeps the button's existing paint flags and only adds underlining.
		skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		noThanksButton.setPaintFlags(noThanksButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		

		// Sizes are integer percentages of the device dimensions, multiplied before dividing; on a
		// 1080-pixel-wide screen the width is 1080 * 86 / 100 = 928, the fraction dropped.
		activateButtonParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 86) / 100, (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 11) / 100);
		activateButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		activateButton.setLayoutParams(activateButtonParams);
		
		textView1.startAnimation(fadeIn);
		textView1.setVisibility(View.VISIBLE);
		
		// Starts the automatic chain: slide 2 after 9500 ms, then 7500, 8000 and 5000 ms more for
		// slides 3, 4 and the closing slide, unless swiped is set first.
		nextSlideAuto(second);
		
		whiteDot1.startAnimation(fadeIn);
		whiteDot1.setVisibility(View.VISIBLE);
		
		flipper = (ViewFlipper) mainDialog.findViewById(R.id.flipper);
		
		flipperCont = (RelativeLayout) mainDialog.findViewById(R.id.flipperContainer);
		// The slide area takes 29 percent of the screen height above the separator, and the footer
		// 8 percent at the bottom.
		flipperContPrams = new LayoutParams(GMPAppUtils.getDeviceWidth(getApplicationContext()), (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 29) / 100);
		flipperContPrams.addRule(RelativeLayout.ABOVE, R.id.separator);
		flipperCont.setLayoutParams(flipperContPrams);
		
		footerLay = (RelativeLayout) mainDialog.findViewById(R.id.footerLayout);
		footerLayParams = new LayoutParams(GMPAppUtils.getDeviceWidth(getApplicationContext()), (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 8) / 100);
		footerLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLay.setLayoutParams(footerLayParams);
		
		overlayParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 86) /100, LayoutParams.WRAP_CONTENT);
		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		overlay.setLayoutParams(overlayParams);
		
		// Each overlay button is 43 percent of the screen width, so the pair together spans the 86
		// percent overlay.
		overlayLeftButtonParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 43) / 100, (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 10) / 100);
		overlayLeftButtonParams.addRule(RelativeLayout.BELOW, R.id.lineSeparator1);
		overlayLeftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		overlayLeftButton.setLayoutParams(overlayLeftButtonParams);
		
		overlayRightButtonParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 43) / 100, (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 10) / 100);
		overlayRightButtonParams.addRule(RelativeLayout.BELOW, R.id.lineSeparator1);
		overlayRightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		overlayRightButton.setLayoutParams(overlayRightButtonParams);
		
		overlayTitle.setTextSize(21);
		overlayMesage.setTextSize(18);
		overlayLeftButton.setTextSize(16);
		overlayRightButton.setTextSize(16);		
		
		// Without a reminder the title was set empty above and is removed from the layout here.
		if (!isReminder)
			overlayTitle.setVisibility(View.GONE);

		videoSessionPopupParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 86) /100, LayoutParams.WRAP_CONTENT);
		videoSessionPopupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoSessionPopup.setLayoutParams(videoSessionPopupParams);
		
		videoSessionPopupLeftButtonParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 43) / 100, (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 10) / 100);
		videoSessionPopupLeftButtonParams.addRule(RelativeLayout.BELOW, R.id.lineSeparator2);
		videoSessionPopupLeftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		videoSessionPopupLeftButton.setLayoutParams(videoSessionPopupLeftButtonParams);
		
		videoSessionPopupRightButtonParams = new LayoutParams((GMPAppUtils.getDeviceWidth(getApplicationContext()) * 43) / 100, (GMPAppUtils.getDeviceHeight(getApplicationContext()) * 10) / 100);
		videoSessionPopupRightButtonParams.addRule(RelativeLayout.BELOW, R.id.lineSeparator2);
		videoSessionPopupRightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoSessionPopupRightButton.setLayoutParams(videoSessionPopupRightButtonParams);
		
		videoSessionPopupTitle.setTextSize(21);
		videoSessionPopupMesage.setTextSize(18);
		videoSessionPopupLeftButton.setTextSize(16);
		videoSessionPopupRightButton.setTextSize(16);		
		
		// Playback begins before the listeners are attached and before the dialog is shown at the
		// end of onCreate.
		videoView.start();
		
		relativeLay1 = (RelativeLayout) mainDialog.findViewById(R.id.ReLay01);
		relativeLay2 = (RelativeLayout) mainDialog.findViewById(R.id.ReLay02);
		relativeLay3 = (RelativeLayout) mainDialog.findViewById(R.id.ReLay03);
		relativeLay4 = (RelativeLayout) mainDialog.findViewById(R.id.ReLay04);
		relativeLay5 = (RelativeLayout) mainDialog.findViewById(R.id.ReLay05);
		
		// Each slide's layout advances only on a left swipe and only to the following slide;
		// relativeLay5 gets no listener, so the closing slide cannot be swiped past.
		relativeLay1.setOnTouchListener(new OnSwipeTouchListener(this) {
		    public void onSwipeRight() { }
		    public void onSwipeLeft() { oneToTwo(); }
		    public void onSwipeTop() { }
		    public void onSwipeBottom() { }
		});
		
		relativeLay2.setOnTouchListener(new OnSwipeTouchListener(this) {
		    public void onSwipeRight() { }
		    public void onSwipeLeft() { twoToThree(); }
		    public void onSwipeTop() { }
		    public void onSwipeBottom() { }
		});
				
		relativeLay3.setOnTouchListener(new OnSwipeTouchListener(this) {
		    public void onSwipeRight() { }
		    public void onSwipeLeft() { threeToFour(); }
		    public void onSwipeTop() { }
		    public void onSwipeBottom() { }
		});
				
		relativeLay4.setOnTouchListener(new OnSwipeTouchListener(this) {
		    public void onSwipeRight() { }
		    public void onSwipeLeft() { fourToFive(); }
		    public void onSwipeTop() { }
		    public void onSwipeBottom() { }
		});
		
		// Skip jumps to the closing slide from any of the first four: the flags stop the timer
		// chain and every pending pause, the video seeks to 28080 ms, and count picks which text
		// and dot fade out, while count itself is not moved to 5.
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				swiped = true;
				swipedToThird = true;
				swipedToFourth = true;
				swipedToFifth = true;
												
				videoView.seekTo(28080);
				videoView.start();
				
				flipper.setDisplayedChild(flipper.indexOfChild(mainDialog.findViewById(R.id.fifth)));
				
				// With count 5 no case matches, though by then animationTwo has already hidden the
				// skip button.
				switch (count) {
				
				case 1:
					animationTwo(textView1, buttonsLayout, whiteDot1, whiteDot5, skipButton, nextSlideButton, replayButton);
					break;
				
				case 2: 
					animationTwo(textView2, buttonsLayout, whiteDot2, whiteDot5, skipButton, nextSlideButton, replayButton);
					break;
					
				case 3:
					animationTwo(textView3, buttonsLayout, whiteDot3, whiteDot5, skipButton, nextSlideButton, replayButton);
					break;
					
				case 4:
					animationTwo(textView4, buttonsLayout, whiteDot4, whiteDot5, skipButton, nextSlideButton, replayButton);
					break;
				}
			}
		});
		
		replayButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Restarts from slide 1 unless a choice is waiting on the page: swiped is cleared
				// so the new chain can run, the video seeks to 0, the buttons swap back, and count
				// and the per-slide flags reset.
				if(!waiting){
					swiped = false;
					
					previousSlide();
					
					videoView.seekTo(0);
					videoView.start();
					// A task of the chain that a skip stopped may still be pending.
					handler.removeCallbacksAndMessages(null);
					nextSlideAuto(second);
					
					replayButton.setVisibility(View.INVISIBLE);
					skipButton.setVisibility(View.VISIBLE);
					nextSlideButton.setVisibility(View.VISIBLE);
					
					textView1.startAnimation(fadeIn);
					textView1.setVisibility(View.VISIBLE);
					buttonsLayout.startAnimation(fadeOut);
					buttonsLayout.setVisibility(View.INVISIBLE);
					whiteDot1.startAnimation(fadeIn);
					whiteDot1.setVisibility(View.VISIBLE);
					whiteDot5.startAnimation(fadeOut);
					whiteDot5.setVisibility(View.INVISIBLE);
					
					count = 1;
					
					swipedToThird = false;
					swipedToFourth = false;
					swipedToFifth = false;
					
					videoPaused = false;
				}
			}
		});
		
		nextSlideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Acts like a left swipe on the slide that count names; with count 5 nothing
				// happens.
				switch (count) {
				
				case 1:
					oneToTwo();
					break;
					
				case 2:
					twoToThree();
					break;
					
				case 3:
					threeToFour();
					break;
					
				case 4:
					fourToFive();
					break;
				}
			}
		});

		activateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports activation through sendJSCallback, which sets waiting, so later
				// activate, No Thanks and replay clicks are ignored until the snapshot closes.
				if(!waiting){
					sendJSCallback("javascript:{GM.sneakpeek.continueActivate();console.log('--------- activate called ---------')}");
				}
			}
		});
		
		noThanksButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				if(!waiting){
				// Shows the in-layout confirmation overlay, whose texts isReminder chose in
				// onCreate.
				overlayBackground.setVisibility(View.VISIBLE);
				
				// Swallow touches behind the overlay while it is shown
				overlayBackground.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return true;
					}
				});
				}
			}
		});
		
		overlayLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// With a reminder the left button reports the no choice; either way the overlay
				// hides and a listener returning false replaces the blocking one, so touches pass
				// through again.
				if (isReminder)
					sendJSCallback("javascript:{GM.sneakpeek.noThanksYesClicked('yesreminderno');}");
				
				overlayBackground.setVisibility(View.GONE);
				overlayBackground.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return false;
					}
				});
			}
		});
		
		overlayRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The right button always reports a yes, tagged by whether a reminder was offered,
				// then hides the overlay the same way.
				if (isReminder)
					sendJSCallback("javascript:{GM.sneakpeek.noThanksYesClicked('yesreminderyes');}");
				else
					sendJSCallback("javascript:{GM.sneakpeek.noThanksYesClicked('noreminderyes');}");
				
				overlayBackground.setVisibility(View.GONE);
				overlayBackground.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return false;
					}
				});
			}
		});
		
		videoSessionPopupLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancels the session through sendJSCallback, hides the popup, then closes the
				// whole snapshot.
				dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}", true);
				videoSessionPopupBackground.setVisibility(View.GONE);
				videoSessionPopupBackground.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return false;
					}
				});
				closeSnapshot();
			}
		});
		
		videoSessionPopupRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Extends the session with a plain loadUrl, so waiting is left as it was and the
				// snapshot stays open.
				dismissPopup("javascript:{GM.sessionTimeout.nativeSessionExtend();}", false);
				videoSessionPopupBackground.setVisibility(View.GONE);
				videoSessionPopupBackground.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return false;
					}
				});
			}
		});
		
		// Shown last, after every view has its text, size and listener.
		mainDialog.show();
	}
	
	
	/**
	 * Slides the incoming child in from the right and the outgoing one out to the left, both over
	 * swipeDuration, then advances the flipper one child.
	 */
	public void nextSlide() {
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());
		flipper.showNext();
	}
	
	/**
	 * Uses the mirrored animations, in from the left and out to the right, while still moving the
	 * flipper with showNext.
	 */
	public void previousSlide() {
		flipper.setInAnimation(inFromLeftAnimation());
		flipper.setOutAnimation(outToRightAnimation());
		flipper.showNext();
	}
	
	/**
	 * Posts one step of the automatic chain on the shared handler; each step advances count and
	 * the flipper, cross-fades text and dot, and posts the next step with the following slide's
	 * duration, and at count 5 it shows the buttons and posts nothing more, ending the chain.
	 */
	public void nextSlideAuto(long time) {
		handler.postDelayed(new Runnable() {
			public void run() {

		        // Checked when the task runs rather than when it was posted, so a swipe or close
		        // during the wait cancels the step.
		        if (swiped || activityFinished) {	           
		        	return;
		        }
		        
		        count++;
				nextSlide();
				
		        switch (count) {
		        
		        case 2:
		        	animationOne(textView1, textView2, whiteDot1, whiteDot2);
		        	nextSlideAuto(third);
		        	break;
		        	
		        case 3:
		        	animationOne(textView2, textView3, whiteDot2, whiteDot3);
		        	nextSlideAuto(fourth);
		        	break;
		        	
		        case 4:
		        	animationOne(textView3, textView4, whiteDot3, whiteDot4);
		        	nextSlideAuto(fifth);
		        	break;
		        	
		        case 5:
		        	animationTwo(textView4, buttonsLayout, whiteDot4, whiteDot5, skipButton, nextSlideButton, replayButton);
		        	break;
		    	}
		    }
		}, time);
	}
	
	/**
	 * Manual move to slide 2: setting swiped ends the timer chain, the video seeks to slide 2's
	 * segment at 9500 ms, and a pause is queued 7500 ms later, the length of that segment.
	 */
	public void oneToTwo() {
		count++;
		nextSlide();
		swiped = true;
		animationOne(textView1, textView2, whiteDot1, whiteDot2);

		videoView.seekTo(9500);
		videoView.start();

		videoPaused = false;
		// Pause at the end of this slide's segment unless the user has moved on
		videoView.postDelayed(new Runnable() {
			public void run() {

				if (swipedToThird || activityFinished) {
					return;
				}

				videoView.pause();
				videoPaused = true;
			}
		}, 7500);
	}

	/**
	 * Setting swipedToThird first cancels the pause oneToTwo queued; the video seeks to 17000 ms
	 * only while still playing, since a paused video already stands there, and a new pause follows
	 * after 8000 ms.
	 */
	public void twoToThree() {	
		count++;
		swipedToThird = true;
		nextSlide();
		swiped = true;
		animationOne(textView2, textView3, whiteDot2, whiteDot3);
		if (!videoPaused) {
			videoView.seekTo(17000);
		}
		videoView.start();

		videoPaused = false;
		videoView.postDelayed(new Runnable() {
			public void run() {

				if (swipedToFourth || activityFinished) {
					return;
				}

				videoView.pause();
				videoPaused = true;
			}
		}, 8000);
	}
	
	/**
	 * Same pattern for slide 4: segment start 25000 ms, pause after 5000 ms, and swipedToFourth
	 * cancels the pause twoToThree queued.
	 */
	public void threeToFour() {
		count++;
		swipedToFourth = true;
		nextSlide();
		swiped = true;
		animationOne(textView3, textView4, whiteDot3, whiteDot4);

		if (!videoPaused) {
			videoView.seekTo(25000);
		}
		videoView.start();

		videoPaused = false;
		videoView.postDelayed(new Runnable() {
			public void run() {

				if (swipedToFifth || activityFinished) {
					return;
				}

				videoView.pause();
				videoPaused = true;
			}
		}, 5000);
	}
		
	/**
	 * Final manual step: swipedToFifth cancels the previous pause, animationTwo swaps slide 4's
	 * text for the buttons, and the video plays on from 30000 ms with no pause queued.
	 */
	public void fourToFive() {
		count++;
		swipedToFifth = true;
		nextSlide();
		swiped = true;
		animationTwo(textView4, buttonsLayout, whiteDot4, whiteDot5, skipButton, nextSlideButton, replayButton);

		if (!videoPaused) {
			videoView.seekTo(30000);
		}
		videoView.start();
		videoPaused = false;
	}
	
	/**
	 * Hands the script URL to SnapshotSlidePlugin.wView through loadUrl and sets waiting, so
	 * choice clicks here are ignored afterwards; wView must be set before any call.
	 */
	public static void sendJSCallback(String jsCall)
	{
		SnapshotSlidePlugin.wView.loadUrl(jsCall);
		waiting=true;
	}
	
	/**
	 * Dismissing runs the dismiss listener, which finishes the activity, and mainDialog is null
	 * afterwards. isSnapshotVideo and waiting are cleared, and activityFinished is set so pending
	 * delayed tasks exit; the next opening clears it in onCreate.
	 */
	public static void closeSnapshot()
	{
		mainDialog.dismiss();
		mainDialog=null;
		
		activityFinished = true;
		isSnapshotVideo = false;
		waiting=false;
	}
	
	@Override
	public void onBackPressed() {
		// Sets waiting through an empty sendJSCallback before the default back handling finishes
		// the activity.
		sendJSCallback("");
		super.onBackPressed();
	}
	
	private Animation inFromRightAnimation() {

		// Offsets are in parent widths: it starts one full width to the right (+1.0) and ends in
		// place (0.0), with no vertical movement; AccelerateInterpolator makes the motion start
		// slowly and speed up.
		Animation inFromRight = new TranslateAnimation(	Animation.RELATIVE_TO_PARENT, 	+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(swipeDuration);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		// Moves from in place to one full width left (-1.0), matching inFromRightAnimation's
		// timing.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 	0.0f,	Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(swipeDuration);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {
		// Mirror of inFromRightAnimation, entering from one width to the left (-1.0).
		Animation inFromLeft = new TranslateAnimation(	Animation.RELATIVE_TO_PARENT, 	-1.0f, Animation.RELATIVE_TO_PARENT,	0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(swipeDuration);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		// Mirror of outToLeftAnimation, leaving toward one width to the right (+1.0).
		Animation outToRight = new TranslateAnimation(	Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outToRight.setDuration(swipeDuration);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

	/**
	 * Cross-fades one slide's text and page dot to the next; the visibility set after each
	 * animation is the lasting state, so each view stays hidden or shown once its fade ends.
	 */
	public void animationOne(TextView tv1, TextView tv2, View v1, View v2) {
		tv1.startAnimation(fadeOut);
		tv1.setVisibility(View.INVISIBLE);
		tv2.startAnimation(fadeIn);
		tv2.setVisibility(View.VISIBLE);
		v1.startAnimation(fadeOut);
		v1.setVisibility(View.INVISIBLE);
		v2.startAnimation(fadeIn);
		v2.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Closing transition: fades the last text out and the button layout in, moves the marker to
	 * the fifth dot, hides b1 and b2 (skip and next at every call here) and shows b3 (replay).
	 */
	public void animationTwo(TextView tv1, RelativeLayout rl1, View v1, View v2, Button b1, ImageButton b2, ImageButton b3) {
		tv1.startAnimation(fadeOut);
		tv1.setVisibility(View.INVISIBLE);
		rl1.startAnimation(fadeIn);
		rl1.setVisibility(View.VISIBLE);
		v1.startAnimation(fadeOut);
		v1.setVisibility(View.INVISIBLE);
		v2.startAnimation(fadeIn);
		v2.setVisibility(View.VISIBLE);	
		b1.setVisibility(View.INVISIBLE);
		b2.setVisibility(View.INVISIBLE);
		b3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a system AlertDialog version of the cancel confirmation on me's UI thread; yes
	 * dismisses and reports noreminderyes through sendJSCallback, while no and cancel only
	 * dismiss, and the result is kept in the dialog field.
	 */
	public void normalCancelPopup() {
		me.runOnUiThread(new Runnable() {    
        public void run() {  
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(me);
		
		dlgBuilder.setMessage(cancelPopupMessage);
		
		dlgBuilder.setCancelable(true);
		
		dlgBuilder.setPositiveButton(cancelPopupYesContent, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
				sendJSCallback("javascript:{GM.sneakpeek.noThanksYesClicked('noreminderyes');}");
			}
		});
		
		dlgBuilder.setNegativeButton(cancelPopupNoContent, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		dialog = dlgBuilder.create();
		dialog.show();
	    }
	 });
	}

	/**
	 * Reminder variant: both buttons dismiss and report through sendJSCallback, yes as
	 * yesreminderyes and no as yesreminderno, and a cancel only dismisses.
	 */
	public void setReminderPopup() {
		me.runOnUiThread(new Runnable() {    
        public void run() {  
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(me);
		
		dlgBuilder.setTitle(reminderPopupTitle);
		dlgBuilder.setMessage(reminderPopupMessage);
		
		dlgBuilder.setCancelable(true);
		
		dlgBuilder.setPositiveButton(reminderPopupYesContent, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
				sendJSCallback("javascript:{GM.sneakpeek.noThanksYesClicked('yesreminderyes');}");
			}
		});
		
		dlgBuilder.setNegativeButton(reminderPopupNoContent, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				sendJSCallback("javascript:{GM.sneakpeek.noThanksYesClicked('yesreminderno');}");
			}
		});
		
		dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		dialog = dlgBuilder.create();
		dialog.show();
	    }
	 });
	}
	
	/**
	 * Takes the popup texts and a timeout in seconds; it first sends sessionPopupClose to the page
	 * on the calling thread, then on me's UI thread arms the timeout, fills the in-layout session
	 * popup and blocks touches behind it, so a timeout of 30 arms a 30000 ms task.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public static void showSessionAlert(final String popupTitle, final String popupMessage, final String popupOKMessage, 
			final String popupCancelMessage, final int popupTimeout) {
				SnapshotSlidePlugin.wView.loadUrl("javascript:{GM.sessionTimeout.sessionPopupClose();}");
			    
			    me.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						popupDelayHandler(popupTimeout * 1000);
					    	
					    warningPopup = true;	
						
						videoSessionPopupTitle.setText(Html.fromHtml(popupTitle));
						videoSessionPopupMesage.setText(Html.fromHtml(popupMessage));
						videoSessionPopupLeftButton.setText(Html.fromHtml(popupCancelMessage));
						videoSessionPopupRightButton.setText(Html.fromHtml(popupOKMessage));
						videoSessionPopupBackground.setVisibility(View.VISIBLE);
						videoSessionPopupBackground.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								return true;
							}
						});
					}
				});
	}
	
	// Cancels the session and closes the snapshot if the warning popup is still showing after the timeout
	public static void popupDelayHandler(int popupTimeout) {
		// Runs on the shared static handler, so a replay's removeCallbacksAndMessages(null) also
		// drops this pending timeout.
		handler.postDelayed(new Runnable() {
			 public void run() {
				if (warningPopup) {
					dismissPopup("javascript:{GM.sessionTimeout.nativeSessionCancel();}", true);
					closeSnapshot();
				}
			 }
		 		}, popupTimeout);
	}
	
	public static void dismissPopup(String url, boolean close){
	    	// Clearing warningPopup first turns any pending timeout into a no-op; close picks
	    	// sendJSCallback, which also sets waiting, over a direct wView.loadUrl.
	    	warningPopup = false;
	    	if (close) {
	    		sendJSCallback(url);
	    	}
	    	else
	    		SnapshotSlidePlugin.wView.loadUrl(url);
	    }
}
