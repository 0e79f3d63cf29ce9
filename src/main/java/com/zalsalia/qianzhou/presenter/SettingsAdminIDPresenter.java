/*
 * Backs the family-admin settings screen: each of its three actions passes the
 * onHasNetworkShowLoading check, shows the view's loading state and hands an OnHttpCallBack to
 * SettingsAdminIDModel. A successful RequestResult triggers the matching view success callback. A
 * failed result, or an error message, is passed to ToastUtils.warning and LogUtils.log. onComplete
 * dismisses the loading, and the view reference that every callback uses is cleared in onDestroy.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.contract.SettingsAdminIDContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsAdminIDModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.List;

public class SettingsAdminIDPresenter extends BasePresenter implements SettingsAdminIDContract.ISettingsAdminIDPresenter {

    /**
     * Context handed to onHasNetworkShowLoading before every request; it is public and assigned in
     * the constructor.
     */
    public Context mContext;

    //view
    private SettingsAdminIDContract.ISettingsAdminIDView view;

    //model
    private SettingsAdminIDModel mModel;


    /**
     * The model is created here, so each presenter instance owns its own SettingsAdminIDModel.
     */
    public SettingsAdminIDPresenter(SettingsAdminIDContract.ISettingsAdminIDView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        mModel = new SettingsAdminIDModel();
    }

    // 解散千舟家庭
    @Override
    public void onDissolution() {
        // When this check returns false nothing is sent, and the view never enters the loading
        // state.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.onDissolution(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    // A response that arrives but reports failure is not routed to onError: the
                    // server text from getMsg() is shown and logged, and the view's success
                    // callback is skipped.
                    if (result.isSuccess()) {
                        view.onDissolutionSuccess();
                    } else {
                        ToastUtils.warning("解散千舟家庭失败：" + result.getMsg());
                        LogUtils.log("解散千舟家庭失败：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("解散千舟家庭异常：" + message);
                    LogUtils.log("解散千舟家庭异常：" + message);
                }

                // Loading is dismissed only here, not in the onSuccessful or onError branches.
                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    // 获取家庭成员列表
    @Override
    public void onGetFamilyBeanList() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.onGetFamilyBeanList(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        // result.data is serialized and parsed again into FamilyBean objects. If
                        // result.data is null or the serialized text is empty, the view gets no
                        // callback and only the loading is dismissed.
                        String jsonString = JSON.toJSONString(result.data);
                        if (result.data != null && !TextUtils.isEmpty(jsonString)) {
                            List<FamilyBean> familyBeanList = JSON.parseArray(jsonString, FamilyBean.class);
                            // Only the first member whose is_admin equals 1 is removed before the
                            // list reaches the view, because the loop breaks on the first match;
                            // for example, flags [0, 1, 0] leave a two-element list.
                            FamilyBean removeBean = null;
                            for (int i = 0; i < familyBeanList.size(); i++) {
                                if (familyBeanList.get(i).is_admin == 1) {
                                    removeBean = familyBeanList.get(i);
                                    break;
                                }
                            }
                            // removeBean stays null when no member has is_admin 1, and then the
                            // parsed list is passed on unchanged.
                            if (removeBean != null) {
                                familyBeanList.remove(removeBean);
                            }
                            view.onGetFamilyBeanListSuccess(familyBeanList);
                        }
                    } else {
                        ToastUtils.warning("获取成员列表失败：" + result.getMsg());
                        LogUtils.log("获取成员列表失败：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("获取成员列表异常：" + message);
                    LogUtils.log("获取成员列表异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    // 转让管理员权限
    @Override
    public void onTransferAuthority(int memberId) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // memberId goes to the model as given; the presenter does no range or validity check
            // on it.
            mModel.onTransferAuthority(memberId, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        view.onTransferAuthoritySuccess();
                    } else {
                        ToastUtils.warning("转让管理员权限失败：" + result.getMsg());
                        LogUtils.log("转让管理员权限失败：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("转让管理员权限异常：" + message);
                    LogUtils.log("转让管理员权限异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Clearing view drops the presenter's reference to the screen; System.gc() only asks the
        // runtime to collect and does not force a collection.
        this.view = null;
        System.gc();
    }
}
