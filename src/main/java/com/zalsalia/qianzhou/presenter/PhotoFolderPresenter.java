/*
 * Keeps the user's photo folders in step between the server and the local database and reports
 * each outcome to the folder view. Each change (add, rename, delete) goes to the server through
 * PhotoFolderModel first. Only a successful reply is copied into the local tables, so the database
 * holds what the server accepted. The two download paths empty the local folder table and rebuild
 * it from the server list, and the fuller one also rebuilds the photo file table. Most replies
 * reach the view as resultSuccess, as resultError when the server rejects a request, or as
 * resultFail when the call itself fails.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFolderContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.PhotoFolderModel;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFolderPresenter extends BasePresenter implements PhotoFolderContract.IPhotoFolderPresenter{
    /**
     * Used for the network check before each request and for the application context the model is
     * built with.
     */
    Context mContext;
    private PhotoFolderContract.IPhotoFolderView view;
    private  PhotoFolderModel mPhotoFolderModel ;
    public PhotoFolderPresenter(PhotoFolderContract.IPhotoFolderView view, Context mContext){
        this.mContext = mContext;
        this.view = view;
        // The model gets the application context, so it does not keep the activity or other
        // short-lived context that was passed in.
        this.mPhotoFolderModel = new PhotoFolderModel(mContext.getApplicationContext());
    }

    @Override
    public void addPhotoFolderBean(PhotoFolderBean bean){
        // When onHasNetworkShowLoading returns false, nothing is sent and this method gives the
        // view no callback.
        if(onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // Only the name goes to the server; the folder id comes from the server's reply and is
            // set on the bean below.
            mPhotoFolderModel.addPhotoFolderBean(bean.getFolder_name(), new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                    try {
                        if (value.isSuccess()) {
                            // The reply is turned back into JSON through the inherited gson so its
                            // generic data field can be read as a JSONObject; a missing data
                            // object or folder_id throws and ends in the catch below.
                            JSONObject result = new JSONObject(gson.toJson(value));
                            JSONObject date = result.getJSONObject("data");
                            bean.setFolder_id(date.getString("folder_id"));
                            // The bean is saved locally only after it carries the server's
                            // folder_id, so the local row uses the same id as the server.
                            mPhotoFolderModel.db_savePhotoFolderBean(bean);
                            view.resultSuccess();
                        } else {
                            LogUtils.log("addPhotoFolderBean 添加失败:" + value.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                    } catch (Exception e) {
                        LogUtils.log("addPhotoFolderBean Exception:" + e.getMessage());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("addPhotoFolderBean 更新失败:" + e);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }
    @Override
    public void updatePhotoFolderBean(PhotoFolderBean bean){
        if(onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // The server gets the new name for the existing folder id; the local row changes only
            // after the server accepts it.
            mPhotoFolderModel.updatePhotoFolderBean(bean.getFolder_id(),bean.getFolder_name(), new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                        if (value.isSuccess()) {
                            // Only folder_name is written, so other stored columns such as the
                            // cover image and the file count keep their values.
                            ContentValues values = new ContentValues();
                            values.put("folder_name",bean.getFolder_name());
                            mPhotoFolderModel.db_updatePhotoFolderBean(values,bean.getFolder_id());
                            view.resultSuccess();
                        } else {
                            LogUtils.log("updatePhotoFolderBean 更新失败:" + value.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("updatePhotoFolderBean 更新失败:" + e);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void deletePhotoFolderBeanList(List<PhotoFolderBean> list){
        if(onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // The whole list goes to the server in one request, so one reply decides the outcome
            // for every folder in it.
            mPhotoFolderModel.deletePhotoFolderBean(list, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                        if (value.isSuccess()) {
                            // Local rows are removed one at a time by folder id, and only after
                            // the server accepts the whole batch; an empty list still sends the
                            // request and deletes nothing locally.
                            for (PhotoFolderBean photoFolderBean : list){
                                 mPhotoFolderModel.db_deletePhotoFolderBean(photoFolderBean.getFolder_id());
                            }
                            view.resultSuccess();
                        } else {
                            LogUtils.log("deletePhotoFolderBeanList 删除失败:" + value.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("deletePhotoFolderBeanList 删除失败:" + e);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void downloadServerPhotoFolder(){
        if(onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mPhotoFolderModel.downloadServerPhotoFolder(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                    try {
                        if (value.isSuccess()) {
                            // The data field must be an array of folder objects, each with
                            // folder_id, folder_name, ctime and file_count, or getString throws.
                            JSONObject result = new JSONObject(gson.toJson(value));
                            JSONArray array = result.getJSONArray("data");
                            // The local folder table is emptied before the loop. If a later entry
                            // fails to parse, only the folders saved before it remain, and the
                            // view gets resultError instead of a list.
                            mPhotoFolderModel.db_clearPhotoFolderBean();
                            List<PhotoFolderBean> list = new ArrayList<>();
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject date = array.getJSONObject(i);
                                PhotoFolderBean bean = new PhotoFolderBean();
                                bean.setFolder_id(date.getString("folder_id"));
                                bean.setFolder_name(date.getString("folder_name"));
                                bean.setFolder_time(date.getString("ctime"));
                                // The count adds the server's file_count to the value
                                // db_queryFolderIdUploadPhotoFileCount returns for this folder id;
                                // "12" from the server and 3 from the database give 15. A
                                // file_count that is not a number throws NumberFormatException,
                                // which the catch below handles.
                                bean.setFile_count(Integer.valueOf(date.getString("file_count"))+mPhotoFolderModel.db_queryFolderIdUploadPhotoFileCount(bean.getFolder_id()));
                                // The cover comes from a file already stored locally for this
                                // folder; when there is none, the string "default" is saved as the
                                // cover.
                                PhotoFileBean photoFileBean = mPhotoFolderModel.db_queryFileBean(bean.getFolder_id());
                                if(photoFileBean != null){
                                    bean.setFolder_image_url(photoFileBean.getFile_image_url());
                                }else{
                                    bean.setFolder_image_url("default");
                                }
                                mPhotoFolderModel.db_savePhotoFolderBean(bean);
                                list.add(bean);
                            }
                            // The view gets the list built in memory rather than one read back
                            // from the database.
                            view.resultAllPhotoFolder(list);
                        } else {
                            LogUtils.log("downloadServerPhotoFolder 下载失败:" + value.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                    } catch (Exception e) {
                        LogUtils.log("downloadServerPhotoFolder Exception:" + e.getMessage());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("downloadServerPhotoFolder 下载失败:" + e);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    /**
     * Unlike the other methods, the network check here uses the context passed in, not the one
     * given to the constructor.
     */
    @Override
    public void requestDownloadServerData(Context context){
        if(onHasNetworkShowLoading(context)) {
            view.onShowLoading();
            mPhotoFolderModel.requestDownloadServerData(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                    if (value.isSuccess()) {
                        try {
                            JSONObject result = new JSONObject(gson.toJson(value));
                            JSONArray array = result.getJSONArray("data");
                            // Both the folder table and the file table are emptied, so the
                            // server's copy, files included, replaces the local data.
                            mPhotoFolderModel.db_clearPhotoFolderBean();
                            mPhotoFolderModel.db_clearPhotoFileBean();
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject date = array.getJSONObject(i);
                                PhotoFolderBean bean = new PhotoFolderBean();
                                bean.setFolder_id(date.getString("folder_id"));
                                bean.setFolder_name(date.getString("folder_name"));
                                bean.setFile_count(Integer.valueOf(date.getString("file_count"))+mPhotoFolderModel.db_queryFolderIdUploadPhotoFileCount(bean.getFolder_id()));
                                bean.setFolder_time(date.getString("ctime"));
                                // Every folder object must carry a files array; getJSONArray
                                // throws when it is missing.
                                JSONArray jsonArray = date.getJSONArray("files");
                                int length = jsonArray.length();
                                String folder_image_url = "default";
                                if (jsonArray != null && length > 0) {
                                    for (int j = 0; j < length; j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        // Each file is stored with upload state 1 and takes its
                                        // folder id from the enclosing folder object, not from the
                                        // file entry.
                                        PhotoFileBean photofile = new PhotoFileBean();
                                        photofile.setFile_id(jsonObject.getString("file_id"));
                                        photofile.setFile_folder_id(date.getString("folder_id"));
                                        photofile.setFile_name(jsonObject.getString("filename"));
                                        photofile.setFile_image_url(jsonObject.getString("file"));
                                        photofile.setFile_time(jsonObject.getString("ctime"));
                                        photofile.setFile_upload_state(1);
                                        // The last file in the array becomes the folder cover:
                                        // with files at indexes 0, 1 and 2, the url at index 2 is
                                        // kept, and a folder with no files keeps "default".
                                        if (j == (length - 1)) {
                                            folder_image_url = photofile.getFile_image_url();
                                        }
                                        mPhotoFolderModel.db_savePhotoFileBean(photofile);
                                    }
                                }
                                bean.setFolder_image_url(folder_image_url);
                                mPhotoFolderModel.db_savePhotoFolderBean(bean);
                            }
                        } catch (JSONException e) {
                            LogUtils.log("requestDownloadServerData JSONException:"+e.getMessage());
                        }
                    } else {
                        // A rejected request appears as a toast carrying the server message rather
                        // than through resultError.
                        view.onToastShow("Download失败:" + value.msg);
                    }
                }

                @Override
                public void onError(String e) {
                    // No onComplete follows an error: resultFail closes the loading dialog, and the
                    // folders stored on the phone are shown.
                    LogUtils.log("requestDownloadServerData 下载失败:" + e);
                    view.resultFail(R.string.network_failed);
                    queryAllPhotoFolder();
                }

                @Override
                public void onComplete() {
                    // After every answer, even a failed download, the list is reloaded from the
                    // database, so the view shows whatever is stored locally.
                    queryAllPhotoFolder();
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void queryAllPhotoFolder(){
        // Reads the database with no network call, so it shows whatever the last download or
        // change left there.
        List<PhotoFolderBean> list = mPhotoFolderModel.db_queryAllPhotoFolder();
        view.resultAllPhotoFolder(list);
    }

    @Override
    public void queryUploadPhotoFileCount(){
        // The count comes from the local database only, so no request is made.
        int count = mPhotoFolderModel.db_queryUploadPhotoFileCount();
        view.resultUploadPhotoFileCount(count);
    }

    /**
     * Only the view reference is released; the model stays referenced by this presenter.
     */
    @Override
    public void onDestroy() {
        //释放对象，通知gc
        view = null;
        System.gc();
    }

}
