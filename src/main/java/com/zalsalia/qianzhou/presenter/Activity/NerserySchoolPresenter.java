/*
 * Presenter for the NurserySchoolContract view that adds no behavior beyond its base presenter.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.NurserySchoolContract;

public class NerserySchoolPresenter extends BaseMvpPresenter<NurserySchoolContract.View> implements NurserySchoolContract.Presenter {
}
