/*
 * Callback for one HTTP request: onSuccessful receives the parsed T, onError a message, and
 * onComplete signals the end.
 */
package com.zalsalia.qianzhou.http;

public interface OnHttpCallBack<T> {
    void onSuccessful(T bean);                  //执行成功！

    void onComplete();                          //执行完成！

    void onError(String ErrorMsg);               //执行失败！
}
