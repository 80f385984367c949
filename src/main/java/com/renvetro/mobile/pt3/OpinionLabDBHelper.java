/*
 * Keeps at most one feedback string in a single-column SQLite table, so the database works as a
 * one-slot store. insertFeedBackValue empties the table before inserting when rows exist,
 * checkFeedBackValue returns the row count, and getFeedBackValue returns the stored string, or ""
 * when the table is empty. Each method opens and closes its own database handle.
 */
package com.renvetro.mobile.pt3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpinionLabDBHelper extends SQLiteOpenHelper {
	 private static final String DATABASE_NAME = "opinionLab.db";
	 private static final int DATABASE_VERSION = 1;
	
	 public OpinionLabDBHelper(Context context) {
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The single "opinion" column is the primary key, and clearing the table before each
		// insert keeps it to one row.
		String query = "CREATE TABLE " + "opinionLab" + "("
				+ "opinion" + " STRING PRIMARY KEY)";
		try {
			db.execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertFeedBackValue(String feedbackJson) {

		// Both branches insert the same way, but the else branch first deletes every row, so only
		// the new value remains.
		if (checkFeedBackValue() <= 0) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("opinion", feedbackJson);
			db.insert("opinionLab", null, values);
			db.close();
		} else {
			deleteFeedBackValue();
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("opinion", feedbackJson);
			db.insert("opinionLab", null, values);
			db.close();
		}

	}

	public int checkFeedBackValue() {
		SQLiteDatabase database = this.getReadableDatabase();
		int tokencount = 0;
		String selectQuery = "SELECT * FROM opinionLab";
		Cursor cursor = database.rawQuery(selectQuery, null);
		// Each pass stores the full result count, so the method returns the number of rows, or 0
		// for an empty table.
		if (cursor.moveToFirst()) {
			do {
				tokencount = cursor.getCount();
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return tokencount;
	}

	public void deleteFeedBackValue() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("opinionLab", null, null);
		db.close();
	}
	
	public String getFeedBackValue() {
		SQLiteDatabase database = this.getReadableDatabase();
		String jsonValue = "";
		String selectQuery = "SELECT * FROM opinionLab";
		Cursor cursor = database.rawQuery(selectQuery, null);
		// If several rows exist, the last one read is returned.
		if (cursor.moveToFirst()) {
			do {
				jsonValue = cursor.getString(0);

			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return jsonValue;
	}
}
