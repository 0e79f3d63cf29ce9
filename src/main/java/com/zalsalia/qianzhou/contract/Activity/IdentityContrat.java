/*
 * Sets out the roles for choosing a family identity. The Presenter can load the family list,
 * select a member by int ID and set an identity. Each has a Model call that adds an
 * HttpResponseListener of BaseObtainNew. The View receives the loaded data as two lists and is
 * told when an identity is set.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

import java.util.ArrayList;

public interface IdentityContrat {

    interface View extends BaseMvpView {

        /**
         * Members and identities arrive as two separate lists, both of IdentityBean.
         */
        void onGetDataListSuccess(ArrayList<IdentityBean> memberList, ArrayList<IdentityBean> identityList);

        void onIdentitySuccess();
    }

    interface Model extends BaseModel {
        /**
         * Takes an int identityId and a String relationshipId, while the Presenter's onSetIdentity
         * takes a String userId and a whole IdentityBean.
         */
        void onSetIdentity(int identityId, String relationshipId, HttpResponseListener<BaseObtainNew> listener);

        void onSelectIdentity(int memberId, HttpResponseListener<BaseObtainNew> listener);

        void onGetFamliyList(HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

        void onSetIdentity(String userId, IdentityBean bean);

        void onSelectIdentity(int memberId);

        void onGetFamliyList();
    }
}
