/*
 * Deletes a contact's row from the uers table by matching the username column. It uses the
 * DbOpenHelper instance obtained once in the constructor.
 */
package com.ixnebex.iyoumi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 聊天联系人缓存，保存在uers表中
 */
public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除联系人
	 * @param username
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The delete runs only while the database is open; otherwise the call does nothing and
		// reports nothing.
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
		}
	}
}
