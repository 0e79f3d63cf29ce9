/*
 * Sets out the roles for removing an administrator binding. The Presenter's onUnBind takes no
 * arguments, and its Model counterpart adds only an HttpResponseListener of BaseObtainNew. The
 * View is told when unbinding succeeds.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

public interface BindUnAdminContract {

    interface Model extends BaseModel {
        void onUnBind(HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        //解除管理员
        void onUnBind();
    }

    interface View extends BaseMvpView {
        //解除绑定成功
        void onUnBindSuccess();
    }
}
