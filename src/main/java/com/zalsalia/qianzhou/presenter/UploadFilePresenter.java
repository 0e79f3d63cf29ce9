/*
 * Sends drawing-book uploads and photo-file records to the server through UploadFileModel and
 * reports the outcome to the view. Each network call first checks onHasNetworkShowLoading and
 * shows loading, then dismisses it in onComplete. Results map to resultSuccess, resultError with a
 * server or exception string, or resultFail with the network string. A photo file is written to
 * the local database on success and on a network error, with the server file_id and state 1 in the
 * first case, or a time-based id and state 0 in the second.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.UploadFileContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.UploadFileModel;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description 绘画上传
 */

public class UploadFilePresenter extends BasePresenter implements UploadFileContract.IUploadFilePresenter {

    Context mContext;
    UploadFileContract.IUploadFileView view;
    private final UploadFileModel model;

    public UploadFilePresenter(UploadFileContract.IUploadFileView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        model = new UploadFileModel(mContext);
    }

    @Override
    public void onSetDrawUpload(String id, String num, String note) {
        // No request is made when onHasNetworkShowLoading returns false.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onSetDrawUpload(id, num, note, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        // The view is checked in every callback because onDestroy may null it
                        // before the response arrives.
                        if (view != null) view.resultSuccess();
                    } else {
                        LogUtils.log("绘画本上传数据:" + result.msg);
                        if (view != null) view.resultError(R.string.server_failed);
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.log("绘画本上传数据失败:" + error);
                    if (view != null) view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    if (view != null) view.onDismissLoading();
                }
            });
        }
    }


    @Override
    public void addPhotoFileBean(PhotoFolderBean folderBean, PhotoFileBean photoFileBean) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.addPhotoFileBean(photoFileBean, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    try {
                        if (result.isSuccess()) {
                            // The whole result is serialized back to JSON with the inherited gson
                            // so data.file_id can be read; a missing data object or file_id
                            // throws, and the catch turns that into resultError with the exception
                            // string.
                            JSONObject dataObj = new JSONObject(gson.toJson(result));
                            JSONObject object = dataObj.getJSONObject("data");
                            String file_id = object.getString("file_id");
                            photoFileBean.setFile_id(file_id);
                            // State 1 marks the file as uploaded; the bean is saved and its folder
                            // refreshed before the view hears of success.
                            photoFileBean.setFile_upload_state(1);
                            model.db_savePhotoFileBean(photoFileBean);
                            model.db_refreshPhotoFolderBean(folderBean.getFolder_id());
                            if (view != null) view.resultSuccess();
                        } else {
                            LogUtils.log("addPhotoFileBean 添加失败:" + result.getMsg());
                            if (view != null) view.resultError(R.string.server_failed);
                        }
                    } catch (Exception e) {
                        LogUtils.log("addPhotoFileBean Exception:" + e.getMessage());
                        if (view != null) view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.log("addPhotoFileBean 添加失败:" + error);
                    if (view != null) view.resultFail(R.string.network_failed);
                    // After a network error the file is still kept locally: it gets the current
                    // time in milliseconds as its id and state 0, marking it not uploaded. The
                    // view is told of the failure before this save.
                    photoFileBean.setFile_id("" + System.currentTimeMillis());
                    photoFileBean.setFile_upload_state(0);
                    model.db_savePhotoFileBean(photoFileBean);
                    model.db_refreshPhotoFolderBean(folderBean.getFolder_id());
                }

                @Override
                public void onComplete() {
                    if (view != null) view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void queryAllPhotoFolder() {
        // Reads the folders synchronously from the local database; no network check is made.
        List<PhotoFolderBean> photoFolderBeans = model.db_queryAllPhotoFolder();
        view.resultAllPhotoFolder(photoFolderBeans);
    }


    @Override
    public void onDestroy() {
        view = null;
        System.gc();
    }
}
