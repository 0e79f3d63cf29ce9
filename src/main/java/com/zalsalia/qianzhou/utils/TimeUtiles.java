package com.zalsalia.qianzhou.utils;

/**
 * Another name for TimeFormatUtils.
 */
public class TimeUtiles extends TimeFormatUtils {
}
