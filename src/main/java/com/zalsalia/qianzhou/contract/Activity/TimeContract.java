package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

/**
* @desc: TimeActivity契约类
*/
public interface TimeContract 
{
    /**
    *view TimeActivity实现该接口提供给Presenter调用
    */
    interface View extends BaseMvpView
    {
        /**
         * 跳转时间段选择成功
         *
         * @param time 回传时间
         */
        void onTimeSelectSuccess(String time);
    }

    /**
    *Presenter
    */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<TimeContract.View>
    {
        /**
         * 时间选择
         */
        void onSelectTime();
    }

    /**
    *model TimeActivity的Model实现该接口提供给Presenter调用
    */
    interface Model extends BaseModel 
    {
    }

}
