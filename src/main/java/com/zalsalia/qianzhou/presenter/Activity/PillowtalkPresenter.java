/*
 * Presenter for the pillow-talk screen; it has no behaviour of its own beyond what
 * BaseMvpPresenter provides.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.PillowtalkContract;

public class PillowtalkPresenter extends BaseMvpPresenter<PillowtalkContract.View> implements PillowtalkContract.Presenter {

    public PillowtalkPresenter() {
    }
}
