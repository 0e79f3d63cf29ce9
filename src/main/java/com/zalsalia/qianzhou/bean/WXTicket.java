package com.zalsalia.qianzhou.bean;

/**
 * The type APIService parses the answer into; it is an entity.WXTicket, so observers of either
 * type receive it.
 */
public class WXTicket extends com.zalsalia.qianzhou.entity.WXTicket {
}
