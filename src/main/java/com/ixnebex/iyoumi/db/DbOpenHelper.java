/*
 * Singleton SQLiteOpenHelper for one SQLite file per user, named from the id that HXSDKHelper
 * returns. onCreate builds all seven tables in a new file, and onUpgrade brings version 1 and 2
 * files up to version 3 in steps. DAOs call getInstance once and keep the helper; closeDB closes
 * the database and drops the singleton, so the next getInstance opens a file for whatever id is
 * current at that time.
 */
package com.ixnebex.iyoumi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnebex.applib.controller.HXSDKHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each raise
     * needs a matching oldVersion block there; a file stored at a higher version fails to open,
     * since downgrade is not handled.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Holds the first helper built; its file name stays fixed until closeDB clears this field.
     */
    private static DbOpenHelper instance;

    private static final String MY_CONTACT_TABLE_CREATE = "CREATE TABLE friends (nick TEXT, avatar TEXT,username TEXT, realname TEXT, userid TEXT PRIMARY KEY);";
    private static final String MY_OtherMember_TABLE_CREATE = "CREATE TABLE members (nick TEXT, avatar TEXT,username TEXT, realname TEXT, userid TEXT PRIMARY KEY);";


    private static final String MY_GROWTH_TABLE_CREATE = "CREATE TABLE growthrecord (memberId TEXT, realName TEXT, iconPhoto TEXT, createDate TEXT, diaryMsg TEXT, transpondCount TEXT, readCount TEXT, playCount TEXT, isAgree TEXT, deleteable TEXT, transponded TEXT, images TEXT, amrUrl TEXT, agreeCount TEXT, diaryId TEXT PRIMARY KEY);";

    /**
     * Column names come from AppDao so the DAO's queries and this schema stay aligned; appid as
     * INTEGER PRIMARY KEY is the key that replace matches on.
     */
    private static final String APP_TABLE_CREATE = "CREATE TABLE "
            + AppDao.APP_TABLE_NAME + " ("
            + AppDao.COLUMN_APP_ID + " INTEGER PRIMARY KEY, "
            + AppDao.COLUMN_APP_NAME + " TEXT, "
            + AppDao.COLUMN_APP_DESCRIPTION + " TEXT, "
            + AppDao.COLUMN_APP_CATEGORY_BLOCK + " TEXT, "
            + AppDao.COLUMN_APP_SCREENSHOTS_BLOCK + " TEXT, "
            + AppDao.COLUMN_INSTALL_URL + " TEXT, "
            + AppDao.COLUMN_LOGO_APP_IMAGE + " TEXT, "
            + AppDao.COLUMN_OPEN_URL + " TEXT, "
            + AppDao.COLUMN_APP_SIZE + " TEXT, "
            + AppDao.COLUMN_VERSION_CODE + " TEXT, "
            + AppDao.COLUMN_VERSION_NAME + " TEXT, "
            + AppDao.COLUMN_APP_CODE + " TEXT, "
            + AppDao.COLUMN_DEVELOPER + " TEXT, "
            + AppDao.COLUMN_OPERATING_SYSTEM + " TEXT, "
            + AppDao.COLUMN_APP_ATTACHMENT + " TEXT, "
            + AppDao.COLUMN_APP_IS_DELETE + " TEXT, "
            + AppDao.COLUMN_APP_PATH + " TEXT);";

    private static final String APP_ICON_TABLE_CREATE = "CREATE TABLE "
            + AppIconDao.APP_ICON_TABLE_NAME + " ("
            + AppIconDao.COLUMN_APP_ID + " INTEGER PRIMARY KEY, "
            + AppIconDao.COLUMN_APP_NAME + " TEXT,"
            + AppIconDao.COLUMN_APP_ICON_PATH + " TEXT, "
            + AppIconDao.COLUMN_APP_ENTER + " TEXT);";

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT,username TEXT, realname TEXT, userid TEXT PRIMARY KEY);";

    /**
     * AUTOINCREMENT keeps id values from being reused after rows are deleted.
     */
    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";


    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the static field never holds on to an activity
            // passed in.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static String getUserDatabaseName() {
        // An id of u1 gives u1_demo.db; a null id gives null_demo.db through string concatenation.
        return HXSDKHelper.getInstance().getHXId() + "_demo.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet; an existing version 3 file skips both this
        // and onUpgrade.
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(MY_CONTACT_TABLE_CREATE);
        db.execSQL(MY_OtherMember_TABLE_CREATE);
        db.execSQL(MY_GROWTH_TABLE_CREATE);
        db.execSQL(APP_TABLE_CREATE);
        db.execSQL(APP_ICON_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 file runs both blocks in order, the ALTER first and then the missing tables;
        // a version 2 file runs only the second block.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
        }
        if (oldVersion < 3) {
            // Older files get the tables that they lack; the tables they have stay as they are.
            for (String create : new String[] { INIVTE_MESSAGE_TABLE_CREATE, MY_CONTACT_TABLE_CREATE,
                    MY_OtherMember_TABLE_CREATE, MY_GROWTH_TABLE_CREATE, APP_TABLE_CREATE, APP_ICON_TABLE_CREATE }) {
                // uers is not in this list; replaceFirst edits only the leading CREATE TABLE
                // words, so the column lists stay identical to onCreate.
                db.execSQL(create.replaceFirst("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
            }
        }

    }

    public void closeDB() {
        if (instance != null) {
            try {
                // getWritableDatabase opens the file if it is not already open, so closing may
                // first open it; any failure is printed and the reset below still runs.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dropping the reference makes the next getInstance build a new helper with a freshly
            // computed file name, while DAOs created earlier keep the old helper.
            instance = null;
        }
    }

}
