/*
 * Maps AppIcon objects to the appicons table, one row per integer appid, through the same
 * DbOpenHelper singleton that AppDao uses. Saves go through SQLite replace, reads copy all four
 * columns by name, and a lookup by id returns an unset AppIcon rather than null on a miss. The
 * table shares appid values with apps but its create statement declares no foreign key, so rows in
 * the two tables are saved and deleted independently.
 */
package com.ixnebex.iyoumi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.domain.AppIcon;

import java.util.ArrayList;
import java.util.List;

public class AppIconDao {
    private DbOpenHelper dbHelper;

    public AppIconDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    /**
     * 保存应用图标list
     *
     * @param appIconList
     */
    public void saveAppIconList(List<AppIcon> appIconList) {
        // One handle for the loop and no transaction, so each replace stands alone and a failed
        // row just returns -1 unchecked; a null list throws at the for-each.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (AppIcon appIcon : appIconList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_APP_ID, appIcon.getAppId());
                values.put(COLUMN_APP_NAME, appIcon.getAppName());

                // A null icon path or entry is left out, and since replace rewrites the whole row,
                // that column is NULL afterwards even if an earlier save had set it.
                if (appIcon.getAppIconPath() != null) {
                    values.put(COLUMN_APP_ICON_PATH, appIcon.getAppIconPath());
                }
                if (appIcon.getEnter() != null)
                    values.put(COLUMN_APP_ENTER, appIcon.getEnter());

                db.replace(APP_ICON_TABLE_NAME, null, values);
            }
        }
    }

    /**
     * Single-row form of saveAppIconList with the same mapping; values are built before the open
     * check, so a closed handle only skips the write.
     */
    public void saveAppIcon(AppIcon appIcon) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_ID, appIcon.getAppId());
        values.put(COLUMN_APP_NAME, appIcon.getAppName());

        if (appIcon.getAppIconPath() != null) {
            values.put(COLUMN_APP_ICON_PATH, appIcon.getAppIconPath());
        }
        if (appIcon.getEnter() != null)
            values.put(COLUMN_APP_ENTER, appIcon.getEnter());

        if (db.isOpen()) {
            db.replace(APP_ICON_TABLE_NAME, null, values);
        }
    }

    /**
     * All icon rows in no guaranteed order; an empty list, never null, when there are none or the
     * handle is closed.
     */
    public List<AppIcon> getAppIcons() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AppIcon> appIcons = new ArrayList<AppIcon>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + APP_ICON_TABLE_NAME, null);
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                int appid = cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID));
                String appName = cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME));
                String appIconPath = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON_PATH));
                // Null columns give null strings, which the setters receive unchanged.
                String appEnter = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ENTER));


                AppIcon appIcon = new AppIcon();
                appIcon.setAppId(appid);
                appIcon.setAppName(appName);
                appIcon.setAppIconPath(appIconPath);
                appIcon.setEnter(appEnter);

                appIcons.add(appIcon);
            }
            cursor.close();
        }
        return appIcons;
    }

    /**
     * Removes only the appicons row; the apps row is left alone, and a missing id is not an error.
     */
    public void deleteAppIconOfappId(int appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(APP_ICON_TABLE_NAME, COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
        }
    }

    /**
     * Returns a fresh AppIcon with no setters called when nothing matches or the handle is closed,
     * so check its fields rather than testing for null.
     */
    public AppIcon getAppIconOfAppId(int appId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AppIcon appIcon = new AppIcon();
        if (db.isOpen()) {
            // The string argument still matches the INTEGER key because SQLite applies the
            // column's integer affinity before comparing.
            Cursor cursor = db.rawQuery("select * from " + APP_ICON_TABLE_NAME + " where " + COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                int appid = cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID));
                String appName = cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME));
                String appIconPath = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON_PATH));
                String appEnter = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ENTER));

                appIcon.setAppId(appid);
                appIcon.setAppName(appName);
                appIcon.setAppIconPath(appIconPath);
                appIcon.setEnter(appEnter);
            }
            cursor.close();
        }
        return appIcon;
    }


    /**
     * 应用图标表--appicons
     */
    // 应用图标表名
    public static final String APP_ICON_TABLE_NAME = "appicons";
    // 应用ID 主键
    public static final String COLUMN_APP_ID = "appid";
    // 应用名称
    public static final String COLUMN_APP_NAME = "appname";
    // 应用图标本地路径
    public static final String COLUMN_APP_ICON_PATH = "appiconpath";
    // 应用入口
    public static final String COLUMN_APP_ENTER = "appenter";


}
