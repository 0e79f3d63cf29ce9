/*
 * Declares the roles for a login check. The view has separate success and fail callbacks, plus
 * onToLoginView, which receives an int error code.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface HomePageContract {
    interface IHomePageModel {
        void verifyLogin(OnHttpCallBack onHttpCallBack);
    }

    interface IHomePagePresenter extends BaseParentPresenter {
        void verifyLogin();
    }

    interface IHomePageView extends BaseView {
        void verifyLoginSuccess();

        void verifyLoginFail();

        void onToLoginView(int errCode);
    }
}
