/*
 * Maps App objects to and from rows of the apps table in the database of the shared DbOpenHelper
 * singleton. Writes go through SQLite replace, keyed on the integer appid primary key, so saving
 * an App whose id already exists swaps the whole row. The three update methods instead change one
 * column of an existing row and insert nothing. Reads select every column and copy it into a new
 * App by column name, and the single-row lookup returns an empty App rather than null when nothing
 * matches. Each method asks the helper for a handle on every call and skips its work when that
 * handle is not open.
 */
package com.ixnebex.iyoumi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.domain.App;

import java.util.ArrayList;
import java.util.List;

public class AppDao {
    /**
     * Captured once in the constructor; if DbOpenHelper.closeDB later drops the singleton, this
     * DAO still holds the old helper, which reopens its own file on the next getWritableDatabase
     * call, while DAOs built afterwards get a fresh helper.
     */
    private DbOpenHelper dbHelper;

    public AppDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    /**
     * 保存应用list
     *
     * @param appList
     */
    public void saveAppList(List<App> appList) {
        // One handle for the whole list with no enclosing transaction, so each replace commits on
        // its own and a failed row only makes replace return -1, which the loop ignores; an empty
        // list writes nothing and a null list throws NullPointerException at the for-each.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (App app : appList) {
                // A fresh ContentValues per app, so a column set for one app never carries over
                // into the next row.
                ContentValues values = new ContentValues();
                // Id and name are put unconditionally; the id decides which stored row, if any,
                // gets replaced.
                values.put(COLUMN_APP_ID, app.getAppId());
                values.put(COLUMN_APP_NAME, app.getAppName());
                // Null fields are left out of values, but replace deletes the old row and inserts
                // a new one, so a left-out column becomes NULL instead of keeping its stored
                // value: an app saved with appPath "/a" and then saved again with a null appPath
                // reads back with a null apppath.
                if (app.getAppDescription() != null)
                    values.put(COLUMN_APP_DESCRIPTION, app.getAppDescription());
                if (app.getAppCategoryBlock() != null)
                    values.put(COLUMN_APP_CATEGORY_BLOCK, app.getAppCategoryBlock());
                if (app.getAppScreenshotsBlock() != null)
                    values.put(COLUMN_APP_SCREENSHOTS_BLOCK, app.getAppScreenshotsBlock());
                if (app.getInstallUrl() != null)
                    values.put(COLUMN_INSTALL_URL, app.getInstallUrl());
                if (app.getLogoAppImg() != null)
                    values.put(COLUMN_LOGO_APP_IMAGE, app.getLogoAppImg());
                if (app.getOpenUrl() != null)
                    values.put(COLUMN_OPEN_URL, app.getOpenUrl());
                if (app.getAppSize() != null)
                    values.put(COLUMN_APP_SIZE, app.getAppSize());
                if (app.getVersionCode() != null)
                    values.put(COLUMN_VERSION_CODE, app.getVersionCode());
                if (app.getVersionName() != null)
                    values.put(COLUMN_VERSION_NAME, app.getVersionName());
                if (app.getAppCode() != null)
                    values.put(COLUMN_APP_CODE, app.getAppCode());
                if (app.getDeveloper() != null)
                    values.put(COLUMN_DEVELOPER, app.getDeveloper());
                if (app.getAppAttachment() != null)
                    values.put(COLUMN_APP_ATTACHMENT, app.getAppAttachment());
                if (app.getOperatingSystem() != null)
                    values.put(COLUMN_OPERATING_SYSTEM, app.getOperatingSystem());
                if (app.getAppPath() != null)
                    values.put(COLUMN_APP_PATH, app.getAppPath());
                if (app.getIsDelete() != null)
                    values.put(COLUMN_APP_IS_DELETE, app.getIsDelete());

                // With no row for this appid it inserts; with one it replaces. The returned row
                // id, or -1 on error, is not checked.
                db.replace(APP_TABLE_NAME, null, values);
            }
        }
    }

    /**
     * Same column mapping as one pass of saveAppList, including the NULL-on-replace effect for
     * null fields, so a column added there must be added here too.
     */
    public void saveApp(App app) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Values are built before the open check, so a closed handle only skips the write.
        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_ID, app.getAppId());
        values.put(COLUMN_APP_NAME, app.getAppName());
        if (app.getAppDescription() != null)
            values.put(COLUMN_APP_DESCRIPTION, app.getAppDescription());
        if (app.getAppCategoryBlock() != null)
            values.put(COLUMN_APP_CATEGORY_BLOCK, app.getAppCategoryBlock());
        if (app.getAppScreenshotsBlock() != null)
            values.put(COLUMN_APP_SCREENSHOTS_BLOCK, app.getAppScreenshotsBlock());
        if (app.getInstallUrl() != null)
            values.put(COLUMN_INSTALL_URL, app.getInstallUrl());
        if (app.getLogoAppImg() != null)
            values.put(COLUMN_LOGO_APP_IMAGE, app.getLogoAppImg());
        if (app.getOpenUrl() != null)
            values.put(COLUMN_OPEN_URL, app.getOpenUrl());
        if (app.getAppSize() != null)
            values.put(COLUMN_APP_SIZE, app.getAppSize());
        if (app.getVersionCode() != null)
            values.put(COLUMN_VERSION_CODE, app.getVersionCode());
        if (app.getVersionName() != null)
            values.put(COLUMN_VERSION_NAME, app.getVersionName());
        if (app.getAppCode() != null)
            values.put(COLUMN_APP_CODE, app.getAppCode());
        if (app.getDeveloper() != null)
            values.put(COLUMN_DEVELOPER, app.getDeveloper());
        if (app.getAppAttachment() != null)
            values.put(COLUMN_APP_ATTACHMENT, app.getAppAttachment());
        if (app.getOperatingSystem() != null)
            values.put(COLUMN_OPERATING_SYSTEM, app.getOperatingSystem());
        if (app.getAppPath() != null)
            values.put(COLUMN_APP_PATH, app.getAppPath());
        if (app.getIsDelete() != null)
            values.put(COLUMN_APP_IS_DELETE, app.getIsDelete());
        if (db.isOpen()) {
            db.replace(APP_TABLE_NAME, null, values);
        }
    }

    /**
     * Returns every row, including rows whose isdelete column is set, in no guaranteed order since
     * the query has no ORDER BY; the list is empty, never null, when the table is empty or the
     * handle is not open.
     */
    public List<App> getApps() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<App> apps = new ArrayList<App>();
        if (db.isOpen()) {
            // Fields are read back by column name, so the column order in the create statement,
            // where the operating system column precedes the attachment column, does not matter.
            Cursor cursor = db.rawQuery("select * from " + APP_TABLE_NAME, null);
            // The getCount test only short-cuts an empty cursor; moveToNext alone would already
            // return false on its first call there.
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                // Nullable TEXT columns come back as null Strings and go to the setters unchanged,
                // so absent fields stay null on the App.
                int appid = cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID));
                String appName = cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME));
                String appDescription = cursor.getString(cursor.getColumnIndex(COLUMN_APP_DESCRIPTION));
                String appCategoryBlock = cursor.getString(cursor.getColumnIndex(COLUMN_APP_CATEGORY_BLOCK));
                String appScreenshotsBlock = cursor.getString(cursor.getColumnIndex(COLUMN_APP_SCREENSHOTS_BLOCK));
                String installUrl = cursor.getString(cursor.getColumnIndex(COLUMN_INSTALL_URL));
                String logoAppImg = cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_APP_IMAGE));
                String openUrl = cursor.getString(cursor.getColumnIndex(COLUMN_OPEN_URL));
                String appSize = cursor.getString(cursor.getColumnIndex(COLUMN_APP_SIZE));
                String versionCode = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION_CODE));
                String versionName = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION_NAME));
                String appCode = cursor.getString(cursor.getColumnIndex(COLUMN_APP_CODE));
                String developer = cursor.getString(cursor.getColumnIndex(COLUMN_DEVELOPER));
                String appAttachment = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ATTACHMENT));
                String operatingSystem = cursor.getString(cursor.getColumnIndex(COLUMN_OPERATING_SYSTEM));
                String appPath = cursor.getString(cursor.getColumnIndex(COLUMN_APP_PATH));
                String isDelete = cursor.getString(cursor.getColumnIndex(COLUMN_APP_IS_DELETE));

                App app = new App();
                app.setAppId(appid);
                app.setAppName(appName);
                app.setAppDescription(appDescription);
                app.setAppCategoryBlock(appCategoryBlock);
                app.setAppScreenshotsBlock(appScreenshotsBlock);
                app.setInstallUrl(installUrl);
                app.setLogoAppImg(logoAppImg);
                app.setOpenUrl(openUrl);
                app.setAppSize(appSize);
                app.setVersionCode(versionCode);
                app.setVersionName(versionName);
                app.setAppCode(appCode);
                app.setDeveloper(developer);
                app.setAppAttachment(appAttachment);
                app.setOperatingSystem(operatingSystem);
                app.setAppPath(appPath);
                app.setIsDelete(isDelete);

                apps.add(app);
            }
            // Only the cursor is released; the database handle stays open for later calls through
            // the shared helper.
            cursor.close();
        }
        return apps;
    }

    /**
     * Looks up by primary key, so at most one row matches and only that first row is read.
     */
    public App getApp(int appId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Created before the query so the method returns this unset App, not null, when no row
        // matches or the handle is closed; callers have to inspect its fields to detect a miss.
        App app = new App();
        if (db.isOpen()) {
            // The id is bound as a string, and SQLite applies the INTEGER affinity of appid to it
            // before comparing, so "5" matches a stored 5.
            Cursor cursor = db.rawQuery("select * from " + APP_TABLE_NAME + " where " + COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                int appid = cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID));
                String appName = cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME));
                String appDescription = cursor.getString(cursor.getColumnIndex(COLUMN_APP_DESCRIPTION));
                String appCategoryBlock = cursor.getString(cursor.getColumnIndex(COLUMN_APP_CATEGORY_BLOCK));
                String appScreenshotsBlock = cursor.getString(cursor.getColumnIndex(COLUMN_APP_SCREENSHOTS_BLOCK));
                String installUrl = cursor.getString(cursor.getColumnIndex(COLUMN_INSTALL_URL));
                String logoAppImg = cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_APP_IMAGE));
                String openUrl = cursor.getString(cursor.getColumnIndex(COLUMN_OPEN_URL));
                String appSize = cursor.getString(cursor.getColumnIndex(COLUMN_APP_SIZE));
                String versionCode = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION_CODE));
                String versionName = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION_NAME));
                String appCode = cursor.getString(cursor.getColumnIndex(COLUMN_APP_CODE));
                String developer = cursor.getString(cursor.getColumnIndex(COLUMN_DEVELOPER));
                String appAttachment = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ATTACHMENT));
                String operatingSystem = cursor.getString(cursor.getColumnIndex(COLUMN_OPERATING_SYSTEM));
                String appPath = cursor.getString(cursor.getColumnIndex(COLUMN_APP_PATH));
                String isDelete = cursor.getString(cursor.getColumnIndex(COLUMN_APP_IS_DELETE));

                app.setAppId(appid);
                app.setAppName(appName);
                app.setAppDescription(appDescription);
                app.setAppCategoryBlock(appCategoryBlock);
                app.setAppScreenshotsBlock(appScreenshotsBlock);
                app.setInstallUrl(installUrl);
                app.setLogoAppImg(logoAppImg);
                app.setOpenUrl(openUrl);
                app.setAppSize(appSize);
                app.setVersionCode(versionCode);
                app.setVersionName(versionName);
                app.setAppCode(appCode);
                app.setDeveloper(developer);
                app.setAppAttachment(appAttachment);
                app.setOperatingSystem(operatingSystem);
                app.setAppPath(appPath);
                app.setIsDelete(isDelete);
            }
            cursor.close();
        }
        return app;
    }

    /**
     * Deletes the apps row with this id; no match deletes nothing and raises no error, and the
     * appicons row with the same id is not touched by this call.
     */
    public void deleteAppOfappId(int appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(APP_TABLE_NAME, COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
        }
    }

    /**
     * Changes only appattachment and leaves the other stored columns as they are, unlike saveApp;
     * if no row has this id nothing is inserted.
     */
    public void updateAppAttachmentOfappId(int appId, String appAttachment) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null appAttachment is put as well, which stores NULL in the column.
        values.put(COLUMN_APP_ATTACHMENT, appAttachment);
        if (db.isOpen()) {
            db.update(APP_TABLE_NAME, values, COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
        }
    }

    /**
     * Same single-column update for apppath; a null path clears the stored one.
     */
    public void updateAppPathOfappId(int appId, String appPath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_PATH, appPath);
        if (db.isOpen()) {
            db.update(APP_TABLE_NAME, values, COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
        }
    }

    /**
     * Only sets the isdelete string; the row stays in the table and getApps still returns it, so
     * any filtering on this flag happens wherever the list is used.
     */
    public void updateIsDeleteOfappId(int appId, String isDelete) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_IS_DELETE, isDelete);
        if (db.isOpen()) {
            db.update(APP_TABLE_NAME, values, COLUMN_APP_ID + " = ?", new String[]{String.valueOf(appId)});
        }
    }

    /**
     * 应用表--apps
     */
    // 应用表名
    public static final String APP_TABLE_NAME = "apps";
    // 应用ID 主键
    public static final String COLUMN_APP_ID = "appid";
    // 应用名称
    public static final String COLUMN_APP_NAME = "appname";
    // 应用描述
    public static final String COLUMN_APP_DESCRIPTION = "appdescription";
    // 应用类别标签
    public static final String COLUMN_APP_CATEGORY_BLOCK = "appcategoryblock";
    // 所有截图
    public static final String COLUMN_APP_SCREENSHOTS_BLOCK = "appscreenshotsblock";
    // 安装地址
    public static final String COLUMN_INSTALL_URL = "installurl";
    // 应用logo，标示应用的LOGO图片
    public static final String COLUMN_LOGO_APP_IMAGE = "logoappimage";
    // 应用打开地址
    public static final String COLUMN_OPEN_URL = "openurl";
    // 应用安装包文件大小
    public static final String COLUMN_APP_SIZE = "appsize";
    // 应用版本
    public static final String COLUMN_VERSION_CODE = "versioncode";
    // 应用版本名称
    public static final String COLUMN_VERSION_NAME = "versionname";
    // 应用编号
    public static final String COLUMN_APP_CODE = "appcode";
    // 开发商
    public static final String COLUMN_DEVELOPER = "developer";
    // 存放地址
    public static final String COLUMN_APP_ATTACHMENT = "appattachment";
    // 支持的运行平台
    public static final String COLUMN_OPERATING_SYSTEM = "opteratingsystem";
    // 本地所在地址
    public static final String COLUMN_APP_PATH = "apppath";
    // 是否已被删除
    public static final String COLUMN_APP_IS_DELETE = "isdelete";

}
