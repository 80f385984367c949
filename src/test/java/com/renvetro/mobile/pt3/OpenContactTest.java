/*
 * Checks the OpenContact plugin's open and openNumber actions against a stub contacts provider
 * registered under the ContactsContract authority. Each pick runs the action and checks the
 * contact picker intent and its request code. It then feeds back a picked contact URI as if the
 * picker had returned, and the test reads the script sent to the page. The stub serves two
 * contacts: 7 has a full name, an email and a phone, and 8 has a single name and neither.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class OpenContactTest {

    /** The device's contacts: 7 Ana Maria Lopez (an email, a phone), 8 Cher (neither). */
    public static class Contacts7And8 extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The selection text is ignored; the contact id is read from the first selection
            // argument, so the plugin must pass it there.
            String id = args[0];
            // The contacts table answers with a display name only: id 7 gets Ana Maria Lopez and
            // any other id gets Cher.
            if (uri.equals(Contacts.CONTENT_URI)) {
                return row(Contacts.DISPLAY_NAME, id.equals("7") ? "Ana Maria Lopez" : "Cher");
            }
            // For contact 8, the email or phone query returns an empty cursor that still has the
            // expected column, as for a contact with no such data.
            if (id.equals("8")) {
                return new MatrixCursor(new String[] { uri.equals(Email.CONTENT_URI) ? Email.DATA : Phone.NUMBER });
            }
            // Any other id gets one email row on the email URI and one phone row otherwise.
            return uri.equals(Email.CONTENT_URI) ? row(Email.DATA, "ana@mail.example") : row(Phone.NUMBER, "+52 55 1234 5678");
        }

        /**
         * Builds a cursor of one column and one row.
         */
        private static Cursor row(String column, String value) {
            MatrixCursor cursor = new MatrixCursor(new String[] { column });
            cursor.addRow(new Object[] { value });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private GlobalPhoneActivity activity;

    @Before
    public void setUp() {
        // The provider is registered before the activity starts so the plugin's queries reach it.
        Robolectric.setupContentProvider(Contacts7And8.class, ContactsContract.AUTHORITY);
        activity = AppHarness.start();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /** The page asks for a contact; the picker answers with contact id. */
    private void pick(String action, int requestCode, long id) {
        AppHarness.exec(activity, "OpenContact", action, "[]");
        // The plugin must open the picker on the contacts table through startActivityForResult,
        // with this action's request code: 1001 for open and 1002 for openNumber.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(Contacts.CONTENT_URI, picker.intent.getData());
        assertEquals(requestCode, picker.requestCode);
        // The result carries the contacts content URI with the id appended, so id 7 gives a URI
        // ending in /7; idle then lets the plugin's callback run.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
        AppHarness.idle();
    }

    @Test
    public void openSendsThePickedContactsNamesAndEmail() {
        pick("open", 1001, 7);
        pick("open", 1001, 8);

        // Two picks must give two callbacks, each with its own JSON object.
        List<String> sent = AppHarness.jsSent("importContactCallback(obj.firstName,obj.lastName,obj.email)");
        assertEquals(2, sent.size());
        // Ana Maria Lopez splits into first name Ana and last name Lopez, dropping the middle
        // name. Cher gives an empty last name and, with no email row, an empty email.
        assertEquals(1, AppHarness.jsSent("{\"firstName\":\"Ana\",\"lastName\":\"Lopez\",\"email\":\"ana@mail.example\"}").size());
        assertEquals(1, AppHarness.jsSent("{\"firstName\":\"Cher\",\"lastName\":\"\",\"email\":\"\"}").size());
    }

    @Test
    public void openNumberSendsThePickedContactsNumber() {
        pick("openNumber", 1002, 7);

        // The phone number is sent as stored, plus sign and spaces kept.
        assertEquals(1, AppHarness.jsSent("{\"number\":\"+52 55 1234 5678\"};GM.mtuFlow.importContactNumberCallback(obj.number)").size());
    }
}
