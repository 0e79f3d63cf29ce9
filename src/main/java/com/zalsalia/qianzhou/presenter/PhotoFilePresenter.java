/*
 * Manages photo file records on the server and in the local database, keeping them in step through
 * an upload-state flag on each PhotoFileBean: 1 means the record exists on the server, 0 means it
 * lives only locally. Adding, renaming, replacing a photo and batch deleting all start with the
 * base network check and a loading indicator. Then they either call PhotoFileModel's server method
 * and copy a successful result into the local tables, or, for records with state 0, change only
 * the local tables. After changes the owning folder is refreshed through the model. Results reach
 * the view as success, error (the server refused or parsing failed) or fail/network (the request
 * did not complete). The query methods read the local database directly and pass the result
 * straight on.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFileContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.PhotoFileModel;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class PhotoFilePresenter extends BasePresenter implements PhotoFileContract.IPhotoFilePresenter {

    Context mContext;
    private PhotoFileContract.IPhotoFileView view;
    private PhotoFileModel mPhotoFileModel;

    public PhotoFilePresenter(PhotoFileContract.IPhotoFileView view, Context context) {
        this.mContext = context;
        this.view = view;
        this.mPhotoFileModel = new PhotoFileModel(context.getApplicationContext());
    }


    @Override
    public void addPhotoFileBean(final PhotoFolderBean photoFolderBean, final PhotoFileBean item) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mPhotoFileModel.addPhotoFileBean(item, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    try {
                        if (result.isSuccess()) {
                            // The whole result is serialized and its "data" object read. The
                            // server-assigned file_id is stored on the bean so later renames and
                            // deletes can address the server copy.
                            JSONObject json_data = new JSONObject(gson.toJson(result)).getJSONObject("data");
                            String file_id = json_data.getString("file_id");
                            item.setFile_id(file_id);
                            item.setFile_upload_state(1);
                            // The bean is saved locally, marked as uploaded, only after the server
                            // accepts it. Then the folder is refreshed from the database.
                            mPhotoFileModel.db_savePhotoFileBean(item);
                            mPhotoFileModel.db_refreshPhotoFolderBean(photoFolderBean.getFolder_id());
                            view.resultSuccess();
                        } else {
                            LogUtils.log("addPhotoFileBean 添加失败:" + result.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                    } catch (Exception e) {
                        // An exception while parsing leaves the local database unchanged and
                        // reports an error to the view.
                        LogUtils.log("addPhotoFileBean Exception:" + e.getMessage());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    LogUtils.log("addPhotoFileBean 添加失败:" + errorMsg);
                    view.resultFail(R.string.network_failed);
                    // When the request itself fails, the file is still kept locally. Its file_id
                    // becomes the current millisecond count as text, and state 0 marks it as
                    // local-only, so later renames, photo updates and deletes take the offline
                    // branches.
                    item.setFile_id(System.currentTimeMillis() + "");
                    item.setFile_upload_state(0);
                    mPhotoFileModel.db_savePhotoFileBean(item);
                    mPhotoFileModel.db_refreshPhotoFolderBean(photoFolderBean.getFolder_id());
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void updatePhotoFileBean(final PhotoFileBean photoFileBean) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // Only uploaded files are renamed on the server. The local row, found by F_id, changes
            // only after the server reports success, and only its file_name column is written.
            if (photoFileBean.getFile_upload_state() == 1) {
                //更新服务器
                mPhotoFileModel.updatePhotoFileBean(photoFileBean, new OnHttpCallBack<RequestResult>() {
                    @Override
                    public void onSuccessful(RequestResult result) {
                        if (result.isSuccess()) {
                            ContentValues values = new ContentValues();
                            values.put("file_name", photoFileBean.getFile_name());
                            mPhotoFileModel.db_updatePhotoFileBean(values, photoFileBean.getF_id());
                            view.resultSuccess();
                        } else {
                            LogUtils.log("updatePhotoFileBean 更新失败:" + result.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.log("updatePhotoFileBean 更新失败:" + errorMsg);
                        view.resultFail(R.string.network_failed);
                    }

                    @Override
                    public void onComplete() {
                        view.onDismissLoading();
                    }
                });
            } else {
                //离线更新
                ContentValues values = new ContentValues();
                // A local-only file is renamed in its local row alone, with no request made.
                values.put("file_name", photoFileBean.getFile_name());
                mPhotoFileModel.db_updatePhotoFileBean(values, photoFileBean.getF_id());
                view.resultSuccess();
            }
        }
    }

    @Override
    public void updatePhotoForPhotoFileBean(final PhotoFileBean photoFileBean) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // Splits uploaded and local-only files the same way as a rename, but writes both
            // file_name and file_image_url and then refreshes the folder's photo by
            // getFile_folder_id.
            if (photoFileBean.getFile_upload_state() == 1) {
                //更新服务器
                mPhotoFileModel.updatePhotoForPhotoFileBean(photoFileBean, new OnHttpCallBack<RequestResult>() {
                    @Override
                    public void onSuccessful(RequestResult result) {
                        if (result.isSuccess()) {
                            ContentValues values = new ContentValues();
                            values.put("file_name", photoFileBean.getFile_name());
                            values.put("file_image_url", photoFileBean.getFile_image_url());
                            mPhotoFileModel.db_updatePhotoFileBean(values, photoFileBean.getF_id());
                            mPhotoFileModel.db_refreshPhotoForPhotoFolder(photoFileBean.getFile_folder_id());
                            view.resultSuccess();
                        } else {
                            LogUtils.log("updatePhotoForPhotoFileBean 更新失败:" + result.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.log("updatePhotoForPhotoFileBean 更新失败:" + errorMsg);
                        // A failed request here reports through resultNetWork, not resultFail as
                        // the other operations do.
                        view.resultNetWork(R.string.network_failed);
                    }

                    @Override
                    public void onComplete() {
                        view.onDismissLoading();
                    }
                });
            } else {
                //离线更新
                ContentValues values = new ContentValues();
                values.put("file_name", photoFileBean.getFile_name());
                values.put("file_image_url", photoFileBean.getFile_image_url());
                // A local-only file gets the new name and image path in its local row, and its
                // folder's photo is refreshed, with no request made.
                mPhotoFileModel.db_updatePhotoFileBean(values, photoFileBean.getF_id());
                mPhotoFileModel.db_refreshPhotoForPhotoFolder(photoFileBean.getFile_folder_id());
                view.resultSuccess();
            }
        }
    }

    @Override
    public void deletePhotoFileBeanList(final List<PhotoFileBean> list, final String folder_id) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // Local-only files are deleted from the local table by F_id inside the loop. Uploaded
            // ones are counted, and their file_ids are collected into one comma-separated list for
            // a single server request.
            StringBuffer buffer = new StringBuffer();
            int size = 0;
            for (PhotoFileBean bean : list) {
                if (bean.getFile_upload_state() == 0) {
                    //离线删除
                    mPhotoFileModel.db_delIdForPhotoFileBean(bean.getF_id());
                } else {
                    //准备在线删除
                    size++;
                    buffer.append(bean.getFile_id() + ",");
                }
            }
            if (size > 0) {
                String file_ids = buffer.toString();
                // The trailing comma is dropped: ids a and b build "a,b," and become "a,b".
                // Because size is above 0, at least one comma exists, so the end index is never
                // negative.
                file_ids = file_ids.substring(0, file_ids.length() - 1);
                //在线删除文件
                mPhotoFileModel.deletePhotoFileBean(file_ids, new OnHttpCallBack<RequestResult>() {
                    @Override
                    public void onSuccessful(RequestResult result) {
                        if (result.isSuccess()) {
                            // On success the whole list is walked again, removing each bean's
                            // local row by file_id and its image file by path.
                            for (PhotoFileBean bean : list) {
                                mPhotoFileModel.db_deletePhotoFileBean(bean.getFile_id());
                                FileUtils.deleteSingleFile(bean.getFile_image_url());
                            }
                            view.resultSuccess();
                        } else {
                            LogUtils.log("deletePhotoFileBeanList 删除失败:" + result.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.log("deletePhotoFileBeanList 删除失败:" + errorMsg);
                        view.resultFail(R.string.network_failed);
                    }

                    @Override
                    public void onComplete() {
                        // The folder is refreshed in onComplete, so it reflects the local-only
                        // deletions already made even when the server request fails.
                        mPhotoFileModel.db_refreshPhotoFolderBean(folder_id);
                        view.onDismissLoading();
                    }
                });
            } else {
                //在线不需要删除了，所以直接更新数据
                mPhotoFileModel.db_refreshPhotoFolderBean(folder_id);
                view.resultSuccess();
            }
        }
    }

    @Override
    public void queryNameForPhotoFolder(String folder_id) {
        // The query methods skip the network check and loading indicator. Each reads the local
        // database on the calling thread and passes the result, whatever it is, to the view.
        String folder_name = mPhotoFileModel.db_queryNameForPhotoFolder(folder_id);
        view.resultNameForPhotoFolder(folder_name);
    }

    @Override
    public void queryAllPhotoFolder() {
        List<PhotoFolderBean> list_folder = mPhotoFileModel.db_queryAllPhotoFolder();
        view.resultAllPhotoFolder(list_folder);
    }

    @Override
    public void queryUploadPhotoFile() {
        // This query and queryIdForPhotoFileALL both deliver through resultPhotoFileALL, so the
        // view cannot tell them apart by callback.
        List<PhotoFileBean> list = mPhotoFileModel.db_queryUploadPhotoFile();
        view.resultPhotoFileALL(list);
    }

    @Override
    public void queryIdForPhotoFileALL(String folder_id) {
        List<PhotoFileBean> list = mPhotoFileModel.db_queryIdForPhotoFileALL(folder_id);
        view.resultPhotoFileALL(list);
    }

    @Override
    public void onDestroy() {
        view = null;
        System.gc();
    }
}
