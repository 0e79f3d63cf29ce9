/*
 * Presenter for single photo actions: deleting a photo and uploading one that was stored locally
 * while the network was down. It uses the upload-state flag shared with PhotoFilePresenter: 0
 * means the photo exists only in the local database and 1 means it is also on the server. The
 * upload writes the server's file_id and state 1 onto the existing local row. Neither method shows
 * or dismisses a loading indicator.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.contract.PhotoContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.PhotoModel;
import com.zalsalia.qianzhou.photo.utils.FileUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

import org.json.JSONObject;

/**
 * 相册P层
 */
public class PhotoPresenter extends BasePresenter implements PhotoContract.IPhotoPresenter {

    /**
     * Used to serialize a RequestResult back into JSON so the "data" object of an upload reply can
     * be read with org.json.
     */
    public Gson gson = new Gson();
    private PhotoContract.IPhotoView view;
    private PhotoModel mPhotoModel;
    Context context;
    Resources mRes;

    public PhotoPresenter(PhotoContract.IPhotoView view, Context context) {
        this.context = context;
        mRes = this.context.getResources();
        this.view = view;
        mPhotoModel = new PhotoModel(this.context);
    }


    @Override
    public void deletePhotoFileBean(final PhotoFileBean bean) {

        // file_id is taken before the async call, so the callback deletes by the id the request
        // was sent with.
        final String file_id = bean.getFile_id();

        // Only state 0 is treated as local: its row is removed by F_id and its image file deleted
        // at once, without a request. Any other state goes to the server.
        if (bean.getFile_upload_state() == 0) {//如果数据没有上传到服务器，在本地数据库直接删除

            mPhotoModel.db_deleteIdForPhotoFileBean(bean.getF_id());

            FileUtils.deleteSingleFile(bean.getFile_image_url());

            view.resultSuccess();
        } else {//上传到服务器，调用接口删除

            // For uploaded photos, the local row and the image file are removed only after the
            // server confirms; on any failure both stay.
            mPhotoModel.deletePhotoFileBean(file_id, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {

                    if (result.isSuccess()) {
                        mPhotoModel.db_deletePhotoFileBean(file_id);

                        FileUtils.deleteSingleFile(bean.getFile_image_url());//删除文件

                        view.resultSuccess();
                    } else {
                        LogUtils.log("deletePhotoFileBean 批量删除失败:" + result.getMsg());
                        view.resultError(result.getMsg());
                    }
                }

                @Override
                public void onFaild(String string) {
                    LogUtils.log("deletePhotoFileBeanList 删除失败:" + string);
                    view.resultFaild(mRes.getString(R.string.network_failed));
                }

                // Left empty because this presenter never shows a loading indicator, so there is
                // nothing to dismiss.
                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void uploadPhotoFileBean(final PhotoFileBean bean) {

        mPhotoModel.uploadPhotoFileBean(bean, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {

                try {
                    if (result.isSuccess()) {

                        JSONObject jsonObject = new JSONObject(gson.toJson(result)).getJSONObject("data");

                        ContentValues values = new ContentValues();
                        // The server's file_id replaces the time-based id stored when the original
                        // add failed, and state 1 moves the photo onto the network branches for
                        // later updates and deletes.
                        values.put("file_id", jsonObject.getString("file_id"));
                        values.put("file_upload_state", 1);

                        // The row is matched by F_id, because file_id is the very column being
                        // changed.
                        mPhotoModel.db_updatePhotoFileBean(values, bean.getF_id());

                        view.resultSuccess();

                    } else {
                        LogUtils.log("uploadPhotoFileBean 批量上传失败:" + result.getMsg());
                        view.resultError(result.getMsg());
                    }

                } catch (Exception e) {
                    // A missing "data" object or "file_id" field ends up here, and the row keeps
                    // state 0 so the upload can be tried again.
                    e.printStackTrace();
                    LogUtils.log("uploadPhotoFileBean Exception:" + e.getMessage());
                    view.resultError(mRes.getString(R.string.exception_failed));
                }
            }

            @Override
            public void onFaild(String string) {
                LogUtils.log("uploadPhotoFileBean 批量上传失败:" + string);
                view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    public void onDestroy() {
        // Drops the view reference so the presenter no longer holds the view once it is destroyed.
        view = null;
        System.gc();
    }
}
