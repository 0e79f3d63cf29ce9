/*
 * Declares the roles for uploading, updating and deleting a single photo, registering a WeChat app
 * id, and sharing a Bitmap with a view type position. Upload and update pass the whole
 * PhotoFileBean to the model with an OnHttpCallBack. The view declares only a bare success
 * callback and int error and fail callbacks.
 */
package com.zalsalia.qianzhou.contract;

import android.graphics.Bitmap;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface PhotoContract {
    interface IPhotoView extends BaseView{
        void resultError(int errorCode);

        void resultFail(int failCode);

        void resultSuccess();
    }

    interface IPhotoPresenter extends BaseParentPresenter{
        void uploadPhotoFileBean(PhotoFileBean photoFileBean);
        void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean);
        /**
         * Takes the whole bean, while the model counterpart takes only a String photo id.
         */
        void deletePhotoFileBean(PhotoFileBean photoFileBean);

        void onRegisterWeChatAppId();

        void sharePicture(Bitmap bitmap, int mViewTypePosition);
    }

    interface IPhotoModel{
        void uploadPhotoFileBean(PhotoFileBean photoFileBean, OnHttpCallBack httpCallBack);
        void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean, OnHttpCallBack httpCallBack);
        void deletePhotoFileBean(String photoId, OnHttpCallBack httpCallBack);
    }
}
