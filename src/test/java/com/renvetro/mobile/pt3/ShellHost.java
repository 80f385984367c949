package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * The host's part beyond AppHarness: the person leaving and reopening the app, and the bank's
 * server for the app-cache manifest: every https URL the app opens is answered from memory, never
 * from the network. The text lives in system properties because the handler outlives the test's
 * class loader (a JVM takes one URLStreamHandlerFactory).
 */
final class ShellHost {

    private static final String MANIFEST = "test.appcache.manifest", REQUESTED = "test.appcache.requested";

    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new URLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            System.setProperty(REQUESTED, url.toString());
                            String text = System.getProperty(MANIFEST);
                            if (text == null) {
                                throw new UnknownHostException(url.getHost());
                            }
                            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier class loader of this JVM: that handler reads the same properties.
        }
    }

    private ShellHost() {
    }

    /** The person leaves the app (home button) and comes back to it. */
    static void leaveAndReturn(Activity app) {
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(app);
        host.callActivityOnResume(app);
        AppHarness.idle();
    }

    static void serve(String manifest) {
        System.setProperty(MANIFEST, manifest);
    }

    static String requested() {
        return System.getProperty(REQUESTED);
    }

    static void stop() {
        System.clearProperty(MANIFEST);
        System.clearProperty(REQUESTED);
    }
}
