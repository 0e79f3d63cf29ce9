/*
 * Maps a WeChat ticket answer, keeping only ticket, whose field name must match the JSON key.
 */
package com.zalsalia.qianzhou.entity;

/**
 * WeChat SDK ticket answer, for example {"errcode":0,"errmsg":"ok","ticket":"…","expires_in":7200}.
 */
public class WXTicket {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
