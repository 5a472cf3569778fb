/*
 * Caches contacts in the SQLite table friends through the shared DbOpenHelper. saveContactList
 * replaces the whole table inside one transaction. Both lookups read one column by username and
 * return an empty string when there is no row or the value is NULL.
 */
package com.ixnebex.iyoumi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.domain.User;

import java.util.List;

/**
 * 好友缓存，保存在friends表中，nick列为真实姓名
 */
public class FriendsDao {
	public static final String MY_CONTACT_TABLE_NAME = "friends";
	public static final String COLUMN_NAME_KEY = "userid";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private DbOpenHelper dbHelper;

	public FriendsDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友list
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			// Deleting everything first makes the saved list the table's exact contents.
			db.delete(MY_CONTACT_TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_KEY, user.getUserId());
				values.put(COLUMN_NAME_ID, user.getUserName());
				// A null nick or avatar is left out of the values, so that column takes its
				// default.
				if (user.getNick() != null)
					values.put(COLUMN_NAME_NICK, user.getNick());
				if (user.getAvatar() != null)
					values.put(COLUMN_NAME_AVATAR, user.getAvatar());
				// replace inserts the row or, on a uniqueness conflict, replaces the existing one.
				db.replace(MY_CONTACT_TABLE_NAME, null, values);
			}
			// Without this mark, endTransaction would roll back the delete and all inserts.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 根据username查找真实姓名
	 */
	public String serachUserRealName(String username) {
		return serach(COLUMN_NAME_NICK, username);
	}

	/**
	 * 根据username查找头像
	 */
	public String serachUserAvatar(String username) {
		return serach(COLUMN_NAME_AVATAR, username);
	}

	private String serach(String column, String username) {
		String value = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// The column name comes only from the two public lookups' constants, and username is
			// bound as an argument. If several rows match, only the first is read.
			Cursor cursor = db.rawQuery("select " + column + " from " + MY_CONTACT_TABLE_NAME + " where username = ?",
					new String[] { username });
			if (cursor.moveToNext() && !cursor.isNull(0)) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}
}
