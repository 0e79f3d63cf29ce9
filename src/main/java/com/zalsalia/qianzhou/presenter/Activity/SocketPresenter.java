/*
 * Talks to a messaging server through RequestManager to log in with an account and password,
 * register a socket id for timely communication, and fetch a contact list. The view is told only
 * on success. onIsLogin and onGetUserInfo are synchronous: they read the "SOCKET_USER" JSON from
 * shared preferences and parse it with gson.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.SocketContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.SocketEntity;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;

public class SocketPresenter extends BaseMvpPresenter<SocketContract.View> implements SocketContract.Presenter {


    @Override
    public void onLogin(String account,String pwd) {
        onShowLoading();
        RequestManager.getInstance().onLogin(account,pwd, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("测试自己服务器："+new Gson().toJson(bon)+"   "+bon.status);
                // Success here is decided by the status string equalling "200", not by
                // isSuccess().
                if(bon.status.equals("200")){
                    ToastUtil.success("登录成功");
                    view.onLoginSuccessful();
                }else {
                    ToastUtil.success("登录失败");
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
    public void onTimelyCommunications(String socketId) {
        onShowLoading();
        RequestManager.getInstance().onTimelyCommunications(socketId, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("及时通信服务："+new Gson().toJson(bon));
                // Only on success does the view get onTimelyCommunicationsSuccessful; a failure
                // just shows a toast and loading is cleared in onComplete.
                if(bon.isSuccess()){
                    ToastUtil.success(R.string.communication_success);
                    view.onTimelyCommunicationsSuccessful();
                }else {
                    ToastUtil.success(R.string.communication_failure);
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
    public void onGetContacts() {
        // Unlike the other two requests, this one neither shows nor dismisses a loading indicator.
        RequestManager.getInstance().onGetContacts(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("及时通信服务："+new Gson().toJson(bon));
                    if (bon.isSuccess()) {
                        // A null or empty data field makes the call end silently, with no view
                        // callback and no toast.
                        if(bon.data!=null &&!TextUtils.isEmpty(bon.data.toString())){
                            // When data holds the list as a JSON string, gson writes it as a
                            // quoted string with escaped quotes. Removing every backslash and
                            // cutting off the first and last characters leaves the bare array. For
                            // example, "[{\"a\":1}]" becomes "[{"a":1}]" and then [{"a":1}].
                            // Backslashes inside values are removed as well.
                            String s = gson.toJson(bon.data).replace("\\", "");
                            String substring = s.substring(1, s.length() - 1);
                            ArrayList<SocketEntity.SocketBean> lists = gson.fromJson(substring, new TypeToken<ArrayList<SocketEntity.SocketBean>>() {
                            }.getType());
                            view.onGetContactsSuccessful(lists);
                        }
                    } else {
                        ToastUtil.success(R.string.communication_failure);
                    }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public String onIsLogin() {
        // This returns "" when nothing is stored, when the parsed bean is null, or when its
        // socketId is empty; a stored string that is not valid JSON makes gson throw.
        String socketUser = SharedPreferencesUtils.getString("SOCKET_USER");
        if(!TextUtils.isEmpty(socketUser)){
            SocketEntity.SocketBean socketBean = null;
            socketBean = gson.fromJson(socketUser, SocketEntity.SocketBean.class);
            if(socketBean!=null && !TextUtils.isEmpty(socketBean.socketId)){
                return socketBean.socketId;
            }
        }
        return "";
    }

    @Override
    public SocketEntity.SocketBean onGetUserInfo() {
        String socketUser = SharedPreferencesUtils.getString("SOCKET_USER");
        LogUtils.log("获取用户信息:"+socketUser);
        if(!TextUtils.isEmpty(socketUser)){
            SocketEntity.SocketBean socketBean = null;
            socketBean = gson.fromJson(socketUser, SocketEntity.SocketBean.class);
            return socketBean;
        }
        return null;
    }
}
