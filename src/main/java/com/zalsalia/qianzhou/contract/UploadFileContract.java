/*
 * Declares roles for adding files to photo folders. The presenter lists folders, adds a file bean
 * under a folder, and sends an upload made of a file name, folder id and content string. The view
 * gets a folder list, success, or an error code.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface UploadFileContract {

    interface IUploadFilePresenter extends BaseParentPresenter {

        void queryAllPhotoFolder();

        /**
         * The model's addPhotoFileBean receives only the file bean and a callback, not the folder
         * bean.
         */
        void addPhotoFileBean(PhotoFolderBean folderBean,PhotoFileBean fileBean);

        void onSetDrawUpload(String fileName , String folderId ,String contentStr );
    }

    interface IUploadFileView extends BaseView {

        void resultAllPhotoFolder(List<PhotoFolderBean> folderBeanList);

        void resultSuccess();

        void resultFail(int errorCode);

        void resultError(int code);

        /**
         * resultNetWork takes its error as a String, while resultFail and resultError take ints.
         */
        void resultNetWork(String errorCode);
    }

    interface IUploadFileModel  {

        /**
         * The folder list is returned directly rather than through a callback.
         */
        List<PhotoFolderBean> db_queryAllPhotoFolder();

        void addPhotoFileBean( PhotoFileBean fileBean , OnHttpCallBack callBack);

        void onSetDrawUpload(String fileName , String folderId ,String contentStr, OnHttpCallBack callBack );
    }

}
