package com.zalsalia.qianzhou.photo.utils;

/**
 * Receives a request's outcome on the photo/http stack, typed by the payload delivered on success.
 */
public interface OnHttpCallBack<T> {
    void onSuccessful(T bean);

    void onFaild(String errorMsg);

    void onComplete();
}
