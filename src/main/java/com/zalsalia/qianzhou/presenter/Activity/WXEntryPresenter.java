/*
 * Holds the WXEntryContract view passed in and a WXEntryModel built at construction, and adds no
 * behaviour beyond that wiring.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.Activity.WXEntryContract;
import com.zalsalia.qianzhou.model.WXEntryModel;

public class WXEntryPresenter extends BasePresenter implements WXEntryContract.Presenter {
    private WXEntryContract.View view;
    private WXEntryContract.Model model;

    public WXEntryPresenter(WXEntryContract.View view) {
        this.view = view;
        this.model = new WXEntryModel();
    }
}
