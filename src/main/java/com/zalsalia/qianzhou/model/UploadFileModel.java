/*
 * Upload model that combines server requests with the local photo database. Server calls go
 * through PhotoRequestUtils, and saving a file or refreshing its folder goes through the two DAOs
 * built from the supplied Context. To keep a folder's cover and count current, save the file
 * locally first and then refresh the folder, since the refresh reads the file table.
 */
package com.zalsalia.qianzhou.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.UploadFileContract;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.db.lmp.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

import java.util.List;

public class UploadFileModel implements UploadFileContract.IUploadFileModel {

    PhotoFolderDaoImp mPhotoFolderDaoImp;
    PhotoFileDaoImp mPhotoFileDaoImp;

    public UploadFileModel(Context context) {
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context);
        mPhotoFileDaoImp = new PhotoFileDaoImp(context);
    }

    @Override
    public void onSetDrawUpload(String fileId, String url, String coordinate, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onSetDrawUpload(fileId, url, coordinate, onHttpCallBack);
    }

    @Override
    public void addPhotoFileBean(PhotoFileBean photoFileBean, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestAddPhotoFile("1", photoFileBean, onHttpCallBack);
    }

    @Override
    public List<PhotoFolderBean> db_queryAllPhotoFolder() {
        return mPhotoFolderDaoImp.queryPhotoFolderALL();
    }

    /**
     * Writes only to the local database; addPhotoFileBean is the separate server call.
     */
    public void db_savePhotoFileBean(PhotoFileBean photoFileBean) {
        mPhotoFileDaoImp.addPhotoFileBean(photoFileBean);
    }

    /**
     * Returns 0 and leaves the folder untouched when queryLastPhotoFile finds no file. Otherwise
     * it sets the cover to that file's image url and file_count to the folder's file count (for
     * example, three files gives file_count 3), and returns updatePhotoFolderBean's result.
     */
    public int db_refreshPhotoFolderBean(String folderId) {
        PhotoFileBean photoFileBean = mPhotoFileDaoImp.queryLastPhotoFile(folderId);
        if (photoFileBean != null) {
            int num = mPhotoFileDaoImp.queryFolderIdPhotoFileCount(folderId);
            ContentValues contentValues = new ContentValues();
            contentValues.put("folder_image_url", photoFileBean.getFile_image_url());
            contentValues.put("file_count", num);
            return mPhotoFolderDaoImp.updatePhotoFolderBean(contentValues, folderId);
        } else
            return 0;
    }


}
