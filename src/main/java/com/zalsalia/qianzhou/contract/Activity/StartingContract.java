package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;

import java.util.ArrayList;

/**
 * @desc: StartingActivity契约类
 */
public interface StartingContract
{
    /**
     * view StartingActivity实现该接口提供给Presenter调用
     */
    interface View extends BaseMvpView
    {
        /**
         * 获取鹦鹉ID
         */
        void onGetPid(String s);

        /**
         * 获取开机音数据成功后
         */
        void onGetVoiceSuccessful(ArrayList<ParrotVoiceBean.GetStartVoice> list);
    }

    /**
     * Presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<StartingContract.View>
    {
        /**
         * 获得开机音
         * @param s
         */
        void onGetStartingVoice(String s);

        /**
         * 设置开机音
         * @param pid
         * @param vid
         */
        void onSetStartingVoice(String pid, String vid);

    }

    /**
     * model StartingActivity的Model实现该接口提供给Presenter调用
     */
    interface Model extends BaseModel
    {
        /**
         * 获取鹦鹉开机音数据
         * @param pid
         * @param listener
         */
        void onGetStartingVoice(String pid, HttpResponseListener listener);

        /**
         * 设置鹦鹉开机音数据
         * @param pid
         * @param vid
         * @param listener
         */
        void onSetStartingVoice(String pid, String vid, HttpResponseListener listener);
    }

}
