/*
 * Stores received XG push notifications in the notification table of the database opened by
 * DbOpenHelper. getInstance builds a new instance on every call instead of caching one. save
 * creates the table if it is missing, then inserts one row per call from the notification's
 * package-private fields.
 */
package com.ixnebex.iyoumi.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.db.DbOpenHelper;

/**
 * 保存收到的信鸽通知，表notification在当前用户的数据库中
 */
public class NotificationService {
	public static final String TABLE_NAME = "notification";
	private Context context;

	private NotificationService(Context context) {
		this.context = context;
	}

	public static NotificationService getInstance(Context context) {
		return new NotificationService(context);
	}

	public void save(XGNotification notification) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		// Running CREATE TABLE IF NOT EXISTS on every save creates the table on first use, with no
		// schema change needed in DbOpenHelper.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, "
				+ "title TEXT, content TEXT, notificationActionType INTEGER, activity TEXT, update_time TEXT);");
		ContentValues values = new ContentValues();
		// Values are read directly from package-private fields, which works because XGNotification
		// is in the same package.
		values.put("msg_id", notification.msg_id);
		values.put("title", notification.title);
		values.put("content", notification.content);
		values.put("notificationActionType", notification.notificationActionType);
		values.put("activity", notification.activity);
		values.put("update_time", notification.update_time);
		db.insert(TABLE_NAME, null, values);
	}
}
