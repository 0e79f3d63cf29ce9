/*
 * Empty presenter that binds StudyInfoContract.View to BaseMvpPresenter and implements
 * StudyInfoContract.Presenter without adding members.
 */
package com.zalsalia.qianzhou.presenter.Fragment;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Fragment.StudyInfoContract;

public class StudyInfoPresenter extends BaseMvpPresenter<StudyInfoContract.View> implements StudyInfoContract.Presenter {
}
