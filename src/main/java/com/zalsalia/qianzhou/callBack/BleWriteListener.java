package com.zalsalia.qianzhou.callBack;

import com.clj.fastble.exception.BleException;

/**
 * 写数据的监听
 * @deprecated 弃用
 */
@Deprecated
public interface BleWriteListener {
    //写失败
    void onWriteFailure(BleException exception);
    //写成功
    void onWriteSuccess(int total, int current, byte[] justWrite);
    //超时
    void onWriteTimeOut();
}
