/*
 * Sets out the roles for managing family members. There are four Presenter calls: fetch members,
 * fetch applications, apply for manager and unbind a member. Each maps to a Model method that
 * takes the same arguments plus an HttpResponseListener of BaseObtainNew. Both lists come back to
 * the View as FamilyBean lists, and the other two calls report only success.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.FamilyBean;

import java.util.List;

public interface FamilyManagerContract {

    interface View extends BaseMvpView {
        void onGetFamilyBeansSuccess(List<FamilyBean> beans);

        void onGetApplyList(List<FamilyBean> beans);

        void onApplyManagerSucess();

        void onUnBindSucess();
    }

    interface Model extends BaseModel {
        void onGetFamilyMembers(HttpResponseListener<BaseObtainNew> listener);

        void onGetApplyList(HttpResponseListener<BaseObtainNew> listener);

        /**
         * type is a plain int passed on from Presenter.onApplyManager, and its allowed values are
         * not fixed by this interface.
         */
        void onApplyManager(String msg, int type, HttpResponseListener<BaseObtainNew> listener);

        /**
         * Members are picked by the same int memberId that Presenter.onUnBind takes.
         */
        void onUnBind(int memberId, HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void onGetData();
        void onGetApplyList();
        void onApplyManager(String msg, int type);
        void onUnBind(int memberId);
    }
}
