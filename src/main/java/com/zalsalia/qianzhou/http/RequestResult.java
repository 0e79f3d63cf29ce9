package com.zalsalia.qianzhou.http;

import com.zalsalia.qianzhou.entity.BaseObtainNew;

/**
 * Result of one request: the same status/msg/data shape as BaseObtainNew, parsed by Gson and
 * fastjson through its public fields.
 */
public class RequestResult extends BaseObtainNew {
}
