/*
 * Stores one flag string per user id in the TouchIDUsersDetails table of TouchIDUsers.db. Storing
 * a flag checks whether that user already has a row and deletes it before inserting, so each id
 * keeps only its newest flag. Lookups return the flag, or "" when the id is absent. Each method
 * opens a database handle and closes it before returning. onUpgrade is empty, so the table keeps
 * the columns onCreate gave it.
 */
package com.renvetro.mobile.pt3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
TouchIDUsers Table - DBName:TouchIDUsers.db
userId String primary key
flag String
*/
public class TouchIDUsersDBHelper extends SQLiteOpenHelper {
	
private static final int DATABASE_VERSION = 1;
private static final String DATABASE_NAME = "TouchIDUsers.db";
public TouchIDUsersDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

	@Override
public void onCreate(SQLiteDatabase db) {
	// userId is the primary key, so inserting an existing id would be rejected;
	// insertTouchIDUsersDetails deletes that user's row first.
	String CREATE_TOUCHID_TABLE = "CREATE TABLE TouchIDUsersDetails(userId STRING PRIMARY KEY,flag STRING)";
    db.execSQL(CREATE_TOUCHID_TABLE);
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
	
	/**
	 * checkTouchIDToken counts only this user's rows. When it finds one, that row is deleted and
	 * the new flag is inserted. For example, storing "N" over "Y" for user "u1" leaves the single
	 * row (u1, N). Other users' rows are untouched.
	 */
	public void insertTouchIDUsersDetails(String userId,String flag){
		if(checkTouchIDToken(userId)<=0)
		{
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put("userId", userId);
		values.put("flag", flag);
        db.insert("TouchIDUsersDetails", null, values);
        db.close();
		}
		else
		{
		deleteTouchIDUsersDetails(userId);
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put("userId", userId);
		values.put("flag", flag);
        db.insert("TouchIDUsersDetails", null, values);
        db.close();
		}
	}
	
	/**
	 * The id is bound as a parameter, so only rows whose userId equals it exactly are removed. An
	 * unknown id deletes nothing.
	 */
	public void deleteTouchIDUsersDetails(String userId) {
        SQLiteDatabase db = this.getWritableDatabase(); 
        db.delete("TouchIDUsersDetails", "userId=?",new String[] { userId });
        db.close();
    }
	
	/**
	 * Returns the flag from the last matching row, which is the only one because userId is the
	 * primary key. An unknown id returns "".
	 */
	public String retriveTouchIDUsersDetails(String userId){
	SQLiteDatabase database = this.getReadableDatabase();
    String flag="";
	String selectQuery = "SELECT flag FROM " + "TouchIDUsersDetails where userId=?";
	Cursor cursor = database.rawQuery(selectQuery, new String[] { userId });
	if (cursor.moveToFirst()) {
        do {
		flag = cursor.getString(0);
	    } while (cursor.moveToNext());
	}
    database.close();	
	return flag;	
	}
	
	/**
	 * Counts the rows whose userId matches, 0 or 1 under the primary key. The count is read inside
	 * the row loop, so no match gives 0.
	 */
	public int checkTouchIDToken(String userId){
	SQLiteDatabase database = this.getReadableDatabase();
    int tokencount=0;
	String selectQuery = "SELECT * FROM " + "TouchIDUsersDetails where userId=?";
	Cursor cursor = database.rawQuery(selectQuery, new String[] { userId });
	if (cursor.moveToFirst()) {
        do {
		 tokencount = cursor.getCount();
	    } while (cursor.moveToNext());
	}
    database.close();	
	return tokencount;	
	}
}
