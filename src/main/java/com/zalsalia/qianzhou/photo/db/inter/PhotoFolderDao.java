/*
 * Declares the storage operations for photo folder records. Update, delete and name lookup are
 * keyed by a string folder id, alongside a full listing and a clear of every folder.
 */
package com.zalsalia.qianzhou.photo.db.inter;

import android.content.ContentValues;

import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;

import java.util.List;

public interface PhotoFolderDao {

    void addPhotoFolderBean(PhotoFolderBean bean);
    int updatePhotoFolderBean(ContentValues cv, String folder_id);
    int deletePhotoFolderBean(String folder_id);

    List<PhotoFolderBean> queryPhotoFolderALL();
    String queryNameForPhotoFolder(String folder_id);

    void clearPhotoFolderBean();
}
