package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.presenter.Activity.UserInfoPresenter;

/**
 * @desc: UserInfoActivity契约类
 */
public interface UserInfoContrat {
    /**
     * view UserInfoActivity实现该接口提供给Presenter调用
     */
    interface View extends BaseMvpView {
        /**
         * 设置界面
         */
        void onSetData();

        /**
         * 接口调用成功
         */
        void onSetUserInfoSuccess(Object context);

        /**
         * 获取生日后进行跳转时需要做的操作
         *
         * @param date 生日
         */
        void setBornData(String date,String gerder);
    }

    /**
     * Presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<UserInfoContrat.View> {

        /**
         * 选择出生日期
         */
        void onSelectBorn();

        /**
         * onActivityResult后获取选择器时间后做操作
         * @param year year
         * @param moth moth
         * @param day day
         * @param timeDataToMoth 回调
         */
        void onGetBornTime(int year, int moth, int day, UserInfoPresenter.TimeDataToMoth timeDataToMoth);


        /**
         * 保存用户信息更改
         */
        void onUpdateInfo(String key, String value);
    }

    /**
     * model UserInfoActivity的Model实现该接口提供给Presenter调用
     */
    interface Model extends BaseModel {
        /**
         * 更新用户信息
         * @param key 参数
         * @param value 值
         */
        void onUpdataInfo(String key, String value, HttpResponseListener httpResponseListener);

    }

}
