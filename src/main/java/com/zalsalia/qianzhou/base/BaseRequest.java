/*
 * Base class for network request helpers. It obtains the Retrofit API service and builds OkHttp
 * request bodies for files, text and JPEG images. It also wraps an OnHttpCallBack in an RxJava
 * Observer: the observer unwraps each response's data into a RequestResult, passes it on, and,
 * when GlobalConfiguration.IS_OPEN_HIDE is on, adds a short request log to SharedPreferences. A
 * shared static PhotoRequestUtils is created lazily and reset by onDestroy.
 */
package com.zalsalia.qianzhou.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.bean.LogRecoard;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.http.APIService;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.http.RetrofitUtils;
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
    /**
     * Shared by every BaseRequest. onDestroy sets it to null, so the next getInstance call builds
     * a new one.
     */
    public static PhotoRequestUtils photoRequestUtils = null;
    private Gson gson;

    public BaseRequest() {
        apiService = RetrofitUtils.getInstance().getAPIService();
    }

    public void onDestroy() {
        photoRequestUtils = null;
        RetrofitUtils.getInstance().onDestory();
    }

    /**
     * Lazy double-checked creation. The second null check inside the lock stops two threads that
     * both passed the first check from each creating an instance.
     */
    public static PhotoRequestUtils getInstance() {
        if (photoRequestUtils == null) {
            synchronized (RequestManager.class) {
                if (photoRequestUtils == null) {
                    photoRequestUtils = new PhotoRequestUtils();
                }
            }
        }

        return photoRequestUtils;
    }

    /**
     * File parts are sent as multipart/form-data. parseRequestBodyPic sends the same file as
     * image/jpeg instead.
     */
    public static RequestBody parseRequestBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    public static RequestBody parseRequestBodyString(String value) {
        LogUtils.log("http: parseRequestBodyString value:" + value);
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }


    public static RequestBody parseRequestBodyPic(File file) {
        return RequestBody.create(MediaType.parse("image/jpeg"), file);
    }

    /**
     * url is used only to tag the log record. The returned observer ignores onSubscribe's
     * Disposable, so cancelling it is up to the caller.
     */
    public Observer<RequestResult> createSubscriber(final OnHttpCallBack onHttpCallBack, final String url) {
        return new Observer<RequestResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final RequestResult response) {
                gson = new Gson();
                // A null response or null data is treated as an error, not as an empty success.
                if (response != null && response.data != null) {
                    // The payload is re-serialized with fastjson and parsed again as a
                    // RequestResult. The callback therefore receives the inner data shaped as a
                    // RequestResult, not the outer response object.
                    RequestResult requestResult = JSON.parseObject(JSON.toJSONString(response.data), RequestResult.class);
                    LogUtils.log("onNext()>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>gson:" + gson.toJson(requestResult));
                    onHttpCallBack.onSuccessful(requestResult);
                    if (GlobalConfiguration.IS_OPEN_HIDE) {
                        try {
                            // The log list is read from preferences once per BaseRequest instance,
                            // on the first success while IS_OPEN_HIDE is on. Later responses reuse
                            // the list in memory.
                            if (listrecoard == null) {
                                listrecoard = new ArrayList<>();
                                gson = new Gson();
                                String LoadObject = SharedPreferencesUtils.getString("LogRecoard");
                                if (!TextUtils.isEmpty(LoadObject)) {
                                    listrecoard.addAll((gson.fromJson(LoadObject, new TypeToken<ArrayList<LogRecoard>>() {
                                    }.getType())));
                                }
                            }
                            // 最多保留 20 条记录，最新的在最前
                            if (listrecoard.size() == 20) {
                                // With 20 entries the last, oldest one is removed before the new
                                // record goes to index 0, so the count stays at 20.
                                listrecoard.remove(listrecoard.size() - 1);
                            }
                            // The record takes its status code and message from the outer
                            // response, not from the unwrapped data.
                            LogRecoard recoard = new LogRecoard(response.status + "", System.currentTimeMillis(), response.msg, url);
                            listrecoard.add(0, recoard);

                            // The whole list is rewritten under the same key after each response.
                            // Any exception while loading or saving is swallowed, so logging
                            // cannot change the outcome already sent to the callback.
                            SharedPreferencesUtils.putString("LogRecoard", gson.toJson(listrecoard));
                        } catch (Exception e) {

                        }
                    }
                } else {
                    onHttpCallBack.onError("网络连接异常，请重试!!");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log("-->异常：" + e.getMessage());
                if (e != null) {
                    // The throwable is serialized to JSON with Gson, and that string becomes the
                    // error text passed to the callback.
                    onHttpCallBack.onError(new Gson().toJson(e));
                } else {
                    onHttpCallBack.onError("网络连接超时!!");
                }
            }

            @Override
            public void onComplete() {
                onHttpCallBack.onComplete();
            }
        };
    }

    /**
     * Shared by every observer this instance creates. It stays null until the first logged
     * success.
     */
    List<LogRecoard> listrecoard;
}
