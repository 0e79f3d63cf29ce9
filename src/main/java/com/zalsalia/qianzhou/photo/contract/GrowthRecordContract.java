/*
 * Declares the view, model and presenter roles for fetching growth history. Neither request takes
 * parameters. The model reports through an OnHttpCallBack, and the view receives either a
 * GrowthRecordBean or one of three message callbacks.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.GrowthRecordBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public interface GrowthRecordContract {

    interface IGrowthView extends BaseView {

        void resultSuccess(GrowthRecordBean bean);

        void resultError(String msg);

        void resultFaild(String msg);

        void resultNetWork(String msg);

    }

    interface IGrowthModel {

        void requestGrowingHistory(OnHttpCallBack callBack);

    }


    interface IGrowthPresenter extends BaseParentPresenter {

        void requestGrowingHistory();

    }

}
