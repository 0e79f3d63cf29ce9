/*
 * Declares the view, presenter and model roles for a paged request whose result is a
 * ChinesePokerBean. The presenter and model take the same four arguments, with the model adding an
 * OnHttpCallBack. The view has one typed success callback and three callbacks that each carry only
 * an int code.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface ChinesePokerContract {
    interface IChinesePokerView extends BaseView {
        void resultSuccess(ChinesePokerBean chinesePokerBean);

        void resultError(int errorCode);

        void resultNetWork(int netCode);

        void resultFail(int failCode);
    }

    interface IChinesePokerPresenter extends BaseParentPresenter {
        void requestChinesePokerData(String data, String time, int pageIndex, int pageSize);
    }

    interface IChinesePokerModel {
        void requestChinesePokerData(String data, String time, int pageIndex, int pageSize,
                                     OnHttpCallBack httpCallBack);
    }
}
