/*
 * Manages photo files on two sides: server changes go through PhotoRequestUtils with an action
 * code and OnHttpCallBack, while local rows are read and written through the photo file and photo
 * folder DAOs. The two refresh methods keep a folder row in step with its files by reading the
 * folder's last file and writing its image URL back to the folder table, and one of them also
 * writes the file count. The DAOs are built in the constructor, which the db_ methods rely on.
 */
package com.zalsalia.qianzhou.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFileContract;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.db.lmp.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

import java.util.List;

/**
 * 实际调用存储获取数据的地方
 */

public class PhotoFileModel implements PhotoFileContract.IPhotoFileModel {

    PhotoFolderDaoImp mPhotoFolderDaoImp;
    PhotoFileDaoImp mPhotoFileDaoImp;

    Context context;

    public PhotoFileModel(Context context) {
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context);
        mPhotoFileDaoImp = new PhotoFileDaoImp(context);
    }

    //网络请求
    @Override
    public void addPhotoFileBean(PhotoFileBean fileBean, OnHttpCallBack onHttpCallBack) {
        // Action codes used by this model: "1" for add, "2" for update, "4" for image update and
        // "3" for delete, the same codes PhotoModel sends.
        PhotoRequestUtils.getInstance().requestAddPhotoFile("1", fileBean, onHttpCallBack);
    }

    @Override
    public void updatePhotoFileBean(PhotoFileBean fileBean, OnHttpCallBack onHttpCallBack) {
        // Only the id and name are sent; the image URL goes out with code "4" in the next method.
        PhotoRequestUtils.getInstance().requestUpdatePhotoFile("2", fileBean.getFile_id(), fileBean.getFile_name(), onHttpCallBack);
    }

    @Override
    public void updatePhotoForPhotoFileBean(PhotoFileBean fileBean, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestUpdatePhotoforPhotoFile("4", fileBean.getFile_id(), fileBean.getFile_name(), fileBean.getFile_image_url(), onHttpCallBack);
    }

    @Override
    public void deletePhotoFileBean(String fileIds, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestDelPhotoFile("3", fileIds, onHttpCallBack);
    }



    //数据库操作
    @Override
    public List<PhotoFolderBean> db_queryAllPhotoFolder() {
        return mPhotoFolderDaoImp.queryPhotoFolderALL();
    }

    @Override
    public List<PhotoFileBean> db_queryIdForPhotoFileALL(String folderId) {
        return mPhotoFileDaoImp.queryIdForPhotoFileALL(folderId);
    }

    @Override
    public List<PhotoFileBean> db_queryUploadPhotoFile() {
        // Passes 0 to the same upload query that PhotoFolderModel.db_clearPhotoFileBean calls with
        // 1.
        return mPhotoFileDaoImp.queryUploadPhotoFile(0);
    }

    @Override
    public String db_queryNameForPhotoFolder(String folderId) {
        return mPhotoFolderDaoImp.queryNameForPhotoFolder(folderId);
    }



    ///////////////////////////////////////////////////////////////////
    //新增图片
    public void db_savePhotoFileBean(PhotoFileBean fileBean){
        mPhotoFileDaoImp.addPhotoFileBean(fileBean);
    }

    //修改图片
    public int db_updatePhotoFileBean(ContentValues values, int file_id){
        // file_id is an int here but a String in db_deletePhotoFileBean.
        return mPhotoFileDaoImp.updatePhotoFileBean(values, file_id);
    }

    //删除图片
    public int db_deletePhotoFileBean(String file_id){
        return mPhotoFileDaoImp.deletePhotoFileBean(file_id);
    }

    public int db_delIdForPhotoFileBean(int folder_id){
        return mPhotoFileDaoImp.deleteIdForPhotoFileBean(folder_id);
    }

    /**
     * 刷新相册数据
     * @param folder_id
     */
    public int db_refreshPhotoFolderBean(String folder_id){
        // The last file supplies the folder cover; when the folder has none, its cover goes back
        // to "default" and its count to 0.
        PhotoFileBean photoFileBean = mPhotoFileDaoImp.queryLastPhotoFile(folder_id);
        // For example, a folder with three files whose last file has image URL u gets
        // folder_image_url u and file_count 3, and the DAO update result is returned.
        if(photoFileBean != null){
            int file_count = mPhotoFileDaoImp.queryFolderIdPhotoFileCount(folder_id);
            ContentValues values = new ContentValues();
            values.put("folder_image_url", photoFileBean.getFile_image_url());
            values.put("file_count", file_count);
            return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
        }
        ContentValues values = new ContentValues();
        values.put("folder_image_url", "default");
        values.put("file_count", 0);
        return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
    }

    /**
     * Updates only the cover and leaves file_count untouched. When no file is left it returns 0
     * without writing, so the old cover stays, unlike db_refreshPhotoFolderBean.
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
