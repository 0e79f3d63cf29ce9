/*
 * Declares the roles for uploading and deleting one photo file. The presenter's delete takes the
 * whole PhotoFileBean, while the model's delete takes only an id string. Outcomes reach the view
 * as a bare success or as one of two message callbacks.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public interface PhotoContract {

    interface IPhotoView extends BaseView{

        void resultSuccess();

        void resultError(String msg);

        void resultFaild(String msg);
    }

    interface IPhotoModel{

        void uploadPhotoFileBean(PhotoFileBean photoFileBean,OnHttpCallBack callBack);

        void deletePhotoFileBean(String id,OnHttpCallBack callBack);
    }

    interface IPhotoPresenter extends BaseParentPresenter {

        void uploadPhotoFileBean(PhotoFileBean photoFileBean);

        void deletePhotoFileBean(PhotoFileBean photoFileBean);
    }

}
