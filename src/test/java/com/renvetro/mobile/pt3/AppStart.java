package com.renvetro.mobile.pt3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way Android launches it, under Robolectric, and prints what the screen shows
 * and the URL the app's WebView was told to load. Run with: mvn -q test-compile exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // The device this run plays gives its IMEI as the device id.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        GlobalPhoneActivity activity = AppHarness.start();
        TextView text = activity.findViewById(R.id.cacheUpdateText);
        WebView webView = (WebView) AppHarness.appView(activity).getView();
        System.out.println("Splash shown: " + activity.findViewById(R.id.loaderLayout).isShown());
        System.out.println("Spinner spinning: " + activity.<customLoader>findViewById(R.id.loadingIndicator).isShown());
        System.out.println("Splash text (shown after " + GlobalConstants.firstLaunchTimer + " ms): " + text.getText());
        for (String url : AppHarness.LOADED) {
            if (url.startsWith("https:")) {
                System.out.println("URL loaded in the app's WebView: " + url);
                System.out.println("Kept in the app (not handed to a browser): "
                        + !shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
            }
        }
    }
}
