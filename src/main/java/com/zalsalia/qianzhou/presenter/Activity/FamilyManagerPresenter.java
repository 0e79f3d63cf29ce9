/*
 * Loads family members and pending applications through FamilyManagerModel and turns the untyped
 * response data into FamilyBean lists for the view. Each list item gets a type tag: "3" for
 * members and "4" for applications. Members are sorted so that higher is_admin values come first.
 * Two further calls grant or change manager status and unbind a member, and they only report
 * success or a warning. Every call is gated by onHasNetworkShowLoadin and closes loading in
 * onComplete.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.FamilyManagerContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.FamilyBean;
import com.zalsalia.qianzhou.model.FamilyManagerModel;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FamilyManagerPresenter extends BaseMvpPresenter<FamilyManagerContract.View> implements FamilyManagerContract.Presenter {
    private final FamilyManagerModel managerModel = new FamilyManagerModel();

    @Override
    public void onGetData() {
        if (onHasNetworkShowLoadin()) {
            managerModel.onGetFamilyMembers(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        // bon.data is serialized back to JSON text so fastjson can parse it into
                        // typed FamilyBean objects.
                        String s = JSON.toJSONString(bon.data);
                        // When data is null or serializes to an empty string, the view gets no
                        // callback at all.
                        if (bon.data != null && !TextUtils.isEmpty(s)) {
                            List<FamilyBean> familyBeans = JSON.parseArray(s, FamilyBean.class);
                            for (int i = 0; i < familyBeans.size(); i++) {
                                // Every member gets the same tag, so the view can tell these rows
                                // apart from application rows tagged "4".
                                familyBeans.get(i).type="3";//表示家庭成员
                            }
                            // 管理员排在前面
                            Collections.sort(familyBeans, new Comparator<FamilyBean>() {
                                // A larger is_admin sorts earlier: with o1.is_admin 1 and
                                // o2.is_admin 0 the result is -1, so o1 goes first. In every other
                                // case the result is 1.
                                public int compare(FamilyBean o1, FamilyBean o2) {

                                    if (o1.is_admin > o2.is_admin)
                                        return -1;
                                    else
                                        return 1;
                                }
                            });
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
    }

    @Override
    public void onGetApplyList() {
        if (onHasNetworkShowLoadin()) {
            managerModel.onGetApplyList(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        String s = JSON.toJSONString(bon.data);
                        if (bon.data != null && !TextUtils.isEmpty(s)) {
                            // Same re-serialize-then-parse step as onGetData, but without sorting.
                            List<FamilyBean> familyBeans = JSON.parseArray(s, FamilyBean.class);
                            for (int i = 0; i < familyBeans.size(); i++) {
                                // Every pending application gets this tag.
                                familyBeans.get(i).type="4";//表示申请列表
                            }
                            view.onGetApplyList(familyBeans);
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
    }

    @Override
    public void onApplyManager(String id, int manager) {
        if (onHasNetworkShowLoadin()) {
            // id and manager are passed through unchanged. On success the view is only told that
            // the call worked; no list is reloaded here.
            managerModel.onApplyManager(id, manager, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        view.onApplyManagerSucess();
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
    }

    @Override
    public void onUnBind(int memberId) {
        if (onHasNetworkShowLoadin()) {
            // On success the view only receives the callback; the member list is not refreshed by
            // this presenter.
            managerModel.onUnBind(memberId, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        view.onUnBindSucess();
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
    }
}
