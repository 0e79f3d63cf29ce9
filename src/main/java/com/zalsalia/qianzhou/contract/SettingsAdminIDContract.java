/*
 * Declares roles for listing family members, transferring authority by bind id, and dissolving.
 * Each presenter method maps one to one onto a model method that adds an OnHttpCallBack, and the
 * view has a matching success callback.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface SettingsAdminIDContract {

    interface ISettingsAdminIDPresenter extends BaseParentPresenter {
        void onGetFamilyBeanList();

        /**
         * The int bindId goes unchanged to the model's onTransferAuthority.
         */
        void onTransferAuthority(int bindId);

        void onDissolution();
    }

    interface ISettingsAdminIDView extends BaseView {
        void onGetFamilyBeanListSuccess(List<FamilyBean> familyBeanList);

        void onTransferAuthoritySuccess();

        void onDissolutionSuccess();
    }

    interface ISettingsAdminIDModel  {
        void onGetFamilyBeanList(OnHttpCallBack callback);

        void onTransferAuthority(int bindId, OnHttpCallBack callback);

        void onDissolution(OnHttpCallBack callback);
    }

}
