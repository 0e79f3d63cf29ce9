/*
 * Declares roles for applying for and unbinding a QianZhou id. Applying sends a code, relation and
 * born string to the model with an OnHttpCallBack, and the view gets success callbacks.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface SettingsIDContract {
    interface ISettingsIDPresenter extends BaseParentPresenter {
        void onApplyQianZhouId(String code, String relation, String born);
            void onUnBindQianZhouId();
        /**
         * No model method in this contract matches onSelectBorn, and setBornData takes year and
         * month as Strings with no day.
         */
        void onSelectBorn();
    }

    interface ISettingsIDView extends BaseView {
        void onApplySuccess();
        void onUnBindSuccess();
        void setBornData(String year, String month);
    }

    interface ISettingsIDModel  {
        void onApplyQianZhouId(String code, String relation, String born, OnHttpCallBack callBack);
       void onUnBindQianZhouId(OnHttpCallBack callBack);
    }
}
