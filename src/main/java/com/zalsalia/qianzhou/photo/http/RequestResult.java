package com.zalsalia.qianzhou.photo.http;

import com.zalsalia.qianzhou.entity.BaseObtainNew;

/**
 * Result of one request of the photo stack: the same shape as BaseObtainNew.
 */
public class RequestResult extends BaseObtainNew {
}
