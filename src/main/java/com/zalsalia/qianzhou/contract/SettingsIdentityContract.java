/*
 * Declares roles for loading family members and for setting or selecting their identity, each
 * routed to a model method with an OnHttpCallBack.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.ArrayList;

/**
 * 成员权限管理界面的契约类
 */

public interface SettingsIdentityContract {

    interface ISettingsIdentityPresenter extends BaseParentPresenter {

        void onGetFamilyMemberList();

        /**
         * The userId arrives as a String with an IdentityBean, but the model's onSetIdentity takes
         * an int userId and a String identity id, so both have to be converted before the model
         * call.
         */
        void onSetIdentity(String userId, IdentityBean identityBean);

        void onSelectIdentity(int position);

    }

    interface ISettingsIdentityView extends BaseView {
        /**
         * The view receives two separate IdentityBean lists in a single call.
         */
        void onGetFamilyMemberListSuccess(ArrayList<IdentityBean> identityBeanArrayListslectedList, ArrayList<IdentityBean> identityBeanArrayListList);

        void onIdentitySuccess();
    }

    interface ISettingsIdentityModel  {
        void onGetFamilyMemberList(OnHttpCallBack callBack);

        void onSetIdentity(int userId, String newIdentityId,OnHttpCallBack callBack);

        void onSelectIdentity(int position,OnHttpCallBack callBack);
    }

}
