/*
 * Declares the roles for the folder list: renaming, deleting, adding and listing folders, reading
 * the upload photo file count, and pulling folder data from a server. The model mixes
 * callback-based calls with db_ methods that return directly, including two that clear stored
 * folder and file beans.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.List;

public interface PhotoFolderContract {

    interface IPhotoFolderView extends BaseView{

        void resultSuccess();

        void resultUploadPhotoFileCount(int count);

        void resultAllPhotoFolder(List<PhotoFolderBean> list);

        void resultError(String msg);

        void resultFaild(String msg);
    }

    interface IPhotoFolderModel{

        void updatePhotoFolderBean(String id,String name,OnHttpCallBack callBack);

        /**
         * Takes the whole folder list in one call rather than a single id.
         */
        void deletePhotoFolderBean(List<PhotoFolderBean> folderBeanList,OnHttpCallBack callBack);

        void addPhotoFolderBean(String name,OnHttpCallBack callBack);

        int db_queryUploadPhotoFileCount();

        List<PhotoFolderBean> db_queryAllPhotoFolder();

        void downloadServerPhotoFolder(OnHttpCallBack callBack);

        void requestDownloadServerData(OnHttpCallBack callBack);

        void db_clearPhotoFolderBean();

        void db_clearPhotoFileBean();

        /**
         * Counts by folder id, while the presenter exposes only the overall count through
         * queryUploadPhotoFileCount.
         */
        int db_queryFolderIdUploadPhotoFileCount(String id);
    }

    interface IPhotoFolderPresenter extends BaseParentPresenter {

        void queryAllPhotoFolder();

        void updatePhotoFolderBean(PhotoFolderBean bean);

        void deletePhotoFolderBeanList(List<PhotoFolderBean> folderBeanList);

        void addPhotoFolderBean(PhotoFolderBean bean);

        void queryUploadPhotoFileCount();

        void downloadServerPhotoFolder();
    }
}
