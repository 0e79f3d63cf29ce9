/*
 * Holds the SQLite table and column names shared by the schema in DBHelper and the two DAO
 * classes, so they all build their statements from the same strings.
 */
package com.zalsalia.qianzhou.photo.db;

public class Common {
    public  static final String TABLE_PHOTO_FOLDER = "photo_folder";
    public static final String FOLDER_ID = "folder_id";
    public static final String FOLDER_NAME = "folder_name";

    public static final String FOLDER_TIME = "folder_time";
    public static final String FOLDER_IMAGE_URL = "folder_image_url";
    public static final String FILE_COUNT = "file_count";

    /**
     * Files point at their folder by storing the folder's id text in FILE_FOLDER_ID, not by a
     * foreign key.
     */
    public  static  final  String TABLE_PHOTO_FILE ="photo_file";
    /**
     * F_ID is the numeric row key that SQLite assigns, separate from the text FILE_ID.
     */
    public static final String F_ID="f_id";
    public static final String FILE_ID ="file_id";
    public static final String FILE_FOLDER_ID = "file_folder_id";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_IMAGE_URL = "file_image_url";
    public static final String FILE_TIME = "file_time";
    public static final String FILE_UPLOAD_STATE = "file_upload_state";


    /**
     * Log table names; no statement in these DAOs reads or writes them.
     */
    public static final String TABLE_LOGCAT = "qz_logcat";
    public static final String LOG_ID = "log_id";
    public static final String LOG_LEVEL = "log_level";
    public static final String LOG_MSG = "log_msg";
    public static final String LOG_TIME = "log_time";
}
