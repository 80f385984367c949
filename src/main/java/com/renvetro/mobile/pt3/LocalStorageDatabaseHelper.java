/*
 * Opens or creates localstorage.db at version 1 through SQLiteOpenHelper; onCreate and onUpgrade
 * are empty, so the helper creates no tables and a version change runs no migration.
 */
package com.renvetro.mobile.pt3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalStorageDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "localstorage.db";
	private static final int DATABASE_VERSION = 1;

	public LocalStorageDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
