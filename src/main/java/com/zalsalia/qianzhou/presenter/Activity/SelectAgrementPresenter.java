/*
 * Presenter that fetches the latest version record and the user profile, counts pending family
 * applications, unbinds a pid on the server and in the stored profile, and rebuilds the local
 * photo folder and file tables from server data. Each request goes to a model, RequestManager or a
 * PhotoFolderModel with an anonymous listener, whose callbacks convert the payload with the
 * inherited gson or fastjson and report to the inherited view. The user info held by
 * AccountManager is shared state: fresh profiles inherit the stored login_type and access_token,
 * and unbinding edits its yw_pids list. A tap counter with a 3-second window launches
 * HideFunctionActivity after five taps.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.activity.HideFunctionActivity;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.SelectAgrementContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.FamilyBean;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.entity.VersionUpgrade;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.model.FamilyManagerModel;
import com.zalsalia.qianzhou.model.SelectAgrementModel;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.PhotoFolderModel;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAgrementPresenter extends BaseMvpPresenter<SelectAgrementContract.View> implements SelectAgrementContract.Presenter{
    /**
     * Handles the version and user-info requests; the apply-list request goes through managerModel
     * below.
     */
    private final SelectAgrementModel model =  new SelectAgrementModel();
    private final FamilyManagerModel managerModel = new FamilyManagerModel();

    @Override
    public void getVersionData() {
        // Only a successful envelope reaches getVersionDataSuccess; when isSuccess() is false,
        // neither success nor failure is reported to the view.
        model.doGetVersionData(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew baseObtain) {
                if (baseObtain.isSuccess()){
                    // The untyped data payload is serialized back to JSON and parsed again to map
                    // it onto VersionUpgrade.
                    VersionUpgrade versionUpgrade = gson.fromJson(gson.toJson(baseObtain.data), VersionUpgrade.class);
                    LogUtils.log("获取最新版本号："+gson.toJson(versionUpgrade));
                    view.getVersionDataSuccess(versionUpgrade);
                }
            }

            @Override
            public void onResponseFailure(String msg) {
                view.getVersionDataFailure(msg);
            }

            @Override
            public void onResponseError(String msg) {
                // The base handling runs first, then the message is forwarded, so failures and
                // errors both end in getVersionDataFailure.
                super.onResponseError(msg);
                view.getVersionDataFailure(msg);
            }
        });
    }

    @Override
    public void onGetUserInfo() {
        model.onGetUserInfo(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()){
                    // Same JSON round trip as the version request, here mapping the payload onto
                    // UserInfoBean.
                    String data = gson.toJson(bon.data);
                    UserInfoBean userInfoBean = gson.fromJson(data, UserInfoBean.class);
                    UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                    // The server copy takes the stored login_type and access_token before it
                    // replaces the stored profile, so saving it keeps the current session values.
                    if (userInfoBean != null){
                        userInfoBean.login_type = userInfo.login_type;
                        userInfoBean.access_token = userInfo.access_token;

                        AccountManager.getInstance().saveUserInfo(userInfoBean);
                        view.onSetUserInfoView();
                    }
                    // Posted on every successful envelope, even when parsing gave null, so
                    // observers refresh from whatever AccountManager now holds.
                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.REFRESH_USER_INFO);
                    // Mask the access token before logging
                    String logJson = gson.toJson(userInfoBean);
                    // replace masks every occurrence of the token in the JSON text; skipped when
                    // the bean is null or the token is null or empty.
                    if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.access_token)){
                        logJson = logJson.replace(userInfoBean.access_token, "***");
                    }
                    LogUtils.log("成功获取用户信息："+logJson);
                }else {
                    LogUtils.log("获取用户信息失败");
                }
            }
        });
    }

    /**
     * Taps counted by hideFunction; reset only when a window closes with five or more.
     */
    int clickTimes = 0;
    /**
     * True while a 3-second window is open, so further taps only raise the count and schedule
     * nothing new.
     */
    boolean isStartClickHide = false;
    @Override
    public void onUnBind(final String pid) {
        try {
            // Does nothing unless GlobalConfiguration.IS_UNBIND is set and pid is non-empty;
            // exceptions thrown while issuing the request are caught and only logged.
            if (GlobalConfiguration.IS_UNBIND && !TextUtils.isEmpty(pid)){
                RequestManager.getInstance().onUnBindPid(pid, new HttpResponseListener<BaseObtainNew>() {
                    @Override
                    public void onResponseSuccess(BaseObtainNew bon) {
                        if (bon.isSuccess()){
                            LogUtils.log("解绑成功02");
                            try {
                                UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                                // yw_pids is the list inside the stored user object, so removing
                                // pid and then saving persists the shorter list;
                                // List.remove(Object) drops only the first equal entry and is a
                                // no-op if pid is absent.
                                List<String> yw_pids = userInfo.yw_pids;
                                if (yw_pids != null && yw_pids.size() != 0 ){
                                    yw_pids.remove(pid);
                                    AccountManager.getInstance().saveUserInfo(userInfo);
                                }

                            }catch (Exception e){
                                LogUtils.log("清除本地PID 成功01");
                            }
                        }else {
                            LogUtils.log("解绑失败02"+bon.getMsg());
                        }
                    }
                });
            }
        }catch (Exception e){
            LogUtils.log("解绑异常02");
        }
    }

    @Override
    public void hideFunction() {
        // Example: five taps within 3 s launch the hidden screen when the delayed task runs and
        // reset the count to 0; with only four taps the count is kept, so the next tap opens a new
        // window already at 5.
        clickTimes++;
        if (!isStartClickHide){
            isStartClickHide = true;
            // new Handler() binds to the calling thread's Looper, so hideFunction must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStartClickHide = false;
                    if (clickTimes>=5){
                        clickTimes=0;
                        getActivity().startActivity(new Intent(getActivity(), HideFunctionActivity.class));
                    }
                }
            },3000);
        }
    }

    @Override
    public void onGetApplyList() {
        // A null data field sends -1 to the view; an empty array parses to a list of size 0, and
        // otherwise the list size is sent.
        managerModel.onGetApplyList(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()){
                    String data = JSON.toJSONString(bon.data);
                    if (bon.data != null && !TextUtils.isEmpty(data)){
                        List<FamilyBean> familyBeans = JSON.parseArray(data, FamilyBean.class);
                        view.onNewMes(familyBeans.size());
                    }else {
                        view.onNewMes(-1);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void requestDownloadServerData(Context context) {
        // A new PhotoFolderModel is built from the caller's context on each call and kept final so
        // the callback can reach the same database helper.
        final PhotoFolderModel mPhotoFolderModel = new PhotoFolderModel(context);
        mPhotoFolderModel.requestDownloadServerData(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()){
                    try {
                        // The whole RequestResult is turned into JSON text and reread with
                        // org.json so the "data" array can be walked by key.
                        JSONObject jsonObject = new JSONObject(gson.toJson(result));
                        JSONArray foldersData = jsonObject.getJSONArray("data");
                        // 清空数据库数据
                        mPhotoFolderModel.db_clearPhotoFolderBean();
                        // Both tables are emptied before any insert, so the loop replaces the
                        // stored folders and files instead of merging with them.
                        mPhotoFolderModel.db_clearPhotoFileBean();
                        int length = foldersData.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject folderData = foldersData.getJSONObject(i);
                            PhotoFolderBean photoFolderBean = new PhotoFolderBean();
                            photoFolderBean.setFolder_id(folderData.getString("folder_id"));
                            photoFolderBean.setFolder_name(folderData.getString("folder_name"));
                            // The server count is added to db_queryFolderIdUploadPhotoFileCount
                            // for the same folder id, e.g. 10 from the server plus 2 gives a
                            // stored count of 12.
                            int file_count = Integer.valueOf(folderData.getString("file_count"));
                            file_count += mPhotoFolderModel.db_queryFolderIdUploadPhotoFileCount(photoFolderBean.getFolder_id());
                            photoFolderBean.setFile_count(file_count);
                            photoFolderBean.setFolder_time(folderData.getString("ctime"));
                            JSONArray photoFileDatas = folderData.getJSONArray("files");
                            int filesLength = photoFileDatas.length();
                            // Stays "default" when a folder has no files; otherwise it ends as the
                            // last file's URL, e.g. with three files the URL of files[2].
                            String image_url = "default";
                            if (photoFileDatas != null && filesLength > 0){
                                for (int j = 0; j < filesLength; j++) {
                                    JSONObject photoData = photoFileDatas.getJSONObject(j);
                                    PhotoFileBean photoFileBean = new PhotoFileBean();
                                    photoFileBean.setFile_id(photoData.getString("file_id"));
                                    // The folder id comes from the enclosing folder object, not
                                    // from the file record.
                                    photoFileBean.setFile_folder_id(folderData.getString("folder_id"));
                                    photoFileBean.setFile_name(photoData.getString("filename"));
                                    photoFileBean.setFile_image_url(photoData.getString("file"));
                                    photoFileBean.setFile_time(photoData.getString("ctime"));
                                    // Every file that comes from the server is stored with upload
                                    // state 1.
                                    photoFileBean.setFile_upload_state(1);
                                    if (j == filesLength-1){
                                        image_url = photoFileBean.getFile_image_url();
                                    }
                                    // 存储数据
                                    mPhotoFolderModel.db_savePhotoFileBean(photoFileBean);
                                }
                            }
                            // The cover URL is known only after the file loop, so each folder is
                            // saved after its files.
                            photoFolderBean.setFolder_image_url(image_url);
                            // 存储数据
                            mPhotoFolderModel.db_savePhotoFolderBean(photoFolderBean);
                        }
                    } catch (JSONException e) {
                    }
                }else {
                    // An unsuccessful result and a transport error both show the same prefixed
                    // toast, with the result message or the error text.
                    view.onToastShow("Download失败:"+result.msg);
                }
            }

            @Override
            public void onError(String errorMes) {
                view.onToastShow("Download失败:"+errorMes);
            }

            // Nothing runs on completion; this request shows no loading state to dismiss.
            @Override
            public void onComplete() {

            }
        });
    }
}
