/*
 * Sets out the roles for binding a QianZhou ID. The Presenter takes only the ID string, and the
 * Model takes the same ID plus an HttpResponseListener of BaseObtainNew. The View hears back only
 * on success, through onBindIDSuccess.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

public interface BindId02Contrat {

    interface View extends BaseMvpView {
        void onBindIDSuccess();

    }

    interface Model extends BaseModel{
        void onBindQianZhouId(String qianZhouId, HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View>{
        void onBindQianZhouId(String qianZhouId);
    }
}
