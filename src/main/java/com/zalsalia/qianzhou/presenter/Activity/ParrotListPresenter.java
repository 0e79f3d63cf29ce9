/*
 * Fetches one page of parrot read-along items for a keyword through PrrotListModel and passes the
 * result to the attached view. The model reports back through an HttpResponseListener callback. On
 * success the response data is converted to a typed bean, the following page number is computed
 * from the page size and total count, and the list is reversed before it reaches the view. Errors
 * and failures both end in the same view callback, and the loading indicator shown at the start is
 * hidden in onComplete.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.PrrotListContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.PrrotListModel;
import com.zalsalia.qianzhou.bean.ParrotListBean;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

public class ParrotListPresenter extends BaseMvpPresenter<PrrotListContract.View> implements PrrotListContract.Presenter {
    /**
     * Page size, sent to the model as a string and also used to work out whether more items
     * remain.
     */
    int show = 20;

    private PrrotListModel model;

    public ParrotListPresenter() {
        model = new PrrotListModel();
    }

    @Override
    public void onGetPrrotList(String keyword, final int page) {
        onShowLoading();
        LogUtils.log("page:" + page);
        model.onGetPrrotListData(keyword, Integer.toString(page), Integer.toString(show), new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()) {
                    if (bon.data != null) {
                        // Converts the loosely typed data by serialising it to JSON and parsing it
                        // back as ParrotReadBean.
                        ParrotListBean.ParrotReadBean bean = gson.fromJson(gson.toJson(bon.data), ParrotListBean.ParrotReadBean.class);
                        // Advance to the next page while more items remain, otherwise wrap back to the first page
                        int nextPage;
                        // With show 20 and count 55, page 2 gives 40 < 55 so nextPage is 3, while
                        // page 3 gives 60 < 55, false, so nextPage is 1.
                        if (page * show < bean.count) {
                            nextPage = page + 1;
                        } else {
                            nextPage = 1;
                        }
                        List<ParrotVoiceBean.ParrotReadData> list = bean.list;
                        // Reverses the bean's own list in place, so the view and the log line
                        // below both see the reversed order.
                        Collections.reverse(list);

                        view.onGetDataSuccessful(list, nextPage, bean.count);
                        LogUtils.log("获取鹦鹉点读数据：" + bean.count + "  list:" + bean.list.size());
                    }
                } else {
                    ToastUtil.warning(bon.getMsg());
                }
            }

            @Override
            public void onResponseError(String message) {
                super.onResponseError(message);
                // Both error and failure notify the view the same way, after the superclass
                // handling.
                view.onGetDataFaile();
            }

            @Override
            public void onResponseFailure(String message) {
                super.onResponseFailure(message);
                view.onGetDataFaile();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Pairs with onShowLoading at the start of the request.
                onDismissLoading();
            }
        });
    }
}
