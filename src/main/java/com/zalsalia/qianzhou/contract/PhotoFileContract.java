/*
 * Declares the roles for photo folders and their photo files. The model mixes two styles. The db_
 * prefixed methods return a list or a name directly to the caller. Add, update and delete return
 * void and report through an OnHttpCallBack. Query results reach the view through
 * resultPhotoFileALL, resultAllPhotoFolder and resultNameForPhotoFolder, and write outcomes reach
 * it through resultSuccess or an int code.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface PhotoFileContract {
    interface IPhotoFileView extends BaseView {
        void resultPhotoFileALL(List<PhotoFileBean> photoFileBean);

        void resultSuccess();

        void resultError(int errorCode);

        void resultNetWork(int netCode);

        void resultFail(int failCode);

        void resultAllPhotoFolder(List<PhotoFolderBean> photoFolderBean);

        void resultNameForPhotoFolder(String folderName);

    }

    interface IPhotoFilePresenter extends BaseParentPresenter {
        void queryUploadPhotoFile();

        void queryNameForPhotoFolder(String folderId);

        void queryAllPhotoFolder();

        /**
         * Takes both the folder and the photo. The model's addPhotoFileBean receives only the
         * PhotoFileBean and a callback.
         */
        void addPhotoFileBean(PhotoFolderBean photoFolderBean, PhotoFileBean photoFileBean);

        void queryIdForPhotoFileALL(String folderId);

        void updatePhotoFileBean(PhotoFileBean photoFileBean);

        /**
         * Takes a list and a folder id. The model's deletePhotoFileBean accepts a single photo id
         * per call and has no batch form.
         */
        void deletePhotoFileBeanList(List<PhotoFileBean> photoFileBeanList, String folderId);

        void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean);
    }

    interface IPhotoFileModel {
        /**
         * Returns its result directly instead of through a callback, so the caller gets the list
         * as soon as the call returns.
         */
        List<PhotoFileBean> db_queryUploadPhotoFile();

        String db_queryNameForPhotoFolder(String folderId);

        List<PhotoFolderBean> db_queryAllPhotoFolder();

        void addPhotoFileBean(PhotoFileBean photoFileBean, OnHttpCallBack httpCallBack);

        List<PhotoFileBean> db_queryIdForPhotoFileALL(String folderId);

        void updatePhotoFileBean(PhotoFileBean photoFileBean, OnHttpCallBack httpCallBack);

        void deletePhotoFileBean(String photoId, OnHttpCallBack httpCallBack);

        void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean, OnHttpCallBack httpCallBack);
    }
}
