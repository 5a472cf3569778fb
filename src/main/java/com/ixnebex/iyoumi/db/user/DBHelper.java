/*
 * Stores logged-in user records in one SQLite table keyed by userid, through SQLiteOpenHelper.
 * onCreate builds the table the first time the database is opened. insert and replace each open a
 * writable database, make one write and close it again. selectOne copies a single row into
 * ContentValues, and query hands back an open cursor over every row. del and colse work through
 * the shared db field rather than a fresh handle.
 */
package com.ixnebex.iyoumi.db.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存登陆用户信息的数据库
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String USER_ID = "userid";
	public static final String USER_NAME = "name";
	public static final String USER_PWD = "pwd";
	public static final String USER_STATUS = "status";
	public static final String USER_AVATAR="avatar";
	public static final String USER_REAL_NAME="realname";
	private static final String DB_NAME = "coll.db";
	private static final String TBL_NAME = "CollTbl";
	/**
	 * userid is the primary key, so replace overwrites the row that has the same userid, while
	 * insert with a duplicate userid adds no row.
	 */
	private static final String CREATE_TBL = "CREATE TABLE " + TBL_NAME + " (" +
			USER_NAME + " TEXT, " +
			USER_PWD + " TEXT, " +
			USER_REAL_NAME + " TEXT, " +
			USER_AVATAR + " TEXT, " +
			USER_STATUS + " TEXT, " +
			USER_ID + " TEXT PRIMARY KEY" +
			");";
	/**
	 * Set by onCreate, or on first use by del; colse closes it only when it has been set.
	 */
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		// Schema version 2; since onUpgrade is empty, a database from an older version keeps
		// whatever table it already had.
		super(context, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TBL_NAME, null, values);
		db.close();
	}
	
	public void replace(ContentValues values){
		SQLiteDatabase db = getWritableDatabase();
		db.replace(TBL_NAME, null, values);
		db.close();
	}
	
	/**
	 * Returns an empty ContentValues when no row matches; otherwise it holds all six columns of
	 * the matching row, which the primary key limits to one.
	 */
	public ContentValues selectOne(String userid){
		ContentValues values=new ContentValues();
		SQLiteDatabase db=getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from " + TBL_NAME + " where "+USER_ID+" = ?", new String[]{userid});
		while(cursor.getCount()>0&&cursor.moveToNext()){
			String userId=cursor.getString(cursor.getColumnIndex(USER_ID));
			String userName=cursor.getString(cursor.getColumnIndex(USER_NAME));
			String userPwd=cursor.getString(cursor.getColumnIndex(USER_PWD));
			String selectStatus=cursor.getString(cursor.getColumnIndex(USER_STATUS));
			String avatar=cursor.getString(cursor.getColumnIndex(USER_AVATAR));
			String realname=cursor.getString(cursor.getColumnIndex(USER_REAL_NAME));
			values.put(USER_NAME, userName);
			values.put(USER_PWD, userPwd);
			values.put(USER_STATUS, selectStatus);
			values.put(USER_ID, userId);
			values.put(USER_REAL_NAME, realname);
			values.put(USER_AVATAR, avatar);
		}
		cursor.close();
		return values;
	}

	public Cursor query() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TBL_NAME, null, null, null, null, null, null);
		// The cursor is left open, so the caller has to close it.
		return cursor;
	}

	public void del(int id) {
		if (db == null)
			db = getWritableDatabase();
		// The int is turned into its decimal text to match the TEXT userid column, so 42 matches
		// "42".
		db.delete(TBL_NAME, USER_ID + "=?", new String[] { String.valueOf(id) });
	}

	public void colse() {
		if (db != null)
			db.close();
	}

}
