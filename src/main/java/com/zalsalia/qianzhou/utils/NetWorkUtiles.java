package com.zalsalia.qianzhou.utils;

/**
 * Another name for PhotoUtils.
 */
public class NetWorkUtiles extends PhotoUtils {
}
