/*
 * Sets out the roles for changing a colour value, with an empty Model. The Presenter starts from
 * an int value. The View receives the values as they change and a final value through
 * onGetColorFinish.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

public interface HideFunctionContratt {

    interface View extends BaseMvpView {
        void onGetColorValue(int value);
        void onGetColorFinish(int value);
    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void startChangeColorValue(int value);
    }
}
