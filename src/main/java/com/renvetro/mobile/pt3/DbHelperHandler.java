/*
 * Keeps at most one sp token in a one-column SQLite table and mirrors it in
 * GMPAppUtils.spTokenInNative. insertSptoken counts rows first and deletes any existing ones
 * before inserting, so the table never holds more than one row. Each method opens and closes its
 * own database handle, so calls need no setup order.
 */
package com.renvetro.mobile.pt3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sptoken.db";
	private static final int DATABASE_VERSION = 1;

	public DbHelperHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declared type STRING; the value is the primary key, so a duplicate insert would fail
		// without the delete done in insertSptoken.
		String sql = "CREATE TABLE sptoken(sptokenId STRING PRIMARY KEY)";
		db.execSQL(sql);
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION would keep the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertSptoken(String sptoken) {

		// checkToken opens and closes its own handle before the writable one is taken. Both
		// branches insert the same way; the else branch deletes first, keeping a single row.
		int tokencount = checkToken();

		if (tokencount <= 0) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues contentValues = new ContentValues();
			contentValues.put("sptokenId", sptoken);
			db.insert("sptoken", null, contentValues);
			GMPAppUtils.spTokenInNative = sptoken;
			db.close();
		} else {

			deleteSptoken();

			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues contentValues = new ContentValues();
			contentValues.put("sptokenId", sptoken);
			db.insert("sptoken", null, contentValues);
			GMPAppUtils.spTokenInNative = sptoken;
			db.close();

		}

	}

	public void deleteSptoken() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("sptoken", null, null);
		GMPAppUtils.spTokenInNative = "";
		db.close(); // Closing database connection
	}

	public String getSptoken() {
		// Returns "" when the table is empty.
		String sptokenId = "";

		String selectQuery = "SELECT * FROM sptoken";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// the last row's token wins
		if (cursor.moveToFirst()) {
			do {
				sptokenId = cursor.getString(0);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return sptokenId;
	}

	public int checkToken() {

		String selectQuery = "SELECT * FROM sptoken";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = 0;

		// count stays 0 when the table is empty
		if (cursor.moveToFirst()) {
			do {
				// Assigns getCount on each pass, so the result equals the row count; the loop adds
				// nothing beyond that.
				count = cursor.getCount();
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return count;
	}

}
