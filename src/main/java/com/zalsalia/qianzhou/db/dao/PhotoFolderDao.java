package com.zalsalia.qianzhou.db.dao;

import android.content.ContentValues;

import com.zalsalia.qianzhou.bean.PhotoFolderBean;

import java.util.List;

/**
 * 照片文件夹数据库接口
 */
public interface PhotoFolderDao {
    /**
     * 添加一个PhotoFolderBean文件夹到photo_folder表中
     * @param photoFolderBean
     */
    void addPhotoFolderBean(PhotoFolderBean photoFolderBean);

    /**
     * 通过folder_id删除包含的PhotoFolderBean
     * @param folder_id
     * @return 删除的表中的数目 0表示失败，失败一般表示没有这个ID
     */
    int deletePhotoFolderBean(String folder_id);

    /**
     * 清空相册表
     */
    void clearPhotoFolderBean();

    /**
     * 通过folder_id修改相册
     * @param values 要修改的内容
     * @param folder_id 相册id
     * @return 修改的表中的数目 0表示失败，失败一般表示没有这个ID
     */
    int updatePhotoFolderBean(ContentValues values, String folder_id);

    /**
     * Returns every folder row in storage order, each with select state reset to 0.
     */
    List<PhotoFolderBean> queryPhotoFolderALL();

    /**
     * Returns the name of the first folder matching folderId, or null when none matches.
     */
    String queryNameForPhotoFolder(String folderId);
}
