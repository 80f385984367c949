package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device rules the launch URL and the page's device data rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String dpiAt(String density) {
        RuntimeEnvironment.setQualifiers(density);
        return GMPAppUtils.getDeviceDpi(context);
    }

    @Test
    public void densityClasses() {
        assertEquals("nonretina", dpiAt("hdpi")); // exactly 1.5
        assertEquals("retina", dpiAt("xhdpi"));
        assertEquals("retina_3x", dpiAt("xxhdpi")); // from 3 up
    }

    /** The split of "460011" into country and carrier runs in AppUtilsPluginTest's device data. */
    @Test
    public void noNetworkOperatorGivesNoCountryOrCarrier() {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("");
        assertNull(GMPAppUtils.getCountryCode(context));
        assertNull(GMPAppUtils.getCarrierCode(context));
    }
}
