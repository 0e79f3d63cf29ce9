/*
 * Turns each APIService call into a fire-and-forget request: the call runs on the RxJava io
 * scheduler and its result is delivered on the Android main thread. createSubscriber, inherited
 * from BaseRequest along with apiService and the part helpers, wraps the caller's OnHttpCallBack
 * together with an endpoint constant. Multipart uploads first build a map of text parts plus one
 * file part read from a local path. Nothing is returned, so callers learn the outcome only through
 * the callback.
 */
package com.zalsalia.qianzhou.photo.http;

import com.zalsalia.qianzhou.photo.base.BaseRequest;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;

/*
 * 网络请求转载类
 * */
public class PhotoRequestUtils extends BaseRequest {

    /**
     * 创建图片文件夹
     *
     * @param type
     * @param folder_name
     * @param mCallBack
     */
    public void requestAddPhotoFolder(String type, String folder_name, OnHttpCallBack mCallBack) {
        // subscribeOn moves the HTTP call to an io thread, and observeOn makes the callback run on
        // the main thread, where it may touch views; every method in this class uses the same
        // pair.
        apiService.requestAddPhotoFolder(type, folder_name)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FOLDER));
    }

    /**
     * 删除图片文件夹
     *
     * @param type
     * @param folder_id
     * @param mCallBack
     */
    public void requestDelPhotoFolder(String type, String folder_id, OnHttpCallBack mCallBack) {
        // Delete uses the same folder endpoint as create and update; only the type value and the
        // folder_id field set it apart.
        apiService.requestDelPhotoFolder(type, folder_id)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FOLDER));
    }

    /**
     * 下载服务器文件夹
     *
     * @param type
     * @param mCallBack
     */
    public void downloadServerPhotoFolder(String type, OnHttpCallBack mCallBack) {
        apiService.downloadServerPhotoFolder(type)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_FOLDER_FILES));
    }

    /**
     * 更新图片文件夹
     *
     * @param type
     * @param folder_id
     * @param folder_name
     * @param mCallBack
     */
    public void requestUpdatePhotoFolder(String type, String folder_id, String folder_name, OnHttpCallBack mCallBack) {
        apiService.requestUpdatePhotoFolder(type, folder_id, folder_name)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FOLDER));
    }

    /**
     * 上传图片文件
     *
     * @param type
     * @param fileBeans
     * @param mCallBack
     */
    public void requestAddPhotoFile(String type, PhotoFileBean fileBeans, OnHttpCallBack mCallBack) {
        // The path from getFile_image_url is opened as a local file, and its name becomes the
        // uploaded filename.
        File file = new File(fileBeans.getFile_image_url());
        HashMap<String, RequestBody> params = new HashMap<>();
        LogUtils.log("上传文件 type:" + type + ",folder_id:" + fileBeans.getFile_folder_id() + ",file_name:" + fileBeans.getFile_name());
        // Each text part is wrapped as a RequestBody by parseRequestBodyString before it goes into
        // the map.
        params.put("type", parseRequestBodyString(type));
        params.put("folder_id", parseRequestBodyString(fileBeans.getFile_folder_id()));
        params.put("file_name", parseRequestBodyString(fileBeans.getFile_name()));
        // Retrofit writes a @PartMap key into Content-Disposition as name="key", so this key
        // closes the name early and appends a filename: for a.jpg the header reads form-data;
        // name="file"; filename="a.jpg".
        params.put("file\"; filename=\"" + file.getName(), parseRequestBody(file));
        apiService.requestAddPhotoFile(params)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FILE));
    }

    /**
     * 更新图片资料名称--1
     *
     * @param type
     * @param file_id
     * @param file_name
     * @param mCallBack
     */
    public void requestUpdatePhotoFile(String type, String file_id, String file_name, OnHttpCallBack mCallBack) {
        // Renames a picture without sending a file, as a form post rather than a multipart one.
        apiService.requestUpdatePhotoFile(type, file_id, file_name)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FILE));
    }

    /**
     * 更新图片文件--2
     *
     * @param type
     * @param file_id
     * @param file_name
     * @param file_path
     * @param mCallBack
     */
    public void requestUpdatePhotoforPhotoFile(String type, String file_id, String file_name, String file_path, OnHttpCallBack mCallBack) {
        // Same multipart layout as requestAddPhotoFile, except that the picture is identified by
        // file_id instead of folder_id and the file is read from file_path.
        File file = new File(file_path);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("type", parseRequestBodyString(type));
        params.put("file_id", parseRequestBodyString(file_id));
        params.put("file_name", parseRequestBodyString(file_name));
        params.put("file\"; filename=\"" + file.getName(), parseRequestBody(file));
        apiService.requestUpdatePhotoforPhotoFile(params)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FILE));
    }

    /**
     * 删除图片文件
     *
     * @param type
     * @param file_id
     * @param mCallBack
     */
    public void requestDelPhotoFile(String type, String file_id, OnHttpCallBack mCallBack) {
        // Removes a picture by file_id through the same picture endpoint that the uploads use.
        apiService.requestDelPhotoFile(type, file_id)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_APP_FILE));
    }

    /**
     * 下载服务器文件
     *
     * @param mCallBack
     */
    public void requestDownloadServerData(OnHttpCallBack mCallBack) {
        // Sends a POST that carries no fields.
        apiService.requestDownloadServerData()
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PICTURE_FOLDER_FILES));
    }

    /**
     * 成长档案 -首页
     *
     * @param mCallBack
     */
    public void requestGrowingHistory(OnHttpCallBack mCallBack) {
        apiService.requestGrowingHistory()
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.GROWING_HISTROY));
    }

    /**
     * 成长档案 -kkc credits
     *
     * @param mCallBack
     */
    public void requestCreditsData(OnHttpCallBack mCallBack) {
        apiService.requestCreditsData()
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.KKC_CREDITS));
    }

    /**
     * 成长档案 - kkc 当月数据
     *
     * @param mCallBack
     */
    public void requestCreditsMsgData(String first_type, String from_date, String to_date, String page, String show, OnHttpCallBack mCallBack) {
        // The date range and paging values are passed through unchanged as strings.
        apiService.requestCreditsMsgData(first_type, from_date, to_date, page, show)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.KKC_CREDITS));

    }

    /**
     * 成长档案 -chinese pokers 当月数据
     *
     * @param mCallBack
     */
    public void requestChinesePokerData(String from_date, String to_date, String page, String show, OnHttpCallBack mCallBack) {
        // Unlike the kkc query, this one has no first_type filter.
        apiService.requestChinesePokerData(from_date, to_date, page, show)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.POKER_RECORDS));
    }

    /*
     * 绑定设备
     * */
    public void onBindPid(String pid, OnHttpCallBack mCallBack) {
        apiService.onBindPid(pid)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PARROT_BIND_PIE));
    }

    /**
     * 上传音频
     */
    public void uploadAudio(HashMap<String, String> param, String file_path, OnHttpCallBack mCallBack) {
        // type is always "1" here; the other text parts are looked up in the caller's map by key,
        // and HashMap.get yields null for any of oid, label_name, duration or pid that is missing.
        File file = new File(file_path);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("type", parseRequestBodyString("1"));
        params.put("oid", parseRequestBodyString(param.get("oid")));
        params.put("label_name", parseRequestBodyString(param.get("label_name")));
        params.put("duration", parseRequestBodyString(param.get("duration")));
        params.put("pid", parseRequestBodyString(param.get("pid")));
        // Same filename-in-key form as the photo uploads, which gives a part named file.
        params.put("file\"; filename=\"" + file.getName(), parseRequestBody(file));
        apiService.uploadAudio(params)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.UPDATE_AUDIO));
    }

    /*
     * 获取历史上传音频*/
    public void getVoiceHistoryFile(int page, String pid, OnHttpCallBack mCallBack) {
        // page is sent as its decimal string and the page size is fixed at "20"; for example, page
        // 2 sends page="2" and show="20".
        apiService.getVoiceHistoryFile(Integer.toString(page), "20", pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(mCallBack, GlobalField.GET_VOICE_HISTORY));

    }

    /*
     * 删除
     * */
    public void deleteHistory(String oid, OnHttpCallBack mCallBack) {
        // The oid argument is sent as the id field, with type fixed at "2".
        apiService.deleteHistory(oid, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(mCallBack, GlobalField.DELETE_HISTORY));

    }

    /**
     * 鹦鹉获取发音列表
     */
    public void onGetVoice(String pid, OnHttpCallBack mCallBack) {
        apiService.onGetVoice(pid)
                .subscribeOn(Schedulers.io())//订阅者io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者主线程
                .subscribe(createSubscriber(mCallBack, GlobalField.PARROT_GET_VOICE));
    }

    /*
     * 鹦鹉设置发音*/
    public void onSetVoice(String id, String pid, OnHttpCallBack mCallBack) {
        apiService.onSetVoice(id, pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(mCallBack, GlobalField.PARROT_SET_VOICE));
    }
}
