/*
 * Keeps one token string in the single-column TouchIDToken table of the TouchID.db SQLite
 * database. Storing a token first counts the rows and clears the table when any exist, so the
 * table holds at most the latest token. Reading returns that token, or an empty string when none
 * is stored. Each public method opens its own database handle and closes it before returning.
 */
package com.renvetro.mobile.pt3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
TouchIDToken Table - DBName:TouchID.db
tokenId String primary key
*/
public class TouchIDDBHelper extends SQLiteOpenHelper {
	
/**
 * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty here, so the table keeps the
 * layout onCreate gave it.
 */
private static final int DATABASE_VERSION = 1;
private static final String DATABASE_NAME = "TouchID.db";
public TouchIDDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

	@Override
public void onCreate(SQLiteDatabase db) {
	// tokenId is the primary key, so a second row with the same value would be rejected;
	// insertTouchIDToken clears the table first.
	String CREATE_TOUCHID_TABLE = "CREATE TABLE TouchIDToken(tokenId STRING PRIMARY KEY)";
    db.execSQL(CREATE_TOUCHID_TABLE);
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
	
	/**
	 * When checkTouchIDToken finds any rows, all of them are deleted before the insert. Either way
	 * the table ends up with just this token, for example "abc" replacing "xyz".
	 */
	public void insertTouchIDToken(String tokenId){
		if(checkTouchIDToken()<=0)
		{
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put("tokenId", tokenId);
        db.insert("TouchIDToken", null, values);
        db.close();
		}
		else
		{
		deleteTouchIDToken();
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put("tokenId", tokenId);
        db.insert("TouchIDToken", null, values);
        db.close();
		}
	}
	
	public void deleteTouchIDToken() {
        SQLiteDatabase db = this.getWritableDatabase(); 
        db.delete("TouchIDToken", null, null);
        db.close();
    }
	
	/**
	 * Walks every row and keeps column 0 of the last one read. With the one-row table that
	 * insertTouchIDToken keeps, that is the stored token; an empty table returns "".
	 */
	public String getTouchIDToken(){
	SQLiteDatabase database = this.getReadableDatabase();
    String tokenId="";
	String selectQuery = "SELECT * FROM " + "TouchIDToken";
	Cursor cursor = database.rawQuery(selectQuery, null);
	if (cursor.moveToFirst()) {
        do {
		tokenId = cursor.getString(0);
	    } while (cursor.moveToNext());
	}
	cursor.close();
    database.close();	
	return tokenId;	
	}
	
	/**
	 * Gives the cursor's total row count, which is reassigned once per row but does not change. An
	 * empty table skips the loop and returns 0.
	 */
	public int checkTouchIDToken(){
	SQLiteDatabase database = this.getReadableDatabase();
    int tokencount=0;
	String selectQuery = "SELECT * FROM " + "TouchIDToken";
	Cursor cursor = database.rawQuery(selectQuery, null);
	if (cursor.moveToFirst()) {
        do {
		 tokencount = cursor.getCount();
	    } while (cursor.moveToNext());
	}
	cursor.close();
    database.close();	
	return tokencount;	
	}
}
