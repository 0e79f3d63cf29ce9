/*
 * Only the three roles are declared here, with no extra members, so only what BaseMvpView,
 * BaseModel and the generic Presenter define is available.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

public interface PillowtalkContract {

    interface View extends BaseMvpView {

    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

    }
}
