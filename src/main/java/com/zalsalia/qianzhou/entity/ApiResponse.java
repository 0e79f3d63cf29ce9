/*
 * Holds one server reply as five mutable fields that the constructor sets together and that
 * getters and setters read or replace. getMessage is a second reader of msg, so both names give
 * the same text. The fields are protected so that subclasses can read them directly.
 */
package com.zalsalia.qianzhou.entity;

/**
 * Response envelope: code, msg, data, time and status.
 */
public class ApiResponse<T> {
    protected int code;
    protected String msg;
    protected T data;
    protected int time;
    protected int status;

    public ApiResponse(int code, String msg, T data, int time, int status) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.time = time;
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Alias of getMsg, so a setMsg call changes what both of them return.
     */
    public String getMessage() {
        return msg;
    }
}
