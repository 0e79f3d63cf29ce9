/*
 * Loads the identity choices and lets the user select or set one through IdentityModel.
 * onGetFamliyList parses the response in two stages: first into an IdentityBean, then its family
 * and other fields, which hold JSON array text, into two lists. onSelectIdentity and onSetIdentity
 * only report success with a toast (and, for set, a view callback) or show the server message.
 * Each request closes loading in onComplete.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.contract.Activity.IdentityContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.IdentityModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class IdentityPresenter extends BaseMvpPresenter<IdentityContrat.View> implements IdentityContrat.Presenter{
    private final IdentityModel model = new IdentityModel();

    @Override
    public void onGetFamliyList() {
        if (onHasNetworkShowLoadin()){
            model.onGetFamliyList(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()){
                        ArrayList<IdentityBean>  familyLists = new ArrayList<>();
                        ArrayList<IdentityBean>  otherLists = new ArrayList<>();
                        // data is turned back into JSON so it can be read as an IdentityBean whose
                        // family and other fields are themselves JSON strings.
                        IdentityBean identityBean = JSON.parseObject(JSON.toJSONString(bon.data), IdentityBean.class);
                        // An empty family string leaves familyLists empty, so the view always
                        // receives two non-null lists.
                        if (!TextUtils.isEmpty(identityBean.family)){
                            familyLists.addAll(JSON.parseArray(identityBean.family, IdentityBean.class));
                        }
                        if (!TextUtils.isEmpty(identityBean.other)){
                            otherLists.addAll(JSON.parseArray(identityBean.other, IdentityBean.class));
                        }
                        LogUtils.log("身份选择:"+gson.toJson(otherLists));
                        // Both lists go to the view in one call, family first.
                        view.onGetDataListSuccess(familyLists,otherLists);
                    }else {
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
    }

    @Override
    public void onSelectIdentity(int cardId) {
        if (onHasNetworkShowLoadin()){
            // Success shows a fixed string resource rather than anything from the response, and
            // the view gets no callback.
            model.onSelectIdentity(cardId,new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()){
                        ToastUtil.success(R.string.select_identity_success);
                    }else {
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
    }

    @Override
    public void onSetIdentity(final String what, IdentityBean bean) {
        // Unlike the other two requests, this one shows loading with no network check.
        onShowLoading();
        // Only the bean's id is sent, together with what.
        model.onSetIdentity(bean.id, what, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()){
                    LogUtils.log("设置身份:"+gson.toJson(bon));
                    // The view is told before the success toast is shown.
                    view.onIdentitySuccess();
                    ToastUtil.success(R.string.settings_identity_success);


                }else {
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
}
