/*
 * Gives the photo screen its upload and delete requests and a few file-table updates. Requests go
 * to PhotoRequestUtils with "1" for adding a file and "3" for deleting one, the same strings
 * PhotoFileModel uses. The db_ methods pass straight through to PhotoFileDaoImp and return its int
 * results.
 */
package com.zalsalia.qianzhou.photo.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.contract.PhotoContract;
import com.zalsalia.qianzhou.photo.db.dao.PhotoFileDaoImp;
import com.zalsalia.qianzhou.photo.db.dao.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public class PhotoModel implements PhotoContract.IPhotoModel {
    PhotoFolderDaoImp mPhotoFolderDaoImp;
    PhotoFileDaoImp mPhotoFileDaoImp;
    Context context;

    public PhotoModel(Context context) {
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context);
        mPhotoFileDaoImp = new PhotoFileDaoImp(context);
    }


    /**
     * 删除图像文件请求
     *
     * @param id        图像文件id
     * @param callBack
     */
    @Override
    public void deletePhotoFileBean(String id, OnHttpCallBack callBack) {
        // The file id string is sent unchanged with operation "3".
        PhotoRequestUtils.getInstance().requestDelPhotoFile("3", id, callBack);
    }

    /**
     * 添加图像文件请求
     *
     * @param data
     * @param callBack
     */
    @Override
    public void uploadPhotoFileBean(PhotoFileBean data, OnHttpCallBack callBack) {
        PhotoRequestUtils.getInstance().requestAddPhotoFile("1", data, callBack);
    }


    public int db_updatePhotoFileBean(ContentValues values, int id) {
        return mPhotoFileDaoImp.updatePhotoFileBean(values, id);
    }

    public int db_deletePhotoFileBean(String id) {
        return mPhotoFileDaoImp.deletePhotoFileBean(id);
    }

    /**
     * Deletes by an int id through deleteIdForPhotoFileBean, while db_deletePhotoFileBean takes a
     * String id and calls deletePhotoFileBean.
     */
    public int db_deleteIdForPhotoFileBean(int id) {
        return mPhotoFileDaoImp.deleteIdForPhotoFileBean(id);
    }
}
