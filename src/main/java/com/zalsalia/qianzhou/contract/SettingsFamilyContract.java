/*
 * Declares roles for managing family members: loading the member list and the list awaiting audit,
 * unbinding a member, and approving a manager. Each presenter call has a model twin with one extra
 * OnHttpCallBack, and both list results reach the view as List<FamilyBean>.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface SettingsFamilyContract {

    interface ISettingsFamilyPresenter extends BaseParentPresenter {
        void onGetFamilyMembers();

        void onGetAuditFamilyMembersList();

        void onUnBind(int bindId);

        /**
         * Here the binding is named by a String userBindID with an int approve flag, while
         * onUnBind uses an int bindId; both keep their argument order in the model.
         */
        void onApproveManager( String userBindID,int approve);
    }

    interface ISettingsFamilyView extends BaseView {
        void onGetFamilyBeansSuccess(List<FamilyBean> familyBeanList);

        void onUnBindSuccess();

        void onGetAuditFamilyMembersListSuccess(List<FamilyBean> familyBeanList);

        void onApproveManagerSuccess();
    }

    interface ISettingsFamilyModel  {
        void onGetFamilyMembers(OnHttpCallBack callback);

        void onUnBind(int bindId, OnHttpCallBack callback);

        void onGetAuditFamilyMembersList(OnHttpCallBack callback);

        void onApproveManager( String userBindID,  int approve ,OnHttpCallBack callback);
    }
}
