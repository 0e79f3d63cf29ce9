/*
 * Presenter for photo files inside an album folder: it connects a file view to a PhotoFileModel
 * that offers both server calls and local database calls (the db_ ones). Each write shows loading,
 * asks the server, and mirrors a successful result into the local database before telling the
 * view. A file's upload state decides the path: 1 means the file exists on the server and changes
 * go through the network, while 0 means it lives only locally and is changed in the database
 * directly. When adding a file fails on the network, it is kept locally with state 0 so it can be
 * uploaded later.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFileContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.PhotoFileModel;
import com.zalsalia.qianzhou.photo.utils.FileUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 相册文件层Presenter
 */
public class PhotoFilePresenter extends BasePresenter implements PhotoFileContract.IPhotoFilePresenter {

    /**
     * The view is called directly, with no null check, both from the synchronous methods and from
     * the network callbacks.
     */
    private PhotoFileContract.IPhotoFileView view;
    private PhotoFileModel mPhotoFileModel;
    Context context;
    /**
     * Resources taken from the constructor context, used only to look up the localized network and
     * exception error strings.
     */
    Resources mRes;


    /**
     * The context must be non-null, because its resources are read at once and it is also passed
     * to the model.
     */
    public PhotoFilePresenter(PhotoFileContract.IPhotoFileView view, Context context) {
        this.context = context;
        mRes = this.context.getResources();
        this.view = view;
        mPhotoFileModel = new PhotoFileModel(this.context);
    }


    @Override
    public void addPhotoFileBean(final PhotoFolderBean folderBean, final PhotoFileBean bean) {
        // Adding always goes through the server first; the local row is written in both the
        // success and the network-failure paths, but not when the server rejects the request.
        view.onShowLoading();
        mPhotoFileModel.addPhotoFileBean(bean, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                try {
                    if (result.isSuccess()) {

                        // The result is serialized back to JSON with gson so its "data" object can
                        // be read; if "data" or "file_id" is missing, a JSONException is thrown,
                        // caught below and reported as exception_failed.
                        JSONObject jsonObject = new JSONObject(gson.toJson(result)).getJSONObject("data");

                        bean.setFile_id(jsonObject.getString("file_id"));
                        // State 1 marks the row as present on the server, so later updates and
                        // deletes of this bean use the network branch.
                        bean.setFile_upload_state(1);

                        mPhotoFileModel.db_savePhotoFileBean(bean);

                        // The folder is refreshed after the file row is saved, so the refresh sees
                        // the new file.
                        mPhotoFileModel.db_refreshPhotoFolderBean(folderBean.getFolder_id());

                        view.resultSuccess();

                    } else {
                        LogUtils.log("addPhotoFileBean 添加失败:" + result.getMsg());
                        view.resultError(result.getMsg());
                    }

                } catch (Exception e) {
                    LogUtils.log("addPhotoFileBean Exception:" + e.getMessage());
                    view.resultError(mRes.getString(R.string.exception_failed));
                }
            }

            @Override
            public void onFaild(String string) {
                LogUtils.log("addPhotoFileBean 添加失败:" + string);
                view.resultFaild(mRes.getString(R.string.network_failed));

                //由于网络原因上传失败将本地数据保存到数据库，标记为未上传
                bean.setFile_id(System.currentTimeMillis() + "");
                bean.setFile_upload_state(0);

                mPhotoFileModel.db_savePhotoFileBean(bean);
                mPhotoFileModel.db_refreshPhotoFolderBean(folderBean.getFolder_id());
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });
    }

    @Override
    public void updatePhotoFileBean(final PhotoFileBean bean) {

        view.onShowLoading();

        // Only state 1 takes the network path; any other value, not just 0, is treated as local
        // and updated straight in the database.
        if (bean.getFile_upload_state() == 1) {
            //已经上传
            mPhotoFileModel.updatePhotoFileBean(bean, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        ContentValues values = new ContentValues();
                        values.put("file_name", bean.getFile_name());

                        // Local rows are matched by F_id, the local row id, not by the server
                        // file_id, so the update works for both uploaded and never-uploaded files.
                        mPhotoFileModel.db_updatePhotoFileBean(values, bean.getF_id());
                        view.resultSuccess();
                    } else {
                        LogUtils.log("updatePhotoFileBean 更新失败:" + result.getMsg());
                        view.resultError(result.getMsg());
                    }
                }

                @Override
                public void onFaild(String string) {
                    LogUtils.log("updatePhotoFileBean 更新失败:" + string);
                    view.resultFaild(mRes.getString(R.string.network_failed));
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        } else {
            //没有上传

            ContentValues values = new ContentValues();
            values.put("file_name", bean.getFile_name());

            mPhotoFileModel.db_updatePhotoFileBean(values, bean.getF_id());
            view.resultSuccess();
        }

    }

    @Override
    public void updatePhotoForPhotoFileBean(final PhotoFileBean bean) {

        view.onShowLoading();

        // The same upload-state split as the rename, but the image URL is written too, and the
        // folder's photo is refreshed from the file's own folder id.
        if (bean.getFile_upload_state() == 1) {
            //已经上传
            mPhotoFileModel.updatePhotoForPhotoFileBean(bean, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        ContentValues values = new ContentValues();
                        values.put("file_name", bean.getFile_name());
                        values.put("file_image_url", bean.getFile_image_url());

                        mPhotoFileModel.db_updatePhotoFileBean(values, bean.getF_id());

                        mPhotoFileModel.db_refreshPhotoForPhotoFolder(bean.getFile_folder_id());

                        view.resultSuccess();
                    } else {
                        LogUtils.log("updatePhotoForPhotoFileBean 更新失败:" + result.getMsg());
                        view.resultError(result.getMsg());
                    }
                }

                @Override
                public void onFaild(String string) {
                    LogUtils.log("updatePhotoForPhotoFileBean 更新失败:" + string);
                    // Network failure here is reported through resultNetWork, not the resultFaild
                    // used by the other methods, so the view must implement both.
                    view.resultNetWork(mRes.getString(R.string.network_failed));
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        } else {
            //没有上传

            ContentValues values = new ContentValues();
            values.put("file_name", bean.getFile_name());
            values.put("file_image_url", bean.getFile_image_url());

            mPhotoFileModel.db_updatePhotoFileBean(values, bean.getF_id());

            mPhotoFileModel.db_refreshPhotoForPhotoFolder(bean.getFile_folder_id());

            view.resultSuccess();
        }

    }

    @Override
    public void deletePhotoFileBeanList(final List<PhotoFileBean> list, final String folder_id) {

        view.onShowLoading();

        // The list is split in one pass: state 0 beans are deleted locally at once by F_id, and
        // every other bean's file_id is collected for a single server call.
        StringBuffer stringBuffer = new StringBuffer();
        int index = 0;
        for (PhotoFileBean bean : list) {

            //如果数据没有上传到服务器，在本地数据库直接删除
            if (bean.getFile_upload_state() == 0) {
                mPhotoFileModel.db_delIdForPhotoFileBean(bean.getF_id());
            } else {
                //上传到服务器，调用接口删除
                index += 1;
                stringBuffer.append(bean.getFile_id() + ",");
            }
        }

        // index counts the beans bound for the server; when it is 0, no network request is made.
        if (index > 0) {
            String file_ids = stringBuffer.toString();

            // Drops the trailing comma. Example: server beans with file_ids 11 and 12 build
            // "11,12,", which becomes "11,12"; this is safe because index > 0 guarantees at least
            // one comma.
            file_ids = file_ids.substring(0, file_ids.length() - 1);

            mPhotoFileModel.deletePhotoFileBean(file_ids, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        // On success the whole list is walked again, removing each row by file_id
                        // and deleting its image file at file_image_url.
                        for (PhotoFileBean bean : list) {
                            mPhotoFileModel.db_deletePhotoFileBean(bean.getFile_id());

                            FileUtils.deleteSingleFile(bean.getFile_image_url());//删除文件
                        }
                        view.resultSuccess();

                    } else {
                        LogUtils.log("deletePhotoFileBeanList 删除失败:" + result.getMsg());
                        view.resultError(result.getMsg());
                    }
                }

                @Override
                public void onFaild(String string) {
                    LogUtils.log("deletePhotoFileBeanList 删除失败:" + string);
                    view.resultFaild(mRes.getString(R.string.network_failed));
                }

                @Override
                public void onComplete() {
                    // The folder is refreshed in onComplete, so it is refreshed whether the server
                    // call succeeded or failed.
                    mPhotoFileModel.db_refreshPhotoFolderBean(folder_id);
                    view.onDismissLoading();
                }
            });
        } else {
            //都是本地数据，没有上传到服务器的
            mPhotoFileModel.db_refreshPhotoFolderBean(folder_id);
            view.resultSuccess();
        }

    }

    @Override
    public void queryNameForPhotoFolder(String folder_id) {
        String file_name = mPhotoFileModel.db_queryNameForPhotoFolder(folder_id);

        view.resultNameForPhotoFolder(file_name);
    }

    @Override
    public void queryAllPhotoFolder() {
        // The query methods read the database synchronously and return their result to the view at
        // once, with no loading indicator.
        List<PhotoFolderBean> list = mPhotoFileModel.db_queryAllPhotoFolder();
        view.resultAllPhotoFolder(list);
    }

    @Override
    public void queryUploadPhotoFile() {
        // Files from this query are delivered through resultPhotoFileALL, the same callback
        // queryIdForPhotoFileALL uses, so the view gets both lists through one method.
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
        // Drops the view reference so the presenter no longer holds the view once it is destroyed.
        view = null;
        System.gc();
    }
}
