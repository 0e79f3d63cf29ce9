/*
 * Response envelope that accepts two field-name schemes, status/msg/timestamp and
 * code/message/time. onChageStatus copies whichever member of each pair is filled into the other.
 * getMsg and getStatus read with a fallback, and isSuccess checks the resolved status.
 */
package com.zalsalia.qianzhou.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseObtainNew implements Serializable {
    public String status;
    public String msg;
    public String timestamp;
    public Object data;
    public boolean success;
    public String code;
    public String message;
    public String time;

    public BaseObtainNew() {

    }

    public BaseObtainNew(String status, String msg, String timestamp, Object data, boolean success, String code, String message, String time) {
        this.status = status;
        this.msg = msg;
        this.timestamp = timestamp;
        this.data = data;
        this.success = success;
        this.code = code;
        this.message = message;
        this.time = time;
    }

    /**
     * 新老版本协议做兼容
     */
    public void onChageStatus() {
        if (TextUtils.isEmpty(this.code) && !TextUtils.isEmpty(this.status)) {
            this.code = this.status;
        } else if (TextUtils.isEmpty(this.status) && !TextUtils.isEmpty(this.code)) {
            this.status = this.code;
        } else if (TextUtils.isEmpty(this.status) && TextUtils.isEmpty(this.code)) {
            this.status = "0";
            this.code = "0";
        }
        if (TextUtils.isEmpty(this.message) && !TextUtils.isEmpty(this.msg)) {
            this.message = this.msg;
        } else if (TextUtils.isEmpty(this.msg) && !TextUtils.isEmpty(this.message)) {
            this.msg = this.message;
        } else if (TextUtils.isEmpty(this.message) && TextUtils.isEmpty(this.msg)) {
            this.msg = "未知的错误" + this.status;
        }
        if (TextUtils.isEmpty(this.timestamp) && !TextUtils.isEmpty(this.time)) {
            this.timestamp = this.time;
        } else if (TextUtils.isEmpty(this.time) && !TextUtils.isEmpty(this.timestamp)) {
            this.time = this.timestamp;
        }
    }


    /**
     * Prefers message and falls back to msg, which can still be null if onChageStatus has not run.
     */
    public String getMsg() {
        if (TextUtils.isEmpty(this.message)){
            return this.msg;
        }else {
            return this.message;
        }
    }

    public String getStatus() {
        if (TextUtils.isEmpty(this.status)){
            return this.code;
        }else {
            return this.status;
        }
    }

    /**
     * Only "1000" or "200" count as success; an empty status, or the "0" set by onChageStatus,
     * gives false.
     */
    public boolean isSuccess() {
        String sts=getStatus();
        if (TextUtils.isEmpty(sts)){
            return false;
        }
        if (sts.equals("1000")||sts.equals("200")){
            return true;
        }else {
            return false;
        }
    }
}
