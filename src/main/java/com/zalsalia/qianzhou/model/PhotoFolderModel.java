/*
 * Manages photo folders: server-side add, update and delete go through PhotoRequestUtils with
 * action codes "1", "2" and "3", and server folder data can be downloaded. Local folder and file
 * rows are read and written through the two DAOs built in the constructor. Clearing local files
 * removes their image files and the image cache directory from storage before the file table is
 * emptied.
 */
package com.zalsalia.qianzhou.model;

import android.content.ContentValues;
import android.content.Context;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFolderContract;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.db.lmp.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.utils.FileUtils;

import java.util.List;

/**
 * 实际调用存储获取数据的地方
 */

public class PhotoFolderModel implements PhotoFolderContract.IPhotoFolderModel {

    PhotoFolderDaoImp mPhotoFolderDaoImp;
    PhotoFileDaoImp mPhotoFileDaoImp;

    Context context;

    public PhotoFolderModel(Context context) {
        mPhotoFileDaoImp = new PhotoFileDaoImp(context); //图片表初始化
        mPhotoFolderDaoImp = new PhotoFolderDaoImp(context); //相册表初始化
    }

    //网络请求 增删改
    @Override
    public void addPhotoFolderBean(String name, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestAddPhotoFolder("1", name, onHttpCallBack);
    }

    @Override
    public void updatePhotoFolderBean(String folderId, String folderName, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestUpdatePhotoFolder("2", folderId, folderName, onHttpCallBack);
    }

    @Override
    public void deletePhotoFolderBean(List<PhotoFolderBean> photoFolderDataList, OnHttpCallBack onHttpCallBack) {
        // Builds a comma list of folder ids: folders 4 and 7 give "4,7,", and the trailing comma
        // is then cut to leave "4,7".
        StringBuffer stringBuffer = new StringBuffer();
        for (PhotoFolderBean photoFolderBean : photoFolderDataList){
            stringBuffer.append(photoFolderBean.getFolder_id() + ",");
        }
        String folderIds = stringBuffer.toString();
        // An empty list leaves an empty string, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException, so at least one folder must be passed.
        folderIds = folderIds.substring(0, folderIds.length()-1);
        PhotoRequestUtils.getInstance().requestDelPhotoFolder("3", folderIds ,onHttpCallBack);
    }


    @Override
    public void downloadServerPhotoFolder(OnHttpCallBack onHttpCallBack){
        // The constant "1" is fixed here; callers cannot choose another.
        PhotoRequestUtils.getInstance().downloadServerPhotoFolder("1", onHttpCallBack);
    }

    @Override
    public void requestDownloadServerData(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestDownloadServerData(onHttpCallBack);
    }

    //数据库操作
    @Override
    public void db_clearPhotoFolderBean() {
        mPhotoFolderDaoImp.clearPhotoFolderBean();
    }

    @Override
    public void db_clearPhotoFileBean() {
        // Fetches the files the upload query returns for flag 1;
        // PhotoFileModel.db_queryUploadPhotoFile passes 0 to the same query.
        List<PhotoFileBean> photoFileBeanList = mPhotoFileDaoImp.queryUploadPhotoFile(1);
        // If that list is null or empty, nothing is deleted, neither on disk nor in the table, so
        // the file rows stay in the database.
        if(photoFileBeanList != null && photoFileBeanList.size() > 0){
            for(PhotoFileBean photoFileBean : photoFileBeanList){
                // Each file's image URL is used as a local path to delete.
                FileUtils.deleteSingleFile(photoFileBean.getFile_image_url());
            }
            // Next the whole image cache directory is deleted, and only after the disk work is the
            // file table emptied.
            FileUtils.deleteDirectory(FileUtils.getImage_cache_path());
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
    public int db_queryFolderIdUploadPhotoFileCount(String folder_id) {
        return mPhotoFileDaoImp.queryFolderIdUploadPhotoFileCount(folder_id);
    }

    //新增相册
    public void db_savePhotoFolderBean(PhotoFolderBean folderBean){
        mPhotoFolderDaoImp.addPhotoFolderBean(folderBean);
    }

    //新增图片
    public void db_savePhotoFileBean(PhotoFileBean fileBean){
        mPhotoFileDaoImp.addPhotoFileBean(fileBean);
    }

    //修改相册
    public int db_updatePhotoFolderBean(ContentValues values, String folder_id){
        return mPhotoFolderDaoImp.updatePhotoFolderBean(values, folder_id);
    }

    //删除相册
    public int db_deletePhotoFolderBean(String folder_id){
        return mPhotoFolderDaoImp.deletePhotoFolderBean(folder_id);
    }

    /**
     * 查询相册中最后一张图片
     * @param folderId
     */
    public PhotoFileBean db_queryFileBean(String folderId) {
        return mPhotoFileDaoImp.queryLastPhotoFile(folderId);
    }

}
