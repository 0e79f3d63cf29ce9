package com.zalsalia.qianzhou.utils;

/**
 * Another name for VersionUpdateUtils.
 */
public class VersionUpdateUtil extends VersionUpdateUtils {
}
