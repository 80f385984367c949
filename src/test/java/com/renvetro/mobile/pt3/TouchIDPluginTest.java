/*
 * Drives TouchIDPlugin through AppHarness.exec with JSON-array argument strings, reading each
 * answer from the first result's message, and then the two SQLite helpers directly. The first test
 * stores a token and two users' flags, reads them back, and deletes the token and one user. It
 * then checks that the other user's flag survives. The second test shows that a repeated insert
 * replaces the token or a user's flag rather than adding a row, that a name with an apostrophe
 * round-trips, and that an unknown user reads back as an empty string.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchIDPluginTest {

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Takes the first result the action sent; get(0) throws if the action sent none.
     */
    private static String answer(GlobalPhoneActivity activity, String action, String args) {
        return AppHarness.exec(activity, "TouchIDPlugin", action, args).get(0).getStrMessage();
    }

    @Test
    public void storesRetrievesAndDeletesTheTokenAndEachUsersFlag() {
        GlobalPhoneActivity activity = AppHarness.start();

        AppHarness.exec(activity, "TouchIDPlugin", "storeTouchIDToken", "[\"tid-1\"]");
        AppHarness.exec(activity, "TouchIDPlugin", "storeTouchIDUser", "[\"ana\",\"Y\"]");
        AppHarness.exec(activity, "TouchIDPlugin", "storeTouchIDUser", "[\"luis\",\"N\"]");
        assertEquals("tid-1", answer(activity, "retrieveTouchIDToken", "[]"));
        assertEquals("Y", answer(activity, "retrieveTouchIDUser", "[\"ana\"]"));
        assertEquals("N", answer(activity, "retrieveTouchIDUser", "[\"luis\"]"));
        // An empty name gives the same "" as a name never stored.
        assertEquals("", answer(activity, "retrieveTouchIDUser", "[\"\"]"));

        AppHarness.exec(activity, "TouchIDPlugin", "deleteTouchIDToken", "[]");
        // Only ana is deleted; luis keeps "N" below, so deletion is per user.
        AppHarness.exec(activity, "TouchIDPlugin", "deleteTouchIDUser", "[\"ana\"]");
        assertEquals("", answer(activity, "retrieveTouchIDToken", "[]"));
        assertEquals("", answer(activity, "retrieveTouchIDUser", "[\"ana\"]"));
        assertEquals("N", answer(activity, "retrieveTouchIDUser", "[\"luis\"]"));
    }

    @Test
    public void aNewTokenOrFlagReplacesTheStoredOne() {
        Context context = RuntimeEnvironment.getApplication();
        TouchIDDBHelper tokens = new TouchIDDBHelper(context);
        tokens.insertTouchIDToken("tid-1");
        tokens.insertTouchIDToken("tid-2");
        // Two inserts leave a single token row, and the later value wins.
        assertEquals(1, tokens.checkTouchIDToken());
        assertEquals("tid-2", tokens.getTouchIDToken());

        TouchIDUsersDBHelper users = new TouchIDUsersDBHelper(context);
        users.insertTouchIDUsersDetails("ana", "Y");
        users.insertTouchIDUsersDetails("ana", "N");
        // The single quote checks that the name reaches the database intact.
        users.insertTouchIDUsersDetails("o'neil", "Y");
        assertEquals(1, users.checkTouchIDToken("ana"));
        assertEquals("N", users.retriveTouchIDUsersDetails("ana"));
        assertEquals("Y", users.retriveTouchIDUsersDetails("o'neil"));
        // An unknown user gives "" rather than null.
        assertEquals("", users.retriveTouchIDUsersDetails("nobody"));
    }
}
