package com.zalsalia.qianzhou.utils;

/**
 * Another name for PermissionUtils.
 */
public class PermissionUtil extends PermissionUtils {
}
