/*
 * Declares the roles for a parameterless request whose result is a GrowthRecordBean. Both request
 * methods return void, so the model's outcome comes back only through the OnHttpCallBack. The view
 * separates success from network, fail and error outcomes, and those three carry an int code.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.GrowthRecordBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface GrowthRecordContract {
    interface IGrowthView extends BaseView {
        void resultSuccess(GrowthRecordBean growthRecordBean);

        void resultNetWork(int netCode);

        void resultFail(int failCode);

        void resultError(int errorCode);
    }

    interface IGrowthPresenter extends BaseParentPresenter {
        void requestGrowingHistory();
    }

    interface IGrowthModel {
        void requestGrowingHistory(OnHttpCallBack httpCallBack);
    }
}
