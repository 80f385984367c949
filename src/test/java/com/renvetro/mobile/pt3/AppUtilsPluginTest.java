/*
 * Drives AppUtilsPlugin actions the way the page calls them: each test starts its own app with
 * AppHarness.start, runs actions through AppHarness.exec, and checks the returned results and what
 * follows (intents, dialogs, cookies and JavaScript sent to the page). Some effects come from
 * background threads, so AppHarness.await polls for them. Timers are fired by moving the main
 * looper's clock with idleFor. Several tests change static state on GlobalPhoneActivity,
 * GlobalConstants or ShellHost, and tearDown puts that state back so no test depends on the order
 * tests run in.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.iovation.mobile.android.DevicePrint;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The page's calls to AppUtilsPlugin through the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class AppUtilsPluginTest {

    /**
     * Read once when the class loads, before any test can overwrite these texts, so tearDown can
     * restore the values the app started with.
     */
    private static final String LAUNCH_UPDATE = GlobalConstants.launchUpdateMessage,
            CACHE_UPDATE = GlobalConstants.cacheUpdateMessage, UPDATE_FAILURE = GlobalConstants.appcacheUpdateFailureMsg;

    @After
    public void tearDown() {
        // AppHarness.reset is also what changeLanguageRelaunchesInThatLocale uses to stand for the
        // process ending, so every test begins from that state.
        AppHarness.reset();
        // setNativePopupContentGivesTheUpdateSplashItsTexts serves a manifest from ShellHost, so
        // it is stopped here and a later app's start check finds no server.
        ShellHost.stop();
        // siteCatalystTracksThroughTheAnalyticsLibrary leaves countryCode at "CN", so it is set
        // back to "GB".
        GlobalPhoneActivity.countryCode = "GB";
        // setNativePopupContent replaces these popup texts, so all of them are restored, along
        // with closeButton.
        GlobalConstants.launchUpdateMessage = LAUNCH_UPDATE;
        GlobalConstants.cacheUpdateMessage = CACHE_UPDATE;
        GlobalConstants.appcacheUpdateFailureMsg = UPDATE_FAILURE;
        GlobalConstants.closeButton = "Close";
    }

    /**
     * Runs one action and asserts that the first result is OK, comparing ordinals because
     * getStatus returns an int. Later results are ignored, and an empty result list fails the test
     * at get(0). String results give their raw text and other results give getMessage, so
     * getAppVersion yields "1.0" and startTime yields JSON text.
     */
    private static String answer(GlobalPhoneActivity app, String action, String args) {
        List<PluginResult> results = AppHarness.exec(app, "AppUtilsPlugin", action, args);
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        PluginResult result = results.get(0);
        return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
    }

    @Test
    public void appVersionSessionAndExit() throws Exception {
        GlobalPhoneActivity app = AppHarness.start();
        // A session cookie is planted so the next lines can show that getAppVersion clears the
        // cookies for that address.
        CookieManager.getInstance().setCookie("https://mobile-cn.bank.example", "JSESSIONID=s1");
        assertEquals("1.0", answer(app, "getAppVersion", "[]"));
        assertNull(CookieManager.getInstance().getCookie("https://mobile-cn.bank.example"));

        // The flag is cleared as it is read: true on the first call, false on the second, and true
        // again only after the app goes to the background and comes back.
        assertEquals("true", answer(app, "cameFromBackground", "[]"));
        assertEquals("false", answer(app, "cameFromBackground", "[]"));
        ShellHost.leaveAndReturn(app);
        assertEquals("true", answer(app, "cameFromBackground", "[]"));

        long startTime = new JSONObject(answer(app, "startTime", "[]")).getLong("startTime");
        // startTime must match the app's elapsed-time clock to within 1000 ms.
        assertEquals(NetworkDetails.getElapsedTime(), startTime, 1000);

        AppHarness.exec(app, "AppUtilsPlugin", "exitApp", "[]");
        assertTrue(app.isFinishing());
    }

    @Test
    public void deviceDataForThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(phone).setNetworkOperator("460011");
        // Cleared before the start, so the await below can only pass after the start's background
        // tasks derive the code from the operator "460011".
        GlobalPhoneActivity.deviceCountryCode = null;
        GlobalPhoneActivity app = AppHarness.start();
        // The expected blackbox comes from the same DevicePrint call the app makes, so both sides
        // read the same value.
        String blackbox = DevicePrint.ioBegin(context);

        // getDeviceAttirbutes and getDeviceAttributes are separate actions with separate key sets;
        // the second one's blackbox key is "blacboxId", as asserted below.
        JSONObject attributes = new JSONObject(answer(app, "getDeviceAttirbutes", "[]"));
        assertEquals(blackbox, attributes.getString("blackboxId"));
        assertEquals("356938035643809", attributes.getString("hardwareId"));
        assertEquals("robolectric;robolectric;robolectric;REL;15", attributes.getString("SadParams"));
        JSONObject params = new JSONObject(answer(app, "deviceParams", "[]"));
        assertEquals(blackbox, params.getString("blackboxId"));
        assertEquals("356938035643809", params.getString("deviceId"));

        // Three fields set off the main thread are polled together, because the SAD parameter
        // actions that follow read all of them.
        AppHarness.await(() -> "356938035643809".equals(GlobalPhoneActivity.hardwareId) // the start's background tasks
                && "460".equals(GlobalPhoneActivity.deviceCountryCode) && GlobalPhoneActivity.languages != null);
        JSONObject collected = new JSONObject(answer(app, "getDeviceAttributes", "[]"));
        assertEquals(blackbox, collected.getString("blacboxId"));
        assertEquals("356938035643809", collected.getString("hardwareId"));
        JSONObject sad = new JSONObject(answer(app, "getSadParameters", "[]"));
        assertEquals("com.renvetro.mobile.pt3", sad.getString("appInstallationId"));
        assertEquals("356938035643809", sad.getString("imei"));
        // The operator string "460011" is expected back split into its first three digits as the
        // country code and the remaining three as the carrier code.
        assertEquals("011", sad.getString("deviceCarrierCode"));
        assertEquals("460", sad.getString("deviceCountryCode"));
        JSONObject cat2 = new JSONObject(answer(app, "getSadParameterCat2", "[]"));
        assertTrue(cat2.getString("languages").contains("English,"));
        assertEquals("0", cat2.getString("wapClientID"));
    }

    @Test
    public void changeLanguageRelaunchesInThatLocale() {
        GlobalPhoneActivity app = AppHarness.start();
        // The answer is the launch query with deviceId=null, the new locale and
        // isLanguageChanged=true.
        assertEquals("?isThick=true&deviceType=android&version=1.0&deviceId=null&locale=zh_CN&device=nonretina"
                + "&isLanguageChanged=true", answer(app, "changeLanguage", "[\"zh_CN\"]"));

        // After the reset, a second start must build URL_LAUNCH with the chosen locale and load
        // it, which shows that the choice outlives the first app.
        AppHarness.reset(); // the process ends before the next start
        AppHarness.start();
        assertTrue(GMPAppUtils.URL_LAUNCH.contains("&locale=zh_CN&"));
        assertTrue(AppHarness.LOADED.contains(GMPAppUtils.URL_LAUNCH));
    }

    @Test
    public void siteCatalystTracksThroughTheAnalyticsLibrary() {
        GlobalPhoneActivity app = AppHarness.start();
        // The queue size is read first, so only this test's hits are counted, whatever earlier
        // starts queued.
        long queued = Analytics.getQueueSize(); // hits wait for a batch: the collection server is not here
        List<PluginResult> results = AppHarness.exec(app, "AppUtilsPlugin", "siteCatalystState",
                "[\"pageName=CN MobileApp|Home||country=CN||os_version=1\"]");
        // The await needs the queue to grow by exactly one and the plugin to have answered once.
        // The country=CN pair in the argument is what moves countryCode to "CN".
        AppHarness.await(() -> Analytics.getQueueSize() == queued + 1 && results.size() == 1);
        assertEquals("CN", GlobalPhoneActivity.countryCode);
        AppHarness.exec(app, "AppUtilsPlugin", "siteCatalystAction", "[\"logon\",\"module=signon\"]");
        AppHarness.await(() -> Analytics.getQueueSize() == queued + 2);
    }

    @Test
    public void outsideLinksStartTheirIntents() {
        GlobalPhoneActivity app = AppHarness.start();
        // The email action starts a chooser that wraps the real ACTION_SEND intent, so the test
        // reads that intent from EXTRA_INTENT.
        AppHarness.exec(app, "AppUtilsPlugin", "email", "[\"care@bank.example\",\"Help\",\"<b>Hi</b>\"]");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("care@bank.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));

        AppHarness.exec(app, "AppUtilsPlugin", "openStore", "[\"https://play.google.com/store/apps/details?id=com.bank.example\"]");
        // openStore turns the store's web link into a market: URI and keeps the id query.
        assertEquals("market://details?id=com.bank.example", shadowOf(app).getNextStartedActivity().getDataString());
        AppHarness.exec(app, "AppUtilsPlugin", "external", "[\"https://www.bank.example/rates\"]");
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://www.bank.example/rates", external.getDataString());
        AppHarness.exec(app, "AppUtilsPlugin", "getCitiBeneficios", "[]");
        assertEquals("market://details?id=com.facebook.katana", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void addwhitelistAllowsEachListedUrl() {
        GlobalPhoneActivity app = AppHarness.start();
        PluginManager plugins = AppHarness.appView(app).getPluginManager();
        WebView page = (WebView) AppHarness.appView(app).getView();
        // Before any addwhitelist call, the partner address is not allowed.
        assertFalse(plugins.shouldAllowNavigation("http://partner.example/offers"));

        // addwhitelist is ignored while the WebView shows another site, so the assertion after the
        // call still expects a refusal.
        page.loadUrl("https://www.partner.example/offers"); // another site's page shown in the app adds nothing
        AppHarness.exec(app, "AppUtilsPlugin", "addwhitelist", "[\"http://partner.example/*\"]");
        assertFalse(plugins.shouldAllowNavigation("http://partner.example/offers"));

        page.loadUrl(GMPAppUtils.URL_LAUNCH); // the bank's page
        // From the app's own launch page, one argument can list several patterns separated by
        // commas. Each pattern is added for both navigation and requests, a *. host pattern
        // matches a subdomain, and an unlisted host stays refused.
        AppHarness.exec(app, "AppUtilsPlugin", "addwhitelist", "[\"http://partner.example/*,http://*.rewards.example/*\"]");
        assertTrue(plugins.shouldAllowNavigation("http://partner.example/offers"));
        assertTrue(plugins.shouldAllowRequest("http://partner.example/logo.png"));
        assertTrue(plugins.shouldAllowNavigation("http://shop.rewards.example/"));
        assertFalse(plugins.shouldAllowNavigation("http://other.example/"));
    }

    @Test
    public void errorPopupClosesTheApp() {
        GlobalPhoneActivity app = AppHarness.start();
        AppHarness.exec(app, "AppUtilsPlugin", "errorPopup", "[]");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's title is GlobalConstants.tempDelay and its only button reads "Ok"; clicking
        // the button finishes the activity.
        assertEquals(GlobalConstants.tempDelay, ((TextView) popup.findViewById(R.id.errorPopupTitleMessage)).getText().toString());
        TextView button = popup.findViewById(R.id.errorPopupButton);
        assertEquals("Ok", button.getText().toString());
        button.performClick();
        assertTrue(app.isFinishing());
    }

    @Test
    public void setNativePopupContentGivesTheUpdateSplashItsTexts() {
        // The preferences mark the app as launched, with cache version "# V1" completed, so the
        // start takes the path that checks for a cache update.
        RuntimeEnvironment.getApplication().getSharedPreferences("citiLaunch", Context.MODE_PRIVATE).edit()
                .putString("launched", "true").putString("appCacheVersion", "# V1").putBoolean("appCacheCompleted", true).commit();
        ShellHost.stop();
        GlobalPhoneActivity app = AppHarness.start();
        // The await waits until the start has asked ShellHost, with no server running, so the
        // later check is the one that finds the update.
        AppHarness.await(() -> ShellHost.requested() != null); // the start's check found no server
        AppHarness.exec(app, "CustomSplashScreenPlugin", "hide", "[]");
        // The four texts are, in order: the loading text, the update text shown on the splash, the
        // error popup's title, and its button.
        AppHarness.exec(app, "AppUtilsPlugin", "setNativePopupContent", "[\"Loading\",\"Updating\",\"Too slow\",\"Quit\"]");

        // A manifest whose version differs from "# V1" is served, and returning from the
        // background runs the check again, which brings the splash back with the second text.
        ShellHost.serve("CACHE MANIFEST\n# V2\n");
        ShellHost.leaveAndReturn(app);
        AppHarness.await(() -> !DroidGapWithCustomSplashScreen.hidden);
        assertEquals("Updating", app.cacheUpdateText.getText().toString());
        assertEquals(View.VISIBLE, app.cacheUpdateText.getVisibility());

        // Moving the clock 180 s on is enough here for the error popup to appear with the third
        // text as its title and the fourth on its button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals("Too slow", ((TextView) app.inflatedView.findViewById(R.id.errorPopupTitleMessage)).getText().toString());
        assertEquals("Quit", ((TextView) app.inflatedView.findViewById(R.id.errorPopupButton)).getText().toString());
        assertEquals(View.VISIBLE, app.inflatedView.findViewById(R.id.errorPopup).getVisibility());
    }

    @Test
    public void childSessionWarnsOverTheChildBrowserUntilItTimesOut() {
        GlobalPhoneActivity app = AppHarness.start();
        // childSession draws its popup inside the open child browser's dialog, so a child page is
        // opened first.
        AppHarness.exec(app, "ChildBrowser", "showWebPage", "[{\"title\":\"Offers\",\"url\":\"https://www.bank.example/offers\","
                + "\"tokenValue\":\"\",\"postcall\":\"no\",\"logo\":\"no\",\"flag\":\"\",\"module\":\"\"}]");
        Dialog child = ShadowDialog.getLatestDialog();
        AppHarness.exec(app, "AppUtilsPlugin", "childSession", "[{\"popupTitle\":\"Session\",\"popupMessage\":\"Expiring\","
                + "\"popupOkMessage\":\"Stay\",\"popupCancelMessage\":\"Leave\",\"popupTimeout\":30}]");
        assertEquals(View.VISIBLE, child.findViewById(R.id.childSessionPopupBackground).getVisibility());
        assertEquals("Session", ((TextView) child.findViewById(R.id.childSessionPopupTitle)).getText().toString());
        assertEquals("Stay", ((TextView) child.findViewById(R.id.childSessionPopupRightButton)).getText().toString());
        // sessionPopupClose is sent once as soon as the popup shows.
        assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.sessionPopupClose()").size());

        // Once popupTimeout (30 s) passes with no answer, nativeSessionCancel is sent and the
        // child browser closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.nativeSessionCancel()").size());
        assertFalse(child.isShowing());
        assertFalse(ChildBrowser.isChildVisible);
    }

    @Test
    public void hideKeyboardHidesTheSoftKeyboard() {
        GlobalPhoneActivity app = AppHarness.start();
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the app's WebView first, so hiding it can be observed.
        keyboard.showSoftInput(AppHarness.appView(app).getView(), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        AppHarness.exec(app, "AppUtilsPlugin", "hideKeyboard", "[]");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void toastSaysCordovaReady() {
        GlobalPhoneActivity app = AppHarness.start();
        AppHarness.exec(app, "AppUtilsPlugin", "toast", "[]");
        assertEquals("Cordova Ready", ShadowToast.getTextOfLatestToast());
    }
}
