/*
 * Empty MVP contract whose View and Presenter add nothing, leaving only BaseMvpView and the base
 * Presenter.
 */
package com.zalsalia.qianzhou.contract.Fragment;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

/**
 * ReportFragment契约类. The fragment and its presenter call nothing beyond the MVP base interfaces.
 */
public interface ReportContract {

    interface View extends BaseMvpView {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

    }
}
