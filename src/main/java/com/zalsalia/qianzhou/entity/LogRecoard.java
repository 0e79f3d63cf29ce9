/*
 * Plain log entry holding a code, a long time value, a message and a URL, all set through its one
 * constructor.
 */
package com.zalsalia.qianzhou.entity;

public class LogRecoard {
    public String code;
    public long time;
    public String mes;
    public String url;

    public LogRecoard(String code, long time, String mes, String url) {
        this.code = code;
        this.time = time;
        this.mes = mes;
        this.url = url;
    }
}
