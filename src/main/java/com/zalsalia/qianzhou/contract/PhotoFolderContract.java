/*
 * Declares the presenter, view and model roles for a photo folder screen. The view calls the
 * presenter without callbacks and gets back a folder list, an upload count, or a success, fail or
 * error code. Model calls either return their result at once or report later through an
 * OnHttpCallBack. The presenter's signatures take beans and a Context where the model takes plain
 * strings, so arguments are reshaped on the way down.
 */
package com.zalsalia.qianzhou.contract;

import android.content.Context;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface PhotoFolderContract {

    interface IPhotoFolderPresenter extends BaseParentPresenter {

        void queryAllPhotoFolder();

        void queryUploadPhotoFileCount();

        /**
         * Takes a whole bean, but the model's addPhotoFolderBean accepts only a folder name
         * string.
         */
        void addPhotoFolderBean(PhotoFolderBean folderBean);

        void deletePhotoFolderBeanList(List<PhotoFolderBean> folderBeanList);

        void updatePhotoFolderBean(PhotoFolderBean folderBean);

        void downloadServerPhotoFolder();

        /**
         * The Context stops at the presenter, because the model's requestDownloadServerData takes
         * only a callback.
         */
        void requestDownloadServerData(Context context);
    }

    interface IPhotoFolderView extends BaseView {

        void resultAllPhotoFolder(List<PhotoFolderBean> folderBeanList);

        void resultUploadPhotoFileCount(int count);

        void resultSuccess();

        void resultFail(int errorCode);

        void resultError(int code);

    }

    interface IPhotoFolderModel  {

        /**
         * Methods with the db_ prefix return their result directly instead of through an
         * OnHttpCallBack.
         */
        List<PhotoFolderBean> db_queryAllPhotoFolder();

        int db_queryUploadPhotoFileCount();

        void addPhotoFolderBean( String folderName , OnHttpCallBack callBack);

        void deletePhotoFolderBean(List<PhotoFolderBean> folderBeanList , OnHttpCallBack callBack);

        /**
         * The folder is identified by a String id, and the new name is passed beside it.
         */
        void updatePhotoFolderBean(String folderId ,String folderName , OnHttpCallBack callBack);

        void downloadServerPhotoFolder( OnHttpCallBack callBack);

        void requestDownloadServerData( OnHttpCallBack callBack);

        void db_clearPhotoFileBean();

        void db_clearPhotoFolderBean();

        int db_queryFolderIdUploadPhotoFileCount(String id);

    }

}
