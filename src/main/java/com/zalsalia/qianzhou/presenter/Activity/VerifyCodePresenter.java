/*
 * Submits a new phone number together with its verification code. When the network check passes
 * the model sends the request. A successful response posts GET_USER_INFO to the shared observable
 * and then tells the view the change worked, while a failed one shows the server message as a
 * warning. onComplete dismisses the loading indicator in either case.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.VerifyCodeContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.VerifyCodeModel;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class VerifyCodePresenter extends BaseMvpPresenter<VerifyCodeContrat.View> implements VerifyCodeContrat.Presenter {
    VerifyCodeModel model = new VerifyCodeModel();

    @Override
    public void onUpdataPhone(String phone, String code) {
        // Without a network the method returns and sends nothing.
        if (onHasNetworkShowLoadin()) {
            model.onUpdataPhone(phone, code, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew baseObtainNew) {

                    if (baseObtainNew.isSuccess()) {
                        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_USER_INFO);
                        view.onUpdataPhoneSuccess();
                    } else {
                        ToastUtil.warning(baseObtainNew.getMsg());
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
