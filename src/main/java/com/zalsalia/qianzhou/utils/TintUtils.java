package com.zalsalia.qianzhou.utils;

/**
 * Another name for TintUtiles.
 */
public class TintUtils extends TintUtiles {
}
