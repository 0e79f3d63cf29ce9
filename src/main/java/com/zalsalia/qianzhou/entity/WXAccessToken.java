/*
 * Maps a WeChat token answer, keeping only access_token, whose field name must match the JSON key.
 */
package com.zalsalia.qianzhou.entity;

/**
 * WeChat access_token answer, for example {"access_token":"…","expires_in":7200}.
 */
public class WXAccessToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
