/*
 * Presenter for album folders: it connects a folder view to a PhotoFolderModel that offers both
 * server calls and local database calls (the db_ ones). Creating, renaming and deleting folders
 * always go through the server, and the local table is changed only after a successful result.
 * downloadServerPhotoFolder replaces the local folder table with the server's list, adding local
 * file counts and a cover image for each folder. The callbacks check the view for null, since
 * onDestroy clears it while requests may still be pending; the synchronous entry calls do not
 * check.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFolderContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.PhotoFolderModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册文件夹层Presenter
 */
public class PhotoFolderPresenter extends BasePresenter implements PhotoFolderContract.IPhotoFolderPresenter {

    /**
     * Set in the constructor and cleared in onDestroy, which is why every callback checks it
     * before use.
     */
    private PhotoFolderContract.IPhotoFolderView view;
    private PhotoFolderModel mPhotoFolderModel;
    Context context;
    Resources mRes;


    public PhotoFolderPresenter(PhotoFolderContract.IPhotoFolderView view, Context context) {

        this.context = context;
        mRes = this.context.getResources();
        this.view = view;
        // Resources are read from the context at once, so the context must be non-null.
        mPhotoFolderModel = new PhotoFolderModel(this.context);
    }

    @Override
    public void addPhotoFolderBean(final PhotoFolderBean bean) {

        view.onShowLoading();

        // Only the folder name is sent; the server assigns folder_id, which is read from the reply
        // before anything is stored locally.
        mPhotoFolderModel.addPhotoFolderBean(bean.getFolder_name(), new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                try {
                    if (result.isSuccess()) {

                        // gson turns the result back into JSON to reach the "data" object; a
                        // missing "data" or "folder_id" throws, and the catch below reports
                        // exception_failed.
                        JSONObject jsonObject = new JSONObject(gson.toJson(result)).getJSONObject("data");

                        bean.setFolder_id(jsonObject.getString("folder_id"));

                        // A folder is stored locally only after the server accepts it; unlike file
                        // uploads, nothing is saved locally on a network failure.
                        mPhotoFolderModel.db_savePhotoFolderBean(bean);
                        if (view != null) view.resultSuccess();

                    } else {
                        LogUtils.log("addPhotoFolderBean 添加失败:" + result.getMsg());
                        if (view != null) view.resultError(result.getMsg());
                    }

                } catch (Exception e) {
                    LogUtils.log("addPhotoFolderBean Exception:" + e.getMessage());
                    if (view != null) view.resultError(mRes.getString(R.string.exception_failed));
                }
            }

            @Override
            public void onFaild(String string) {
                LogUtils.log("addPhotoFolderBean 更新失败:" + string);
                if (view != null) view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                if (view != null) view.onDismissLoading();
            }
        });
    }

    @Override
    public void updatePhotoFolderBean(final PhotoFolderBean bean) {
        view.onShowLoading();
        // There is no local-only branch here: a rename always needs the server, and the local row
        // keeps its old name if the request fails.
        mPhotoFolderModel.updatePhotoFolderBean(bean.getFolder_id(), bean.getFolder_name(), new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {
                    ContentValues values = new ContentValues();
                    // Only the folder_name column is changed, matched by folder_id.
                    values.put("folder_name", bean.getFolder_name());

                    mPhotoFolderModel.db_updatePhotoFolderBean(values, bean.getFolder_id());
                    if (view != null) view.resultSuccess();
                } else {
                    LogUtils.log("updatePhotoFolderBean 更新失败:" + result.getMsg());
                    if (view != null) view.resultError(result.getMsg());
                }
            }

            @Override
            public void onFaild(String string) {
                LogUtils.log("updatePhotoFolderBean 更新失败:" + string);
                if (view != null) view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                if (view != null) view.onDismissLoading();
            }
        });
    }

    @Override
    public void deletePhotoFolderBeanList(final List<PhotoFolderBean> list) {

        view.onShowLoading();

        // The whole list goes to the model in one request; local rows are removed one folder at a
        // time, and only after the server reports success.
        mPhotoFolderModel.deletePhotoFolderBean(list, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {

                    for (PhotoFolderBean folderBean : list) {
                        mPhotoFolderModel.db_deletePhotoFolderBean(folderBean.getFolder_id());
                    }
                    if (view != null) view.resultSuccess();

                } else {
                    LogUtils.log("deletePhotoFolderBeanList 删除失败:" + result.getMsg());
                    if (view != null) view.resultError(result.getMsg());
                }
            }

            @Override
            public void onFaild(String string) {
                LogUtils.log("deletePhotoFolderBeanList 删除失败:" + string);
                if (view != null) view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                if (view != null) view.onDismissLoading();
            }
        });
    }

    @Override
    public void downloadServerPhotoFolder() {
        view.onShowLoading();
        mPhotoFolderModel.downloadServerPhotoFolder(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                try {
                    if (result.isSuccess()) {

                        // Here "data" is read as an array of folder objects, not a single object.
                        JSONArray jsonArray = new JSONObject(gson.toJson(result)).getJSONArray("data");

                        // The local table is cleared before parsing. If an exception is thrown
                        // partway through, only the folders saved before it remain, and the view
                        // gets exception_failed instead of a list.
                        mPhotoFolderModel.db_clearPhotoFolderBean();//先清空本地数据，使用服务器数据

                        List<PhotoFolderBean> list = new ArrayList<>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            PhotoFolderBean bean = new PhotoFolderBean();
                            bean.setFolder_id(jsonObject.getString("folder_id"));
                            bean.setFolder_name(jsonObject.getString("folder_name"));
                            bean.setFolder_time(jsonObject.getString("ctime"));

                            // The folder's count is the server's file_count plus the count the
                            // model returns from the local database for this folder. Example: "5"
                            // from the server and 2 locally give 7. A non-numeric file_count
                            // throws NumberFormatException, which the catch handles.
                            int serverCount = Integer.valueOf(jsonObject.getString("file_count"));
                            int locationCount = mPhotoFolderModel.db_queryFolderIdUploadPhotoFileCount(bean.getFolder_id());
                            bean.setFile_count(serverCount + locationCount);

                            // The cover comes from the file bean the model returns for this
                            // folder; when there is none, the literal "default" is stored, so the
                            // view must recognize that value.
                            PhotoFileBean fileBean = mPhotoFolderModel.db_queryFileBean(bean.getFolder_id());
                            if (fileBean != null) {
                                bean.setFolder_image_url(fileBean.getFile_image_url());
                            } else {
                                bean.setFolder_image_url("default");
                            }

                            // Each folder is saved as it is built and is also collected, so the
                            // view gets the same list that was written.
                            mPhotoFolderModel.db_savePhotoFolderBean(bean);
                            list.add(bean);
                        }

                        if (view != null) view.resultAllPhotoFolder(list);

                    } else {
                        LogUtils.log("downloadServerPhotoFolder 下载失败:" + result.getMsg());
                        if (view != null) view.resultError(result.getMsg());
                    }

                } catch (Exception e) {
                    LogUtils.log("downloadServerPhotoFolder Exception:" + e.getMessage());
                    if (view != null) view.resultError(mRes.getString(R.string.exception_failed));
                }
            }

            @Override
            public void onFaild(String string) {
                LogUtils.log("downloadServerPhotoFolder 下载失败:" + string);
                if (view != null) view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                if (view != null) view.onDismissLoading();
            }
        });
    }

    @Override
    public void queryAllPhotoFolder() {
        // These queries read the database synchronously and report to the view at once, without
        // null checks or a loading indicator.
        List<PhotoFolderBean> list = mPhotoFolderModel.db_queryAllPhotoFolder();
        view.resultAllPhotoFolder(list);
    }

    @Override
    public void queryUploadPhotoFileCount() {
        int file_count = mPhotoFolderModel.db_queryUploadPhotoFileCount();
        view.resultUploadPhotoFileCount(file_count);
    }

    @Override
    public void onDestroy() {
        // Clears the view so pending callbacks skip their view calls through the null checks.
        view = null;
        System.gc();
    }
}
