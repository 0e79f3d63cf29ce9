/*
 * Extends the camera screen with an upload presenter: initData also asks for all photo folders,
 * which fill mFolderList, and onPictureCropped offers them in FileSaveDialog. From the chosen name
 * and folder and the current time it builds a PhotoFileBean and passes it to addPhotoFileBean. The
 * presenter answers through the IUploadFileView callbacks: success, failure and error each show a
 * toast and close the screen, while a network error only shows a toast. uploadPaintingPage sends
 * the file instead as a page of a painting book, for subclasses that override onPictureCropped.
 */
package com.zalsalia.qianzhou.activity.camera;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.UploadFileContract;
import com.zalsalia.qianzhou.dialog.FileSaveDialog;
import com.zalsalia.qianzhou.presenter.UploadFilePresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The album's own camera (SelectCameraPopu "local camera"). The cropped photo is named and put
 * into a folder through FileSaveDialog, the folder of the extra "folderId" chosen first, and
 * uploaded with UploadFilePresenter.addPhotoFileBean (kept locally when the network fails), as
 * the older PhotoShearFragment did. Also uploads painting-book pages for its subclasses.
 */
public class localCameraActivity extends CameraActivity implements UploadFileContract.IUploadFileView {

    UploadFilePresenter presenter;
    List<PhotoFolderBean> mFolderList = new ArrayList<>();
    FileSaveDialog mFileSaveDialog;

    @Override
    protected BasePresenter bindPresenter() {
        // The presenter is kept in a field as well as returned, so initData, the dialog and
        // uploadPaintingPage can call it directly.
        presenter = new UploadFilePresenter(this, this);
        return presenter;
    }

    @Override
    public void initData() {
        super.initData();
        // The answer arrives through resultAllPhotoFolder, which fills mFolderList.
        presenter.queryAllPhotoFolder();
    }

    @Override
    protected void onPictureCropped(final String path) {
        // While no folders are loaded, the file stays on disk, a warning shows and the crop screen
        // remains.
        if (mFolderList.isEmpty()) {
            ToastUtils.warning(R.string.camera_no_folder);
            return;
        }
        PhotoFileBean photoFileBean = new PhotoFileBean();
        photoFileBean.setFile_image_url(path);
        mFileSaveDialog = new FileSaveDialog(mContext, getIntent().getStringExtra("folderId"), mFolderList, photoFileBean, new FileSaveDialog.IFileDialog() {
            @Override
            public void onConfirm(String fileName, int index) {
                // index is the dialog's choice and is used as a position in mFolderList.
                PhotoFolderBean folderBean = mFolderList.get(index);
                PhotoFileBean bean = new PhotoFileBean();
                bean.setFile_name(fileName);
                // The time is stored as text in the form yyyy-MM-dd HH:mm:ss.
                bean.setFile_time(TimeFormatUtils.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE)));
                bean.setFile_image_url(path);
                bean.setFile_folder_id(folderBean.getFolder_id());
                presenter.addPhotoFileBean(folderBean, bean);
            }

            @Override
            public void onCancel() {
                // Cancelling deletes the file that was just written, and the crop screen stays
                // open.
                FileUtils.deleteSingleFile(path);
            }
        });
        mFileSaveDialog.show();
    }

    /**
     * Uploads the picture as page "position" of painting book "edition" (POST /wechat/draw/uppic).
     */
    protected void uploadPaintingPage(String path) {
        // A missing "position" extra becomes page "1"; a missing "edition" is sent as null.
        presenter.onSetDrawUpload(getIntent().getStringExtra("edition"), String.valueOf(getIntent().getIntExtra("position", 1)), path);
    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> folderBeanList) {
        // A null list keeps the folders already held.
        if (folderBeanList != null) {
            mFolderList.clear();
            mFolderList.addAll(folderBeanList);
        }
    }

    @Override
    public void resultSuccess() {
        ToastUtils.success(R.string.camera_upload_success);
        closeALL();
    }

    /**
     * Network failure: a photo is then kept locally (upload state 0) by the presenter.
     */
    @Override
    public void resultFail(int errorCode) {
        ToastUtils.warning(errorCode);
        closeALL();
    }

    @Override
    public void resultError(int code) {
        ToastUtils.warning(code);
        closeALL();
    }

    @Override
    public void resultNetWork(String errorCode) {
        // Unlike the other outcomes, this one leaves the screen and the save dialog open.
        dismissDialog();
        ToastUtils.warning(errorCode);
    }

    /**
     * Both the loading dialog and the save dialog are dismissed before finish, so neither outlives
     * the activity.
     */
    private void closeALL() {
        dismissDialog();
        if (mFileSaveDialog != null) {
            mFileSaveDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }
}
