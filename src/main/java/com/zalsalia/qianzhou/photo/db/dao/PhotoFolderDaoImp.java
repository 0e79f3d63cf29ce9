/*
 * Reads and writes rows of the photo_folder table, opening a connection from its own DBHelper on
 * each call. Writes close the database afterwards, and reads close their cursor. Folders are found
 * by folder_id, which the schema does not make unique.
 */
package com.zalsalia.qianzhou.photo.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.db.Common;
import com.zalsalia.qianzhou.photo.db.DBHelper;
import com.zalsalia.qianzhou.photo.db.inter.PhotoFolderDao;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderDaoImp implements PhotoFolderDao {
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private ContentValues values;

    public PhotoFolderDaoImp(Context context){
        dbHelper=new DBHelper(context);
    }

    @Override
    public void addPhotoFolderBean(PhotoFolderBean photoFolderBean) {
        database = dbHelper.getWritableDatabase();
        values = new ContentValues();
        values.put(Common.FOLDER_ID,photoFolderBean.getFolder_id());
        values.put(Common.FOLDER_NAME,photoFolderBean.getFolder_name());
        values.put(Common.FOLDER_TIME,photoFolderBean.getFolder_time());
        // file_count is stored as given and is not computed from the photo_file rows.
        values.put(Common.FILE_COUNT,photoFolderBean.getFile_count());
        values.put(Common.FOLDER_IMAGE_URL,photoFolderBean.getFolder_image_url());
        database.insert(Common.TABLE_PHOTO_FOLDER,null,values);
        database.close();
    }

    @Override
    public int deletePhotoFolderBean(String folder_id) {
        String[] deletes = new String[]{folder_id};
        database = dbHelper.getWritableDatabase();
        // Deletes only folder rows. photo_file rows that carry this folder id are left in place.
        int delete = database.delete(Common.TABLE_PHOTO_FOLDER, Common.FOLDER_ID + "=?", deletes);
        database.close();
        return delete;
    }

    @Override
    public void clearPhotoFolderBean() {
        database = dbHelper.getWritableDatabase();
        // With a null where clause every folder row is removed, unlike the photo file clear, which
        // filters on upload state.
        database.delete(Common.TABLE_PHOTO_FOLDER, null,null);
        database.close();
    }

    @Override
    public int updatePhotoFolderBean(ContentValues values, String folder_id) {
        String[] update=new String[]{folder_id};
        database = dbHelper.getWritableDatabase();
        // Every row with this folder_id is updated, and the count of changed rows is returned.
        int case_update = database.update(Common.TABLE_PHOTO_FOLDER, values, Common.FOLDER_ID + "=?", update);
        database.close();
        return case_update;
    }

    @Override
    public List<PhotoFolderBean> queryPhotoFolderALL() {
        database = dbHelper.getReadableDatabase();
        // No selection and no order, so all folders come back in SQLite's scan order.
        Cursor query = database.query(Common.TABLE_PHOTO_FOLDER, null, null, null, null, null, null);
        List<PhotoFolderBean> photoFolderBeans=new ArrayList<>();
        while (query!=null&&query.moveToNext()){
            PhotoFolderBean photoFolderBean=new PhotoFolderBean();
            photoFolderBean.setFolder_id(query.getString(query.getColumnIndex(Common.FOLDER_ID)));
            photoFolderBean.setFolder_name(query.getString(query.getColumnIndex(Common.FOLDER_NAME)));
            photoFolderBean.setFolder_time(query.getString(query.getColumnIndex(Common.FOLDER_TIME)));
            photoFolderBean.setFile_count(query.getInt(query.getColumnIndex(Common.FILE_COUNT)));
            photoFolderBean.setFolder_image_url(query.getString(query.getColumnIndex(Common.FOLDER_IMAGE_URL)));
            // select_state is not stored, so every bean read from the table starts at 0.
            photoFolderBean.setSelect_state(0);
            photoFolderBeans.add(photoFolderBean);
        }
        if(query!=null){
            query.close();
        }
        return photoFolderBeans;
    }

    @Override
    public String queryNameForPhotoFolder(String folder_id) {
        String[] selection=new String[]{
                folder_id
        };
        database = dbHelper.getReadableDatabase();
        // The projection asks only for folder_name, so it is read at index 0. If folder_id
        // repeats, the first row's name is used, and null is returned when there is no match.
        Cursor query = database.query(Common.TABLE_PHOTO_FOLDER, new String[]{Common.FOLDER_NAME}, Common.FOLDER_ID + "=?", selection, null, null, null);
        String folder_name=null;
        List<PhotoFolderBean> photoFolderBeans=new ArrayList<>();
        if (query!=null&&query.moveToNext()){
            folder_name=query.getString(0);
        }
        if(query!=null){
            query.close();
        }
        return folder_name;
    }
}
