package com.zalsalia.qianzhou.utils;

/**
 * Another name for PhotoUtils.
 */
public class SHA_Utiles extends PhotoUtils {
}
