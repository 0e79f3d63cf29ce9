/*
 * Creates the local SQLite database file and its three tables the first time it is opened. The DAO
 * classes each build their own DBHelper and get connections from it. The schema uses the names in
 * Common.
 */
package com.zalsalia.qianzhou.photo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DBNAME="qianzhou.db";
    /**
     * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so schema
     * edits do not reach installs that already have it.
     */
    public static final int VERSION=1;

    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // folder_id has no key or unique constraint, so the same folder id can be inserted more
        // than once.
        String photo_folder = "CREATE TABLE IF NOT EXISTS "+Common.TABLE_PHOTO_FOLDER+"("
                +Common.FOLDER_ID+" VARCHAR ,"
                +Common.FOLDER_NAME+" VARCHAR ,"
                +Common.FOLDER_TIME+" VARCHAR ,"
                +Common.FOLDER_IMAGE_URL+" VARCHAR ,"
                +Common.FILE_COUNT+" INTEGER "
                +")";
        db.execSQL(photo_folder);

        // AUTOINCREMENT gives each new file row a larger f_id, and the DAO sorts on it to find the
        // newest file. file_upload_state is declared VARCHAR, so SQLite stores it with text
        // affinity.
        String photo_file = "CREATE TABLE IF NOT EXISTS "+Common.TABLE_PHOTO_FILE+"("
                +Common.F_ID+" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                +Common.FILE_ID +" VARCHAR ,"
                +Common.FILE_FOLDER_ID+" VARCHAR ,"
                +Common.FILE_NAME+" VARCHAR ,"
                +Common.FILE_IMAGE_URL+" VARCHAR ,"
                +Common.FILE_TIME+" VARCHAR ,"
                +Common.FILE_UPLOAD_STATE+" VARCHAR "
                +")";
        db.execSQL(photo_file);
        String qz_logcat = "CREATE TABLE IF NOT EXISTS "+Common.TABLE_LOGCAT+"("
                +Common.LOG_ID+" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                +Common.LOG_LEVEL +" INTEGER ,"
                +Common.LOG_MSG+" VARCHAR ,"
                +Common.LOG_TIME+" VARCHAR "
                +")";
        db.execSQL(qz_logcat);
        db.execSQL(qz_logcat);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
