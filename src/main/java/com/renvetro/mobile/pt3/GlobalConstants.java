/*
 * Holds the app's shared static values: javascript: URL strings that call named script functions
 * (session timeout, check-deposit camera, sign-off, foreground and background notices), key names
 * for fotokasa and scan extras, page-name strings, alert labels and ids, and user-facing message
 * text. Most fields are public static but not final, so any class can reassign them at run time
 * and every reader then sees the new value. Five page names are built from
 * GlobalPhoneActivity.countryCode during class initialization, so they keep the value that field
 * held when this class was first loaded.
 */
package com.renvetro.mobile.pt3;

public class GlobalConstants
{
	/**
	 * Only these three paths, TRUE, FALSE, isAppBackGroundUrl and the three session popup URLs are
	 * final; every other field here can be reassigned.
	 */
	public static final String  certPath = "www/cert";
	public static final String  javascriptPath1 = "www/js";
	public static final String  javascriptPath2 = "www/e2e";
	/**
	 * The javascript: scheme runs the text after the colon as script, and the braces make it a
	 * block, so each of these runs a single call with no arguments.
	 */
	public static String setBackgroundStatusUrl = "javascript:{setBackgroundSneakSessionStatus();}";	
    public static String appEnterForegroundUrl = "javascript:{GM.appEnterForeground();}";
    public static String triggerAppUpdateUrl = "javascript:{triggerAppUpdate();}";
    public static String clearFields = "javascript:{clearSensitiveFields();}";
    
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Unlike its neighbours this runs a var declaration rather than a call, setting the script
	 * variable isAppBackGround to true.
	 */
	public static final String isAppBackGroundUrl = "javascript:{var isAppBackGround = true;}";
    
	public static final String sessionPopupCloseUrl = "javascript:{GM.sessionTimeout.sessionPopupClose();}";
	public static final String nativeSessionCancelUrl = "javascript:{GM.sessionTimeout.nativeSessionCancel();}";
	public static final String nativeSessionExtendUrl = "javascript:{GM.sessionTimeout.nativeSessionExtend();}";
	/**
	 * If GM.mcd or its callback is missing the call throws, and the catch falls back to a global
	 * function of the same name, so one URL serves either script setup.
	 */
	public static String mcdSessionExtendUrl = "javascript:{try{GM.mcd.mcdSessionOkCallBack();}catch(e){mcdSessionOkCallBack();}}";
	public static String mcdSessionCancelUrl = "javascript:{try{GM.mcd.mcdSessionCancelCallBack();}catch(e){mcdSessionCancelCallBack();}}";
	public static String mcdCancelUrl = "javascript:{GM.mcd.mcdCameraCancel();}";
	
	/**
	 * keepAliveActionCall is a plain action name, not a javascript: URL like the strings around
	 * it.
	 */
	public static String keepAliveUrl = "javascript:GM.sessionTimer.resetSessionTimer()";
	public static String keepAliveActionCall = "keepalive.action";
	
	public static String cancelSessionUrl = "javascript:GlobalfotokasaObj.fotokasaSessionDestroy()";
	public static String extendSessionUrl = "javascript:GlobalfotokasaObj.fotokasaSessionExtend()";
	public static String fotokasaCloseUrl = "javascript:GlobalfotokasaObj.fotokasaClose()";
	
	/**
	 * These hold key names, not display text; fotokasa_headingText, for example, is the literal
	 * "headingText", so the name used on the other side must match exactly.
	 */
	public static String fotokasa_headingText = "headingText";
	public static String fotokasa_captionText ="captionText";
	public static String fotokasa_helpText = "helpText";
	public static String fotokasa_helpBody = "helpBody";
	public static String fotokasa_helpBody2 = "helpBody2";
	public static String fotokasa_helpBody3 = "helpBody3";
	public static String fotokasa_tapText ="tapText";
	public static String fotokasa_doneText = "doneText";
	public static String fotokasa_cancelText = "cancelText";
	public static String fotokasa_isHelpOverlay = "isHelpOverlay";
	
	public static String fotokasa_sessionTimeout = "sessionTimeout";
	public static String fotokasa_popupTimeout ="popupTimeout";
	public static String fotokasa_popupTitle ="popupTitle";
	public static String fotokasa_popupMessageOne = "popupMessageOne";
	public static String fotokasa_popupMessageTwo = "popupMessageTwo";
	public static String fotokasa_popupOkMessage ="popupOkMessage";
	public static String fotokasa_popupCancelMessage ="popupCancelMessage";
	
	/**
	 * efisc_scanResult differs from fotokasa_scanResult, so the two scan flows use separate result
	 * keys.
	 */
	public static String fotokasa_scanResult = "SCAN_RESULT";
	public static String fotokasa_errorInfo = "ERROR_INFO";
	public static String efisc_scanResult = "BAR_SCAN_RESULT";
	
	public static String ENGLISH_LANGUAGE = "en_GB";
	public static String RUSSIAN_LANGUAGE = "ru_GB";
	
	/**
	 * Concatenated once, when GlobalConstants initializes: if countryCode were "AR" then, this
	 * reads "AR MobileApp|Deposit|Mobile Check Deposit|image capture screen", and a later change
	 * to countryCode leaves it unchanged; a null countryCode gives the prefix "null".
	 */
	public static String MCD_imageCapturePage = GlobalPhoneActivity.countryCode+" MobileApp|Deposit|Mobile Check Deposit|image capture screen";
	public static String MCD_imagePreviewPage = GlobalPhoneActivity.countryCode+" MobileApp|Deposit|Mobile Check Deposit|image preview screen";
	public static String MCD_helpPage = GlobalPhoneActivity.countryCode+" MobileApp|Deposit|Mobile Check Deposit|Help screen";
	
	public static String Foto_Help_Page = GlobalPhoneActivity.countryCode+" MobileApp|P&T|Payment|Bill payment - presentment|Fotokasa help overlay screen";

	public static String appServerAlertMsg ="Maintenance is going on. Please Contact Customer Care 1-800-555-0199";
	public static String appServerAlertClose ="Close";
	public static String appServerAlertTitle ="Server Error";
	
	public static String migration = "migration";
	public static String migrationDone = "migrationDone";
	
	
	public static String launchUrl = "/launch.action";
	
	public static String sslErrorAlertMsg ="SSL Error Occured";
	public static String sslErrorAlertClose ="Close";
	public static String sslErrorAlertTitle ="SSL Error";

	public static String brandingPageName =GlobalPhoneActivity.countryCode+" MobileApp|Segment Branding|Branding Splash Screens|Pre-login branding screen";
	
	public static String gm_signout_call= "javascript:GM.globalNav.goToSignonPage()";
	public static String gm_signout_call_url= "/JSO/presignon/launch.action";
	public static String extend_citiwallet_session_call = "javascript:{GM.sessionTimer.uiSessionTimerReset();}";
	
	public static String alert_general_ok_button = "Details";
	public static String alert_general_dismiss_button = "Dismiss";
	public static String alert_close_button = "Close";
	public static String alert_trans_ok_button = "Make a Transaction";
	public static String alert_pay_ok_button = "Make a Payment";
	public static String alert_acc_ok_button = "Access Account";
	
	public static String missing_message_text = "<missing message content>";
	
	/**
	 * Alert ids are Strings, so a comparison with equals matches only the exact text: "64" matches
	 * pay_past_due_id but "064" does not.
	 */
	public static String pay_past_due_id = "64";
	public static String pay_due_id = "62";
	public static String pay_posted_id = "60";
	public static String chk_alert_id = "23";
	public static String all_chk_alert_id = "22";
	public static String low_bal_id = "16";
	public static String deposit_id = "26";
	public static String ocl_id = "66";
	public static String tran_exceed_id = "10803";
	public static String bal_exceed_id = "58";
	
	/**
	 * The payload_* fields start empty and, as single non-final statics, hold only one payload at
	 * a time; writing a new one overwrites the last.
	 */
	public static String payload_type = "";
	public static String payload_alert_id = "";
	public static String payload_A = "";
	public static String payload_title = "";
	public static String payload_message = "";

	public static String alert_ok_button = "Details";
	public static String alert_cancel_button = "Dismiss";
	
	public static String gm_signout_accessBlocked= "javascript:GM.globalNav.signoffCall('accessBlocked')";
	public static String gm_extendServersession = "javascript:{GM.sessionTimeout.extendServerSession();}";
	
	public static String tempDelay = "We are sorry. We are having some temporary delays. Please try again later.";
	public static String tempDelayButton = "Ok";
	
	/**
	 * These messages contain HTML (sup and br tags and the &#174; entity), so they read correctly
	 * only where rendered as HTML; as plain text the tags would show.
	 */
	public static String cacheUpdateMessage = "Example Banking App<sup>&#174;</sup> is updating. Depending on your connection speed, this may take a few seconds.";
	public static String launchUpdateMessage = "Example Banking App<sup>&#174;</sup> is loading.<br>This may take a few seconds depending on your connection speed.";
	public static String appcacheUpdateFailureMsg = "Example Banking App<sup>&#174;</sup> failed to load due to slow connection speed. Please turn on Wi-Fi or try again later.";
	public static String closeButton ="Close";
	
	public static String launchedOnce = "launched";
	public static String firstLaunchMessage = "Example Banking App<sup>&#174;</sup> is loading.<br>This may take a few seconds depending on your connection speed.";
	public static String snapshotLaunchMessage = "Example Banking App<sup>&#174;</sup> is loading.<br>This may take a few seconds depending on your connection speed.";
	
	/**
	 * firstLaunchTimer is the larger of the two values, 8000 against 6000 for spLaunchTimer.
	 */
	public static int firstLaunchTimer = 8000;
	public static int spLaunchTimer = 6000;
}
