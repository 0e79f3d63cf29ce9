/*
 * Empty presenter that binds ReportContract.View to BaseMvpPresenter and implements
 * ReportContract.Presenter without adding members.
 */
package com.zalsalia.qianzhou.presenter.Fragment;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Fragment.ReportContract;

public class ReportPresenter extends BaseMvpPresenter<ReportContract.View> implements ReportContract.Presenter {
}
