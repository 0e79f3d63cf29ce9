/*
 * Base for network request classes. Each instance takes the API service from RetrofitUtils, and a
 * static PhotoRequestUtils is created lazily when it is first asked for. createSubscriber builds
 * an RxJava Observer that passes response data, failures and completion to an OnHttpCallBack. When
 * GlobalConfiguration.IS_OPEN_HIDE is set, each response that has data also adds a record of its
 * status, time, message and URL to a log stored in SharedPreferences under LogRecoard.
 */
package com.zalsalia.qianzhou.photo.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.entity.LogRecoard;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.photo.http.APIService;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.http.RetrofitUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseRequest {
    public APIService apiService;
    public static PhotoRequestUtils photoRequestUtils;

    public BaseRequest() {
        apiService = RetrofitUtils.getInstance().getAPIService();
    }

    public void onDestroy() {
        // Clears the static PhotoRequestUtils, so the next getInstance call builds a new one, and
        // calls RetrofitUtils' onDestory.
        photoRequestUtils = null;
        RetrofitUtils.getInstance().onDestory();
    }

    public static PhotoRequestUtils getInstance() {
        if (photoRequestUtils == null) {
            // Double-checked creation: the lock, taken on RequestManager.class, is only entered
            // while the shared instance is still null.
            synchronized (RequestManager.class) {
                if (photoRequestUtils == null) {
                    photoRequestUtils = new PhotoRequestUtils();
                }
            }
        }
        return photoRequestUtils;
    }

    public static RequestBody parseRequestBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    public static RequestBody parseRequestBodyString(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static RequestBody parseRequestBodyPic(File file) {
        return RequestBody.create(MediaType.parse("image/jpeg"), file);
    }

    private Gson gson;
    List<LogRecoard> listrecoard;

    /**
     * url is only used for the log record. onSubscribe ignores its Disposable, so these
     * subscriptions are not added to a presenter's CompositeDisposable here.
     */
    public Observer<RequestResult> createSubscriber(final OnHttpCallBack listener, final String url) {
        return new Observer<RequestResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RequestResult requestResult) {
                {
                    gson = new Gson();
                    // Responses with no data stop here: the listener is not called and no log
                    // record is written.
                    if (null == requestResult || requestResult.data == null){
                        return;
                    }
                    // The data payload is written to JSON with fastjson and parsed back as a
                    // RequestResult, so the listener receives the payload converted into a
                    // RequestResult, not the outer response.
                    String s = JSON.toJSONString(requestResult.data);
                    RequestResult data =JSON.parseObject(s,RequestResult.class);
                    LogUtils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>gson:" + gson.toJson(data));
                     listener.onSuccessful(data);

                    //记录请求的响应日志，最多保留最新的20条
                    if (GlobalConfiguration.IS_OPEN_HIDE) {
                        // Any failure while reading, parsing or saving the log is swallowed, and
                        // by then the listener has already been called.
                        try {
                            // The stored log is loaded once for each BaseRequest instance, on the
                            // first logged response, and is then kept in listrecoard.
                            if (null == listrecoard) {
                                listrecoard = new ArrayList<>();
                                gson = new Gson();
                                String list = SharedPreferencesUtils.getString("LogRecoard");
                                if (!TextUtils.isEmpty(list)) {
                                    listrecoard.addAll(gson.fromJson(list, new TypeToken<ArrayList<LogRecoard>>() {
                                    }.getType()));
                                }
                            }
                            // Newest records go first, so at 20 records the last one, the oldest,
                            // is dropped before the new one is added at index 0. With 20 stored
                            // the count becomes 19 and then 20 again; with 5 stored it becomes 6.
                            if (listrecoard.size() == 20) {
                                listrecoard.remove(listrecoard.size() - 1);
                            }
                            LogRecoard logRecoard =new LogRecoard(requestResult.status+"", System.currentTimeMillis(),requestResult.msg,url);
                            listrecoard.add(0, logRecoard);
                            SharedPreferencesUtils.putString("LogRecoard", gson.toJson(listrecoard));
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log("-->异常：" + e.getMessage());
                if (e != null) {
                    // The throwable is written out as JSON with Gson and passed to onFaild as the
                    // failure text.
                    listener.onFaild(new Gson().toJson(e));
                } else {
                    listener.onFaild("网络连接超时!!");
                }
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        };

    }

}
