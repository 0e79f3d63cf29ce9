/*
 * Reads and writes rows of the photo_file table through a connection that each call opens. Writes
 * close the database when they finish. Reads close only their cursor. Every method copies the bean
 * fields to or from the columns named in Common, and all results are found by folder id, by upload
 * state, or by f_id.
 */
package com.zalsalia.qianzhou.photo.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.db.Common;
import com.zalsalia.qianzhou.photo.db.DBHelper;
import com.zalsalia.qianzhou.photo.db.inter.PhotoFileDao;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoFileDaoImp implements PhotoFileDao {
    /**
     * One helper per DAO instance; getWritableDatabase and getReadableDatabase open the file on
     * each call.
     */
    private DBHelper dbHelper;
    /**
     * Overwritten by every method, so concurrent calls on one instance share this reference.
     */
    private SQLiteDatabase database;
    private ContentValues values;

    public PhotoFileDaoImp(Context context){
        dbHelper=new DBHelper(context);
    }

    @Override
    public void addPhotoFileBean(PhotoFileBean photoFileBean) {
        database = dbHelper.getWritableDatabase();
        values = new ContentValues();
        values.put(Common.FILE_ID,photoFileBean.getFile_id());
        values.put(Common.FILE_NAME,photoFileBean.getFile_name());
        values.put(Common.FILE_FOLDER_ID,photoFileBean.getFile_folder_id());
        values.put(Common.FILE_IMAGE_URL,photoFileBean.getFile_image_url());
        values.put(Common.FILE_TIME,photoFileBean.getFile_time());
        values.put(Common.FILE_UPLOAD_STATE,photoFileBean.getFile_upload_state());
        // The insert leaves out f_id, so SQLite assigns the next row id. The returned row id is
        // not kept.
        database.insert(Common.TABLE_PHOTO_FILE,null,values);
        database.close();
    }

    @Override
    public int deletePhotoFileBean(String file_id) {
        String[] deletes = new String[]{file_id};
        database = dbHelper.getWritableDatabase();
        // file_id is not unique in the schema, so several rows can be removed. The count of
        // removed rows is returned and logged.
        int delete = database.delete(Common.TABLE_PHOTO_FILE, Common.FILE_ID + "=?", deletes);
        LogUtils.log("DB--deletePhotoFileBean file_id:"+file_id+",result:"+delete);
        database.close();
        return delete;
    }

    @Override
    public int deleteIdForPhotoFileBean(int file_id) {
        String[] args = new String[]{String.valueOf(file_id)};
        database = dbHelper.getWritableDatabase();
        // Matches the f_id primary key, so at most one row is removed. For example, 7 is bound as
        // "7" and the result is 0 or 1.
        int i = database.delete(Common.TABLE_PHOTO_FILE, Common.F_ID + "=?", args);
        LogUtils.log("DB--deleteIdForPhotoFileBean f_id:"+file_id+",result:"+i);
        database.close();
        return i;
    }

    @Override
    public void clearPhotoFileBean() {
        // Removes only rows whose upload state is 1. Rows in any other state stay in the table.
        String[] deletes = new String[]{String.valueOf(1)};
        database = dbHelper.getWritableDatabase();
        database.delete(Common.TABLE_PHOTO_FILE, Common.FILE_UPLOAD_STATE + "=?",deletes);
        database.close();
    }

    @Override
    public int updatePhotoFileBean(ContentValues values, int id) {
        String[] args = new String[]{String.valueOf(id)};
        database = dbHelper.getWritableDatabase();
        // The caller builds values with Common column names. Only the row with this f_id changes,
        // and the return value is the number of rows updated, 0 or 1.
        int update = database.update(Common.TABLE_PHOTO_FILE, values, Common.F_ID + "=?", args);
        database.close();
        return update;
    }

    @Override
    public List<PhotoFileBean> queryIdForPhotoFileALL(String id) {
        String[] selections = new String[]{id};
        database = dbHelper.getReadableDatabase();
        // Sorted by f_id descending, so the newest inserted file comes first.
        Cursor cursor = database.query(Common.TABLE_PHOTO_FILE, null, Common.FILE_FOLDER_ID + "=?", selections, null, null,Common.F_ID+" DESC");
        List<PhotoFileBean> photoFileBeans=new ArrayList<>();
        while (cursor!=null&&cursor.moveToNext()){
            PhotoFileBean photoFileBean=new PhotoFileBean();
            photoFileBean.setF_id(cursor.getInt(cursor.getColumnIndex(Common.F_ID)));
            photoFileBean.setFile_id(cursor.getString(cursor.getColumnIndex(Common.FILE_ID)));
            photoFileBean.setFile_folder_id(cursor.getString(cursor.getColumnIndex(Common.FILE_FOLDER_ID)));
            photoFileBean.setFile_name(cursor.getString(cursor.getColumnIndex(Common.FILE_NAME)));
            photoFileBean.setFile_image_url(cursor.getString(cursor.getColumnIndex(Common.FILE_IMAGE_URL)));
            photoFileBean.setFile_time(cursor.getString(cursor.getColumnIndex(Common.FILE_TIME)));
            // The column has text affinity, and getInt converts the stored value to an int.
            photoFileBean.setFile_upload_state(cursor.getInt(cursor.getColumnIndex(Common.FILE_UPLOAD_STATE)));
            // select_state is not a column, so every bean read from the database starts at 0.
            photoFileBean.setSelect_state(0);
            photoFileBeans.add(photoFileBean);
        }
        if(cursor!=null){
            cursor.close();
        }
        return photoFileBeans;
    }

    @Override
    public PhotoFileBean queryLastPhotoFile(String id) {
        String[] arges=new String[]{id};
        database = dbHelper.getReadableDatabase();
        // Same query and order as queryIdForPhotoFileALL. Only the first row is read, which is the
        // file with the highest f_id in the folder, or null if the folder has none.
        Cursor query = database.query(Common.TABLE_PHOTO_FILE, null, Common.FILE_FOLDER_ID + "=?", arges, null, null, Common.F_ID + " DESC");
        PhotoFileBean photoFileBean=null;
        if(query!=null&&query.moveToNext()){
            photoFileBean=new PhotoFileBean();
            photoFileBean.setF_id(query.getInt(query.getColumnIndex(Common.F_ID)));
            photoFileBean.setFile_id(query.getString(query.getColumnIndex(Common.FILE_ID)));
            photoFileBean.setFile_folder_id(query.getString(query.getColumnIndex(Common.FILE_FOLDER_ID)));
            photoFileBean.setFile_name(query.getString(query.getColumnIndex(Common.FILE_NAME)));
            photoFileBean.setFile_image_url(query.getString(query.getColumnIndex(Common.FILE_IMAGE_URL)));
            photoFileBean.setFile_time(query.getString(query.getColumnIndex(Common.FILE_TIME)));
            photoFileBean.setFile_upload_state(query.getInt(query.getColumnIndex(Common.FILE_UPLOAD_STATE)));
            photoFileBean.setSelect_state(0);
        }
        if(query!=null){
            query.close();
        }
        return photoFileBean;

    }

    @Override
    public int queryUploadPhotoFileCount() {
        database = dbHelper.getReadableDatabase();
        // Table and column names are written inline here and must match the values in Common.
        String sql = "select count(*) from photo_file where file_upload_state = 0";
        Cursor cursor = database.rawQuery(sql, null);
        // -1 is returned only if the cursor is null or has no row. count(*) always gives one row,
        // so a normal result is 0 or more.
        int size = -1;
        if (cursor != null && cursor.moveToFirst()) {
            size = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return size;
    }

    public int queryFolderIdUploadPhotoFileCount(String folder_id) {
        database = dbHelper.getReadableDatabase();
        // Counts a folder's files that are still in upload state 0.
        String str = "select count(*) from "+Common.TABLE_PHOTO_FILE+" where "+Common.FILE_UPLOAD_STATE+" = 0" +" and "+Common.FILE_FOLDER_ID+"=?";
        // String.valueOf on a null folder_id binds the text "null", which matches no real folder
        // id.
        Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(folder_id)});
        int size = -1;
        if (cursor != null && cursor.moveToFirst()) {
            size = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return size;
    }

    @Override
    public int queryFolderIdPhotoFileCount(String folder_id){
        database = dbHelper.getReadableDatabase();
        String str="select count(*) from "+Common.TABLE_PHOTO_FILE+" where "+Common.FILE_FOLDER_ID+" = ?";
        Cursor cursor=database.rawQuery(str,new String[]{String.valueOf(folder_id)});
        // Same -1 rule as the other count queries. A folder with no files gives 0.
        int size=-1;
        if(cursor!=null&&cursor.moveToFirst()){
            size=cursor.getInt(0);
        }
        if(cursor!=null){
            cursor.close();
        }
        return size;
    }

    @Override
    public List<PhotoFileBean> queryUploadPhotoFile(int file_upload_state) {
        String[] selections = new String[]{
                String.valueOf(file_upload_state)
        };
        database = dbHelper.getReadableDatabase();
        // No orderBy is given, so the list follows SQLite's scan order.
        Cursor cursor = database.query(Common.TABLE_PHOTO_FILE, null, Common.FILE_UPLOAD_STATE + "=?", selections, null, null, null);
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
