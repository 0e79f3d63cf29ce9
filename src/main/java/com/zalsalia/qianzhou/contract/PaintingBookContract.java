/*
 * Declares the roles for a paged drawing list, for uploading a drawing record and for fetching
 * drawing info by token. Each presenter call has a model counterpart that appends an
 * OnHttpCallBack. Results reach the view as a PaintingBean, a PaintBookRecordBean or a bare
 * success, and the error and fail callbacks carry an int code.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.PaintBookRecordBean;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface PaintingBookContract {
    interface IPaintingBookView extends BaseView {
        void resultSuccess();

        void resultPaintingBean(PaintingBean paintingBean);

        void resultPaintBookRecordBean(PaintBookRecordBean paintBookRecordBean);

        void resultError(int errorCode);

        void resultFail(int failCode);

    }

    interface IPaintingBookPresenter extends BaseParentPresenter {
        void requestPaintingBookData(int pageIndex, int pageSize);

        /**
         * The third argument is called result here and url in the model counterpart. The model
         * takes the same three strings in the same order.
         */
        void onSetDrawUpload(String userId, String token, String result);

        void onGetDrawingInfo(String token);
    }

    interface IPaintingBookModel {
        void requestPaintingBookData(int pageIndex, int pageSize, OnHttpCallBack httpCallBack);

        void onSetDrawUpload(String userId, String token, String url, OnHttpCallBack onHttpCallBack);

        void onGetDrawingInfo(String token, OnHttpCallBack onHttpCallBack);
    }
}
