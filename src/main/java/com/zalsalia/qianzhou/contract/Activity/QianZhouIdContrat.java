/*
 * Sets out the roles for applying for a QianZhou ID. The Presenter submits a text value, a checked
 * flag and a string, and opens a birth date picker. The View is given the year and month back. The
 * Model sends the year, the month and a third string with an HttpResponseListener of
 * BaseObtainNew.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

public interface QianZhouIdContrat {

    interface View extends BaseMvpView {
        void onSubmitSuccess();

        void onIsSubmit();

        void setBornData(String year, String month);
    }

    interface Model extends BaseModel {

        void onApplyQianZhouId(String year, String month, String is, HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

        void onSubmit(String trim, boolean checked, String toString);

        void onSelectBorn();
    }
}
