/*
 * Loads a list of FamilyBean entries through ZhuanRangModel, drops the first admin entry and hands
 * the rest to the view. onZhuanRang sends a chosen id and reports success to the view. Both
 * requests run only when onHasNetworkShowLoadin() returns true, and each listener's onComplete
 * dismisses loading. A failed result shows the server message as a warning toast.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.ZhuanRangContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.FamilyBean;
import com.zalsalia.qianzhou.model.ZhuanRangModel;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.List;

public class ZhuanRangPresenter extends BaseMvpPresenter<ZhuanRangContract.View> implements ZhuanRangContract.Presenter {
    private final ZhuanRangModel zhuanRangModel;

    public ZhuanRangPresenter() {
        zhuanRangModel = new ZhuanRangModel();
    }

    @Override
    public void onGetData() {
        // No request is made when onHasNetworkShowLoadin() returns false.
        if (onHasNetworkShowLoadin())
            zhuanRangModel.onGetList(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        // The data is serialized back to JSON and parsed as a FamilyBean list;
                        // null data or empty JSON gives the view no callback.
                        String json = JSON.toJSONString(bon.data);
                        if (bon.data != null && !TextUtils.isEmpty(json)) {
                            List<FamilyBean> familyBeans = JSON.parseArray(json, FamilyBean.class);
                            FamilyBean familyBean = null;
                            // Only the first entry with is_admin equal to 1 is taken out, and any
                            // later admin entries stay in the list handed to the view.
                            for (int i = 0; i < familyBeans.size(); i++) {
                                if (familyBeans.get(i).is_admin == 1) {
                                    familyBean = familyBeans.get(i);
                                    break;
                                }
                            }
                            if (familyBean != null)
                                familyBeans.remove(familyBean);
                            view.onGetFamilyBeansSuccess(familyBeans);
                        }
                    } else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });

    }

    @Override
    public void onZhuanRang(int id) {
        if (onHasNetworkShowLoadin())
            zhuanRangModel.onZhuanRang(id, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    // A successful result triggers only the view callback, with no toast.
                    if (bon.isSuccess())
                        view.onZhuanRangSuccess();
                    else
                        ToastUtil.warning(bon.getMsg());
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });

    }
}
