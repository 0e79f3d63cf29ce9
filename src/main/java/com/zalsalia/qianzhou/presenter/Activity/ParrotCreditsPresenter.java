/*
 * Presenter for the ParrotCreditsContrat view. It only creates its ParrotCreditsModel in the
 * constructor and adds no behavior beyond its base presenter.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.ParrotCreditsContrat;
import com.zalsalia.qianzhou.model.ParrotCreditsModel;

public class ParrotCreditsPresenter extends BaseMvpPresenter<ParrotCreditsContrat.View> implements ParrotCreditsContrat.Presenter {
    private final ParrotCreditsModel model;

    public ParrotCreditsPresenter() {
        this.model = new ParrotCreditsModel();
    }
}
