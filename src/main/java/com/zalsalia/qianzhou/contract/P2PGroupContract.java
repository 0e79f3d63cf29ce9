/*
 * Declares the roles for creating and removing a P2P group, and for share-play requests for a card
 * or a video. Both share-play requests succeed with a CardMessage. Each has its own failure
 * callback that takes a message string.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.CardMessage;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface P2PGroupContract {
    interface P2PGroupPresenter extends BaseParentPresenter {
        /**
         * Group creation and removal have no model method. They report through
         * createGroupP2PSuccess, removeGroupP2PSuccess or failure.
         */
        void createGroupP2P();

        void removeGroupP2P();

        /**
         * The model counterpart takes the same name, token and id and appends an OnHttpCallBack.
         * The video variant has no id.
         */
        void onKKCAppSharePlayCard(String name, String token,String id);

        void onKKCAppSharePlayVideo(String name, String token);
    }

    interface P2PGroupModel {
        void onKKCAppSharePlayCard(String name, String token,String id,OnHttpCallBack onHttpCallBack);

        void onKKCAppSharePlayVideo(String name,String token,OnHttpCallBack onHttpCallBack);
    }

    interface P2PGroupView extends BaseView {
        void createGroupP2PSuccess();

        void removeGroupP2PSuccess();

        void failure(String message);

        void getOnKKCAppSharePlayCardSuccess(CardMessage bean);

        void getOnKKCAppSharePlayVideoSuccess(CardMessage bean);

        void getOnKKCAppSharePlayCardFailure(String message);

        void getOnKKCAppSharePlayVideoFailure(String message);

        void readSharePlay(String name);
    }
}
