/*
 * Checks three plugins of a started app through AppHarness.exec: PhoneDialer, GetDirections and
 * LocationPlugin. The first two are judged by the intent of the next activity the app started. The
 * last is judged by the JSON message of its first result, read once before a last known location
 * is set and once after. Each test starts its own activity, and AppHarness.reset runs after each
 * one.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class DialDirectionsLocationTest {

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void dialNumberOpensTheDialerWithTheDigits() {
        GlobalPhoneActivity activity = AppHarness.start();

        // Spaces, parentheses and dashes are dropped, so the tel: URI keeps only the digits
        // 018001234567.
        AppHarness.exec(activity, "PhoneDialer", "dialNumber", "[\"01 (800) 123-4567\"]");

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:018001234567", dial.getDataString());
    }

    @Test
    public void getDirectionOpensTheMapsRouteFromTheStartToTheDestination() {
        GlobalPhoneActivity activity = AppHarness.start();

        // The arguments give the destination latitude and longitude first, then the start. The
        // maps URL swaps them, giving saddr=19.36,-99.18 and daddr=19.43,-99.13.
        AppHarness.exec(activity, "GetDirections", "getDirection", "[\"19.43\",\"-99.13\",\"19.36\",\"-99.18\"]");

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://maps.google.com/maps?saddr=19.36,-99.18&daddr=19.43,-99.13", map.getDataString());
    }

    @Test
    public void gpslocationAnswersTheLastKnownFixOrEmptyValues() throws Exception {
        GlobalPhoneActivity activity = AppHarness.start();
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled but has no location yet, so the first answer carries empty
        // strings for both coordinates.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        JSONObject none = new JSONObject(AppHarness.exec(activity, "LocationPlugin", "gpslocation", "[]").get(0).getMessage());
        assertEquals("", none.getString("latitude"));
        assertEquals("", none.getString("longitude"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.4326);
        fix.setLongitude(-99.1332);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject here = new JSONObject(AppHarness.exec(activity, "LocationPlugin", "gpslocation", "[]").get(0).getMessage());
        // A delta of zero: the coordinates come back as exactly the doubles that were set on the
        // location.
        assertEquals(19.4326, here.getDouble("latitude"), 0);
        assertEquals(-99.1332, here.getDouble("longitude"), 0);
    }
}
