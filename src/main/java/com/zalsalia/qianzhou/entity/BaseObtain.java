/*
 * Generic API response built on ApiResponse, carrying code, message, data, time and status; the
 * accessor overrides only delegate to the parent.
 */
package com.zalsalia.qianzhou.entity;

public class BaseObtain<T> extends ApiResponse<T> {
    public BaseObtain(int code, String msg, T data, int time, int status) {
        super(code, msg, data, time, status);
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public void setCode(int code) {
        super.setCode(code);
    }

    @Override
    public String getMsg() {
        return super.getMsg();
    }

    @Override
    public void setMsg(String msg) {
        super.setMsg(msg);
    }

    @Override
    public T getData() {
        return super.getData();
    }

    @Override
    public void setData(T data) {
        super.setData(data);
    }

    @Override
    public int getTime() {
        return super.getTime();
    }

    @Override
    public void setTime(int time) {
        super.setTime(time);
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
    }

    /**
     * Success means a code of exactly 0; the status field is not consulted.
     */
    public boolean isSuccess() {
        return code == 0;
    }
    /**
     * Returns the inherited msg field directly rather than going through getMsg.
     */
    @Override
    public String getMessage() {
            return msg;
    }
}
