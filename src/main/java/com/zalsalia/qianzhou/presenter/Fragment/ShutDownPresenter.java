/*
 * Empty presenter that binds ShutDownContract.View to BaseMvpPresenter and implements
 * ShutDownContract.Presenter without adding members.
 */
package com.zalsalia.qianzhou.presenter.Fragment;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Fragment.ShutDownContract;

public class ShutDownPresenter extends BaseMvpPresenter<ShutDownContract.View> implements ShutDownContract.Presenter {
}
