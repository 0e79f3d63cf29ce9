/*
 * Reads and writes rows of the photo_file table through a DBHelper built once per instance. Every
 * method reopens the database from the helper and keeps it in the shared database field; write
 * methods close it before returning, while queries close only their cursor. Query results are
 * mapped column by column into PhotoFileBean objects with select_state reset to 0. Upload state 0
 * marks files that still need uploading, and the counting and clearing methods rely on that.
 */
package com.zalsalia.qianzhou.db.lmp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.db.Common;
import com.zalsalia.qianzhou.db.DBHelper;
import com.zalsalia.qianzhou.db.dao.PhotoFileDao;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件数据库接口的实现需要
 */
public class PhotoFileDaoImp implements PhotoFileDao {

    /**
     * Created once; calling getWritableDatabase or getReadableDatabase on it triggers table
     * creation on first use.
     */
    private DBHelper dbHelper;
    /**
     * Overwritten by each call, so it only ever holds the handle of the most recent operation.
     */
    private SQLiteDatabase database;
    private ContentValues values;

    public PhotoFileDaoImp(Context context) {
        dbHelper = new DBHelper(context);
    }

    @Override
    public void addPhotoFileBean(PhotoFileBean photoFileBean) {
        // f_id is not put, so SQLite assigns the next autoincrement value; the new row id returned
        // by insert is discarded.
        database = dbHelper.getWritableDatabase();
        values = new ContentValues();
        values.put(Common.FILE_ID, photoFileBean.getFile_id());
        values.put(Common.FILE_NAME, photoFileBean.getFile_name());
        values.put(Common.FILE_FOLDER_ID, photoFileBean.getFile_folder_id());
        values.put(Common.FILE_IMAGE_URL, photoFileBean.getFile_image_url());
        values.put(Common.FILE_TIME, photoFileBean.getFile_time());
        values.put(Common.FILE_UPLOAD_STATE, photoFileBean.getFile_upload_state());
        database.insert(Common.TABLE_PHOTO_FILE, null, values);
        database.close();
    }

    @Override
    public int deletePhotoFileBean(String file_id) {
        int rows;
        database = dbHelper.getWritableDatabase();
        // file_id has no uniqueness constraint, so every row sharing this id is removed and rows
        // counts them all; 0 means nothing matched.
        String whereClause = Common.FILE_ID + "=?";
        String[] whereArgs = {file_id};
        rows = database.delete(Common.TABLE_PHOTO_FILE, whereClause, whereArgs);

        LogUtils.log("DB--deletePhotoFileBean file_id:"+file_id+",result:"+rows);
        database.close();
        return rows;
    }

    @Override
    public int deleteIdForPhotoFileBean(int f_id) {
        int rows;
        database = dbHelper.getWritableDatabase();
        String whereClause = Common.F_ID + "=?";
        // Bound as text; the INTEGER PRIMARY KEY column converts "5" back to 5 when comparing, so
        // the row with f_id 5 matches.
        String[] whereArgs = {String.valueOf(f_id)};
        rows = database.delete(Common.TABLE_PHOTO_FILE, whereClause, whereArgs);

        LogUtils.log("DB--deleteIdForPhotoFileBean f_id:"+f_id+",result:"+rows);
        database.close();
        return rows;
    }

    @Override
    public void clearPhotoFileBean() {
        database = dbHelper.getWritableDatabase();
        // Removes only rows whose upload state is 1; rows still at 0 stay queued for upload.
        String whereClause = Common.FILE_UPLOAD_STATE + "=?";
        String[] whereArgs = {String.valueOf(1)};
        database.delete(Common.TABLE_PHOTO_FILE, whereClause, whereArgs);
        database.close();
    }

    @Override
    public int updatePhotoFileBean(ContentValues values, int f_id) {
        int rows;
        database = dbHelper.getWritableDatabase();
        String whereClause = Common.F_ID + "=?";
        String[] whereArgs = {String.valueOf(f_id)};
        // Only the columns present in values change; returns the affected row count, 0 when no row
        // has this f_id.
        rows = database.update(Common.TABLE_PHOTO_FILE, values, whereClause, whereArgs);
        database.close();
        return rows;
    }

    @Override
    public List<PhotoFileBean> queryIdForPhotoFileALL(String folderId) {
        Cursor cursor;
        database = dbHelper.getReadableDatabase();
        String selection = Common.FILE_FOLDER_ID + "=?";
        String[] selectionArgs = {folderId};
        // Newest insert first: with f_id 3, 7 and 12 in the folder the list order is 12, 7, 3. An
        // unknown folder gives an empty list, not null.
        String orderBy = Common.F_ID + " DESC";
        cursor = database.query(Common.TABLE_PHOTO_FILE, null, selection, selectionArgs, null, null, orderBy);
        List<PhotoFileBean> photoFileBeans = new ArrayList<>();
        // The cursor null check keeps a missing cursor from throwing; the loop then simply yields
        // no beans.
        while (cursor != null && cursor.moveToNext()) {
            PhotoFileBean photoFileBean = new PhotoFileBean();
            photoFileBean.setF_id(cursor.getInt(cursor.getColumnIndex(Common.F_ID)));
            photoFileBean.setFile_id(cursor.getString(cursor.getColumnIndex(Common.FILE_ID)));
            photoFileBean.setFile_folder_id(cursor.getString(cursor.getColumnIndex(Common.FILE_FOLDER_ID)));
            photoFileBean.setFile_name(cursor.getString(cursor.getColumnIndex(Common.FILE_NAME)));
            photoFileBean.setFile_image_url(cursor.getString(cursor.getColumnIndex(Common.FILE_IMAGE_URL)));
            photoFileBean.setFile_time(cursor.getString(cursor.getColumnIndex(Common.FILE_TIME)));
            photoFileBean.setFile_upload_state(cursor.getInt(cursor.getColumnIndex(Common.FILE_UPLOAD_STATE)));
            // Selection is UI state that is not stored in the table, so every loaded bean starts
            // unselected.
            photoFileBean.setSelect_state(0);
            photoFileBeans.add(photoFileBean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return photoFileBeans;
    }

    @Override
    public PhotoFileBean queryLastPhotoFile(String folderId) {
        Cursor cursor;
        PhotoFileBean photoFileBean = null;
        database = dbHelper.getReadableDatabase();
        String selection = Common.FILE_FOLDER_ID + "=?";
        String[] selectionArgs = {folderId};
        String orderBy = Common.F_ID + " DESC";
        cursor = database.query(Common.TABLE_PHOTO_FILE, null, selection, selectionArgs, null, null, orderBy);
        // Only the first row of the descending order is read, so with f_id 3, 7 and 12 the bean
        // for 12 is returned; null when the folder has no rows.
        if (cursor != null && cursor.moveToNext()) {
            photoFileBean = new PhotoFileBean();
            photoFileBean.setF_id(cursor.getInt(cursor.getColumnIndex(Common.F_ID)));
            photoFileBean.setFile_id(cursor.getString(cursor.getColumnIndex(Common.FILE_ID)));
            photoFileBean.setFile_folder_id(cursor.getString(cursor.getColumnIndex(Common.FILE_FOLDER_ID)));
            photoFileBean.setFile_name(cursor.getString(cursor.getColumnIndex(Common.FILE_NAME)));
            photoFileBean.setFile_image_url(cursor.getString(cursor.getColumnIndex(Common.FILE_IMAGE_URL)));
            photoFileBean.setFile_time(cursor.getString(cursor.getColumnIndex(Common.FILE_TIME)));
            photoFileBean.setFile_upload_state(cursor.getInt(cursor.getColumnIndex(Common.FILE_UPLOAD_STATE)));
            photoFileBean.setSelect_state(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return photoFileBean;
    }

    @Override
    public int queryUploadPhotoFileCount() {
        Cursor cursor;
        // count(*) always returns one row, so -1 is left only when no cursor row can be read.
        int count = -1;
        database = dbHelper.getReadableDatabase();
        // The literal 0 is compared against a VARCHAR column; SQLite applies the column's text
        // affinity to it, so stored "0" values match.
        String sql = "select count(*) from "+ Common.TABLE_PHOTO_FILE+" where "+ Common.FILE_UPLOAD_STATE+" = 0";
        cursor = database.rawQuery(sql,null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Same pending count as queryUploadPhotoFileCount but limited to one folder via the bound
     * folder id; it is not part of PhotoFileDao, so callers need this concrete type.
     */
    public int queryFolderIdUploadPhotoFileCount(String folderId) {
        Cursor cursor;
        int count = -1;
        database = dbHelper.getReadableDatabase();
        String sql = "select count(*) from "+ Common.TABLE_PHOTO_FILE+" where "+ Common.FILE_UPLOAD_STATE+" = 0 and "+ Common.FILE_FOLDER_ID +"=?";
        String[] selectionArgs = {String.valueOf(folderId)};
        cursor = database.rawQuery(sql,selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    @Override
    public int queryFolderIdPhotoFileCount(String folderId) {
        Cursor cursor;
        int count = -1;
        database = dbHelper.getReadableDatabase();
        // Counts every row of the folder regardless of upload state, e.g. two pending and three
        // uploaded give 5.
        String sql = "select count(*) from "+ Common.TABLE_PHOTO_FILE+" where "+ Common.FILE_FOLDER_ID +" = ?";
        String[] selectionArgs = {String.valueOf(folderId)};
        cursor = database.rawQuery(sql,selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    @Override
    public List<PhotoFileBean> queryUploadPhotoFile(int state) {
        Cursor cursor;
        database = dbHelper.getReadableDatabase();
        String selection = Common.FILE_UPLOAD_STATE + "=?";
        // Per the interface, 0 fetches files still to upload and 1 fetches uploaded ones; no
        // orderBy is passed, so row order is unspecified.
        String[] selectionArgs = {String.valueOf(state)};
        cursor = database.query(Common.TABLE_PHOTO_FILE, null, selection, selectionArgs, null, null, null);
        List<PhotoFileBean> photoFileBeans = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            PhotoFileBean photoFileBean = new PhotoFileBean();
            photoFileBean.setF_id(cursor.getInt(cursor.getColumnIndex(Common.F_ID)));
            photoFileBean.setFile_id(cursor.getString(cursor.getColumnIndex(Common.FILE_ID)));
            photoFileBean.setFile_folder_id(cursor.getString(cursor.getColumnIndex(Common.FILE_FOLDER_ID)));
            photoFileBean.setFile_name(cursor.getString(cursor.getColumnIndex(Common.FILE_NAME)));
            photoFileBean.setFile_image_url(cursor.getString(cursor.getColumnIndex(Common.FILE_IMAGE_URL)));
            photoFileBean.setFile_time(cursor.getString(cursor.getColumnIndex(Common.FILE_TIME)));
            photoFileBean.setFile_upload_state(cursor.getInt(cursor.getColumnIndex(Common.FILE_UPLOAD_STATE)));
            photoFileBean.setSelect_state(0);
            photoFileBeans.add(photoFileBean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return photoFileBeans;
    }
}
