/*
 * Removes the current admin binding through BindUnAdminModel after a network check that also shows
 * loading. A success response is reported to the view, and any other response shows its message as
 * a warning. onComplete closes the loading indicator.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.BindUnAdminContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.BindUnAdminModel;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class BindUnAdminPresenter extends BaseMvpPresenter<BindUnAdminContract.View> implements BindUnAdminContract.Presenter{
    private final BindUnAdminModel bindUnAdminModel = new BindUnAdminModel();

    @Override
    public void onUnBind() {
        // No network means no request and no view callback.
        if (onHasNetworkShowLoadin()) {
            bindUnAdminModel.onUnBind(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()){
                        view.onUnBindSuccess();
                    }else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Runs after either branch above, so the loading indicator never depends on
                    // the outcome.
                    onDismissLoading();
                }
            });
        }
    }
}
