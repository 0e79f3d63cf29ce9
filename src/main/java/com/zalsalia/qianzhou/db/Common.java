/*
 * Holds the table and column names used both to build the schema in DBHelper and in every DAO
 * query, so a rename here changes both sides at once.
 */
package com.zalsalia.qianzhou.db;

/**
 * 操作数据库的公共配置
 */
@SuppressWarnings("ALL")
public class Common {

    /**
     * Columns of photo_folder; folder_id has no key constraint, so duplicate ids are possible.
     */
    public static final String TABLE_PHOTO_FOLDER = "photo_folder";
    public static final String FOLDER_ID = "folder_id";
    public static final String FOLDER_NAME = "folder_name";
    public static final String FOLDER_TIME = "folder_time";
    public static final String FILE_COUNT = "file_count";
    public static final String FOLDER_IMAGE_URL = "folder_image_url";

    public static final String TABLE_PHOTO_FILE = "photo_file";
    public static final String F_ID = "f_id";
    public static final String FILE_ID = "file_id";
    public static final String FILE_FOLDER_ID = "file_folder_id";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_IMAGE_URL = "file_image_url";
    public static final String FILE_TIME = "file_time";
    public static final String FILE_UPLOAD_STATE = "file_upload_state";
}
