/*
 * Declares roles for binding a QianZhou id: the presenter takes the id, the model sends it with an
 * OnHttpCallBack, and the view hears only of success.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface SettingsExistingIDContract {

    interface ISettingsExistingIDPresenter extends BaseParentPresenter {
        void onBindQianZhouId( String qianQhouId);
    }

    interface ISettingsExistingIDView extends BaseView {
        void onBindQianZhouIdSuccess();
    }

    interface ISettingsExistingIDModel  {
        void onBindQianZhouId(String qianZhouId, OnHttpCallBack callback);
    }
}
