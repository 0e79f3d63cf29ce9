/*
 * Declares the storage operations for photo file records. Records are added from a bean, updated
 * or deleted by integer row, or deleted by string file id. Reads cover the records of one folder,
 * their count and the last one, and the records waiting for upload, either counted or fetched as a
 * batch of a given size.
 */
package com.zalsalia.qianzhou.photo.db.inter;

import android.content.ContentValues;

import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;

import java.util.List;

public interface PhotoFileDao {

    void addPhotoFileBean(PhotoFileBean bean);

    int updatePhotoFileBean(ContentValues cv, int row);

    int deletePhotoFileBean(String file_id);
    int deleteIdForPhotoFileBean(int row);

    List<PhotoFileBean> queryIdForPhotoFileALL(String folder_id);


    //查询文件夹图片数量
    int queryFolderIdPhotoFileCount(String folder_id);
    //查询最后一张图片
    PhotoFileBean queryLastPhotoFile(String folder_id);

    //查询等待上传的图片数量
    int queryUploadPhotoFileCount();

    //查询等待上传的图片
    List<PhotoFileBean> queryUploadPhotoFile(int size);

    void clearPhotoFileBean();

}
