/*
 * Declares presenter, view and model roles for playing a scanned video or card. Each request goes
 * to the model with an OnHttpCallBack. The view gets a CardMessage on success or a String message
 * on failure, with separate callbacks for video and card.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.CardMessage;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface ScanCodeContract {

    interface ScanCodePresenter extends BaseParentPresenter {

        void onScanCodePlayVideo(String sceneId, String videoId);

        /**
         * Only card play carries a qrCode, and both requests take sceneId first.
         */
        void onScanCodePlayCard(String sceneId, String cardId, String qrCode);
    }

    interface ScanCodeView extends BaseView {

        void getScanCodePlayVideoSuccess(CardMessage messages);

        void getScanCodePlayCardSuccess(CardMessage messages);

        void getScanCodePlayVideoFailure(String msg);

        void getScanCodePlayCardFailure(String msg);
    }

    interface ScanCodeModel {
        void onScanCodePlayVideo(String sceneId, String videoId, OnHttpCallBack callBack);

        void onScanCodePlayCard(String sceneId, String cardId, String qrCode,OnHttpCallBack callBack);
    }

}
