/*
 * Recreates the legacy app's stored data and checks how the app reads it. That data is a
 * localstorage SQLite table plus a UserIds.kds file, both holding serialized LuaTable values under
 * foreign class names. The legacy helper serializes current LuaTable objects but rewrites their
 * class descriptors, so reading them back depends on DecompressibleInputStream and the GMPAppUtils
 * parsers. The migration action must send its localStorage calls to the page once and store the
 * token. registerCP and the parsers are checked on their own. clean runs before and after each
 * test, resetting the harness, the token store and the static LocalStorageConstant fields that the
 * parsers fill.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ds3.library.impl.OCRATokenAndroidTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamConstants;
import java.io.ObjectStreamField;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;

/** The first start after the legacy app: its stored data moves into the page and sptoken.db. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class MigrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs on both sides of each test, so static values and the stored token do not carry into the
     * next test.
     */
    @Before
    @After
    public void clean() throws Exception {
        AppHarness.reset();
        OCRATokenAndroidTest.restart();
        LocalStorageConstant.popEnrolledCheckedValue = null;
        LocalStorageConstant.opinionLabsUserId = null;
        LocalStorageConstant.opinionLabsNoOfdays = 0;
        LocalStorageConstant.userIdarrayList_v2 = new ArrayList<String>();
        LocalStorageConstant.spToken = null;
        LocalStorageConstant.spUserId = null;
    }

    /** A table as the legacy app built it: string keys go to the hash part, numbered ones to the list. */
    private static LuaTable table(Object... keysAndValues) {
        LuaTable table = new LuaTable();
        // Arguments come as key and value pairs; an odd count throws when the missing value is
        // read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.setTable(keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    /** Serialized as the legacy app wrote it: its classes had another package and other ids. */
    private static byte[] legacy(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes) {
            @Override
            protected void writeClassDescriptor(ObjectStreamClass desc) throws IOException {
                // Only classes under com.renvetro are rewritten, so String, Double and the other
                // JDK classes keep their normal descriptors.
                if (!desc.getName().startsWith("com.renvetro.")) {
                    super.writeClassDescriptor(desc);
                    return;
                }
                // The descriptor is written by hand. The name is moved to the legacy package, so
                // com.renvetro.mobile.pt3.LuaTable becomes com.legacy.lua.LuaTable.
                writeUTF(desc.getName().replace("com.renvetro.mobile.pt3.", "com.legacy.lua."));
                // The id no longer matches the local class, and a plain ObjectInputStream rejects
                // such a mismatch. Reading it back therefore needs a stream that accepts the local
                // class anyway.
                writeLong(desc.getSerialVersionUID() + 1);
                writeByte(ObjectStreamConstants.SC_SERIALIZABLE);
                writeShort(desc.getFields().length);
                for (ObjectStreamField field : desc.getFields()) {
                    writeByte(field.getTypeCode());
                    writeUTF(field.getName());
                    // Primitive fields carry only their code and name. Object and array fields
                    // also carry their type signature, renamed to the legacy package.
                    if (!field.isPrimitive()) {
                        writeObject(field.getTypeString().replace("com/renvetro/mobile/pt3/", "com/legacy/lua/"));
                    }
                }
            }
        }) {
            // Nested LuaTables get the same rewrite, because every class descriptor in the stream
            // passes through writeClassDescriptor.
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    private void writeLegacyStore() throws IOException {
        // The databases folder may not exist yet, and openOrCreateDatabase needs it in place.
        context.getDatabasePath("localstorage.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("localstorage.db"), null);
        db.execSQL("CREATE TABLE localstorage (key TEXT PRIMARY KEY, type INTEGER, value BLOB)");
        // Plain values are stored as text, so 30 becomes "30", and the two serialized tables are
        // stored as blobs.
        Object[][] rows = {{"popEnrolledChecked", "true"}, {"OLClickDateuser7", 30},
                {"spEnabledUserCredentials", legacy(table("spToken", "tok-1", "spUserId", "user7"))},
                {"uidDetails", legacy(table(1.0, table("userID", "user7")))}};
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("key", (String) row[0]);
            if (row[1] instanceof byte[]) {
                values.put("value", (byte[]) row[1]);
            } else {
                values.put("value", row[1].toString());
            }
            db.insert("localstorage", null, values);
        }
        db.close();
        // The user id list lives in a private file rather than in the database. It holds a table
        // whose myUIDs entry lists the ids under number keys 1.0 and 2.0.
        try (FileOutputStream kds = context.openFileOutput("UserIds.kds", Context.MODE_PRIVATE)) {
            kds.write(legacy(table("myUIDs", table(1.0, "user7", 2.0, "user8"))));
        }
    }

    @Test
    public void migrationMovesLegacyDataIntoThePageOnce() throws Exception {
        writeLegacyStore();
        GlobalPhoneActivity app = AppHarness.start();
        // The legacy user id from spEnabledUserCredentials is already read at start, before
        // migration runs.
        assertEquals("user7", GlobalPhoneActivity.m_spUserId);

        AppHarness.exec(app, "AppUtilsPlugin", "migration", "[]");
        // The test waits until sneakPeekEnrolled has been sent and only then checks the other
        // calls.
        AppHarness.await(() -> AppHarness.jsSent("sneakPeekEnrolled").size() == 1);
        assertEquals(1, AppHarness.jsSent("localStorage.setItem('enrollcheckbox','true')").size());
        // The key OLClickDateuser7 with value 30 becomes this call with user7 and '30', so the
        // user id is taken from the end of the key.
        assertEquals(1, AppHarness.jsSent("setOpinionLabDateInLocalStorage('user7','30')").size());
        // user8 exists only in UserIds.kds, so these two lists are built from the file rather than
        // from uidDetails.
        assertEquals(1, AppHarness.jsSent("setItem('userIdListArray',JSON.stringify([\"user7\", \"user8\"]))").size());
        assertEquals(1, AppHarness.jsSent("setItem('spkUserList',JSON.stringify([\"user7\", \"user8\"]))").size());
        assertEquals(1, AppHarness.jsSent("setItem('sneakPeekUserId','user7')").size());
        assertEquals(1, AppHarness.jsSent("setItem('sneakPeekEligible','true')").size());
        // The token from spEnabledUserCredentials ends up in the database that DbHelperHandler
        // reads.
        assertEquals("tok-1", new DbHelperHandler(context).getSptoken());

        int sent = AppHarness.jsSent("localStorage").size();
        AppHarness.exec(app, "AppUtilsPlugin", "migration", "[]");
        // This is a fixed wait rather than await, because a second run should send nothing that
        // could be awaited. No new localStorage call may appear.
        Thread.sleep(300);
        assertEquals(sent, AppHarness.jsSent("localStorage").size());
    }

    @Test
    public void registerCpMarksThePageWhenATokenSerialExists() throws Exception {
        GlobalPhoneActivity first = AppHarness.start();
        RSAPublicKey server = (RSAPublicKey) OCRATokenAndroidTest.SERVER_KEY.getPublic();
        // Provisions a token and then sets a serial, as CitiPassPluginTest does, so the store
        // holds a serial before the next start.
        AppHarness.exec(first, "CitiPassPlugin", "getRSAToken", "[\"" + OCRATokenAndroidTest.SERVER_RANDOM + "\",\""
                + OCRATokenAndroidTest.hex(server.getModulus()) + "\",\"" + OCRATokenAndroidTest.hex(server.getPublicExponent()) + "\",\"6\"]");
        AppHarness.exec(first, "CitiPassPlugin", "setSerialNo", "[\"SN777\",\"\"]");

        AppHarness.reset(); // the next start, in a new process
        OCRATokenAndroidTest.restart();
        GlobalPhoneActivity app = AppHarness.start();
        AppHarness.exec(app, "AppUtilsPlugin", "migration", "[]");
        // registerCP runs after migration on the new start, and it marks the page because a serial
        // was stored before the restart.
        AppHarness.exec(app, "AppUtilsPlugin", "registerCP", "[]");
        assertEquals(1, AppHarness.jsSent("localStorage.setItem('registerCP','true')").size());
    }

    @Test
    public void legacyParsersReadForeignLuaTables() throws Exception {
        // A table with spToken is read as the credentials form, and both the constant and the
        // native copy receive the token.
        GMPAppUtils.deserialize(legacy(table("spToken", "tok-2", "spUserId", "user9")));
        assertEquals("tok-2", LocalStorageConstant.spToken);
        assertEquals("tok-2", GMPAppUtils.spTokenInNative);
        assertEquals("user9", LocalStorageConstant.spUserId);

        // Numbered entries holding userID tables fill the id list, and each id keeps its quotes,
        // as in JSON.
        GMPAppUtils.deserialize(legacy(table(1.0, table("userID", "a"), 2.0, table("userID", "b"))));
        assertEquals(Arrays.asList("\"a\"", "\"b\""), LocalStorageConstant.userIdarrayList_v2);

        // An empty myUIDs list leaves the earlier list a, b in place, while a list with c replaces
        // it.
        GMPAppUtils.deserializeKonyFile(legacy(table("myUIDs", table())));
        assertEquals(Arrays.asList("\"a\"", "\"b\""), LocalStorageConstant.userIdarrayList_v2);
        GMPAppUtils.deserializeKonyFile(legacy(table("myUIDs", table(1.0, "c"))));
        assertEquals(Arrays.asList("\"c\""), LocalStorageConstant.userIdarrayList_v2);

        // Reading the rewritten stream directly shows that the legacy names resolve to the local
        // LuaTable and LuaNil.
        LuaTable read = (LuaTable) new DecompressibleInputStream(new ByteArrayInputStream(
                legacy(table(1.0, LuaNil.nil, "k", "v")))).readObject();
        // The nil marker comes back as the very LuaNil.nil instance, so identity checks against it
        // still hold after reading.
        assertSame(LuaNil.nil, read.list.get(0));
        assertEquals("v", read.getTable("k"));
        // After reading, the table's enumeration points back at the table that holds it.
        assertTrue(read.enumeration.table == read);
    }
}
