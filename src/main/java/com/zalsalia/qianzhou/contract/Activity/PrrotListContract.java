/*
 * Sets out the roles for paged parrot list data. The Presenter takes a String pageSize and an int
 * page. The Model request takes type, userId and pageSize but no page number. The View gets the
 * data with pageNum and totalPage, or a failure with no detail.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;

import java.util.List;

public interface PrrotListContract {

    interface Model extends BaseModel {
        void onGetPrrotListData(String type, String userId, String pageSize, HttpResponseListener listener);
    }

    interface View extends BaseMvpView {

        void onGetDataSuccessful(List<ParrotVoiceBean.ParrotReadData> dataSuccessful, int pageNum, int totalPage);

        void onGetDataFaile();
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

        void onGetPrrotList(String pageSize, int page);
    }
}
