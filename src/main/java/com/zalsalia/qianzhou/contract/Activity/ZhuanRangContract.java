package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.FamilyBean;

import java.util.List;

/**
* @desc: ZhuanRangActivity契约类
*/
public interface ZhuanRangContract
{
    /**
    *view ZhuanRangActivity实现该接口提供给Presenter调用
    */
    interface View extends BaseMvpView{
        /**
         * 权限转让成功
         */
        void onZhuanRangSuccess();

        /**
         * 获取当前用户下家庭花名册成功
         * @param familyBean 数据
         */
        void onGetFamilyBeansSuccess (List<FamilyBean> familyBean);
    }
    /**
    *Presenter
    */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<ZhuanRangContract.View>{
        /**
         * 权限转让
         * @param position 被转让人的索引
         */
        void onZhuanRang(int position);

        /**
         * 获取当前用户花名册
         */
        void onGetData();
    }
    /**
    *model ZhuanRangActivity的Model实现该接口提供给Presenter调用
    */
    interface Model extends BaseModel {
        /**
         * 权限转让
         * @param id 被转让人
         */
        void onZhuanRang(int id, HttpResponseListener<BaseObtainNew> AddFamilyListener);

        /**
         * 获取花名册列表
         */
        void onGetList(HttpResponseListener<BaseObtainNew> AddFamilyListener);
    }

}
