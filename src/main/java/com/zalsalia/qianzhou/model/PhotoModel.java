/*
 * Handles single photos for a screen: delete, upload and image update go to PhotoRequestUtils with
 * action codes "3", "1" and "4". Local file rows are changed through the file DAO, after which the
 * folder cover can be refreshed from the folder's last file.
 */
package com.zalsalia.qianzhou.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.contract.PhotoContract;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.db.lmp.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

/**
 * 实际调用存储获取数据的地方
 */

public class PhotoModel implements PhotoContract.IPhotoModel {

    PhotoFolderDaoImp mPhotoFolderDaoImp;
    PhotoFileDaoImp mPhotoFileDaoImp;

    public PhotoModel(Context context) {
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context);
        mPhotoFileDaoImp = new PhotoFileDaoImp(context);
    }

    //网络请求
    //删除图片
    @Override
    public void deletePhotoFileBean(String fileIds, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestDelPhotoFile("3", fileIds, onHttpCallBack);
    }


    @Override
    public void uploadPhotoFileBean(PhotoFileBean fileBean, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestAddPhotoFile("1", fileBean, onHttpCallBack);
    }

    @Override
    public void updatePhotoForPhotoFileBean(PhotoFileBean fileBean, OnHttpCallBack onHttpCallBack) {
        // Same request as PhotoFileModel.updatePhotoForPhotoFileBean, sending the id, name and
        // image URL.
        PhotoRequestUtils.getInstance().requestUpdatePhotoforPhotoFile("4", fileBean.getFile_id(), fileBean.getFile_name(), fileBean.getFile_image_url(), onHttpCallBack);
    }



    //数据库操作-------------------------------
    //修改图片
    public int db_updatePhotoFileBean(ContentValues values, int file_id){
        return mPhotoFileDaoImp.updatePhotoFileBean(values, file_id);
    }

    //删除图片
    public int db_deletePhotoFileBean(String file_id){
        return mPhotoFileDaoImp.deletePhotoFileBean(file_id);
    }

    /**
     * Passes an int folder id to the DAO, while db_deletePhotoFileBean passes a String file id.
     */
    public int db_deleteIdForPhotoFileBean(int folder_id) {
        return mPhotoFileDaoImp.deleteIdForPhotoFileBean(folder_id);
    }

    /**
     * 刷新相册数据
     * @param folder_id
     */
    public int db_refreshPhotoForPhotoFolder(String folder_id) {
        // Works like PhotoFileModel.db_refreshPhotoForPhotoFolder: only the cover is rewritten,
        // and an empty folder returns 0 with no write, keeping its old cover and count.
        PhotoFileBean photoFileBean = mPhotoFileDaoImp.queryLastPhotoFile(folder_id);
        if (photoFileBean == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("folder_image_url", photoFileBean.getFile_image_url());
        return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
    }

}
