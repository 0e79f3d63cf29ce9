/*
 * Loads data for the main screen and syncs the locally stored account. onGetUserInfo fetches fresh
 * user info, keeps the stored login type and access token, and saves the merged record. It then
 * starts the version check and the apply-list request. onUnBind asks the server to unbind a pid,
 * and on success removes that pid from the stored user's yw_pids. onGetApplyList reports to the
 * view either a count or -1. None of these requests runs a network check or shows loading, and
 * every view call is null-guarded so replies arriving after onDestroy are dropped.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.bean.VersionBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.MainDisplayContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.MainDisplayModel;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

public class MainDisplayPresenter extends BasePresenter implements MainDisplayContract.IMainDisplayPresenter {

    private final MainDisplayModel model;
    Context context;
    private MainDisplayContract.IMainDisplayView view;
    /**
     * The context is stored but not used by any method in this class.
     */
    public MainDisplayPresenter(MainDisplayContract.IMainDisplayView view,Context context) {
        this.context=context;
        this.view=view;
        model = new MainDisplayModel();
    }

    @Override
    public void getVersionData() {
        model.doGetVersionData(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult requestResult) {
                LogUtils.log("获取最新版本APP json："+gson.toJson(requestResult.data));
                if(requestResult.isSuccess()){
                    // The untyped payload is converted to JSON and back with gson to get a
                    // VersionBean. A failure response is only logged and does not reach the view.
                    VersionBean versionBean=gson.fromJson(gson.toJson(requestResult.data),VersionBean.class);
                    LogUtils.log("获取最新版本号："+gson.toJson(versionBean));
                    if(view!=null) view.getVersionDataSuccess(versionBean);
                }else{
                    LogUtils.log("获取最新版本APP失败："+requestResult.message);
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.log("获取最新版本APP失败 onFaild："+msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onGetUserInfo() {
        model.getUserInfo(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult requestResult) {
                LogUtils.log("MainDisplayPresenter onGetUserInfo() RequestResult："+gson.toJson(requestResult.data));
                if(requestResult.isSuccess()){
                    String json = gson.toJson(requestResult.data);
                    LogUtils.log("MainDisplayPresenter onGetUserInfo() 获取用户信息成功："+json);
                    UserInfoBean userInfoNew=gson.fromJson(json,UserInfoBean.class);
                    UserInfoBean oldUserInfo = AccountManager.getInstance().getUserInfo();
                    if(userInfoNew!=null){
                        // The fresh record takes its login_type and access_token from the stored
                        // one. Without this, saveUserInfo would overwrite them with whatever the
                        // response contained.
                        userInfoNew.login_type=oldUserInfo.login_type;
                        userInfoNew.access_token=oldUserInfo.access_token;
                        LogUtils.log("MainDisplayPresenter onGetUserInfo() 获取用户信息成功 userInfoNew.access_token set");
                        AccountManager.getInstance().saveUserInfo(userInfoNew);
                        if(view!=null) view.onSetUserInfoView();
                    }
                }else{
                    LogUtils.log("MainDisplayPresenter onGetUserInfo() 获取用户信息失败 requestResult.message:"+requestResult.message);
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.log("MainDisplayPresenter onGetUserInfo() 获取用户信息异常 onFaild :"+msg);
            }


            @Override
            public void onComplete() {

            }
        });

        // The version check and apply-list requests start right after the user info request is
        // sent, without waiting for its reply. Their replies can arrive in any order.
        getVersionData();

        //获取审核列表
        onGetApplyList();

    }

    @Override
    public void onUnBind(final String pid) {
        try {
            // When IS_UNBIND is off or the pid is null or empty, nothing is sent and nothing is
            // logged.
            if(GlobalConfiguration.IS_UNBIND&&!TextUtils.isEmpty(pid)){
                model.onUnBindPid(pid, new OnHttpCallBack<RequestResult>() {
                    @Override
                    public void onSuccessful(RequestResult requestResult) {
                        if(requestResult.isSuccess()){
                            LogUtils.log("MainDisplayPresenter onUnBind() onSuccessful 解绑鹦鹉成功02 ");
                            // Errors while reading or saving the stored user info are caught and
                            // logged, so a server-side unbind can succeed while the local list
                            // stays unchanged.
                            try {
                                UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();

                                List<String> yw_pids = userInfo.yw_pids;

                                // The pid is removed from the stored object's own list, and then
                                // the whole record is saved. A null or empty list skips both
                                // steps. If the pid is absent, remove changes nothing, but the
                                // record is still saved.
                                if(yw_pids!=null&&yw_pids.size()!=0){
                                    yw_pids.remove(pid);
                                    AccountManager.getInstance().saveUserInfo(userInfo);
                                }

                            }catch (Exception e){
                                LogUtils.log("MainDisplayPresenter onUnBind() onSuccessful 解绑异常:"+e.getMessage());
                            }

                        }else{
                            LogUtils.log("MainDisplayPresenter onUnBind() onSuccessful 解绑失败02"+requestResult.getMsg());
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        LogUtils.log("MainDisplayPresenter onUnBind() onError 解绑异常02 errorMsg："+msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }catch (Exception e){
            LogUtils.log("MainDisplayPresenter onUnBind() 解绑异常03:"+e.getMessage());
        }
    }

    @Override
    public void onGetApplyList() {
        model.onGetApplyList(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult requestResult) {
                // When the view is gone, a successful reply is ignored entirely, including the
                // logging in the else branch.
                if(requestResult.isSuccess()&&view!=null){
                    String data = JSON.toJSONString(requestResult.data);
                    if(requestResult.data!=null&&!TextUtils.isEmpty(data)){
                       List<FamilyBean> familyBeans = JSON.parseArray(data,FamilyBean.class);
                       // The view receives the number of parsed entries. For example, three
                       // pending applications give onNewMes(3). A null payload or a failed request
                       // gives -1 instead.
                       view.onNewMes(familyBeans.size());
                    }else{
                        view.onNewMes(-1);
                        LogUtils.log("MainDisplayPresenter onGetApplyList() onSuccessful 获取审核列表 :"+requestResult.message);
                    }

                }
            }
            @Override
            public void onError(String msg) {
                if(view!=null) view.onNewMes(-1);
                LogUtils.log("MainDisplayPresenter onGetApplyList() onError 获取审核列表  :"+msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        view=null;
        System.gc();
    }
}
