/*
 * Drives the family-members settings screen through SettingsFamilyModel. Two loaders fetch the
 * member list and the pending-audit list, and two actions approve a manager or unbind a member.
 * Every request takes the same path: the onHasNetworkShowLoading gate, then view.onShowLoading and
 * the model call, then either the view success callback or a toast plus log. onComplete dismisses
 * the loading. Both loaders turn result.data back into JSON with fastjson, parse it into
 * FamilyBean lists and set a type string on each entry before handing the list to the view.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.contract.SettingsFamilyContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsFamilyModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsFamilyPresenter extends BasePresenter implements SettingsFamilyContract.ISettingsFamilyPresenter {

    /**
     * Context handed to onHasNetworkShowLoading before every request; assigned in the constructor.
     */
    public Context mContext;

    //view
    private SettingsFamilyContract.ISettingsFamilyView view;

    //model
    private SettingsFamilyModel model;


    public SettingsFamilyPresenter(SettingsFamilyContract.ISettingsFamilyView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        model = new SettingsFamilyModel();
    }


    // 获取家庭成员列表
    @Override
    public void onGetFamilyMembers() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onGetFamilyMembers(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        // result.data is turned into JSON text and parsed again so that the view
                        // receives typed FamilyBean objects.
                        String jsonString = JSON.toJSONString(result.data);
                        if (!TextUtils.isEmpty(jsonString)) {
                            List<FamilyBean> listAll = JSON.parseArray(jsonString, FamilyBean.class);
                            // A null parse result ends the callback without any view callback.
                            if (listAll == null) {
                                return;
                            }
                            // Every entry of this list gets type "3", while audit entries get "4"
                            // below, so the two lists carry distinct type values.
                            for (int i = 0; i < listAll.size(); i++) {
                                listAll.get(i).type = "3";
                            }
                            // 最后排序
                            Collections.sort(listAll, new Comparator<FamilyBean>() {
                                @Override
                                public int compare(FamilyBean o1, FamilyBean o2) {
                                    if (o1.is_admin > o2.is_admin) {
                                        return -1;
                                    }
                                    return 1;
                                }
                            });
                            // The same list object that was tagged and sorted is passed on; no
                            // copy is made.
                            view.onGetFamilyBeansSuccess(listAll);
                        }
                    } else {
                        ToastUtils.warning("获取成员列表错误:" + result.getMsg());
                        LogUtils.log("获取成员列表错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("获取成员列表异常：" + message);
                    LogUtils.log("获取成员列表异常:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    // 获取成员审核列表
    @Override
    public void onGetAuditFamilyMembersList() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onGetAuditFamilyMembersList(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        String jsonString = JSON.toJSONString(result.data);
                        if (!TextUtils.isEmpty(jsonString)) {
                            // Unlike the member list, audit entries are not sorted and keep the
                            // order in which they were parsed.
                            List<FamilyBean> list = JSON.parseArray(jsonString, FamilyBean.class);
                            if (list == null) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).type = "4";
                            }
                            view.onGetAuditFamilyMembersListSuccess(list);
                        }
                    } else {
                        ToastUtils.warning("获取成员审核列表错误:" + result.getMsg());
                        LogUtils.log("获取成员审核列表错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("获取成员审核列表异常：" + message);
                    LogUtils.log("获取成员审核列表异常:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }


    // 审核管理员
    @Override
    public void onApproveManager(String id, int isAdmin) {
        // id and isAdmin go to the model unchanged; the presenter checks neither value, and the
        // view learns only of success, not of any returned data.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onApproveManager(id, isAdmin, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                      view.onApproveManagerSuccess();
                    } else {
                        ToastUtils.warning("审核错误:" + result.getMsg());
                        LogUtils.log("审核错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("审核异常：" + message);
                    LogUtils.log("审核异常:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    // 管理员-解绑成员
    @Override
    public void onUnBind(int id) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // After a successful unbind this presenter reloads neither list; only onUnBindSuccess
            // is called.
            model.onUnBind(id, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                      view.onUnBindSuccess();
                    } else {
                        ToastUtils.warning("解绑错误:" + result.getMsg());
                        LogUtils.log("解绑错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("解绑异常：" + message);
                    LogUtils.log("解绑异常:" + message);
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
        // Drops the view reference; System.gc() is only a request to the runtime.
        this.view = null;
        System.gc();
    }
}
