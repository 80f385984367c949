/*
 * Builds each picker with Robolectric, acts on its views, and checks the urlLaunch string saved in
 * the citiLaunch preferences along with the class of the next started activity. Each test then
 * builds the picker a second time. With a URL already stored, that second picker opens
 * GlobalPhoneActivity again and finishes itself.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two launch pickers: the chosen URL is stored and the app opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPickerTest {

    /**
     * This is the preferences file the pickers write to. Nothing here clears it, so the second
     * build in each test sees the URL that the first build stored.
     */
    private final SharedPreferences launch = RuntimeEnvironment.getApplication()
            .getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);

    private static void assertOpensTheApp(Activity picker) {
        assertEquals(GlobalPhoneActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchActivityStoresThePickedUrlThenGoesStraightOn() {
        LaunchActivity picker = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Spinner list = picker.findViewById(R.id.urllist);
        // Eight URLs are offered, and index 6 is the one whose URL is asserted below.
        assertEquals(8, list.getCount());
        list.setSelection(6);
        picker.findViewById(R.id.launch).performClick();
        assertEquals("https://dit05.mobile.bank.example/GMP8/JSO/presignon/launch.action?country=BR&",
                launch.getString("urlLaunch", null));
        assertOpensTheApp(picker);

        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // On the second start no URL list can be found, and the picker goes straight on to the
        // app.
        assertNull(again.findViewById(R.id.urllist));
        assertOpensTheApp(again);
        assertTrue(again.isFinishing()); // back from the app does not land on an empty screen
    }

    @Test
    public void localActivityBuildsTheLocalUrl() {
        LocalActivity picker = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ((EditText) picker.findViewById(R.id.assetIdEditText)).setText("4711");
        ((EditText) picker.findViewById(R.id.portEditText)).setText("8443");
        picker.findViewById(R.id.localLaunchButton).performClick();
        // The asset id ends up inside the host name and the port comes from the second field,
        // giving host4711 and 8443 in the URL.
        assertEquals("https://host4711.internal.example:8443/GMP/JSO/presignon/launch.action?", launch.getString("urlLaunch", null));
        assertOpensTheApp(picker);

        LocalActivity again = Robolectric.buildActivity(LocalActivity.class).setup().get();
        assertOpensTheApp(again);
        assertTrue(again.isFinishing());
    }
}
