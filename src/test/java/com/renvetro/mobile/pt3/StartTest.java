/*
 * Launches the app through AppHarness with a fixed device id on the shadowed TelephonyManager,
 * then checks three stages of startup. First, the loader and spinner show at once; next, the
 * cache-update text shows a loading message once the first-launch timer has run out. Last, the
 * launch URL is built from the device id, locale and build properties, is loaded, and stays inside
 * the app.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class StartTest {

    /**
     * Runs after each test because fields such as AppHarness.LOADED are static and would otherwise
     * carry over from one launch into the next.
     */
    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void launchShowsSplashAndLoadsDeviceLaunchUrlInsideTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before AppHarness.start, since the expected launch URL below carries this same id in
        // its deviceId parameter.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        GlobalPhoneActivity activity = AppHarness.start();

        customLoader spinner = activity.findViewById(R.id.loadingIndicator);
        assertTrue(activity.findViewById(R.id.loaderLayout).isShown());
        // Checked before any main-looper time has passed, so the loader and spinner must be up as
        // soon as the activity starts.
        assertTrue(spinner.isShown() && spinner.isIndeterminate());
        // Advances the paused main looper by exactly firstLaunchTimer milliseconds, running what
        // was posted for that delay, so the text below is read only after the timer fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalConstants.firstLaunchTimer));
        TextView text = activity.findViewById(R.id.cacheUpdateText);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("is loading."));

        // Manufacturer and model have spaces turned into underscores and are joined by one
        // underscore: "Acme Co" with model "X 1" gives deviceName=Acme_Co_X_1.
        String url = "https://mobile-cn.bank.example/GMP/JSO/presignon/launch.action?isThick=true&deviceType=android"
                + "&version=1.0&deviceId=356938035643809&locale=" + Locale.getDefault().getLanguage() + "&device=nonretina"
                + "&deviceName=" + Build.MANUFACTURER.replace(' ', '_') + "_" + Build.MODEL.replace(' ', '_')
                + "&deviceOS=" + Build.VERSION.RELEASE;
        assertEquals(url, GMPAppUtils.URL_LAUNCH);
        // The URL must have actually been loaded, not merely stored in URL_LAUNCH.
        assertTrue(AppHarness.LOADED.contains(url));
        WebView webView = (WebView) AppHarness.appView(activity).getView();
        // False means the WebView loads the URL itself instead of handing it elsewhere.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        assertTrue(AppHarness.appView(activity).getPluginManager().shouldAllowRequest(url));
    }
}
