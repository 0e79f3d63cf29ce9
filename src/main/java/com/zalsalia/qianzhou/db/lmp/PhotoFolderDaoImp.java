/*
 * Stores and loads album rows of the photo_folder table through its own DBHelper, reopening the
 * database into a shared field on every call. Inserts, deletes, updates and clearing close the
 * database afterwards; the two queries close only their cursors. Loaded rows become
 * PhotoFolderBean objects with select_state reset to 0.
 */
package com.zalsalia.qianzhou.db.lmp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.db.Common;
import com.zalsalia.qianzhou.db.DBHelper;
import com.zalsalia.qianzhou.db.dao.PhotoFolderDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹数据库接口的实现需要
 */
public class PhotoFolderDaoImp implements PhotoFolderDao {

    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private ContentValues values;

    public PhotoFolderDaoImp(Context context) {
        dbHelper = new DBHelper(context);
    }


    @Override
    public void addPhotoFolderBean(PhotoFolderBean photoFolderBean) {
        database = dbHelper.getWritableDatabase();
        values = new ContentValues();
        values.put(Common.FOLDER_ID, photoFolderBean.getFolder_id());
        values.put(Common.FOLDER_NAME, photoFolderBean.getFolder_name());
        values.put(Common.FOLDER_TIME, photoFolderBean.getFolder_time());
        // file_count is copied from the bean as given; nothing in this class derives it from the
        // photo_file rows.
        values.put(Common.FILE_COUNT, photoFolderBean.getFile_count());
        values.put(Common.FOLDER_IMAGE_URL, photoFolderBean.getFolder_image_url());
        // No check for an existing folder_id is made, so adding the same album twice leaves two
        // rows.
        database.insert(Common.TABLE_PHOTO_FOLDER, null, values);
        database.close();
    }

    @Override
    public int deletePhotoFolderBean(String folder_id) {
        int rows;
        database = dbHelper.getWritableDatabase();
        // Every row with this folder_id is deleted and counted; photo_file rows pointing at the
        // folder are left untouched.
        String whereClause = Common.FOLDER_ID + "=?";
        String[] whereArgs = {folder_id};
        rows = database.delete(Common.TABLE_PHOTO_FOLDER, whereClause, whereArgs);
        database.close();
        return rows;
    }

    @Override
    public void clearPhotoFolderBean() {
        database = dbHelper.getWritableDatabase();
        // A null where clause deletes every album row; photo_file is not touched.
        database.delete(Common.TABLE_PHOTO_FOLDER, null, null);
        database.close();
    }

    @Override
    public int updatePhotoFolderBean(ContentValues values, String folder_id) {
        int rows;
        database = dbHelper.getWritableDatabase();
        String whereClause = Common.FOLDER_ID + "=?";
        String[] whereArgs = {folder_id};
        // Only columns present in values change; all rows sharing folder_id are updated and
        // counted, 0 when none match.
        rows = database.update(Common.TABLE_PHOTO_FOLDER, values, whereClause, whereArgs);
        database.close();
        return rows;
    }

    @Override
    public List<PhotoFolderBean> queryPhotoFolderALL() {
        Cursor cursor;
        database = dbHelper.getReadableDatabase();
        // No selection or order is given, so every album comes back in unspecified order; an empty
        // table gives an empty list.
        cursor = database.query(Common.TABLE_PHOTO_FOLDER, null, null, null, null, null, null);
        List<PhotoFolderBean> photoFolderBeans = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            PhotoFolderBean photoFolderBean = new PhotoFolderBean();
            photoFolderBean.setFolder_id(cursor.getString(cursor.getColumnIndex(Common.FOLDER_ID)));
            photoFolderBean.setFolder_name(cursor.getString(cursor.getColumnIndex(Common.FOLDER_NAME)));
            photoFolderBean.setFolder_time(cursor.getString(cursor.getColumnIndex(Common.FOLDER_TIME)));
            photoFolderBean.setFile_count(cursor.getInt(cursor.getColumnIndex(Common.FILE_COUNT)));
            photoFolderBean.setFolder_image_url(cursor.getString(cursor.getColumnIndex(Common.FOLDER_IMAGE_URL)));
            photoFolderBean.setSelect_state(0);
            photoFolderBeans.add(photoFolderBean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return photoFolderBeans;
    }

    @Override
    public String queryNameForPhotoFolder(String folderId) {
        Cursor cursor;
        database = dbHelper.getReadableDatabase();
        String selection = Common.FOLDER_ID + "=?";
        String[] selectionArgs = {folderId};
        // Projects only folder_name, which is why the value is read from column index 0.
        cursor = database.query(Common.TABLE_PHOTO_FOLDER, new String[]{Common.FOLDER_NAME}, selection, selectionArgs, null, null, null);
        new ArrayList<>();
        String name = null;
        // If several rows share the id, only the first returned name is used; null means no album
        // has it.
        if (cursor != null && cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }
}
