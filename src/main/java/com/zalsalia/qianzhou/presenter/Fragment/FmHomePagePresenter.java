/*
 * Empty presenter that binds HomePageContract.View to BaseMvpPresenter and implements
 * HomePageContract.Presenter without adding members.
 */
package com.zalsalia.qianzhou.presenter.Fragment;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Fragment.HomePageContract;

public class FmHomePagePresenter extends BaseMvpPresenter<HomePageContract.View> implements HomePageContract.Presenter {
}
