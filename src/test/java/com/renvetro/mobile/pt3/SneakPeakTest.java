/*
 * Tests the SneakPeak plugin and SneakPeakNetworkInfo against a shadow TelephonyManager filled
 * with a GSM phone, a ready SIM, an operator and a SIM serial. The token is written on another
 * thread, so tests wait for both GMPAppUtils.spTokenInNative and the DbHelperHandler table before
 * checking, and wait for each answer to arrive.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SneakPeakTest {

    private Context context;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Without this permission the shadow does not give the device id that the answers include.
        phone.setReadPhoneStatePermission(true);
        phone.setDeviceId("359881030314356");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setNetworkOperatorName("Claro");
        phone.setNetworkOperator("72405");
        phone.setSimSerialNumber("8955001");
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    private static JSONObject answer(GlobalPhoneActivity activity, String action, String args) throws Exception {
        // The answer comes later, so the returned list is polled until it holds a result.
        final List<PluginResult> results = AppHarness.exec(activity, "SneakPeak", action, args);
        AppHarness.await(() -> !results.isEmpty());
        return new JSONObject(results.get(0).getMessage());
    }

    /** Waits for the pool thread's write (read back from the table once it is done). */
    private void awaitStored(final String token) {
        AppHarness.await(() -> token.equals(GMPAppUtils.spTokenInNative));
        // The static field can change before the write is finished, so the table is read back as
        // well.
        assertEquals(token, new DbHelperHandler(context).getSptoken());
    }

    @Test
    public void createGetAndDeleteTheSneakPeekToken() throws Exception {
        GlobalPhoneActivity activity = AppHarness.start();

        AppHarness.exec(activity, "SneakPeak", "createDB", "[\"sp-1\"]");
        awaitStored("sp-1");
        AppHarness.exec(activity, "SneakPeak", "createDB", "[\"sp-2\"]");
        awaitStored("sp-2");
        // Two createDB calls still leave checkToken at 1; the second token replaces the first, and
        // getDB then answers "sp-2".
        assertEquals(1, new DbHelperHandler(context).checkToken());

        JSONObject stored = answer(activity, "getDB", "[]");
        assertEquals("sp-2", stored.getString("sp"));
        // The identifier joins operator name, operator code and SIM serial with "_", e.g. "Claro",
        // "72405" and "8955001" give "Claro_72405_8955001".
        assertEquals("Claro_72405_8955001", stored.getString("networkIdentifier"));
        assertEquals("359881030314356", stored.getString("deviceId"));
        assertTrue(stored.has("time") && stored.has("type") && stored.has("spEnrolled"));

        AppHarness.exec(activity, "SneakPeak", "deleteDB", "[]");
        awaitStored("");
        // deleteDB leaves an empty token, which getDB reports as "" instead of failing.
        assertEquals("", answer(activity, "getDB", "[]").getString("sp"));
    }

    @Test
    public void networkDetailsAskForATokenOnlyWhenNoneIsStoredOrTheFlagClearsIt() throws Exception {
        GlobalPhoneActivity activity = AppHarness.start();
        // The token is written straight to the table, so the plugin finds one already stored.
        new DbHelperHandler(context).insertSptoken("sp-1");

        JSONObject details = answer(activity, "getSneakNetworkDetails", "[\"false\"]");
        assertEquals("Claro_72405_8955001", details.getString("networkId"));
        assertEquals("359881030314356", details.getString("deviceId"));
        assertTrue(details.getLong("deviceStartTime") >= 0);
        // With a token stored and the flag "false", no new token is asked for.
        assertEquals("false", details.getString("tokenReq"));

        assertEquals("true", answer(activity, "getSneakNetworkDetails", "[\"true\"]").getString("tokenReq"));
        // The flag "true" both asks for a token and clears the stored one.
        assertEquals("", new DbHelperHandler(context).getSptoken());
    }

    @Test
    public void networkIdentifierJoinsCarrierNetworkCodeAndSimSerial() {
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent, the code and serial parts become "NULL" while the operator name
        // stays.
        assertEquals("Claro_NULL_NULL", new SneakPeakNetworkInfo().getNetworkInfo(context));

        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        // A CDMA phone gets no serial part: only name and code are joined.
        assertEquals("Claro_72405", new SneakPeakNetworkInfo().getNetworkInfo(context));

        phone.setNetworkOperatorName("null");
        phone.setNetworkOperator("");
        // An operator name of "null" with an empty code gives an empty identifier.
        assertEquals("", new SneakPeakNetworkInfo().getNetworkInfo(context));

        phone.setPhoneType(TelephonyManager.PHONE_TYPE_SIP);
        phone.setNetworkOperatorName("Claro");
        // A SIP phone gives an empty identifier even when an operator name is set.
        assertEquals("", new SneakPeakNetworkInfo().getNetworkInfo(context));
    }
}
