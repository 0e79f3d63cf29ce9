package com.zalsalia.qianzhou.enumean;

/**
 * 类描述：protocol 协议
 */
public enum ProtocolEnum {

    /**
     * Renaming a constant changes what its name() returns and what valueOf() accepts.
     */
    KKC_OLD,//老手机棋牌
    KKC_NEW,//新手机棋牌
    PARROT; //鹦鹉
}
