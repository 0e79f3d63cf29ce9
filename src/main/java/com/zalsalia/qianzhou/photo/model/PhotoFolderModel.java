/*
 * Combines server requests and local database access for photo folders. The add, rename and delete
 * requests go to PhotoRequestUtils with operation strings "1", "2" and "3". A delete sends all
 * chosen folder ids as one comma-separated string. The db_ methods wrap PhotoFolderDaoImp and
 * PhotoFileDaoImp, and db_clearPhotoFileBean also deletes image files on disk before it empties
 * the file table.
 */
package com.zalsalia.qianzhou.photo.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFolderContract;
import com.zalsalia.qianzhou.photo.db.dao.PhotoFileDaoImp;
import com.zalsalia.qianzhou.photo.db.dao.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.FileUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.List;

public class PhotoFolderModel implements PhotoFolderContract.IPhotoFolderModel {
    PhotoFolderDaoImp mPhotoFolderDaoImp;
    PhotoFileDaoImp mPhotoFileDaoImp;
    Context context;

    /**
     * Both DAOs are built from the given Context, so database calls work right after construction.
     */
    public PhotoFolderModel(Context context) {
        mPhotoFileDaoImp = new PhotoFileDaoImp(context);
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context);
    }

    /**
     * 添加相册请求
     * @param data 创建文件夹名字
     * @param callBack 回调
     */
    @Override
    public void addPhotoFolderBean(String data, OnHttpCallBack callBack) {
        PhotoRequestUtils.getInstance().requestAddPhotoFolder("1",data, callBack);
    }

    @Override
    public void updatePhotoFolderBean(String id, String name, OnHttpCallBack callBack) {
        // The folder id and its new name go out together with operation "2".
        PhotoRequestUtils.getInstance().requestUpdatePhotoFolder("2", id, name, callBack);
    }

    @Override
    public void deletePhotoFolderBean(List<PhotoFolderBean> dataList, OnHttpCallBack callBack) {
        // Each id gets a trailing comma, e.g. folders 7 and 9 give "7,9,", which the substring
        // below trims to "7,9". dataList must not be empty: with no ids the string is "", and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        StringBuffer folder_ids = new StringBuffer();
        for (PhotoFolderBean folderBean : dataList) {
            folder_ids.append(folderBean.getFolder_id() + ",");
        }
        String ids = folder_ids.toString();
        // 去掉末尾多余的逗号
        String ids_dataList = ids.substring(0, ids.length() - 1);
        PhotoRequestUtils.getInstance().requestDelPhotoFolder("3", ids_dataList, callBack);
    }

    @Override
    public void downloadServerPhotoFolder(OnHttpCallBack callBack) {
        // Sends operation string "1" with the folder download request.
        PhotoRequestUtils.getInstance().downloadServerPhotoFolder("1", callBack);
    }

    /**
     * 获取全部相册文件列表
     * @param callBack 回调
     */
    @Override
    public void requestDownloadServerData(OnHttpCallBack callBack) {
        PhotoRequestUtils.getInstance().requestDownloadServerData(callBack);
    }

    @Override
    public void db_clearPhotoFolderBean() {
        // Empties only the folder table; file rows and files on disk are handled by
        // db_clearPhotoFileBean.
        mPhotoFolderDaoImp.clearPhotoFolderBean();
    }

    @Override
    public void db_clearPhotoFileBean() {
        // Loads the rows that queryUploadPhotoFile returns for 1, deletes the file at each row's
        // image URL, then deletes the IMAGE_CACHE_PATH directory, and only then empties the file
        // table. When the query finds nothing, neither the files nor the table are touched.
        List<PhotoFileBean> photoFileBeanList = mPhotoFileDaoImp.queryUploadPhotoFile(1);
        if (photoFileBeanList != null && photoFileBeanList.size() > 0) {
            for (PhotoFileBean bean : photoFileBeanList) {
                FileUtils.deleteSingleFile(bean.getFile_image_url());
            }

            FileUtils.deleteDirectory(FileUtils.IMAGE_CACHE_PATH);
            mPhotoFileDaoImp.clearPhotoFileBean();
        }
    }

    @Override
    public List<PhotoFolderBean> db_queryAllPhotoFolder() {
        return mPhotoFolderDaoImp.queryPhotoFolderALL();
    }
    @Override
    public int db_queryUploadPhotoFileCount() {
        return mPhotoFileDaoImp.queryUploadPhotoFileCount();
    }
    @Override
    public int db_queryFolderIdUploadPhotoFileCount(String folder) {
        return mPhotoFileDaoImp.queryFolderIdUploadPhotoFileCount(folder);
    }

    /**
     * Stores the folder bean through the folder DAO, and nothing is returned to the caller.
     */
    public void db_savePhotoFolderBean(PhotoFolderBean data) {
        mPhotoFolderDaoImp.addPhotoFolderBean(data);
    }

    public void db_savePhotoFileBean(PhotoFileBean data) {
        mPhotoFileDaoImp.addPhotoFileBean(data);
    }

    public int db_updatePhotoFolderBean(ContentValues values, String folder_id) {
        return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
    }

    public int db_deletePhotoFolderBean(String folder_id) {
        return mPhotoFolderDaoImp.deletePhotoFolderBean(folder_id);
    }

    /**
     * Returns the file that queryLastPhotoFile finds, the same lookup PhotoFileModel uses to
     * choose a folder cover. It can be null, which PhotoFileModel checks for.
     */
    public PhotoFileBean db_queryFileBean(String folder_id) {
        return mPhotoFileDaoImp.queryLastPhotoFile(folder_id);
    }
}
