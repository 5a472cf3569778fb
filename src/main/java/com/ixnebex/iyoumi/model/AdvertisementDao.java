/*
 * SQLite helper that owns advertisement.db at schema version 1 with a single ADVERTISEMENT table.
 * Column names live in Properties, so the CREATE statement and AdHelper's queries and inserts
 * share one spelling. Every column except the auto-increment _id is TEXT, including POSITION,
 * which AdHelper filters on.
 */
package com.ixnebex.iyoumi.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告表ADVERTISEMENT，按展示位置position存放广告
 */
public class AdvertisementDao extends SQLiteOpenHelper {
	public static final String TABLENAME = "ADVERTISEMENT";

	/**
	 * Wraps a column name so callers pass named constants instead of raw strings.
	 */
	public static class Property {
		public final String columnName;

		Property(String columnName) {
			this.columnName = columnName;
		}
	}

	public static class Properties {
		/**
		 * Auto-increment key; AdHelper orders by it to read rows back in insertion order.
		 */
		public final static Property Id = new Property("_id");
		public final static Property AdName = new Property("AD_NAME");
		public final static Property AdImage = new Property("AD_IMAGE");
		public final static Property Content = new Property("CONTENT");
		public final static Property Type = new Property("TYPE");
		public final static Property AdPackageUrl = new Property("AD_PACKAGE_URL");
		public final static Property AdSite = new Property("AD_SITE");
		public final static Property AppName = new Property("APP_NAME");
		public final static Property AppAuthor = new Property("APP_AUTHOR");
		public final static Property Position = new Property("POSITION");
	}

	public AdvertisementDao(Context context) {
		// Raising the version number here triggers onUpgrade, not onCreate, for databases that
		// already exist.
		super(context, "advertisement.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLENAME + " (" + Properties.Id.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Properties.AdName.columnName + " TEXT, " + Properties.AdImage.columnName + " TEXT, "
				+ Properties.Content.columnName + " TEXT, " + Properties.Type.columnName + " TEXT, "
				+ Properties.AdPackageUrl.columnName + " TEXT, " + Properties.AdSite.columnName + " TEXT, "
				+ Properties.AppName.columnName + " TEXT, " + Properties.AppAuthor.columnName + " TEXT, "
				+ Properties.Position.columnName + " TEXT);");
	}

	/**
	 * The upgrade does nothing, so a version bump alone leaves the existing table and its columns
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
