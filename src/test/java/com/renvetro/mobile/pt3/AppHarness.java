package com.renvetro.mobile.pt3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.apache.cordova.whitelist.WhitelistPlugin;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part in tests: starts GlobalPhoneActivity as Android launches it (never destroyed:
 * its onDestroy ends the process) and plays the page, which calls plugins through cordova.exec
 * and receives the javascript the native side sends. Tests that read that javascript run with
 * {@code @Config(shadows = AppHarness.RecordingWebView.class)}.
 */
public final class AppHarness {

    /** Every URL loaded into any WebView, javascript: text included, in order. */
    public static final List<String> LOADED = new ArrayList<>();

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    private AppHarness() {
    }

    public static GlobalPhoneActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Launches the app with the given intent and lets the page's bridge receive javascript. */
    public static GlobalPhoneActivity start(Intent intent) {
        intent.setClassName("com.renvetro.mobile.pt3", GlobalPhoneActivity.class.getName());
        GlobalPhoneActivity activity = Robolectric.buildActivity(GlobalPhoneActivity.class, intent)
                .create(new Bundle()).start().resume().visible().get();
        try {
            Field queue = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
            queue.setAccessible(true);
            // The page's bridge asks for messages as javascript: URLs (mode 1, LoadUrlBridgeMode).
            ((NativeToJsMessageQueue) queue.get(appView(activity))).setBridgeMode(1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
        return activity;
    }

    public static CordovaWebView appView(CordovaActivity activity) {
        try {
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The plugin Cordova created from config.xml for this service name. */
    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return appView(activity).getPluginManager().getPlugin(service);
    }

    /**
     * The page's cordova.exec(service, action, args): runs the action on the activity's plugin and
     * returns what it sent back (INVALID_ACTION when execute answers false, as PluginManager does).
     */
    public static List<PluginResult> exec(CordovaActivity activity, String service, String action, String jsonArgs) {
        final List<PluginResult> results = new ArrayList<>();
        CallbackContext callback = new CallbackContext(service + action, appView(activity)) {
            @Override
            public void sendPluginResult(PluginResult result) {
                synchronized (results) {
                    results.add(result);
                }
            }
        };
        try {
            if (!plugin(activity, service).execute(action, jsonArgs, callback)) {
                callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        return results;
    }

    /** The javascript sent to the page so far that contains the given text. */
    public static List<String> jsSent(String containing) {
        idle();
        List<String> found = new ArrayList<>();
        for (String url : new ArrayList<>(LOADED)) {
            if (url.startsWith("javascript:") && url.contains(containing)) {
                found.add(url);
            }
        }
        return found;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for work on other threads, running the main thread meanwhile. */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Clears the process-wide state a test run leaves behind. */
    public static void reset() {
        LOADED.clear();
        if (GlobalPhoneActivity.applaunchcountDown != null) {
            GlobalPhoneActivity.applaunchcountDown.cancel();
        }
        GlobalPhoneActivity.applaunchcountDown = null;
        DroidGapWithCustomSplashScreen.hidden = true;
        GlobalPhoneActivity.firstLaunch = false;
        GlobalPhoneActivity.isFirstLaunch = false;
        GlobalPhoneActivity.cacheUpdate = false;
        GlobalPhoneActivity.isSpLaunch = false;
        GlobalPhoneActivity.pageFinished = false;
        GlobalPhoneActivity.appCacheCompleted = false;
        GlobalPhoneActivity.appCacheVersionUpdate = true;
        GlobalPhoneActivity.registerCP = false;
        GlobalPhoneActivity.bundleExists = false;
        GlobalPhoneActivity.isOtherActivity = false;
        GlobalPhoneActivity.alertInKilledApp = false;
        GlobalPhoneActivity.latestAppCacheVersion = null;
        GMPAppUtils.URL_LAUNCH = "";
        GMPAppUtils.spTokenInNative = "";
        ChildBrowser.isChildVisible = false;
        SnapshotSlide.isSnapshotVideo = false;
        NotificationPlugin.gWebView = null;
        WhitelistPlugin.allowedRequests = new org.apache.cordova.Whitelist();
        WhitelistPlugin.allowedNavigations = new org.apache.cordova.Whitelist();
    }
}
