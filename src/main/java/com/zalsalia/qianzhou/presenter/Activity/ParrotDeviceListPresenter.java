/*
 * Loads and unbinds the user's device ids for the device list screen through RequestManager.
 * Loading reads the ids from a fresh user-info response. Unbinding edits the user info cached in
 * AccountManager, so the cache matches the server without another fetch. Both calls show the
 * loading indicator first and dismiss it in onComplete.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.PrrotDeviceListContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.network.RequestManager;

import java.util.List;

public class ParrotDeviceListPresenter extends BaseMvpPresenter<PrrotDeviceListContract.View> implements PrrotDeviceListContract.Presenter {
    @Override
    public void onGetPrrotDeviceList() {
        onShowLoading();
        // The response data is re-serialized and parsed as UserInfoBean, and its yw_pids list goes
        // to the view as is. A non-success body calls onGetDeviceListFail, while failures and
        // errors fall to the base listener and give the view no callback.
        RequestManager.getInstance().onGetUserInfo(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()) {
                    String json = gson.toJson(bon.data);
                    UserInfoBean userInfo = gson.fromJson(json, UserInfoBean.class);
                    view.onGetDeviceListSuccess(userInfo.yw_pids);
                } else {
                    view.onGetDeviceListFail();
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
    public void onDeltelDevice(final String pid) {
        onShowLoading();
        RequestManager.getInstance().onUnBindPid(pid,new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()) {
                    // On success, the pid is removed from the cached user info and that object is
                    // saved again. A null or empty list skips the save, and the view is told of
                    // success either way.
                    UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                    List<String> yw_pids = userInfo.yw_pids;
                    if (yw_pids != null && yw_pids.size() != 0){
                        yw_pids.remove(pid);
                        AccountManager.getInstance().saveUserInfo(userInfo);
                    }
                    view.onUnBindSuccess(pid);
                } else {
                    // A non-success body passes the server message to the view.
                    view.onUnBindFail(bon.getMsg());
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
