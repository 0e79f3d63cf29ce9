/*
 * One request log entry, with the status code as text and the time in milliseconds. BaseRequest
 * creates these and saves lists of them as JSON.
 */
package com.zalsalia.qianzhou.bean;

public class LogRecoard {
    public LogRecoard(String code, long time, String mes, String url) {
        this.code = code;
        this.time = time;
        this.mes = mes;
        this.url = url;
    }

    public String code;
    public long time;
    public String mes;
    public String url;
}
