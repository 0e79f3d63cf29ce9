/*
 * Declares the roles for sending a debug log string. The model takes the text with an
 * OnHttpCallBack, and the view gets either a path string on success or a failure string.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface DebugContract {
    interface IDebugModel {
        void appDebugLog(String s, OnHttpCallBack httpCallBack);
    }

    interface IDebugView extends BaseView {
        void success(String path);

        void failure(String failure);
    }

    interface IDebugPresenter extends BaseParentPresenter {
        void appDebugLog(String log);
    }
}
