/*
 * Sets out the roles for listing recorded files, with an empty Model. The Presenter loads a list
 * of FileBean by fileName and sorts lists by time. The View receives the list and an edit signal.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.FileBean;

import java.util.List;

public interface RecordListContract {

    interface View extends BaseMvpView {
        void onGetListSuccessful(List<FileBean> list);

        void onIsEditFile();
    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void onGetFileList(String fileName);

        /**
         * Receives the list itself and returns nothing, so any ordering happens on the list passed
         * in.
         */
        void onTimeComparator(List<FileBean> list);
    }
}
