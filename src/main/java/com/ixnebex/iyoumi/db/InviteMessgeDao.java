/*
 * Reads and deletes friend-request and group-invitation messages in the table new_friends_msgs
 * through the shared DbOpenHelper. getMessagesList maps each row's username, reason and time into
 * an InviteMessage, and deleteMessage removes rows by sender.
 */
package com.ixnebex.iyoumi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请与群邀请消息，保存在new_friends_msgs表中
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_TIME = "time";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 获取全部消息，新的在前
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// If the database is not open, an empty list is returned.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// Sorting by id descending puts the highest id first.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_NAME_ID + " desc", null);
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				// Columns are found by name, so the table's column order does not matter.
				msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
				msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
				msg.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TIME)));
				msgs.add(msg);
			}
			cursor.close();
		}
		return msgs;
	}

	/**
	 * 删除某人的消息
	 * @param username
	 */
	public void deleteMessage(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Every row from that username is deleted; if there are none, nothing changes.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { username });
		}
	}
}
