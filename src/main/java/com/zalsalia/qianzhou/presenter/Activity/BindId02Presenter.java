/*
 * Binds an id to the current account through BindId02Model, but only after onHasNetworkShowLoadin
 * returns true and the loading indicator is showing. On a successful response it posts a
 * GET_USER_INFO message on the shared MyObservable instance and then tells the view. On a failed
 * response it shows the server's message as a warning. The listener's onComplete closes the
 * loading indicator.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.BindId02Contrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.BindId02Model;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class BindId02Presenter extends BaseMvpPresenter<BindId02Contrat.View> implements BindId02Contrat.Presenter {
    private final BindId02Model model = new BindId02Model();

    @Override
    public void onBindQianZhouId(final String id) {
        // When this returns false no request is sent and no view callback happens.
        if (onHasNetworkShowLoadin()) {
            model.onBindQianZhouId(id, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        // Posting before view.onBindIDSuccess lets observers start a fresh
                        // user-info fetch as soon as the bind succeeds.
                        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_USER_INFO);
                        view.onBindIDSuccess();
                    } else {
                        ToastUtil.warning(bon.getMsg());
                    }

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Dismissing here rather than inside onResponseSuccess closes the indicator
                    // whichever branch ran.
                    onDismissLoading();
                }
            });
        }
    }
}
