package com.zalsalia.qianzhou.bean;

/**
 * The type APIService parses the answer into; it is an entity.WXAccessToken, so observers of
 * either type receive it.
 */
public class WXAccessToken extends com.zalsalia.qianzhou.entity.WXAccessToken {
}
