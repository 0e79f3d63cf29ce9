/*
 * Combines server requests and local database access for photo files. Each request method hands
 * its data to PhotoRequestUtils along with a fixed operation string: "1" for add, "2" for rename,
 * "3" for delete and "4" for the image change. The db_ methods wrap PhotoFileDaoImp and
 * PhotoFolderDaoImp. The two refresh methods copy data from the file that queryLastPhotoFile
 * returns into the folder row, so the folder record can be updated after its files change.
 */
package com.zalsalia.qianzhou.photo.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFileContract;
import com.zalsalia.qianzhou.photo.db.dao.PhotoFileDaoImp;
import com.zalsalia.qianzhou.photo.db.dao.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.List;

public class PhotoFileModel implements PhotoFileContract.IPhotoFileModel {
    PhotoFileDaoImp mPhotoFileDaoImp;
    PhotoFolderDaoImp mPhotoFolderDaoImp;
    Context context;

    /**
     * Both DAOs are built from the given Context, so database calls work right after construction.
     */
    public PhotoFileModel(Context context) {
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context);
        mPhotoFileDaoImp = new PhotoFileDaoImp(context);
    }

    @Override
    public void addPhotoFileBean(PhotoFileBean data, OnHttpCallBack callBack) {
        // Sends the whole bean with operation "1", the same code PhotoModel.uploadPhotoFileBean
        // uses.
        PhotoRequestUtils.getInstance().requestAddPhotoFile("1", data, callBack);
    }

    @Override
    public void updatePhotoFileBean(PhotoFileBean data, OnHttpCallBack callBack) {
        // Only the file id and name go out with operation "2". The image URL is sent only by
        // updatePhotoForPhotoFileBean, with "4".
        PhotoRequestUtils.getInstance().requestUpdatePhotoFile("2", data.getFile_id(), data.getFile_name(), callBack);
    }
    /**
     * 更新图像文件请求
     *
     * @param data
     * @param callBack
     */
    @Override
    public void updatePhotoForPhotoFileBean(PhotoFileBean data, OnHttpCallBack callBack) {
        PhotoRequestUtils.getInstance().requestUpdatePhotoforPhotoFile("4", data.getFile_id(), data.getFile_name(), data.getFile_image_url(), callBack);
    }
    /**
     * 删除图像文件请求
     *
     * @param data
     * @param callBack
     */
    @Override
    public void deletePhotoFileBean(String data, OnHttpCallBack callBack) {
        // data is the file id string, sent with operation "3".
        PhotoRequestUtils.getInstance().requestDelPhotoFile("3", data, callBack);
    }
    @Override
    public List<PhotoFolderBean> db_queryAllPhotoFolder() {
        return mPhotoFolderDaoImp.queryPhotoFolderALL();
    }
    @Override
    public List<PhotoFileBean> db_queryIdForPhotoFileALL(String folder_id) {
        return mPhotoFileDaoImp.queryIdForPhotoFileALL(folder_id);
    }
    @Override
    public List<PhotoFileBean> db_queryUploadPhotoFile() {
        // Passes 0 to queryUploadPhotoFile, while PhotoFolderModel.db_clearPhotoFileBean passes 1
        // to the same query.
        return mPhotoFileDaoImp.queryUploadPhotoFile(0);
    }
    @Override
    public String db_queryNameForPhotoFolder(String folder_id) {
        return mPhotoFolderDaoImp.queryNameForPhotoFolder(folder_id);
    }

    public void db_savePhotoFileBean(PhotoFileBean data) {
        mPhotoFileDaoImp.addPhotoFileBean(data);
    }

    /**
     * The row is chosen by an int id, and the DAO's int result is returned unchanged.
     */
    public int db_updatePhotoFileBean(ContentValues values, int id) {
        return mPhotoFileDaoImp.updatePhotoFileBean(values, id);
    }

    public int db_deletePhotoFileBean(String id) {
        return mPhotoFileDaoImp.deletePhotoFileBean(id);
    }

    public int db_delIdForPhotoFileBean(int id) {
        return mPhotoFileDaoImp.deleteIdForPhotoFileBean(id);
    }

    /**
     * Copies the found file's image URL into folder_image_url and sets file_count to the DAO's
     * count for that folder. For example, a folder with 5 files gets file_count 5. The folder
     * update's result is returned.
     */
    public int db_refreshPhotoFolderBean(String folder_id) {
        PhotoFileBean photoFileBean = mPhotoFileDaoImp.queryLastPhotoFile(folder_id);
        if (photoFileBean != null) {
            int count = mPhotoFileDaoImp.queryFolderIdPhotoFileCount(folder_id);
            ContentValues values = new ContentValues();
            values.put("folder_image_url", photoFileBean.getFile_image_url());
            values.put("file_count", count);
            return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
        } else {
            // If the folder has no files, its cover goes back to "default" and its count to 0.
            ContentValues values = new ContentValues();
            values.put("folder_image_url", "default");
            values.put("file_count", 0);
            return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
        }
    }

    /**
     * Updates only the cover URL and leaves file_count alone. When no file is found it writes
     * nothing and returns 0, whereas db_refreshPhotoFolderBean resets the folder in that case.
     */
    public int db_refreshPhotoForPhotoFolder(String folder_id) {
        PhotoFileBean photoFileBean = mPhotoFileDaoImp.queryLastPhotoFile(folder_id);
        if (photoFileBean == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("folder_image_url", photoFileBean.getFile_image_url());
        return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
    }

}
