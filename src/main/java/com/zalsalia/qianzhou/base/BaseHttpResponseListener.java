/*
 * Callback contract for one HTTP request: a parsed success value, a parse failure, a request
 * failure, and a completion hook.
 */
package com.zalsalia.qianzhou.base;

public interface BaseHttpResponseListener<T> {

    //解析成功
    void onResponseSuccess(T t);

    //解析失败
    void onResponseFailure(String message);
    //请求失败
    void onResponseError(String message);

    void onComplete();


}
