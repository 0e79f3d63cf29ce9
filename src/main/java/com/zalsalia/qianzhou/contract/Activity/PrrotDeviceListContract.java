/*
 * The Model is empty. The Presenter fetches the list and deletes a binding by pid. The View
 * receives the devices as a list of String, a fetch failure, the pid that was removed or, on
 * unbind failure, a cmd string.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

import java.util.List;

/**
 * 绑定设备列表
 */

public interface PrrotDeviceListContract {

    interface Model extends BaseModel {

    }

    interface View extends BaseMvpView {

        void onGetDeviceListSuccess(List<String> devices);

        void onGetDeviceListFail();

        void onUnBindSuccess(String deletelPid);

        void onUnBindFail(String cmd);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        //删除绑定
        void onDeltelDevice(String pid);
        //获取数据
        void onGetPrrotDeviceList();
    }
}
