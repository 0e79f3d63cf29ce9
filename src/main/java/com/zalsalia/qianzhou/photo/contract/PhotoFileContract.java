/*
 * Declares the roles for the photos inside one folder. Model methods split into two kinds: update,
 * delete and add operations that report through an OnHttpCallBack, and db_ methods that return
 * their results directly. The view has a result callback for each presenter query: folder list,
 * file list and folder name. It also has success and three message callbacks.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.List;

public interface PhotoFileContract {

    interface IPhotoFileView extends BaseView{

        void resultSuccess();

        void resultAllPhotoFolder(List<PhotoFolderBean> list);

        void resultPhotoFileALL(List<PhotoFileBean> list);

        void resultNameForPhotoFolder(String name);

        void resultError(String msg);

        void resultFaild(String msg);

        void resultNetWork(String msg);
    }

    interface IPhotoFileModel{

        void updatePhotoFileBean(PhotoFileBean photoFileBean,OnHttpCallBack callBack);

        void deletePhotoFileBean(String id,OnHttpCallBack callBack);

        void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean,OnHttpCallBack callBack);

        void addPhotoFileBean(PhotoFileBean fileBean,OnHttpCallBack callBack);

        List<PhotoFileBean> db_queryIdForPhotoFileALL(String id);

        String db_queryNameForPhotoFolder(String id);

        List<PhotoFileBean> db_queryUploadPhotoFile();

        List<PhotoFolderBean> db_queryAllPhotoFolder();
    }

    interface IPhotoFilePresenter extends BaseParentPresenter{

        void updatePhotoFileBean(PhotoFileBean photoFileBean);

        /**
         * Takes a list plus an id, whereas the model's delete removes one id per call.
         */
        void deletePhotoFileBeanList(List<PhotoFileBean> list,String id);

        void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean);

        /**
         * Takes the target folder alongside the file, while the model's add takes only the file
         * bean.
         */
        void addPhotoFileBean(PhotoFolderBean folderBean, PhotoFileBean fileBean);

        void queryIdForPhotoFileALL(String id);

        void queryNameForPhotoFolder(String id);

        void queryUploadPhotoFile();

        void queryAllPhotoFolder();
    }
}
