package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;

/**
 * @desc: WXEntryActivity契约类
 */
public interface WXEntryContract {
    /**
     * view
     */
    interface View extends BaseView {
    }

    /**
     * presenter
     */
    interface Presenter extends BaseParentPresenter{
    }

    /**
     * model
     */
    interface Model extends BaseModel {
    }
}
