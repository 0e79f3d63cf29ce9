package com.zalsalia.qianzhou.db.dao;

import android.content.ContentValues;

import com.zalsalia.qianzhou.bean.PhotoFileBean;

import java.util.List;

/**
 * 照片文件数据库接口
 */
public interface PhotoFileDao {
    /**
     * 将PhotoFileBean添加到photo_file表中
     * @param photoFileBean
     */
    void addPhotoFileBean(PhotoFileBean photoFileBean);

    /**
     * 通过图片文件id来删除指定的PhotoFileBean
     * @param file_id
     */
    int deletePhotoFileBean(String file_id);

    /**
     * 通过自增加id来删除指定的PhotoFileBean
     * @param f_id
     */
    int deleteIdForPhotoFileBean(int f_id);

    /**
     * Deletes only rows whose upload state is 1, so pending uploads remain.
     */
    void clearPhotoFileBean();

    /**
     * 通过自增加id来更新PhotoFileBean
     * @param values 要更新的值
     * @param f_id 自增id
     * @return 0表示失败，失败一般表示没有这个ID
     */
    int updatePhotoFileBean(ContentValues values, int f_id);

    /**
     * Returns the files of one folder, highest f_id first.
     */
    List<PhotoFileBean> queryIdForPhotoFileALL(String folderId);

    PhotoFileBean queryLastPhotoFile(String folderId);

    /**
     * Counts files with upload state 0 across all folders. Returns -1 if no count row comes back.
     */
    int queryUploadPhotoFileCount();

    int queryFolderIdPhotoFileCount(String folderId);

    /**
     * 查询需要上传的照片文件
     * @param state 0代表需要上传，1代表不需要上传
     */
    List<PhotoFileBean> queryUploadPhotoFile(int state);
}
