/*
 * Opens the qianzhou.db SQLite file and, on first creation, builds the photo_folder and photo_file
 * tables whose names come from Common. Both DAO implementations construct their own helper and
 * obtain databases from it on each call.
 */
package com.zalsalia.qianzhou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DBNAME = "qianzhou.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file is first made; raising this
     * number makes it call onUpgrade instead for existing files.
     */
    public static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // folder_id is plain VARCHAR with no primary key or uniqueness, so inserting the same id
        // twice yields two rows.
        String photo_folder = "CREATE TABLE IF NOT EXISTS " + Common.TABLE_PHOTO_FOLDER + "(" +
                Common.FOLDER_ID + " VARCHAR " + "," +
                Common.FOLDER_NAME + " VARCHAR " + "," +
                Common.FOLDER_TIME + " VARCHAR " + "," +
                Common.FOLDER_IMAGE_URL + " VARCHAR " + "," +
                Common.FILE_COUNT + " INTEGER " +
                ")";

        db.execSQL(photo_folder);

        // f_id is the autoincrementing row key that the file DAO uses for updates, single deletes
        // and newest-first ordering; the other ids are free text.
        String photo_file = "CREATE TABLE IF NOT EXISTS " + Common.TABLE_PHOTO_FILE + "(" +
                Common.F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + "," +
                Common.FILE_ID + " VARCHAR " + "," +
                Common.FILE_FOLDER_ID + " VARCHAR " + "," +
                Common.FILE_NAME + " VARCHAR " + "," +
                Common.FILE_IMAGE_URL + " VARCHAR " + "," +
                Common.FILE_TIME + " VARCHAR " + "," +
                Common.FILE_UPLOAD_STATE + " VARCHAR " +
                ")";

        db.execSQL(photo_file);

        String photo_file1 = "CREATE TABLE IF NOT EXISTS " + Common.TABLE_PHOTO_FILE + "(" +
                Common.F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + "," +
                Common.FILE_ID + " VARCHAR " + "," +
                Common.FILE_FOLDER_ID + " VARCHAR " + "," +
                Common.FILE_NAME + " VARCHAR " + "," +
                Common.FILE_IMAGE_URL + " VARCHAR " + "," +
                Common.FILE_TIME + " VARCHAR " + "," +
                Common.FILE_UPLOAD_STATE + " VARCHAR " +
                ")";

        db.execSQL(photo_file1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
