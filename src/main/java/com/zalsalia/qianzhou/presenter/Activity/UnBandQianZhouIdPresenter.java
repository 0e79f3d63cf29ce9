/*
 * Unbinds a QianZhou id through UnBandQianZhouIdModel. onUnBindId and onUnBindNotAdmin differ only
 * in which model request they make. Both run only when onHasNetworkShowLoadin returns true. Both
 * show the server message as a success or warning toast, call onUnBindSuccess on success, and
 * dismiss loading in onComplete.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.UnBandQianZhouIdContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.UnBandQianZhouIdModel;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class UnBandQianZhouIdPresenter extends BaseMvpPresenter<UnBandQianZhouIdContrat.View> implements UnBandQianZhouIdContrat.Presenter {

    private final UnBandQianZhouIdModel model = new UnBandQianZhouIdModel();
    @Override
    public void onUnBindId() {
        // When there is no network, nothing is requested and the view is not called.
        if(onHasNetworkShowLoadin())
            model.onUnBindQianZhouId(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if(bon.isSuccess()){
                        ToastUtil.success(bon.getMsg());
                        view.onUnBindSuccess();
                    }else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
    }

    @Override
    public void onUnBindNotAdmin() {
        if(onHasNetworkShowLoadin()){
            // This path uses the separate non-admin unbind request, but handles the response
            // exactly as onUnBindId does.
            model.onUnBindUnAdminQianZhouId(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if(bon.isSuccess()){
                        ToastUtil.success(bon.getMsg());
                        view.onUnBindSuccess();
                    }else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
        }
    }
}
