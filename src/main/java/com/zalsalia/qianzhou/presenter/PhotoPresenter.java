/*
 * Handles single photo files for the photo screen: deleting, renaming or replacing, uploading, and
 * sharing an image through the WeChat SDK. A file's upload state decides its path. State 0 exists
 * only on the phone and is removed locally; for an uploaded file the server is changed first, and
 * the database follows after a successful reply. uploadPhotoFileBean moves a file from state 0 to
 * state 1 by storing the server's file_id. Sharing needs onRegisterWeChatAppId to run first,
 * because that method creates the API object sharePicture sends through.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.contract.PhotoContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.PhotoModel;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.json.JSONObject;

public class PhotoPresenter extends BasePresenter implements PhotoContract.IPhotoPresenter{

  public Context mContext;
  public Gson gson = new Gson();
  private PhotoModel mPhotoModel;
  /**
   * Set only by onRegisterWeChatAppId and used by sharePicture, so registration has to come before
   * any share.
   */
  private IWXAPI iwxapi;
  private PhotoContract.IPhotoView view;
    public PhotoPresenter(PhotoContract.IPhotoView view,Context mContext){
        this.mContext = mContext;
        this.view = view;
        this.mPhotoModel = new PhotoModel(mContext);
    }

    @Override
    public void deletePhotoFileBean(PhotoFileBean bean){
        final String file_id = bean.getFile_id();
        // State 0 means the file was never uploaded, so it is removed by its local row id F_id and
        // no request is sent; any other state deletes on the server by file_id first.
        if(bean.getFile_upload_state() == 0){
            mPhotoModel.db_deleteIdForPhotoFileBean(bean.getF_id());
            FileUtils.deleteSingleFile(bean.getFile_image_url());
            view.resultSuccess();
        }else{
            // This path has no network check or loading indicator, unlike the update, and its
            // onComplete does nothing.
            mPhotoModel.deletePhotoFileBean(file_id, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                    if (value.isSuccess()) {
                        // After the server deletes it, the local row is removed by file_id, then
                        // the image file on disk.
                        mPhotoModel.db_deletePhotoFileBean(file_id);
                        FileUtils.deleteSingleFile(bean.getFile_image_url());
                        view.resultSuccess();
                    } else {
                        LogUtils.log("deletePhotoFileBean 批量删除失败:" + value.getMsg());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("deletePhotoFileBeanList 删除失败:" + e);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
    @Override
    public void updatePhotoForPhotoFileBean(PhotoFileBean photoFileBean){
        if(onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mPhotoModel.updatePhotoForPhotoFileBean(photoFileBean, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult value) {
                        if (value.isSuccess()) {
                            ContentValues values = new ContentValues();
                            values.put("file_name", photoFileBean.getFile_name());
                            values.put("file_image_url", photoFileBean.getFile_image_url());
                            // The row is found by its local id F_id, and only file_name and
                            // file_image_url change.
                            mPhotoModel.db_updatePhotoFileBean(values, photoFileBean.getF_id());
                            // Runs after the row update, so the folder refresh sees the new name
                            // and image url.
                            mPhotoModel.db_refreshPhotoForPhotoFolder(photoFileBean.getFile_folder_id());
                            view.resultSuccess();
                        } else {
                            LogUtils.log("updatePhotoForPhotoFileBean 更新失败:" + value.getMsg());
                            view.resultError(R.string.exception_failed);
                        }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("updatePhotoForPhotoFileBean 更新失败:" + e);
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
    public void uploadPhotoFileBean(final PhotoFileBean photoFileBean) {
        // Runs without the network check or loading indicator that the update uses.
        mPhotoModel.uploadPhotoFileBean(photoFileBean, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult value) {
                try {
                    if (value.isSuccess()) {
                        // The reply is turned into JSON through this class's own gson to read
                        // data.file_id; a missing field throws and is reported as a failure.
                        JSONObject result = new JSONObject(gson.toJson(value));
                        JSONObject date = result.getJSONObject("data");
                        ContentValues values = new ContentValues();
                        values.put("file_id", date.getString("file_id"));
                        // State 1 together with the server's file_id marks the row as uploaded,
                        // which sends it down deletePhotoFileBean's server path later.
                        values.put("file_upload_state", 1);
                        mPhotoModel.db_updatePhotoFileBean(values, photoFileBean.getF_id());
                        view.resultSuccess();
                    } else {
                        LogUtils.log("uploadPhotoFileBean 批量上传失败:" + value.getMsg());
                        view.resultError(R.string.exception_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("uploadPhotoFileBean Exception:" + e.getMessage());
                    view.resultError(R.string.exception_failed);
                }
            }

            @Override
            public void onError(String e) {
                LogUtils.log("uploadPhotoFileBean 批量上传失败:" + e);
                view.resultFail(R.string.network_failed);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onRegisterWeChatAppId(){
        //获取iwxapi
        iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID",false);
        //注册appId
        boolean b = iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        LogUtils.log("注册到微信 onRegisterWeChatAppId： b:"+b);
        if(!b){
            ToastUtils.warning(mContext.getResources().getString(R.string.call_wechat_failed));
        }
    }

    @Override
    public void sharePicture(Bitmap bitmap,int SendFriends){
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The 150 by 150 thumbnail is made before the original is recycled, because a recycled
        // bitmap can no longer be read or scaled.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,150,150,true);
        // The caller's bitmap is recycled here, so the caller must not use it after this call.
        bitmap.recycle();
        msg.thumbData = PhotoUtils.bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = PhotoUtils.buildTransaction("imgshareappdata");
        req.message = msg;
        // The caller's SendFriends value is passed through unchanged as the share scene.
        req.scene = SendFriends;
        iwxapi.sendReq(req);
    }

    @Override
    public void onDestroy() {
        //释放对象，通知gc
        view = null;
        System.gc();
    }
}
