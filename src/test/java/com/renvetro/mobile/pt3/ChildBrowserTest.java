/*
 * Opens pages in ChildBrowser through showWebPage and checks the dialog it shows: what its
 * WebViews load, the token it POSTs, the wallet's repeating session extension, the geolocation
 * prompt, the session popup, and how the child page's own links are turned into calls on the main
 * page. open starts the app on first use and reuses it for later opens within the same test.
 * PostingWebView adds postUrl recording to the recording shadow. ChildBrowser keeps its state in
 * static fields, so tearDown closes the dialog and clears that state before resetting the harness.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChildBrowserTest.PostingWebView.class)
public class ChildBrowserTest {

    /** Records what the child browser POSTs (the WebView shadow does not keep postUrl). */
    @Implements(WebView.class)
    public static class PostingWebView extends AppHarness.RecordingWebView {
        /**
         * The last POST as the URL, a space, then the body. tearDown clears it.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The body is read in the platform charset, so the form-encoded bytes come back as
            // text like "saml=a+b%2Bc".
            posted = url + " " + new String(postData);
        }
    }

    /**
     * Null until the first open in a test, which starts the app.
     */
    private GlobalPhoneActivity activity;

    @After
    public void tearDown() throws Exception {
        ChildBrowser.closeDialog();
        // citiCallback is a private static field, so reflection puts it back to empty for the next
        // test.
        Field callback = ChildBrowser.class.getDeclaredField("citiCallback");
        callback.setAccessible(true);
        callback.set(null, "");
        PostingWebView.posted = null;
        AppHarness.reset();
    }

    /**
     * A plain page: no logo and an empty flag.
     */
    private Dialog open(String url, String postcall, String token) {
        return open(url, postcall, token, "no", "");
    }

    private Dialog open(String url, String postcall, String token, String logo, String flag) {
        if (activity == null) {
            activity = AppHarness.start();
        }
        // Idling first runs work that the start or a previous close posted, before the next
        // showWebPage.
        AppHarness.idle();
        // The values go into the JSON text unescaped, so callers pass strings without quotes or
        // backslashes.
        AppHarness.exec(activity, "ChildBrowser", "showWebPage", "[{\"title\":\"Offers\",\"url\":\"" + url
                + "\",\"tokenValue\":\"" + token + "\",\"postcall\":\"" + postcall
                + "\",\"logo\":\"" + logo + "\",\"flag\":\"" + flag + "\",\"module\":\"\"}]");
        // If showWebPage refuses because a child is already open, this still returns the earlier
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static WebView childView(Dialog dialog) {
        // The child page's WebView is the first child of R.id.wv. R.id.wv1 holds the loader page.
        return (WebView) ((FrameLayout) dialog.findViewById(R.id.wv)).getChildAt(0);
    }

    /** The child page navigates to url; answers whether the child browser took it over. */
    private static boolean navigate(Dialog dialog, String url) {
        WebView view = childView(dialog);
        // A true result means the child's client took the URL over instead of letting the page
        // load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void showWebPageLoadsTheUrlInAFullScreenDialogThatBackCloses() {
        Dialog dialog = open("https://offers.example/page", "no", "");

        assertTrue(dialog.isShowing());
        assertTrue(ChildBrowser.isChildVisible);
        assertEquals("Offers", ((TextView) dialog.findViewById(R.id.heading)).getText().toString());
        assertEquals("https://offers.example/page", shadowOf(childView(dialog)).getLastLoadedUrl());
        assertEquals("file:///android_asset/www/loader/child_loader.html",
                shadowOf((WebView) dialog.findViewById(R.id.wv1)).getLastLoadedUrl());
        PluginResult again = AppHarness.exec(activity, "ChildBrowser", "showWebPage",
                "[{\"title\":\"x\",\"url\":\"https://offers.example/2\",\"tokenValue\":\"\",\"postcall\":\"no\","
                        + "\"logo\":\"no\",\"flag\":\"\",\"module\":\"\"}]").get(0);
        // A second showWebPage while one child is open answers ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal(), again.getStatus());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.idle();

        assertFalse(dialog.isShowing());
        assertFalse(ChildBrowser.isChildVisible);
    }

    @Test
    public void theWalletPostsTheSamlTokenKeepsTheSessionAliveAndCloseChildSendsTheLogoutCall() {
        Dialog dialog = open("https://wallet.example/sso", "yes", "a b+c", "yes", "citiWallet");

        // The token "a b+c" is posted form-encoded under saml, so the space becomes + and the plus
        // becomes %2B.
        assertEquals("https://wallet.example/sso saml=a+b%2Bc", PostingWebView.posted);
        // With logo "yes", the logo replaces the title.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.logoImage).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.heading).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s, the wallet has sent one session extension.
        assertEquals(1, AppHarness.jsSent(GlobalConstants.extend_citiwallet_session_call).size());

        AppHarness.exec(activity, "ChildBrowser", "closeChild", "[]");
        // After closeChild, the logout call is sent once and the extension count stays at 1, so
        // closing stops the chain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertFalse(dialog.isShowing());
        assertEquals(1, AppHarness.jsSent("sendCitiLogoutCall();").size());
        assertEquals(1, AppHarness.jsSent(GlobalConstants.extend_citiwallet_session_call).size());

        // The chain ends with the wallet: a plain page opened after it extends nothing.
        open("https://wallet.example/sso", "no", "", "yes", "citiWallet");
        // A wallet opened without a post, closed after 10 s, then a plain page kept open for 50 s:
        // none of these adds an extension.
        ScannerJobsTest.idle(10000);
        AppHarness.exec(activity, "ChildBrowser", "closeChild", "[]");
        ScannerJobsTest.idle(2000);
        open("https://offers.example/page", "no", "");
        ScannerJobsTest.idle(50000);
        assertEquals(1, AppHarness.jsSent(GlobalConstants.extend_citiwallet_session_call).size());
        AppHarness.exec(activity, "ChildBrowser", "closeChild", "[]");

        // Closed and reopened, the wallet runs one chain.
        open("https://wallet.example/sso", "no", "", "yes", "citiWallet");
        AppHarness.exec(activity, "ChildBrowser", "closeChild", "[]");
        open("https://wallet.example/sso", "no", "", "yes", "citiWallet");
        // Opening, closing and reopening the wallet within the same instant, then waiting 30 s,
        // adds exactly one extension, so the first opening's chain does not also fire.
        ScannerJobsTest.idle(30000);
        assertEquals(2, AppHarness.jsSent(GlobalConstants.extend_citiwallet_session_call).size());
        AppHarness.exec(activity, "ChildBrowser", "closeChild", "[]");
        // Only the opening that posted the token logs out when it closes.
        assertEquals(1, AppHarness.jsSent("sendCitiLogoutCall();").size());
    }

    @Test
    public void aChildPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        WebChromeClient chrome = shadowOf(childView(open("https://offers.example/page", "no", ""))).getWebChromeClient();
        final List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);

        // The prompt only shows a dialog, and the callback gets no answer until a button is
        // clicked.
        chrome.onGeolocationPermissionsShowPrompt("https://offers.example/", callback);
        assertTrue(answers.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        // The negative button answers false, and the positive button later answers true.
        assertEquals(Arrays.asList(false), answers);
        chrome.onGeolocationPermissionsShowPrompt("https://offers.example/", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(answers.get(answers.size() - 1));
    }

    @Test
    public void closingTheChildBrowserUnderTheSessionAlertEndsTheAlertsTimer() {
        Dialog dialog = open("https://offers.example/page", "no", "");
        AppHarness.exec(activity, "AppUtilsPlugin", "childSession", "[{\"popupTitle\":\"Session\",\"popupMessage\":\"Stay?\","
                + "\"popupOkMessage\":\"Yes\",\"popupCancelMessage\":\"No\",\"popupTimeout\":5}]");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.childSessionPopupBackground).getVisibility());

        AppHarness.exec(activity, "ChildBrowser", "closeChild", "[]");
        // The clock is moved past the popup's 5 s timeout after the close; the dialog must still
        // be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(dialog.isShowing());
    }

    @Test
    public void theChildPagesOwnLinksReachTheMainPage() {
        Dialog dialog = open("https://offers.example/page", "no", "");

        // resetServertimer is handled by the child browser, which asks the main page to extend the
        // server session and leaves the child open.
        assertTrue(navigate(dialog, "citiglobal://com.renvetro?module=resetServertimer"));
        assertEquals(1, AppHarness.jsSent("GM.sessionTimeout.extendServerSession()").size());
        // A keepalive.action request sends keepAliveUrl to the main page. Its return value is not
        // checked here.
        navigate(dialog, "https://offers.example/keepalive.action");
        assertEquals(1, AppHarness.jsSent(GlobalConstants.keepAliveUrl).size());
        assertTrue(dialog.isShowing());

        // STOlogoff sends the sign-out call and childHashHandler, then closes the child.
        assertTrue(navigate(dialog, "citiglobal://com.renvetro?module=STOlogoff"));
        assertEquals(1, AppHarness.jsSent(GlobalConstants.gm_signout_call).size());
        assertEquals(1, AppHarness.jsSent("childHashHandler()").size());
        assertFalse(dialog.isShowing());

        dialog = open("https://offers.example/page", "no", "");
        assertTrue(navigate(dialog, "citiglobal://com.renvetro?module=logoff"));
        // logoff sends signoffCall('accessBlocked') and closes the child.
        assertEquals(1, AppHarness.jsSent("signoffCall('accessBlocked')").size());
        assertFalse(dialog.isShowing());

        dialog = open("https://offers.example/page", "no", "");
        assertTrue(navigate(dialog, "citiglobal://com.renvetro?module=dashboard"));
        assertFalse(dialog.isShowing());

        dialog = open("https://offers.example/page", "no", "");
        // Navigating to the presignon launch.action page counts as a sign-out: it sends the second
        // sign-out call and closes the child.
        assertTrue(navigate(dialog, "https://bank.example/GMP/JSO/presignon/launch.action?x=1"));
        assertEquals(2, AppHarness.jsSent(GlobalConstants.gm_signout_call).size());
        assertFalse(dialog.isShowing());
    }
}
