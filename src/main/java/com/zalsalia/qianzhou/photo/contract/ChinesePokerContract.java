/*
 * Defines the view, model and presenter roles for loading a paged list of ChinesePokerBean data.
 * The presenter's request takes the same user id, token, page index and page size as the model's
 * but no OnHttpCallBack. The view has one success callback and three message callbacks.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public interface ChinesePokerContract {

    interface IChinesePokerView extends BaseView{

        void resultSuccess(ChinesePokerBean bean);

        void resultError(String msg);

        void resultFaild(String msg);

        void resultNetWork(String msg);
    }

    interface IChinesePokerModel{

        void requestChinesePokerData(String usId, String token, int pageIndex, int pageSize,OnHttpCallBack callBack);
    }


    interface IChinesePokerPresenter extends BaseParentPresenter {

        void requestChinesePokerData(String usId, String token, int pageIndex, int pageSize);
    }

}
