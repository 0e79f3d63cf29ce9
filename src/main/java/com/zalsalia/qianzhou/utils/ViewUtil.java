package com.zalsalia.qianzhou.utils;

/**
 * Another name for ViewUtils.
 */
public class ViewUtil extends ViewUtils {
}
